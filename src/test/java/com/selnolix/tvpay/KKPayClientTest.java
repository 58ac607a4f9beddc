/*
 * Checks how KKPayClient.KKPayResult maps a pay screen's answer to one of three callbacks. decide
 * builds an anonymous subclass that records the outcome and order id, and reads it right after
 * construction, so the constructor itself must call back. ret_code "0" succeeds, 265014 and 265003
 * fail, 265015 or no ret_code cancels, and a null intent cancels with a null order id. answer
 * builds its intent with getPayIntent, so the order id A42 travels in it as it does in a real
 * request.
 */
package com.selnolix.tvpay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** KKPayResult decides from the pay screen's ret_code extra, and takes no data as cancelled. */
@RunWith(RobolectricTestRunner.class)
public class KKPayClientTest {

    private static String decide(Intent data) {
        // One slot in an array, because the anonymous class can only capture effectively final
        // locals.
        final String[] heard = new String[1];
        new KKPayClient.KKPayResult(0, 0, data) {
            @Override
            public void onPaySucceed(String orderId, String prepayId) {
                heard[0] = "succeed " + orderId;
            }

            @Override
            public void onPayFailure(String orderId, String prepayId) {
                heard[0] = "failure " + orderId;
            }

            @Override
            public void onPayCancel(String orderId, String prepayId) {
                heard[0] = "cancel " + orderId;
            }
        };
        return heard[0];
    }

    private static Intent answer(String retCode) throws Exception {
        Intent intent = KKPayClient.getPayIntent(RuntimeEnvironment.getApplication(),
                new SelnolixPayOrderBuilder().setCpOrderId("A42"));
        // A null retCode leaves the extra out, to cover an answer without ret_code.
        return retCode == null ? intent : intent.putExtra("ret_code", retCode);
    }

    @Test
    public void retCodeDecidesTheOutcome() throws Exception {
        assertEquals("succeed A42", decide(answer("0")));
        assertEquals("failure A42", decide(answer("265014")));
        assertEquals("failure A42", decide(answer("265003")));
        assertEquals("cancel A42", decide(answer("265015")));
        assertEquals("cancel A42", decide(answer(null)));
        assertEquals("cancel null", decide(null));
    }
}
