// Stand-in for the Sobot customer-service SDK: records what it is given and opens no real service.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.model.Information;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app key, the switch marks and the Information of the service centre last opened, so
 * that a test can read what reached the service. Opening the service centre starts no activity.
 */
public class ZCSobotApi {

    private static String appKey;
    private static String partnerId;
    private static final Map<Integer, Boolean> switchMarks = new HashMap<>();
    private static Information currentInfo;

    public static void initSobotSDK(Context context, String appkey, String partnerid) {
        appKey = appkey;
        partnerId = partnerid;
    }

    public static void setSwitchMarkStatus(int flag, boolean status) {
        switchMarks.put(flag, status);
    }

    public static void openZCServiceCenter(Context context, Information info) {
        currentInfo = info;
    }

    /**
     * Clears the current user's information.
     */
    public static void outCurrentUserZCLibInfo(Context context, String reason) {
        currentInfo = null;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getPartnerId() {
        return partnerId;
    }

    /**
     * Null when the flag was never set.
     */
    public static Boolean getSwitchMarkStatus(int flag) {
        return switchMarks.get(flag);
    }

    /**
     * The Information of the service centre last opened, or null before any or after
     * outCurrentUserZCLibInfo.
     */
    public static Information getCurrentInfo() {
        return currentInfo;
    }
}
