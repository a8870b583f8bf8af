/*
 * Thin static wrappers around Functions, the mix config and the plugins, plus one piece of local
 * state: a permission file in the app's files folder. readPermissionFileData creates that file on
 * first use and parses it afterwards. writePermissionStateFile overwrites it whole, so callers
 * read the map, change it and write its JSON back. getClientInfo fills the device fields at once
 * and finishes inside the OAID plugin's callback.
 */
package com.ys.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.belvaza.sdk.tools.Functions;
import com.google.gson.reflect.TypeToken;
import com.ys.sdk.YSMixApplication;
import com.ys.sdk.baseinterface.YSMixOAIDCallback;
import com.ys.sdk.bean.PrivacyDetail;
import com.ys.sdk.bean.YSMixChannelConfig;
import com.ys.sdk.bean.YSMixClientInfo;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.plugin.YSMixAnalytics;
import com.ys.sdk.plugin.YSMixOAID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the mix core.
 */
public class YSMixFunctions {

    /**
     * 权限记录文件：危险权限组 code -> PrivacyDetail 的 json
     */
    private static final String PERMISSION_FILE = "ysmix_permission.json";

    /**
     * The server id of the last choose-server game data (type 1); cleared by each init.
     */
    public static String serverId = "";

    public static void clearData() {
        serverId = "";
    }

    public static String getChannelId() {
        return String.valueOf(YSMixConfig.getInstance().channelId);
    }

    /**
     * The channel that analytics report, or the mix channel id when no analytics plugin has one.
     */
    public static String getChannelValue() {
        String channel = YSMixAnalytics.getInstance().getAnalyticsChannelInfo();
        // An empty or null analytics channel falls back to channelId as text, so 12 gives "12".
        return TextUtils.isEmpty(channel) ? getChannelId() : channel;
    }

    /**
     * 子渠道号，如 M01000000
     */
    public static String getHeaderChannelInfo() {
        return YSMixChannelConfig.getInstance().subChannelId;
    }

    /**
     * 根据资源类型和名称获取资源id，找不到时为0
     */
    public static int getResourceId(Resources resources, String type, String name) {
        // The lookup goes by the string "R.<type>.<name>", so type "drawable" and name "icon" give
        // "R.drawable.icon".
        return ResourceUtils.getResourceId(YSMixApplication.getContext(), "R." + type + "." + name);
    }

    public static int dp2px(Context context, int dp) {
        return Functions.dip2px(context, dp);
    }

    public static String getTimeStamp() {
        return Functions.getTimeStamp();
    }

    /**
     * 6位随机字符串，用作请求的nonce
     */
    public static String getRandomString() {
        return Functions.getRandomString();
    }

    /**
     * @return the number, or -1 when the text is not one
     */
    public static int StringToInt(String value) {
        return Functions.StringToInt(value);
    }

    /**
     * The server's message, or "" when it sent none.
     */
    public static String getServerResponseMsg(String code, String msg) {
        return Functions.getServerResponseMsg(code, msg);
    }

    /**
     * Reads the permission file. On the first read the file is made from the dangerous
     * permissions that the app declares, none of them agreed yet. Returns null when the app
     * declares none or the file cannot be read.
     */
    public static Map<String, PrivacyDetail> readPermissionFileData(Context context) {
        File file = new File(context.getFilesDir(), PERMISSION_FILE);
        try {
            // Once the file exists, the permissions the app declares are not read again.
            if (!file.exists()) {
                String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions;
                List<PrivacyDetail> details = requested == null ? null : PermissionHelper.buildPrivacyDetails(requested);
                // Nothing is written in this case, so the next call tries to build the map again.
                if (details == null) {
                    return null;
                }
                // The LinkedHashMap keeps the order of buildPrivacyDetails. A repeated code keeps
                // its first position but takes the later detail.
                Map<String, PrivacyDetail> map = new LinkedHashMap<>();
                for (PrivacyDetail detail : details) {
                    map.put(detail.getCode(), detail);
                }
                // Saved at once so that the next call takes the file branch.
                writePermissionStateFile(context, GsonUtils2.toJson(map));
                return map;
            }
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // The TypeToken carries the generic type, so Gson fills PrivacyDetail values rather
            // than plain maps. The cast is unchecked.
            return (Map<String, PrivacyDetail>) GsonUtils2.fromJsonWithType(json,
                    new TypeToken<Map<String, PrivacyDetail>>() {
                    }.getType());
        } catch (IOException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Read and package errors are only printed and give null, the same as the
            // no-permission case, so callers cannot tell the two apart.
            return null;
        }
    }

    public static void writePermissionStateFile(Context context, String json) {
        // Replaces the whole file. A failure is only printed and never reaches the caller.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), PERMISSION_FILE))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the device's identifiers; the OAID comes from the OAID plugin, so the callback may
     * run later. IMEI and MAC are not readable by apps and stay null.
     */
    public static void getClientInfo(final YSMixCallback2<YSMixClientInfo> callback) {
        final YSMixClientInfo info = new YSMixClientInfo();
        Context context = YSMixApplication.getContext();
        info.setBrand(Build.BRAND);
        info.setModel(Build.MODEL);
        info.setSystem("Android " + Build.VERSION.RELEASE);
        info.setAndroidid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.setSubId(getHeaderChannelInfo());
        YSMixOAID.getInstance().getOAID(new YSMixOAIDCallback() {
            @Override
            public void result(boolean isSupported, String oaid) {
                // Unsupported devices get "" whatever the plugin passed. The callback runs on
                // whichever thread the plugin answers on.
                info.setOaid(isSupported ? oaid : "");
                callback.onSuccess(info);
            }
        });
    }

    /**
     * Opens the download page in the browser, for channels without a download plugin.
     */
    public static void downloadApk(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the start goes through the application context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            YSMixApplication.getContext().startActivity(intent);
        } catch (Exception e) {
            // For example, when no app can open the URL. The failure is logged and the caller is
            // not told.
            LogUtils.logError("downloadApk " + e);
        }
    }
}
