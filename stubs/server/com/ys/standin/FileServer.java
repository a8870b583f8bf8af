/*
 * Keeps static maps of bytes and latches by path. The route waits on a held path's latch before it
 * looks up the bytes, and release removes and opens that latch.
 */
package com.ys.standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the file server that engine downloads fetch from: GET files/&lt;path&gt; answers the
 * bytes put under that path, 404 for a path it does not hold. A held path answers only when
 * released, so a download can be caught in the middle.
 */
public final class FileServer {

    /** The base URL a game passes to the download Api. */
    public static final String BASE_URL = StandInServer.BASE_URL + "files/";

    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final Map<String, CountDownLatch> holds = new ConcurrentHashMap<>();

    private FileServer() {
    }

    static void register(StandInServer server) {
        server.routePrefix("files/", request -> {
            String path = request.path.substring("files/".length());
            CountDownLatch hold = holds.get(path);
            if (hold != null) {
                hold.await();
            }
            byte[] bytes = files.get(path);
            return bytes == null
                    ? new StandInServer.Response(404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8))
                    : new StandInServer.Response(200, "application/octet-stream", bytes);
        });
    }

    /** Serves these bytes under files/path. */
    public static void put(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** Serves size bytes computed from the path and the size under files/path, and returns them. */
    public static byte[] put(String path, int size) {
        byte[] bytes = new byte[size];
        new Random(path.hashCode() * 31L + size).nextBytes(bytes);
        put(path, bytes);
        return bytes;
    }

    /** Requests for path wait until {@link #release(String)}. */
    public static void hold(String path) {
        holds.put(path, new CountDownLatch(1));
    }

    public static void release(String path) {
        CountDownLatch hold = holds.remove(path);
        if (hold != null) {
            hold.countDown();
        }
    }
}
