/*
 * Polls the backend for the trade status of one created order until it reaches a final state, and
 * reports that state through a callback the caller sets. start builds the status URL and posts the
 * first query to IdleClock's thread. Each query waits there while the clock is active, then issues
 * a GET, and the response decides through handleQueryResult and dispatchStatus whether another
 * query is posted 3 s later. Polling ends on SUCCESS, FAILED, a non-zero ret_code or an unset
 * callback. It also ends once the activity has been collected, in which case the clock's looper is
 * quit.
 */
package com.selnolix.tvpay.data.pay.poll;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolix.tvpay.net.HttpClient2;
import com.selnolix.tvpay.data.bean.createorder.OrderSuccessJson;
import com.selnolix.tvpay.data.bean.tradestatus.DataDecodeJson;
import com.selnolix.tvpay.data.bean.tradestatus.TradeStatusRequest;
import com.selnolix.tvpay.data.bean.tradestatus.TradeStatusSuccessJson;
import com.selnolix.tvpay.utils.Logger;
import com.selnolix.tvpay.utils.ParamCodec;

import java.lang.ref.WeakReference;

/**
 * 获取订单状态,管理定时执行时间,把数据交给Activity显示
 */

public class TradeStatusPresenter {
    WeakReference<Activity> activityRef;
    IdleClock clock;
    OrderSuccessJson order;
    HttpClient2.HttpCallback<String, String> callback;
    String pollUrl, tradeUrl;
    long startTime;
    long lastQueryTime;

    public TradeStatusPresenter(Activity activity, OrderSuccessJson order) {
        activityRef = new WeakReference<>(activity);
        this.order = order;
        // The clock follows this activity's lifecycle, so leaving the screen holds back the next
        // query.
        clock = new IdleClock(activity);
    }

    public void start() {
        startTime = System.currentTimeMillis();
        lastQueryTime = startTime;
        // Must be set before the first query, because buildUrl returns it for the first six
        // minutes.
        tradeUrl = "v2/QRTradeStatus/getTradeStatus.do?" + new TradeStatusRequest(order, "NO").getUrl();
        // Clears any active flag left from earlier, so the first query does not block.
        clock.releaseClock();
        scheduleQuery();
    }

    public OrderSuccessJson getOrder() {
        return order;
    }

    public void setCallback(HttpClient2.HttpCallback<String, String> callback) {
        this.callback = callback;
    }

    public HttpClient2.HttpCallback<String, String> getCallback() {
        return callback;
    }

    /**
     * Holds back the next query until the activity resumes or the clock's 100 s auto-release
     * fires.
     */
    public void resetClock() {
        clock.setClock();
    }

    private void scheduleQuery() {
        // The next query is posted 3000 ms after the previous response arrives, so only one query
        // is in flight at a time.
        clock.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Blocks the clock thread here, before the activity check, for as long as the
                // clock is active.
                clock.waitIfActive();
                long nowTime = System.currentTimeMillis();
                // A collected activity ends polling for good by quitting the clock thread's
                // looper.
                if ((activityRef == null) || activityRef.get() == null) {
                    Logger.error("TradeStatusPresenter", "mActivity=" + activityRef + "mActivity.get=" + activityRef.get());
                    clock.getLooper().quit();
                    return;
                }
                HttpClient2.getInstance(activityRef.get()).get(buildUrl(nowTime), new HttpClient2.HttpCallback<String, String>() {
                    @Override
                    public void onSuccess(String s) {
                        handleSuccess(s);
                    }

                    @Override
                    public void onFailure(String s) {
                        handleError(s);
                    }

                    void handleSuccess(String result) {
                        // With no callback set, the response is dropped and no further query is
                        // scheduled, so setCallback must be called before the first response
                        // arrives.
                        if (callback == null) {
                            Logger.error("TradeStatusPresenter", "mCallBack=" + callback);
                            return;
                        }
                        if (handleQueryResult(result, true, callback)) scheduleQuery();
                    }

                    void handleError(String result) {
                        if (callback == null) {
                            Logger.error("TradeStatusPresenter", "mCallBack=" + callback);
                            return;
                        }
                        if (handleQueryResult(result, false, callback)) scheduleQuery();
                    }
                });
            }
        }, 3000L);
    }

    /**
     * 解析服务器发来的查询订单的数据, 如果是支付成功或失败则调用回调给出最终结果
     */

    private boolean handleQueryResult(String result, boolean ok, HttpClient2.HttpCallback<String, String> callback) {
        // Only successful transport results are inspected; a transport failure falls through to
        // return true and is retried without reaching the callback.
        if (ok) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    TradeStatusSuccessJson json = new Gson().fromJson(result, TradeStatusSuccessJson.class);
                    // Blank, unparseable or incomplete replies keep polling instead of failing, at
                    // the cost of one more 3 s cycle.
                    if (json == null) return true;
                    if (json.getRet() == null) return true;
                    // A non-zero ret_code is final: it is reported as ret_msg:ret_code and polling
                    // stops.
                    if (!"0".equals(json.getRet().getRet_code())) {
                        callback.onFailure(json.getRet().getRet_msg() + ":" + json.getRet().getRet_code());
                        return false;
                    } else {
                        if (TextUtils.isEmpty(json.getData())) return true;
                        String decode = ParamCodec.decodeParams(json.getData());
                        DataDecodeJson decodeJson = new Gson().fromJson(decode, DataDecodeJson.class);
                        if (decodeJson == null) return true;
                        if (TextUtils.isEmpty(decodeJson.getTrade_status())) return true;
                        return dispatchStatus(decodeJson.getTrade_status(), callback);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    return true;
                }
            }
        }
        return true;
    }

    private String buildUrl(long nowTime) {
        // Six minutes is 360000 ms. With start at t=0, queries up to t=359 s use tradeUrl; the
        // first at t=360 s or later uses pollUrl and resets lastQueryTime, so the YES variant goes
        // out about once every six minutes.
        if (nowTime - lastQueryTime < 1000 * 60 * 6) return tradeUrl;
        lastQueryTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(pollUrl)) {
            // Built on first use and reused for the rest of the polling.
            pollUrl = "v2/QRTradeStatus/getTradeStatus.do?" + new TradeStatusRequest(order, "YES").getUrl();
        }
        return pollUrl;
    }

    /**
     * 分发订单的状态, 返回是否继续查询
     */
    private boolean dispatchStatus(String status, HttpClient2.HttpCallback<String, String> callback) {
        // status is never empty here, because handleQueryResult filters out empty values before
        // calling.
        switch (status) {
            case "SUCCESS":
                callback.onSuccess(status);
                return false;
            case "FAILED":
                // Reported with a fixed message whose code follows the colon, in the same
                // message:code format as the other failures.
                callback.onFailure("当前订单已关闭，支付失败，可以重新下单购买。:265003");
                return false;

            // UNKNOWN and any status not listed keep the polling going.
            case "UNKNOWN":
            default:
                return true;

        }
    }

}
