/*
 * Turns text into UTF-8 bytes in Base64 and back again.
 */
package com.selnolix.tvpay.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encoding of the pay server's parameters and answers: UTF-8 text in Base64. The mode is
 * android.util.Base64's flags (0 DEFAULT for form fields, 2 NO_WRAP for a query string).
 */
public class ParamCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encodeParams(String params, int mode) {
        return Base64.encodeToString(params.getBytes(UTF8), mode);
    }

    public static String decodeParams(String params) {
        // Always decodes with DEFAULT flags, whatever mode encoded the text, and reads the bytes
        // back as UTF-8, so decoding an encoded string returns the original.
        return new String(Base64.decode(params, Base64.DEFAULT), UTF8);
    }
}
