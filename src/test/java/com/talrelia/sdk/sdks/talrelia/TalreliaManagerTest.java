/*
 * Exercises TalreliaManager as a game engine would. Each test starts from a fresh process, makes a
 * plain activity the UAMain activity, records every answer UAMain passes to its listener, and
 * inits the bridge. Calls go in either through typed bridge methods or through ReceiveMessage with
 * a messageType. Answers may arrive later, so tests take them with answer, which waits for the
 * first answer of a callbackType and removes it. The carriers map records which UAMain method
 * delivered each type, so a test can check the channel as well as the content; MixServer,
 * BelvazaServer and OssServer are read for what the calls sent.
 */
package com.talrelia.sdk.sdks.talrelia;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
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

import androidx.fragment.app.DialogFragment;

import com.alipay.sdk.app.PayTask;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.Screens;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.ui.screen.pay.PayDialog;
import com.belvaza.sdk.ui.screen.usercenter.UserCenterFragment;
import com.jalvetix.belvaza.imp.BelvaZaAnalysis;
import com.jalvetix.tenojo.ys.GamePayTest;
import com.talrelia.sdk.UAMain;
import com.ys.sdk.R;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.baseinterface.YSMixIAnalytics;
import com.ys.sdk.plugin.YSMixAnalytics;
import com.ys.standin.BelvazaServer;
import com.ys.standin.MixServer;
import com.ys.standin.OssServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
import java.util.stream.Collectors;

/**
 * The engine's side: a game activity in UAMain, each call made with the JSON an engine sends, each
 * answer taken as UAMain hands it on. Behind the bridge are the manifest's plugins (belvaza's) and
 * the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class TalreliaManagerTest {

    /**
     * Synchronized because the listener may add answers from another thread while the test thread
     * searches and removes them.
     */
    private final List<JSONObject> answers = Collections.synchronizedList(new ArrayList<>());
    /** callbackType -> the UAMain method that carried it. */
    private final Map<String, String> carriers = new ConcurrentHashMap<>();
    /**
     * MixServer's shared instance, reset before every test so its records and orders start empty.
     */
    private MixServer server;
    private TalreliaManager bridge;

    @Before
    public void engineInitsTheBridge() throws Exception {
        // A fresh game process: the singletons Robolectric keeps between tests are forgotten.
        BelvazaTestSupport.freshProcess();
        // Clears TalreliaManager's static jalvetixManager field, so shareManager below builds a
        // new manager instead of returning the previous test's.
        BelvazaTestSupport.clear(TalreliaManager.class, "jalvetixManager");
        server = MixServer.get();
        server.reset();
        // A set-up plain Activity serves as the game's activity for the bridge.
        UAMain.activity = Robolectric.buildActivity(Activity.class).setup().get();
        UAMain.setCallbackListener((method, result) -> {
            // The last answer of a type decides its carrier entry.
            carriers.put(result.optString("callbackType"), method);
            answers.add(result);
        });
        bridge = TalreliaManager.shareManager();
        // org.json's lenient parser accepts the single-quoted JSON used throughout these tests.
        bridge.init(new JSONObject("{'initEnv':'1','versionName':'1.0.3'}"));
        // Taking Inited here removes it from answers, so test bodies start with no pending init
        // answer; its carrier entry stays.
        answer("Inited");
    }

    /** Waits for the next answer of the type and takes it. */
    private JSONObject answer(String callbackType) {
        // Searches twice, once in the wait and once to take the answer. JSONObject keeps Object's
        // identity equality, so remove drops exactly that answer.
        waitUntil(() -> find(callbackType) != null);
        JSONObject found = find(callbackType);
        answers.remove(found);
        return found;
    }

    /**
     * Holds the list's lock while streaming, because iterating a synchronized list is not itself
     * synchronized.
     */
    private JSONObject find(String callbackType) {
        synchronized (answers) {
            return answers.stream().filter(a -> callbackType.equals(a.optString("callbackType"))).findFirst().orElse(null);
        }
    }

    private void message(String json) throws Exception {
        bridge.ReceiveMessage(new JSONObject(json));
    }

    /** Logs the account in through the bridge by its stored token (the welcome banner ends it) and takes the Login answer. */
    private JSONObject login(BelvazaServer.User user) throws Exception {
        // Saving the token, with an empty second value, lets login use the stored account without
        // the login screen; Screens.welcome closes the welcome banner that ends it.
        UserStorage.saveToken(user.token, "");
        bridge.login(new JSONObject());
        Screens.welcome();
        return answer("Login");
    }

    /** Init's callbacks: the SDK asks the bridge for the game user (as the user center does) and the game info. */
    @Test
    public void initAnswersInitedAndHandsTheSdkTheGameUserAndVersion() throws Exception {
        // Inited is delivered through preCallback.
        assertEquals("preCallback", carriers.get("Inited"));
        Map<String, Object>[] user = new Map[1];
        BelvazaApi.getInstance().getGameActionListener().onSendGameUserInfo(data -> user[0] = data);
        // Before the game sends its user, the SDK gets an empty map.
        assertTrue(user[0].isEmpty());

        // accountId becomes customField20, uId becomes customField19, and userLv becomes
        // customField29 as text (12 becomes "12"); LEAVE_MSG lists three parameter ids in this
        // order.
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
        // SendVersionName's 1.0.4 replaces init's 1.0.3 as the resourceVersion handed to the SDK.
        assertEquals("1.0.4", game[0].get("resourceVersion"));
    }

    @Test
    public void serverTimeAgeTipTextCheckUpdatesBulletinAndDeviceInfo() throws Exception {
        // Seeds MixServer with the data each of the following calls answers from.
        server.ageTips.put("1", "适合16岁以上");
        server.bannedWords.add("外挂");
        server.updates.add(new HashMap<>(Map.of("type", "noInstall", "resourceVersion", "1.0.5")));
        server.setBulletin("开服公告", "<p>欢迎</p>");
        // The answers may come in any order; answer takes each one by its type.
        bridge.getServerTime();
        message("{'messageType':'GetAgeTip'}");
        message("{'messageType':'CheckText','text':'卖外挂'}");
        message("{'messageType':'GetUpdateInfo'}");
        message("{'messageType':'GetDeviceInfo'}");

        // The server time must be within a minute of the local clock.
        assertTrue(Math.abs(answer("getServerTimeResult").getLong("timeStamp") - System.currentTimeMillis()) < 60_000);
        assertEquals("适合16岁以上", answer("GetAgeTipCallback").getString("tip"));
        JSONObject check = answer("CheckTextResult");
        // A banned word gives code 1. Each of its characters is masked, so 卖外挂 becomes 卖**, and
        // respInfo names the word.
        assertEquals(1, check.getInt("code"));
        assertEquals("卖**", check.getString("extraData"));
        assertEquals("含有违禁词: 外挂", check.getString("respInfo"));
        // info1 holds the update as a JSON string, so it is parsed again.
        assertEquals("1.0.5", new JSONObject(answer("UpdateInfoGet").getString("info1")).getString("resourceVersion"));
        assertEquals("preCallback", carriers.get("UpdateInfoGet"));
        JSONObject device = answer("DeviceInfoGet");
        assertEquals("preCallback", carriers.get("DeviceInfoGet"));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals("Android " + Build.VERSION.RELEASE, device.getString("system"));
        assertEquals("M01000000", device.getString("subId"));
        assertEquals("", device.getString("oaid"));

        message("{'messageType':'GetBulletin'}");
        // The bulletin opens as a dialog and answers only after its confirm button is pressed.
        DialogFragment bulletin = Screens.nextDialog();
        bulletin.getDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(0, answer("GetBulletin").getInt("code"));
    }

    @Test
    public void aLoggedInPlayersChannelInfoImagesGameDataAndUserCenter() throws Exception {
        BelvazaServer.indulgeTimeStatus = "on";
        BelvazaServer.User user = BelvazaServer.addUser("13800000001");
        login(user);
        message("{'messageType':'GetChannelLoginInfo'}");
        // The channel user id is the belvaza userId as a string, and the channel token is the
        // user's token.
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
        // Dated a minute back, so img_1 is the older of the two files.
        new File(dir, "img_1").setLastModified(System.currentTimeMillis() - 60_000);
        // With maxCount 1 and the prefix .../img_, saving img_2 removes the older img_1. Only the
        // download is left, holding the uploaded bytes.
        bridge.setImageMaxCount(new JSONObject().put("maxCount", 1).put("path", dir.getPath() + "/img_"));
        String saved = new File(dir, "img_2").getPath();
        bridge.downloadImage(new JSONObject().put("url", url).put("path", saved));
        assertEquals(saved, answer("downloadImage").getString("downloadPath"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(saved).toPath()));
        assertArrayEquals(new String[]{"img_2"}, dir.list());

        // EnterGame is uploaded with sceneType login; SubmitEvent's extra fields become its value
        // JSON, here {"stage":3}.
        bridge.upUserInfo(new JSONObject("{'dataType':'EnterGame','roleId':'r1','roleName':'阿明','level':12,'serverId':'s1'}"));
        message("{'messageType':'SubmitEvent','eventId':'open_shop','stage':3}");
        // Begin and End reach BelvazaServer as gameBegin and gameEnd.
        bridge.upUserEvent(new JSONObject("{'eventType':'Begin'}"));
        bridge.upUserEvent(new JSONObject("{'eventType':'End'}"));
        // All of these uploads are sent later, so the test waits for all three records.
        waitUntil(() -> !server.records("auth/game/data/upload").isEmpty() && !server.records("pass/game/client/log/add").isEmpty()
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
        // Begin and End carry the same code.
        assertEquals(BelvazaServer.gameEvents.get(0).get("code"), BelvazaServer.gameEvents.get(1).get("code"));

        bridge.goUserCenter();
        UserCenterFragment center = Screens.nextDialog(UserCenterFragment.class);
        // The user center opens as a dialog in BelvaZaOtherActivity, not in the game's activity.
        assertEquals(BelvaZaOtherActivity.class, center.requireActivity().getClass());
    }

    /**
     * Calls that end at a plugin: belvaza's share and analytics give no answer, no push,
     * customer-service or channel-market plugin is named, belvaza's download opens the browser.
     */
    @Test
    public void pluginCallsAndLocalData() throws Exception {
        // Push, share, platform data, customer service and public attribute messages end at
        // plugins and give no answer.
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
        // Once the single MarketComments answer is taken, nothing else is pending, so the earlier
        // messages stayed silent.
        assertTrue(answers.isEmpty());

        message("{'messageType':'DownLoadApk','url':'http://127.0.0.1:18766/files/game.apk'}");
        // DownLoadApk starts an ACTION_VIEW intent with the URL, which opens the browser.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18766/files/game.apk", browser.getDataString());

        // getData returns its answer directly as a JSON string rather than through the listener.
        assertEquals("{\"code\":0}", bridge.getData(new JSONObject("{'dataType':'GetAnalyticsPresetProperties'}")));
        assertEquals(1, bridge.getChannelMasterId());
    }

    /** Each lifeCycle type reaches its SDK call; a local notification is shown and a resume clears it. */
    @Test
    public void lifeCycleTypesAndLocalNotifications() throws Exception {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of each callback it receives. Object's methods are
        // answered locally (identity equals, hashCode 0, an empty toString), so the SDK can store
        // and compare the callback without those calls being recorded.
        YSMixSDK.getInstance().setActivityCallback((YSMixIActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{YSMixIActivityCallback.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "";
                    }
                    calls.add(method.getName());
                    return null;
                }));
        // Types 1 to 6 map in order to start, resume, pause, stop, destroy and restart.
        for (int type = 1; type <= 6; type++) {
            bridge.lifeCycle(type);
        }
        // The overloads carry their data: 7 a new intent, 9 an activity result, 10 saved state, 11
        // a permission result and 12 a configuration.
        bridge.lifeCycle(7, 0, 0, new Intent());
        bridge.lifeCycle(9, 1, Activity.RESULT_OK, null);
        bridge.lifeCycle(10, new Bundle());
        bridge.lifeCycle(11, 1, new String[0], new int[0]);
        bridge.lifeCycle(12, new Configuration());
        assertEquals("[onStart, onResume, onPause, onStop, onDestroy, onRestart, onNewIntent, onActivityResult,"
                + " onSaveInstanceState, onRequestPermissionsResult, onConfigurationChanged]", calls.toString());

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // msgId 5 becomes the notification's id.
        message("{'messageType':'PushNotification','msgId':5,'title':'体力已满','content':'快回来'}");
        assertEquals("体力已满", shadowOf(notifications).getNotification(5).extras.getString(Notification.EXTRA_TITLE));
        // A resume (type 2) clears every shown notification.
        bridge.lifeCycle(2);
        assertEquals(0, shadowOf(notifications).size());
    }

    /** Without a player the server asks for a new login; logout says the same; exit leaves the confirmation to the game. */
    @Test
    public void reLoginLogoutAndExit() throws Exception {
        // With no player logged in, the server asks for a new login after this user-info call;
        // ReLogin comes through dybCallback.
        bridge.upUserInfo(new JSONObject("{'dataType':'LevelUp','level':3}"));
        answer("ReLogin");
        assertEquals("dybCallback", carriers.get("ReLogin"));
        bridge.logout();
        answer("ReLogin");
        bridge.exit();
        answer("ShowQuitConfirm");
    }

    @After
    public void walletUnpaid() {
        // PayTask's paid flag is static, and payAnswersPayFailedUntilTheWalletPays sets it to
        // paid.
        PayTask.setPaid(false);
    }

    /** Login answers the mix user of the stored account; its ids become the public event properties first. */
    @Test
    public void loginAnswersTheMixUserAndSetsItsPublicProperties() throws Exception {
        List<Map<String, Object>> properties = new ArrayList<>();
        // Reaches YSMixAnalytics' private plugin list by reflection and adds a BelvaZaAnalysis
        // that captures what login sets as public properties.
        Field plugins = YSMixAnalytics.class.getDeclaredField("analyticsPlugins");
        plugins.setAccessible(true);
        ((List<YSMixIAnalytics>) plugins.get(YSMixAnalytics.getInstance())).add(new BelvaZaAnalysis(UAMain.activity) {
            @Override
            public void setPublicEventProperties(Map<String, Object> eventParamsMap) {
                properties.add(eventParamsMap);
            }
        });
        BelvazaServer.User user = BelvazaServer.addUser("13800000002");
        JSONObject login = login(user);

        // MixServer keys the mix user by the belvaza userId as a string.
        MixServer.User mixUser = server.user(String.valueOf(user.userId));
        assertEquals("dybCallback", carriers.get("Login"));
        assertEquals(mixUser.id, login.getString("id"));
        assertEquals(mixUser.nickName, login.getString("name"));
        assertEquals(mixUser.token, login.getString("token"));
        assertEquals(MixServer.APP_ID, login.getString("appId"));
        // The channel id is stored as text on the server but answered as a number.
        assertEquals(Integer.parseInt(mixUser.channelId), login.getInt("channelId"));
        // Exactly one call, with channel_id and jalvetix_id; a second call would fail this list
        // comparison.
        assertEquals(List.of(Map.of("channel_id", login.getInt("channelId"), "jalvetix_id", mixUser.id)), properties);
    }

    /** The player closes the login screen: LoginFailed, and the next login opens it again. */
    @Test
    public void closingTheLoginScreenAnswersLoginFailed() throws Exception {
        bridge.login(new JSONObject());
        // Without a stored token, login opens LoginActivity.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, Screens.nextStarted()).setup();
        screen.get().findViewById(R.id.imgClose).performClick();
        // Closing and then tearing the screen down makes the bridge answer LoginFailed.
        screen.pause().stop().destroy();
        assertEquals("已取消登录", answer("LoginFailed").getString("message"));

        bridge.login(new JSONObject());
        // The cancelled login leaves nothing pending, so the next login opens the screen again.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** The belvaza server no longer knows the stored token: ReLogin, and the next login opens the login screen. */
    @Test
    public void anExpiredTokenAnswersReLogin() throws Exception {
        BelvazaServer.User user = BelvazaServer.addUser("13800000003");
        UserStorage.saveToken(user.token, "");
        // Expiring the tokens after saving one makes the stored login fail on the server.
        BelvazaServer.expireTokens();
        bridge.login(new JSONObject());
        answer("ReLogin");

        bridge.login(new JSONObject());
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** Inits again with a newer agreement, which the player is shown before init is done. */
    private DialogFragment agreementUpdate() throws Exception {
        server.publishAgreement("隐私政策更新", "<p>新条款</p>");
        // Publishing a new agreement before this second init makes init show it as a dialog and
        // hold back Inited until it is confirmed.
        bridge.init(new JSONObject("{'initEnv':'1'}"));
        return Screens.nextDialog();
    }

    /** A login while the agreement update waits does nothing; once it is confirmed and Inited, a login opens the screen. */
    @Test
    public void aLoginBeforeInitIsDoneDoesNotHoldUpTheNext() throws Exception {
        DialogFragment agreement = agreementUpdate();
        // This login arrives while init still waits and has no effect.
        bridge.login(new JSONObject());
        agreement.getDialog().findViewById(R.id.btnConfirm).performClick();
        answer("Inited");
        // null: even after Inited, the earlier login did not start the login screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        bridge.login(new JSONObject());
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** The player refuses the agreement update: Exit on both channels. */
    @Test
    public void refusingTheAgreementUpdateAnswersExit() throws Exception {
        agreementUpdate().getDialog().findViewById(R.id.btnExit).performClick();
        // Two Exit answers must arrive; carriers shows that dybCallback carried one of them.
        answer("Exit");
        assertEquals("dybCallback", carriers.get("Exit"));
        answer("Exit");
    }

    /** A minor's play time runs out while the game is in front: AntiAddiction with the server's tip. */
    @Test
    public void aMinorsPlayTimeRunningOutAnswersAntiAddiction() throws Exception {
        BelvazaServer.indulgeTimeStatus = "on";
        BelvazaServer.User user = BelvazaServer.addUser("13800000004");
        user.adult = false;
        // The 5000 of remaining time runs out within the 5 s of main-looper time idled after the
        // resume below.
        user.remainingTime = 5000;
        login(user);
        bridge.lifeCycle(2);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The tip comes from BelvazaServer.
        assertEquals("您今日的游戏时长已用完，即将下线", answer("AntiAddiction").getString("sdkTip"));
    }

    /** A pay request whose price is no integer answers payFailed and makes no order. */
    @Test
    public void aPayRequestWithABadPriceAnswersPayFailed() throws Exception {
        // '六元' is no integer, so pay fails before any mix order is made.
        bridge.pay(new JSONObject("{'orderId':'g2','productId':'p6','price':'六元'}"));
        answer("payFailed");
        assertTrue(server.orders.isEmpty());
    }

    /** Pay as an engine sends it: the Alipay app answers unpaid (payFailed), then paid (payResult with the mix order). */
    @Test
    public void payAnswersPayFailedUntilTheWalletPays() throws Exception {
        login(BelvazaServer.addUser("13800000005"));
        JSONObject order = new JSONObject("{'orderId':'g1','productId':'p6','productName':'六元礼包','productDes':'礼包','price':600,"
                + "'count':1,'currentNum':60,'gameServerId':'1','gameServerCode':'s1','gameServerName':'一服','gameRoleId':'r1',"
                + "'gameRoleLevel':12,'gameRoleName':'hero','currency':'CNY','orderSign':'','extraData':'x'}");
        bridge.pay(order);
        // The Alipay wallet still answers unpaid, so payFailed carries 支付未完成.
        GamePayTest.payWith(Screens.nextDialog(PayDialog.class), "支付宝");
        assertEquals("支付未完成", answer("payFailed").getString("errorMsg"));

        Thread.sleep(1000);
        PayTask.setPaid(true);
        bridge.pay(order);
        GamePayTest.payWith(Screens.nextDialog(PayDialog.class), "支付宝");
        // The greatest mix order id in string order is taken as this pay's order.
        String mixOrder = server.orders.keySet().stream().max(String::compareTo).get();
        // payResult's data is the mix order id.
        assertEquals(mixOrder, answer("payResult").getString("data"));
        // The price 600 is sent to the server as the totalFee "600".
        assertEquals("600", server.orders.get(mixOrder).params.get("totalFee"));
    }
}
