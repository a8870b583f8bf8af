/*
 * Foreground service that shows one download notification, id 321, built from the extras
 * Api.startService puts in each start intent. onCreate resolves the small icon and builds the
 * channel, title and tap action once. Each onStartCommand changes that same builder for either a
 * progress update or a final success or failure message, and reposts it with startForeground.
 * Nothing binds to it, and onDestroy removes the notification when Api.stopService stops the
 * service.
 */
package com.ys.download.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

public class LiveService extends Service {


    /**
     * Percentage from 0 to 100 for the progress bar, taken from the current and total byte counts
     * of the last progress intent.
     */
    public int pbProgress;
    private long totalLength;
    private long currentTotalOffset;

    private boolean isEnd;
    private boolean isComplete;
    private int totalCount;
    private int endCount;
    /**
     * Text line of the progress notification: the speed text, then finished/total file counts.
     */
    private String content;

    private PendingIntent openIntent;
    /**
     * Built once in initChannel and changed in place by every command, so a title set by a final
     * update stays for later updates in the same service instance.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager manager;

    private final String channelId="download";
    public String defaultTitle="下载中";
    public int smallIcon ;
    /**
     * Defaults to the application icon. Meta-data YS_DOWNLOAD_ICON can name a drawable, which is
     * used only when the name resolves to a non-zero resource id.
     */
    public void getIcon() {


        smallIcon = getApplicationInfo().icon;
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                     if (metaData.containsKey("YS_DOWNLOAD_ICON")) {
                        String unityIcon = appInfo.metaData.getString("YS_DOWNLOAD_ICON");
                        int icon=getBaseContext().getResources().getIdentifier(unityIcon,"drawable", getPackageName());
                        if (icon!=0) {
                            smallIcon =icon;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

    }

    /**
     * Scans the declared activities for the first one whose meta-data has
     * unityplayer.UnityActivity set to true and whose class loads. Returns null if none qualifies,
     * or if a package lookup fails, which ends the scan.
     */
    public Class<?> getUnityPlayer() {

        try {
            PackageInfo pack = this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityArray = pack.activities;
            if (activityArray != null) {

                for (int i = 0; i < activityArray.length; i++) {
                    String activityName = activityArray[i].name;
                    ActivityInfo activityInfo = getPackageManager().getActivityInfo(new ComponentName(getPackageName(), activityName), PackageManager.GET_META_DATA);
                    if (activityInfo.metaData != null) {
                        boolean isUnityActivity = activityInfo.metaData.getBoolean("unityplayer.UnityActivity");
                        if (isUnityActivity) {
                            try {
                                return Class.forName(activityInfo.name);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        log(activityInfo.name + "3333");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Must run before onStartCommand, which uses manager and builder. On Android 8.0 and later the
     * channel is created with no sound; creating a channel again with the same id leaves the
     * existing one in place.
     */
    public void initChannel(){


        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建NotificationChannel
            NotificationChannel channel = new NotificationChannel(channelId, "download", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }

         int titleId=getResources().getIdentifier("belvaza_download_title","string",getPackageName());
        // An identifier of 0 makes getString throw, so the belvaza_download_title string resource
        // must exist.
        defaultTitle= getResources().getString(titleId);



        // The builder is null only until the first call, so the tap intent and initial title stay
        // fixed for the life of the service.
        if (builder==null) {


            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            Class<?> player = getUnityPlayer();
            if (player != null) {
                intent.setClass(this, player);
            } else {
                // no player activity declared: the notification opens the game's launcher activity
                intent.setPackage(getPackageName());
            }
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
            intent.setFlags(flag);
            // FLAG_IMMUTABLE is set because Android 12 and later reject a PendingIntent without a
            // mutability flag.
            openIntent= PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_IMMUTABLE);

            builder = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle(defaultTitle)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(openIntent)
                    .setSmallIcon(smallIcon);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();


        // The icon must be resolved before initChannel, since the builder takes smallIcon when it
        // is created.
        getIcon();
        initChannel();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * With START_NOT_STICKY a killed service is not recreated with a null intent. Each intent
     * carries either the end flags or a full progress snapshot.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        isEnd=intent.getBooleanExtra("isEnd",false);
        isComplete=intent.getBooleanExtra("isComplete",false);

        NotificationCompat.Builder updatedBuilder;
        if (isEnd){

            if (isComplete) {
                // Needs a belvaza_download_complete string resource; the failure branch likewise
                // needs belvaza_download_failure.
                int messageId=getResources().getIdentifier("belvaza_download_complete","string",getPackageName());
                String complete = getResources().getString(messageId);
                updatedBuilder = builder.setContentTitle(complete)
                        .setContentText("")
                        .setProgress(100, 100, false);

            }else {
                int messageId=getResources().getIdentifier("belvaza_download_failure","string",getPackageName());
                String failure = getResources().getString(messageId);
                updatedBuilder=builder.setContentTitle(failure)
                        .setContentText("");
            }

        }else {

            totalCount=intent.getIntExtra("totalCount",0);
            currentTotalOffset=intent.getLongExtra("current",0);
            totalLength=intent.getLongExtra("total",0);
            // endCount falls back to its previous value when the extra is absent; the other counts
            // fall back to 0.
            endCount=intent.getIntExtra("endCount",endCount);
            String speed = intent.getStringExtra("speed");

            content = speed +"        "+endCount+"/"+totalCount;

            // Example: current 512 of total 2048 gives 25; an unknown total (0) gives 0.
            pbProgress=totalLength == 0 ? 0 : (int)(currentTotalOffset/(float)totalLength*100);
            updatedBuilder = builder.setContentText(content)
                    .setProgress(100, pbProgress, false);
        }


        Notification notification = updatedBuilder.build();

        // startForeground must follow each startForegroundService call within the system's time
        // limit, and reusing id 321 replaces the previous notification instead of adding a new
        // one.
        startForeground(321,notification);
        manager.notify(321,notification);

        return START_NOT_STICKY;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        log("onDestroy");
        if (manager!=null) {
            // Cancels the same id 321, so stopping the service also removes the last progress or
            // result notification.
            manager.cancel(321);


        }
    }
    public void log(String msg){
        Log.e("LiveService",msg);
    }

}
