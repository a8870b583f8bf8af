/*
 * Covers what follows a login and the calls that need a logged-in game: the held bulletin,
 * app-list submission, agreement and activation logs and the media check; lifecycle forwarding and
 * the invite-code dialog reopened by onNewIntent; game data per scene; analytics events; and
 * payment. TestPlugin.loginPayload is the channel's login answer, and server.records(path) returns
 * the fields the server received for a path. Requests run off the test thread, so records are read
 * only after waitUntil.
 */
package com.ys.sdk;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.bean.MediaCallbackResult;
import com.ys.sdk.bean.PrivacyDetail;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.utils.BulletinManager;
import com.ys.sdk.utils.PermissionHelper;
import com.ys.sdk.utils.YSMixDataUtils;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.YSMixRequestUtils;
import com.ys.standin.MixServer;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class YSMixSDKLoginTest extends MixTestBase {

    @Test
    public void afterALoginTheBulletinTheAppListTheAgreementLogAndTheMediaCheckFollow() throws Exception {
        // Marks CAMERA as agreed in the permission file before init, keyed by its code, so the
        // agreement log sent after login lists it.
        PrivacyDetail camera = PermissionHelper.getPrivacyDetail("android.permission.CAMERA");
        camera.setAgree(true);
        YSMixFunctions.writePermissionStateFile(game, new Gson().toJson(Collections.singletonMap(camera.getCode(), camera)));
        // The returned plan id must later be stored by YSMixDataUtils once the app list is
        // submitted.
        long plan = server.startAppListPlan();
        server.setBulletin("开服公告", "<p>欢迎</p>");
        init();
        // pendingBulletin is private, so it is read by reflection.
        Field pending = BulletinManager.class.getDeclaredField("pendingBulletin");
        pending.setAccessible(true);
        waitUntil(() -> get(pending) != null); // the bulletin that init fetched waits for the login

        // errorCode "0" marks success; userId and nickName become the login info.
        TestPlugin.loginPayload = "{\"errorCode\":\"0\",\"data\":{\"userId\":7002,\"nickName\":\"阿七\"}}";
        final YSMixLoginInfo[] info = new YSMixLoginInfo[1];
        sdk.login(loginCallback(info));
        // After login the held bulletin opens, and confirming it lets the flow continue.
        click(openDialog(3), R.id.btnConfirm);
        // The four results arrive on background threads, so they are awaited together.
        waitUntil(() -> info[0] != null && YSMixDataUtils.getAppListPlanId() == plan
                && !server.records("auth/game/agreement/log/add").isEmpty()
                && !server.records("pass/game/activate/log/add").isEmpty());

        MixServer.User user = server.user("7002");
        assertEquals(user.id, info[0].getId());
        assertEquals("阿七", info[0].getNickName());
        assertEquals(MixServer.APP_ID, info[0].getAppid());
        assertEquals(user.token, YSMixDataUtils.getToken());
        // Exactly one activation log for the one login.
        assertEquals(1, server.records("pass/game/activate/log/add").size());
        assertTrue(server.records("auth/applist/log/submit").get(0).get("content").startsWith("["));
        // The log lists only agreed permissions, each as a code and name pair.
        assertEquals("[{\"code\":\"CAMERA\",\"name\":\"相机\"}]", server.records("auth/game/agreement/log/add").get(0).get("log"));
        assertTrue(TestPlugin.calls.containsAll(Arrays.asList("mixLoginSuccess", "afterLogin " + user.id)));

        // Marking the user makes the server ask for a media callback; the 600 passed in comes back
        // as the amount.
        server.mediaUsers.add(user.id);
        YSMixRequestUtils.getMediaCallback(600, recorder("media"));
        awaitEvent("media");
        MediaCallbackResult media = (MediaCallbackResult) results.get("media");
        assertTrue(media.isNeedCallback());
        assertEquals(600, media.getAmount());
    }

    @Test
    public void lifecycleReachesTheCallbacksAndOnNewIntentReopensAPendingInviteCode() {
        init();
        final List<String> lifecycle = new ArrayList<>();
        sdk.setActivityCallback(new YSMixIActivityCallback() {
            @Override public void onStart() { lifecycle.add("start"); }
            @Override public void onStop() { lifecycle.add("stop"); }
            @Override public void onResume() { lifecycle.add("resume"); }
            @Override public void onPause() { lifecycle.add("pause"); }
            @Override public void onDestroy() { lifecycle.add("destroy"); }
            @Override public void onRestart() { lifecycle.add("restart"); }
            @Override public void onNewIntent(Intent intent) { lifecycle.add("newIntent"); }
            @Override public void onSaveInstanceState(Bundle outState) { lifecycle.add("save"); }
            @Override public void onConfigurationChanged(Configuration newConfig) { lifecycle.add("configuration"); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { lifecycle.add("result " + requestCode); }
            @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { lifecycle.add("permissions " + requestCode); }
        });
        // The calls go in an order unlike the interface's, and the list must match them one for
        // one, so each SDK method forwards exactly once to its own callback.
        sdk.onStart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onRestart();
        sdk.onSaveInstanceState(new Bundle());
        sdk.onConfigurationChanged(new Configuration());
        sdk.onActivityResult(5, 0, null);
        sdk.onRequestPermissionsResult(6, new String[0], new int[0]);
        sdk.onDestroy();
        assertEquals(Arrays.asList("start", "resume", "pause", "stop", "restart", "save", "configuration", "result 5",
                "permissions 6", "destroy"), lifecycle);

        // New users now need an invite code, and BETA-1 is the valid one.
        server.inviteLimitForNewUsers = true;
        server.inviteCodes.add("BETA-1");
        TestPlugin.loginPayload = "{\"data\":{\"userId\":7003}}";
        final YSMixLoginInfo[] info = new YSMixLoginInfo[1];
        sdk.login(loginCallback(info));
        openDialog(2);
        // The invite dialog is open when its host activity is destroyed.
        dialogHostController.pause().stop().destroy();

        // onNewIntent is forwarded to the callback and reopens the pending invite dialog.
        sdk.onNewIntent(new Intent());
        assertEquals("newIntent", lifecycle.get(lifecycle.size() - 1));
        DialogFragment invite = openDialog(2);
        ((EditText) invite.getDialog().findViewById(R.id.etActivationCode)).setText("BETA-1");
        click(invite, R.id.btnConfirm);
        waitUntil(() -> info[0] != null);
        assertEquals(server.user("7003").id, info[0].getId());
        // The accepted code lifts the user's invite limit and the login completes without a
        // loginFailed event.
        assertFalse(server.user("7003").inviteLimit);
        assertNull(event("loginFailed"));
    }

    @Test
    public void submitGameDataSendsEachSceneAndKeepsTheChosenServer() {
        init();
        login("7004");
        // Types 1 to 6 are submitted but only five uploads reach the server; the sorted scene
        // names show which scenes were sent.
        for (int type = 1; type <= 6; type++) {
            YSMixUserGameData data = new YSMixUserGameData();
            data.setDataType(type);
            data.setServerID("s" + type);
            data.setRoleID("r1");
            data.setRoleName("勇士");
            data.setRoleLevel("" + (10 + type));
            sdk.submitGameData(data);
        }
        waitUntil(() -> server.records("auth/game/data/upload").size() == 5);
        List<String> scenes = new ArrayList<>();
        for (Map<String, String> upload : server.records("auth/game/data/upload")) {
            scenes.add(upload.get("sceneType"));
        }
        Collections.sort(scenes);
        assertEquals(Arrays.asList("chooseServer", "createRole", "login", "logout", "roleUpgrade"), scenes);
        // serverId keeps s1 from type 1 although later types carry other server ids.
        assertEquals("s1", YSMixFunctions.serverId);
        // The plugin still receives the types the server upload leaves out.
        assertTrue(TestPlugin.calls.containsAll(Arrays.asList("submitGameData 1", "submitGameData 6")));
    }

    @Test
    public void eventsGoToTheServerAndTheAnalyticsPlugins() {
        init();
        sdk.submitEvent("level_up", Collections.singletonMap("level", 3));
        sdk.submitEvent("EVENT_GAME_BEGIN", Collections.emptyMap());
        sdk.setPublicEventProperties(Collections.singletonMap("server", "s1"));
        sdk.clearPublicEventProperties();
        assertEquals("robolectric", sdk.getAnalyticsPresetProperties().get("#device"));

        waitUntil(() -> !server.records("pass/game/client/log/add").isEmpty());
        // idle() runs before the count, so a size of 1 shows EVENT_GAME_BEGIN was never sent to
        // the server, though the plugin got it.
        idle();
        assertEquals(1, server.records("pass/game/client/log/add").size());
        assertEquals("level_up", server.records("pass/game/client/log/add").get(0).get("key"));
        // The event's map is sent as JSON text in the value field.
        assertEquals("{\"level\":3}", server.records("pass/game/client/log/add").get(0).get("value"));
        assertTrue(TestPlugin.calls.containsAll(Arrays.asList("submitEvent level_up {level=3}", "submitEvent EVENT_GAME_BEGIN {}",
                "setPublicEventProperties {server=s1}", "clearPublicEventProperties")));
    }

    @Test
    public void payTakesAnUnpaidServerOrderWithTheChannelParams() {
        init();
        login("7005");
        // Parameters from the channel plugin go into the server order.
        TestPlugin.channelPayParams = Collections.singletonMap("zoneId", "1");
        YSMixPayParams params = new YSMixPayParams();
        params.setOrderID("game-order-1");
        params.setProductId("gem60");
        params.setProductName("60钻石");
        params.setTotalFee(600);
        params.setProdCount(1);
        sdk.pay(params, payCallback(events));
        waitUntil(() -> TestPlugin.calls.stream().anyMatch(call -> call.startsWith("pay ")));
        MixServer.Order order = server.orders.values().iterator().next();
        // The plugin pays the server's orderNo; the game's order id is kept as outOrderNo, and the
        // order stays unpaid since only the plugin's pay ran.
        assertTrue(TestPlugin.calls.contains("pay " + order.orderNo));
        assertEquals("1", order.params.get("zoneId"));
        assertEquals("game-order-1", order.params.get("outOrderNo"));
        assertFalse(order.paid);
    }

    /**
     * Turns the checked exception into an AssertionError so the read fits in the waitUntil lambda.
     */
    private static Object get(Field field) {
        try {
            return field.get(BulletinManager.getInstance());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
