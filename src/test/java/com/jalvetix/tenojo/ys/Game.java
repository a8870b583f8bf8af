/*
 * Builds a fresh Robolectric game activity for each test after BelvazaTestSupport.freshProcess and
 * MixServer.reset, so no SDK or server state carries over between tests. The constructor waits
 * until YSMixSDK reports init. Login runs in two steps. login() clears loginInfo and calls the
 * SDK. welcomed() then starts the welcome screen the SDK asked for, lets its delay pass, and waits
 * for the callback to set loginInfo. Game callbacks append strings to events, which tests read
 * after waiting.
 */
package com.jalvetix.tenojo.ys;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;

import android.app.Activity;
import android.text.TextUtils;

import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.ui.Screens;
import com.ys.sdk.MixTestBase;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.standin.BelvazaServer;
import com.ys.standin.MixServer;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A game in a test of the whole SDK: an Activity that initialises YSMixSDK in environment "1" as
 * the example game does, with the plugins that the manifest names (BelvaZaUser creates the belvaza
 * SDK), the stand-in servers emptied. Each game callback is recorded in events; the mix login info
 * of the last login in loginInfo. loggedIn(user) logs a server account in quickly (by its token),
 * logout() logs out and pay(productId) pays as the game does.
 */
public final class Game {
    public final YSMixSDK sdk = YSMixSDK.getInstance();
    public final MixServer mix = MixServer.get();
    /**
     * Synchronized so that callbacks on other threads can append while the test reads.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Object> results = new ConcurrentHashMap<>();
    public final Activity activity;
    /**
     * volatile because the SDK's callback writes it off the test thread while waitUntil reads it.
     */
    public volatile YSMixLoginInfo loginInfo;

    /** Starts the game as a fresh process would and waits until init has succeeded. */
    public static Game start() throws Exception {
        return start(() -> { });
    }

    /** The same, with the servers' state set up by the test before the game starts. */
    public static Game start(Runnable servers) throws Exception {
        return start(Activity.class, servers);
    }

    /** The same, the game being an activity of the class (such as a channel build's). */
    public static Game start(Class<? extends Activity> game, Runnable servers) throws Exception {
        BelvazaTestSupport.freshProcess();
        MixServer.get().reset();
        // servers runs after the reset and before init, so any server state it sets is seen by
        // init and by every later call.
        servers.run();
        return new Game(game);
    }

    private Game(Class<? extends Activity> game) {
        activity = Robolectric.buildActivity(game).setup().get();
        sdk.setPluginCallback(MixTestBase.pluginCallback(events));
        sdk.init(activity, "1", true, MixTestBase.initCallback(events));
        // Waits until isInit turns true, so a returned Game is always initialised.
        waitUntil(sdk::isInit);
    }

    /** Calls YSMixSDK.login as the game does; the answer lands in loginInfo or events. */
    public void login() {
        // Cleared first so that welcomed() waits for this login's answer rather than a previous
        // one.
        loginInfo = null;
        sdk.login(new YSMixLoginCallback() {
            @Override
            public void loginSuccessed(YSMixLoginInfo info) {
                loginInfo = info;
            }

            @Override
            public void loginFailed(String msg) {
                events.add("loginFailed " + msg);
            }
        });
    }

    /** Opens the welcome screen that the SDK started, lets its 3 s pass and waits for the game's callback. */
    public YSMixLoginInfo welcomed() throws Exception {
        Screens.welcome();
        waitUntil(() -> loginInfo != null);
        return loginInfo;
    }

    /** Logs the account in by the token it holds (auto login) and returns the game's login info. */
    public YSMixLoginInfo loggedIn(BelvazaServer.User user) throws Exception {
        // Storing the token first makes login take the token route, so no login screen is
        // involved.
        UserStorage.saveToken(user.token, "");
        login();
        return welcomed();
    }

    /** Calls YSMixSDK.logout as the game does and waits until the SDK has forgotten the login. */
    public void logout() {
        sdk.logout(new YSMixNormalCallback() {
            @Override
            public void onSuccess(String data) {
                events.add("logout");
            }

            @Override
            public void onError(YSMixError error) {
                events.add("logout error " + error);
            }

            @Override
            public void onFailed(YSMixError error) {
                events.add("logout failed " + error);
            }
        });
        // Logout counts as done once the stored token is empty, whether or not the callback has
        // run yet.
        waitUntil(() -> TextUtils.isEmpty(UserStorage.getToken()));
    }

    /** YSMixSDK.pay for 六元礼包 at 6 yuan, as the game calls it; the answer lands in events. */
    public void pay(String productId) {
        YSMixPayParams params = new YSMixPayParams();
        params.setProductId(productId);
        params.setProductName("六元礼包");
        params.setProductDesc("礼包");
        // 600 for 6 yuan, so the fee is counted in hundredths of a yuan.
        params.setTotalFee(600);
        params.setProdCount(1);
        params.setRoleId("r1");
        params.setRoleName("hero");
        params.setRoleLevel(12);
        params.setServerId("1");
        params.setServerName("一服");
        params.setCurrency("CNY");
        sdk.pay(params, MixTestBase.payCallback(events));
    }

    /** The mix user that the channel account became. */
    public MixServer.User mixUser(BelvazaServer.User user) {
        // Mix users are looked up by the channel account's user id turned into a string.
        return mix.user(String.valueOf(user.userId));
    }

    /** A callback that records "name ok result" or "name failed msg" in events, and the result in results. */
    public <T> YSMixCallback2<T> recorder(String name) {
        return MixTestBase.recorder(name, events, results);
    }
}
