/*
 * register builds the single instance, adds its routes and creates the upload bucket. Every route
 * goes through checked, which finds the app's secret and compares both signatures. auth routes
 * also go through authorized, which finds the user by the token header. Login makes or reuses the
 * user keyed by channelId:channelUserId and gives it a fresh token. One ids counter numbers users,
 * orders, agreements and app-list plans, so their ids never repeat within a run. Tests change the
 * public fields directly, and reset brings back the defaults.
 */
package com.ys.standin;

import static com.ys.standin.StandInServer.fail;
import static com.ys.standin.StandInServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the mix server that com.ys.sdk talks to (YSMixRequestUtils): every endpoint the
 * SDK calls, answered with the envelope {errorCode, errorMsg, data} from the state kept here in
 * memory (apps and secrets, users and tokens, orders, bulletin, agreement updates, update info,
 * age tips, banned words, app-list plans, invite codes, media-attributed users, OAID
 * certificates). The request signature and the clientInfo header signature are checked on every
 * call, and auth/* calls need a token that pass/user/login issued (else 50011). Orders stay unpaid
 * until a test calls {@link #markPaid}. The log-style endpoints are kept in {@link #records}.
 */
public final class MixServer {

    /** The app of src/main/assets/belvaza_mix_environment_1.properties. */
    public static final String APP_ID = "10001";
    public static final String APP_SECRET = "standin-mix-secret";
    public static final String OSS_BUCKET = "ysmix-images";

    public static final int RELOGIN = 50011;
    public static final int SIGN_ERROR = 40001;
    public static final int PARAM_ERROR = 40002;
    public static final int NOT_FOUND = 40004;

    private static MixServer instance;

    /** One mix user, created on the first login of a channel user. */
    public static final class User {
        public final String id;
        public final String channelId;
        public final String channelUserId;
        public String nickName;
        public String headUrl;
        public final long createDate = System.currentTimeMillis();
        public boolean enableLogin = true;
        public boolean enablePay = true;
        public boolean inviteLimit;
        public String token;

        User(String id, String channelId, String channelUserId) {
            this.id = id;
            this.channelId = channelId;
            this.channelUserId = channelUserId;
        }
    }

    /** One order of auth/order/submit: the request's fields, its owner and whether it is paid. */
    public static final class Order {
        public final String orderNo;
        public final Map<String, String> params;
        public final String userId;
        public volatile boolean paid;

        Order(String orderNo, Map<String, String> params, String userId) {
            this.orderNo = orderNo;
            this.params = params;
            this.userId = userId;
        }
    }

    private final Map<String, String> apps = new ConcurrentHashMap<>();
    /** channelId:channelUserId -> user */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** path -> the parameters of each call, for the endpoints whose job is to log */
    private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /** {title, content} of the current bulletin, or null */
    public volatile Map<String, String> bulletin;
    /** {id, title, content} of the latest agreement update, or null */
    public volatile Map<String, Object> agreement;
    /** Entries of updateversion/getLatest, each with "type" noInstall or install */
    public final List<Map<String, Object>> updates = new CopyOnWriteArrayList<>();
    /** channelId -> age tip */
    public final Map<String, String> ageTips = new ConcurrentHashMap<>();
    public final Set<String> bannedWords = Collections.synchronizedSet(new LinkedHashSet<>());
    /** The app-list plan in force, or 0 for none */
    public volatile long appListPlanId;
    public final Set<String> inviteCodes = Collections.synchronizedSet(new LinkedHashSet<>());
    /** New users must bind an invite code before they may play */
    public volatile boolean inviteLimitForNewUsers;
    /** Mix user ids that came from an ad medium: their payments are called back */
    public final Set<String> mediaUsers = Collections.synchronizedSet(new LinkedHashSet<>());
    /** packageName -> OAID certificate (PEM) */
    public final Map<String, String> oaidCerts = new ConcurrentHashMap<>();

    private MixServer() {
        reset();
    }

    public static MixServer get() {
        StandInServer.get();
        return instance;
    }

    /** Back to the state the server starts with. */
    public void reset() {
        apps.clear();
        apps.put(APP_ID, APP_SECRET);
        users.clear();
        tokens.clear();
        orders.clear();
        records.clear();
        bulletin = null;
        agreement = null;
        updates.clear();
        ageTips.clear();
        ageTips.put("1", "本游戏适合12岁以上的玩家");
        bannedWords.clear();
        bannedWords.add("外挂");
        appListPlanId = 0;
        inviteCodes.clear();
        inviteLimitForNewUsers = false;
        mediaUsers.clear();
        oaidCerts.clear();
    }

    /** Publishes a new bulletin. */
    public void setBulletin(String title, String html) {
        Map<String, String> detail = new LinkedHashMap<>();
        detail.put("title", title);
        detail.put("content", html);
        bulletin = detail;
    }

    /** Publishes a newer agreement and returns its id. */
    public long publishAgreement(String title, String html) {
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("id", ids.incrementAndGet());
        update.put("title", title);
        update.put("content", html);
        agreement = update;
        return (Long) update.get("id");
    }

    /** Puts a new app-list plan in force and returns its id. */
    public long startAppListPlan() {
        appListPlanId = ids.incrementAndGet();
        return appListPlanId;
    }

    /** Every token issued so far stops working, as when the server ends the sessions. */
    public void expireTokens() {
        tokens.clear();
    }

    public void markPaid(String orderNo) {
        orders.get(orderNo).paid = true;
    }

    /** The parameters of each call to a log-style path (events, game data, agreement logs, ...). */
    public List<Map<String, String>> records(String path) {
        return records.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>());
    }

    public User user(String channelUserId) {
        for (User user : users.values()) {
            if (user.channelUserId.equals(channelUserId)) {
                return user;
            }
        }
        return null;
    }

    static void register(StandInServer server) {
        instance = new MixServer();
        instance.routes(server);
        OssServer.get().createBucket(OSS_BUCKET);
    }

    private interface AuthHandler {
        Object handle(StandInServer.Request request, User user) throws Exception;
    }

    private void routes(StandInServer server) {
        pass(server, "pass/user/login", this::login);
        pass(server, "pass/user/logout", r -> {
            User user = tokens.remove(r.headers.getOrDefault("token", ""));
            return ok(user == null ? null : user.id);
        });
        pass(server, "pass/game/activate/log/add", this::record);
        pass(server, "pass/game/client/log/add", this::record);
        auth(server, "auth/order/submit", this::submitOrder);
        server.routePrefix("auth/pay/", authorized((r, u) -> {
            if (r.path.endsWith("/sign")) {
                return ok(sign(common(r.params), apps.get(r.param("appId"))));
            }
            Order order = orders.get(String.valueOf(r.param("orderNo")));
            return ok(Collections.singletonMap("success", order != null && order.paid));
        }));
        auth(server, "auth/game/data/upload", (r, u) -> record(r));
        auth(server, "auth/applist/log/submit", (r, u) -> String.valueOf(appListPlanId).equals(r.param("planId"))
                ? record(r) : fail(PARAM_ERROR, "方案不存在"));
        auth(server, "auth/resource/add", (r, u) -> record(r));
        auth(server, "auth/game/agreement/log/add", (r, u) -> {
            JsonParser.parseString(r.param("log")).getAsJsonArray();
            return record(r);
        });
        auth(server, "auth/game/invitecode/bind", (r, u) -> {
            if (!inviteCodes.remove(String.valueOf(r.param("inviteCodeVal")))) {
                return fail(PARAM_ERROR, "邀请码无效");
            }
            u.inviteLimit = false;
            return ok(null);
        });
        pass(server, "pass/game/notice/getCurrent", r -> ok(bulletin));
        pass(server, "pass/game/updateversion/getLatest", r -> ok(updates));
        pass(server, "pass/game/agreementupdate/getLatest", r -> ok(agreement));
        pass(server, "pass/third/security/checkText", this::checkText);
        pass(server, "pass/oss/getAppUploadCfg", r -> {
            Map<String, String> config = OssServer.get().issueCredentials();
            config.put("endpoint", OssServer.ENDPOINT);
            config.put("bucket", OSS_BUCKET);
            config.put("dir", "app/" + r.param("appId"));
            config.put("host", OssServer.ENDPOINT + "/" + OSS_BUCKET);
            return ok(config);
        });
        pass(server, "pass/sys/time", r -> ok(System.currentTimeMillis()));
        pass(server, "pass/sys/oaidCert/get", r -> {
            String cert = oaidCerts.get(String.valueOf(r.param("packageName")));
            return cert == null ? fail(NOT_FOUND, "no certificate for " + r.param("packageName")) : ok(cert);
        });
        pass(server, "pass/game/channelext/getAgeTip", r -> ok(ageTips.get(String.valueOf(r.param("channelId")))));
        pass(server, "pass/applist/plan/getEffective", r -> ok(appListPlanId == 0 ? null
                : Collections.singletonMap("planId", appListPlanId)));
        pass(server, "pass/sys/health", r -> ok("UP"));
        pass(server, "sdk/api/check_media_callback", r -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("needCallback", mediaUsers.contains(r.param("mixUserId")) && "pay".equals(r.param("event")));
            result.put("amount", Integer.parseInt(r.param("amount")));
            return ok(result);
        });
    }

    private void pass(StandInServer server, String path, StandInServer.Handler handler) {
        server.route(path, checked(handler));
    }

    private void auth(StandInServer server, String path, AuthHandler handler) {
        server.route(path, authorized(handler));
    }

    /** auth/* calls: signed, and from a user whose token is still valid (else 50011). */
    private StandInServer.Handler authorized(AuthHandler handler) {
        return checked(r -> {
            User user = tokens.get(r.headers.getOrDefault("token", ""));
            return user == null ? fail(RELOGIN, "登录已失效，请重新登录") : handler.handle(r, user);
        });
    }

    /** Checks the app, the parameter signature and the clientInfo signature before the handler. */
    private StandInServer.Handler checked(StandInServer.Handler handler) {
        return r -> {
            String secret = apps.get(String.valueOf(r.param("appId")));
            if (secret == null) {
                return fail(PARAM_ERROR, "应用不存在");
            }
            String clientInfo = r.headers.getOrDefault("clientinfo", "");
            if (!sign(r.params, secret).equals(r.param("sign"))
                    || !md5(clientInfo + r.param("appId") + secret).equals(r.headers.get("clientinfosign"))) {
                return fail(SIGN_ERROR, "签名错误");
            }
            return handler.handle(r);
        };
    }

    /** The SDK's signature: non-empty parameters but sign, sorted, k=v joined by &, then &appSecret=. */
    static String sign(Map<String, String> params, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return md5(text.append("appSecret=").append(secret).toString());
    }

    static String md5(String text) {
        return BelvazaServer.hex("MD5", text);
    }

    /** The caller's own parameters: without the common ones (and the signature) that the SDK adds. */
    private static Map<String, String> common(Map<String, String> params) {
        Map<String, String> own = new LinkedHashMap<>(params);
        for (String key : new String[]{"appId", "timestamp", "nonce", "channelId", "sign"}) {
            own.remove(key);
        }
        return own;
    }

    private Object record(StandInServer.Request request) {
        records(request.path).add(common(request.params));
        return ok(null);
    }

    private Object login(StandInServer.Request request) {
        JsonObject payload;
        try {
            payload = JsonParser.parseString(String.valueOf(request.param("channelLoginRespInfo"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(PARAM_ERROR, "channelLoginRespInfo 不是 JSON");
        }
        JsonObject channelUser = payload.has("data") && payload.get("data").isJsonObject()
                ? payload.getAsJsonObject("data") : payload;
        String channelUserId = text(channelUser, "userId", text(channelUser, "id", null));
        if (channelUserId == null) {
            return fail(PARAM_ERROR, "渠道登录信息中没有用户id");
        }
        String channelId = request.param("channelId");
        boolean register = !users.containsKey(channelId + ":" + channelUserId);
        User user = users.computeIfAbsent(channelId + ":" + channelUserId,
                k -> new User(String.valueOf(ids.incrementAndGet()), channelId, channelUserId));
        user.inviteLimit |= register && inviteLimitForNewUsers;
        user.nickName = text(channelUser, "nickName", "玩家" + user.id);
        user.headUrl = text(channelUser, "headUrl", "");
        user.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.token, user);

        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.id);
        info.put("nickName", user.nickName);
        info.put("headUrl", user.headUrl);
        info.put("channelUserId", channelUserId);
        info.put("channelUserNickName", user.nickName);
        info.put("channelUserHeadUrl", user.headUrl);
        info.put("token", user.token);
        info.put("extraData", "");
        info.put("appid", request.param("appId"));
        info.put("enableLogin", user.enableLogin);
        info.put("enablePay", user.enablePay);
        info.put("enableNewRole", true);
        info.put("registerFlag", register);
        info.put("inviteLimit", user.inviteLimit);
        info.put("createDate", user.createDate);
        info.put("channelId", Integer.parseInt(channelId));
        return ok(info);
    }

    private Object submitOrder(StandInServer.Request request, User user) {
        Map<String, String> params = common(request.params);
        int totalFee;
        try {
            totalFee = Integer.parseInt(params.get("totalFee"));
        } catch (NumberFormatException e) {
            return fail(PARAM_ERROR, "totalFee 无效");
        }
        if (totalFee <= 0 || params.getOrDefault("prodId", "").isEmpty()) {
            return fail(PARAM_ERROR, "订单参数不全");
        }
        Order order = new Order("MO" + ids.incrementAndGet(), params, user.id);
        orders.put(order.orderNo, order);
        Map<String, Object> payReqInfo = new LinkedHashMap<>();
        payReqInfo.put("orderNo", order.orderNo);
        payReqInfo.put("totalFee", totalFee);
        payReqInfo.put("prodName", params.get("prodName"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderNo", order.orderNo);
        data.put("orderSign", md5(order.orderNo + totalFee + APP_SECRET));
        data.put("payReqInfo", payReqInfo);
        return ok(data);
    }

    private Object checkText(StandInServer.Request request) {
        String text = String.valueOf(request.param("text"));
        List<String> hits = new ArrayList<>();
        String masked = text;
        synchronized (bannedWords) {
            for (String word : bannedWords) {
                if (text.contains(word)) {
                    hits.add(word);
                    masked = masked.replace(word, "*".repeat(word.length()));
                }
            }
        }
        Map<String, String> result = new LinkedHashMap<>();
        result.put("result", hits.isEmpty() ? "0" : "1");
        result.put("respInfo", hits.isEmpty() ? "通过" : "含有违禁词: " + String.join(",", hits));
        result.put("extraData", masked);
        return ok(result);
    }

    private static String text(JsonObject json, String name, String fallback) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }
}
