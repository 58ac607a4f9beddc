/*
 * Encodes text into a form fit for a single URL path segment and decodes it back, and rewrites a
 * URL's host with the address DnsMapUtil selects for that host.
 */
package com.lenovo.stv.payment.utils;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtil {
    public static final String DEFAULT_CHARSET = "UTF-8";

    private static final String TAG = UrlUtil.class.getSimpleName();

    public static String encodeForPathVariable(String path) {
        String newPath;
        try {
            newPath = URLEncoder.encode(path, DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            newPath = URLEncoder.encode(path);
        }
        // URLEncoder escapes any literal ~ or $, so these swaps can be reversed without ambiguity;
        // for example, "a.b c" becomes "a.b+c" and then "a$b+c".
        newPath = newPath.replace("%", "~");
        newPath = newPath.replace(".", "$");
        return newPath;
    }

    public static String decodeForPathVariable(String path) {
        // The swaps must be undone before decoding so that the percent escapes are valid again.
        String newPath = path.replace("~", "%");
        newPath = newPath.replace("$", ".");
        try {
            return URLDecoder.decode(newPath, DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return URLDecoder.decode(newPath);
        }
    }

    public static String convertUrl(Context context, String originalUrl) {

        Log.d(TAG, "originalUrl = " + originalUrl);

        String destIp;
        String destUrl;
        try {
            URL url = new URL(originalUrl);
            String host = url.getHost();
            destIp = DnsMapUtil.getInstance(context).select(host);
            // This swaps every occurrence of the host text in the string.
            destUrl = originalUrl.replace(host, destIp);

        } catch (MalformedURLException e) {
            // If the URL cannot be parsed, it is returned unchanged.
            return originalUrl;
        }

        Log.d(TAG, "destUrl = " + destUrl);
        return destUrl;
    }
}
