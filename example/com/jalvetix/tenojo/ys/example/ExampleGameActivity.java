package com.jalvetix.tenojo.ys.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.callback.YSMixGameInfoCallback;
import com.ys.sdk.callback.YSMixGameUserInfoCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.callback.YSMixPluginCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Example game: the host's part. Started by YSMixLaunchActivity once the player has accepted the
 * agreement (string ysmix_main_class), it initialises the SDK in environment "1", forwards its
 * lifecycle and prints every callback.
 */
public class ExampleGameActivity extends Activity {

    static void print(String line) {
        System.out.println("[example game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView screen = new TextView(this);
        screen.setText("Example game");
        screen.setTextSize(24);
        setContentView(screen);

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
        YSMixSDK.getInstance().init(this, "1", true, new YSMixInitCallback() {
            @Override
            public void onSuccess(String result) {
                print("init onSuccess: " + result);
                screen.append("\ninit onSuccess");
            }

            @Override
            public void onSendGameUserInfo(YSMixGameUserInfoCallback callback) {
                print("onSendGameUserInfo");
                Map<String, Object> userInfo = new HashMap<>();
                userInfo.put("nickName", "player1");
                callback.sendGameUserInfo(userInfo);
            }

            @Override
            public void onSendGameInfo(YSMixGameInfoCallback callback) {
                print("onSendGameInfo");
                Map<String, Object> gameInfo = new HashMap<>();
                gameInfo.put("resourceVersion", "1.0.0");
                callback.sendGameInfo(gameInfo);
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
