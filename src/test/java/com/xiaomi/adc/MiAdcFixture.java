package com.xiaomi.adc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.xiaomi.adc.log.LogManager;
import com.ys.standin.StandInServer;
import com.ys.standin.XiaomiServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the Xiaomi pay tests: the SDK state of earlier tests dropped, the SDK inited
 * for an app the stand-in server knows.
 */
final class MiAdcFixture {
    static final long APP_ID = 2882303761L;
    static final long APP_KEY = 5571234567L;

    private MiAdcFixture() {
    }

    static Application init() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.get();
        XiaomiServer.registerApp(APP_ID, APP_KEY);
        setStatic(MiAdc.class, "privacyAccepted", false);
        setStatic(MiAdc.class, "payInProgress", false);
        setStatic(ReporterUtils.class, "instance", null);
        MiAdc.appContext = null;
        LogManager.getInstance().uploaders.clear();
        AccountManager.getInstance().clearAccount(app);
        MiAdc.manualInit(app, APP_ID, APP_KEY);
        ReporterUtils.init(app, String.valueOf(APP_ID));
        return app;
    }

    /** Signs in through the OAuth code exchange, as the login page would end. */
    static void login(Activity activity) {
        assertFalse(LoginService.loginWithCode(activity, APP_ID, XiaomiServer.authorize(APP_ID)).hasError());
    }

    /** Runs the main looper until done holds; the SDK also works on its own threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
