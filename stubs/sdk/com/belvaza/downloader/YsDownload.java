// Stand-in for the belvaza downloader: fetches the listed files one after another over HTTP into the root folder.
package com.belvaza.downloader;

import com.belvaza.downloader.state.State;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class YsDownload {

    private static final YsDownload instance = new YsDownload();

    private final OkHttpClient client = new OkHttpClient();
    private String baseUrl;
    private String rootDir;
    private boolean speedDisplayLong;
    private volatile boolean downloading;
    /** Set by pause or cancel: the running queue stops at its next step and ends in this state. */
    private volatile State stopState;
    private volatile Call call;
    /** Entries "path,size" finished before a pause; the next queue skips them. Cancel forgets them. */
    private final Set<String> finished = Collections.synchronizedSet(new HashSet<String>());

    public static YsDownload with() {
        return instance;
    }

    /** Each listed path is fetched from baseUrl + path and saved as rootDir/path. */
    public void setDownloadConfig(String baseUrl, String rootDir) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        this.rootDir = rootDir;
    }

    /** Long: "12.34 KB/s"; short: "12K/s". */
    public void setSpeedDisplayLong(boolean speedDisplayLong) {
        this.speedDisplayLong = speedDisplayLong;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /** Each entry is "path,size". Runs on its own thread; the listener is called from it. */
    public void enqueue(List<String> entries, final DownloadMultiListener listener) {
        downloading = true;
        stopState = null;
        final List<String> queue = new ArrayList<>(entries);
        final String base = baseUrl;
        final String root = rootDir;
        new Thread("ys-download") {
            @Override
            public void run() {
                runQueue(queue, base, root, listener);
            }
        }.start();
    }

    public void pause() {
        stop(State.PAUSED);
    }

    public void cancel() {
        finished.clear();
        stop(State.CANCELED);
    }

    public void onDestroy() {
        cancel();
    }

    private void stop(State state) {
        stopState = state;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    private void runQueue(List<String> queue, String base, String root, DownloadMultiListener listener) {
        long start = System.currentTimeMillis();
        long current = 0;
        long fetched = 0;
        int ended = 0;
        int failed = 0;
        for (String entry : queue) {
            if (stopState != null) {
                break;
            }
            String name = entry.split(",")[0];
            String url = base + name;
            File file = new File(root, name);
            if (finished.contains(entry)) {
                current += file.length();
                ended++;
                listener.taskEnd(name, State.COMPLETED, "", url, file.getPath(), file.length());
                listener.multiProgress(current, queue.size(), ended, failed, speed(fetched, start));
                continue;
            }
            listener.taskStart(name);
            file.getParentFile().mkdirs();
            long length = 0;
            String error = null;
            Call c = client.newCall(new Request.Builder().url(url).build());
            call = c;
            if (stopState != null) {
                break;
            }
            try (Response response = c.execute()) {
                if (!response.isSuccessful()) {
                    error = "HTTP " + response.code();
                } else {
                    long size = response.body().contentLength();
                    listener.infoReady(name, size);
                    long lastReport = System.currentTimeMillis();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while (stopState == null && (n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            length += n;
                            fetched += n;
                            if (System.currentTimeMillis() - lastReport >= 200) {
                                lastReport = System.currentTimeMillis();
                                String speed = speed(fetched, start);
                                listener.progress(name, length, size, speed);
                                listener.multiProgress(current + length, queue.size(), ended, failed, speed);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                error = String.valueOf(e.getMessage());
            }
            if (stopState != null) {
                file.delete();
                break;
            }
            if (error == null) {
                finished.add(entry);
                current += length;
                ended++;
                listener.taskEnd(name, State.COMPLETED, "", url, file.getPath(), length);
            } else {
                file.delete();
                failed++;
                listener.taskEnd(name, State.FAILED, error, url, file.getPath(), length);
            }
            listener.multiProgress(current, queue.size(), ended, failed, speed(fetched, start));
        }
        call = null;
        State state = stopState != null ? stopState : failed == 0 ? State.COMPLETED : State.FAILED;
        if (state != State.PAUSED) {
            finished.clear();
        }
        downloading = false;
        listener.allTaskEnd(state, state == State.FAILED ? failed + " of " + queue.size() + " files failed" : state.name().toLowerCase(Locale.US));
    }

    private String speed(long bytes, long start) {
        double perSecond = bytes * 1000.0 / Math.max(1, System.currentTimeMillis() - start);
        String[] units = speedDisplayLong ? new String[]{"B/s", "KB/s", "MB/s", "GB/s"} : new String[]{"B/s", "K/s", "M/s", "G/s"};
        int unit = 0;
        while (perSecond >= 1024 && unit < units.length - 1) {
            perSecond /= 1024;
            unit++;
        }
        return speedDisplayLong ? String.format(Locale.US, "%.2f %s", perSecond, units[unit])
                : String.format(Locale.US, "%.0f%s", perSecond, units[unit]);
    }
}
