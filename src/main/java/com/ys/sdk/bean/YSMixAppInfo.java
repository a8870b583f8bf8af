/*
 * Holds an installed game's name, package name, version string and first-install time. Callers
 * fill it through setters and read it back through getters, and nothing here validates the values.
 */
package com.ys.sdk.bean;

public class YSMixAppInfo {
    /**
     * 游戏名称
     */
    private String appName;
    /**
     * 游戏包名
     */
    private String packageName;
    /**
     * 游戏版本号
     */
    private String version;
    /**
     * 首次安装时间
     */
    private long firstIntall;

    public String getAppName() {
        return appName;
    }

    public long getFirstIntall() {
        return firstIntall;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * firstIntall is a primitive long, so it reads 0 until this setter runs; its unit is whatever
     * the caller supplies.
     */
    public void setFirstIntall(long firstIntall) {
        this.firstIntall = firstIntall;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
