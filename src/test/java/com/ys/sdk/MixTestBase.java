package com.ys.sdk;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.BelvazaTestSupport;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixGameInfoCallback;
import com.ys.sdk.callback.YSMixGameUserInfoCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixPluginCallback;
import com.ys.sdk.ui.YSMixActivity;
import com.ys.sdk.utils.NotificationUtils;
import com.ys.sdk.utils.PreferenceHelper;
import com.ys.standin.MixServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A game activity that calls YSMixSDK as a game does, the stand-in mix server beside it, and the
 * test plugin named in meta-data for every plugin type. Each game callback is recorded in events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MixTestBase {

    /**
     * Synchronized so that appends from callbacks and reads by the test don't race; iterating must
     * still hold the list's lock, as event does.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** The last result that each recorder received, by its name. */
    protected final Map<String, Object> results = new ConcurrentHashMap<>();
    protected final YSMixSDK sdk = YSMixSDK.getInstance();
    protected MixServer server;
    protected Activity game;
    /** The YSMixActivity that openDialog opened last. */
    protected YSMixActivity dialogHost;
    protected ActivityController<YSMixActivity> dialogHostController;

    @Before
    public void gameWithStandInServer() throws Exception {
        // Caches that a real process fills once would otherwise hold the previous test's context.
        BelvazaTestSupport.clear(PreferenceHelper.class, "instance");
        BelvazaTestSupport.clear(NotificationUtils.class, "alarmManager");
        server = MixServer.get();
        // Reset every test, so anything a test seeds on the server lasts only for that test.
        server.reset();
        TestPlugin.calls.clear();
        TestPlugin.channelPayParams = null;
        Bundle metaData = ApplicationProxyTest.metaData();
        // Every plugin type resolves to TestPlugin, so each plugin call made through these keys
        // lands in TestPlugin.calls.
        for (String key : new String[]{MetaDataManager.USER_PLUGIN_KEY, MetaDataManager.PAY_PLUGIN_KEY,
                MetaDataManager.PUSH_PLUGIN_KEY, MetaDataManager.SHARE_PLUGIN_KEY, MetaDataManager.ANALYTICS_PLUGIN_KEY,
                MetaDataManager.DOWNLOAD_PLUGIN_KEY, MetaDataManager.CUSTOMER_SERVICE_PLUGIN_KEY,
                MetaDataManager.CHANNEL_MARKET_PLUGIN_KEY}) {
            metaData.putString(key, TestPlugin.class.getName());
        }
        // Reinitialised after the meta-data writes, so it picks up TestPlugin for every key.
        MetaDataManager.getInstance().init(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setPluginCallback(pluginCallback(events));
    }

    /** Calls init as the game does, without waiting for it. */
    protected void startInit() {
        // Returns at once; init() is the variant that waits for isInit.
        sdk.init(game, "1", true, initCallback(events));
    }

    /** The game's plugin callback: records each call in events. */
    public static YSMixPluginCallback pluginCallback(final List<String> events) {
        return new YSMixPluginCallback() {
            @Override
            public void antiAddictionLimit(String code) {
                events.add("antiAddictionLimit " + code);
            }

            @Override
            public void reLoginCallBack() {
                events.add("reLoginCallBack");
            }

            @Override
            public void exitGame() {
                events.add("exitGame");
            }

            @Override
            public void receiveCustomerServiceUnreadMsg(int num) {
                events.add("unread " + num);
            }
        };
    }

    /** The game's init callback: records "init result" in events and hands over the game's data. */
    public static YSMixInitCallback initCallback(final List<String> events) {
        return new YSMixInitCallback() {
            @Override
            public void onSuccess(String result) {
                events.add("init " + result);
            }

            @Override
            public void onSendGameUserInfo(YSMixGameUserInfoCallback callback) {
                // Wrapped in a HashMap so the receiver gets a mutable map, unlike the fixed
                // singleton map sent with the game info.
                callback.sendGameUserInfo(new HashMap<>(Collections.singletonMap("roleName", "hero")));
            }

            @Override
            public void onSendGameInfo(YSMixGameInfoCallback callback) {
                callback.sendGameInfo(Collections.singletonMap("resourceVersion", "1.0.3"));
            }
        };
    }

    /** The game's pay callback: records "paySuccess orderId" or "payError msg" in events. */
    public static YSMixPayCallback payCallback(final List<String> events) {
        return new YSMixPayCallback() {
            @Override
            public void paySuccess(String orderId) {
                events.add("paySuccess " + orderId);
            }

            @Override
            public void payError(String msg) {
                events.add("payError " + msg);
            }
        };
    }

    protected void init() {
        startInit();
        // waitUntil covers the asynchronous part; idle then runs whatever was queued on the main
        // looper.
        waitUntil(sdk::isInit);
        idle();
    }

    /** Logs in through the test user plugin as the channel user and returns the mix login info. */
    protected YSMixLoginInfo login(String channelUserId) {
        // channelUserId goes into the JSON unquoted, so it must be numeric text: "42" gives
        // {"errorCode":"0","data":{"userId":42,"nickName":"n42"}}, which TestPlugin.login hands
        // back as the channel result.
        TestPlugin.loginPayload = "{\"errorCode\":\"0\",\"data\":{\"userId\":" + channelUserId + ",\"nickName\":\"n" + channelUserId + "\"}}";
        final YSMixLoginInfo[] info = new YSMixLoginInfo[1];
        sdk.login(loginCallback(info));
        // A failure only adds a loginFailed event and never fills info, so this wait ends only on
        // success.
        waitUntil(() -> info[0] != null);
        return info[0];
    }

    protected YSMixLoginCallback loginCallback(final YSMixLoginInfo[] info) {
        return new YSMixLoginCallback() {
            @Override
            public void loginSuccessed(YSMixLoginInfo loginInfo) {
                info[0] = loginInfo;
            }

            @Override
            public void loginFailed(String msg) {
                events.add("loginFailed " + msg);
            }
        };
    }

    protected <T> YSMixCallback2<T> recorder(final String name) {
        return recorder(name, events, results);
    }

    /** A callback that records "name ok result" or "name failed msg" in events, and the result in results. */
    public static <T> YSMixCallback2<T> recorder(final String name, final List<String> events, final Map<String, Object> results) {
        return new YSMixCallback2<T>() {
            @Override
            public void onSuccess(T result) {
                // results is a ConcurrentHashMap, which refuses null values, so a success result
                // recorded here must be non-null.
                results.put(name, result);
                events.add(name + " ok " + result);
            }

            @Override
            public void onFailure(String msg) {
                events.add(name + " failed " + msg);
            }
        };
    }

    /** Waits for the event that starts with the prefix and returns it. */
    protected String awaitEvent(String prefix) {
        waitUntil(() -> event(prefix) != null);
        return event(prefix);
    }

    protected String event(String prefix) {
        synchronized (events) {
            // Scans in insertion order, so the earliest matching event wins and a later one with
            // the same prefix is never returned.
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    return event;
                }
            }
        }
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the YSMixActivity that the SDK started, checks its dialog type and returns the dialog. */
    protected DialogFragment openDialog(int type) {
        // Waits only for a start to be queued; getNextStartedActivity then removes it, so the next
        // openDialog sees the start after this one.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YSMixActivity.class.getName(), intent.getComponent().getClassName());
        // An intent without the type extra reads as 0 and fails this check unless 0 was asked for.
        assertEquals(type, intent.getIntExtra(YSMixActivity.KEY_TYPE_NAME, 0));
        // setup takes the activity through create, start and resume, and idle then lets queued
        // fragment work finish before the "dialog" tag is looked up.
        dialogHostController = Robolectric.buildActivity(YSMixActivity.class, intent).setup();
        dialogHost = dialogHostController.get();
        idle();
        return (DialogFragment) dialogHost.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    protected static void click(DialogFragment dialog, int id) {
        // Looked up in the dialog's window, so the id must belong to the dialog's layout; idle
        // afterwards runs anything the click posted.
        View view = dialog.getDialog().findViewById(id);
        view.performClick();
        idle();
    }
}
