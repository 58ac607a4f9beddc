/*
 * Stand-in state of the backend (see Backend): the catalogue read from stubs/www/inis4.2/
 * (course.json: courses; sold.json's VIP group: VIP packages; free.json: free lessons) and
 * stubs/backend/courses_b.json (courses that only program B names), and, in
 * memory, accounts, sessions, phones, orders, purchases, plays, VIP, redeem and price codes and
 * the WeChat tokens.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    /** A course (vipDays 0) or a VIP package of the catalogue. */
    static final class Item {
        int lid, price, total, open, vipDays;
        String name;
    }

    static final class Account {
        String openid, phone, uuid, platform;
        long vipTill;
        final Map<Integer, Integer> bought = new LinkedHashMap<>(); // lid -> price paid
        final LinkedList<int[]> plays = new LinkedList<>();          // {lid, cid}, newest first
    }

    static final class Order {
        String id;
        Account account;
        Item item;
        int price;
        boolean paid;
    }

    private static Store current;

    static synchronized Store get() {
        if (current == null) current = new Store();
        return current;
    }

    static synchronized void reset() {
        current = null;
    }

    final Map<Integer, Item> items = new LinkedHashMap<>();
    final Set<String> free = new HashSet<>(); // "lid,cid"
    final Map<String, Account> byOpenid = new HashMap<>();
    final Map<String, Account> bySession = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Integer> redeemCodes = new HashMap<>();
    final Map<String, Integer> priceCodes = new HashMap<>(); // price code -> price
    final List<String> starts = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();        // access_token -> openid
    final Map<String, String> refreshTokens = new HashMap<>(); // refresh_token -> openid
    final Set<String> wechatOpenids = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    private Store() {
        try {
            for (String courses : new String[] {"www/inis4.2/course.json", "backend/courses_b.json"}) {
                for (JsonElement group : data(courses)) {
                    for (JsonElement c : group.getAsJsonObject().getAsJsonArray("characters")) {
                        JsonObject o = c.getAsJsonObject();
                        Item it = item(o);
                        it.total = o.get("total").getAsInt();
                        it.open = o.get("open").getAsInt();
                    }
                }
            }
            for (JsonElement group : data("www/inis4.2/sold.json")) {
                if (group.getAsJsonObject().get("typeId").getAsInt() != 6) continue;
                for (JsonElement c : group.getAsJsonObject().getAsJsonArray("characters")) {
                    JsonObject o = c.getAsJsonObject();
                    item(o).vipDays = o.get("days").getAsInt();
                }
            }
            for (JsonElement f : data("www/inis4.2/free.json")) {
                JsonObject o = f.getAsJsonObject();
                free.add(o.get("lid").getAsInt() + "," + o.get("cid").getAsInt());
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: catalogue: " + e, e);
        }
    }

    private Item item(JsonObject o) {
        int lid = o.get("lid").getAsInt();
        Item it = items.get(lid);
        if (it == null) {
            it = new Item();
            it.lid = lid;
            it.name = o.get("name").getAsString();
            it.price = o.get("price").getAsInt();
            items.put(lid, it);
        }
        return it;
    }

    private static Iterable<JsonElement> data(String name) throws Exception {
        File f = new File(Backend.base(), "stubs/" + name);
        if (!f.isFile()) return new ArrayList<>();
        String json = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("data");
    }

    String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    synchronized Account account(String session) {
        return session == null ? null : bySession.get(session);
    }

    /** A new session for the account of that openid, the account made on first login. */
    synchronized String login(String openid, String uuid, String platform) {
        Account a = byOpenid.get(openid);
        if (a == null) {
            a = new Account();
            a.openid = openid;
            byOpenid.put(openid, a);
        }
        a.uuid = uuid;
        a.platform = platform;
        String se = newId(16);
        bySession.put(se, a);
        return se;
    }

    synchronized boolean owns(Account a, int lid) {
        return a != null && (a.bought.containsKey(lid) || a.vipTill > System.currentTimeMillis() / 1000);
    }

    synchronized Order order(Account a, Item it, int price) {
        Order o = new Order();
        o.id = String.valueOf(System.currentTimeMillis()) + newId(3);
        o.account = a;
        o.item = it;
        o.price = price;
        orders.put(o.id, o);
        return o;
    }

    synchronized String lastOrder(String session) {
        Account a = account(session);
        String last = null;
        for (Order o : orders.values()) if (o.account == a) last = o.id;
        return last;
    }

    synchronized void pay(String id) {
        Order o = orders.get(id);
        if (o == null) throw new IllegalArgumentException("no order " + id);
        if (o.paid) return;
        o.paid = true;
        o.account.bought.put(o.item.lid, o.price);
        if (o.item.vipDays > 0) extendVip(o.account, o.item.vipDays);
    }

    synchronized void grantVip(String session, int days) {
        Account a = account(session);
        if (a == null) throw new IllegalArgumentException("no session " + session);
        extendVip(a, days);
    }

    void extendVip(Account a, int days) {
        long now = System.currentTimeMillis() / 1000;
        a.vipTill = Math.max(a.vipTill, now) + days * 86400L;
    }

    /** "success", "error:dup" when another account holds the phone, "err:..." for a bad session. */
    synchronized String bindPhone(String session, String mobile) {
        Account a = account(session);
        if (a == null) return "err:session";
        if (mobile == null || mobile.isEmpty()) return "err:miss para";
        for (Account other : byOpenid.values())
            if (other != a && mobile.equals(other.phone)) return "error:dup";
        a.phone = mobile;
        return "success";
    }

    synchronized void played(Account a, int lid, int cid) {
        for (int i = 0; i < a.plays.size(); i++) {
            if (a.plays.get(i)[0] == lid && a.plays.get(i)[1] == cid) {
                a.plays.remove(i);
                break;
            }
        }
        a.plays.addFirst(new int[]{lid, cid});
    }
}
