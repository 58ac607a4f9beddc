/*
 * Exercises PayService against the backend: pay channels, order creation and
 * TradeStatusPresenter's polling, each result landing in heard through an HttpClient2 callback.
 * callback clears heard before each request, and await idles the main looper in 100 ms steps for
 * up to 200 rounds until a result arrives, returning null if none does. order builds and signs an
 * order; without an app id the server refuses, and the failure arrives as "message:code". The
 * first test gets a real cp order from the backend so it can later pay it with Backend.payOrder.
 */
package com.selnolix.tvpay.data.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import backend.Backend;

import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;
import com.selnolix.tvpay.data.bean.createorder.OrderSuccessJson;
import com.selnolix.tvpay.data.bean.getpaychannel.PayChannelSuccessJson;
import com.selnolix.tvpay.data.pay.poll.TradeStatusPresenter;
import com.selnolix.tvpay.net.HttpClient2;

import java.time.Duration;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pay server's requests and answers go through ParamCodec both ways; failures come back as "message:code". */
@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    /**
     * Written by whichever callback is current; await reads it between looper idles.
     */
    private final Object[] heard = new Object[1];
    private Activity activity;
    private PayService api;

    @Before
    public void setUp() {
        Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = new PayService(activity);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private HttpClient2.HttpCallback callback() {
        heard[0] = null;
        return new HttpClient2.HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                heard[0] = o;
            }

            @Override
            public void onFailure(Object o) {
                heard[0] = "failure " + o;
            }
        };
    }

    private Object await() throws Exception {
        for (int i = 0; i < 200 && heard[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return heard[0];
    }

    private static SelnolixPayOrderBuilder order(String appId, String cpOrderId) throws Exception {
        SelnolixPayOrderBuilder builder = new SelnolixPayOrderBuilder().setCpId("1001").setGoodsId("1")
                .setGoodsName("拼音乐园").setCpOrderId(cpOrderId).setPrice("30").setPayAmount(1)
                .setDistributionChannels("1").setUseSelnolixUserSys("1");
        // The app id is optional so the refusal test can leave it out; sign runs last, after every
        // field is set.
        if (appId != null) builder.setAppId(appId);
        builder.sign("key");
        return builder;
    }

    @Test
    public void channelsOrderAndTradeStatusRoundTripThroughTheServer() throws Exception {
        String se = Backend.login("kk-buyer");
        // This request makes the backend create an order for session se, which lastOrder then
        // returns; the answer is not read.
        new Scanner(new java.net.URL("http://www.kidsapp.example/apiv3.aspx?func=15&lid=1&se=" + se).openStream()).close();
        String cpOrder = Backend.lastOrder(se);
        SelnolixPayOrderBuilder builder = order("2002", cpOrder);

        api.getPayChannel(builder, callback());
        PayChannelSuccessJson channels = (PayChannelSuccessJson) await();
        assertEquals("wx", channels.getPay_channels().get(0).getPay_channel());
        assertEquals("微信支付", channels.getPay_channels().get(0).getName());

        api.createOrder(builder, "wx", callback());
        OrderSuccessJson created = (OrderSuccessJson) await();
        assertEquals(cpOrder, created.getCp_order_id());
        assertEquals("wx", created.getPay_channel());
        assertTrue(created.getCode_url().endsWith("order=" + cpOrder));

        // The poll goes on while the order is unpaid and ends with SUCCESS once it is paid.
        TradeStatusPresenter poll = new TradeStatusPresenter(activity, created);
        poll.setCallback(callback());
        poll.start();
        // Three 3-second idles plus a real pause let several poll rounds run while the order is
        // unpaid; heard must still be null, so an unpaid order must not end the poll.
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, heard[0]);
        // Once the order is paid, a later poll round reports SUCCESS.
        Backend.payOrder(cpOrder);
        assertEquals("SUCCESS", await());
    }

    @Test
    public void serverRefusalReachesTheCallerAsMessageAndCode() throws Exception {
        // No app id is set, so the server's refusal arrives as its message with code 265002.
        api.getPayChannel(order(null, "A1"), callback());
        assertEquals("failure 缺少app_id:265002", await());
    }
}
