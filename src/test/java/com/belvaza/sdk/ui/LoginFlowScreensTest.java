/*
 * Calls BelvazaApi.login from a test game activity, then starts the screen the SDK asks for, as
 * the system would. That screen is either the welcome screen after a token login or a before-login
 * notice dialog when no token is stored. The welcome test lets 3 s of main-looper time pass and
 * checks that the game's callback, AccountManager and UserStorage all agree on the logged-in
 * account. The notice test sets a bulletin on ConfigManager before login, clicks the first link in
 * its text, and checks that an in-app web dialog loads that link.
 */
package com.belvaza.sdk.ui;

import static com.belvaza.sdk.ui.Screens.assertShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.model.BelvaZaBulletinResult;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.ConfigManager;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.ui.screen.other.ActivationDialog;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.ys.sdk.R;
import com.ys.standin.BelvazaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The welcome and the notice before login that BelvazaApi.login leads to, opened from where
 * BelvaZaRemoteApi and ConfigManager start them. The gates after the server's answer are driven
 * from the game in GameLoginGatesTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowScreensTest {
    private Activity game;
    /**
     * Set by the login callback, which runs only after the welcome screen's delay has passed; it
     * stays null until then.
     */
    private BelvaZaLoginResult loggedIn;

    @Before
    public void setUp() throws Exception {
        game = BelvazaTestSupport.initSdk();
    }

    private void login(BelvazaServer.User user) {
        // A null user means no token is saved, so login takes the route without a token.
        if (user != null) {
            UserStorage.saveToken(user.token, "");
        }
        BelvazaApi.getInstance().login(game, new BelvaZaLoginCallBack() {
            @Override
            public void loginSuccessed(BelvaZaLoginResult result) {
                loggedIn = result;
            }

            @Override
            public void loginFailed(String errorMsg) {
            }
        });
    }

    private static View content(Fragment dialog) {
        return dialog.requireView();
    }

    @Test
    public void welcomeGreetsTheUserThenReportsTheLogin() throws Exception {
        BelvazaServer.User user = BelvazaServer.addUser("13800000001");
        login(user);
        WelcomeActivity welcome = Screens.start(Screens.nextStarted());

        // The nickname shown is built from the user id, so it contains 玩家 followed by that id.
        assertTrue(((TextView) welcome.findViewById(R.id.tvNickName)).getText().toString().contains("玩家" + user.userId));
        // Three seconds of main-looper time let the welcome screen finish and report the login to
        // the callback.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(welcome.isFinishing());
        assertEquals(user.phone, loggedIn.getData().getPhone());
        assertEquals(user.phone, AccountManager.getInstance().getCurrentUser().getPhone());
        assertEquals(loggedIn.getData().getToken(), UserStorage.getToken());
        // A token login of a phone account must not be flagged as a tourist login.
        assertFalse(UserStorage.isTouristLogin());
    }

    @Test
    public void bulletinBeforeLoginOpensAndItsLinksOpenInApp() throws Exception {
        // status on, startDate 0 and endDate Long.MAX_VALUE keep the notice inside its window
        // whatever the clock reads. popType beforeLogin makes it show before the login screen, and
        // linkOpenMode inapp sends its links to an in-app web dialog.
        ConfigManager.getInstance().setBulletin(GsonUtils.GsonToBean("{\"status\":\"on\",\"startDate\":0,"
                + "\"endDate\":" + Long.MAX_VALUE + ",\"popType\":\"beforeLogin\",\"title\":\"停服公告\","
                + "\"content\":\"<p>维护中，<a href='http://127.0.0.1:18766/agreement/user'>详情</a></p>\","
                + "\"linkOpenMode\":\"inapp\"}", BelvaZaBulletinResult.BelvaZaBulletin.class));
        login(null);
        ActivationDialog dialog = Screens.nextDialog(ActivationDialog.class);

        assertShown(content(dialog), R.id.layBulletin, R.id.tvBulletinTitle, R.id.tvBulletin, R.id.btnBulletin);
        assertEquals("停服公告", ((TextView) content(dialog).findViewById(R.id.tvBulletinTitle)).getText().toString());
        TextView text = content(dialog).findViewById(R.id.tvBulletin);
        // Links in the HTML content become ClickableSpans on the text; the first span is the one
        // the test clicks.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        // Idling runs the fragment transaction that the click queued.
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> shown = ((FragmentActivity) dialog.getActivity()).getSupportFragmentManager().getFragments();
        // The web dialog is added last to the same activity, so it is the last fragment in the
        // list.
        Fragment web = shown.get(shown.size() - 1);
        assertEquals(WebDialogFragment.class, web.getClass());
        assertEquals("http://127.0.0.1:18766/agreement/user", shadowOf((WebView) web.requireView().findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
