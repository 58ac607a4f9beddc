/*
 * Stand-in for the real-name identity service (https://payment-dev.example/lid/realIdentity) that
 * RealNameAuthActivity asks through AuthenManager: it confirms a name with an ID number whose
 * check digit is right (GB 11643) and refuses any other, as AuthenData {code, msg}.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

final class RealName implements HttpHandler {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECKS = "10X98765432";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = Backend.params(ex);
        String name = p.get("realName");
        String id = p.get("idCard");
        JsonObject o = new JsonObject();
        // Any non-blank name passes with an ID of valid form, because nothing here matches the
        // name to the ID number.
        boolean ok = name != null && !name.trim().isEmpty() && validId(id);
        o.addProperty("code", ok ? 0 : 1);
        o.addProperty("msg", ok ? "success" : "name and ID number do not match");
        Backend.send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes("UTF-8"));
    }

    private static boolean validId(String id) {
        if (id == null) return false;
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
        return Character.toUpperCase(id.charAt(17)) == CHECKS.charAt(sum % 11);
    }
}
