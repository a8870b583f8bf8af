/*
 * Holds device identifiers and descriptors, each stored as a String. Every field starts null and
 * changes only through its setter. Nothing here reads the device, checks formats or fills
 * defaults, so the code that populates an instance decides what an absent value looks like.
 */
package com.ys.sdk.bean;

public class YSMixClientInfo {
    /**
     * 设备品牌名
     */
    private String brand;
    /**
     * 设备型号
     */
    private String model;
    /**
     * 操作系统
     */
    private String system;
    /**
     * 设备的 AndroidID
     */
    private String androidid;
    /**
     * Subscriber ID
     */
    private String subId;
    /**
     * MAC 地址
     */
    private String mac;
    /**
     * OAID
     */
    private String oaid;
    /**
     * IMEI
     */
    private String imei;

    public String getAndroidid() {
        return androidid;
    }

    public String getBrand() {
        return brand;
    }

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getOaid() {
        return oaid;
    }

    public String getSubId() {
        return subId;
    }

    public String getSystem() {
        return system;
    }

    /**
     * Like every setter here, this stores null or empty values unchanged, and each getter returns
     * exactly what was last set.
     */
    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setSystem(String system) {
        this.system = system;
    }
}
