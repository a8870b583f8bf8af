/*
 * Splits a token string on a literal separator into a numeric uid and a session, which OrderApi's
 * signedForm reads from the signed-in account.
 */
package com.xiaomi.adc;

import java.util.regex.Pattern;

/**
 * The fields of a service token: the account id and the session the server opened for it,
 * joined by SdkConstants.fieldSeparator. Order requests carry both.
 */
final class TokenInfo {
    long uid;
    String session;

    /**
     * Returns null for a token that does not have both fields.
     */
    static TokenInfo parse(String token) {
        if (token == null) {
            return null;
        }
        // Quoting makes the separator match literally even if it holds regex characters. split
        // drops trailing empty parts, so a token that ends in the separator has one part and is
        // rejected. "42<sep>abc" gives uid 42 and session abc.
        String[] parts = token.split(Pattern.quote(SdkConstants.fieldSeparator));
        if (parts.length != 2) {
            return null;
        }
        TokenInfo info = new TokenInfo();
        try {
            // A uid that is not a decimal long, or is outside the long range, rejects the whole
            // token.
            info.uid = Long.parseLong(parts[0]);
        } catch (NumberFormatException e) {
            return null;
        }
        info.session = parts[1];
        return info;
    }
}
