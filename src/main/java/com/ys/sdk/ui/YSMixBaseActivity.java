/*
 * Base screen for the SDK's activities. onCreate stores the application and activity Resources,
 * closes the screen at once when YSMixConfig has no baseUrl, and otherwise hands setup to the
 * subclass's onCreateContent. Each getResources call reapplies a screen-density override, which
 * changes anything only for packages ending in .zeekr and only once both Resources fields are set.
 * The first adaptation records the untouched density values in static fields shared by all
 * subclasses, and the lifecycle overrides only log.
 */
package com.ys.sdk.ui;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.utils.LogUtils;

public abstract class YSMixBaseActivity extends FragmentActivity {

    private static float originalDensity;      //原始 density
    private static float originalScaledDensity; //原始 scaledDensity
    Resources appResources;
    Resources activityResources;

    /**
     * This class never calls it, so a subclass has to. API 11 and older get no change; 12 to 18
     * hide the status and navigation bars, and 19 and later add immersive sticky, so the bars hide
     * again after a swipe reveals them.
     */
    public void setFullScreen() {
        int apiLevel = Build.VERSION.SDK_INT;
        //全屏设置，隐藏窗口所有装饰
        if (apiLevel > Build.VERSION_CODES.HONEYCOMB && apiLevel < Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (apiLevel >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }


    /**
     * Called from onCreate only after the baseUrl check passes, with the same saved-state bundle.
     */
    protected abstract void onCreateContent(@Nullable Bundle savedInstanceState);

    // 仅对包名以 .zeekr 结尾的应用做屏幕密度适配
    public void adaptDensity() {
        if (!getPackageName().endsWith(".zeekr")) return;
        // getResources already runs inside super.onCreate and while activityResources is being
        // assigned, so these checks let those early calls return the metrics untouched.
        if (appResources == null || activityResources == null) return;
        DisplayMetrics appDisplayMetrics = appResources.getDisplayMetrics();

        // 第一次使用时候，记录一份原始 density
        if (originalDensity == 0) {
            // The fields are static, so this capture and the callback registration below happen
            // only on the first adaptation in the process, not once per activity.
            originalDensity = appDisplayMetrics.density;
            originalScaledDensity = appDisplayMetrics.scaledDensity;
            Log.e("Base", "mix 原始 density: " + originalDensity + "\n scaledDensity: " + originalScaledDensity);
            // 系统字体大小变动时，更新原始 scaledDensity
            getApplication().registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(@NonNull Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        originalScaledDensity = appResources.getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }

        int width = appDisplayMetrics.widthPixels;
        int height = appDisplayMetrics.heightPixels;
        // Example: a longest side of 3200 px gives a ratio of 5.0, then round(35) / 10 = density
        // 3.5 and densityDpi 560; with original density and scaledDensity both 2.0, scaledDensity
        // also becomes 3.5.
        int maxValue = width > height ? width : height;

        // 屏宽高和 640 的比例
        float sizeRatio = maxValue / 640.0F;
        // 当前应该改变的密度，保留一位小数
        float density = Math.round(sizeRatio * 0.7F * 10.0F) / 10.0F;
        // 当前应该改变的 scaledDensity
        float scaleDensity = (originalScaledDensity / originalDensity) * density;
        // 当前应该改变的 densityDpi
        int currentDpi = (int) (160.0F * density);
        // 修改 application 的 density
        appDisplayMetrics.density = density;
        // Scaling by the original scaledDensity-to-density ratio keeps the user's font scale; an
        // original 2.4 over 2.0 with density 3.5 gives 4.2.
        appDisplayMetrics.scaledDensity = scaleDensity;
        appDisplayMetrics.densityDpi = currentDpi;

        // 修改 activity 的 density
        DisplayMetrics activityDisplayMetrics = activityResources.getDisplayMetrics();
        // The activity metrics get the same three values, so views sized through either Resources
        // agree.
        activityDisplayMetrics.density = density;
        activityDisplayMetrics.scaledDensity = scaleDensity;
        activityDisplayMetrics.densityDpi = currentDpi;
    }


    @Override
    public Resources getResources() {
        // Runs on every lookup, so the override is reapplied even after the system resets the
        // metrics, for example on a configuration change.
        adaptDensity();
        return super.getResources();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appResources = getApplication().getResources();
        activityResources = getResources();

        if(TextUtils.isEmpty(YSMixConfig.getInstance().baseUrl)){
            Log.e(getClass().getName(), "onCreate baseUrl=null   return");
            finish();
            return;
        }
        onCreateContent(savedInstanceState);
        LogUtils.logDebug(this.getClass().getSimpleName()+"   onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(this.getClass().getSimpleName()+"   onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logDebug(this.getClass().getSimpleName()+"   onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebug(this.getClass().getSimpleName()+"   onResume");
    }
}
