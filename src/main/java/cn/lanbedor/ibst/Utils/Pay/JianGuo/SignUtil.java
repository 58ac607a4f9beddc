/*
 * Helpers for building payment request signatures. getJoinStringForSign copies seven request
 * fields into a map, and getNoSign turns that map into a key-sorted, ampersand-joined string of
 * key=value pairs, leaving out empty values. getMD5 hashes a string to lowercase hex.
 * randomOrderId and transXMLTag are independent string helpers for order IDs and XML elements.
 */
package cn.lanbedor.ibst.Utils.Pay.JianGuo;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUtil {
    public static String getJoinStringForSign(JGPayInfoRequest payInfoRequest){
        Map<String ,Object> map = new HashMap<>();
        map.put("appid",payInfoRequest.getAppid());
        map.put("nonce_str",payInfoRequest.getNonce_str());
        map.put("subject",payInfoRequest.getSubject());
        map.put("out_trade_no",payInfoRequest.getOut_trade_no());
        map.put("total_fee",payInfoRequest.getTotal_fee());
        map.put("pay_str",payInfoRequest.getPay_str());
        map.put("notify_url",payInfoRequest.getNotify_url());
        // Because keys are sorted, pairs always come in the order appid, nonce_str, notify_url,
        // out_trade_no, pay_str, subject, total_fee, e.g. "appid=a&nonce_str=n&total_fee=1" when
        // the other fields are null or empty.
        return getNoSign(map,false);
    }

    /**
     * needReturn must not exceed 36, the size of the pool; once every character has been drawn the
     * pool is empty and charAt throws.
     */
    public static String randomOrderId(int needReturn) {
        // 每个字符最多使用一次, 取出后即从候选字符中移除
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String key = "";
        for (int i = 0; i < needReturn; i++) {
            String tempKey = String.valueOf(chars.charAt((int) Math.floor(Math
                    .random() * chars.length())));
            key += tempKey;
            // replaceAll takes a regex, which matches literally here because every candidate is a
            // plain digit or capital letter.
            chars = chars.replaceAll(tempKey, "");
        }
        return key;
    }

    /**
     * With containsSignKey true, null and empty values are kept as "key="; with false they are
     * skipped, since null is first turned into "".
     */
    private static String getNoSign(Map<String, Object> parameters,
                                    boolean containsSignKey) {
        StringBuilder sb = new StringBuilder();
        List<String> keys = new ArrayList<String>(parameters.keySet());

        // 排序
        Collections.sort(keys);
        boolean appended = false;
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object valueObj = parameters.get(key);
            String value = null;
            if (valueObj == null) {
                value = "";
            } else {
                if (valueObj instanceof String) {
                    value = (String) valueObj;
                } else {
                    value = String.valueOf(valueObj);
                }
            }
            if (!containsSignKey && TextUtils.isEmpty(value)) {
                // 不参加签名
                continue;
            }

            // The separator goes before every kept pair except the first, so skipped keys never
            // leave a leading or doubled ampersand.
            sb.append((appended) ? "&" : "").append(key).append("=")
                    .append(value);

            appended = true;
        }
        return sb.toString();
    }

    public static String transXMLTag(String tag, String tagContent) {
        String leftTag = "<" + tag + ">";
        String rightTag = "</" + tag + ">";

        // No escaping is done: ("fee", "1") gives "<fee>1</fee>".
        return leftTag + tagContent + rightTag;
    }

    /**
     * MD5
     */
    public static String getMD5(String content) {
        String temp = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes("UTF-8"));
            byte[] md = digest.digest();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                // Bytes below 0x10 give a single hex digit, so a zero is prefixed to keep two
                // characters per byte; 0x0a becomes "0a", and the result is 32 lowercase
                // characters.
                if (Integer.toHexString(0xFF & md[i]).length() == 1) {
                    buf.append("0").append(Integer.toHexString(0xFF & md[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & md[i]));
                }
            }
            temp = buf.toString();
        }catch (NoSuchAlgorithmException | UnsupportedEncodingException e){
            // An empty string signals that MD5 or UTF-8 was unavailable.
            return "";
        }
        return temp;
    }

}
