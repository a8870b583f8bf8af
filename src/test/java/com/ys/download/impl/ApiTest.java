package com.ys.download.impl;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.jalvetix.tenojo.ys.example.ExampleGameActivity;
import com.ys.standin.FileServer;
import com.ys.standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The engine download jobs as a game calls them through Api, against the stand-in file server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each SingleTaskEnd as code, path and size, in arrival order.
     */
    private final BlockingQueue<String> singleEnds = new LinkedBlockingQueue<>();
    /**
     * Each AllTaskEnd as code and message; tests poll it with a timeout for the end of a run.
     */
    private final BlockingQueue<String> allEnds = new LinkedBlockingQueue<>();
    /**
     * The bytes served per relative path, to compare with the downloaded files.
     */
    private final Map<String, byte[]> served = new HashMap<>();
    /**
     * Written by the download threads and read by the test thread, hence volatile.
     */
    private volatile String lastProgress;
    private Application app;
    private Activity game;
    private String root;
    private Api api;

    @Before
    public void setUp() throws Exception {
        StandInServer.get();
        // a fresh Api for each test, as in a fresh game process
        Field instance = Api.class.getDeclaredField("api");
        instance.setAccessible(true);
        // A static field is set with a null target.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A new folder per test, so files left by one test never count for another.
        root = tmp.newFolder("res").getPath();
        api = Api.getInstance();
        api.setUnityCallback(new UnityCallback() {
            @Override
            public void Progress(long current, int total, int successCount, int failedCount, String speed) {
                // Space-separated, so assertAllDownloaded can match it against a pattern.
                lastProgress = current + " " + total + " " + successCount + " " + failedCount + " " + speed;
            }

            @Override
            public void SingleTaskEnd(int code, String path, long size, String url, String msg) {
                singleEnds.add(code + " " + path + " " + size);
            }

            @Override
            public void AllTaskEnd(int code, String msg) {
                allEnds.add(code + " " + msg);
            }
        });
    }

    @Test
    public void downloadsTheListedFilesWithProgress() throws Exception {
        // Two files of 20000 and 70000 bytes. The last progress must read 90000 bytes, 2 files, 2
        // done and 0 failed.
        String[] list = serve("list", 20000, 70000);
        // With speed mode on, the speed is expected with two decimals and an optional K, M or G
        // before B/s. With it off, as below, it is a whole number with its unit letter before /s,
        // such as 12K/s.
        api.setSpeedMode(true);
        api.download(game, FileServer.BASE_URL, root, list);
        assertAllDownloaded(list, "90000 2 2 0 \\d+\\.\\d\\d [KMG]?B/s");
    }

    @Test
    public void downloadsTheFilesListedInATextFile() throws Exception {
        String[] list = serve("txt", 3000, 5000);
        File txt = tmp.newFile("list.txt");
        // Two trailing newlines leave an empty line at the end, which must not count as an entry.
        Files.write(txt.toPath(), (String.join("\n", list) + "\n\n").getBytes(StandardCharsets.UTF_8));
        api.setSpeedMode(false);
        api.download(game, FileServer.BASE_URL, root, txt.getPath());
        assertAllDownloaded(list, "8000 2 2 0 \\d+[BKMG]/s");
    }

    @Test
    public void aMalformedLineInTheTextFileEndsTheDownload() throws Exception {
        File txt = tmp.newFile("list.txt");
        // The size field is not a number, so the list is refused and AllTaskEnd reports code 1.
        Files.write(txt.toPath(), "a/f.bin,many".getBytes(StandardCharsets.UTF_8));
        api.download(game, FileServer.BASE_URL, root, txt.getPath());
        assertEquals("1 txt is malformed", allEnds.poll(10, SECONDS));
    }

    @Test
    public void withoutAPlayerActivityTheNotificationStillShows() throws Exception {
        PackageManager pm = app.getPackageManager();
        // The game activity is registered again with its meta-data removed. The end notification
        // must show even so.
        ActivityInfo player = pm.getActivityInfo(new ComponentName(app, ExampleGameActivity.class), PackageManager.GET_META_DATA);
        player.metaData = null;
        shadowOf(pm).addOrUpdateActivity(player);
        // An end-and-complete start handed straight to the service.
        Robolectric.buildService(LiveService.class, new Intent().putExtra("isEnd", true).putExtra("isComplete", true)).create().startCommand(0, 1);
        assertEquals("下载完成", shown().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void inTheBackgroundTheProgressShowsInANotification() throws Exception {
        // onPause puts Api in the background, where it starts LiveService with progress.
        api.onPause();
        String[] list = downloadUntilTheSecondIsHeld("bg", 1000);

        // Robolectric only records startService calls, so the start Api asked for is replayed into
        // a real service here.
        ServiceController<LiveService> service = Robolectric.buildService(LiveService.class, awaitStart(false)).create().startCommand(0, 1);
        Notification shown = shown();
        assertEquals("下载中", shown.extras.getString(Notification.EXTRA_TITLE));
        // One of two files is done, so the progress is 50 and the text ends with 1/2.
        assertEquals(50, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).endsWith("1/2"));

        FileServer.release(name(list[1]));
        assertEquals("0 completed", allEnds.poll(10, SECONDS));
        // Same service, next start id, now with the end intent.
        service.withIntent(awaitStart(true)).startCommand(0, 2);
        assertEquals("下载完成", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, shown().extras.getInt(Notification.EXTRA_PROGRESS));

        Thread.sleep(600); // Api does not stop the service within 500 ms of starting it
        // Discards the stops recorded so far, so the one checked after onResume is the one it
        // caused.
        drainStoppedServices();
        api.onResume();
        assertEquals(LiveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aFileTheServerLacksFails() throws Exception {
        // Only a.bin is put on the server; missing.bin is asked for but absent.
        FileServer.put("fail/a.bin", 100);
        api.onPause();
        api.download(game, FileServer.BASE_URL, root, new String[]{"fail/a.bin,100", "fail/missing.bin,100"});

        assertEquals("1 1 of 2 files failed", allEnds.poll(10, SECONDS));
        // The missing file ends with code 1 and size 0, and no file is left on disk for it.
        assertEquals(Arrays.asList(end(0, "fail/a.bin", 100), end(1, "fail/missing.bin", 0)), new ArrayList<>(singleEnds));
        assertFalse(new File(root, "fail/missing.bin").exists());
        Robolectric.buildService(LiveService.class, awaitStart(true)).create().startCommand(0, 1);
        assertEquals("下载失败", shown().extras.getString(Notification.EXTRA_TITLE));
        api.onResume();
    }

    @Test
    public void pauseKeepsTheFilesDoneForTheNextDownload() throws Exception {
        byte[] a = interruptThenDownloadAgain("pause", api::pauseDownload, "1 paused");
        // Pause keeps the first file, so the 500-byte replacement on the server must not have been
        // fetched.
        assertFalse("the first file fetched again", Arrays.equals(new byte[500], a));
    }

    @Test
    public void cancelForgetsTheFilesDone() throws Exception {
        byte[] a = interruptThenDownloadAgain("cancel", api::cancelDownload, "1 canceled");
        // Cancel forgets the first file, so the second run fetches the replacement.
        assertArrayEquals(new byte[500], a);
    }

    @Test
    public void onDestroyStopsTheDownloadAndTheNotification() throws Exception {
        api.onPause();
        String[] list = downloadUntilTheSecondIsHeld("end", 100);
        // Waits for the progress start so the service is running, then waits past the 500 ms guard
        // and clears earlier stops.
        awaitStart(false);
        Thread.sleep(600);
        drainStoppedServices();

        // onDestroy must report canceled and stop the service. The held file, once released, must
        // still not reach the disk.
        api.onDestroy();
        assertEquals("1 canceled", allEnds.poll(10, SECONDS));
        assertEquals(LiveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        FileServer.release(name(list[1]));
        assertFalse(new File(root, name(list[1])).exists());
    }

    @Test
    public void beforeAnyDownloadOnResumeStopsTheServiceThroughTheProvidersContext() {
        // a device creates the manifest's providers when the process starts; Robolectric on first use
        app.getContentResolver().acquireContentProviderClient("com.jalvetix.tenojo.ys.ysdownload").close();
        // No download has run, yet onResume must still stop LiveService.
        api.onResume();
        assertEquals(LiveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Downloads two files, stops while the second is on its way, changes the first on the server
     * and downloads the list again; returns the first file as it is then.
     */
    private byte[] interruptThenDownloadAgain(String dir, Runnable stop, String stopped) throws Exception {
        String[] list = downloadUntilTheSecondIsHeld(dir, 500);
        stop.run();
        assertEquals(stopped, allEnds.poll(10, SECONDS));
        // The file in flight when the run stopped is not kept.
        assertFalse(new File(root, name(list[1])).exists());

        // The server now serves other bytes for the first file, so the result shows whether it was
        // fetched again.
        FileServer.put(name(list[0]), new byte[500]);
        FileServer.release(name(list[1]));
        Thread.sleep(1000); // Api refuses a second call within 1 s
        api.download(game, FileServer.BASE_URL, root, list);
        assertEquals("0 completed", allEnds.poll(10, SECONDS));
        assertArrayEquals(served.get(name(list[1])), read(name(list[1])));
        return read(name(list[0]));
    }

    /** Serves two files of this size, holds the second, downloads both and waits for the first. */
    private String[] downloadUntilTheSecondIsHeld(String dir, int size) throws Exception {
        String[] list = serve(dir, size, size);
        // The server keeps back the second file until release.
        FileServer.hold(name(list[1]));
        api.download(game, FileServer.BASE_URL, root, list);
        // The first file's end proves the run is under way with the second file in flight.
        assertEquals(end(0, name(list[0]), size), singleEnds.poll(10, SECONDS));
        return list;
    }

    /** Serves dir/d0/f.bin, dir/d1/f.bin... of these sizes; returns their "path,size" lines. */
    private String[] serve(String dir, int... sizes) {
        String[] list = new String[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            // For example, serve("bg", 1000, 1000) gives bg/d0/f.bin,1000 and bg/d1/f.bin,1000:
            // the same file name in separate folders.
            String name = dir + "/d" + i + "/f.bin";
            // put returns the bytes the server will send for this name.
            served.put(name, FileServer.put(name, sizes[i]));
            list[i] = name + "," + sizes[i];
        }
        return list;
    }

    private void assertAllDownloaded(String[] list, String lastProgressPattern) throws Exception {
        assertEquals("0 completed", allEnds.poll(10, SECONDS));
        for (String entry : list) {
            // The test expects single ends in list order, all queued before AllTaskEnd, so poll
            // needs no wait here.
            assertEquals(end(0, name(entry), served.get(name(entry)).length), singleEnds.poll());
            assertArrayEquals(served.get(name(entry)), read(name(entry)));
        }
        // lastProgress is the failure message, so a mismatch shows the actual text.
        assertTrue(lastProgress, lastProgress.matches(lastProgressPattern));
    }

    private static String name(String entry) {
        // The path part of a path,size line: a/d0/f.bin from a/d0/f.bin,100.
        return entry.split(",")[0];
    }

    private String end(int code, String name, long size) {
        // Same text as the SingleTaskEnd record, with the path under root, as in 0 root/fail/a.bin
        // 100.
        return code + " " + root + "/" + name + " " + size;
    }

    private byte[] read(String name) throws Exception {
        return Files.readAllBytes(new File(root, name).toPath());
    }

    /** The next LiveService start that Api asked for, a progress one or an end one. */
    private Intent awaitStart(boolean isEnd) throws InterruptedException {
        // Allows 50 empty reads 100 ms apart, about 5 s. Starts of the other kind are skipped and
        // do not count against the limit.
        for (int i = 0; i < 50; ) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                Thread.sleep(100);
                i++;
            } else if (intent.getBooleanExtra("isEnd", false) == isEnd) {
                assertEquals(LiveService.class.getName(), intent.getComponent().getClassName());
                return intent;
            }
        }
        throw new AssertionError("LiveService not started");
    }

    private Notification shown() {
        // Reads only the notification posted under id 321.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(321);
    }

    private void drainStoppedServices() {
        // Empties Robolectric's record of stopped services, so later checks see only new stops.
        while (shadowOf(app).getNextStoppedService() != null) {
        }
    }
}
