/*
 * Abstract base for the SDK's network requests. The constructor gathers the device key and user
 * agent from LetvManager, picks the service host by UI type, and builds an HttpTransport for that
 * host. Subclasses implement doWork and can run the request through doGetWork or doPostWork. The
 * accessors at the end read fields from the response held by that same transport. The public KEY_
 * constants are also used outside this class, for example by LetvAothSDKManager when it builds its
 * offline result map.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.letvmanager.LetvManager;
import com.quadatec.accountauthsdk.LetvAccountAuthSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseRunner {

    /**
     * Hosts chosen by UI type; the constructor treats each as a comma-separated list.
     */
    private static final String LETV_IPTV_SERVICE_ADDR = "sso.vendor.example";
    private static final String CIBN_LETV_IPTV_SERVICE_ADDR = "sso.partner.example";

    /**
     * Full https URLs returned by getIptvServiceAddr, selected by the same UI-type test.
     */
    private static final String CIBN_SERVER_URL = "https://sso.partner.example";
    private static final String SERVER_URL = "https://sso.vendor.example";
    public static final String PROTO_HTTP = "http://";
    public static final String PROTO_HTTPS = "https://";


    private static String SERVICE_ADDR_KEY = "persist.letv.apiUrl";
    private static String SERVICE_IP_ADDR_KEY = "persist.letv.apiIp";

    private static final String TAG = "AuthSDKBaseRunner" + LetvAccountAuthSDK.VERSION;

    /**
     * Keys of the user-info value map; LetvAothSDKManager fills these with empty strings when
     * offline.
     */
    public static final String KEY_NICK_NAME = "nickname";
    public static final String KEY_LETV_UID = "letv_uid";
    public static final String KEY_FILE_300 = "file_300*300";
    public static final String KEY_FILE_200 = "file_200*200";
    public static final String KEY_FILE_70 = "file_70*70";
    public static final String KEY_FILE_50 = "file_50*50";
    /**
     * Protected, so only this package and subclasses can use it; parseLoginName reads it.
     */
    protected static final String KEY_MOBILE = "mobile";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_IP = "ip";

    public static final String KEY_ACCESS_TOKEN = "access_token";

    public static final String KEY_CLIENT_ID = "client_id";
    public static final String KEY_CLIENT_SECRET = "client_secret";
    public static final String KEY_CODE = "code";
    public static final String KEY_REDIRECT_URI = "redirect_uri";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";

    /**
     * getResult, getErrCode and getMessage read these fields from the transport's response.
     */
    public static final String KEY_RESULT = "result";
    public static final String KEY_STATUS = "status";
    public static final String KEY_ERRCODE = "error_code";
    public static final String KEY_MESSAGE = "message";

    public static final String KEY_UID = "uid";
    public static final String KEY_REFRESHTOKEN = "refreshtoken";
    public static final String KEY_TYPE = "type";


    /**
     * Compared case-insensitively with LetvManager.getLetvUiType() to switch to the CIBN_ host and
     * URL.
     */
    public static final String TYPE_CIBN = "cibn";
    private List<String> mIpList = new ArrayList<String>();
    private Context mContext;

    protected HttpTransport mTransport;
    protected String mUA;
    protected String mDeviceKey;

    public BaseRunner(String proto, Context context) {
        mContext = context;
        // Read once per runner, so each new runner picks up the current device key, user agent and
        // UI type.
        mDeviceKey = LetvManager.getLetvDeviceKey();
        mUA = LetvManager.getLetvUA(context);
        String iptvServiceAddr = LETV_IPTV_SERVICE_ADDR;
        if (TYPE_CIBN.equalsIgnoreCase(LetvManager.getLetvUiType())) {
            iptvServiceAddr = CIBN_LETV_IPTV_SERVICE_ADDR;
        }
        // A host without commas yields a one-element list, and the unsplit string is still passed
        // as the transport host.
        String[] iptvServiceAddrs = iptvServiceAddr.split(",");
        mIpList.clear();
        for (int i = 0; i < iptvServiceAddrs.length; i++) {
            mIpList.add(iptvServiceAddrs[i]);
        }
        mTransport = new HttpTransport(proto, mIpList, iptvServiceAddr);
        mTransport.setUA(mUA);
        mTransport.setHost(iptvServiceAddr);
    }

    // Only validates the protocol; the returned server URL already carries https.
    protected static String getIptvServiceAddr(Context context, String proto) {
        String iptvServiceAddr = SERVER_URL;
        // Any proto other than the two exact constants, including null, throws
        // IllegalArgumentException.
        if (!PROTO_HTTP.equals(proto) && !PROTO_HTTPS.equals(proto)) {
            throw (new IllegalArgumentException());
        } else {
            iptvServiceAddr = SERVER_URL;
            if (TYPE_CIBN.equalsIgnoreCase(LetvManager.getLetvUiType())) {
                iptvServiceAddr = CIBN_SERVER_URL;
            }

            return iptvServiceAddr;
        }
    }

    public static String parseLoginName(String logininfo) {
        String name = null;
        // Null or empty input returns null without parsing.
        if (TextUtils.isEmpty(logininfo)) {
            return name;
        }
        try {
            JSONObject jsonObject = new JSONObject(logininfo);
            // The mobile field wins; email is tried only when mobile is empty or the literal text
            // "null".
            name = jsonObject.getString(BaseRunner.KEY_MOBILE);
            if (TextUtils.isEmpty(name) || "null".equals(name)) {
                name = jsonObject.getString(BaseRunner.KEY_EMAIL);
                if (TextUtils.isEmpty(name) || "null".equals(name)) {
                    return null;
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing key ends here and yields null. Because a missing mobile
            // key throws before the email check, such input returns null even when an email is
            // present.
            e.printStackTrace();
            name = null;
        }
        return name;
    }

    protected Context getContext() {
        return mContext;
    }
    protected void doGetWork() {
        // A null transport makes this a no-op; the log line runs only after doGet returns.
        if (mTransport != null ) {
            mTransport.doGet();
            Log.i(TAG, "doGetWork, response received");
        }
    }
    protected void doPostWork() {
        if (mTransport != null) {
            mTransport.doPost();
            Log.i(TAG, "doPostWork, response received");
        }
    }

    protected String getDeviceKey() {
        Log.d(TAG, "======getDeviceKey======" + mDeviceKey);
        // Never returns null; an unavailable device key becomes "".
        return mDeviceKey != null ? mDeviceKey : "";
    }

    public abstract void doWork();

    public String getResponseStr() {
        return mTransport.getResponseStr();
    }

    public int getResultCode() {
        // The response's code field is parsed as an int. Any value that is not a valid integer,
        // including null, leaves the result at -1.
        String tempCode = mTransport.getStrResponse(BaseRunner.KEY_CODE);
        int ret = -1;
        try {
            ret = Integer.parseInt(tempCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getErrCode() {
        return mTransport.getStrResponse(BaseRunner.KEY_ERRCODE);
    }

    public Boolean getResult() {
        return mTransport.getBooleanResponse(BaseRunner.KEY_RESULT);
    }

    public String getMessage() {
        return mTransport.getStrResponse(BaseRunner.KEY_MESSAGE);
    }

}
