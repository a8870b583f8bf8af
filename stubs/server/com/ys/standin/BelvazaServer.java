/*
 * All state lives in static maps and fields that tests read and change directly; reset, run by the
 * static block once every field above it is set, clears them and turns every global switch back
 * on, and moving that block above the fields would hit null maps. Routes are built by nesting
 * wrappers: signed runs clientSigned's header check first, then checks appId and the signature;
 * captcha spends a challenge unless offline; and authed finds the User by the token header, so
 * each handler sees only requests that passed every outer check. Every login answer comes from
 * login, which answers 51112 while mustChangeLoginWay is set and otherwise gives a tokenless
 * account a new token. SMS codes are keyed by regionNo:phone:operType and spendSmsCode removes one
 * only when the sent code matches, so each code works once. The environment asset is read by a
 * path relative to the working directory; when it is absent, class initialization fails with an
 * ExceptionInInitializerError around the IllegalStateException.
 */
package com.ys.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the belvaza account server. Every request must carry the signature the SDK makes
 * (MD5 of the sorted non-empty params joined as k=v&amp;... plus &amp;appSecret=secret) and the
 * clientInfoSign header (SHA-256 of clientInfo + appId + secret), with the app id and secret of
 * the SDK's environment asset. A token the server did not hand out, or one logged out, is answered
 * with 50011 (login expired). Answers are {errorCode, errorMsg, data}. Accounts are found by region
 * and phone and keep their password in plain text; the client sends it encoded (encode=true: the
 * first 8 hex digits of its SHA-256, upper case, then its Base64). The captcha (pass/geetest/init)
 * hands out challenges that one sms/send or password login each may spend, unless the captcha is
 * offline; the SMS codes sent are kept by phone and kind for tests and the start to read. Where
 * a phone takes no SMS, sms/send answers 51116 and the phone proves itself by an upstream SMS:
 * sms/get/mo hands out a code and the number to send it to, receiveSms is the carrier delivering
 * the player's SMS, sms/query/mo reports it, and the code then serves as the SMS code.
 */
public final class BelvazaServer {
    public static final int LOGIN_EXPIRED = 50011;
    public static final int CHANGE_LOGIN_WAY = 51112;
    public static final int BAD_SIGNATURE = 40001;
    public static final int BAD_CAPTCHA = 40003;
    public static final int BAD_SMS_CODE = 51101;
    public static final int PHONE_REGISTERED = 51102;
    public static final int PHONE_NOT_REGISTERED = 51103;
    public static final int BAD_PASSWORD = 51104;
    public static final int BAD_INVITE_CODE = 51105;
    public static final int BAD_ID_CARD = 51106;
    public static final int REAL_NAME_DONE = 51107;
    public static final int UPSTREAM_SMS_NEEDED = 51116;
    /** The number that upstream SMS are sent to. */
    public static final String MO_SMS_NUMBER = "1069012345";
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
    /** The region list: regionNo -> name, in the order the app shows them. */
    public static final Map<String, String> regions = Collections.synchronizedMap(new LinkedHashMap<>());
    /** SMS codes sent and not yet used, by regionNo:phone:operType. */
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    private static final Map<String, String> lastSmsCodes = new ConcurrentHashMap<>();
    /** Captcha challenges handed out and not yet spent, with the captcha user id of each. */
    private static final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** The paths whose request spent a solved captcha, in order. */
    public static final List<String> captchasPassed = new CopyOnWriteArrayList<>();
    /** When set, the captcha answers offline and no request needs it. */
    public static volatile boolean captchaOffline;
    /** Orders as submitted, by the order id the server handed out; paid only by BelvazaPayServer.markPaid. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** The user who submitted each order, by its order id. */
    private static final Map<String, User> orderUsers = new ConcurrentHashMap<>();
    private static final AtomicLong lastOrderId = new AtomicLong(500000);
    /** Feedback as received, one map of params per submit. */
    public static final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    /** Game events (gameBegin/gameEnd) as received, one map of params per event. */
    public static final List<Map<String, String>> gameEvents = new CopyOnWriteArrayList<>();
    /** Anti-addiction rules: realNameStatus and indulgeTimeStatus are "on" or "off". */
    public static volatile String realNameStatus = "off";
    public static volatile String indulgeTimeStatus = "off";
    /** Invite codes not yet used; each one lifts one account's invite limit. */
    public static final Set<String> inviteCodes = ConcurrentHashMap.newKeySet();
    /** The current notice: status, startDate, endDate, popType, title, content, linkOpenMode; empty for none. */
    public static final Map<String, Object> notice = new ConcurrentHashMap<>();
    /** Upstream SMS sessions by regionNo:phone:operType: authCode, destNumber, and received once the SMS came. */
    private static final Map<String, Map<String, String>> moSms = new ConcurrentHashMap<>();

    /** One account; tests set the flags the login flow branches on. */
    public static final class User {
        public final long userId = lastUserId.incrementAndGet();
        public String regionNo;
        /** The phone, or null for a guest that has bound none. */
        public String phone;
        /** The password in plain text, or null for an account that has none. */
        public String password;
        public String token;
        /** The third-party sign-ins bound to the account: platformType, openId, unionId, nickName, headUrl. */
        public final List<Map<String, String>> thirdBindings = new CopyOnWriteArrayList<>();
        public boolean adult = true;
        public boolean guest;
        public boolean inviteLimit;
        public boolean securityValid;
        public String realNameValidResult = "succ";
        /** dealStatus of a pending logoff application, or null for none. */
        public String logoffDealStatus;
        /** The name and ID card number of the real-name record, once submitted. */
        public String realName;
        public String cardNo;
        /** When set, the phone takes no SMS: sms/send answers 51116 and an upstream SMS must be sent. */
        public boolean upstreamSmsOnly;
        /** When set, logins are answered 51112 (the account must change its login way) until an SMS-code login. */
        public boolean mustChangeLoginWay;
        /** Play time left today in ms for a minor; -1 for no limit. */
        public long remainingTime = -1;

        User(String regionNo, String phone) {
            this.regionNo = regionNo;
            this.phone = phone;
        }
    }

    static {
        reset();
    }

    private BelvazaServer() {
    }

    static void register(StandInServer server) {
        server.route("pass/user/loginByToken", signed(r -> login(usersByToken.get(r.param("token")))));
        server.route("pass/region/list", signed(r -> StandInServer.ok(regionList())));
        server.route("pass/geetest/init", signed(r -> captchaInit()));
        server.route("pass/sms/send", signed(captcha(BelvazaServer::sendSms)));
        server.route("pass/user/login", signed(captcha(r -> {
            User user = user(r.param("regionNo"), r.param("username"));
            String password = password(r, "password");
            return user == null || user.password == null || !user.password.equals(password)
                    ? StandInServer.fail(BAD_PASSWORD, "账号或密码错误") : login(user);
        })));
        server.route("pass/user/loginBySms", signed(r -> {
            if (!spendSmsCode(r.params, "login")) {
                return StandInServer.fail(BAD_SMS_CODE, "验证码错误");
            }
            User user = user(r.param("regionNo"), r.param("phone"));
            if (user != null) {
                // The code proves the phone: the account has changed its login way.
                user.mustChangeLoginWay = false;
            }
            return login(user != null ? user : addUser(r.param("regionNo"), r.param("phone"), null));
        }));
        server.route("pass/user/registerBySms", signed(r -> {
            if (user(r.param("regionNo"), r.param("phone")) != null) {
                return StandInServer.fail(PHONE_REGISTERED, "该手机号已注册");
            }
            return spendSmsCode(r.params, "regist")
                    ? login(addUser(r.param("regionNo"), r.param("phone"), password(r, "password")))
                    : StandInServer.fail(BAD_SMS_CODE, "验证码错误");
        }));
        server.route("pass/user/resetPassword", signed(r -> {
            User user = user(r.param("regionNo"), r.param("phone"));
            if (user == null) {
                return StandInServer.fail(PHONE_NOT_REGISTERED, "该手机号未注册");
            }
            if (!spendSmsCode(r.params, "password")) {
                return StandInServer.fail(BAD_SMS_CODE, "验证码错误");
            }
            user.password = password(r, "newPassword");
            return StandInServer.ok(null);
        }));
        // The bind code is checked here and spent by the bind itself.
        server.route("pass/user/getThirdBindInfo", signed(r -> {
            String code = smsCodes.get(smsKey(r.params, "bind"));
            if (code == null || !code.equals(r.param("authCode"))) {
                return StandInServer.fail(BAD_SMS_CODE, "验证码错误");
            }
            User user = user(r.param("regionNo"), r.param("phone"));
            return StandInServer.ok(Collections.singletonMap("thirdBindInfo",
                    user == null ? Collections.emptyList() : user.thirdBindings));
        }));
        // A JSON body without the request signature; the clientInfo header is still signed.
        server.route("pass/user/loginByThirdWithBindPhone", clientSigned(r -> {
            Map<String, String> body = new Gson().fromJson(r.bodyText(), new TypeToken<Map<String, String>>() { }.getType());
            if (!spendSmsCode(body, "bind")) {
                return StandInServer.fail(BAD_SMS_CODE, "验证码错误");
            }
            User user = user(body.get("regionNo"), body.get("phone"));
            user = user != null ? user : addUser(body.get("regionNo"), body.get("phone"), null);
            bind(user, body.get("platformType"), body.get("openId"), body.get("unionId"), body.get("nickName"), body.get("headUrl"));
            return login(user);
        }));
        server.route("auth/user/logout", signed(authed((r, user) -> {
            usersByToken.remove(user.token);
            user.token = null;
            return StandInServer.ok(null);
        })));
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
            orderUsers.put(orderId, user);
            return StandInServer.ok(orderId);
        })));
        registerGates(server);
        server.root().routePrefix("agreement/", r -> new StandInServer.Response(200, "text/html; charset=utf-8",
                ("<html><body><h3>" + r.path + "</h3><p>协议正文</p></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /** The routes of the gates after a login: invite code, guest bind, logoff, real name, security check, notice. */
    private static void registerGates(StandInServer server) {
        server.route("auth/game/invitecode/bind", signed(authed((r, user) -> {
            if (!inviteCodes.remove(String.valueOf(r.param("inviteCodeVal")))) {
                return StandInServer.fail(BAD_INVITE_CODE, "邀请码无效");
            }
            user.inviteLimit = false;
            return StandInServer.ok(null);
        })));
        server.route("pass/user/isPhoneExist", signed(r -> StandInServer.ok(user(r.param("regionNo"), r.param("phone")) != null)));
        // A guest's account takes the phone (proved by a bind code) and the password.
        server.route("auth/user/bindAccount", signed(authed((r, user) -> {
            if (user(r.param("regionNo"), r.param("phone")) != null) {
                return StandInServer.fail(PHONE_REGISTERED, "该手机号已注册");
            }
            if (!spendSmsCode(r.params, "bind")) {
                return StandInServer.fail(BAD_SMS_CODE, "验证码错误");
            }
            user.regionNo = r.param("regionNo");
            user.phone = r.param("phone");
            user.password = password(r, "password");
            user.guest = false;
            usersByPhone.put(user.regionNo + ":" + user.phone, user);
            return StandInServer.ok(null);
        })));
        server.route("pass/basedata/list", signed(r -> StandInServer.ok(Collections.singletonMap("logoffUrl",
                Collections.singletonMap("value", StandInServer.BELVAZA_URL + "h5/logoff")))));
        // The page a player withdraws the logoff application on, for the account of gameToken.
        server.route("h5/logoff", r -> {
            User user = usersByToken.get(String.valueOf(r.param("gameToken")));
            if (user != null) {
                user.logoffDealStatus = null;
            }
            return new StandInServer.Response(200, "text/html; charset=utf-8", ("<html><body><p>"
                    + (user == null ? "登录已失效" : "注销申请已撤销") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        server.route("auth/user/realname/submit", signed(captcha(authed(BelvazaServer::submitRealName))));
        server.route("auth/user/security/valid", signed(authed((r, user) -> {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("regionNo", user.regionNo);
            params.put("phone", user.phone);
            params.put("authCode", r.param("authCode"));
            return spendSmsCode(params, "other") ? StandInServer.ok(null) : StandInServer.fail(BAD_SMS_CODE, "验证码错误");
        })));
        server.route("pass/sms/get/mo", signed(r -> {
            Map<String, String> session = new ConcurrentHashMap<>();
            session.put("authCode", String.format("%06d", new SecureRandom().nextInt(1000000)));
            session.put("destNumber", MO_SMS_NUMBER);
            moSms.put(smsKey(r.params, r.param("operType")), session);
            return StandInServer.ok(session);
        }));
        server.route("pass/sms/query/mo", signed(r -> {
            Map<String, String> session = moSms.get(smsKey(r.params, r.param("operType")));
            boolean received = session != null && session.containsKey("received") && session.get("authCode").equals(r.param("code"));
            return StandInServer.ok(Collections.singletonMap("hasSmsCode", received));
        }));
        server.route("pass/game/notice/getCurrent", signed(r -> StandInServer.ok(notice.isEmpty() ? null : notice)));
    }

    /**
     * The carrier delivers an upstream SMS from the phone: when it carries the code of an upstream
     * session of the phone and goes to its number, the session is received and its code becomes
     * the phone's SMS code for the session's kind. Returns whether it matched.
     */
    public static boolean receiveSms(String phone, String destNumber, String body) {
        for (Map.Entry<String, Map<String, String>> entry : moSms.entrySet()) {
            Map<String, String> session = entry.getValue();
            if (entry.getKey().split(":")[1].equals(phone) && session.get("destNumber").equals(destNumber)
                    && session.get("authCode").equals(body.trim())) {
                session.put("received", "true");
                smsCodes.put(entry.getKey(), session.get("authCode"));
                return true;
            }
        }
        return false;
    }

    /** Shows a notice from now for a day: popType beforeLogin or afterLogin, links opened in the app. */
    public static void notice(String popType, String title, String content) {
        notice.put("status", "on");
        notice.put("startDate", System.currentTimeMillis() - 60000);
        notice.put("endDate", System.currentTimeMillis() + 24 * 3600 * 1000L);
        notice.put("popType", popType);
        notice.put("title", title);
        notice.put("content", content);
        notice.put("linkOpenMode", "inapp");
    }

    /**
     * Checks the ID card number (18 characters, GB 11643 check digit, a real birth date) and keeps
     * the record; the age on the card decides adult. An account already verified is answered 51107
     * with its state.
     */
    private static Object submitRealName(StandInServer.Request r, User user) {
        Map<String, Boolean> state = new LinkedHashMap<>();
        if ("succ".equals(user.realNameValidResult)) {
            state.put("adult", user.adult);
            return StandInServer.envelope(REAL_NAME_DONE, "已完成实名认证", state);
        }
        String cardNo = String.valueOf(r.param("cardNo")).toUpperCase();
        LocalDate birth;
        try {
            if (isEmpty(r.param("realName")) || !cardNo.matches("\\d{17}[\\dX]") || cardNo.charAt(17) != checkDigit(cardNo)) {
                throw new IllegalArgumentException(cardNo);
            }
            birth = LocalDate.parse(cardNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return StandInServer.fail(BAD_ID_CARD, "身份证号码有误");
        }
        user.realName = r.param("realName");
        user.cardNo = cardNo;
        user.realNameValidResult = "succ";
        user.adult = !birth.plusYears(18).isAfter(LocalDate.now());
        state.put("adult", user.adult);
        return StandInServer.ok(state);
    }

    /** The GB 11643 check character of the first 17 digits. */
    static char checkDigit(String cardNo) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (cardNo.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11);
    }

    /** Adds a guest account: no phone until it binds one, a fresh token. */
    public static User addGuest() {
        User user = addUser(null, null, null);
        user.guest = true;
        return user;
    }

    /** Adds an account in region 86 with a fresh token, as if it had registered and logged in before. */
    public static User addUser(String phone) {
        return addUser("86", phone, null);
    }

    /** Adds an account with its password (null for none) and a fresh token. */
    public static User addUser(String regionNo, String phone, String password) {
        User user = new User(regionNo, phone);
        user.password = password;
        user.token = "tk" + user.userId;
        if (phone != null) {
            usersByPhone.put(regionNo + ":" + phone, user);
        }
        usersByToken.put(user.token, user);
        return user;
    }

    /** Binds a third-party sign-in (platformType weixin or qq) to the account. */
    public static void bind(User user, String platformType, String openId, String unionId, String nickName, String headUrl) {
        Map<String, String> binding = new LinkedHashMap<>();
        binding.put("platformType", platformType);
        binding.put("openId", openId);
        binding.put("unionId", unionId);
        binding.put("nickName", nickName);
        binding.put("headUrl", headUrl);
        user.thirdBindings.add(binding);
        thirdAccounts.put(platformType + ":" + openId, user);
    }

    /** The account of the phone in region 86, or null. */
    public static User user(String phone) {
        return user("86", phone);
    }

    public static User user(String regionNo, String phone) {
        return usersByPhone.get(regionNo + ":" + phone);
    }

    /** The last SMS code sent to the phone, or null. */
    public static String smsCode(String phone) {
        return lastSmsCodes.get(phone);
    }

    /** Ends every session, as when the server expires the tokens: each later auth call gets 50011. */
    public static void expireTokens() {
        usersByToken.clear();
        for (User user : usersByPhone.values()) {
            user.token = null;
        }
    }

    public static void reset() {
        usersByToken.clear();
        usersByPhone.clear();
        feedbacks.clear();
        gameEvents.clear();
        orders.clear();
        orderUsers.clear();
        thirdAccounts.clear();
        smsCodes.clear();
        lastSmsCodes.clear();
        captchas.clear();
        captchasPassed.clear();
        captchaOffline = false;
        inviteCodes.clear();
        notice.clear();
        moSms.clear();
        regions.clear();
        regions.put("86", "中国大陆");
        regions.put("852", "中国香港");
        regions.put("853", "中国澳门");
        regions.put("886", "中国台湾");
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

    interface AuthedHandler {
        Object handle(StandInServer.Request request, User user) throws Exception;
    }

    static StandInServer.Handler signed(StandInServer.Handler handler) {
        return clientSigned(r -> {
            if (!env.getProperty("BELVAZA_SDK_APPID").equals(r.param("appId")) || !sign(r.params).equals(r.param("signature"))) {
                return StandInServer.fail(BAD_SIGNATURE, "签名错误");
            }
            return handler.handle(r);
        });
    }

    /** Checks the clientInfoSign header only. */
    private static StandInServer.Handler clientSigned(StandInServer.Handler handler) {
        return r -> {
            String clientInfo = r.headers.getOrDefault("clientinfo", "");
            if (!hex("SHA-256", clientInfo + env.getProperty("BELVAZA_SDK_APPID") + appSecret()).equals(r.headers.get("clientinfosign"))) {
                return StandInServer.fail(BAD_SIGNATURE, "签名错误");
            }
            return handler.handle(r);
        };
    }

    /** Lets the request through when it spends a challenge the captcha handed out and solved, or the captcha is offline. */
    private static StandInServer.Handler captcha(StandInServer.Handler handler) {
        return r -> {
            String challenge = r.param("challenge");
            if (!captchaOffline) {
                if (challenge == null || r.param("geetestUserId") == null || !r.param("geetestUserId").equals(captchas.remove(challenge))
                        || isEmpty(r.param("validate")) || isEmpty(r.param("seccode"))) {
                    return StandInServer.fail(BAD_CAPTCHA, "请完成安全验证");
                }
                captchasPassed.add(r.path);
            }
            return handler.handle(r);
        };
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    static StandInServer.Handler authed(AuthedHandler handler) {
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

    private static Object captchaInit() {
        String challenge = UUID.randomUUID().toString().replace("-", "");
        String captchaUserId = "gt-" + challenge.substring(0, 12);
        captchas.put(challenge, captchaUserId);
        JsonObject data = new JsonObject();
        data.addProperty("captchaId", "standin-captcha");
        data.addProperty("challenge", challenge);
        data.addProperty("success", "true");
        data.addProperty("offline", captchaOffline);
        data.addProperty("geetestUserId", captchaUserId);
        return StandInServer.ok(data);
    }

    /** Sends a code for regist (to a new phone), password (to an account's phone), login, bind or other. */
    private static Object sendSms(StandInServer.Request r) {
        User user = user(r.param("regionNo"), r.param("phone"));
        boolean registered = user != null;
        if ("regist".equals(r.param("operType")) && registered) {
            return StandInServer.fail(PHONE_REGISTERED, "该手机号已注册");
        }
        if ("password".equals(r.param("operType")) && !registered) {
            return StandInServer.fail(PHONE_NOT_REGISTERED, "该手机号未注册");
        }
        if (registered && user.upstreamSmsOnly) {
            return StandInServer.fail(UPSTREAM_SMS_NEEDED, "请发送上行短信完成验证");
        }
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        smsCodes.put(smsKey(r.params, r.param("operType")), code);
        lastSmsCodes.put(r.param("phone"), code);
        return StandInServer.ok(null);
    }

    private static String smsKey(Map<String, String> params, String operType) {
        return params.get("regionNo") + ":" + params.get("phone") + ":" + operType;
    }

    /** True when authCode is the code last sent to the phone for the kind; the code is then used up. */
    static boolean spendSmsCode(Map<String, String> params, String operType) {
        String code = params.get("authCode");
        return code != null && smsCodes.remove(smsKey(params, operType), code);
    }

    /** The password param in plain text: decoded when encode=true, null when the encoding does not check. */
    private static String password(StandInServer.Request r, String name) {
        String value = r.param(name);
        if (value == null || !"true".equals(r.param("encode"))) {
            return value;
        }
        try {
            String plain = new String(Base64.getDecoder().decode(value.substring(8)), StandardCharsets.UTF_8);
            return hex("SHA-256", plain).substring(0, 8).toUpperCase().equals(value.substring(0, 8)) ? plain : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<Map<String, String>> regionList() {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (regions) {
            for (Map.Entry<String, String> region : regions.entrySet()) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("regionNo", region.getKey());
                item.put("nameZhCn", region.getValue());
                list.add(item);
            }
        }
        return list;
    }

    private static Object loginByPhoneValid(StandInServer.Request r) {
        String accessToken = r.param("accessToken");
        if (accessToken == null || !accessToken.startsWith(ONE_KEY_TOKEN_PREFIX)) {
            return StandInServer.fail(40002, "本机号码校验失败");
        }
        String phone = accessToken.substring(ONE_KEY_TOKEN_PREFIX.length());
        User user = user(phone);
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
            JsonObject link = new JsonObject();
            link.addProperty("text", "了解详情");
            link.addProperty("url", StandInServer.BASE_URL + "agreement/change-login-way");
            tips.add("link", link);
            JsonObject color = new JsonObject();
            color.addProperty("color", "#FF5A00");
            color.addProperty("start", 2);
            color.addProperty("end", 7);
            JsonArray colors = new JsonArray();
            colors.add(color);
            tips.add("colorRender", colors);
            return StandInServer.envelope(CHANGE_LOGIN_WAY, "请更换登录方式", tips);
        }
        if (user.token == null) {
            user.token = "tk" + user.userId + "-" + System.nanoTime();
            usersByToken.put(user.token, user);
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
        data.addProperty("regionNo", user.regionNo);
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
        data.addProperty("age", BelvazaAccountServer.age(user.cardNo));
        data.addProperty("tipForLoginLimit", "您今日的游戏时长已用完");
        data.addProperty("tipForRemainTime", "您今日的游戏时长即将用完");
        data.addProperty("tipForKickOffline", "您今日的游戏时长已用完，即将下线");
        data.addProperty("totalRecharge", totalRecharge(user));
        return data;
    }

    /** The sum of the totalFee of the user's orders that BelvazaPayServer.markPaid marked paid. */
    private static long totalRecharge(User user) {
        long total = 0;
        for (Map.Entry<String, User> order : orderUsers.entrySet()) {
            if (order.getValue().userId == user.userId && BelvazaPayServer.isPaid(order.getKey())) {
                total += Long.parseLong(orders.get(order.getKey()).get("totalFee"));
            }
        }
        return total;
    }

    private static JsonObject userDetail(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("adult", user.adult);
        data.addProperty("regionNo", user.regionNo);
        data.addProperty("phone", user.phone);
        data.addProperty("guest", user.guest);
        data.addProperty("realNameValidResult", user.realNameValidResult);
        data.addProperty("totalRecharge", totalRecharge(user));
        data.addProperty("nickName", "玩家" + user.userId);
        data.addProperty("name", BelvazaAccountServer.mask(user.realName, 1, 0));
        data.addProperty("cardNo", BelvazaAccountServer.mask(user.cardNo, 3, 4));
        data.add("thirdBindInfo", new Gson().toJsonTree(user.thirdBindings));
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

    /** The text's digest by the algorithm (MD5, SHA-256), in lower-case hex. */
    static String hex(String algorithm, String text) {
        try {
            return OssServer.hex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
