package com.ys.standin;

import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the belvaza account server. Every request must carry the signature the SDK makes
 * (MD5 of the sorted non-empty params joined as k=v&amp;... plus &amp;appSecret=secret) and the
 * clientInfoSign header (SHA-256 of clientInfo + appId + secret), with the app id and secret of
 * the SDK's environment asset. A token the server did not hand out, or one logged out, is answered
 * with 50011 (login expired). Answers are {errorCode, errorMsg, data}.
 */
public final class BelvazaServer {
    public static final int LOGIN_EXPIRED = 50011;
    public static final int CHANGE_LOGIN_WAY = 51112;
    public static final int BAD_SIGNATURE = 40001;
    /** The token the one-key login stand-in hands out names the phone after this prefix. */
    private static final String ONE_KEY_TOKEN_PREFIX = "standin-phone-";

    private static final Properties env = loadEnvironment();
    private static final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private static final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    private static final AtomicLong lastUserId = new AtomicLong(100000);
    /** The global config's switches (login ways, feedback, pay channels); all on after reset. */
    public static final Map<String, Boolean> globalConfig = new ConcurrentHashMap<>();
    /** Accounts that a third-party sign-in is bound to, by platformType:openId. */
    public static final Map<String, User> thirdAccounts = new ConcurrentHashMap<>();
    /** Orders as submitted, by the order id the server handed out; none is ever paid here. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static final AtomicLong lastOrderId = new AtomicLong(500000);
    /** Feedback as received, one map of params per submit. */
    public static final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    /** Game events (gameBegin/gameEnd) as received, one map of params per event. */
    public static final List<Map<String, String>> gameEvents = new CopyOnWriteArrayList<>();
    /** Anti-addiction rules: realNameStatus and indulgeTimeStatus are "on" or "off". */
    public static volatile String realNameStatus = "off";
    public static volatile String indulgeTimeStatus = "off";

    /** One account; tests set the flags the login flow branches on. */
    public static final class User {
        public final long userId = lastUserId.incrementAndGet();
        public final String phone;
        public String token;
        public boolean adult = true;
        public boolean guest;
        public boolean inviteLimit;
        public boolean securityValid;
        public String realNameValidResult = "succ";
        /** dealStatus of a pending logoff application, or null for none. */
        public String logoffDealStatus;
        /** When set, logins are answered 51112: the account must change its login way. */
        public boolean mustChangeLoginWay;
        /** Play time left today in ms for a minor; -1 for no limit. */
        public long remainingTime = -1;

        User(String phone) {
            this.phone = phone;
        }
    }

    static {
        switchGlobalConfigOn();
    }

    private BelvazaServer() {
    }

    static void register(StandInServer server) {
        server.route("pass/user/loginByToken", signed(r -> login(usersByToken.get(r.param("token")))));
        server.route("pass/user/loginByPhoneValid", signed(BelvazaServer::loginByPhoneValid));
        server.route("pass/syscfg/getIndulgeLimitCfgInfo", signed(r -> StandInServer.ok(indulgeConfig())));
        server.route("auth/user/getInfo", signed(authed((r, user) -> StandInServer.ok(userDetail(user)))));
        server.route("auth/game/feedback/submit", signed(authed((r, user) -> {
            feedbacks.add(r.params);
            return StandInServer.ok(null);
        })));
        server.route("auth/game/event/add", signed(authed((r, user) -> {
            gameEvents.add(r.params);
            return StandInServer.ok(null);
        })));
        // No data (and no error) when the sign-in is bound to no account: the app then asks for a phone.
        server.route("pass/user/loginByThird", signed(r -> {
            User user = thirdAccounts.get(r.param("platformType") + ":" + r.param("openId"));
            return user == null ? StandInServer.ok(null) : login(user);
        }));
        server.route("pass/syscfg/getGlobalCfgInfo", signed(r -> StandInServer.ok(globalConfig)));
        server.route("auth/user/indulge/getInfo", signed(authed((r, user) -> StandInServer.ok(antiAddictionInfo(user)))));
        server.route("auth/order/submit", signed(authed((r, user) -> {
            String orderId = "BZ" + lastOrderId.incrementAndGet();
            orders.put(orderId, r.params);
            return StandInServer.ok(orderId);
        })));
        server.root().routePrefix("agreement/", r -> new StandInServer.Response(200, "text/html; charset=utf-8",
                ("<html><body><h3>" + r.path + "</h3><p>协议正文</p></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /** Adds an account with a fresh token, as if it had registered and logged in before. */
    public static User addUser(String phone) {
        User user = new User(phone);
        user.token = "tk" + user.userId;
        usersByPhone.put(phone, user);
        usersByToken.put(user.token, user);
        return user;
    }

    public static void reset() {
        usersByToken.clear();
        usersByPhone.clear();
        feedbacks.clear();
        gameEvents.clear();
        orders.clear();
        thirdAccounts.clear();
        switchGlobalConfigOn();
        realNameStatus = "off";
        indulgeTimeStatus = "off";
    }

    private static void switchGlobalConfigOn() {
        for (String key : new String[] {"enableFeedback", "enableQqLogin", "enableWeixinLogin", "enableAliPay",
                "enableWeixinPay", "enableAliQrCodePay", "enableWeixinQrCodePay", "enableJalvetixPay"}) {
            globalConfig.put(key, true);
        }
    }

    public static String appSecret() {
        return env.getProperty("BELVAZA_SDK_APP_SECRET");
    }

    private interface AuthedHandler {
        Object handle(StandInServer.Request request, User user) throws Exception;
    }

    private static StandInServer.Handler signed(StandInServer.Handler handler) {
        return r -> {
            String appId = env.getProperty("BELVAZA_SDK_APPID");
            String clientInfo = r.headers.getOrDefault("clientinfo", "");
            boolean headerOk = hex("SHA-256", clientInfo + appId + appSecret()).equals(r.headers.get("clientinfosign"));
            if (!appId.equals(r.param("appId")) || !headerOk || !sign(r.params).equals(r.param("signature"))) {
                return StandInServer.fail(BAD_SIGNATURE, "签名错误");
            }
            return handler.handle(r);
        };
    }

    private static StandInServer.Handler authed(AuthedHandler handler) {
        return r -> {
            User user = usersByToken.get(r.headers.getOrDefault("token", ""));
            return user == null ? StandInServer.fail(LOGIN_EXPIRED, "登录已失效，请重新登录") : handler.handle(r, user);
        };
    }

    /** The signature over every non-empty param but signature and signType. */
    static String sign(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (value == null || value.isEmpty() || key.equalsIgnoreCase("signature") || key.equalsIgnoreCase("signType")) {
                continue;
            }
            query.append(query.length() == 0 ? "" : "&").append(key).append('=').append(value);
        }
        return hex("MD5", query + "&appSecret=" + appSecret());
    }

    private static Object loginByPhoneValid(StandInServer.Request r) {
        String accessToken = r.param("accessToken");
        if (accessToken == null || !accessToken.startsWith(ONE_KEY_TOKEN_PREFIX)) {
            return StandInServer.fail(40002, "本机号码校验失败");
        }
        String phone = accessToken.substring(ONE_KEY_TOKEN_PREFIX.length());
        User user = usersByPhone.get(phone);
        return login(user != null ? user : addUser(phone));
    }

    private static JsonObject login(User user) {
        if (user == null) {
            return StandInServer.fail(LOGIN_EXPIRED, "登录已失效，请重新登录");
        }
        if (user.mustChangeLoginWay) {
            JsonObject tips = new JsonObject();
            tips.addProperty("title", "请更换登录方式");
            tips.addProperty("content", "该账号需绑定手机号后登录");
            return StandInServer.envelope(CHANGE_LOGIN_WAY, "请更换登录方式", tips);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", user.userId);
        data.addProperty("phone", user.phone);
        data.addProperty("nickName", "玩家" + user.userId);
        data.addProperty("token", user.token);
        data.addProperty("realNameValid", "succ".equals(user.realNameValidResult));
        data.addProperty("inviteLimit", user.inviteLimit);
        data.addProperty("realNameValidResult", user.realNameValidResult);
        data.addProperty("adult", user.adult);
        data.addProperty("securityValid", user.securityValid);
        data.addProperty("regionNo", "86");
        data.addProperty("guest", user.guest);
        if (user.logoffDealStatus != null) {
            JsonObject logoff = new JsonObject();
            logoff.addProperty("dealStatus", user.logoffDealStatus);
            logoff.addProperty("logoffRemainTime", 7L * 24 * 3600 * 1000);
            data.add("logoffApply", logoff);
        }
        return StandInServer.ok(data);
    }

    private static JsonObject indulgeConfig() {
        JsonObject data = new JsonObject();
        data.addProperty("realNameStatus", realNameStatus);
        data.addProperty("realNameTip", "根据国家规定，游戏用户需要进行实名认证");
        data.addProperty("indulgeTimeStatus", indulgeTimeStatus);
        data.addProperty("guestIndulgeTimeLimit", 60);
        data.addProperty("juvenileIndulgeTimeLimitWithHoliday", 180);
        data.addProperty("juvenileIndulgeTimeLimitWithoutHoliday", 90);
        data.addProperty("juvenileCurfewStartTime", "22:00");
        data.addProperty("juvenileCurfewEndTime", "08:00");
        return data;
    }

    private static JsonObject antiAddictionInfo(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("remainingTime", user.remainingTime);
        data.addProperty("adult", user.adult);
        data.addProperty("realNameValidResult", user.realNameValidResult);
        data.addProperty("tipForLoginLimit", "您今日的游戏时长已用完");
        data.addProperty("tipForRemainTime", "您今日的游戏时长即将用完");
        data.addProperty("tipForKickOffline", "您今日的游戏时长已用完，即将下线");
        data.addProperty("totalRecharge", 0L);
        return data;
    }

    private static JsonObject userDetail(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("adult", user.adult);
        data.addProperty("regionNo", "86");
        data.addProperty("phone", user.phone);
        data.addProperty("guest", user.guest);
        data.addProperty("realNameValidResult", user.realNameValidResult);
        data.addProperty("totalRecharge", 0L);
        data.addProperty("nickName", "玩家" + user.userId);
        return data;
    }

    private static Properties loadEnvironment() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/belvaza_sdk_environment_1.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("belvaza environment asset missing", e);
        }
        return properties;
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
