package com.jalvetix.tenojo.ys.example;

import android.app.Activity;

import com.talrelia.sdk.UAMain;
import com.talrelia.sdk.sdks.talrelia.TalreliaManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Example engine: the engine's side of the bridge. It hands the game activity to UAMain, calls
 * TalreliaManager with the JSON an engine game sends and prints each answer by its callbackType.
 */
public class EngineExample {

    static void start(Activity game) {
        UAMain.activity = game;
        UAMain.setCallbackListener((method, result) -> {
            ExampleGameActivity.print("[engine] " + result.optString("callbackType") + " (" + method + "): " + result);
            if ("Inited".equals(result.optString("callbackType"))) {
                calls();
            }
        });
        TalreliaManager.shareManager().init(json("{\"initEnv\":\"1\",\"versionName\":\"1.0.3\"}"));
    }

    /** The calls an engine game makes once the bridge is inited. */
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
        bridge.exit();
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(text, e);
        }
    }
}
