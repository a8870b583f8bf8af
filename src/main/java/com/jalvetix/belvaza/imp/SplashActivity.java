/*
 * Shows a full-screen splash image for about two seconds, then opens the activity named in string
 * resource belvaza_origin_main_class and closes itself. The layout, view and image are looked up
 * by resource name at runtime. The delayed launch runs on a background thread that checks
 * isFinishing first, and onResume reapplies the immersive flags.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

public class SplashActivity extends Activity {

    private void enterMainClass() {
        final String main_class_name = "belvaza_origin_main_class";
        // getIdentifier returns 0 when the resource does not exist; in that case a toast asks for
        // it and the splash stays open.
        int string_main_class_id = getResources().getIdentifier(main_class_name, "string", getPackageName());
        if (string_main_class_id == 0) {
            // called from a worker thread, so the toast has to be shown on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SplashActivity.this, "please add " + main_class_name + " values", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        String main_class_name_value = getResources().getString(string_main_class_id);
        Class<?> mainClass = null;
        try {
            // The value must be a fully qualified class name. If it cannot be loaded, only a stack
            // trace is printed and the splash stays open.
            mainClass = Class.forName(main_class_name_value);
            Intent intent = new Intent(SplashActivity.this, mainClass);
            startActivity(intent);
            // Finishing removes the splash, so pressing Back in the main activity does not return
            // to it.
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }



    //隐藏虚拟按键，并且全屏
    public void hideBottomUIMenu() {
        // API 12 to 18 get hide-navigation and fullscreen. From 19 on, the sticky immersive flag
        // is added, so bars shown by a swipe hide again by themselves.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // From API 28, content is also laid out into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This flag means the existing task was brought forward, so the splash closes at once
        // instead of starting the main activity a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        int layoutId = getResources().getIdentifier("belvaza_splash_layout", "layout", getPackageName());
        setContentView(layoutId);
        int idSplashImage = getResources().getIdentifier("imgSplash", "id", getPackageName());
        ImageView imageView = findViewById(idSplashImage);
        int background = getResources().getIdentifier("belvaza_splash_bg", "drawable", getPackageName());
        imageView.setBackgroundResource(background);

        new Thread(){
            public void run(){
                try {
                    // The 2000 ms sleep sets the splash length; the isFinishing check skips the
                    // launch if the activity has already been closed.
                    Thread.sleep(2000);
                    if (!isFinishing()) {
                        enterMainClass();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the immersive flags are set again each time the activity
        // returns to the foreground.
        hideBottomUIMenu();
    }
}
