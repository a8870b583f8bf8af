/*
 * Registers three user-center routes on a StandInServer, each behind BelvazaServer's signature and
 * token checks, which hand the handler the logged-in User. Bind and unbind keep the shared
 * thirdAccounts map in step with the account's thirdBindings; a bind first drops the account's
 * earlier binding of that platform. age and mask feed BelvazaServer's user answers.
 */
package com.ys.standin;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Stand-in for the belvaza account server's user-center routes: password change by SMS code and
 * third-party bind and unbind, on BelvazaServer's accounts (the real-name records, the logoff page
 * and the rest are BelvazaServer's own).
 */
public final class BelvazaAccountServer {
    public static final int THIRD_BOUND_ELSEWHERE = 51108;
    public static final int THIRD_NOT_BOUND = 51109;

    private BelvazaAccountServer() {
    }

    static void register(StandInServer server) {
        server.route("auth/user/resetPassword", BelvazaServer.signed(BelvazaServer.authed((r, user) -> {
            if (!user.regionNo.equals(r.param("regionNo")) || !user.phone.equals(r.param("phone"))
                    || !BelvazaServer.spendSmsCode(r.params, "password")) {
                return StandInServer.fail(BelvazaServer.BAD_SMS_CODE, "验证码错误");
            }
            user.password = r.param("newPassword");
            return StandInServer.ok(null);
        })));
        server.route("auth/user/third/bind", BelvazaServer.signed(BelvazaServer.authed((r, user) -> {
            BelvazaServer.User owner = BelvazaServer.thirdAccounts.get(r.param("platformType") + ":" + r.param("openId"));
            if (owner != null && owner != user) {
                return StandInServer.fail(THIRD_BOUND_ELSEWHERE, "该第三方账号已绑定其他账号");
            }
            unbind(user, r.param("platformType"), null);
            BelvazaServer.bind(user, r.param("platformType"), r.param("openId"), r.param("unionId"),
                    r.param("nickName"), r.param("headUrl"));
            return StandInServer.ok(null);
        })));
        server.route("auth/user/third/unbind", BelvazaServer.signed(BelvazaServer.authed((r, user) ->
                unbind(user, r.param("platformType"), r.param("openId"))
                        ? StandInServer.ok(null) : StandInServer.fail(THIRD_NOT_BOUND, "未绑定该第三方账号"))));
    }

    /** Removes the account's binding of the platform (of that openId, unless null); false when there was none. */
    private static boolean unbind(BelvazaServer.User user, String platformType, String openId) {
        for (Map<String, String> binding : user.thirdBindings) {
            if (binding.get("platformType").equals(platformType) && (openId == null || binding.get("openId").equals(openId))) {
                user.thirdBindings.remove(binding);
                BelvazaServer.thirdAccounts.remove(platformType + ":" + binding.get("openId"));
                return true;
            }
        }
        return false;
    }

    /** The age by the birth date on a real-name record's ID card number; 0 without a record. */
    static int age(String cardNo) {
        return cardNo == null ? 0 : Period.between(LocalDate.parse(cardNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE),
                LocalDate.now()).getYears();
    }

    /** The text with all but its first head and last tail characters starred, as the server shows personal data. */
    static String mask(String text, int head, int tail) {
        if (text == null || text.length() <= head + tail) {
            return text;
        }
        StringBuilder masked = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) {
            masked.append('*');
        }
        return masked.append(text.substring(text.length() - tail)).toString();
    }
}
