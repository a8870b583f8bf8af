/*
 * Gateways and gift codes sit in static maps filled through setGateway and addGiftCode. A redeem
 * swaps the code's empty owner for the uidSign in one atomic replace, so only the first of two
 * concurrent redeems succeeds.
 */
package com.ys.standin;

import static com.ys.standin.StandInServer.fail;
import static com.ys.standin.StandInServer.ok;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the GM server that com.ys.gm talks to (GMApi), mounted under gm/: the gateway
 * answer of each app, and gift codes that each may be redeemed once. A redeem request carries
 * uidSign, key (the code) and sign = MD5(uidSign + key); a wrong sign is refused.
 */
public final class GmServer {

    public static final int SIGN_ERROR = 40001;
    public static final int PARAM_ERROR = 40002;
    public static final int NOT_FOUND = 40004;
    public static final int GIFT_USED = 40005;

    /** appId -> gateway answer */
    private static final Map<String, String> gateways = new ConcurrentHashMap<>();
    /** gift code -> the uidSign that redeemed it, "" while unused */
    private static final Map<String, String> gifts = new ConcurrentHashMap<>();

    private GmServer() {
    }

    static void register(StandInServer server) {
        server.route("gateway", r -> {
            if (r.param("version") == null || r.param("version").isEmpty()) {
                return fail(PARAM_ERROR, "version missing");
            }
            String gateway = gateways.get(String.valueOf(r.param("appId")));
            return gateway == null ? fail(NOT_FOUND, "no gateway for app " + r.param("appId")) : ok(gateway);
        });
        server.route("operation/gift/getGiftByKey", r -> {
            String uidSign = r.param("uidSign");
            String key = r.param("key");
            if (uidSign == null || key == null || !MixServer.md5(uidSign + key).equals(r.param("sign"))) {
                return fail(SIGN_ERROR, "sign error");
            }
            if (!gifts.containsKey(key)) {
                return fail(NOT_FOUND, "礼包码不存在");
            }
            return gifts.replace(key, "", uidSign) ? ok(null) : fail(GIFT_USED, "礼包码已被使用");
        });
    }

    public static void setGateway(String appId, String gateway) {
        StandInServer.get();
        gateways.put(appId, gateway);
    }

    public static void addGiftCode(String code) {
        StandInServer.get();
        gifts.put(code, "");
    }

    /** The uidSign that redeemed the code, "" while unused, null for an unknown code. */
    public static String redeemedBy(String code) {
        return gifts.get(code);
    }
}
