/*
 * Posts local notifications that open the app's launcher activity, either at once or after a delay
 * through an AlarmManager broadcast to YSMixAlarmReceiver. The NotificationManager, builder and
 * AlarmManager are cached in static fields and created on first use. On API 26 and later
 * notifications use channelId, which createChannel registers. The same id serves as notification
 * id and as PendingIntent request code, which is how cancelAlarm finds a scheduled alarm and how a
 * new notification with that id replaces the old one.
 */
package com.ys.sdk.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ys.sdk.YSMixApplication;

import java.util.Iterator;
import java.util.List;

public class NotificationUtils {

    /**
     * 标题
     */
    public static final String EXTRA_TITLE ="ysmix_title";

    /**
     * 文本
     */
    public static final String EXTRA_CONTENT ="ysmix_content";

    /**
     * 当前推送消息的id
     */
    public static final String EXTRA_CONTENT_ID ="ysmix_content_id";


    /**
     * Created lazily from the application context, or replaced by createChannel with the manager
     * from its context.
     */
    private static NotificationManager notificationManager;

    private static NotificationCompat.Builder notificationBuilder;

    private static String channelId = "ysmix_notification";

    /**
     * Holds the PendingIntent of the latest showNotification call; overwritten on each.
     */
    private static PendingIntent pendingIntent;

    private static int smallIconRes;

    /**
     * Set by canScheduleAlarms, which scheduleNotification calls before using it.
     */
    private static AlarmManager alarmManager;

    /**
     * The builder is cached and reused, so the icon stays fixed from the first call; showNotification
     * sets the time and title of each notification.
     */
    private static NotificationCompat.Builder getBuilder(Context context) {
        if (notificationBuilder==null){
            // getIdentifier returns 0 when no drawable named push_small exists, so the app icon is
            // used instead.
            smallIconRes = context.getResources().getIdentifier("push_small", "drawable", context.getPackageName());
            if(smallIconRes==0){
                smallIconRes = context.getApplicationInfo().icon;
            }
            // The when time set here is refreshed by showNotification, and autoCancel removes a
            // notification once it is tapped.
            notificationBuilder = new NotificationCompat.Builder(context, channelId).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setSmallIcon(smallIconRes);
        }
        return notificationBuilder;
    }

    public static void cancelAll() {
        if (getNotificationManager() != null) {
            getNotificationManager().cancelAll();
        }
    }

    public static void cancelAlarm(int id) {

        // Extras do not take part in PendingIntent matching, so an Intent for the same receiver
        // with id as request code matches the alarm set by scheduleNotification.
        Intent intent = new Intent(YSMixApplication.getContext(), YSMixAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(YSMixApplication.getContext(), id, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) YSMixApplication.getContext().getSystemService(Context.ALARM_SERVICE);

        // 取消目标PendingIntent的闹钟，不用区分闹钟类型
        am.cancel(sender);
    }

    public static void scheduleNotification(int id, String title, String content, long delay) {
        // A zero or negative delay shows the notification now, without the exact-alarm permission
        // check.
        if(delay<=0){
            showNotification(YSMixApplication.getContext(), title, content,  id);
        }else {
            if (!canScheduleAlarms()) return;

            Intent intent = new Intent(YSMixApplication.getContext(), YSMixAlarmReceiver.class);

            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_CONTENT, content);
            intent.putExtra(EXTRA_CONTENT_ID, id);


            // FLAG_UPDATE_CURRENT gives a pending alarm for this id the new title and content.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(YSMixApplication.getContext(), id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // Wall-clock time, matching RTC_WAKEUP; a delay of 60000 fires about a minute from
            // now.
            long triggerAtMillis = System.currentTimeMillis() + delay;

            // Exact timing per API level: setExactAndAllowWhileIdle also fires in Doze,
            // setAlarmClock on 21 and 22, setExact on 19 and 20, and plain set below 19, where set
            // is still exact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(triggerAtMillis, pendingIntent);
                alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                alarmManager.setExact(AlarmManager.RTC_WAKEUP,triggerAtMillis,pendingIntent);
            }else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }

        }
    }

    public static void showNotification(Context context, String title, String content, int id) {
        // A MAIN/LAUNCHER intent with NEW_TASK and RESET_TASK_IF_NEEDED brings the app's task to
        // the front like a launcher tap instead of stacking a new copy of the activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, getLauncherActivity(context));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = getBuilder(context).setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setContentText(content);
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        } else {
            // Clears a title left on the shared builder by an earlier call.
            builder.setContentTitle(null);
        }
        // Posting with an id already shown replaces that notification.
        getNotificationManager().notify(id, builder.build());
    }


    /**
     * Queries this package's MAIN/LAUNCHER activities, takes the first match and loads its class
     * by name; returns null if loading fails.
     */
    private static Class<?> getLauncherActivity(Context context) {

        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setPackage(context.getPackageName());

        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(launchIntent, 0);
        Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
        ResolveInfo resolveInfo = iterator.next();

        Class<?> activityClass = null;
        if (resolveInfo != null) {
            String className = resolveInfo.activityInfo.name;
            try {
                activityClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Log.e("YSMixNotificationUtils", "查找启动页异常：" + e.getMessage());
            }
        }
        return activityClass;
    }

    private static boolean canScheduleAlarms() {
        if (alarmManager ==null) {
            alarmManager = (AlarmManager) YSMixApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        }
        boolean canScheduleAlarms = true;
        // Android 12 (S, API 31) added the exact-alarm permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // False means SCHEDULE_EXACT_ALARM has not been granted, and the caller then skips
            // scheduling.
            canScheduleAlarms = alarmManager.canScheduleExactAlarms();
        }

        if (!canScheduleAlarms) {
            Log.e("YSMixSDK", "permixssion: SCHEDULE_EXACT_ALARM unauthorized");
        }
        return canScheduleAlarms;
    }


    private static NotificationManager getNotificationManager() {
        if (notificationManager==null){
            notificationManager = (NotificationManager) YSMixApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public static void createChannel(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String name = "ysmix_notification";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            // A null sound makes the channel silent; once created, a channel's importance and
            // sound are not changed by creating it again.
            channel.setSound(null,null);
            notificationManager.createNotificationChannel(channel);
        }

    }
}
