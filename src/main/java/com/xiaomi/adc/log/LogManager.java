/*
 * Owns the on-disk log tree under the app's files dir and the registry of per-session uploaders.
 * init must run first because it fixes rootDir and enabled. start does nothing until enabled is
 * true; it walks three levels of the tree and queues a FileLogUploader on the pool for every .log
 * file. During a run, addLog finds the session's uploader by its appId/module key and queues the
 * line to it.
 */
package com.xiaomi.adc.log;

import android.content.Context;

import com.xiaomi.adc.FileLogUploader;
import com.xiaomi.adc.LogUploader;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pay flow's log: each pay session writes its own file, rootDir/<appId>/<module>/<id>.log,
 * through a LogUploader registered under buildKey(appId, module). A finished session uploads its
 * file; files that an earlier run left behind are uploaded by start().
 */
public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    /** Set by init once the log folder exists. */
    public boolean enabled;
    /** Finished logs are uploaded while this is set, else only deleted. */
    public boolean uploadEnabled = true;
    public String rootDir;
    /**
     * Keyed by buildKey(appId, module). getUploader and addLog look up sessions here.
     */
    public final Map<String, LogUploader> uploaders = new ConcurrentHashMap<>();
    /** Each writer holds its thread until its session ends. */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public static String buildKey(String appId, String module) {
        // Uses the platform separator, so the key equals the relative folder path. For example,
        // appId 123 and module pay give 123/pay.
        return appId + File.separator + module;
    }

    public void init(Context context) {
        File dir = new File(context.getFilesDir(), "mi_adc_log");
        rootDir = dir.getPath();
        // True if the folder already exists or mkdirs made it. A plain file with that name gives
        // false.
        enabled = dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Uploads, from file, the logs of earlier runs. Call it before this run opens its own logs.
     */
    public void start() {
        // listFiles returns null for a missing folder or an I/O error, which ends the scan here.
        File[] apps = enabled ? new File(rootDir).listFiles() : null;
        if (apps == null) {
            return;
        }
        for (File app : apps) {
            File[] modules = app.listFiles();
            // Plain files at the app or module level list as null and are skipped by these null
            // checks.
            for (int i = 0; modules != null && i < modules.length; i++) {
                File[] logs = modules[i].listFiles();
                for (int j = 0; logs != null && j < logs.length; j++) {
                    if (logs[j].getName().endsWith(".log")) {
                        // One task per file on the cached pool. Files not ending in .log are left
                        // in place.
                        executor.execute(new FileLogUploader(logs[j].getPath(), true));
                    }
                }
            }
        }
    }

    public LogUploader getUploader(String appId, String module) {
        return uploaders.get(buildKey(appId, module));
    }

    /**
     * Drops the line when no session of this app and module is open.
     */
    public void addLog(String appId, String module, String msg) {
        LogUploader uploader = getUploader(appId, module);
        // A finished uploader takes no more lines, even while it is still registered.
        if (uploader != null && !uploader.finished) {
            uploader.enqueue(msg);
        }
    }
}
