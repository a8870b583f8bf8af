/*
 * Root activity for SDK screens. For host packages ending in ".zeekr" it rescales display density
 * so that layouts are sized from the screen's longer side. On creation it either pushes the
 * activity onto ActivityStack or, when ServerConfig.baseUrl is empty, finishes it at once. Because
 * getResources is overridden, the rescale is reapplied on every resource lookup.
 */
package com.belvaza.sdk.base;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.config.ServerConfig;
import com.belvaza.sdk.tools.ActivityStack;

public abstract class BelvaZaBaseActivity extends FragmentActivity {


    /**
     * Static and captured once per process from the first adapted activity; 0 means not yet
     * captured.
     */
    private static float density;
    private static float scaledDensity;
    Resources baseResources;
    Resources appResources;

    @Override
    public Resources getResources() {
        adaptScreen();
        return super.getResources();
    }


    public void adaptScreen() {
        if (getPackageName().endsWith(".zeekr")) {
            // Both fields are null until onCreate assigns them. The getResources call made while
            // baseResources is being assigned still sees it null, so the first real rescale is the
            // explicit call that follows in onCreate.
            if (appResources != null && baseResources != null) {
                DisplayMetrics metrics = appResources.getDisplayMetrics();
                if (density == 0) {
                    density = metrics.density;
                    scaledDensity = metrics.scaledDensity;
                    // Registered only once, when the original density is first captured; it
                    // refreshes scaledDensity whenever a config change carries a positive font
                    // scale.
                    getApplication().registerComponentCallbacks(new ComponentCallbacks() {
                        @Override
                        public void onConfigurationChanged(Configuration newConfig) {
                            if (newConfig != null && newConfig.fontScale > 0) {
                                scaledDensity = appResources.getDisplayMetrics().scaledDensity;
                            }
                        }

                        @Override
                        public void onLowMemory() {

                        }
                    });
                }
                int dimension = 640;
                int sdkWidth = metrics.widthPixels;
                if (sdkWidth <= metrics.heightPixels) {
                    sdkWidth = metrics.heightPixels;
                }
                // Example: on a 2400×1080 screen the longer side is 2400. 2400 / 640 × 0.7 =
                // 2.625; ×10 = 26.25, which rounds to 26, so density is 2.6 and densityDpi is 160
                // × 2.6 = 416.
                float calculateDensity = Math.round(1.0f * sdkWidth / dimension * 0.7f * 10) / 10f;
                // Keeps the user's font ratio. Example: originals of 3.0 and 3.3 with a new
                // density of 2.6 give 3.3 / 3.0 × 2.6 = 2.86.
                float calculateScaleDensity = scaledDensity / density * calculateDensity;
                int calculateDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * calculateDensity);

                metrics.density = calculateDensity;
                metrics.scaledDensity = calculateScaleDensity;
                metrics.densityDpi = calculateDpi;

                // The same values are written into the activity's own metrics so lookups through
                // either Resources agree.
                DisplayMetrics displayMetrics = baseResources.getDisplayMetrics();
                displayMetrics.density = calculateDensity;
                displayMetrics.scaledDensity = calculateScaleDensity;
                displayMetrics.densityDpi = calculateDpi;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appResources = getApplication().getResources();
        baseResources = getResources();
        adaptScreen();
        // With no base URL the activity finishes and is never pushed onto ActivityStack.
        if (TextUtils.isEmpty(ServerConfig.baseUrl)) {
            Log.e(getClass().getName(), "onCreate baseUrl=null   return");
            finish();
        } else {
            ActivityStack.push(this);
        }
    }
}
