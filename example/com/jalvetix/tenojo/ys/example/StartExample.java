package com.jalvetix.tenojo.ys.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.ui.YSMixLaunchActivity;
import com.ys.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: runs the SDK under Robolectric as a device would, with the stand-in server beside it.
 * The application comes from the manifest, YSMixLaunchActivity shows the agreement, the agreement
 * is accepted, the example game starts and calls init, and each callback is printed. Each screen
 * reached is saved under target/start/. Not part of the test suite:
 * mvn -B -ntp test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        StandInServer.get();
        ExampleGameActivity.print("application " + RuntimeEnvironment.getApplication().getClass().getName());

        YSMixLaunchActivity launch = Robolectric.buildActivity(YSMixLaunchActivity.class).setup().get();
        save(launch, "1-agreement.png");
        ExampleGameActivity.print("agreement shown, accepting");
        launch.findViewById(id(launch, "btnConfirm")).performClick();

        Intent next = shadowOf(launch).getNextStartedActivity();
        ExampleGameActivity.print("launcher starts " + next.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class, next).setup().get();
        for (int i = 0; i < 200 && !YSMixSDK.getInstance().isInit(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        save(game, "2-game.png");
        ExampleGameActivity.print(YSMixSDK.getInstance().isInit() ? "init done" : "init did not finish");
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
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
