/*
 * Stand-in for the KKPay pay server (https://api.example/server/, SERVER.md), billing: the pay
 * channels (payChannel/f2f.do), pre-orders (v2/PreCreate/createOrder.do) and their trade status
 * (v2/QRTradeStatus/getTradeStatus.do), in the ret/data shapes of com.selnolix.tvpay and the
 * encoding of its ParamCodec (UTF-8 in Base64). A pre-order stands for the app's order (its
 * cp_order_id, made by func 15): its status is NOTPAY until a test marks that order paid
 * (Backend.payOrder), then SUCCESS.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class KKPay implements HttpHandler {

    static final String[] CHANNELS = {"wx", "微信支付", "alipay", "支付宝"};
    static final String[] ORDER_FIELDS = {"cp_id", "app_id", "goods_id", "goods_name", "cp_order_id", "price",
            "pay_amount", "use_selnolix_user_sys", "distribution_channels", "sign", "pay_channel"};

    /** selnolix_order_id -> the pre-order as OrderSuccessJson sends it. */
    private final Map<String, JsonObject> preOrders = new HashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = Backend.params(ex);
        String host = "https://" + ex.getRequestHeaders().getFirst("Host");
        JsonObject answer;
        synchronized (Store.get()) {
            if (path.endsWith("/payChannel/f2f.do")) answer = channels(p, host);
            else if (path.endsWith("/v2/PreCreate/createOrder.do")) answer = createOrder(p, host);
            else if (path.endsWith("/v2/QRTradeStatus/getTradeStatus.do")) answer = tradeStatus(p);
            else answer = ret("265404", "no such interface " + path, null);
        }
        Backend.send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject channels(Map<String, String> p, String host) {
        if (p.get("biz") == null) return ret("265002", "缺少app_id", null);
        String appId = JsonParser.parseString(decode(p.get("biz"))).getAsString();
        if (appId.isEmpty()) return ret("265002", "缺少app_id", null);
        JsonArray list = new JsonArray();
        for (int i = 0; i < CHANNELS.length; i += 2) {
            JsonObject c = new JsonObject();
            c.addProperty("pay_channel", CHANNELS[i]);
            c.addProperty("name", CHANNELS[i + 1]);
            c.addProperty("focus_icon", host + "/kkpay/" + CHANNELS[i] + "_focus.png");
            c.addProperty("default_icon", host + "/kkpay/" + CHANNELS[i] + "_default.png");
            c.addProperty("protocol_url", host + "/kkpay/protocol.txt");
            list.add(c);
        }
        JsonObject data = new JsonObject();
        data.add("pay_channels", list);
        return ret("0", "success", encode(data.toString()));
    }

    private JsonObject createOrder(Map<String, String> p, String host) {
        // Fields are only checked for being present and non-empty: sign is never verified, and
        // price and pay_amount are not compared with the app's order.
        for (String field : ORDER_FIELDS)
            if (p.get(field) == null || p.get(field).isEmpty()) return ret("265002", "缺少参数" + field, null);
        JsonObject order = new JsonObject();
        order.addProperty("selnolix_order_id", "kk" + Store.get().newId(8));
        for (String field : new String[]{"cp_order_id", "app_id", "goods_id", "pay_channel", "cp_id"})
            order.addProperty(field, p.get(field));
        order.addProperty("code_url", host + "/order.aspx?order=" + p.get("cp_order_id"));
        preOrders.put(order.get("selnolix_order_id").getAsString(), order);
        JsonObject data = new JsonObject();
        data.addProperty("encrypt", encode(order.toString()));
        JsonObject answer = ret("0", "success", null);
        answer.add("data", data);
        return answer;
    }

    private JsonObject tradeStatus(Map<String, String> p) {
        if (p.get("biz_param") == null) return ret("265002", "缺少biz_param", null);
        // The query is not URL-encoded, so its Base64 '+' arrive as spaces.
        JsonObject query = JsonParser.parseString(decode(p.get("biz_param").replace(' ', '+'))).getAsJsonObject();
        JsonObject order = preOrders.get(query.get("selnolix_order_id").getAsString());
        if (order == null) return ret("265004", "订单不存在", null);
        Store.Order o = Store.get().orders.get(order.get("cp_order_id").getAsString());
        JsonObject status = new JsonObject();
        status.addProperty("trade_status", o != null && o.paid ? "SUCCESS" : "NOTPAY");
        return ret("0", "success", encode(status.toString()));
    }

    private static JsonObject ret(String code, String msg, String data) {
        JsonObject ret = new JsonObject();
        ret.addProperty("ret_code", code);
        ret.addProperty("ret_msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("ret", ret);
        if (data != null) answer.addProperty("data", data);
        return answer;
    }

    static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String text) {
        return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
