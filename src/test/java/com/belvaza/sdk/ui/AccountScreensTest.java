/*
 * Logs a BelvazaServer account in through the welcome screen, opens the user center dialog, taps
 * its menu and buttons, and then checks toasts and started activities. A second test starts
 * BelvaZaOtherActivity directly with a BUNDLE_TYPE it has no screen for.
 */
package com.belvaza.sdk.ui;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static com.belvaza.sdk.ui.Screens.clickMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.ui.screen.usercenter.UserCenterFragment;
import com.ys.sdk.R;
import com.ys.standin.BelvazaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * What the screens do where the game's account jobs (GameAccountTest) do not lead: a WeChat sign-in
 * cancelled on the user center's bind page, and a screen type that has no screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private Activity game;
    /**
     * Added fresh in setUp, so each test logs in with its own token.
     */
    private BelvazaServer.User user;

    @Before
    public void setUp() throws Exception {
        game = BelvazaTestSupport.initSdk();
        user = BelvazaServer.addUser("13800000001");
    }

    /** Logs in with the stored token and lets the welcome banner finish the login. */
    private void login() throws Exception {
        UserStorage.saveToken(user.token, "");
        BelvazaApi.getInstance().login(game, new BelvaZaLoginCallBack() {
            @Override
            public void loginSuccessed(BelvaZaLoginResult result) {
            }

            @Override
            public void loginFailed(String errorMsg) {
            }
        });
        // Screens.welcome starts the welcome activity and idles 3 s of main-looper time, which
        // completes the login before the user center can be opened.
        Screens.welcome();
    }

    private UserCenterFragment openUserCenter() throws Exception {
        login();
        BelvazaApi.getInstance().goUserCenter(game);
        UserCenterFragment center = Screens.nextDialog(UserCenterFragment.class);
        GridView menu = center.requireView().findViewById(R.id.gridView);
        // The grid fills in asynchronously, so this waits until the adapter holds more than three
        // items before any menu item is looked up.
        waitUntil(() -> menu.getAdapter().getCount() > 3);
        return center;
    }

    @Test
    public void wechatSignInCancelledOpensNothing() throws Exception {
        UserCenterFragment center = openUserCenter();
        clickMenu(center.requireView().findViewById(R.id.gridView), "账号绑定");
        center.requireView().findViewById(R.id.tvWXBind).performClick();
        // Idling the main looper runs the work the cancelled sign-in posted, so the toast exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("微信授权已取消", ShadowToast.getTextOfLatestToast());
        // After the cancel, no activity may have been started from the application context.
        assertEquals(null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void otherActivityFinishesOnATypeWithoutAScreen() {
        // 9 is a BUNDLE_TYPE with no screen, so the host has nothing to show.
        Intent none = new Intent(game, BelvaZaOtherActivity.class).putExtra("BUNDLE_TYPE", 9);
        BelvaZaOtherActivity host = Robolectric.buildActivity(BelvaZaOtherActivity.class, none).setup().get();

        // setup() runs onCreate; the activity must then finish itself without adding any fragment.
        assertTrue(host.isFinishing());
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }
}
