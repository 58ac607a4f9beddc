/*
 * Builds the request parameters for an OTT login or authentication call and keeps a few values
 * between calls. Device facts such as the MAC address, TV id, firmware or OS profile and IP
 * address come first from JVM system properties, then from the network interfaces or Wi-Fi
 * service. Static settings come from a properties file in the app's assets, which is loaded once
 * and cached in a static field. User id, group, token and the AAA server address are kept in one
 * private SharedPreferences file. initAuthParams ties these together and writes the finished
 * values into the caller's map.
 */
package com.lanvezo.ott.auth.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.auth.thirdparty.utils.AuthenKeyUtils;
import com.lanvezo.ott.auth.thirdparty.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class AuthenConfig {

    private static final String TAG = AuthenConfig.class.getSimpleName();

    public static boolean isDebug = false;

    private static final String FIRMWARE_VERSION_PREFIX = "FirmwareVersion/";
    public static final String LOGIN_ACTION = "/OttService/Login";
    private static final String OSVERSION_PREFIX = "OSVersion/";

    /**
     * Lazy cache of the assets properties file. It is filled on the first getConfigProperity call
     * that has a non-null context and is never reloaded after that.
     */
    private static Properties CONFIG_PROPERTIES = null;
    /**
     * Holds the open URLs from the config. It stays null until at least two of the three URL keys
     * are non-empty.
     */
    private static String[] OPEN_URLS = null;

    private static final String AAA_SERV_ADDRESS_KEY = "aaa_serv_address";
    private static final String BESTV_AUTH_URL_PROPERTIES = "bestv_auth_url.properties";

    // 配置参数
    private static final String KEY_BESTV_FORCE_OPEN = "BESTV_FORCE_OPEN";
    private static final String BESTV_FORCE_OPEN_VALUE = "1";
    private static final String KEY_FIRMWARE_VERSION = "BESTV_FIRMWARE_VERSION";
    private static final String KEY_MAC = "BESTV_MAC";
    private static final String KEY_OEM_NAME = "BESTV_OEM_NAME";
    private static final String KEY_SN = "BESTV_OEM_SN";
    private static final String KEY_OEM_SN_PREFIX = "BESTV_OEM_SN_PREFIX";
    private static final String KEY_TERMINAL_TYPE = "BESTV_TERMINAL_TYPE";

    /**
     * Name of the SharedPreferences file that holds the user id, group, token and AAA address
     * entries.
     */
    private static final String STORE_FILE = "appstrore_pay_sdk";

    public static final String USER_PROFILE_URI = "content://com.lanvezo.ott.provider.user/userprofile";
    public static final String USERID_KEY = "account_id";
    public static final String USERGROUP_KEY = "user_group";
    public static final String USERGROUP2_KEY = "user_group2";
    public static final String USERTOKEY_KEY = "user_token";

    public static final String BCTI_VERSION = "1201";

    public static void setLogFlag(boolean isDebug) {
        AuthenConfig.isDebug = isDebug;
    }

    /**
     * With an empty or null userId, the authenticator is built from SHA1 of the fixed "000000"
     * with no user id, and the TV id is sent as OpenParam. With a real userId, its SHA1 and the id
     * itself are used, and UserID and OSProfile are added. Both paths then add the device fields
     * and copy the listed keys from the assets config.
     */
    public static void initAuthParams(Context context, Map<String, String> params, String userId) throws Exception {
        String mac = getMAC(context);
        String tvId = getTVId(context, mac);
        String tvProfile = AuthenConfig.getTVProfile(context);
        // Reads the eth0 address only; the result is "" when eth0 has no usable address.
        String userAddress = getIPAddress();
        String authenticator;

        // getBizField always returns null, so the authenticator always gets a null business field.
        String bizField = getBizField();

        if (userId == null || userId.length() == 0) {
            authenticator = AuthenKeyUtils.createAuthenticator(AuthenKeyUtils.SHA1("000000"),
                    null,
                    userAddress,
                    tvId,
                    bizField);
            params.put("OpenParam", tvId);
        } else {
            authenticator = AuthenKeyUtils.createAuthenticator(AuthenKeyUtils.SHA1(userId),
                    userId,
                    userAddress,
                    tvId,
                    bizField);
            params.put("UserID", userId);
            params.put("OSProfile", getOSProfile());
        }

        params.put("TVID", tvId);
        params.put("TVProfile", tvProfile);
        // The MAC has its colons removed before it is Base64-encoded.
        params.put("MAC", AuthenKeyUtils.getBase64(mac));
        params.put("Authenticator", authenticator);

        addAuthParam(context, params, "BCTIVersion");
        addAuthParam(context, params, "Name");
        addAuthParam(context, params, "MobileNumber");
        addAuthParam(context, params, "country");
        addAuthParam(context, params, "province");
        addAuthParam(context, params, "city");
        addAuthParam(context, params, "Address");
        addAuthParam(context, params, "UserAccount");
        addAuthParam(context, params, "UserPassword");
        addAuthParam(context, params, "EncryptStr");
        addAuthParam(context, params, "ExtendParam");
        addAuthParam(context, params, "Reserve");

        addAuthParam(context, params, "BmsUserGroup");
        addAuthParam(context, params, "BmsUserToken");
        addAuthParam(context, params, "BmsAuthAddress");
    }

    /**
     * Copies one key from the assets config into params under the same name. A key that is missing
     * from the file is still put, with a null value.
     */
    private static void addAuthParam(Context context, Map<String, String> params, String key) {
        if (params != null && !TextUtils.isEmpty(key)) {
            String value = getConfigProperity(context, key);
            params.put(key, value);
        }
    }

    public static String getUserId(Context context) {
        return getStoreValue(context, USERID_KEY);
    }

    public static String getUserGroup(Context context) {
        return getStoreValue(context, USERGROUP_KEY);
    }

    public static String getUserGroup2(Context context) {
        return getStoreValue(context, USERGROUP2_KEY);
    }

    public static String getUserToken(Context context) {
        return getStoreValue(context, USERTOKEY_KEY);
    }

    public static void saveUserInfo(Context context, String userGroup, String userGroup2, String userToken) {
        setStoreValue(context, USERGROUP_KEY, userGroup);
        setStoreValue(context, USERGROUP2_KEY, userGroup2);
        setStoreValue(context, USERTOKEY_KEY, userToken);
        setStoreValue(context, USERTOKEY_KEY, userToken);
    }

    public static void saveUserId(Context context, String userId) {
        setStoreValue(context, USERID_KEY, userId);
    }

    /**
     * Returns null when context is null or the key has never been stored.
     */
    private static String getStoreValue(Context context, String key) {
        String value = null;
        if (context == null) {
            return value;
        }

        SharedPreferences mSp = context.getSharedPreferences(STORE_FILE, Context.MODE_PRIVATE);
        if (mSp != null) {
            value = mSp.getString(key, null);
        }

        return value;
    }

    /**
     * apply() changes the in-memory preferences at once and writes them to disk in the background.
     * A null context makes this a silent no-op.
     */
    public static void setStoreValue(Context context, String key, String value) {
        if (context == null) {
            return;
        }

        SharedPreferences mSp = context.getSharedPreferences(STORE_FILE, Context.MODE_PRIVATE);
        if (mSp != null) {
            mSp.edit().putString(key, value).apply();
        }
    }

    /**
     * 获取登录地址
     * @param aaaServerUrl:AAA服务的地址
     */
    public static String getLoginAddress(String aaaServerUrl) {
        // String.valueOf makes a null server URL the text "null", so the result is
        // "null/OttService/Login" rather than an exception. For "abc" the result is
        // "abc/OttService/Login".
        return new StringBuilder(String.valueOf(aaaServerUrl)).append(LOGIN_ACTION).toString();
    }

    /**
     * 获取保存的AAA服务地址
     */
    public static String getSaveAAAservAddress(Context context) {
        return getStoreValue(context, AAA_SERV_ADDRESS_KEY);
    }

    /**
     * 保存AAA服务地址
     */
    public static void saveAAAservAddress(Context context, String address) {
        setStoreValue(context, AAA_SERV_ADDRESS_KEY, address);
    }

    /**
     * Builds the array on first use. While fewer than two URLs are configured, the array stays
     * null, each call tries again, and the caller gets null.
     */
    public static final String[] getOpenUrls(Context context) {
        if (isUrlsEmpty()) {
            initUrlsFirst(context);
        }
        return OPEN_URLS;
    }

    // 为空
    private static boolean isUrlsEmpty() {
        return null == OPEN_URLS || 0 == OPEN_URLS.length;
    }

    // 初始化
    private static void initUrlsFirst(Context context) {
        // The branches keep the config order and need at least two non-empty URLs. For example,
        // url1 empty with url2 and url3 set gives {url2, url3}. Exactly one set URL leaves
        // OPEN_URLS unchanged.
        String url1 = getConfigProperity(context, "open_url");
        String url2 = getConfigProperity(context, "open_url2");
        String url3 = getConfigProperity(context, "open_url3");
        if (!Utils.isEmpty(url1) && !Utils.isEmpty(url2) && !Utils.isEmpty(url3)) {
            OPEN_URLS = new String[] {url1, url2, url3};
        } else if (!Utils.isEmpty(url1) && !Utils.isEmpty(url2)) {
            OPEN_URLS = new String[] {url1, url2};
        } else if (!Utils.isEmpty(url1) && !Utils.isEmpty(url3)) {
            OPEN_URLS = new String[] {url1, url3};
        } else if (!Utils.isEmpty(url2) && !Utils.isEmpty(url3)) {
            OPEN_URLS = new String[] {url2, url3};
        }
    }

    /**
     * A null context before the first load returns null without creating the cache, so a later
     * call can still load the file. If opening or reading the asset fails, the cache stays as an
     * empty Properties object and every later lookup returns null with no retry.
     */
    private static String getConfigProperity(Context context, String key) {
        if (CONFIG_PROPERTIES == null) {
            if (context == null) {
                return null;
            }
            CONFIG_PROPERTIES = new Properties();

            InputStream in = null;
            try {
                in = context.getAssets().open(BESTV_AUTH_URL_PROPERTIES);
                if (in != null) {
                    CONFIG_PROPERTIES.load(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return (CONFIG_PROPERTIES != null ? CONFIG_PROPERTIES.getProperty(key) : null);
    }

    public static String getIPAddress() {
        return getIPAddress("eth0");
    }

    public static String getBizField() {
        return null;
    }

    /**
     * A serial number in the system property wins. Otherwise the config prefix is joined to the
     * MAC and upper-cased, so prefix "ab" and MAC "a1b2" give "ABA1B2". A missing prefix becomes
     * the text "NULL" at the front.
     */
    private static final String getSN(Context context, String mac) {
        String sn = System.getProperty(KEY_SN);

        if (Utils.isEmpty(sn)) {
            String prefix = getConfigProperity(context, KEY_OEM_SN_PREFIX);
            sn = new StringBuilder(String.valueOf(prefix)).append(mac).toString().toUpperCase(Locale.US);
        }

        return sn;
    }

    /**
     * The three parts are joined with "$" in the order OEM name, terminal type, serial number, for
     * example "oem$type$SN".
     */
    public static String getTVId(Context context, String macAddress) {
        String oemName = getOemName(context);
        String sn = getSN(context, macAddress);
        String terminalType = getTerminateType(context, sn);

        return new StringBuilder(String.valueOf(Utils.safeString(oemName))).append("$")
                .append(Utils.safeString(terminalType))
                .append("$")
                .append(Utils.safeString(sn))
                .toString();
    }

    /**
     * The system property is checked first; the config value is used only when that property is
     * empty.
     */
    private static String getOemName(Context context) {
        String oemName = System.getProperty(KEY_OEM_NAME);
        if (Utils.isEmpty(oemName)) {
            oemName = getConfigProperity(context, KEY_OEM_NAME);
        }

        return oemName;
    }

    /**
     * If neither the firmware property nor the package version name is found, StringBuilder
     * appends the text "null" after the prefix.
     */
    public static String getTVProfile(Context context) {
        return new StringBuilder(FIRMWARE_VERSION_PREFIX).append(getFirmwareVersion(context)).toString();
    }

    private static String getFirmwareVersion(Context context) {
        String firmwareVersion = System.getProperty(KEY_FIRMWARE_VERSION);
        if (Utils.isEmpty(firmwareVersion)) {
            // 获取应用版本名
            firmwareVersion = getPackageVerName(context);
        }
        return firmwareVersion;
    }

    /**
     * 获取当前应用程序的版本名
     */
    public static String getPackageVerName(Context context) {
        String verName = null;
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Reads the same firmware-version system property as getTVProfile and falls back to the
     * platform build ID, so both profiles share a source when that property is set.
     */
    public static String getOSProfile() {
        String id = System.getProperty(KEY_FIRMWARE_VERSION);
        if (Utils.isEmpty(id)) {
            id = Build.ID;
        }

        return new StringBuilder(OSVERSION_PREFIX).append(id).toString();
    }

    private static final String getTerminateType(Context context, String sn) {
        String type = System.getProperty(KEY_TERMINAL_TYPE);
        if (Utils.isEmpty(type)) {
            type = getConfigProperity(context, KEY_TERMINAL_TYPE);
        }
        return type;
    }

    /**
     * True only when the config value equals "1", ignoring case. A missing key gives false.
     */
    public static final boolean isBestvForceOpen(Context context) {
        return BESTV_FORCE_OPEN_VALUE.equalsIgnoreCase(getConfigProperity(context, KEY_BESTV_FORCE_OPEN));
    }

    /**
     * The lookup order is system property, then the eth0 hardware address, then the Wi-Fi MAC.
     * Colons are removed from whichever value is found first.
     */
    public static final String getMAC(Context context) {
        String mac = System.getProperty(KEY_MAC);

        if (Utils.isEmpty(mac)) {
            mac = getEthMacAddress();
        }
        if (Utils.isEmpty(mac)) {
            mac = getWifiMacAddress(context);
        }

        if (!Utils.isEmpty(mac)) {
            mac = mac.replaceAll(":", "");
        }

        return mac;
    }

    /**
     * Returns the hex form of the first interface whose name matches, ignoring case. A blank name
     * matches the first non-null interface. An interface with no hardware address causes an
     * exception that the catch turns into "". No match also gives "".
     */
    public static String getMacAddress(String interfaceName) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            if (interfaces != null) {
                while (interfaces.hasMoreElements()) {
                    NetworkInterface ni = interfaces.nextElement();
                    if (ni == null) {
                        continue;
                    }
                    // 未指定网卡名时取第一个网卡
                    if (interfaceName == null || interfaceName.trim().length() == 0
                            || ni.getName().equalsIgnoreCase(interfaceName)) {
                        byte[] macBytes = ni.getHardwareAddress();
                        return AuthenKeyUtils.byteArrayToHexString(macBytes, 0, macBytes.length);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getEthMacAddress() {
        return getMacAddress("eth0");
    }

    /**
     * This can block the calling thread for about ten seconds. If the reported MAC is empty or all
     * zeros and Wi-Fi is off, it turns Wi-Fi on, polls once a second up to ten times, then turns
     * Wi-Fi off again.
     */
    public static String getWifiMacAddress(Context context) {
        String mac = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            mac = info.getMacAddress();

            // Radio switching is only tried when Wi-Fi is disabled. An enabled adapter that
            // reports zeros keeps that value.
            if ((Utils.isEmpty(mac) || mac.equals("00:00:00:00:00:00")) && !wifiManager.isWifiEnabled()) {
                // 如果MAC地址是空，或是"00:00:00:00:00:00"尝试获取mac地址

                // 打开wifi
                wifiManager.setWifiEnabled(true);

                // 尝试获取mac 10次 每次间隔1s
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    info = wifiManager.getConnectionInfo();
                    mac = info.getMacAddress();

                    // A null MAC does not stop the loop, so polling goes on until a non-null,
                    // non-zero value appears or all ten tries are used.
                    if (mac != null && !mac.equals("00:00:00:00:00:00")) {
                        break;
                    }
                }

                // 关闭wifi
                wifiManager.setWifiEnabled(false);
            }

            // If mac is still null here, the exception is caught and the method returns null
            // instead of "".
            mac = mac.replaceAll(":", "");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Utils.d(TAG, "getWifiMacAddress : " + mac);
        return mac;
    }

    /**
     * Returns the first address that is neither loopback nor link-local on the named interface, or
     * on any interface when the name is blank. Whether that address is IPv4 or IPv6 depends on the
     * order in which addresses are listed. The result is "" when nothing qualifies or an error
     * occurs.
     */
    public static String getIPAddress(String interfaceName) {
        try {
            Enumeration<NetworkInterface> infos = NetworkInterface.getNetworkInterfaces();
            if (infos != null) {
                while (infos.hasMoreElements()) {
                    NetworkInterface niFace = infos.nextElement();
                    if (niFace != null) {
                        if (interfaceName != null && interfaceName.trim().length() > 0) {
                            if (!niFace.getName().equalsIgnoreCase(interfaceName)) {
                                continue;
                            }
                        }

                        for (Enumeration<InetAddress> enumIpAddr = niFace.getInetAddresses();
                             enumIpAddr != null && enumIpAddr.hasMoreElements(); ) {
                            InetAddress mInetAddress = enumIpAddr.nextElement();
                            if (!mInetAddress.isLoopbackAddress() && !mInetAddress
                                    .isLinkLocalAddress()) {
                                return mInetAddress.getHostAddress().toString();
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The private constructor blocks instances, since every member is static.
     */
    private AuthenConfig() {

    }
}
