package com.xiaomi.adc;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import com.xiaomi.adc.log.LogManager;
import com.ys.standin.StandInServer;
import com.ys.standin.XiaomiServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Shared set-up of the Xiaomi pay tests: the SDK state of earlier tests dropped, the SDK inited
 * for an app the stand-in server knows.
 */
public final class MiAdcFixture {
    static final long APP_ID = 2882303761L;
    static final long APP_KEY = 5571234567L;

    private MiAdcFixture() {
    }

    static Application init() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reset first, so that registration and init start from empty state.
        freshProcess();
        XiaomiServer.registerApp(APP_ID, APP_KEY);
        MiAdc.manualInit(app, APP_ID, APP_KEY);
        ReporterUtils.init(app, String.valueOf(APP_ID));
        return app;
    }

    /**
     * Forgets what the SDK and the stand-in server's notices hold from earlier tests, as a new
     * process would; the app's files (the account cache) stay.
     */
    public static void freshProcess() throws Exception {
        StandInServer.get();
        XiaomiServer.reset();
        // Private flags that an earlier test may have left set; they are reset through reflection.
        setStatic(MiAdc.class, "privacyAccepted", false);
        setStatic(MiAdc.class, "payInProgress", false);
        setStatic(ReporterUtils.class, "instance", null);
        MiAdc.appContext = null;
        MiAdc.crashNotice = null;
        // Drops uploaders from earlier tests, so LogManagerTest counts only uploads of its own.
        LogManager.getInstance().uploaders.clear();
        AccountManager account = AccountManager.getInstance();
        account.oauthInfo = null;
        account.serviceToken = null;
        account.tokenInfo = null;
        account.user = account.account = account.accountInfo = null;
        account.confirmed = false;
        // An empty JSON object leaves ServiceInfo holding no settings from earlier tests.
        ServiceInfo.getInstance().load(new JSONObject());
        // GameSdkConnector's private sdk field is nulled on its singleton by reflection.
        Field sdk = GameSdkConnector.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        sdk.set(GameSdkConnector.getInstance(), null);
    }

    /** Signs in through the OAuth code exchange, as the login page would end. */
    static void login(Activity activity) {
        assertFalse(LoginService.loginWithCode(activity, APP_ID, XiaomiServer.authorize(APP_ID)).hasError());
    }

    /**
     * Only for static fields: the target is null, and the private access check is lifted first.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
