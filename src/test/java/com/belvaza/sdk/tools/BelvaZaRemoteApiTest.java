/*
 * Drives BelvazaApi.login against BelvazaServer accounts set up in each test, then checks which
 * screen the SDK starts next by reading the intent Robolectric records on the game activity. Each
 * test first sets a user's flags or the server's switches. It then stores the user's token so that
 * login takes the token route. Finally it inspects the started intent's component class, its
 * BUNDLE_TYPE and its login-result extras. setUp must run first, so that initSdk provides the
 * activity the SDK is bound to. login() then waits in waitUntil until an intent appears.
 */
package com.belvaza.sdk.tools;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.model.BelvaZaBulletinResult;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.ys.standin.BelvazaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Where BelvazaApi.login goes with the server's answer to a token login, and without a token. The
 * screens that each gate opens are driven from the game in GameLoginGatesTest.
 */
@RunWith(RobolectricTestRunner.class)
public class BelvaZaRemoteApiTest {
    private Activity activity;
    /**
     * The callback does nothing, because these tests judge a login by the screen it starts rather
     * than by the game's callback.
     */
    private final BelvaZaLoginCallBack callBack = new BelvaZaLoginCallBack() {
        @Override
        public void loginSuccessed(BelvaZaLoginResult result) {
        }

        @Override
        public void loginFailed(String errorMsg) {
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = BelvazaTestSupport.initSdk();
    }

    /** Logs in with the stored token of the user and returns the screen it leads to. */
    private Intent loginWithToken(BelvazaServer.User user) throws Exception {
        // The token is saved before login so that the SDK tries the token login; the second
        // argument is left empty.
        UserStorage.saveToken(user.token, "");
        return login();
    }

    private Intent login() throws Exception {
        BelvazaApi.getInstance().login(activity, callBack);
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivity removes the intent it returns, so the array lets the lambda keep
        // the one it took. Polling in waitUntil covers the server round trip that happens before
        // anything is started.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertScreen(Class<?> screen, int type, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // -1 is the default when BUNDLE_TYPE is absent, so passing -1 asserts that the intent
        // carries no type at all.
        assertEquals(type, intent.getIntExtra("BUNDLE_TYPE", -1));
    }

    /** The welcome screen greets the phone's account, whose token is kept for the next start. */
    private static void assertWelcomed(String phone, Intent next) {
        assertScreen(WelcomeActivity.class, -1, next);
        BelvaZaLoginResult result = next.getParcelableExtra("BUNDLE_LOGIN_RESULT");
        assertEquals(phone, result.getData().getPhone());
        // The token inside the welcomed result must already equal the stored one, which shows the
        // new token was saved before the welcome screen was started.
        assertEquals(result.getData().getToken(), UserStorage.getToken());
    }

    @Test
    public void inviteLimitAsksForActivationCodeBeforeGuestBind() throws Exception {
        BelvazaServer.User user = BelvazaServer.addUser("13800000001");
        user.inviteLimit = true;
        user.guest = true;

        Intent next = loginWithToken(user);
        // Type 1 on BelvaZaOtherActivity is the screen chosen for an account with inviteLimit set,
        // ahead of the guest bind.
        assertScreen(BelvaZaOtherActivity.class, 1, next);
        // Extras are parceled when the screen starts; the login result read back is still a guest's.
        Parcel parcel = Parcel.obtain();
        next.getExtras().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // readBundle is given BelvaZaLoginResult's class loader so that getParcelable can recreate
        // that class from the parcel.
        Bundle extras = parcel.readBundle(BelvaZaLoginResult.class.getClassLoader());
        assertTrue(((BelvaZaLoginResult) extras.getParcelable("BUNDLE_BIND")).getData().isGuest());
    }

    @Test
    public void withoutTokenOrCarrierLoginTheLoginScreenOpens() throws Exception {
        // No token was saved, so login goes straight to LoginActivity with no BUNDLE_TYPE.
        assertScreen(LoginActivity.class, -1, login());
    }

    @Test
    public void aLogoffApplicationNoLongerPendingDoesNotStopTheLogin() throws Exception {
        BelvazaServer.User user = BelvazaServer.addUser("13800000001");
        // With the deal status set to "cancel", the logoff request no longer blocks, so the login
        // must end on the welcome screen as usual.
        user.logoffDealStatus = "cancel";

        assertWelcomed("13800000001", loginWithToken(user));
    }

    @Test
    public void aVerifiedMinorWithPlayTimeLeftIsWelcomedAndTimedByIt() throws Exception {
        // Both server switches are turned on so that the real-name and play-time checks apply to
        // this minor.
        BelvazaServer.realNameStatus = "on";
        BelvazaServer.indulgeTimeStatus = "on";
        BelvazaServer.User user = BelvazaServer.addUser("13800000001");
        user.adult = false;
        // 20 * 60 * 1000 = 1,200,000 ms, which is twenty minutes; the BUNDLE_LONG extra must carry
        // this value unchanged.
        user.remainingTime = 20 * 60 * 1000;
        Intent next = loginWithToken(user);

        assertWelcomed("13800000001", next);
        assertEquals(user.remainingTime, next.getLongExtra("BUNDLE_LONG", 0));
    }

    @Test
    public void aNoticeSwitchedOffEndedOrForAfterLoginDoesNotHoldTheLoginBack() throws Exception {
        // Three notices, each failing one condition: switched off with an endless window; on but
        // with endDate 1, long past; and on for the whole range but marked afterLogin. None of
        // them may stand between the game and LoginActivity.
        for (String notice : new String[] {"\"status\":\"off\",\"startDate\":0,\"endDate\":" + Long.MAX_VALUE + ",\"popType\":\"beforeLogin\"",
                "\"status\":\"on\",\"startDate\":0,\"endDate\":1,\"popType\":\"beforeLogin\"",
                "\"status\":\"on\",\"startDate\":0,\"endDate\":" + Long.MAX_VALUE + ",\"popType\":\"afterLogin\""}) {
            // The bulletin is set directly on ConfigManager and replaces the previous one on each
            // pass, so each loop turn tests one notice on its own.
            ConfigManager.getInstance().setBulletin(GsonUtils.GsonToBean("{" + notice + "}", BelvaZaBulletinResult.BelvaZaBulletin.class));
            assertScreen(LoginActivity.class, -1, login());
        }
    }
}
