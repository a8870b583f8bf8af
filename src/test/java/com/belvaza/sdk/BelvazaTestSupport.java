/*
 * Test helpers for Robolectric. initSdk resets process-wide state and then initialises the SDK.
 * waitUntil and settle drive the main looper while server answers arrive on other threads. clear
 * nulls private static fields by reflection, which is how the singletons are forgotten between
 * tests.
 */
package com.belvaza.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belvaza.sdk.database.AccountDatabase;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.AntiAddictionTimer;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.UserStorage;
import com.ys.sdk.utils.NotificationUtils;
import com.ys.sdk.utils.PreferenceHelper;
import com.ys.standin.BelvazaServer;
import com.ys.standin.StandInServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts each test as a fresh game process would: the SDK's singletons forgotten (Robolectric keeps
 * static state between tests), the stand-in server emptied, and BelvazaApi.init run on a new
 * Activity with environment "1".
 */
public final class BelvazaTestSupport {

    private BelvazaTestSupport() {
    }

    public static Activity initSdk() throws Exception {
        freshProcess();
        // setup() takes the Activity through create, start and resume, so init sees a running
        // Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BelvazaApi.init(activity, "1");
        return activity;
    }

    /** Forgets the singletons and stored login of the previous test and empties the stand-in server. */
    public static void freshProcess() throws Exception {
        // Each name must match a static field of that type. A renamed field throws
        // NoSuchFieldException and fails every test.
        clear(PreferenceHelper.class, "instance");
        clear(BelvazaApi.class, "api");
        clear(AccountDatabase.class, "instance");
        clear(AccountManager.class, "instance");
        clear(AccountManager.class, "currentUser");
        clear(UserStorage.class, "token");
        clear(AntiAddictionTimer.class, "instance");
        clear(NotificationUtils.class, "alarmManager");
        StandInServer.get();
        BelvazaServer.reset();
        // Finishes the Activities still open from the previous test.
        ActivityStack.finishAll();
    }

    /** Runs the main looper until the condition holds, up to 15 s; the server answers on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The condition is checked before the deadline, so a condition that already holds
                // returns without waiting.
                throw new AssertionError("timed out");
            }
            // idle() runs every task posted to the main looper, and the sleep gives the other
            // threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets requests already sent finish and their answers be handled. */
    public static void settle() throws InterruptedException {
        // Always waits the full 1.5 s, unlike waitUntil, for cases that have no condition to
        // watch.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Forgets the cache that a static field of the type holds. */
    public static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver works only for static fields, and a primitive field would throw on
        // null.
        field.set(null, null);
    }
}
