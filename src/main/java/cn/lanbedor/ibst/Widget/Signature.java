/*
 * Builds and checks MD5 request signatures over a string map and a secret key. Both methods sort
 * the parameters by name, drop null or empty values, and join the rest as name=value with '&'.
 * They then append '&key=' and the key, hash the bytes in the given charset with MD5 and uppercase
 * the hex. sign returns that string and verify compares it with the caller's value. The two
 * string-building loops must stay identical, or signatures from sign will fail verify.
 */
package cn.lanbedor.ibst.Widget;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class Signature {
    /**
     * 签名字符串
     * 
     * @param params
     *            需要签名的参数
     * @param key
     *            API密钥
     * @param characterEncoding
     *            编码
     * @return 签名
     */
    public static String sign(Map<String, String> params, String key, Charset characterEncoding) {
        // 先将参数以其参数名的字典序升序进行排序
        SortedMap<String, String> sortedParams = new TreeMap<String, String>(params);
        // 遍历排序后的字典，将所有参数按"key=value"格式拼接在一起
        StringBuffer basestring = new StringBuffer();
        // Example: {b=2, a=1, c=""} with key K gives a=1&b=2&key=K. Because c is left out, an
        // empty value and a missing parameter sign alike.
        for (Entry<String, String> param : sortedParams.entrySet()) {
            String k = param.getKey();
            String v = param.getValue();
            if (!isEmpty(v)) {
                // The '&' is added only before the second and later pairs, detected by the buffer
                // no longer being empty.
                basestring.append(basestring.length() == 0 ? "" : "&").append(k).append("=").append(v);
            }
        }
        /*参数"&key="后，拼接密钥key*/
        String signkey = basestring.append("&key=").append(key).toString();
        /*计算signkey的md5值，并将所有字母大写化*/
        String md5String = new String(Hex.encodeHex(DigestUtils.md5(signkey.getBytes(characterEncoding)))).toUpperCase();
        // Always 32 uppercase hex characters, since MD5 yields 16 bytes.
        return md5String;
    }

    /**
     * Recomputes the signature and compares it with clientSign. The comparison is byte-wise and
     * case-sensitive, so clientSign must be the uppercase form that sign produces.
     */
    public static boolean verify(Map<String, String> params, String key, String clientSign, Charset characterEncoding) {
        // 先将参数以其参数名的字典序升序进行排序
        SortedMap<String, String> sortedParams = new TreeMap<String, String>(params);
        // 遍历排序后的字典，将所有参数按"key=value"格式拼接在一起
        StringBuffer basestring = new StringBuffer();
        for (Entry<String, String> param : sortedParams.entrySet()) {
            String k = param.getKey();
            String v = param.getValue();
            if (!isEmpty(v)) {
                basestring.append(basestring.length() == 0 ? "" : "&").append(k).append("=").append(v);
            }
        }
        // 日志中只输出不含密钥的内容
        String content = basestring.toString();
        /*参数"&key="后，拼接密钥key*/
        String signkey = basestring.append("&key=").append(key).toString();
        // md5Hex gives lowercase hex, as Hex.encodeHex does, so after uppercasing this matches
        // sign for the same inputs.
        String serverSign = DigestUtils.md5Hex(signkey.getBytes(characterEncoding)).toUpperCase();
        // MessageDigest.isEqual compares whole arrays without stopping at the first differing
        // byte; arrays of different length are unequal.
        if (MessageDigest.isEqual(clientSign.getBytes(characterEncoding), serverSign.getBytes(characterEncoding))) {
            return true;
        }

        // On mismatch only the base string captured before the key was appended is printed.
        System.err.println("**Signature.verify false**   content->" + content + "    clientSign->" + clientSign + "   charset->" + characterEncoding);
        return false;
    }
    
    /**
     * 判断字符串是否为null或空字符串
     * 
     * @param s
     *            待校验字符串
     * @return {@code true}: 空<br>
     *         {@code false}: 不为空
     */
    private static boolean isEmpty(String s) {
        // Only null and the zero-length string count as empty; whitespace-only values are still
        // signed.
        return s == null || "".equals(s);
    }
    
}
