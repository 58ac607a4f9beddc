/*
 * Logs a map as one debug line per entry, key=value under the given tag, in the map's own
 * iteration order.
 */
package com.selnolix.tvpay.utils;

import java.util.Map;

/**
 * Device-side helpers of the pay SDK; logMap writes each entry of a request map to the log.
 */
public class DeviceInfo {

    public static void logMap(String name, Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Logger.debug(name, entry.getKey() + "=" + entry.getValue());
        }
    }
}
