/*
 * Helpers shared by the SDK: reading the account uid, auth code and app id from a content
 * provider, checking connectivity, hashing strings to hex MD5, and tolerant parsing of JSON fields
 * and integers. Most methods catch their own exceptions and return a fallback value instead of
 * throwing: "" for strings, null, 0 or an empty list. Callers must therefore test for these values
 * rather than for exceptions.
 */
package com.quadatec.accountauthsdk;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK所用的工具类
 * 
 */
public class Utils {
    /**
     * SDK获取用户信息提供给ACCOUNT的URI
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.letv.account.userinfo/uid_for_sdk");
    private static final String AUTHORITY = "com.letv.account.userinfo";
    private static final String UID_FOR_SDK_PATH = "uid_for_sdk";
    private static final String COLUMN_UID = "uid";
    private static final String COLUMN_NICK_NAME = "nick_name";
    private static final String COLUMN_AUTH_CODE = "letvaccount_auth_code";
    private static final String COLUMN_AUTH_SDK_APPID = "letvaccount_auth_appid";
    /**
     * Both provider queries request all four columns, although each method reads only the ones it
     * needs.
     */
    private static final String[] sProjectionForSDK = new String[] { COLUMN_UID, COLUMN_NICK_NAME, COLUMN_AUTH_CODE,
            COLUMN_AUTH_SDK_APPID };

    /**
     * 获取Account的Uid
     * 
     * @param context
     * 
     * @return Account的Uid
     */
    public static String getSystemUseId(Context context) {
        // Stays "" when the provider is absent, returns no rows, or the query throws.
        String uid = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, sProjectionForSDK, null, null, null);
            if (cursor != null) {
                // Each row overwrites uid, so with several rows the last row's value is returned.
                while (cursor.moveToNext()) {
                    uid = cursor.getString(cursor.getColumnIndex(COLUMN_UID));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when reading a column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return uid;
    }

    /**
     * 获取Account的Code和AppId
     * 
     * @param context
     * 
     * @return Account的Code和AppId
     */
    public static String[] getAccountAuthCode(Context context) {
        // Index 0 holds the auth code and index 1 the app id. Both stay null when no row is read,
        // and with several rows the last row wins.
        String[] result = new String[2];
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, sProjectionForSDK, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result[0] = cursor.getString(cursor.getColumnIndex(COLUMN_AUTH_CODE));
                    result[1] = cursor.getString(cursor.getColumnIndex(COLUMN_AUTH_SDK_APPID));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 是否有网络连接
     * 
     * @param context
     * 
     * @return 是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    /**
     * 获取字符串的MD5值
     * 
     * @param string
     *            待计算字符串
     * 
     * @return 结果
     */
    public static String getMd5(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The text is encoded as GBK before hashing, so non-ASCII input hashes differently
            // than it would with UTF-8. The result is the 32-character lowercase hex form of the
            // 16-byte digest.
            byte[] array = md5.digest(string.getBytes("GBK"));
            StringBuilder sb = new StringBuilder(array.length << 1);
            for (int i = 0; i < array.length; i++) {
                // Masking before shifting avoids sign extension of the signed byte. For example,
                // byte 0xAB (-85) gives (0xAB & 0xF0) >> 4 = 10, which is 'a', and 0xAB & 0x0F =
                // 11, which is 'b'.
                sb.append(Character.forDigit((array[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(array[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null string or an unsupported charset, yields null instead
            // of a hash.
            return null;
        }
    }

    /**
     * 获取指定字段的字符串形式
     * 
     * @param object
     * @param key
     * 
     * @return 指定字段的字符串形式
     */
    public static String getJSONString(JSONObject object, String key) {
        String string = "";
        try {
            // A missing key throws JSONException, which is swallowed so the caller gets "".
            string = object.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 获取用户IP地址
     * 
     * @param context
     * 
     * @return 用户IP地址
     */
    public static String getIpAddr(Context context) {
        List<String> iplist = getIpAddress(context);
        if (iplist != null && iplist.size() > 0) {
            // Only the first IPv4 address is returned; "" when there is none.
            return iplist.get(0);
        }
        return "";
    }

    public static List<String> getIpAddress(Context mContext) {
        ConnectivityManager mCon = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> ipList = new ArrayList<String>();

        try {
            // Both link-property methods are looked up by name at runtime. If either is missing on
            // the device, the exception is caught and the list stays empty.
            Class<?> cmClass = Class.forName(ConnectivityManager.class.getName());
            Method getAddressesMethod = cmClass.getDeclaredMethod("getActiveLinkProperties");
            Object linkProperties = getAddressesMethod.invoke(mCon);
            if (linkProperties != null) {
                Class<?> lpClass = Class.forName("android.net.LinkProperties");
                Method getIpMethod = lpClass.getDeclaredMethod("getAddresses");
                @SuppressWarnings("unchecked")
                List<InetAddress> iNetList = (List<InetAddress>) getIpMethod.invoke(linkProperties);
                for (InetAddress iNet : iNetList) {
                    // Only IPv4 addresses are kept; IPv6 entries are skipped.
                    if (iNet instanceof Inet4Address) {
                        ipList.add(iNet.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipList;
    }

    public static int safeInteger(String source) {
        int result = 0;
        try {
            // Null, empty or non-numeric text gives 0, for example "12a" gives 0. Values beyond
            // int range, such as "3000000000", also give 0, so a failure cannot be told apart from
            // a real "0".
            result = Integer.parseInt(source);
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }
}
