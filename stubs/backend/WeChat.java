/*
 * Stand-in for WeChat's OAuth sign-in service (api.weixin.qq.com/sns/..., SERVER.md): a code from
 * the login page gives one openid (the same code, the same openid); it issues and checks tokens
 * and answers the user info of the openids it issued.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;

final class WeChat implements HttpHandler {

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = Backend.params(ex);
        String path = ex.getRequestURI().getPath();
        Store st = Store.get();
        JsonObject o = new JsonObject();
        synchronized (st) {
            String openid = null;
            if (path.endsWith("/oauth2/access_token")) {
                String code = p.get("code");
                if (code != null && !code.isEmpty()) openid = openid(code);
            } else if (path.endsWith("/oauth2/refresh_token")) {
                openid = st.refreshTokens.get(p.getOrDefault("refresh_token", ""));
            } else if (path.endsWith("/auth") || path.endsWith("/userinfo")) {
                String owner = st.tokens.get(p.getOrDefault("access_token", ""));
                if (owner != null && owner.equals(p.get("openid"))) {
                    if (path.endsWith("/auth")) {
                        o.addProperty("errcode", 0);
                        o.addProperty("errmsg", "ok");
                    } else {
                        o.addProperty("openid", owner);
                        o.addProperty("nickname", "微信用户" + owner.substring(owner.length() - 4));
                        o.addProperty("sex", 1);
                        o.addProperty("headimgurl", "http://static.service.example/inis4.2/pics/head.png");
                        o.addProperty("unionid", "u" + owner);
                        o.addProperty("city", "Beijing");
                    }
                }
            }
            if (openid != null) {
                String token = st.newId(16), refresh = st.newId(16);
                st.tokens.put(token, openid);
                st.refreshTokens.put(refresh, openid);
                st.wechatOpenids.add(openid);
                o.addProperty("access_token", token);
                // expires_in is only reported: unlike WeChat's, these tokens never expire and stay
                // valid until Store.reset.
                o.addProperty("expires_in", 7200);
                o.addProperty("refresh_token", refresh);
                o.addProperty("openid", openid);
                o.addProperty("scope", "snsapi_login");
                o.addProperty("unionid", "u" + openid);
            }
        }
        if (o.size() == 0) {
            o.addProperty("errcode", 40001);
            o.addProperty("errmsg", "invalid credential");
        }
        Backend.send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes("UTF-8"));
    }

    /** The openid of the account whose owner scanned the QR that gave this code. */
    static String openid(String code) {
        try {
            // Unlike WeChat, where a code works only once, here a code can be used any number of
            // times and its hash always gives the same openid.
            byte[] h = MessageDigest.getInstance("SHA-256").digest(code.getBytes("UTF-8"));
            StringBuilder s = new StringBuilder("o");
            for (int i = 0; i < 12; i++) s.append(String.format("%02x", h[i]));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
