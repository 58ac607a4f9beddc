/*
 * Presenter shared by the pay fragments. It parses the order JSON, issues channel, order, image
 * and protocol requests through PayService, and starts trade-status polling. Each result goes to
 * the bound view only when that view is the fragment type expecting it. Errors pass through
 * showError into failureCode and failureReason, which every request shares, so the latest error is
 * what showPayChannel and later error callbacks report.
 */
package com.selnolix.tvpay.pay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolix.tvpay.net.HttpClient2;
import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;
import com.selnolix.tvpay.data.bean.createorder.OrderSuccessJson;
import com.selnolix.tvpay.data.bean.getpaychannel.PayChannelSuccessJson;
import com.selnolix.tvpay.data.pay.PayService;
import com.selnolix.tvpay.data.pay.poll.TradeStatusPresenter;
import com.selnolix.tvpay.utils.Logger;

import java.io.File;

public class PayPresenterImpl implements PayContract.PayPresenter {
	private PayService payApi;
	private PayContract.PayView view;
	private SelnolixPayOrderBuilder orderBuilder;
	private PayChannelSuccessJson channelJson = null;
	private String failureCode = null;
	private String failureReason = null;
	private boolean isNotified = false;

	PayPresenterImpl(PayService api) {
		this.payApi = api;
	}

	@Override
	public void attach(PayContract.PayView view) {
		this.view = view;
	}

	@Override
	public void detach(PayContract.PayView view) {
		if (this.view == view) this.view = null;
	}

	/**
	 * Must run before requestPayChannel and createOrder, which pass orderBuilder to PayService;
	 * Gson gives null for null or empty input.
	 */
	void parseOrder(String orderInfo) {
		Gson gson = new Gson();
		orderBuilder = gson.fromJson(orderInfo, SelnolixPayOrderBuilder.class);
	}

	public void requestPayChannel() {
		// Success and failure both move LoadingFragment on to PayFragment. The stored channelJson
		// and failure fields then tell showPayChannel which case happened.
		payApi.getPayChannel(orderBuilder, new HttpClient2.HttpCallback() {
			@Override
			public void onFailure(Object object) {
				handleError((String) object);
			}

			@Override
			public void onSuccess(Object object) {
				handleSuccess((PayChannelSuccessJson) object);
			}

			public void handleSuccess(PayChannelSuccessJson result) {
				channelJson = result;

				if (view != null && view instanceof LoadingFragment) {
					Logger.error("channelError", "executeLoadingFragment");
					((LoadingFragment) view).showPayFragment();
				}
			}

			public void handleError(String error) {
				if (error != null) {
					Logger.error("channelError", error);
					showError(error);
				}

				if (view != null && view instanceof LoadingFragment) {
					Logger.error("channelError", "executeLoadingFragment");
					((LoadingFragment) view).showPayFragment();
				}
			}
		});
	}


	public void downloadQrCode(final String channel, final String name, final String url) {
		// On failure PayFragment retries with the same url; results that arrive when the bound
		// view is not PayFragment are dropped.
		payApi.getPicture(channel, name, url, new HttpClient2.HttpCallback() {
			@Override
			public void onFailure(Object object) {
				handleDownloadError((String) object);
			}

			@Override
			public void onSuccess(Object object) {
				handleDownloaded((File) object);
			}

			public void handleDownloaded(File file) {

				if (view != null && view instanceof PayFragment) {
					((PayFragment) view).onChannelIconDownloaded(file, channel);
				}
			}

			public void handleDownloadError(String error) {
				if (view != null && view instanceof PayFragment) {
					((PayFragment) view).retryIconDownload(url);
				}
			}
		});
	}

	public void createOrder(final String channel) {
		payApi.createOrder(orderBuilder, channel, new HttpClient2.HttpCallback() {
			@Override
			public void onFailure(Object object) {
				handleError((String) object);
			}

			@Override
			public void onSuccess(Object object) {
				handleSuccess((OrderSuccessJson) object);
			}

			public void handleSuccess(OrderSuccessJson result) {
				if (view != null && view instanceof PayFragment) {
					((PayFragment) view).onOrderCreated(result, channel);
				}
			}

			public void handleError(String error) {
				if (error != null) {
					Logger.error("createOrderError", error);
					showError(error);
				}

				// failureCode and failureReason are left unchanged when error is null, so they
				// then hold whatever the last showError call set.
				if (view != null && view instanceof PayFragment) {
					((PayFragment) view).onOrderFailed(failureCode, failureReason, channel);
				}
			}
		});
	}

	public void queryTradeStatus(final TradeStatusPresenter tradeStatusPresenter) {
		// The callback is installed before start so the poller has it from its first result.
		// Success reports the order's pay channel; errors reopen the QR page with the failure
		// fields and the same poller.
		tradeStatusPresenter.setCallback(new HttpClient2.HttpCallback() {

			@Override
			public void onFailure(Object object) {
				handleError((String) object);
			}

			@Override
			public void onSuccess(Object object) {
				handleSuccess((String) object);
			}

			public void handleSuccess(String success) {

				if (view != null && view instanceof PayFragment) {
					((PayFragment) view).onPaySuccess(tradeStatusPresenter.getOrder().getPay_channel());
				}
			}

			public void handleError(String error) {
				if (error != null) {
					Logger.error("getTrateStatusError", error);
					showError(error);
				}

				if (view != null && view instanceof PayFragment) {
					((PayFragment) view).showQrcodePage(failureCode, failureReason, tradeStatusPresenter);
				}
			}
		});

		tradeStatusPresenter.start();
	}

	public void downloadRefundQrCode(final String channel, final String name, final String url) {
		payApi.getProtocol(channel, name, url, new HttpClient2.HttpCallback() {

			@Override
			public void onFailure(Object object) {
				handleDownloadError((String) object);
			}

			@Override
			public void onSuccess(Object object) {
				handleDownloaded((File) object);
			}

			public void handleDownloaded(File file) {

				if (view != null && view instanceof PayFragment) {
					((PayFragment) view).onProtocolDownloaded(file, channel);
				}
			}

			public void handleDownloadError(String error) {
				if (view != null && view instanceof PayFragment) {
					((PayFragment) view).retryProtocolDownload(url);
				}
			}
		});
	}

	public void showPayChannel() {
		// Casts the view without a type check, so call this only while PayFragment is bound. The
		// channel list is shown only if channels arrived and failureCode is null; an error from
		// any other request also makes that check fail.
		if (channelJson != null && failureCode == null) {
			((PayFragment) view).onChannelsLoaded(channelJson);
		} else {
			((PayFragment) view).showChannelsOrDefault(failureCode, failureReason);
		}
	}

	SelnolixPayOrderBuilder getOrderBuilder() {
		return orderBuilder;
	}

	public void release() {
		// Cancels PayService work; called by LoadingFragment's timeout and by
		// PayActivity.onDestroy.
		payApi.cancel();
	}

	// splits an error message of the form "code:reason" into failureCode and failureReason
	private void showError(String message) {
		// Both fields are reset first so an earlier error leaves nothing behind. Example:
		// E1:timeout gives code E1 and reason timeout. E1:null or plain E1 gives a null reason, :x
		// gives a null code, and a:b:c keeps only b as the reason.
		failureCode = null;
		failureReason = null;
		String[] error = message.split(":");
		if (error.length > 0 && !TextUtils.isEmpty(error[0])) {
			failureCode = error[0];
		}
		if (error.length > 1 && !TextUtils.isEmpty(error[1]) && !error[1].equals("null")) {
			failureReason = error[1];
		}
	}


}
