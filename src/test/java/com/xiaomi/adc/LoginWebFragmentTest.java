/*
 * Drives the login web page that a pay container shows when no account is signed in. It hands the
 * page's WebViewClient the redirect that a login page would send. A redirect that carries a valid
 * code and the fragment's own state signs in and moves on to the order. A redirect with any other
 * state reports 102003 to the pay listener.
 */
package com.xiaomi.adc;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.ys.standin.XiaomiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginWebFragmentTest {
    /**
     * shouldOverrideUrlLoading must take over this address plus a query; the tests assert that it
     * returns true.
     */
    private static final String REDIRECT = "http://game.example/oauthcallback/mioauth";
    /**
     * Filled from the listener's onPayFailed, which is called from background work.
     */
    private final List<MiAdcError> failures = new ArrayList<>();

    @Test
    public void redirectWithTheCodeSignsInAndGoesOnToTheOrder() throws Exception {
        MiAdcContainerActivity container = containerWithoutAccount();
        // The state the fragment generated and expects back in the redirect.
        String state = fragment(container).getArguments().getString("_state");

        assertTrue(redirect(container, "?code=" + XiaomiServer.authorize(MiAdcFixture.APP_ID) + "&state=" + state));
        // Sign-in and the order run off the main thread. A started activity for result on the
        // container marks that the order stage was reached.
        waitUntil(() -> shadowOf(container).peekNextStartedActivityForResult() != null);
        assertTrue(AccountManager.getInstance().hasCachedAccount());
        assertTrue(failures.isEmpty());
    }

    @Test
    public void redirectOfAnotherStateFails() throws Exception {
        MiAdcContainerActivity container = containerWithoutAccount();

        // Same valid code, but a state the fragment never issued, so the code must not be used.
        assertTrue(redirect(container, "?code=" + XiaomiServer.authorize(MiAdcFixture.APP_ID) + "&state=other"));
        waitUntil(() -> !failures.isEmpty());
        assertEquals(102003, failures.get(0).errorCode);
    }

    /**
     * MiAdcFixture.init without a login leaves no account, so the container opens the login page.
     * setup() runs the lifecycle that adds the fragment.
     */
    private MiAdcContainerActivity containerWithoutAccount() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MiAdcFixture.init();
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setAmount(1);
        long id = CallbackRegistry.register(new MiAdcPayResultListener() {
            @Override
            public void onPaySucceed(String orderId) {
            }

            @Override
            public void onPayFailed(MiAdcError error) {
                failures.add(error);
            }
        });
        return Robolectric.buildActivity(MiAdcContainerActivity.class,
                new Intent(game, MiAdcContainerActivity.class).putExtra("callback", id).putExtra("buyInfo", buyInfo)).setup().get();
    }

    private static LoginWebFragment fragment(Activity container) {
        // Found by the tag the container adds it under; null if the page was never added.
        return (LoginWebFragment) container.getFragmentManager().findFragmentByTag("LoginWebView");
    }

    /** The OAuth page sends the browser back to the game's redirect address. */
    private static boolean redirect(Activity container, String query) {
        WebView page = (WebView) fragment(container).getView();
        // Calls the client directly, as the WebView would before loading the address. Its result
        // says whether the page took the address over.
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, REDIRECT + query);
    }
}
