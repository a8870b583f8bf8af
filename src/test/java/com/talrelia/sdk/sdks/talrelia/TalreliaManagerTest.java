package com.talrelia.sdk.sdks.talrelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.database.AccountDatabase;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.Screens;
import com.belvaza.sdk.ui.screen.usercenter.UserCenterFragment;
import com.talrelia.sdk.UAMain;
import com.ys.sdk.R;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.utils.NotificationUtils;
import com.ys.sdk.utils.PreferenceHelper;
import com.ys.standin.BelvazaServer;
import com.ys.standin.MixServer;
import com.ys.standin.OssServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The engine's side: a game activity in UAMain, each call made with the JSON an engine sends, each
 * answer taken as UAMain hands it on. Behind the bridge are the manifest's plugins (belvaza's) and
 * the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class TalreliaManagerTest {

    private final List<JSONObject> answers = Collections.synchronizedList(new ArrayList<>());
    /** callbackType -> the UAMain method that carried it. */
    private final Map<String, String> carriers = new ConcurrentHashMap<>();
    private MixServer server;
    private TalreliaManager bridge;

    @Before
    public void engineInitsTheBridge() throws Exception {
        // A fresh game process: the singletons Robolectric keeps between tests are forgotten.
        for (Object[] field : new Object[][]{{TalreliaManager.class, "jalvetixManager"}, {PreferenceHelper.class, "instance"},
                {NotificationUtils.class, "alarmManager"}, {AccountDatabase.class, "instance"},
                {AccountManager.class, "instance"}, {AccountManager.class, "currentUser"}, {UserStorage.class, "token"}}) {
            Field cache = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            cache.setAccessible(true);
            cache.set(null, null);
        }
        server = MixServer.get();
        server.reset();
        BelvazaServer.reset();
        UAMain.activity = Robolectric.buildActivity(Activity.class).setup().get();
        UAMain.setCallbackListener((method, result) -> {
            carriers.put(result.optString("callbackType"), method);
            answers.add(result);
        });
        bridge = TalreliaManager.shareManager();
        bridge.init(new JSONObject("{'initEnv':'1','versionName':'1.0.3'}"));
        answer("Inited");
    }

    /** Waits for the next answer of the type and takes it. */
    private JSONObject answer(String callbackType) {
        await(() -> find(callbackType) != null);
        JSONObject found = find(callbackType);
        answers.remove(found);
        return found;
    }

    private JSONObject find(String callbackType) {
        synchronized (answers) {
            return answers.stream().filter(a -> callbackType.equals(a.optString("callbackType"))).findFirst().orElse(null);
        }
    }

    private void message(String json) throws Exception {
        bridge.ReceiveMessage(new JSONObject(json));
    }

    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Logs in through the mix core with a belvaza account that has a stored token (the welcome banner ends it). */
    private BelvazaServer.User login() throws Exception {
        BelvazaServer.User user = BelvazaServer.addUser("13800000001");
        UserStorage.saveToken(user.token, "");
        YSMixLoginInfo[] info = new YSMixLoginInfo[1];
        YSMixSDK.getInstance().login(new YSMixLoginCallback() {
            @Override
            public void loginSuccessed(YSMixLoginInfo loginInfo) {
                info[0] = loginInfo;
            }

            @Override
            public void loginFailed(String msg) {
                throw new AssertionError(msg);
            }
        });
        Screens.start(Screens.nextStarted());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(() -> info[0] != null);
        return user;
    }

    /** Init's callbacks: the SDK asks the bridge for the game user (as the user center does) and the game info. */
    @Test
    public void initAnswersInitedAndHandsTheSdkTheGameUserAndVersion() throws Exception {
        assertEquals("preCallback", carriers.get("Inited"));
        Map<String, Object>[] user = new Map[1];
        BelvazaApi.getInstance().getGameActionListener().onSendGameUserInfo(data -> user[0] = data);
        assertTrue(user[0].isEmpty());

        message("{'messageType':'SendGameUserInfo','accountId':'a9','uId':'u7','nickName':'阿明','userLv':12}");
        message("{'messageType':'SendVersionName','versionName':'1.0.4'}");
        BelvazaApi.getInstance().getGameActionListener().onSendGameUserInfo(data -> user[0] = data);
        assertEquals("a9", user[0].get("customField20"));
        assertEquals("u7", user[0].get("customField19"));
        assertEquals("12", user[0].get("customField29"));
        assertEquals("[game_uid, user_level, user_nickname]", ((List<JSONObject>) user[0].get("LEAVE_MSG")).stream()
                .map(e -> e.optString("PARAM_ID")).collect(Collectors.toList()).toString());
        Map<String, Object>[] game = new Map[1];
        YSMixSDK.getInstance().getInitCallback().onSendGameInfo(data -> game[0] = data);
        assertEquals("1.0.4", game[0].get("resourceVersion"));
    }

    @Test
    public void serverTimeAgeTipTextCheckUpdatesBulletinAndDeviceInfo() throws Exception {
        server.ageTips.put("1", "适合16岁以上");
        server.bannedWords.add("外挂");
        server.updates.add(new HashMap<>(Map.of("type", "noInstall", "resourceVersion", "1.0.5")));
        server.setBulletin("开服公告", "<p>欢迎</p>");
        bridge.getServerTime();
        message("{'messageType':'GetAgeTip'}");
        message("{'messageType':'CheckText','text':'卖外挂'}");
        message("{'messageType':'GetUpdateInfo'}");
        message("{'messageType':'GetDeviceInfo'}");

        assertTrue(Math.abs(answer("getServerTimeResult").getLong("timeStamp") - System.currentTimeMillis()) < 60_000);
        assertEquals("适合16岁以上", answer("GetAgeTipCallback").getString("tip"));
        JSONObject check = answer("CheckTextResult");
        assertEquals(1, check.getInt("code"));
        assertEquals("卖**", check.getString("extraData"));
        assertEquals("含有违禁词: 外挂", check.getString("respInfo"));
        assertEquals("1.0.5", new JSONObject(answer("UpdateInfoGet").getString("info1")).getString("resourceVersion"));
        assertEquals("preCallback", carriers.get("UpdateInfoGet"));
        JSONObject device = answer("DeviceInfoGet");
        assertEquals("preCallback", carriers.get("DeviceInfoGet"));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals("Android " + Build.VERSION.RELEASE, device.getString("system"));
        assertEquals("M01000000", device.getString("subId"));
        assertEquals("", device.getString("oaid"));

        message("{'messageType':'GetBulletin'}");
        Intent shown = Screens.nextStarted();
        FragmentActivity host = Screens.start(shown);
        DialogFragment bulletin = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        bulletin.getDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(0, answer("GetBulletin").getInt("code"));
    }

    @Test
    public void aLoggedInPlayersChannelInfoImagesGameDataAndUserCenter() throws Exception {
        BelvazaServer.indulgeTimeStatus = "on";
        BelvazaServer.User user = login();
        message("{'messageType':'GetChannelLoginInfo'}");
        JSONObject channel = answer("ChannelLoginInfoGet");
        assertEquals(String.valueOf(user.userId), channel.getString("channelUserId"));
        assertEquals(user.token, channel.getString("channelToken"));
        assertEquals("20001", channel.getString("channelAppId"));

        File photo = new File(UAMain.activity.getCacheDir(), "photo.png");
        byte[] bytes = "a photo's bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), bytes);
        bridge.uploadImage(new JSONObject().put("moduleStr", "avatar").put("imagePath", photo.getPath()));
        JSONObject uploaded = answer("uploadImage");
        String url = OssServer.ENDPOINT + "/" + MixServer.OSS_BUCKET + "/app/" + MixServer.APP_ID + "/avatar/photo.png";
        assertEquals(1, uploaded.getInt("code"));
        assertEquals(url, uploaded.getString("uploadUrl"));
        File dir = new File(UAMain.activity.getFilesDir(), "images");
        dir.mkdirs();
        new File(dir, "img_1").createNewFile();
        new File(dir, "img_1").setLastModified(System.currentTimeMillis() - 60_000);
        bridge.setImageMaxCount(new JSONObject().put("maxCount", 1).put("path", dir.getPath() + "/img_"));
        String saved = new File(dir, "img_2").getPath();
        bridge.downloadImage(new JSONObject().put("url", url).put("path", saved));
        assertEquals(saved, answer("downloadImage").getString("downloadPath"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(saved).toPath()));
        assertArrayEquals(new String[]{"img_2"}, dir.list());

        bridge.upUserInfo(new JSONObject("{'dataType':'EnterGame','roleId':'r1','roleName':'阿明','level':12,'serverId':'s1'}"));
        message("{'messageType':'SubmitEvent','eventId':'open_shop','stage':3}");
        bridge.upUserEvent(new JSONObject("{'eventType':'Begin'}"));
        bridge.upUserEvent(new JSONObject("{'eventType':'End'}"));
        await(() -> !server.records("auth/game/data/upload").isEmpty() && !server.records("pass/game/client/log/add").isEmpty()
                && BelvazaServer.gameEvents.size() == 2);
        Map<String, String> data = server.records("auth/game/data/upload").get(0);
        assertEquals("login", data.get("sceneType"));
        assertEquals("r1", data.get("gameRoleId"));
        assertEquals("12", data.get("gameRoleLevel"));
        Map<String, String> event = server.records("pass/game/client/log/add").get(0);
        assertEquals("open_shop", event.get("key"));
        assertEquals("{\"stage\":3}", event.get("value"));
        assertEquals(Set.of("gameBegin", "gameEnd"),
                BelvazaServer.gameEvents.stream().map(e -> e.get("type")).collect(Collectors.toSet()));
        assertEquals(BelvazaServer.gameEvents.get(0).get("code"), BelvazaServer.gameEvents.get(1).get("code"));

        bridge.goUserCenter();
        UserCenterFragment center = Screens.nextDialog(UserCenterFragment.class);
        assertEquals(BelvaZaOtherActivity.class, center.requireActivity().getClass());
    }

    /**
     * Calls that end at a plugin: belvaza's share and analytics give no answer, no push,
     * customer-service or channel-market plugin is named, belvaza's download opens the browser.
     */
    @Test
    public void pluginCallsAndLocalData() throws Exception {
        message("{'messageType':'SetPushNotificationActive','isActive':true}");
        message("{'messageType':'AddPushNotificationTag','tag':'vip'}");
        message("{'messageType':'SetPushNotificationAlias','alias':'hero'}");
        message("{'messageType':'Share','title':'t','url':'http://127.0.0.1:18766/'}");
        message("{'messageType':'ShareWithPlatform','title':'t','platform':'Wechat'}");
        message("{'messageType':'GetPlatformData','platform':1}");
        message("{'messageType':'StartCustomerService'}");
        message("{'messageType':'SetPublicAttribute','vip':2}");
        message("{'messageType':'MarketComments'}");
        assertEquals(0, answer("MarketCommentsNoSupport").getInt("code"));
        assertTrue(answers.isEmpty());

        message("{'messageType':'DownLoadApk','url':'http://127.0.0.1:18766/files/game.apk'}");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18766/files/game.apk", browser.getDataString());

        assertEquals("{\"code\":0}", bridge.getData(new JSONObject("{'dataType':'GetAnalyticsPresetProperties'}")));
        assertEquals(1, bridge.getChannelMasterId());
    }

    /** Each lifeCycle type reaches its SDK call; a local notification is shown and a resume clears it. */
    @Test
    public void lifeCycleTypesAndLocalNotifications() throws Exception {
        List<String> calls = new ArrayList<>();
        YSMixSDK.getInstance().setActivityCallback((YSMixIActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{YSMixIActivityCallback.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "";
                    }
                    calls.add(method.getName());
                    return null;
                }));
        for (int type = 1; type <= 6; type++) {
            bridge.lifeCycle(type);
        }
        bridge.lifeCycle(7, 0, 0, new Intent());
        bridge.lifeCycle(9, 1, Activity.RESULT_OK, null);
        bridge.lifeCycle(10, new Bundle());
        bridge.lifeCycle(11, 1, new String[0], new int[0]);
        bridge.lifeCycle(12, new Configuration());
        assertEquals("[onStart, onResume, onPause, onStop, onDestroy, onRestart, onNewIntent, onActivityResult,"
                + " onSaveInstanceState, onRequestPermissionsResult, onConfigurationChanged]", calls.toString());

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        message("{'messageType':'PushNotification','msgId':5,'title':'体力已满','content':'快回来'}");
        assertEquals("体力已满", shadowOf(notifications).getNotification(5).extras.getString(Notification.EXTRA_TITLE));
        bridge.lifeCycle(2);
        assertEquals(0, shadowOf(notifications).size());
    }

    /** Without a player the server asks for a new login; logout says the same; exit leaves the confirmation to the game. */
    @Test
    public void reLoginLogoutAndExit() throws Exception {
        bridge.upUserInfo(new JSONObject("{'dataType':'LevelUp','level':3}"));
        answer("ReLogin");
        assertEquals("dybCallback", carriers.get("ReLogin"));
        bridge.logout();
        answer("ReLogin");
        bridge.exit();
        answer("ShowQuitConfirm");
    }
}
