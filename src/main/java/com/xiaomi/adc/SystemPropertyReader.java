/*
 * Parses DeviceInfo's property string as a decimal int. Null, empty, non-numeric or out-of-range
 * text all give 0.
 */
package com.xiaomi.adc;

/**
 * Reads a system property as a number; 0 when it is missing or not a number.
 */
final class SystemPropertyReader {

    private SystemPropertyReader() {
    }

    static int getInt(String key) {
        try {
            return Integer.parseInt(DeviceInfo.getSystemProperty(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
