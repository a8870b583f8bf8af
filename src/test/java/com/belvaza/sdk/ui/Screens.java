/*
 * Test helpers that turn the intents the SDK records under Robolectric into running activities,
 * and reach into the screens those activities show. nextStarted polls the application shadow for
 * the next started intent. start builds that activity through setup() and idles the main looper.
 * nextDialog combines the two and fetches the fragment tagged "dialog". Because
 * getNextStartedActivity removes what it returns, each intent can be taken only once, so callers
 * must take screens in the order the SDK started them.
 */
package com.belvaza.sdk.ui;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.ys.sdk.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Opens the screens that the SDK's openers start, as the system would.
 */
public final class Screens {

    private Screens() {
    }

    /** The next screen an opener started, waiting for the server's answers on the way. */
    public static Intent nextStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        // Polled because the intent is started only after the server answers on another thread;
        // the array carries the taken intent out of the lambda.
        waitUntil(() -> (next[0] = app.getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        // The activity class is resolved from the intent's component name, so the intent must name
        // an explicit class.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() carries the activity through creation to a resumed, visible state, and idling
        // the main looper afterwards runs the work it posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the welcome screen that the login started and lets its 3 s pass, which ends the login. */
    public static void welcome() throws Exception {
        start(nextStarted());
        // 3 s of looper time is how long the welcome screen waits before it ends the login.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** The dialog that the next screen shows, whichever activity hosts it. */
    public static DialogFragment nextDialog() throws Exception {
        FragmentActivity host = start(nextStarted());
        // Returns null if the host shows no fragment tagged "dialog"; the cast fails if that
        // fragment is not a DialogFragment.
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Logs in on the login screen's password tab. */
    public static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.etAccount)).setText(phone);
        ((EditText) login.findViewById(R.id.etAccountPwd)).setText(password);
        // A click does nothing while the button is disabled, which is why both fields are filled
        // first.
        login.findViewById(R.id.btnAccountLogin).performClick();
    }

    /** Starts the next screen, which must be BelvaZaOtherActivity showing a dialog of the type. */
    public static <T extends DialogFragment> T nextDialog(Class<T> type) throws Exception {
        FragmentActivity host = start(nextStarted());
        assertEquals(BelvaZaOtherActivity.class, host.getClass());
        Fragment fragment = host.getSupportFragmentManager().findFragmentByTag("dialog");
        // Comparing classes, with null standing in for a missing fragment, makes a missing dialog
        // fail as an assertion rather than as a NullPointerException.
        assertEquals(type, fragment == null ? null : fragment.getClass());
        assertTrue(((DialogFragment) fragment).getDialog().isShowing());
        return type.cast(fragment);
    }

    /** Asserts that each view is there and shown. */
    public static void assertShown(View root, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            // The resource entry name serves as the failure message, naming the view that is
            // missing or hidden.
            assertTrue(root.getResources().getResourceEntryName(id), view != null && view.isShown());
        }
    }

    /** Taps the menu item whose title (tvItem) is the text. */
    public static void clickMenu(GridView menu, String title) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each row is inflated fresh from the adapter only to read its title.
            TextView item = menu.getAdapter().getView(i, null, menu).findViewById(R.id.tvItem);
            if (title.equals(item.getText().toString())) {
                // The click reaches the grid's item listener with a null view and id 0, so only
                // the position identifies the item.
                menu.performItemClick(null, i, 0);
                return;
            }
        }
        // Reached only when no row's tvItem matches the title.
        throw new AssertionError("no menu item " + title);
    }
}
