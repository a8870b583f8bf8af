/*
 * Shows a short toast at the top of the screen, using the application context.
 */
package com.ys.sdk.utils;

import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.ys.sdk.YSMixApplication;

public class ToastUtils {
    private static Toast toast = null;

    public static void show(String text) {
        // On Android 9 (API 28) a new Toast is made for each call. On other versions one shared
        // Toast is reused and only its text is replaced.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            Toast toast = Toast.makeText(YSMixApplication.getContext(), text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        } else {
            if (toast == null) {
                toast = Toast.makeText(YSMixApplication.getContext(), text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
            } else {
                toast.setText(text);
            }

            toast.show();
        }
    }
}
