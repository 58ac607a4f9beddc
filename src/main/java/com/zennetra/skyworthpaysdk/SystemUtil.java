/*
 * Reads Android system properties for the box's id and model through reflection on
 * android.os.SystemProperties, which the public SDK does not expose.
 */
package com.zennetra.skyworthpaysdk;

import java.lang.reflect.Method;

public class SystemUtil {

    private final static String DEVICE_NO_FIELD = "persist.sys.hwconfig.stb_id";
    private final static String DEVICE_TYPE_FIELD = "ro.product.model";

    /**
     * 获取盒子编码
     */
    public static String getDeviceNo() {
        return getSystemProperties(DEVICE_NO_FIELD);
    }

    /**
     * 获取盒子型号
     */
    public static String getDeviceType() {
        return getSystemProperties(DEVICE_TYPE_FIELD);
    }


    private static String getSystemProperties(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getMethod = cls.getDeclaredMethod("get", String.class);
            return (String) getMethod.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
