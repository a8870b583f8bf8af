/*
 * Maps numeric handles to pay listeners in a process-wide concurrent map, so a listener can be
 * found again from the handle an intent carries.
 */
package com.xiaomi.adc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Pay listeners cannot travel in an intent, so the pay screens pass a handle instead. get only
 * looks; getListener takes the listener out, so a result is handed on once and a later page
 * destroy finds nothing to report.
 */
final class CallbackRegistry {
    private static final AtomicLong lastId = new AtomicLong();
    private static final Map<Long, MiAdcPayResultListener> listeners = new ConcurrentHashMap<>();

    private CallbackRegistry() {
    }

    /**
     * Returns -1, the pages' "no callback" value, for a null listener.
     */
    static long register(MiAdcPayResultListener listener) {
        if (listener == null) {
            return -1;
        }
        // Ids start at 1 and only grow, so within the process they never equal -1 or one another.
        long id = lastId.incrementAndGet();
        listeners.put(id, listener);
        return id;
    }

    static MiAdcPayResultListener get(long id) {
        return listeners.get(id);
    }

    /**
     * Returns null when the id was never registered or was already taken, which is how a second
     * report is suppressed.
     */
    static MiAdcPayResultListener getListener(long id) {
        return listeners.remove(id);
    }

    static boolean contains(long id) {
        return listeners.containsKey(id);
    }
}
