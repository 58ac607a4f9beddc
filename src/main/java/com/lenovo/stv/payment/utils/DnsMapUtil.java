/*
 * Resolves a host name with a blocking InetAddress lookup and returns its address as text; an IP
 * literal comes back as it is, and any lookup failure returns the host unchanged. getInstance
 * keeps one shared instance whatever Context is passed.
 */
package com.lenovo.stv.payment.utils;

import android.content.Context;

import java.net.InetAddress;

/**
 * Maps a service host to the address it resolves to; an unresolved host maps to itself.
 */
public class DnsMapUtil {
    private static DnsMapUtil instance;

    public static synchronized DnsMapUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DnsMapUtil();
        }
        return instance;
    }

    public String select(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return host;
        }
    }
}
