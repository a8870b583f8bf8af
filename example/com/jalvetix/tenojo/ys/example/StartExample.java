package com.jalvetix.tenojo.ys.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.ui.YSMixActivity;
import com.ys.sdk.ui.YSMixLaunchActivity;
import com.ys.standin.MixServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: runs the SDK under Robolectric as a device would, with the stand-in server beside it
 * (its mix part holding a newer agreement, a bulletin and a resource update). The application
 * comes from the manifest, YSMixLaunchActivity shows the agreement, the agreement is accepted, the
 * example game starts and calls init, the agreement update is confirmed, the game makes its
 * mix-core calls and the bulletin is confirmed; then the example engine makes its calls through
 * the bridge; each callback is printed. Each screen reached is saved under target/start/. Not part
 * of the test suite:
 * mvn -B -ntp test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        MixServer mix = MixServer.get();
        mix.publishAgreement("隐私政策更新", "<p>我们更新了《隐私政策》中的第三方共享清单。</p>");
        mix.setBulletin("开服公告", "<p>新服「青云」今日10:00开启，欢迎加入！</p>");
        Map<String, Object> update = new HashMap<>();
        update.put("type", "noInstall");
        update.put("resourceVersion", "1.0.4");
        mix.updates.add(update);
        ExampleGameActivity.print("application " + RuntimeEnvironment.getApplication().getClass().getName());

        YSMixLaunchActivity launch = Robolectric.buildActivity(YSMixLaunchActivity.class).setup().get();
        save(launch, "1-agreement.png");
        ExampleGameActivity.print("agreement shown, accepting");
        launch.findViewById(id(launch, "btnConfirm")).performClick();

        Intent next = shadowOf(launch).getNextStartedActivity();
        ExampleGameActivity.print("launcher starts " + next.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class, next).setup().get();
        save(game, "2-game.png");
        DialogFragment agreement = nextDialog();
        save(agreement, "3-agreement-update.png");
        ExampleGameActivity.print("agreement update shown, confirming");
        agreement.getDialog().findViewById(id(game, "btnConfirm")).performClick();
        DialogFragment bulletin = nextDialog();
        save(bulletin, "4-bulletin.png");
        ExampleGameActivity.print("bulletin shown, confirming");
        bulletin.getDialog().findViewById(id(game, "btnConfirm")).performClick();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ExampleGameActivity.print(YSMixSDK.getInstance().isInit() ? "init done" : "init did not finish");
        EngineExample.start(game);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Opens the SDK screen (YSMixActivity) that the game started last and returns its dialog. */
    private static DialogFragment nextDialog() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200 && app.peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        YSMixActivity host = Robolectric.buildActivity(YSMixActivity.class, app.getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void save(Activity activity, String name) throws Exception {
        save(activity.getWindow().getDecorView(), name);
    }

    private static void save(DialogFragment dialog, String name) throws Exception {
        save(dialog.getDialog().getWindow().getDecorView(), name);
    }

    private static void save(View decor, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start", name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ExampleGameActivity.print("screen saved: " + file.getPath());
    }
}
