/*
 * Connects the Sobot customer-service SDK to the plugin interface. init reads the app key from a
 * string resource, then sets up the SDK, its switches and the orientation handling. startService
 * turns the caller's userInfo map into an Information object and opens the service center. That
 * object carries the custom fields, partner id, FAQ id, leave-message fields and VIP state. close
 * clears the SDK's current user. startService reads the appKey field that init sets, so init has
 * to run first; otherwise an empty key is sent.
 */
package com.belvaza.sobot.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotLeaveMsgFieldModel;
import com.belvaza.thirdplugin.baseinterface.ThirdPluginCallback;
import com.belvaza.thirdplugin.baseinterface.ThirdPluginInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SobotSDKImpl implements ThirdPluginInterface<HashMap<String, Object>, Integer> {

    /**
     * Stays empty if init finds no "belvaza_sobot_appkey" resource.
     */
    private String appKey = "";

    /**
     * Manifest meta-data key checked by setOrientation.
     */
    private String GAME_ORIENTATION = "BELVAZA_GAME_ORIENTATION";

    @Override
    public void init(Context context) {
        SobotBaseUrl.setApi_Host("https://www.soboten.com");
        Resources mResources = context.getResources();
        // getIdentifier returns 0 when the resource does not exist, so 0 means the key is missing.
        final int appKeyId = mResources.getIdentifier("belvaza_sobot_appkey", "string", context.getPackageName());
        if (appKeyId == 0) {
            Log.e("SobotSDKImpl", "belvaza_sobot_appkey is null");
            Toast.makeText(context, "请设置智齿SDK相关参数", Toast.LENGTH_LONG).show();
        } else {
            appKey = mResources.getString(appKeyId);
            // Only the first half is logged: a 32-character key logs its first 16 characters.
            Log.d("SobotSDKImpl", "init: appkey startWith=" + appKey.substring(0, appKey.length() / 2));
            ZCSobotApi.initSobotSDK(context, appKey, "");
            ZCSobotApi.setSwitchMarkStatus(4, true);
            // Switch 1 is turned on here and may be turned off again by setOrientation just below,
            // so this order must be kept.
            ZCSobotApi.setSwitchMarkStatus(1, true);

            setOrientation(context);
        }
    }

    @Override
    public void startService(Context context, HashMap<String, Object> userInfo, ThirdPluginCallback<Integer> pluginCallback) {
        // 自定义字段
        Map<String, String> customerFields = new HashMap<>();
        if (userInfo != null) {
            for (Map.Entry<String, Object> entry : userInfo.entrySet()) {
                // Every value becomes a string, including the LEAVE_MSG list, which is copied here
                // as its toString text; a null value would throw.
                customerFields.put(entry.getKey(), entry.getValue().toString());
            }
        }
        Log.e("SobotSDKImpl", "-customerFields.size = " + customerFields.size());
        //开启智齿服务
        Information info = new Information();
        info.setApp_key(appKey);
        info.setCustomer_fields(customerFields);
        info.setHideMenuLeave(false);
        info.setUseVoice(false);
        // The "customField19" entry, if present, becomes the partner id.
        if (customerFields.containsKey("customField19")) {
            final String uid = customerFields.get("customField19");
            // 用户标识ID
            info.setPartnerid(uid);
            Log.d("SobotSDKImpl", "uid=" + uid);
        } else {
            Log.d("SobotSDKImpl", "There is no uid");
        }

        Resources mResources = context.getResources();
        int faqIdResId = mResources.getIdentifier("sobot_plugin_faq_id", "string", context.getPackageName());
        if (faqIdResId != 0) {
            // The resource must hold an integer string, or Integer.valueOf throws; when the
            // resource is absent, FAQ id 1 is used.
            int value = Integer.valueOf(mResources.getString(faqIdResId));
            Log.d("SobotSDKImpl", "faqID: " + value);
            info.setFaqId(value);
        } else {
            Log.d("SobotSDKImpl", "faqID default: 1");
            info.setFaqId(1);
        }

        try {
            // 扩展字段
            if (userInfo != null && userInfo.containsKey(LeaveMsg.KEY)) {
                // The value must be a List of JSONObject or the unchecked cast fails. A missing
                // property in any object throws JSONException, which is caught, and then none of
                // the caller's extension fields are attached.
                List<JSONObject> leaveMsg = (List<JSONObject>) userInfo.get(LeaveMsg.KEY);
                if (leaveMsg != null && leaveMsg.size() > 0) {
                    List<SobotLeaveMsgFieldModel> sobotLeaveMsgFieldModels = new ArrayList<>();
                    for (JSONObject jsonObject : leaveMsg) {
                        sobotLeaveMsgFieldModels.add(new SobotLeaveMsgFieldModel(
                                jsonObject.getString(LeaveMsg.SYSTEM_ID),
                                jsonObject.getString(LeaveMsg.VALUE),
                                jsonObject.getString(LeaveMsg.PARAM_ID)
                        ));
                    }
                    Log.d("SobotSDKImpl", "add leave params：" + sobotLeaveMsgFieldModels.size());
                    info.setLeaveParamsExtends(sobotLeaveMsgFieldModels);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reuses whatever list info already holds, or attaches a new one, so the fixed fields
        // below always join the list info carries.
        List<SobotLeaveMsgFieldModel> leaveMsgFieldModels = info.getLeaveParamsExtends();
        if (leaveMsgFieldModels == null) {
            leaveMsgFieldModels = new ArrayList<>();
            info.setLeaveParamsExtends(leaveMsgFieldModels);
        }
        // "game_channel" 游戏渠道
        leaveMsgFieldModels.add(new SobotLeaveMsgFieldModel("69a1c857525f40b3990f936f90defc1f", "examplegames", "game_channel"));
        // "recharge"     累充金额
        if (userInfo != null && userInfo.containsKey("customField26")) {
            leaveMsgFieldModels.add(new SobotLeaveMsgFieldModel("edadfd15d25845049f8c6a55a59a7ecd",
                    userInfo.get("customField26").toString(), "recharge"));
        } else {
            leaveMsgFieldModels.add(new SobotLeaveMsgFieldModel("edadfd15d25845049f8c6a55a59a7ecd", "0", "recharge"));
        }
        // "user_vip_type"   用户类型：VIP, 普通
        if (customerFields.containsKey("vip")) {
            String vipValue = customerFields.get("vip");
            String[] vipInfo = vipValue.split(",");
            // 1,4 表示VIP等级，为4
            if (vipInfo[0].equals("1")) {
                info.setIsVip("1");
                String vipLevel = vipInfo.length > 1 ? vipInfo[1] : "";
                info.setVip_level(vipLevel);

                //"user_vip_type" VIP用户
                leaveMsgFieldModels.add(new SobotLeaveMsgFieldModel("0b72f3ad91cd460a8c2fcc9852dd0684",
                        "VIP客户", "user_vip_type"));

                // "user_vip_level" VIP等级
                leaveMsgFieldModels.add(new SobotLeaveMsgFieldModel("f90411c7b93140909727dd4306550723",
                        vipInfo.length > 1 ? vipInfo[1] : "", "user_vip_level"));
            } else {
                info.setIsVip("0");
                //"user_vip_type" 普通用户
                leaveMsgFieldModels.add(new SobotLeaveMsgFieldModel("0b72f3ad91cd460a8c2fcc9852dd0684",
                        "普通客户", "user_vip_type"));
            }
        }

        // Opens the service center with all fields gathered above.
        ZCSobotApi.openZCServiceCenter(context, info);
    }

    @Override
    public void close(Context context) {
        Log.d("SobotSDKImpl", "close");
        // 清除当前用户的信息
        ZCSobotApi.outCurrentUserZCLibInfo(context, "");
    }

    @Override
    public void afterAgreePrivacy(Activity activity) {

    }

    /**
     * Reads the game orientation from the app's manifest meta-data. Only the exact value
     * "portrait" turns switch 1 off; any other value leaves it on. A failed package lookup is
     * ignored and changes nothing.
     */
    private void setOrientation(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                if (appInfo.metaData.containsKey(GAME_ORIENTATION)) {
                    String orientation = appInfo.metaData.getString(GAME_ORIENTATION);
                    if (orientation.equals("portrait")) {
                        // 竖屏游戏时关闭该开关
                        ZCSobotApi.setSwitchMarkStatus(1, false);

                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

}
