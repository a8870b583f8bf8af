/*
 * A single JUnit test under Robolectric with native graphics, so real screens can be drawn into
 * bitmaps. Before building any activity, it seeds MixServer, GmServer, FileServer and
 * BelvazaServer with what the game and the engine will ask for. Robolectric only records
 * startActivity, so each step takes the next recorded Intent from ShadowApplication, builds that
 * activity itself, and clicks views found by resource name. Waiting is done by loops of idle(),
 * which runs the main looper and sleeps 50 ms so that other threads can progress. save writes each
 * screen reached as a PNG.
 */
package com.jalvetix.tenojo.ys.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvetix.belvaza.imp.SplashActivity;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.ui.YSMixActivity;
import com.ys.sdk.ui.YSMixLaunchActivity;
import com.ys.standin.BelvazaServer;
import com.ys.standin.FileServer;
import com.ys.standin.GmServer;
import com.ys.standin.MixServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the SDK under Robolectric as a device would, with the stand-in server beside it
 * (its mix part holding a newer agreement, a bulletin and a resource update, its belvaza part one
 * account). The application comes from the manifest, YSMixLaunchActivity shows the agreement, the
 * agreement is accepted, SplashActivity shows and starts the example game, which calls init; the
 * agreement update is confirmed, the game logs in, and the player logs in on the belvaza login
 * screen with an SMS code (printed as the server sends it); the welcome screen passes, the bulletin
 * is confirmed, the game gets its login callback, makes its mix-core calls and opens the user
 * center; each callback is printed; then the example engine makes its calls through the bridge,
 * logs in (the welcome screen and bulletin pass) and pays unpaid.
 * Each screen reached is saved under target/start/. Not part of the test suite:
 * mvn -B -ntp test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    /**
     * The same number registers the server account, is typed into the login screen, and keys the
     * SMS-code lookup.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void start() throws Exception {
        MixServer mix = MixServer.get();
        mix.publishAgreement("隐私政策更新", "<p>我们更新了《隐私政策》中的第三方共享清单。</p>");
        mix.setBulletin("开服公告", "<p>新服「青云」今日10:00开启，欢迎加入！</p>");
        Map<String, Object> update = new HashMap<>();
        update.put("type", "noInstall");
        update.put("resourceVersion", "1.0.4");
        mix.updates.add(update);
        // This is the gift code that EngineExample redeems twice.
        GmServer.addGiftCode("GIFT2026");
        // The gateway is keyed by "10001", the id EngineExample passes to getGateWay.
        GmServer.setGateway("10001", "gate-1.0.3-s1");
        // These sizes match the "path,size" entries in EngineExample's download list.
        FileServer.put("res/map.bin", 2048);
        FileServer.put("res/sound.bin", 4096);
        BelvazaServer.User account = BelvazaServer.addUser(PHONE);
        ExampleGameActivity.print("belvaza server account " + PHONE + " (userId " + account.userId + ")");
        ExampleGameActivity.print("application " + RuntimeEnvironment.getApplication().getClass().getName());

        // setup() takes the activity through create, start and resume, so its views exist before
        // the click below.
        YSMixLaunchActivity launch = Robolectric.buildActivity(YSMixLaunchActivity.class).setup().get();
        save(launch, "1-agreement.png");
        ExampleGameActivity.print("agreement shown, accepting");
        launch.findViewById(id(launch, "btnConfirm")).performClick();

        // nextStarted removes the Intent from the queue. Passing it to buildActivity gives
        // SplashActivity the launcher's extras.
        Intent next = nextStarted();
        ExampleGameActivity.print("launcher starts " + next.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        save(splash, "2-splash.png");
        next = nextStarted();
        ExampleGameActivity.print("splash starts " + next.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class, next).setup().get();
        save(game, "3-game.png");
        DialogFragment agreement = nextDialog();
        save(agreement, "4-agreement-update.png");
        ExampleGameActivity.print("agreement update shown, confirming");
        // Ids are looked up through the game activity's resources, which share the package with
        // the SDK's layouts.
        agreement.getDialog().findViewById(id(game, "btnConfirm")).performClick();

        Activity login = start(nextStarted());
        save(login, "5-login.png");
        ExampleGameActivity.print("login screen shown, logging in with an SMS code");
        login.findViewById(id(login, "tvFast")).performClick();
        ((EditText) login.findViewById(id(login, "etFastPhone"))).setText(PHONE);
        login.findViewById(id(login, "btnFastSMS")).performClick();
        // This waits up to 200 rounds for the server to record a code for PHONE before the code is
        // read.
        for (int i = 0; i < 200 && BelvazaServer.smsCode(PHONE) == null; i++) {
            idle();
        }
        ExampleGameActivity.print("SMS code sent to " + PHONE + ": " + BelvazaServer.smsCode(PHONE));
        ((EditText) login.findViewById(id(login, "etFastCode"))).setText(BelvazaServer.smsCode(PHONE));
        ((CheckBox) login.findViewById(id(login, "btnFastCheck"))).setChecked(true);
        // Advancing the clock by 500 ms lets delayed UI updates run before the screenshot.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        save(login, "6-login-sms.png");
        login.findViewById(id(login, "btnFastLogin")).performClick();

        Activity welcome = start(nextStarted());
        save(welcome, "7-welcome.png");
        // Three seconds of looper time let the welcome screen's timed step pass, so the bulletin
        // can start.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        DialogFragment bulletin = nextDialog();
        save(bulletin, "8-bulletin.png");
        ExampleGameActivity.print("bulletin shown, confirming");
        bulletin.getDialog().findViewById(id(game, "btnConfirm")).performClick();
        // the game opens the user center once logged in; the account's own items come with its info
        FragmentActivity center = (FragmentActivity) start(nextStarted());
        DialogFragment userCenter = (DialogFragment) center.getSupportFragmentManager().findFragmentByTag("dialog");
        // Twenty rounds give the user center time to load the account's info before it is saved.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        save(userCenter, "9-user-center.png");
        ExampleGameActivity.print("user center shown, closing");
        userCenter.getDialog().findViewById(id(game, "imgClose")).performClick();
        // the game's own getBulletin call shows it once more
        nextDialog().getDialog().findViewById(id(game, "btnConfirm")).performClick();
        // These rounds let the rest of the game's answers arrive before isInit is read.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        ExampleGameActivity.print(YSMixSDK.getInstance().isInit() ? "init done" : "init did not finish");
        // the player buys a gift pack on the pay screen with the Alipay app, which answers unpaid
        ((ExampleGameActivity) game).pay();
        // The pay screen is hosted by a FragmentActivity whose dialog fragment carries the tag
        // "dialog".
        DialogFragment pay = (DialogFragment) ((FragmentActivity) start(nextStarted())).getSupportFragmentManager().findFragmentByTag("dialog");
        save(pay, "10-pay.png");
        ExampleGameActivity.print("pay screen shown, paying with the channel chosen first (Alipay app)");
        pay.getDialog().findViewById(id(game, "btnConfirm")).performClick();
        // Forty rounds let the pay result reach payError or paySuccess before the engine starts.
        for (int i = 0; i < 40; i++) {
            idle();
        }
        // The engine reuses the game activity, so its bridge works in the same process state as
        // the game.
        EngineExample.start(game);
        // the engine's login passes the welcome screen by the stored token and the bulletin; its pay screen is paid
        // with the Alipay app
        start(nextStarted());
        // Three seconds again let the engine's welcome screen pass.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        nextDialog().getDialog().findViewById(id(game, "btnConfirm")).performClick();
        pay = (DialogFragment) ((FragmentActivity) start(nextStarted())).getSupportFragmentManager().findFragmentByTag("dialog");
        pay.getDialog().findViewById(id(game, "btnConfirm")).performClick();
        // The final rounds, about 5 s of sleeping, leave time for gift codes, the gateway and both
        // downloads to finish before the test returns.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The next screen the SDK or the game started, waiting up to 10 s for it. */
    private static Intent nextStarted() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek leaves the Intent queued, while getNextStartedActivity below removes it. After 200
        // rounds without one, null is returned and the caller fails on getComponent.
        for (int i = 0; i < 200 && app.peekNextStartedActivity() == null; i++) {
            idle();
        }
        return app.getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The class comes from the Intent's component name, so any recorded activity can be built
        // without knowing its type.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // One idle round runs the work the new activity posted during setup.
        idle();
        return activity;
    }

    private static void idle() throws InterruptedException {
        // Runs every main-looper task that is due, then sleeps in real time so background threads
        // can deliver their results.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** Opens the SDK screen (YSMixActivity) that the game started last and returns its dialog. */
    private static DialogFragment nextDialog() throws Exception {
        YSMixActivity host = (YSMixActivity) start(nextStarted());
        // The cast assumes the host's dialog fragment carries the tag "dialog". If it is absent,
        // the result is null.
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static int id(Activity activity, String name) {
        // getIdentifier returns 0 for an unknown name. findViewById then gives null, and the click
        // throws.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void save(Activity activity, String name) throws Exception {
        save(activity.getWindow().getDecorView(), name);
    }

    private static void save(DialogFragment dialog, String name) throws Exception {
        save(dialog.getDialog().getWindow().getDecorView(), name);
    }

    private static void save(View decor, String name) throws Exception {
        // The bitmap takes the view's current laid-out size. A view of width or height 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start", name);
        // mkdirs creates target/start relative to the working directory on first use.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ExampleGameActivity.print("screen saved: " + file.getPath());
    }
}
