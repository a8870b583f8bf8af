/*
 * Launch activity that shows a scrollable agreement text with clickable links before the host
 * app's main activity starts, and skips that screen on later launches. onCreate first rescales
 * display density for packages with a specific suffix. It then compares the stored version code
 * with the installed one and checks a stored accept time: when the app is unchanged and a time is
 * stored, it starts the main activity directly. Otherwise it clears the stored time and builds the
 * agreement screen. Accepting stores the current time and starts the main activity, whose class
 * name comes from a string resource. Rejecting opens a second dialog that either closes the
 * activity or returns to the agreement.
 */
package com.ys.sdk.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.sdk.R;
import com.ys.sdk.utils.YSMixDataUtils;
import com.ys.sdk.utils.YSMixFunctions;

/**
 * Mix 协议弹窗 Activity
 */
public class YSMixLaunchActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so the first density seen survives later calls and activity instances; zero means it
     * has not been captured yet.
     */
    private static float baseDensity;
    private static float baseScaledDensity;

    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView contentView;
    private Button rejectButton;
    private Button confirmButton;
    private LinearLayout buttonLayout;
    private Resources resources;
    private String appId = "";

    /**
     * Launch the application's main Activity
     */
    private void startMainActivity() {
        // The main activity class name comes from a string resource looked up by name; an id of 0
        // means the resource does not exist.
        int mainClassId = getResources().getIdentifier("ysmix_main_class", "string", getPackageName());
        if (mainClassId == 0) {
            Toast.makeText(this, "please add ysmix_main_class values", Toast.LENGTH_LONG).show();
            return;
        }
        String mainClassName = getResources().getString(mainClassId);
        // Class.forName needs the fully qualified class name; if the class is missing the trace is
        // printed and this activity stays open.
        try {
            Class<?> mainClass = Class.forName(mainClassName);
            Intent mainIntent = new Intent(this, mainClass);
            startActivity(mainIntent);
            // finish runs only after the intent was started successfully.
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true if the app was updated since last run
     */
    private boolean isAppUpdated() {
        // Holds the version code from the previous run, as returned by
        // YSMixDataUtils.getOriginalVersionCode.
        int storedVersionCode = YSMixDataUtils.getOriginalVersionCode();
        // Remains 0 if the package lookup fails, so the comparison below is then false unless the
        // stored value is negative.
        int currentVersionCode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The current code is stored on every call, so a second call in the same version returns
        // false.
        YSMixDataUtils.setOriginalVersionCode(currentVersionCode);
        // True only when the installed version code is strictly higher than the stored one; for
        // example stored 5 and current 6 gives true, while equal codes give false.
        return storedVersionCode < currentVersionCode;
    }

    private void recordUpdateTime() {
        // A non-zero stored time is what lets onCreate skip the agreement screen on the next
        // launch.
        YSMixDataUtils.setUpdateApkTime(System.currentTimeMillis());
    }

    private void showRejectDialog() {
        // The dialog is not cancelable by back or outside touch, so the user must pick one of its
        // two buttons.
        final Dialog dialog = new Dialog(this, R.style.ysmix_dialog_style);
        int layoutId = YSMixFunctions.getResourceId(resources, "layout", "ysmix_reject_layout");
        View rejectView = LayoutInflater.from(this).inflate(layoutId, null);

        int exitId = YSMixFunctions.getResourceId(resources, "id", "tvExit");
        int returnId = YSMixFunctions.getResourceId(resources, "id", "btnReturn");
        TextView exitBtn = rejectView.findViewById(exitId);
        Button returnBtn = rejectView.findViewById(returnId);

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit closes the dialog and this activity without starting the main activity.
                dialog.cancel();
                finish();
            }
        });
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return only closes the dialog, leaving the agreement screen open.
                dialog.cancel();
            }
        });
        dialog.setContentView(rejectView);
        dialog.setCancelable(false);
        // The size is set after setContentView and before show, at 315x192 dp.
        dialog.getWindow().setLayout(
                YSMixFunctions.dp2px(this, 315),
                YSMixFunctions.dp2px(this, 192)
        );
        dialog.show();
    }

    public void enterApp() {
        // The accept time is stored before leaving, so the next launch of the same version goes
        // straight to the main activity.
        recordUpdateTime();
        startMainActivity();
        finish();
    }

    protected void adjustLayoutForOrientation(int orientation) {
        // Views are bound only when initLaunchViews ran fully, so this guard covers the
        // direct-launch path and a missing app id resource, since onStart still calls this method.
        if (rootLayout == null) return;
        // Landscape uses a wider 515x337 dp panel with a 485x207 dp text area, 143 dp buttons, a
        // 25 dp gap and 20 dp margins.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            rootParams.width = YSMixFunctions.dp2px(this, 515);
            rootParams.height = YSMixFunctions.dp2px(this, 337);
            rootLayout.setLayoutParams(rootParams);

            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            contentParams.width = YSMixFunctions.dp2px(this, 485);
            contentParams.height = YSMixFunctions.dp2px(this, 207);
            contentView.setLayoutParams(contentParams);

            LinearLayout.LayoutParams rejectParams = (LinearLayout.LayoutParams) rejectButton.getLayoutParams();
            rejectParams.width = YSMixFunctions.dp2px(this, 143);
            rejectButton.setLayoutParams(rejectParams);

            LinearLayout.LayoutParams confirmParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            confirmParams.width = YSMixFunctions.dp2px(this, 143);
            confirmParams.leftMargin = YSMixFunctions.dp2px(this, 25);
            confirmButton.setLayoutParams(confirmParams);

            RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
            btnLayoutParams.bottomMargin = YSMixFunctions.dp2px(this, 20);
            buttonLayout.setLayoutParams(btnLayoutParams);

            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.topMargin = YSMixFunctions.dp2px(this, 20);
            titleView.setLayoutParams(titleParams);

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses a 300x330 dp panel with a 270x200 dp text area, extra text padding,
            // 110 dp buttons and a 20 dp gap.
            LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            rootParams.width = YSMixFunctions.dp2px(this, 300);
            rootParams.height = YSMixFunctions.dp2px(this, 330);

            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            contentParams.width = YSMixFunctions.dp2px(this, 270);
            contentParams.height = YSMixFunctions.dp2px(this, 200);
            contentView.setPadding(
                    YSMixFunctions.dp2px(this, 6),
                    YSMixFunctions.dp2px(this, 5),
                    YSMixFunctions.dp2px(this, 7),
                    YSMixFunctions.dp2px(this, 15)
            );
            contentView.setLayoutParams(contentParams);

            LinearLayout.LayoutParams rejectParams = (LinearLayout.LayoutParams) rejectButton.getLayoutParams();
            rejectParams.width = YSMixFunctions.dp2px(this, 110);
            rejectButton.setLayoutParams(rejectParams);

            LinearLayout.LayoutParams confirmParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            confirmParams.width = YSMixFunctions.dp2px(this, 110);
            confirmParams.leftMargin = YSMixFunctions.dp2px(this, 20);
            confirmButton.setLayoutParams(confirmParams);

            RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
            btnLayoutParams.topMargin = YSMixFunctions.dp2px(this, 5);
            buttonLayout.setLayoutParams(btnLayoutParams);

            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.topMargin = YSMixFunctions.dp2px(this, 30);
            titleView.setLayoutParams(titleParams);
        }
    }

    /**
     * Adjust display density when the package name ends with the matching suffix
     */
    public void scaleDisplayDensity(Activity activity, Application application) {
        // Only packages whose name ends with this suffix get rescaled; all others keep the system
        // density.
        if (!activity.getPackageName().endsWith(".zeekr")) return;
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        Log.e("Base", "mix launch default density: " + metrics.density + "\n scaledDensity: " + metrics.scaledDensity + "\n dpi: " + metrics.densityDpi);
        // The original density and scaled density are captured only once, before they are
        // overwritten below, so later calls scale from the true system values.
        if (baseDensity == 0) {
            baseDensity = metrics.density;
            baseScaledDensity = metrics.scaledDensity;
            // The callback refreshes the stored scaled density when the font scale changes, so
            // text scaling follows the user's font setting.
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
        // 计算等比例缩放
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // Scale is based on the longer screen side. For 1080x2340 pixels: 2340 / 640 = 3.656,
        // times 0.7 = 2.559, rounded to one decimal gives 2.6 and a dpi of 416.
        final int longSide = width <= height ? height : width;
        final float scale = longSide / 640.0f;
        float targetDensity = Math.round(scale * 0.7f * 10.0f) / 10.0f;
        // Keeps the original ratio of scaled density to density; with a base ratio of 1.0 and a
        // target of 2.6, the scaled density is also 2.6.
        float targetScaledDensity = (baseScaledDensity / baseDensity) * targetDensity;
        int targetDpi = (int) (160 * targetDensity);
        Log.e("Base", "mix launch reset density: " + targetDensity + "\n scaledDensity: " + targetScaledDensity + "\n dpi: " + targetDpi);
        // Changing the application metrics in place affects resources read through the application
        // context.
        metrics.density = targetDensity;
        metrics.scaledDensity = targetScaledDensity;
        metrics.densityDpi = targetDpi;

        // The activity's own metrics are changed too, so dp conversions in this activity use the
        // same target values.
        final DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = targetDensity;
        activityMetrics.scaledDensity = targetScaledDensity;
        activityMetrics.densityDpi = targetDpi;

    }

    /**
     * 全屏展示
     */
    public void setFullScreen() {
        // API 12 to 18 gets plain fullscreen with the navigation bar hidden; API 19 and up adds
        // immersive sticky mode and lays content out behind the bars.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // On API 28 and up, content may extend into the display cutout area on the short edges.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    protected void initLaunchViews() {
        // The app id string resource must exist; without it a toast is shown and no layout is set,
        // so the screen stays empty.
        int appIdId = getResources().getIdentifier("YS_MIX_SDK_APPID", "string", getPackageName());
        if (appIdId == 0) {
            Toast.makeText(this, "please check mix appid params", Toast.LENGTH_LONG).show();
            return;
        }
        // Assigned only here, so onClick and showRejectDialog rely on this method having passed
        // the app id check.
        resources = getResources();
        String mixAppId = resources.getString(appIdId);
        int layoutId = YSMixFunctions.getResourceId(resources, "layout", "ysmix_launch_layout");
        setContentView(layoutId);

        rootLayout = findViewById(YSMixFunctions.getResourceId(resources, "id", "layRoot"));
        titleView = findViewById(YSMixFunctions.getResourceId(resources, "id", "tvTitle"));
        contentView = findViewById(YSMixFunctions.getResourceId(resources, "id", "tvContent"));
        rejectButton = findViewById(YSMixFunctions.getResourceId(resources, "id", "btnReject"));
        buttonLayout = findViewById(YSMixFunctions.getResourceId(resources, "id", "layBtn"));
        confirmButton = findViewById(YSMixFunctions.getResourceId(resources, "id", "btnConfirm"));

        String strUrlUser = getString(YSMixFunctions.getResourceId(resources, "string", "ysmix_agreement_user_url"));
        // The privacy and third-party URL strings are format patterns that receive the app id; the
        // user and child privacy URLs are used as they are.
        String strUrlPrivacy = String.format(getString(YSMixFunctions.getResourceId(resources, "string", "ysmix_agreement_privacy_url")), mixAppId);
        String strUrlChildPrivacy = getString(YSMixFunctions.getResourceId(resources, "string", "ysmix_agreement_child_privacy_url"));
        String strUrlThird = String.format(getString(YSMixFunctions.getResourceId(resources, "string", "ysmix_agreement_third_url")), mixAppId);

        confirmButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        // Replaced below by LinkMovementMethod, which extends ScrollingMovementMethod, so the text
        // stays scrollable while the links become clickable.
        contentView.setMovementMethod(new ScrollingMovementMethod());

        String text = getResources().getString(YSMixFunctions.getResourceId(resources, "string", "ysmix_protocol_content"));
        SpannableString spannableStr = new SpannableString(text);

        // The content string must contain each bracketed title; lastIndexOf gives the start of its
        // last occurrence.
        int userAgreementStart = text.lastIndexOf("《勇仕网络用户协议》");
        int privacyPolicyStart = text.lastIndexOf("《勇仕网络用户隐私政策》");
        int childPrivacyStart = text.lastIndexOf("《勇仕网络儿童隐私政策》");
        int thirdPartyListStart = text.lastIndexOf("《第三方共享个人信息清单》");

        // Each span's end offset equals the length of its searched title with brackets included,
        // 10, 12, 12 and 13 characters, so the whole title is clickable.
        spannableStr.setSpan(new UrlClickableSpan(strUrlUser), userAgreementStart, userAgreementStart + 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new UrlClickableSpan(strUrlPrivacy), privacyPolicyStart, privacyPolicyStart + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new UrlClickableSpan(strUrlChildPrivacy), childPrivacyStart, childPrivacyStart + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new UrlClickableSpan(strUrlThird), thirdPartyListStart, thirdPartyListStart + 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        contentView.setText(spannableStr);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background flash when a link is tapped.
        contentView.setHighlightColor(Color.parseColor("#00000000"));
    }

    /**
     * Inner class, so onClick can call the enclosing activity's startActivity.
     */
    public class UrlClickableSpan extends ClickableSpan {
        private String url;

        public UrlClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            // Opens the URL with ACTION_VIEW; any exception, such as no app able to handle the
            // link, is printed and ignored.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#2f45ce"));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The clicked id is compared against resource ids looked up by name; a view with id
        // btnRejectVertical is treated like the reject button.
        if (id == YSMixFunctions.getResourceId(resources, "id", "btnConfirm")) {
            enterApp();
        } else if (id == YSMixFunctions.getResourceId(resources, "id", "btnReject")
                   || id == YSMixFunctions.getResourceId(resources, "id", "btnRejectVertical")) {
            showRejectDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the orientation from the new configuration to resize the panel without recreating
        // the activity.
        adjustLayoutForOrientation(newConfig.orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Density is adjusted before any layout is inflated, so dp values below use the rescaled
        // metrics.
        scaleDisplayDensity(this, getApplication());
        // isAppUpdated also saves the current version code, so it is called once per launch here;
        // the agreement is skipped only when the version is unchanged and a previous accept time
        // exists.
        if (!isAppUpdated() && YSMixDataUtils.getUpdateApkTime() != 0) {
            startMainActivity();
        } else {
            // Clearing the accept time means an update or a first run shows the agreement again
            // until it is accepted.
            YSMixDataUtils.setUpdateApkTime(0);
            setFullScreen();
            initLaunchViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the system bars are hidden again after returning to this
        // screen.
        setFullScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the size for the current orientation once views exist; it does nothing when they
        // were not bound.
        adjustLayoutForOrientation(getResources().getConfiguration().orientation);
    }
}
