/*
 * Static helpers for device facts and app shutdown. Device facts come from a system property,
 * internal framework resources read by reflection, the build version and the package manager; the
 * status bar height is cached after its first successful read. Activities register and unregister
 * under their toString key in a weakly held map. exitApp finishes those activities, then every
 * activity recorded by the framework's ActivityThread, before killing the process. Once exitApp
 * has started, registration calls are ignored.
 */
package com.xiaomi.adc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 返回手机相关的信息
 */
public final class SystemUtils {
    public static int statusBarHeight;
    /**
     * Keyed by Activity.toString(), which by default includes the identity hash, so separate
     * instances of one class get separate entries; weak values let a destroyed activity be
     * collected even if it was never unregistered.
     */
    private static Map<String, WeakReference<Activity>> activityRefs = new HashMap<>();
    /**
     * Set by exitApp and never reset, so from then on registerActivity and unregisterActivity do
     * nothing.
     */
    private static boolean exiting = false;

    public static boolean hasNotch() {
        // True only when the property reads exactly 1.
        return SystemPropertyReader.getInt("ro.miui.notch") == 1;
    }

    public static int getStatusBarHeight() {
        // 0 means not read yet; a failed lookup leaves it at 0, so the reflection is retried on
        // the next call, and MiAdc.appContext must already be set.
        if (statusBarHeight == 0) {
            try {
                Class clazz = Class.forName("com.android.internal.R$dimen");
                Object obj = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                // The field holds a framework resource id, which getDimensionPixelSize turns into
                // pixels for the current display.
                int resourceId = (Integer) field.get(obj);
                statusBarHeight = MiAdc.appContext.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public static boolean isOreoDevice() {
        // True for API 26 and 27 only.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }

    /**
     * 获取当前版本名称
     *
     * @param context 上下文
     * @return 版本名称
     */
    public static String getVersionName(Context context) {
        // Stays empty if the package lookup fails; otherwise it is the manifest's versionName,
        // which can itself be null.
        String versionName = "";
        PackageManager pManager = context.getApplicationContext().getPackageManager();
        try {
            PackageInfo pInfo = pManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void openBrowser(Context context, String url) {
        Intent browserIntent = new Intent();
        browserIntent.setAction("android.intent.action.VIEW");
        browserIntent.setData(Uri.parse(url));
        // NEW_TASK lets a non-activity context start the browser; if no activity can handle the
        // URL, the exception is logged and a toast is shown.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(browserIntent);
        } catch (Exception e) {
            SdkLog.error("openBrowser", "openBrowser异常" + SdkLog.getStackTrace(e));
            Toast.makeText(context.getApplicationContext(), "链接错误或无浏览器", Toast.LENGTH_LONG).show();
        }
    }

    public static void registerActivity(Activity activity) {
        if (exiting) return;
        activityRefs.put(activity.toString(), new WeakReference<>(activity));
    }

    public static void unregisterActivity(Activity activity) {
        if (exiting) return;
        activityRefs.remove(activity.toString());
    }

    /**
     * 强制退出进程
     */
    public static void exitApp() {
        // Set before the walk, so a register or unregister call made from here on leaves
        // activityRefs untouched.
        exiting = true;
        Iterator<Map.Entry<String, WeakReference<Activity>>> iterator = activityRefs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<Activity>> entry = iterator.next();
            WeakReference<Activity> weakReference = entry.getValue();
            if (weakReference != null) {
                Activity activity = weakReference.get();
                // Entries whose activity was collected, or is already finishing or destroyed, are
                // skipped.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }
        }
        activityRefs.clear();
        try {

            // A second pass over the framework's own activity records, so activities never
            // registered here are finished too; any reflection failure is printed and shutdown
            // still reaches killProcess.
            Class activityThreadClass
                    = Class.forName("android.app.ActivityThread");

            Method currentActivityThreadMethod =
                    activityThreadClass.getDeclaredMethod("currentActivityThread");

            currentActivityThreadMethod.setAccessible(true);

            Object activityThread =
                    currentActivityThreadMethod.invoke(null);


            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");

            activitiesField.setAccessible(true);

            Map activities = (Map) activitiesField.get(activityThread);
            Iterator iterator1 = activities.entrySet().iterator();
            while (iterator1.hasNext()) {
                Object obj1 = iterator1.next();

                final Object activityClientRecord = ((Map.Entry) obj1).getValue();

                Field activityField = activityClientRecord.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                // Each record's activity field holds the Activity instance, which gets the same
                // finishing and destroyed checks.
                Activity activity = (Activity) activityField.get(activityClientRecord);

                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Kills this process right after the finish requests, without waiting for any lifecycle
        // callbacks.
        Process.killProcess(Process.myPid());
    }
}
