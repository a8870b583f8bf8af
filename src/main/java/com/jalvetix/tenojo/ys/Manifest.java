/*
 * Holds the full name of one custom permission as a string constant.
 */
package com.jalvetix.tenojo.ys;

public final class Manifest {
    public static final class permission {
        public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION="com.jalvetix.tenojo.ys.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    }
}
