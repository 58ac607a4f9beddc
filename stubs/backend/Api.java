/*
 * Stand-in for the backend's apiv3.aspx?func=N (SERVER.md), in the forms the app's callers parse,
 * working on Store; plus the two pages its QR codes link to (bind a phone, see an order).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

final class Api implements HttpHandler {

    static final String VIDEO = "http://static.service.example/video/";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = Backend.params(ex);
        String func = p.get("func");
        if ("2".equals(func) || "12".equals(func) || "s009".equals(func)) {
            String link = qrLink(func, p, ex);
            if (link.startsWith("err:")) Backend.text(ex, link);
            else Backend.send(ex, 200, "image/png", Qr.png(link));
            return;
        }
        Backend.text(ex, answer(func, p));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static String answer(String func, Map<String, String> p) {
        Store st = Store.get();
        synchronized (st) {
            Store.Account a = st.account(p.get("se"));
            if (func == null) return "err:miss para";
            switch (func) {
                case "1": {
                    String openid = p.get("openid");
                    if (openid == null || openid.isEmpty() || "null".equals(openid)) return "err:miss para";
                    return st.login(openid, p.get("uuid"), p.get("platform"));
                }
                case "5":
                    if (a == null) return "err:session";
                    return a.phone == null ? "" : a.phone;
                case "6": {
                    if (a == null) return "err:session";
                    StringBuilder s = new StringBuilder();
                    for (Map.Entry<Integer, Integer> b : a.bought.entrySet())
                        s.append(s.length() == 0 ? "" : ",").append('{').append(b.getKey()).append(",1}"); // paid: BuyActivity opens the course on 1
                    return s.toString();
                }
                case "7": {
                    Store.Item it = st.items.get(num(p.getOrDefault("lid", "")));
                    if (it == null) return "err:lid";
                    return it.total + "," + (st.owns(a, it.lid) ? it.total : it.open);
                }
                case "8": {
                    int lid = num(p.getOrDefault("lid", "")), cid = num(p.getOrDefault("cid", ""));
                    Store.Item it = st.items.get(lid);
                    if (!st.free.contains(lid + "," + cid)) { // a free lesson plays for anyone, a trial one too
                        if (it == null || it.vipDays > 0 || cid < 1 || cid > it.total) return "err:lesson";
                        if (cid > it.open && a == null) return "err:session";
                        if (cid > it.open && !st.owns(a, lid)) return "err:unpaid";
                    }
                    if (a != null) st.played(a, lid, cid);
                    return VIDEO + lid + "/" + cid + ".mp4";
                }
                case "9":
                    if (a == null) return "err:session";
                    return a.vipTill > System.currentTimeMillis() / 1000 ? String.valueOf(a.vipTill) : "0";
                case "10": {
                    if (a == null) return "err:session";
                    StringBuilder s = new StringBuilder();
                    for (int i = 0; i < 6; i++) {
                        int[] l = i < a.plays.size() ? a.plays.get(i) : new int[]{0, 0};
                        s.append('{').append(l[0]).append(',').append(l[1]).append('}');
                    }
                    return s.toString();
                }
                case "11": {
                    String lesson = num(p.getOrDefault("lid", "")) + "," + num(p.getOrDefault("cid", ""));
                    if (!st.free.contains(lesson)) return "err:not free";
                    return VIDEO + lesson.replace(',', '/') + ".mp4?free=1";
                }
                case "15": {
                    Store.Item it = st.items.get(num(p.getOrDefault("lid", "")));
                    if (a == null || p.get("lid") == null) return "err:miss para";
                    if (it == null) return "err:lid";
                    if (it.vipDays == 0 && a.bought.containsKey(it.lid)) return "err:DUP";
                    String pcode = p.get("pcode");
                    int price = pcode != null && st.priceCodes.containsKey(pcode) ? st.priceCodes.get(pcode) : it.price;
                    Store.Order o = st.order(a, it, price);
                    return "{order:" + o.id + "},{desp:" + it.name + "},{price:" + price + "}";
                }
                case "17":
                    st.starts.add(p.get("uuid") + "," + p.get("ver"));
                    return "ok";
                case "18": {
                    String code = p.get("code");
                    if (code == null || code.isEmpty() || a == null) return "err:miss para";
                    Integer days = st.redeemCodes.remove(code);
                    if (days == null) return "err:noexist or dup";
                    st.extendVip(a, days);
                    return "succ:" + days;
                }
                case "20": {
                    if (a == null) return "err:session";
                    String pcode = p.get("pcode");
                    return pcode != null && st.priceCodes.containsKey(pcode) ? "pcode:1" : "err:noexist or dup";
                }
                case "22": {
                    JsonArray rows = new JsonArray();
                    for (Store.Item it : st.items.values()) {
                        JsonObject r = new JsonObject();
                        r.addProperty("lid", it.lid);
                        r.addProperty("buy", a != null && a.bought.containsKey(it.lid) ? 1 : 0);
                        r.addProperty("price", it.price);
                        r.addProperty("viptill", a == null ? 0 : a.vipTill);
                        rows.add(r);
                    }
                    JsonObject o = new JsonObject();
                    o.add("data", rows);
                    return o.toString();
                }
                case "28":
                    return st.bindPhone(p.get("se"), p.get("mobile"));
                case "29": {
                    String openid = p.get("openid");
                    if (a == null || openid == null || openid.isEmpty()) return "err:miss para";
                    if (st.byOpenid.containsKey(openid)) return "err:dup";
                    st.byOpenid.remove(a.openid);
                    a.openid = openid;
                    st.byOpenid.put(openid, a);
                    return "success";
                }
                case "30":
                    if (a == null) return "err:session";
                    return st.wechatOpenids.contains(a.openid) ? "1" : "0";
                default:
                    return "err:func";
            }
        }
    }

    /** The link a QR code of func 2 (bind a phone), 12 and s009 (pay an order) encodes. */
    private static String qrLink(String func, Map<String, String> p, HttpExchange ex) {
        Store st = Store.get();
        synchronized (st) {
            Store.Account a = st.account(p.get("se"));
            if (a == null) return "err:session";
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            if ("2".equals(func)) return host + "/bind.aspx?se=" + p.get("se");
            Store.Item it = st.items.get(num(p.getOrDefault("lid", "")));
            if (it == null) return "err:lid";
            return host + "/order.aspx?order=" + st.order(a, it, it.price).id;
        }
    }

    /** The page the bind QR opens on a phone: with mobile= it binds that phone to the session. */
    static final class BindPage implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            Map<String, String> p = Backend.params(ex);
            String body = p.get("mobile") == null
                    ? "<html><body><form><input type=hidden name=se value=\"" + p.get("se")
                    + "\"><input name=mobile><button>bind</button></form></body></html>"
                    : Store.get().bindPhone(p.get("se"), p.get("mobile"));
            Backend.send(ex, 200, "text/html; charset=utf-8", body.getBytes("UTF-8"));
        }
    }

    /** The page the pay QR opens: shows the order; paying it is a test's own call (Backend.payOrder). */
    static final class OrderPage implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            Store.Order o;
            synchronized (Store.get()) {
                o = Store.get().orders.get(Backend.params(ex).get("order"));
            }
            String body = o == null ? "err:no order"
                    : "<html><body>" + o.item.name + " " + o.price + " " + (o.paid ? "paid" : "unpaid") + "</body></html>";
            Backend.send(ex, 200, "text/html; charset=utf-8", body.getBytes("UTF-8"));
        }
    }
}
