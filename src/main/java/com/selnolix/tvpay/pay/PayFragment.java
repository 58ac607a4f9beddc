/*
 * Drives the pay screen from the presenter's callbacks. onChannelsLoaded turns the server's
 * entries into PayChannel objects and one button each, and starts icon and protocol downloads
 * keyed by channel name. Focusing a button selects its channel, which either shows that channel's
 * QR code or asks the presenter once for an order. onOrderCreated turns the order into a QR bitmap
 * and a TradeStatusPresenter poll stored on the channel. A closed order clears that channel so it
 * can order again, success swaps in PaySuccessFragment, and any failure stacks PayFailureFragment
 * over this screen.
 */
package com.selnolix.tvpay.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolix.kkuserpay.R;
import com.selnolix.tvpay.data.bean.PayChannel;
import com.selnolix.tvpay.data.bean.Request;
import com.selnolix.tvpay.data.bean.createorder.OrderSuccessJson;
import com.selnolix.tvpay.data.bean.getpaychannel.PayChannelSuccessJson;
import com.selnolix.tvpay.data.pay.poll.TradeStatusPresenter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import cn.lanbedor.ibst.Utils.Pay.JianGuo.QrUtil;

/**
 * The pay screen: a button for each channel, and for the selected one the QR code of its order's
 * code_url and its protocol. Each order's trade status is polled until it is paid or closed; a
 * failure shows PayFailureFragment, whose retry comes back here.
 */
public class PayFragment extends PayBaseFragment {
	/**
	 * Filled once, in server order. The button at index i of channelList always belongs to the
	 * channel at index i here, and icon refresh and focus both rely on that.
	 */
	private final List<PayChannel> channels = new ArrayList<>();
	// Channels whose order is on its way, and URLs already downloaded a second time.
	private final Set<String> ordering = new HashSet<>();
	/**
	 * Icon and protocol URLs share this set. add returns false on a second failure, so each URL is
	 * re-requested at most once for the life of the fragment.
	 */
	private final Set<String> retried = new HashSet<>();
	/**
	 * The channel whose QR code and protocol are on screen; it is kept across reloads so focus
	 * returns to the same channel.
	 */
	private PayChannel selected;
	private LinearLayout channelList;
	private ImageView qrcodeView;
	private TextView protocolView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay, container, false);
		// presenter is the base class's field; every later cast to PayPresenterImpl needs
		// initTracking to have returned that type.
		presenter = ((PayActivity) getActivity()).initTracking();
		channelList = (LinearLayout) view.findViewById(R.id.pay_channels);
		qrcodeView = (ImageView) view.findViewById(R.id.pay_qrcode);
		protocolView = (TextView) view.findViewById(R.id.pay_protocol);
		// The order request supplies the goods name and price for the pay_goods format string.
		Request order = ((PayPresenterImpl) presenter).getOrderBuilder().getRequest();
		((TextView) view.findViewById(R.id.pay_goods)).setText(getString(R.string.pay_goods, order.getGoodsName(), order.getPrice()));
		return view;
	}

	@Override
	public void onResume() {
		// Runs on first show and again on each return from the failure screen. Each time, the
		// channels are asked for again, so onChannelsLoaded must cope with being called
		// repeatedly.
		super.onResume();
		((PayActivity) getActivity()).setTrackingEnabled(true);
		((PayPresenterImpl) presenter).showPayChannel();
	}

	/**
	 * Builds PayChannel objects only while the list is still empty. Later answers keep the
	 * existing objects, with their QR codes, icons and polls, and only redraw the buttons.
	 */
	public void onChannelsLoaded(PayChannelSuccessJson json) {
		if (channels.isEmpty() && json.getPay_channels() != null) {
			for (PayChannelSuccessJson.Channel item : json.getPay_channels()) {
				PayChannel channel = new PayChannel(item.getPay_channel());
				channel.setSubName(item.getName());
				channel.setFocusIconStr(item.getFocus_icon());
				channel.setDefaultIconStr(item.getDefault_icon());
				channel.setPaymentProtocolUrl(item.getProtocol_url());
				// The protocol is shown only when a URL was sent; its text arrives later through
				// onProtocolDownloaded.
				channel.setShowProtocol(!TextUtils.isEmpty(item.getProtocol_url()));
				channels.add(channel);
				// The file name downloadIcon picks (focus.png or default.png) is what
				// onChannelIconDownloaded reads back to tell the two icons apart.
				downloadIcon(channel, channel.getFocusIconStr());
				downloadIcon(channel, channel.getDefaultIconStr());
				if (channel.isShowProtocol())
					((PayPresenterImpl) presenter).downloadRefundQrCode(channel.getChannelName(), "protocol.txt", channel.getPaymentProtocolUrl());
			}
		}
		// With no channels at all, including when the server sent none, the failure screen opens
		// with a null reason and code.
		if (channels.isEmpty()) {
			showChannelsOrDefault(null, null);
			return;
		}
		// Buttons are rebuilt from scratch so their order always matches channels.
		channelList.removeAllViews();
		for (final PayChannel channel : channels) {
			final Button button = new Button(getActivity());
			button.setText(channel.getSubName());
			button.setTag(R.id.track_type, "button_focus");
			// On this screen a channel is chosen by moving focus. Gaining focus shows the focus
			// icon and selects the channel; losing it returns to the default icon.
			button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					showIcon(button, channel, hasFocus);
					if (hasFocus) selectChannel(channel);
				}
			});
			showIcon(button, channel, false);
			channelList.addView(button);
		}
		// The first load picks the first channel; after a return, the earlier choice stays.
		// requestFocus and the direct call may both select it, and the ordering set keeps that to
		// one createOrder.
		if (selected == null) selected = channels.get(0);
		channelList.getChildAt(channels.indexOf(selected)).requestFocus();
		selectChannel(selected);
	}

	/**
	 * Takes code first, while showFailure takes reason first; the swap here keeps the two matched.
	 */
	public void showChannelsOrDefault(String code, String reason) {
		showFailure(reason, code);
	}

	/**
	 * Shows the channel's QR code when its order exists, else asks for the order once.
	 */
	private void selectChannel(PayChannel channel) {
		selected = channel;
		// With no order yet, the view is cleared so the previous channel's QR code is not left
		// showing.
		qrcodeView.setImageDrawable(channel.isQrcode_flag() ? new BitmapDrawable(getResources(), channel.getQrcode()) : null);
		protocolView.setText(channel.getPaymentProtocol());
		// add returns false while this channel's order is outstanding, so refocusing its button
		// sends no second createOrder. The entry is removed when the order succeeds or fails.
		if (!channel.isQrcode_flag() && ordering.add(channel.getChannelName()))
			((PayPresenterImpl) presenter).createOrder(channel.getChannelName());
	}

	public void onOrderCreated(OrderSuccessJson order, String channelName) {
		// Removed first, so a closed or failed order can later be ordered again.
		ordering.remove(channelName);
		PayChannel channel = findChannel(channelName);
		channel.setQrcode(QrUtil.createQrCode(getActivity(), order.getCode_url(), "kkpay_" + channelName));
		channel.setQrcode_flag(true);
		// Each order gets its own poll object. Storing it on the channel is how showQrcodePage
		// finds the channel a closed poll belongs to.
		TradeStatusPresenter poll = new TradeStatusPresenter(getActivity(), order);
		channel.setPresenter(poll);
		((PayPresenterImpl) presenter).queryTradeStatus(poll);
		// Redrawn only if the user is still on this channel; otherwise the QR code appears when
		// the channel is next focused.
		if (channel == selected) selectChannel(channel);
	}

	public void onOrderFailed(String code, String reason, String channelName) {
		ordering.remove(channelName);
		showFailure(reason, code);
	}

	/**
	 * The order behind poll is closed or failed: its QR code is dropped, so a retry orders anew.
	 */
	public void showQrcodePage(String code, String reason, TradeStatusPresenter poll) {
		// Matched by identity on the poll object, so only the channel whose current order closed
		// is reset. Its ordering entry is already gone, so the next selectChannel creates a fresh
		// order.
		for (PayChannel channel : channels) {
			if (channel.getPresenter() == poll) {
				channel.setPresenter(null);
				channel.setQrcode(null);
				channel.setQrcode_flag(false);
			}
		}
		showFailure(reason, code);
	}

	public void onPaySuccess(String channelName) {
		// Replaces without addToBackStack, unlike showFailure, so Back cannot return to the pay
		// screen.
		getFragmentManager().beginTransaction().replace(R.id.container, new PaySuccessFragment()).commit();
	}

	public void onChannelIconDownloaded(File file, String channelName) {
		PayChannel channel = findChannel(channelName);
		Bitmap icon = BitmapFactory.decodeFile(file.getAbsolutePath());
		// The name downloadIcon chose decides whether the bitmap fills the focus slot or the
		// default slot.
		if (file.getName().startsWith("focus")) channel.setFocusIcon(icon);
		else channel.setDefaultIcon(icon);
		// Icons can arrive before the buttons exist. The count check skips the redraw then, and
		// the bitmap stays on the channel for when the buttons are built.
		if (channelList != null && channelList.getChildCount() == channels.size()) {
			View button = channelList.getChildAt(channels.indexOf(channel));
			showIcon((Button) button, channel, button.hasFocus());
		}
	}

	public void retryIconDownload(String url) {
		for (PayChannel channel : channels) {
			if (url.equals(channel.getFocusIconStr()) || url.equals(channel.getDefaultIconStr())) {
				// Every channel using this URL matches, but only the first call gets past retried.
				if (retried.add(url)) downloadIcon(channel, url);
			}
		}
	}

	public void onProtocolDownloaded(File file, String channelName) {
		PayChannel channel = findChannel(channelName);
		try {
			// The start-of-input delimiter makes next() return the whole file. An empty file has
			// no token, so the protocol becomes the empty string.
			Scanner scanner = new Scanner(file, "UTF-8").useDelimiter("\\A");
			channel.setPaymentProtocol(scanner.hasNext() ? scanner.next() : "");
			scanner.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Only the on-screen channel's text is updated; protocolView is null before onCreateView.
		if (channel == selected && protocolView != null) protocolView.setText(channel.getPaymentProtocol());
	}

	public void retryProtocolDownload(String url) {
		for (PayChannel channel : channels) {
			if (url.equals(channel.getPaymentProtocolUrl()) && retried.add(url))
				((PayPresenterImpl) presenter).downloadRefundQrCode(channel.getChannelName(), "protocol.txt", url);
		}
	}

	private void downloadIcon(PayChannel channel, String url) {
		if (TextUtils.isEmpty(url)) return;
		// A URL equal to the focus icon URL is saved as focus.png; any other URL is saved as
		// default.png.
		String name = (url.equals(channel.getFocusIconStr()) ? "focus" : "default") + ".png";
		((PayPresenterImpl) presenter).downloadQrCode(channel.getChannelName(), name, url);
	}

	private void showIcon(Button button, PayChannel channel, boolean focused) {
		// When focused, the default icon is used until a focus icon has arrived. If neither has
		// arrived, the button gets no left drawable.
		Bitmap icon = focused && channel.getFocusIcon() != null ? channel.getFocusIcon() : channel.getDefaultIcon();
		button.setCompoundDrawablesWithIntrinsicBounds(icon == null ? null : new BitmapDrawable(getResources(), icon), null, null, null);
	}

	/**
	 * Returns null when no channel has that name.
	 */
	private PayChannel findChannel(String channelName) {
		for (PayChannel channel : channels) {
			if (channel.getChannelName().equals(channelName)) return channel;
		}
		return null;
	}

	private void showFailure(String reason, String code) {
		// Put on the back stack so that leaving the failure screen returns here, where onResume
		// loads the channels again.
		getFragmentManager().beginTransaction()
				.replace(R.id.container, PayFailureFragment.newInstance(reason, code))
				.addToBackStack(null).commit();
	}
}
