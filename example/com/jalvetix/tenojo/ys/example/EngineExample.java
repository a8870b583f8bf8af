/*
 * Drives the TalreliaManager bridge as an engine game would, through one UAMain listener that
 * reads each answer's callbackType. Each stage starts only when the answer to the previous one
 * arrives: init answers "Inited", which runs calls() and ends in login; "Login" starts pay, and
 * "payFailed" starts giftAndDownloads, whose AllTaskEnd calls exit. UAMain.activity is assigned
 * first, before the listener is set and before any bridge call. Every payload is a JSON literal
 * parsed by json().
 */
package com.jalvetix.tenojo.ys.example;

import android.app.Activity;

import com.talrelia.sdk.UAMain;
import com.talrelia.sdk.sdks.talrelia.TalreliaManager;
import com.ys.download.impl.Api;
import com.ys.download.impl.UnityCallback;
import com.ys.gm.GMSDK;
import com.ys.gm.callback.GMCallback;
import com.ys.standin.FileServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Example engine: the engine's side of the bridge. It hands the game activity to UAMain, calls
 * TalreliaManager with the JSON an engine game sends and prints each answer by its callbackType:
 * once inited it makes its calls and logs in; once logged in it buys a gift pack (answered unpaid),
 * redeems a gift code twice and asks the gateway (GMSDK), downloads its resource files (Api) and
 * then quits.
 */
public class EngineExample {

    static void start(Activity game) {
        UAMain.activity = game;
        UAMain.setCallbackListener((method, result) -> {
            ExampleGameActivity.print("[engine] " + result.optString("callbackType") + " (" + method + "): " + result);
            String type = result.optString("callbackType");
            // Only these three callbackTypes move the chain on. Any other answer, such as one to
            // the messages sent from calls(), is printed by the line above and nothing more.
            if ("Inited".equals(type)) {
                calls();
            } else if ("Login".equals(type)) {
                // The order has price 600 with count 1 and currentNum 60, and empty orderSign and
                // extraData. The next stage waits for "payFailed", not for a success type, so
                // giftAndDownloads runs only when this order ends unpaid.
                TalreliaManager.shareManager().pay(json("{\"orderId\":\"e1\",\"productId\":\"p6\",\"productName\":\"六元礼包\","
                        + "\"productDes\":\"礼包\",\"price\":600,\"count\":1,\"currentNum\":60,\"gameServerId\":\"1\","
                        + "\"gameServerCode\":\"s1\",\"gameServerName\":\"一服\",\"gameRoleId\":\"r1\",\"gameRoleLevel\":1,"
                        + "\"gameRoleName\":\"player1\",\"currency\":\"CNY\",\"orderSign\":\"\",\"extraData\":\"\"}"));
            } else if ("payFailed".equals(type)) {
                // The same game activity is passed on because GMSDK.init and the download both
                // need it.
                giftAndDownloads(game);
            }
        });
        // The versionName "1.0.3" is the same version later passed to getGateWay.
        TalreliaManager.shareManager().init(json("{\"initEnv\":\"1\",\"versionName\":\"1.0.3\"}"));
    }

    /** The calls an engine game makes once the bridge is inited, then its login. */
    private static void calls() {
        TalreliaManager bridge = TalreliaManager.shareManager();
        bridge.getServerTime();
        // Each of these is sent as a bare object holding only its messageType.
        for (String type : new String[]{"GetDeviceInfo", "GetUpdateInfo", "GetAgeTip", "GetChannelLoginInfo", "MarketComments"}) {
            bridge.ReceiveMessage(json("{\"messageType\":\"" + type + "\"}"));
        }
        // CheckText carries the text to check in a separate text field beside messageType.
        bridge.ReceiveMessage(json("{\"messageType\":\"CheckText\",\"text\":\"我有外挂\"}"));
        bridge.ReceiveMessage(json("{\"messageType\":\"SendGameUserInfo\",\"uId\":\"u1\",\"nickName\":\"player1\"}"));
        // getData and getChannelMasterId hand back their value directly, so it is printed here and
        // does not arrive through the listener.
        ExampleGameActivity.print("[engine] getData: " + bridge.getData(json("{\"dataType\":\"GetAnalyticsPresetProperties\"}")));
        ExampleGameActivity.print("[engine] getChannelMasterId: " + bridge.getChannelMasterId());
        bridge.upUserInfo(json("{\"dataType\":\"EnterGame\",\"roleId\":\"r1\",\"level\":1}"));
        // login is sent last, with an empty object, so the "Login" answer that triggers pay
        // follows all the calls above.
        bridge.login(json("{}"));
    }

    /** Gift codes and the gateway, then the resource files; the engine quits once they are down. */
    private static void giftAndDownloads(Activity game) {
        GMSDK gm = GMSDK.getInstance();
        // Runs before getGift and getGateWay, with the game activity and "1".
        gm.init(game, "1");
        // The second getGift, with the same uid-sign and code, is issued only after the first one
        // has answered, whether it succeeded or failed. Its next is null, so the chain stops
        // there.
        gm.getGift("uid-sign-1", "GIFT2026", printing("getGift",
                () -> gm.getGift("uid-sign-1", "GIFT2026", printing("getGift again", null))));
        // This call is not chained, so it goes out right after the first getGift without waiting
        // for its answer.
        gm.getGateWay("1.0.3", "10001", printing("getGateWay", null));
        // The callback is set before download starts, so every Progress and end report reaches it.
        Api.getInstance().setUnityCallback(new UnityCallback() {
            @Override
            public void Progress(long current, int total, int successCount, int failedCount, String speed) {
                ExampleGameActivity.print("[engine] download Progress " + current + " bytes, " + successCount + "/" + total + " files");
            }

            @Override
            public void SingleTaskEnd(int code, String path, long size, String url, String msg) {
                ExampleGameActivity.print("[engine] download SingleTaskEnd " + code + " " + path + " (" + size + " bytes)");
            }

            @Override
            public void AllTaskEnd(int code, String msg) {
                ExampleGameActivity.print("[engine] download AllTaskEnd " + code + " " + msg);
                // exit is called only after the whole batch has ended, which closes the engine's
                // chain.
                TalreliaManager.shareManager().exit();
            }
        });
        // Each entry is "path,size", for example res/map.bin with 2048. Files land under the
        // game's files directory. The sizes match those StartExample puts on FileServer.
        Api.getInstance().download(game, FileServer.BASE_URL, game.getFilesDir().getPath(),
                new String[]{"res/map.bin,2048", "res/sound.bin,4096"});
    }

    /** Prints the answer, then makes the next call if there is one. */
    private static GMCallback<Object> printing(String call, Runnable next) {
        // next runs on failure as well as on success, so one failed call does not stop the calls
        // after it. A null next marks the last call.
        return new GMCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                ExampleGameActivity.print("[engine] " + call + " onSuccess: " + result);
                if (next != null) {
                    next.run();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                ExampleGameActivity.print("[engine] " + call + " onFailure: " + code + " " + msg);
                if (next != null) {
                    next.run();
                }
            }
        };
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            // The checked JSONException becomes an unchecked exception that carries the bad text,
            // so the listener lambdas need no try block.
            throw new IllegalArgumentException(text, e);
        }
    }
}
