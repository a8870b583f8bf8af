/*
 * Sends SDK statistics two ways: XmsdkReport records handed to the ReportManager library, and
 * named events passed to Analytics. init must run first. Only on its first call does it set up
 * ReportManager with a device-info callback and create the singleton; on every call it records
 * appId and sdkVersion. The report methods fill a record with app id, channel, SDK tag, session
 * id, device ids and the user id when someone is logged in, send it, and mirror it as an Analytics
 * event through sendEvent. Page views and clicks go only to Analytics through sendCommonEvent.
 */
package com.xiaomi.adc;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xiaomi.gamecenter.reportsdk.DeviceInfoProvider;
import com.xiaomi.gamecenter.reportsdk.ReportManager;
import com.xiaomi.gamecenter.reportsdk.ReportType;
import com.xiaomi.gamecenter.reportsdk.model.EXT;
import com.xiaomi.gamecenter.reportsdk.model.XmsdkReport;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public final class ReporterUtils {
    /**
     * Static, and overwritten by each init call, so a later init changes every report made after
     * it.
     */
    static String appId;
    static String sdkVersion;
    private static ReporterUtils instance;
    final Context context;
    /**
     * A random UUID hashed with md5Hex, made once per singleton; it is sent as the report index
     * and as sdk_sessionid so one run's reports can be grouped.
     */
    String sessionId;
    Gson gson;

    private ReporterUtils(Context context) {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.sessionId = HashUtils.md5Hex(UUID.randomUUID().toString().getBytes());
        this.gson = new Gson();
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. ReportManager is set up
     * only with the first call's context, while the version and appId are refreshed on every call.
     */
    public static synchronized void init(final Context context, String appId) {
        if (instance == null) {
            ReportManager.Init(context.getApplicationContext(), true, new DeviceInfoProvider() {
                @Override
                public final String getDeviceInfo(String key) {
                    String value;
                    switch (key) {
                        case "imei":
                            value = DeviceInfo.getImei(context);
                            break;
                        case "ver":
                            value = ReporterUtils.sdkVersion;
                            break;
                        case "ua":
                            value = DeviceInfo.getBuildInfo();
                            break;
                        default:
                            value = "";
                            break;
                    }
                    return value;
                }
            });
            instance = new ReporterUtils(context);
        }
        // Set after ReportManager.Init, so a ver query answered before this line sees the previous
        // value.
        sdkVersion = String.valueOf(DeviceInfo.getVersionCode(context, context.getPackageName()));
        ReporterUtils.appId = appId;
    }

    /**
     * Returns null until init has run once.
     */
    public static synchronized ReporterUtils getInstance() {
        return instance;
    }

    /**
     * Builds and sends one record of the given type with num as its count, then mirrors it to
     * Analytics. LOGIN and PAY map to EVENT_LOGIN and EVENT_PAY, UPDATE maps to EVENT_UPDATE, and
     * any other type uses its upper-cased name.
     */
    public final void report(ReportType reportType, int num) {
        SdkLog.debug("MiAdc.ReporterUtils", "report---->" + num);
        XmsdkReport xmsdkReport = new XmsdkReport(this.context);
        xmsdkReport.setType(reportType);
        xmsdkReport.setAppid(appId);
        xmsdkReport.setNum(String.valueOf(num));
        xmsdkReport.setClient("miadc");
        xmsdkReport.setCpChannel(ChannelUtils.getChannel(this.context));
        xmsdkReport.setCID(ChannelUtils.getChannel(this.context));
        xmsdkReport.ver = "MIO_SDK_ADC_1.6.0";
        xmsdkReport.index = this.sessionId;
        xmsdkReport.setMd5imei(DeviceInfo.getImeiSecureHash(this.context));
        // The uid is set only when a user is logged in; otherwise the record goes out without it.
        if (AccountManager.getInstance().user != null) {
            xmsdkReport.setUid(String.valueOf(AccountManager.getInstance().user.uid));
        }
        xmsdkReport.imei = DeviceInfo.getImei(this.context);
        // udid and oaid are added only when they are non-empty.
        if (!TextUtils.isEmpty(DeviceInfo.getUdid())) {
            xmsdkReport.setUdid(DeviceInfo.getUdid());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getOaid(this.context))) {
            xmsdkReport.setOaid(DeviceInfo.getOaid(this.context));
        }
        SdkLog.debug("MiAdc.ReporterUtils", xmsdkReport.toString());
        xmsdkReport.send();
        String eventName = "";
        switch (reportType) {
            case LOGIN:
                eventName = "EVENT_LOGIN";
                break;
            case PAY:
                eventName = "EVENT_PAY";
                break;
            default:
                eventName = reportType.toString().toUpperCase();
                if (reportType == ReportType.UPDATE) {
                    eventName = "EVENT_UPDATE";
                    break;
                }
                break;
        }
        sendEvent(eventName, String.valueOf(num), "", "xmsdk", "");
    }

    /**
     * Same steps as report, with the type fixed to PAY and the event fixed to EVENT_PAY.
     */
    public final void reportNum(int num) {
        SdkLog.debug("MiAdc.ReporterUtils", "report---->" + num);
        XmsdkReport xmsdkReport = new XmsdkReport(this.context);
        xmsdkReport.setType(ReportType.PAY);
        xmsdkReport.setAppid(appId);
        xmsdkReport.setNum(String.valueOf(num));
        xmsdkReport.setClient("miadc");
        xmsdkReport.setCpChannel(ChannelUtils.getChannel(this.context));
        xmsdkReport.setCID(ChannelUtils.getChannel(this.context));
        xmsdkReport.ver = "MIO_SDK_ADC_1.6.0";
        xmsdkReport.index = this.sessionId;
        xmsdkReport.setMd5imei(DeviceInfo.getImeiSecureHash(this.context));
        if (AccountManager.getInstance().user != null) {
            xmsdkReport.setUid(String.valueOf(AccountManager.getInstance().user.uid));
        }
        xmsdkReport.imei = DeviceInfo.getImei(this.context);
        if (!TextUtils.isEmpty(DeviceInfo.getUdid())) {
            xmsdkReport.setUdid(DeviceInfo.getUdid());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getOaid(this.context))) {
            xmsdkReport.setOaid(DeviceInfo.getOaid(this.context));
        }
        SdkLog.debug("MiAdc.ReporterUtils", xmsdkReport.toString());
        xmsdkReport.send();
        sendEvent("EVENT_PAY", String.valueOf(num), "", "xmsdk", "");
    }

    /**
     * Reports an error as a LOGIN-type record whose num is the error code, with the error's JSON
     * in the ext exStack field.
     */
    public final void reportError(MiAdcError miAdcError) {
        SdkLog.debug("MiAdc.ReporterUtils", "report---->" + miAdcError.errorCode);
        XmsdkReport xmsdkReport = new XmsdkReport(this.context);
        xmsdkReport.setType(ReportType.LOGIN);
        xmsdkReport.setAppid(appId);
        xmsdkReport.setNum(miAdcError.errorCode + "");
        xmsdkReport.setClient("miadc");
        xmsdkReport.setCpChannel(ChannelUtils.getChannel(this.context));
        xmsdkReport.setCID(ChannelUtils.getChannel(this.context));
        xmsdkReport.ver = "MIO_SDK_ADC_1.6.0";
        xmsdkReport.index = this.sessionId;
        xmsdkReport.setMd5imei(DeviceInfo.getImeiSecureHash(this.context));
        if (AccountManager.getInstance().user != null) {
            xmsdkReport.setUid(String.valueOf(AccountManager.getInstance().user.uid));
        }
        xmsdkReport.imei = DeviceInfo.getImei(this.context);
        if (!TextUtils.isEmpty(DeviceInfo.getUdid())) {
            xmsdkReport.setUdid(DeviceInfo.getUdid());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getOaid(this.context))) {
            xmsdkReport.setOaid(DeviceInfo.getOaid(this.context));
        }
        EXT ext = xmsdkReport.getExt();
        // Creates the ext when the record has none, so exStack always has a home. The mirrored
        // event sends this ext, serialized by Gson, as its extra.
        if (ext == null) {
            ext = new EXT();
            xmsdkReport.setExt(ext);
        }
        ext.exStack = miAdcError.toJsonStr();
        SdkLog.debug("MiAdc.ReporterUtils", xmsdkReport.toString());
        xmsdkReport.send();
        sendEvent("EVENT_LOGIN", miAdcError.errorCode + "", "", "xmsdk", this.gson.toJson(ext));
    }

    /**
     * Builds the Analytics property map with a fixed set of keys. mid falls back to an empty
     * string when no one is logged in, and an empty step or extra becomes an empty string, so
     * every event carries the same keys.
     */
    static void sendEvent(String eventName, String num, String step, String ac, String extra) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("game_sdk_ver", "MIO_SDK_ADC_1.6.0");
        if (AccountManager.getInstance().user != null) {
            hashMap.put("mid", AccountManager.getInstance().user.mid);
        } else {
            hashMap.put("mid", "");
        }
        hashMap.put("num", num);
        if (TextUtils.isEmpty(step)) {
            hashMap.put("step", "");
        } else {
            hashMap.put("step", step);
        }
        hashMap.put("ac", ac);
        if (TextUtils.isEmpty(extra)) {
            hashMap.put("extra", "");
        } else {
            hashMap.put("extra", extra);
        }
        Analytics.SingletonHolder.INSTANCE.track(eventName, hashMap);
    }

    public final void reportPageView(String pageName) {
        // Page views carry no event_param and no extra.
        sendCommonEvent("EVENT_PV", pageName, "", "gamesdkstat", "");
    }

    public final void reportEvent(String pageName, String eventName) {
        reportClick(pageName, eventName, "", "");
    }

    /**
     * Click details go into event_param as the Gson JSON of an EventBean; an empty loginType or
     * payType is never set on the bean.
     */
    public final void reportClick(String pageName, String eventName, String loginType, String payType) {
        EventBean eventBean = new EventBean();
        eventBean.setName(eventName);
        if (!TextUtils.isEmpty(loginType)) {
            eventBean.setLoginType(loginType);
        }
        if (!TextUtils.isEmpty(payType)) {
            eventBean.setPayType(payType);
        }
        sendCommonEvent("EVENT_CLICK", pageName, this.gson.toJson(eventBean), "gamesdkstat", "");
    }

    /**
     * Empty inputs become empty strings so every key is always present, and client_version is
     * empty when MiAdc.appInfo or its version name is missing.
     */
    private void sendCommonEvent(String eventName, String pageName, String eventParam, String ac, String extra) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (MiAdc.appInfo == null || TextUtils.isEmpty(MiAdc.appInfo.getGameVerName())) {
            hashMap.put("client_version", "");
        } else {
            hashMap.put("client_version", MiAdc.appInfo.getGameVerName());
        }
        hashMap.put("sdk_service_version", "");
        if (TextUtils.isEmpty(DeviceInfo.getOaid(this.context))) {
            hashMap.put("unionid", "");
        } else {
            hashMap.put("unionid", DeviceInfo.getOaid(this.context));
        }
        // Read through getInstance, which is this same object once init has run.
        hashMap.put("sdk_sessionid", getInstance().sessionId);
        if (TextUtils.isEmpty(eventParam)) {
            hashMap.put("event_param", "");
        } else {
            hashMap.put("event_param", eventParam);
        }
        if (TextUtils.isEmpty(pageName)) {
            hashMap.put("curpage_name", "");
        } else {
            hashMap.put("curpage_name", pageName);
        }
        hashMap.put("curpage_id", "");
        hashMap.put("ac", ac);
        if (TextUtils.isEmpty(extra)) {
            hashMap.put("extra", "");
        } else {
            hashMap.put("extra", extra);
        }
        Locale locale = this.context.getResources().getConfiguration().locale;
        // lang is added only when the configuration has a locale.
        if (locale != null) {
            hashMap.put("lang", locale.getLanguage());
        }
        Analytics.SingletonHolder.INSTANCE.track(eventName, hashMap);
    }
}
