/*
 * Maps Android dangerous-permission names onto nine group codes and builds the PrivacyDetail
 * records, icon ids and permission arrays used by the SDK's permission flow. The group table is
 * repeated in several places. ALL_PERMISSIONS lists the 23 recognised names, getPrivacyDetail and
 * buildPrivacyDetails map names to groups with the same labels, and getRequiredPermissions maps
 * each group back to one representative name. The class holds no state, so adding a group means
 * editing each of these tables in step.
 */
package com.ys.sdk.utils;

import android.content.res.Resources;

import com.ys.sdk.bean.PrivacyDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHelper {

    /**
     * Group codes stored in PrivacyDetail's code and compared with exact, case-sensitive equals in
     * every method here.
     */
    public static final String CALENDAR = "CALENDAR";
    public static final String CAMERA = "CAMERA";
    public static final String CONTACTS = "CONTACTS";
    public static final String LOCATION = "LOCATION";
    public static final String MICROPHONE = "MICROPHONE";
    public static final String PHONE = "PHONE";
    public static final String SENSORS = "SENSORS";
    public static final String SMS = "SMS";
    public static final String STORAGE = "STORAGE";

    /**
     * The 23 permission names treated as dangerous. filterDangerousPermissions and
     * buildPrivacyDetails keep only names found here, so a name missing from this array is dropped
     * even where another table maps it.
     */
    public static final String[] ALL_PERMISSIONS = new String[]{
            "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
            "android.permission.CAMERA",
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.USE_SIP", "android.permission.PROCESS_OUTGOING_CALLS",
            "android.permission.BODY_SENSORS",
            "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS", "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Returns the drawable id for a group's icon, or -1 when the code is not one of the nine
     * groups. A null code throws from the first equals.
     */
    public static int getIconResId(Resources resources, String code) {
        String drawableName = "";

        if (code.equals(CALENDAR)) {
            drawableName = "ysmix_calendar_icon";
        } else if (code.equals(CAMERA)) {
            drawableName = "ysmix_camera_icon";
        } else if (code.equals(CONTACTS)) {
            drawableName = "ysmix_contacts_icon";
        } else if (code.equals(LOCATION)) {
            drawableName = "ysmix_location_icon";
        } else if (code.equals(MICROPHONE)) {
            drawableName = "ysmix_microphone_icon";
        } else if (code.equals(PHONE)) {
            drawableName = "ysmix_phone_state_icon";
        } else if (code.equals(SENSORS)) {
            drawableName = "ysmix_sensors_icon";
        } else if (code.equals(SMS)) {
            drawableName = "ysmix_sms_icon";
        } else if (code.equals(STORAGE)) {
            drawableName = "ysmix_storage_icon";
        } else {
            return -1;
        }

        // The icon is looked up by its name string through YSMixFunctions.getResourceId, so each
        // name above must match a drawable resource name.
        return YSMixFunctions.getResourceId(resources, "drawable", drawableName);
    }

    /**
     * Builds a new PrivacyDetail for one permission name, setting its group code, display name and
     * remark. It returns null for any name outside the nine groups, which PermissionChecker treats
     * as a non-dangerous permission. For example, "android.permission.WRITE_CALL_LOG" gives code
     * PHONE, while "android.permission.INTERNET" gives null.
     */
    public static PrivacyDetail getPrivacyDetail(String permission) {
        PrivacyDetail privacyDetail = new PrivacyDetail();
        // Each branch groups its names the way ALL_PERMISSIONS does, so both the calendar read and
        // write names give CALENDAR.
        if (permission.equals("android.permission.READ_CALENDAR") || permission.equals("android.permission.WRITE_CALENDAR")) {
            privacyDetail.setCode(CALENDAR);
            privacyDetail.setName("日历数据");
            privacyDetail.setRemark("读取日历数据");
        } else if (permission.equals("android.permission.CAMERA")) {
            privacyDetail.setCode(CAMERA);
            privacyDetail.setName("相机");
            privacyDetail.setRemark("拍摄或者选择相册图片");
        } else if (permission.equals("android.permission.READ_CONTACTS") || permission.equals("android.permission.WRITE_CONTACTS") || permission.equals("android.permission.GET_ACCOUNTS")) {
            privacyDetail.setCode(CONTACTS);
            privacyDetail.setName("通讯录");
            privacyDetail.setRemark("读写联系人数据");
        } else if (permission.equals("android.permission.ACCESS_FINE_LOCATION") || permission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
            privacyDetail.setCode(LOCATION);
            privacyDetail.setName("位置");
            privacyDetail.setRemark("读取位置信息");
        } else if (permission.equals("android.permission.RECORD_AUDIO")) {
            privacyDetail.setCode(MICROPHONE);
            privacyDetail.setName("麦克风");
            privacyDetail.setRemark("使用麦克风");
        } else if (permission.equals("android.permission.READ_PHONE_STATE") || permission.equals("android.permission.CALL_PHONE") || permission.equals("android.permission.READ_CALL_LOG") || permission.equals("android.permission.WRITE_CALL_LOG") || permission.equals("android.permission.USE_SIP") || permission.equals("android.permission.PROCESS_OUTGOING_CALLS")) {
            privacyDetail.setCode(PHONE);
            privacyDetail.setName("设备信息");
            privacyDetail.setRemark("读取唯一设备识别码");
        } else if (permission.equals("android.permission.BODY_SENSORS")) {
            privacyDetail.setCode(SENSORS);
            privacyDetail.setName("传感器");
            privacyDetail.setRemark("获取人体传感器数据");
        } else if (permission.equals("android.permission.SEND_SMS") || permission.equals("android.permission.RECEIVE_SMS") || permission.equals("android.permission.READ_SMS") || permission.equals("android.permission.RECEIVE_WAP_PUSH") || permission.equals("android.permission.RECEIVE_MMS")) {
            privacyDetail.setCode(SMS);
            privacyDetail.setName("短信");
            privacyDetail.setRemark("读写短信");
        } else {
            // The storage group is tested inside the else branch, so any name that matches no
            // group returns null here before a field is set.
            if (!permission.equals("android.permission.READ_EXTERNAL_STORAGE") && !permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                return null;
            }
            privacyDetail.setCode(STORAGE);
            privacyDetail.setName("存储空间");
            privacyDetail.setRemark("读写外部存储数据");
        }
        return privacyDetail;
    }

    /**
     * True when any entry in the list has exactly this code. A null or empty list gives false, so
     * when no agreed list is given, no group is required.
     */
    private static boolean containsCode(String code, List<PrivacyDetail> agreePermissionList) {
        if (agreePermissionList == null || agreePermissionList.size() == 0) {
            return false;
        }
        // Stops at the first match. An entry with a null code never matches, because equals is
        // called on the argument.
        for (PrivacyDetail temp : agreePermissionList) {
            if (code.equals(temp.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the permission names to request. For each original entry whose requiredLevel is 1 and
     * whose code also appears in the agreed list, it adds one name for that group. For example,
     * original [CAMERA level 1, STORAGE level 0, LOCATION level 1] with agreed [CAMERA, STORAGE]
     * gives ["android.permission.CAMERA"]. STORAGE is skipped because it is not level 1, and
     * LOCATION is skipped because it is not agreed. originalPermissionList must not be null.
     */
    public static String[] getRequiredPermissions(List<PrivacyDetail> originalPermissionList, List<PrivacyDetail> agreePermissionList) {
        List<String> permissions = new ArrayList<>();
        //求交集
        for (PrivacyDetail temp : originalPermissionList) {
            // Any requiredLevel other than 1 is skipped, even when the group was agreed.
            if (temp.getRequiredLevel() == 1) {//必须项
                String code = temp.getCode();
                if (containsCode(code, agreePermissionList)) {
                    // Only one name is added per group, such as READ_CONTACTS for CONTACTS or
                    // ACCESS_FINE_LOCATION for LOCATION. A code outside the nine groups adds
                    // nothing, and a group that appears twice in the original list is added twice.
                    if (code.equals(CALENDAR)) {
                        permissions.add("android.permission.READ_CALENDAR");
                    } else if (code.equals(CAMERA)) {
                        permissions.add("android.permission.CAMERA");
                    } else if (code.equals(CONTACTS)) {
                        permissions.add("android.permission.READ_CONTACTS");
                    } else if (code.equals(LOCATION)) {
                        permissions.add("android.permission.ACCESS_FINE_LOCATION");
                    } else if (code.equals(MICROPHONE)) {
                        permissions.add("android.permission.RECORD_AUDIO");
                    } else if (code.equals(PHONE)) {
                        permissions.add("android.permission.READ_PHONE_STATE");
                    } else if (code.equals(SENSORS)) {
                        permissions.add("android.permission.BODY_SENSORS");
                    } else if (code.equals(SMS)) {
                        permissions.add("android.permission.READ_SMS");
                    } else if (code.equals(STORAGE)) {
                        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }
            }
        }

        // Returns null rather than an empty array when nothing qualifies, so callers must test for
        // null.
        if (permissions.size() > 0) {
            return permissions.toArray(new String[permissions.size()]);
        } else {
            return null;
        }
    }

    /**
     * Keeps only the names present in ALL_PERMISSIONS, in input order and with duplicates kept.
     * With no match the result is an empty array, never null, unlike getRequiredPermissions. For
     * example, ["android.permission.INTERNET", "android.permission.CAMERA"] gives
     * ["android.permission.CAMERA"].
     */
    public static String[] filterDangerousPermissions(String[] originalPermission) {
        // Arrays.asList wraps the constant array so that contains can be used. Each check scans
        // all 23 entries.
        List<String> permissionGroup = Arrays.asList(ALL_PERMISSIONS);
        List<String> dangerousPermissions = new ArrayList<>();
        for (String permission : originalPermission) {
            if (permissionGroup.contains(permission)) {
                dangerousPermissions.add(permission);
            }
        }

        return dangerousPermissions.toArray(new String[dangerousPermissions.size()]);
    }

    /**
     * Collapses permission names into one PrivacyDetail per group present. For example,
     * ["android.permission.READ_SMS", "android.permission.SEND_SMS",
     * "android.permission.INTERNET"] sets only the SMS key and yields a single SMS detail.
     * INTERNET is ignored because it is not in ALL_PERMISSIONS.
     */
    public static List<PrivacyDetail> buildPrivacyDetails(String[] originalPermissions) {
        List<String> permissionGroup = Arrays.asList(ALL_PERMISSIONS);
        // Used as a set of group codes. The "1" values are never read, and repeated names from one
        // group overwrite the same key.
        Map<String, String> permissionCodesMap = new HashMap<>();
        for (String permission : originalPermissions) {
            if (permissionGroup.contains(permission)) {
                LogUtils.logSilent("危险权限:" + permission);
                if (permission.equals("android.permission.READ_CALENDAR") || permission.equals("android.permission.WRITE_CALENDAR")) {
                    // Each input name lands in at most one group, through the first branch it
                    // matches.
                    permissionCodesMap.put(CALENDAR, "1");
                } else if (permission.equals("android.permission.CAMERA")) {
                    permissionCodesMap.put(CAMERA, "1");
                } else if (permission.equals("android.permission.READ_CONTACTS") || permission.equals("android.permission.WRITE_CONTACTS") || permission.equals("android.permission.GET_ACCOUNTS")) {
                    permissionCodesMap.put(CONTACTS, "1");
                } else if (permission.equals("android.permission.ACCESS_FINE_LOCATION") || permission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
                    permissionCodesMap.put(LOCATION, "1");
                } else if (permission.equals("android.permission.RECORD_AUDIO")) {
                    permissionCodesMap.put(MICROPHONE, "1");
                } else if (permission.equals("android.permission.READ_PHONE_STATE") || permission.equals("android.permission.CALL_PHONE") || permission.equals("android.permission.READ_CALL_LOG") || permission.equals("android.permission.WRITE_CALL_LOG") || permission.equals("android.permission.USE_SIP") || permission.equals("android.permission.PROCESS_OUTGOING_CALLS")) {
                    permissionCodesMap.put(PHONE, "1");
                } else if (permission.equals("android.permission.BODY_SENSORS")) {
                    permissionCodesMap.put(SENSORS, "1");
                } else if (permission.equals("android.permission.SEND_SMS") || permission.equals("android.permission.RECEIVE_SMS") || permission.equals("android.permission.READ_SMS") || permission.equals("android.permission.RECEIVE_WAP_PUSH") || permission.equals("android.permission.RECEIVE_MMS")) {
                    permissionCodesMap.put(SMS, "1");
                } else if (permission.equals("android.permission.READ_EXTERNAL_STORAGE") || permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    permissionCodesMap.put(STORAGE, "1");
                }
            }
        }

        // Returns null, not an empty list, when no dangerous permission was found.
        if (permissionCodesMap.isEmpty()) {
            return null;
        } else {
            List<PrivacyDetail> permissionList = new ArrayList<>();
            // HashMap iteration order is unspecified, so the returned details need not follow the
            // input order.
            for (Map.Entry<String, String> codeEntry : permissionCodesMap.entrySet()) {
                PrivacyDetail temp = new PrivacyDetail();

                String code = codeEntry.getKey();

                // Each branch sets the same code, name and remark that getPrivacyDetail gives for
                // that group's permissions.
                if (code.equals(CALENDAR)) {
                    temp.setCode(CALENDAR);
                    temp.setName("日历数据");
                    temp.setRemark("读取日历数据");
                } else if (code.equals(CAMERA)) {
                    temp.setCode(CAMERA);
                    temp.setName("相机");
                    temp.setRemark("拍摄或者选择相册图片");
                } else if (code.equals(CONTACTS)) {
                    temp.setCode(CONTACTS);
                    temp.setName("通讯录");
                    temp.setRemark("读写联系人数据");
                } else if (code.equals(LOCATION)) {
                    temp.setCode(LOCATION);
                    temp.setName("位置");
                    temp.setRemark("读取位置信息");
                } else if (code.equals(MICROPHONE)) {
                    temp.setCode(MICROPHONE);
                    temp.setName("麦克风");
                    temp.setRemark("使用麦克风");
                } else if (code.equals(PHONE)) {
                    temp.setCode(PHONE);
                    temp.setName("设备信息");
                    temp.setRemark("读取唯一设备识别码");
                } else if (code.equals(SENSORS)) {
                    temp.setCode(SENSORS);
                    temp.setName("传感器");
                    temp.setRemark("获取人体传感器数据");
                } else if (code.equals(SMS)) {
                    temp.setCode(SMS);
                    temp.setName("短信");
                    temp.setRemark("读写短信");
                } else if (code.equals(STORAGE)) {
                    temp.setCode(STORAGE);
                    temp.setName("存储空间");
                    temp.setRemark("读写外部存储数据");
                }

                // Only code, name and remark are set here. Other PrivacyDetail fields, such as
                // requiredLevel, are left untouched.
                permissionList.add(temp);
            }
            return permissionList;
        }
    }
}
