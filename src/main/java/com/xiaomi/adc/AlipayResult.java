/*
 * Parses the pay answer into its three fields once, in the constructor, by plain text search
 * rather than a parser.
 */
package com.xiaomi.adc;

/**
 * The wallet SDK's pay answer "resultStatus={9000};memo={...};result={...}". A missing field
 * reads as "".
 */
final class AlipayResult {
    final String resultStatus;
    final String memo;
    final String result;

    AlipayResult(String raw) {
        this.resultStatus = field(raw, "resultStatus");
        this.memo = field(raw, "memo");
        this.result = field(raw, "result");
    }

    private static String field(String raw, String key) {
        int start = raw == null ? -1 : raw.indexOf(key + "={");
        if (start < 0) {
            return "";
        }
        // Skips the key plus "={", e.g. for memo (4 chars) the value starts 6 characters past
        // where the key was found.
        start += key.length() + 2;
        int end = raw.indexOf("};", start);
        // When no "};" follows the value, as with the last field, the value runs to the final
        // closing brace.
        return raw.substring(start, end < 0 ? raw.lastIndexOf('}') : end);
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
