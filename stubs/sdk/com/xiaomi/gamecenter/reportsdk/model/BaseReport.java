// Stand-in for the report SDK's common report fields.
package com.xiaomi.gamecenter.reportsdk.model;

import android.content.Context;

import com.xiaomi.gamecenter.reportsdk.ReportManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * Fields set through the setters are kept by name and sent as one line.
 */
public abstract class BaseReport {
    public String ver;
    public String imei;
    protected final Map<String, String> fields = new TreeMap<>();
    private EXT ext = new EXT();

    protected BaseReport(Context context) {
    }

    public void setAppid(String appid) {
        fields.put("appid", appid);
    }

    public void setCpChannel(String cpChannel) {
        fields.put("cpChannel", cpChannel);
    }

    public void setClient(String client) {
        fields.put("client", client);
    }

    public void setMd5imei(String md5imei) {
        fields.put("md5imei", md5imei);
    }

    public void setUdid(String udid) {
        fields.put("udid", udid);
    }

    public void setOaid(String oaid) {
        fields.put("oaid", oaid);
    }

    public EXT getExt() {
        return ext;
    }

    public void setExt(EXT ext) {
        this.ext = ext;
    }

    public void send() {
        ReportManager.send(toString());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + fields + " ver=" + ver + " imei=" + imei;
    }
}
