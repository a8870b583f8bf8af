package com.belvaza.sdk;

/**
 * 构建信息
 */
public final class BuildInfo {

    /**
     * 是否是Debug环境
     */
    public static final boolean DEBUG = false;

    /**
     * 包名
     */
    public static final String APPLICATION_ID = "com.belvaza.sdk";

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "1.8.0";
}
