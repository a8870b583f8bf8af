package com.ys.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Xiaomi account, pay and log servers that com.xiaomi.adc calls. Apps are known
 * once registered with their key; signed forms end with sign = HMAC-SHA1 (app key) of the form
 * before it. Pay answers are {retCode, msg, data}, data AES encrypted under the MD5 of the app
 * key, in dotted URL-safe Base64. Orders stay unpaid until a test marks them paid.
 */
public final class XiaomiServer {
    private static final Gson gson = new Gson();
    private static final Map<String, String> appKeys = new ConcurrentHashMap<>();
    /** Codes the OAuth page handed out: code → app id. Each can be traded once. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Open sessions: uid → session. */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Orders by id, with their fields and status. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static final List<JsonObject> logs = new ArrayList<>();
    private static final AtomicLong lastId = new AtomicLong(10000);
    private static volatile JsonObject crashNotice;
    /** While set, an order request waits until it is counted down, as on a slow network. */
    public static volatile CountDownLatch ordersHeld;

    private XiaomiServer() {
    }

    static void register(StandInServer server) {
        server.route("migc-sdk-init/accountInit", XiaomiServer::accountInit);
        server.route("migc-sdk-login/codeLogin", XiaomiServer::codeLogin);
        server.route("order-manager/order/v1/createTUnifiedOrder", XiaomiServer::createOrder);
        server.route("order-manager/order/v1/queryReceiptStatus", XiaomiServer::queryOrder);
        server.route("order-manager/order/v1/getTransactionData", XiaomiServer::transactionData);
        server.route("xiaomi/mweb", XiaomiServer::mwebPage);
        server.route("sdkservice/api/log/reportsdkonlinelog", XiaomiServer::uploadLog);
    }

    public static void registerApp(long appId, long appKey) {
        appKeys.put(String.valueOf(appId), String.valueOf(appKey));
    }

    /** The OAuth page: the user signs in to the app and gets a code for its redirect. */
    public static String authorize(long appId) {
        String code = UUID.randomUUID().toString();
        codes.put(code, String.valueOf(appId));
        return code;
    }

    /** The crash notice the init answer carries from now on; null for none. */
    public static void setCrashNotice(String title, String content, String url, boolean intercept) {
        JsonObject notice = new JsonObject();
        notice.addProperty("crashRetCode", 1);
        notice.addProperty("crashTitle", title);
        notice.addProperty("crashContent", content);
        notice.addProperty("crashContentUrl", url);
        notice.addProperty("isInterception", intercept ? 1 : 0);
        crashNotice = title == null ? null : notice;
    }

    /** Forgets the notice and the held orders of earlier tests. */
    public static void reset() {
        crashNotice = null;
        ordersHeld = null;
    }

    public static void markPaid(String orderId) {
        orders.get(orderId).put("status", "TRADE_SUCCESS");
    }

    /** The log entries uploaded so far, oldest first. */
    public static List<JsonObject> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    private static Object accountInit(StandInServer.Request r) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", verified(r) ? 200 : 401);
        JsonObject notice = crashNotice;
        if (notice == null) {
            notice = new JsonObject();
            notice.addProperty("crashRetCode", 0);
            notice.addProperty("isInterception", 0);
        }
        answer.add("crashNotice", notice);
        return answer;
    }

    private static Object codeLogin(StandInServer.Request r) {
        String appId = codes.remove(String.valueOf(r.param("code")));
        boolean ok = appId != null && appId.equals(r.param("appId"));
        JsonObject oauth = new JsonObject();
        JsonObject token = new JsonObject();
        oauth.addProperty("code", ok ? 200 : 401);
        token.addProperty("retCode", ok ? 200 : 401);
        if (!ok) {
            oauth.addProperty("msg", "invalid code");
        } else {
            long uid = lastId.incrementAndGet();
            String session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(String.valueOf(uid), session);
            oauth.addProperty("uuid", uid);
            oauth.addProperty("mid", "mid" + uid);
            oauth.addProperty("nickname", "玩家" + uid);
            oauth.addProperty("headimgurl", "");
            oauth.addProperty("st", uid + "_____" + session);
            token.addProperty("appAccountId", uid);
            token.addProperty("nickName", "玩家" + uid);
            token.addProperty("session", session);
            token.addProperty("serviceToken", uid + "_____" + session);
        }
        JsonObject answer = new JsonObject();
        answer.add("oauth", oauth);
        answer.add("serviceToken", token);
        return answer;
    }

    private static Object createOrder(StandInServer.Request r) throws Exception {
        CountDownLatch held = ordersHeld;
        if (held != null) {
            held.await(10, TimeUnit.SECONDS);
        }
        if (!signedIn(r)) {
            return refused();
        }
        int amount = Integer.parseInt(r.param("amount"));
        Map<String, String> order = new LinkedHashMap<>();
        order.put("orderId", "MI" + lastId.incrementAndGet());
        order.put("appId", r.param("appId"));
        order.put("uid", r.param("uid"));
        order.put("cpOrderId", r.param("cpOrderId"));
        order.put("displayName", r.param("cpUserInfo"));
        order.put("productName", r.param("cpUserInfo"));
        order.put("gameName", r.param("packageName"));
        order.put("feeValue", String.valueOf(amount * 100));
        order.put("paymentList", "[\"WXMWEB\",\"ALIPAY\"]");
        order.put("status", "WAIT_BUYER_PAY");
        orders.put(order.get("orderId"), order);
        return answer(r, order);
    }

    private static Object queryOrder(StandInServer.Request r) throws Exception {
        Map<String, String> order = ownOrder(r);
        return order == null ? refused() : answer(r, order);
    }

    private static Object transactionData(StandInServer.Request r) throws Exception {
        Map<String, String> order = ownOrder(r);
        if (order == null) {
            return refused();
        }
        Map<String, String> data = new LinkedHashMap<>(order);
        if ("WXMWEB".equals(r.param("payType"))) {
            data.put("referer", StandInServer.BASE_URL);
            data.put("mwebUrl", StandInServer.BASE_URL + "xiaomi/mweb?orderId=" + order.get("orderId"));
        } else {
            data.put("schemeUrl", "out_trade_no=" + order.get("orderId") + "&total_fee=" + order.get("feeValue") + "&subject=" + order.get("productName"));
        }
        return answer(r, data);
    }

    /** The WeChat H5 page: it sends the player on to the WeChat app to pay the order. */
    private static StandInServer.Response mwebPage(StandInServer.Request r) {
        String wallet = "weixin://wap/pay?orderId=" + r.param("orderId");
        String html = "<html><body>Stand-in H5 payment, order " + r.param("orderId")
                + " <a id=\"pay\" href=\"" + wallet + "\">打开微信支付</a><script>location.href=\"" + wallet + "\";</script></body></html>";
        return new StandInServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Object uploadLog(StandInServer.Request r) {
        JsonArray list = JsonParser.parseString(r.bodyText()).getAsJsonObject().getAsJsonArray("logList");
        synchronized (logs) {
            for (JsonElement entry : list) {
                logs.add(entry.getAsJsonObject());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", 200);
        return answer;
    }

    /** The order of the request's orderId, if the signed-in user of the request owns it. */
    private static Map<String, String> ownOrder(StandInServer.Request r) throws Exception {
        Map<String, String> order = orders.get(String.valueOf(r.param("orderId")));
        return signedIn(r) && order != null && order.get("uid").equals(r.param("uid")) ? order : null;
    }

    private static boolean signedIn(StandInServer.Request r) throws Exception {
        String session = sessions.get(String.valueOf(r.param("uid")));
        return verified(r) && session != null && session.equals(r.param("session"));
    }

    private static boolean verified(StandInServer.Request r) throws Exception {
        String key = appKeys.get(String.valueOf(r.param("appId")));
        String body = r.bodyText().trim();
        int at = body.lastIndexOf("&sign=");
        if (key == null || at < 0) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return OssServer.hex(mac.doFinal(body.substring(0, at).getBytes(StandardCharsets.UTF_8))).equals(body.substring(at + 6));
    }

    private static JsonObject refused() {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", 401);
        answer.addProperty("msg", "not signed in, bad sign or no such order");
        return answer;
    }

    /** The order fields the client reads, with the request's nonce, encrypted for its app. */
    private static JsonObject answer(StandInServer.Request r, Map<String, String> fields) throws Exception {
        Map<String, String> data = new LinkedHashMap<>(fields);
        data.put("nonceStr", r.param("nonceStr"));
        byte[] key = MessageDigest.getInstance("MD5").digest(appKeys.get(r.param("appId")).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] sealed = cipher.doFinal(gson.toJson(data).getBytes(StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", 200);
        answer.addProperty("data", Base64.getUrlEncoder().encodeToString(sealed).replace('=', '.'));
        return answer;
    }
}
