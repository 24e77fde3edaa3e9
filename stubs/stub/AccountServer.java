/*
 * Stand-in for the account and payment server, which can't be had here: a small HTTP server that
 * keeps its accounts in memory. A request is a form POST to /register, /topup, /wallet,
 * /changepass or /buy, naming the signed-in account (user, pass, type); a reply is JSON
 * {"code", "message", "values"}, code 1 for success, with the account's cash among the values.
 * A device-ID or Facebook account is known from its first request.
 * Run: AccountServer <port> <card list>; the card list has a line per card: type,serial,pin,value (VND).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class AccountServer implements HttpHandler {
    static class Account {
        String name, pass, type, email, phone;
        int cash;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    /** Cards not yet used, by type/serial/pin. */
    private final Map<String, Integer> cards = new HashMap<>();
    private final HttpServer server;
    /** The form of the last request, for the tests. */
    public Map<String, String> lastForm;

    public AccountServer(int port, String cardList) throws IOException {
        for (String line : Files.readAllLines(Paths.get(cardList))) {
            String[] card = line.split(",");
            cards.put(card[0] + "/" + card[1] + "/" + card[2], Integer.parseInt(card[3].trim()));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AccountServer s = new AccountServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Account server stand-in on http://127.0.0.1:" + s.getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) p.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        lastForm = p;
        byte[] body;
        try {
            body = answer(exchange.getRequestURI().getPath().substring(1), p).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject answer(String action, Map<String, String> p) throws JSONException {
        String user = p.get("user");
        Account me = user == null ? null : accounts.get(user);
        if (me == null && user != null && !"sgame".equals(p.get("type"))) {
            me = add(user, "", p.get("type"));
        }
        if (me != null && me.type.equals("sgame") && !me.pass.equals(p.get("pass"))) me = null;

        if (action.equals("register")) {
            String name = p.get("username");
            if (accounts.containsKey(name)) return reply(2, "Tên đăng nhập đã tồn tại", null);
            Account a = add(name, p.get("password"), "sgame");
            a.email = p.get("email");
            a.phone = p.get("phone");
            if ("1".equals(p.get("convert")) && me != null && !"sgame".equals(me.type)) {
                a.cash = me.cash;
                accounts.remove(me.name);
            }
            JSONObject r = reply(1, null, a);
            r.getJSONObject("values").put("displayname", name).put("email", a.email).put("phone", a.phone);
            return r;
        }
        if (action.equals("topup")) {
            Account a = accounts.get(p.get("account"));
            if (a == null) return reply(5, "Tài khoản không tồn tại", null);
            Integer value = cards.remove(p.get("cardtype") + "/" + p.get("serial") + "/" + p.get("pin"));
            if (value == null) return reply(3, "Thẻ không hợp lệ hoặc đã được sử dụng", a);
            a.cash += value;
            JSONObject r = reply(1, null, a);
            r.getJSONObject("values").put("amount", value);
            return r;
        }
        if (me == null) return reply(5, "Sai tài khoản hoặc mật khẩu", null);
        if (action.equals("changepass")) {
            if (!me.pass.equals(p.get("oldpass"))) return reply(6, "Mật khẩu cũ không đúng", me);
            me.pass = p.get("newpass");
        } else if (action.equals("buy")) {
            int price = Integer.parseInt(p.get("amount")) * 100;
            if (me.cash < price) return reply(4, "Số dư không đủ", me);
            me.cash -= price;
        } else if (!action.equals("wallet")) {
            return reply(7, "Yêu cầu không hợp lệ", me);
        }
        return reply(1, null, me);
    }

    private Account add(String name, String pass, String type) {
        Account a = new Account();
        a.name = name;
        a.pass = pass;
        a.type = type;
        accounts.put(name, a);
        return a;
    }

    private static JSONObject reply(int code, String message, Account a) throws JSONException {
        JSONObject values = new JSONObject();
        if (a != null) values.put("cash", a.cash);
        return new JSONObject().put("code", code).put("message", message).put("values", values);
    }
}
