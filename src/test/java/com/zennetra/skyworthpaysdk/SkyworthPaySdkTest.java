/*
 * Checks that getSkyworthPayUrl builds the pay URL from name, order id, manufacturer and price
 * plus Build.MODEL, in a fixed parameter order, with deviceId empty in this environment.
 */
package com.zennetra.skyworthpaysdk;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkyworthPaySdkTest {

    @Test
    public void payUrlIsBuiltFromItsInputsAndTheDeviceProperties() {
        assertEquals("https://account.tvpay.example/edupay/pay.html?deviceId=&model=" + Build.MODEL
                        + "&name=Tom&orderId=13800000000&manufacturer=C-7&price=1990",
                SkyworthPaySdk.getInstance().getSkyworthPayUrl("Tom", "13800000000", "C-7", 1990));
    }
}
