/*
 * Build constants: release build type, debug off, SDK application id and version name.
 */
package com.ys.sdk;

public final class SdkBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ys.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.8.0";
}
