package com.jalvetix.tenojo.ys.example;

import android.app.Activity;

import com.talrelia.sdk.UAMain;
import com.talrelia.sdk.sdks.talrelia.TalreliaManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Example engine: the engine's side of the bridge. It hands the game activity to UAMain, calls
 * TalreliaManager with the JSON an engine game sends and prints each answer by its callbackType:
 * once inited it makes its calls and logs in; once logged in it buys a gift pack (answered unpaid)
 * and then quits.
 */
public class EngineExample {

    static void start(Activity game) {
        UAMain.activity = game;
        UAMain.setCallbackListener((method, result) -> {
            ExampleGameActivity.print("[engine] " + result.optString("callbackType") + " (" + method + "): " + result);
            String type = result.optString("callbackType");
            if ("Inited".equals(type)) {
                calls();
            } else if ("Login".equals(type)) {
                TalreliaManager.shareManager().pay(json("{\"orderId\":\"e1\",\"productId\":\"p6\",\"productName\":\"六元礼包\","
                        + "\"productDes\":\"礼包\",\"price\":600,\"count\":1,\"currentNum\":60,\"gameServerId\":\"1\","
                        + "\"gameServerCode\":\"s1\",\"gameServerName\":\"一服\",\"gameRoleId\":\"r1\",\"gameRoleLevel\":1,"
                        + "\"gameRoleName\":\"player1\",\"currency\":\"CNY\",\"orderSign\":\"\",\"extraData\":\"\"}"));
            } else if ("payFailed".equals(type)) {
                TalreliaManager.shareManager().exit();
            }
        });
        TalreliaManager.shareManager().init(json("{\"initEnv\":\"1\",\"versionName\":\"1.0.3\"}"));
    }

    /** The calls an engine game makes once the bridge is inited, then its login. */
    private static void calls() {
        TalreliaManager bridge = TalreliaManager.shareManager();
        bridge.getServerTime();
        for (String type : new String[]{"GetDeviceInfo", "GetUpdateInfo", "GetAgeTip", "GetChannelLoginInfo", "MarketComments"}) {
            bridge.ReceiveMessage(json("{\"messageType\":\"" + type + "\"}"));
        }
        bridge.ReceiveMessage(json("{\"messageType\":\"CheckText\",\"text\":\"我有外挂\"}"));
        bridge.ReceiveMessage(json("{\"messageType\":\"SendGameUserInfo\",\"uId\":\"u1\",\"nickName\":\"player1\"}"));
        ExampleGameActivity.print("[engine] getData: " + bridge.getData(json("{\"dataType\":\"GetAnalyticsPresetProperties\"}")));
        ExampleGameActivity.print("[engine] getChannelMasterId: " + bridge.getChannelMasterId());
        bridge.upUserInfo(json("{\"dataType\":\"EnterGame\",\"roleId\":\"r1\",\"level\":1}"));
        bridge.login(json("{}"));
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(text, e);
        }
    }
}
