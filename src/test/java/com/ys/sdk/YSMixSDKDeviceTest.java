/*
 * Exercises the SDK's device-facing calls under Robolectric: local notifications set through
 * AlarmManager and shown by YSMixAlarmReceiver, the permission dialog and its stored answers,
 * image upload and download with the folder trim, and calls routed to the plugins named in the
 * manifest meta-data. Most tests call init() first, and those that reach the server call login()
 * next. Results arrive asynchronously, so the tests read them through the recorder events,
 * awaitEvent or waitUntil rather than right after the call. ShadowAlarmManager only records
 * alarms, so the tests hand a saved alarm intent to a new receiver themselves.
 */
package com.ys.sdk;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.BelvazaTestSupport;
import com.ys.sdk.utils.HttpClientUtils;
import com.ys.sdk.utils.YSMixAlarmReceiver;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.standin.FileServer;
import com.ys.standin.MixServer;
import com.ys.standin.OssServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

public class YSMixSDKDeviceTest extends MixTestBase {

    /** The delay is in seconds, as YSMixISDK documents; the alarm shows the notification. */
    @Test
    public void notificationsAreScheduledShownCancelledAndClearedOnResume() throws Exception {
        init();
        // Makes canScheduleExactAlarms() report true, so the SDK can schedule its alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Taken before the call so the trigger time can be bracketed: a delay of 60 must land
        // between before + 60000 and now + 60000 ms, which fails if the delay were read as
        // milliseconds.
        long before = System.currentTimeMillis();
        sdk.scheduleNotification(7, "体力已满", "快回来冒险吧", 60);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 60_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60_000);
        // The system hands the alarm's broadcast to the receiver that it names.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(YSMixAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // Run by hand because the shadow never fires the alarm; this onReceive is what posts
        // notification 7 with the scheduled title.
        new YSMixAlarmReceiver().onReceive(app, fired);
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("体力已满", shown.extras.getString(Notification.EXTRA_TITLE));

        // Alarm 8 would trigger about 30 s out, earlier than before + 60000, so after its cancel
        // no remaining alarm may trigger before that bound, while alarm 7 at 60 s passes the
        // check.
        sdk.scheduleNotification(8, "t", "c", 30);
        sdk.cancelNotification(8);
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().noneMatch(a -> a.getTriggerAtMs() < before + 60_000));
        // A delay of 0 shows the notification at once without an alarm, which is why the count is
        // 2 right away: 7 from the receiver and 9.
        sdk.scheduleNotification(9, "现在", "立即", 0);
        assertEquals(2, shadowOf(notifications).size());
        // onResume clears every shown notification, so the count drops from 2 to 0.
        sdk.onResume();
        assertEquals(0, shadowOf(notifications).size());
    }

    /** An alarm scheduled again under the same id shows the new title. */
    @Test
    public void aNotificationScheduledAgainShowsItsNewTitle() {
        // No init() here: scheduling and showing a notification work without it.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Context app = RuntimeEnvironment.getApplication();
        sdk.scheduleNotification(6, "体力恢复中", "c", 60);
        // Same id 6 again, so the assertion only holds if the alarm found next carries the second
        // call's title.
        sdk.scheduleNotification(6, "体力已满", "c", 60);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        new YSMixAlarmReceiver().onReceive(app, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("体力已满", shadowOf(notifications).getNotification(6).extras.getString(Notification.EXTRA_TITLE));
    }

    /** Cancel answers failure; Next logs the agreement, records it in the permission file and answers success. */
    @Test
    public void requestPermissionAsksOnceAndRemembersTheAnswer() {
        // Declares both permissions as requested in the game's package info before init, so the
        // SDK sees them as requested by the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).requestedPermissions =
                new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        init();
        login("7101");

        sdk.requestPermission(game, "android.permission.RECORD_AUDIO", recorder("microphone"));
        // Cancel answers the callback with failure and an empty message, hence the trailing space
        // in the expected text.
        click(openDialog(1), R.id.tvCancel);
        assertEquals("microphone failed ", event("microphone"));

        sdk.requestPermission(game, "android.permission.CAMERA", recorder("camera"));
        DialogFragment dialog = openDialog(1);
        // The dialog names the permission in readable form: CAMERA is shown as 相机.
        assertEquals("相机", ((TextView) dialog.getDialog().findViewById(R.id.tvPrivacy)).getText().toString());
        click(dialog, R.id.btnNext);
        assertEquals("camera ok ", event("camera"));
        // Only the accepted permission is stored as agreed; RECORD_AUDIO's entry is kept under the
        // code MICROPHONE and stays not agreed after the cancel.
        assertTrue(YSMixFunctions.readPermissionFileData(game).get("CAMERA").isAgree());
        assertFalse(YSMixFunctions.readPermissionFileData(game).get("MICROPHONE").isAgree());
        // The agreement log is sent in the background, so the test waits for the request before
        // reading its log field.
        waitUntil(() -> !server.records("auth/game/agreement/log/add").isEmpty());
        assertTrue(server.records("auth/game/agreement/log/add").get(0).get("log").contains("CAMERA"));

        events.clear();
        // A permission already agreed answers ok synchronously from the stored state, with no
        // dialog to click and no activity started.
        sdk.requestPermission(game, "android.permission.CAMERA", recorder("camera"));
        assertEquals("camera ok ", event("camera"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void imagesAreUploadedToOssDownloadedAndTrimmed() throws Exception {
        init();
        login("7102");
        File photo = new File(game.getCacheDir(), "photo.png");
        // Any bytes will do: upload and download only move them, so equal arrays prove the round
        // trip.
        byte[] bytes = "not really a png, but bytes all the same".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), bytes);

        sdk.uploadImage(photo.getPath(), "avatar", recorder("upload"));
        // The success event carries the object URL after the "upload ok " prefix.
        String url = awaitEvent("upload").substring("upload ok ".length());
        // The key is app/, the app id, the folder passed to uploadImage, then the file name: here
        // app/<APP_ID>/avatar/photo.png.
        String key = "app/" + MixServer.APP_ID + "/avatar/photo.png";
        assertEquals(OssServer.ENDPOINT + "/" + MixServer.OSS_BUCKET + "/" + key, url);
        assertArrayEquals(bytes, OssServer.get().object(MixServer.OSS_BUCKET, key));
        // The same URL is then registered with the resource endpoint.
        assertEquals(url, server.records("auth/resource/add").get(0).get("resourceUrl"));

        File dir = new File(game.getFilesDir(), "images");
        dir.mkdirs();
        // Two files dated a minute back, so they are the oldest once the download adds img_3.
        for (String old : new String[]{"img_1", "img_2"}) {
            new File(dir, old).createNewFile();
            new File(dir, old).setLastModified(System.currentTimeMillis() - 60_000);
        }
        // Keeps at most 2 files starting with dir/img_; after the download there are img_1, img_2
        // and img_3, so one old file is removed and the new one stays, leaving 2.
        sdk.setImageMaxCount(2, dir.getPath() + "/img_");
        String saved = new File(dir, "img_3").getPath();
        sdk.downloadImage(url, saved, recorder("download"));
        assertEquals("download ok " + saved, awaitEvent("download"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(saved).toPath()));
        assertEquals(2, dir.list().length);
        assertTrue(new File(saved).exists());
    }

    /** A download as the process's first request creates the HTTP client it needs. */
    @Test
    public void aDownloadAsTheFirstRequestSavesTheFile() throws Exception {
        // Clears both static fields of HttpClientUtils, so the download runs with no client built
        // yet, as the first request of a process would.
        BelvazaTestSupport.clear(HttpClientUtils.class, "instance");
        BelvazaTestSupport.clear(HttpClientUtils.class, "client");
        // The returned bytes are what the download must write to disk.
        byte[] bytes = FileServer.put("notice.png", 64);
        String saved = new File(game.getCacheDir(), "notice.png").getPath();
        sdk.downloadImage(FileServer.BASE_URL + "notice.png", saved, recorder("download"));
        assertEquals("download ok " + saved, awaitEvent("download"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(saved).toPath()));
    }

    @Test
    public void pluginCallsReachThePluginsThatMetaDataNamesOrDoNothing() {
        init();
        // Each call reaches TestPlugin, which records one string per call; marketComments answers
        // true while a market plugin is configured.
        sdk.startPush();
        sdk.addPushTags(new String[]{"vip"});
        sdk.addPushAlias("hero");
        sdk.share(null, null);
        sdk.shareByPlatform(null, "wechat", null);
        sdk.downloadApk("http://127.0.0.1:18766/files/game.apk");
        sdk.startCustomerService(Collections.singletonMap("roleId", "r1"));
        assertTrue(sdk.marketComments());
        assertTrue(TestPlugin.calls.containsAll(java.util.Arrays.asList("startPush", "addTags vip", "addAlias hero", "share",
                "shareByPlatform wechat", "download http://127.0.0.1:18766/files/game.apk", "startService {roleId=r1}")));

        // Removing every plugin key from the meta-data and re-reading it with a second init leaves
        // the SDK with no plugins.
        for (String key : new String[]{MetaDataManager.PUSH_PLUGIN_KEY, MetaDataManager.SHARE_PLUGIN_KEY,
                MetaDataManager.DOWNLOAD_PLUGIN_KEY, MetaDataManager.CUSTOMER_SERVICE_PLUGIN_KEY,
                MetaDataManager.CHANNEL_MARKET_PLUGIN_KEY}) {
            ApplicationProxyTest.metaData().remove(key);
        }
        MetaDataManager.getInstance().init(RuntimeEnvironment.getApplication());
        init();
        TestPlugin.calls.clear();
        sdk.startPush();
        sdk.share(null, null);
        sdk.startCustomerService(Collections.emptyMap());
        // With no market plugin marketComments answers false, and the push, share and
        // customer-service calls do nothing.
        assertFalse(sdk.marketComments());
        sdk.downloadApk("http://127.0.0.1:18766/files/game.apk");
        assertTrue(TestPlugin.calls.isEmpty());
        // With no download plugin, downloadApk opens the URL in a browser through ACTION_VIEW.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18766/files/game.apk", browser.getDataString());
    }
}
