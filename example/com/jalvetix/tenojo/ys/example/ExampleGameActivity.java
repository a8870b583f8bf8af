/*
 * Host game activity that drives YSMixSDK by callbacks in a fixed chain. onCreate shows a
 * TextView, registers the plugin callback, and calls init. init's onSuccess starts login, and
 * loginSuccessed starts callMixCore. callMixCore sends many requests back to back and ends by
 * opening the user center. The static print is the one log that EngineExample and StartExample
 * also use. pay is package-private and is never called from this class, so StartExample calls it
 * directly. Each lifecycle override forwards to the SDK after calling super.
 */
package com.jalvetix.tenojo.ys.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixGameInfoCallback;
import com.ys.sdk.callback.YSMixGameUserInfoCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixPluginCallback;
import com.ys.sdk.callback.YSMixUpdateInfoCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Example game: the host's part. Started by SplashActivity (string belvaza_origin_main_class), which
 * YSMixLaunchActivity starts once the player has accepted the agreement (string ysmix_main_class),
 * it initialises the SDK in environment "1", forwards its lifecycle, logs the player in, makes the
 * mix-core calls of a game, opens the user center and prints every callback.
 */
public class ExampleGameActivity extends Activity {

    /**
     * It is static so that classes without an activity, such as EngineExample, can log in the same
     * format to standard output.
     */
    static void print(String line) {
        System.out.println("[example game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a final local so the callbacks can append to it as each step succeeds.
        final TextView screen = new TextView(this);
        screen.setText("Example game");
        screen.setTextSize(24);
        setContentView(screen);

        // Set before init. exitGame calls finish, so onDestroy then also passes the destroy on to
        // the SDK.
        YSMixSDK.getInstance().setPluginCallback(new YSMixPluginCallback() {
            @Override
            public void antiAddictionLimit(String code) {
                print("antiAddictionLimit " + code);
            }

            @Override
            public void reLoginCallBack() {
                print("reLoginCallBack");
            }

            @Override
            public void exitGame() {
                print("exitGame");
                finish();
            }

            @Override
            public void receiveCustomerServiceUnreadMsg(int num) {
                print("receiveCustomerServiceUnreadMsg " + num);
            }
        });
        print("init");
        // Login is started only from onSuccess, so a failed init never reaches login.
        YSMixSDK.getInstance().init(this, "1", true, new YSMixInitCallback() {
            @Override
            public void onSuccess(String result) {
                print("init onSuccess: " + result);
                screen.append("\ninit onSuccess");
                login(screen);
            }

            @Override
            public void onSendGameUserInfo(YSMixGameUserInfoCallback callback) {
                print("onSendGameUserInfo");
                // The SDK asks and this side answers by calling back. The map carries only
                // nickName.
                Map<String, Object> userInfo = new HashMap<>();
                userInfo.put("nickName", "player1");
                callback.sendGameUserInfo(userInfo);
            }

            @Override
            public void onSendGameInfo(YSMixGameInfoCallback callback) {
                print("onSendGameInfo");
                Map<String, Object> gameInfo = new HashMap<>();
                // This is lower than the 1.0.4 resourceVersion that StartExample places in the mix
                // server's updates.
                gameInfo.put("resourceVersion", "1.0.0");
                callback.sendGameInfo(gameInfo);
            }
        });
    }

    /**
     * Logs the player in through the channel's login; once logged in, the game makes its calls.
     */
    private void login(final TextView screen) {
        print("login");
        YSMixSDK.getInstance().login(new YSMixLoginCallback() {
            @Override
            public void loginSuccessed(YSMixLoginInfo info) {
                print("loginSuccessed: id=" + info.getId() + " nickName=" + info.getNickName()
                        + " channelUserId=" + info.getChannelUserId() + " appid=" + info.getAppid());
                screen.append("\nlogged in: " + info.getNickName());
                callMixCore();
            }

            @Override
            public void loginFailed(String msg) {
                // On failure only the message is printed, and callMixCore never runs.
                print("loginFailed: " + msg);
            }
        });
    }

    /**
     * The mix-core calls a game makes once logged in; each answer is printed.
     */
    private void callMixCore() {
        YSMixSDK sdk = YSMixSDK.getInstance();
        // These two return values directly. The requests below answer asynchronously, in any
        // order, through their printers.
        print("channelId " + sdk.getChannelId() + ", channelMasterId " + sdk.getChannelMasterId());
        sdk.getServerTime(printer("getServerTime"));
        sdk.getAgeTip(printer("getAgeTip"));
        sdk.checkText("我有外挂 & more", printer("checkText"));
        sdk.getClientInfo(printer("getClientInfo"));
        sdk.getGameUpdateInfo(new YSMixUpdateInfoCallback() {
            @Override
            public void onSuccess(JSONObject noInstall, JSONObject install) {
                print("getGameUpdateInfo onSuccess: noInstall=" + noInstall + " install=" + install);
            }

            @Override
            public void onFailed(String msg) {
                print("getGameUpdateInfo onFailed: " + msg);
            }
        });
        // The event's properties are a single immutable entry, from mapped to example.
        sdk.submitEvent("open_main_menu", Collections.singletonMap("from", "example"));
        sdk.scheduleNotification(1, "Example game", "Your energy is full", 0);
        sdk.getBulletin(printer("getBulletin"));
        sdk.getChannelUserInfo(printer("getChannelUserInfo"));
        sdk.getChannelLoginInfo(printer("getChannelLoginInfo"));
        // These two APIs answer with a Bundle or a YSMixError, so they need bundlePrinter instead
        // of printer.
        sdk.getUserAntiAddictionInfo(bundlePrinter("getUserAntiAddictionInfo"));
        sdk.getAntiAddictionConfig(bundlePrinter("getAntiAddictionConfig"));
        YSMixUserGameData enterGame = new YSMixUserGameData();
        enterGame.setDataType(3);
        enterGame.setServerID("1");
        enterGame.setServerName("一服");
        enterGame.setRoleID("r1");
        enterGame.setRoleName("player1");
        // The role level is a String here, while pay sets it as the int 12.
        enterGame.setRoleLevel("12");
        sdk.submitGameData(enterGame);
        uploadThenDownloadAvatar();
        print("goUserCenter");
        // The user center is opened last, with this activity, after every request has been sent.
        sdk.goUserCenter(this);
    }

    /** The player's avatar goes up to the game's storage and comes back down to another file. */
    private void uploadThenDownloadAvatar() {
        File avatar = new File(getCacheDir(), "avatar.png");
        // try-with-resources closes the file before the upload reads it. If writing fails, the
        // method returns and nothing is uploaded.
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            out.write("example avatar".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            print("avatar not written: " + e);
            return;
        }
        YSMixSDK.getInstance().uploadImage(avatar.getPath(), "avatar", new YSMixCallback2<String>() {
            @Override
            public void onSuccess(String url) {
                print("uploadImage onSuccess: " + url);
                // The download starts only after a successful upload, because it needs the
                // returned url. It writes to a separate file so the uploaded one stays untouched.
                String copy = new File(getCacheDir(), "avatar-copy.png").getPath();
                YSMixSDK.getInstance().downloadImage(url, copy, printer("downloadImage"));
            }

            @Override
            public void onFailure(String msg) {
                print("uploadImage onFailure: " + msg);
            }
        });
    }

    private static YSMixCallback bundlePrinter(final String name) {
        return new YSMixCallback() {
            @Override
            public void onSuccess(Bundle result) {
                // The Bundle is printed through its own toString, not through Gson.
                print(name + " onSuccess: " + result);
            }

            @Override
            public void onFailed(YSMixError error) {
                print(name + " onFailed: " + error.getCode() + " " + error.getMsg());
            }
        };
    }

    /**
     * T is inferred from the call site, so one factory serves every YSMixCallback2 type. A new
     * Gson is built for each answer.
     */
    private static <T> YSMixCallback2<T> printer(final String name) {
        return new YSMixCallback2<T>() {
            @Override
            public void onSuccess(T result) {
                print(name + " onSuccess: " + new GsonBuilder().disableHtmlEscaping().create().toJson(result));
            }

            @Override
            public void onFailure(String msg) {
                print(name + " onFailure: " + msg);
            }
        };
    }

    /**
     * The player buys the 6-yuan gift pack: the channel's pay screen opens and the answer is
     * printed.
     */
    void pay() {
        YSMixPayParams params = new YSMixPayParams();
        params.setProductId("p6");
        params.setProductName("六元礼包");
        params.setProductDesc("60钻石");
        // 600 with a count of 1, the same product p6 that EngineExample's order uses.
        params.setTotalFee(600);
        params.setProdCount(1);
        params.setRoleId("r1");
        params.setRoleName("player1");
        params.setRoleLevel(12);
        params.setServerId("1");
        params.setServerName("一服");
        params.setCurrency("CNY");
        print("pay " + params.getProductName() + " " + params.getTotalFee());
        // Only the outcome is printed. StartExample expects this order to end unpaid.
        YSMixSDK.getInstance().pay(params, new YSMixPayCallback() {
            @Override
            public void paySuccess(String orderId) {
                print("paySuccess: " + orderId);
            }

            @Override
            public void payError(String msg) {
                print("payError: " + msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        YSMixSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YSMixSDK.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YSMixSDK.getInstance().onDestroy();
    }
}
