/*
 * Bridges a game-side UnityCallback to the downloader. A download call checks the base URL and
 * root directory and builds a list of "name,size" entries, either from an array or from a text
 * file read on a worker thread. It then creates the parent folders, sums the sizes into
 * totalLength, and enqueues the list with one shared listener. That listener forwards per-file and
 * overall results to the callback and, while the app is in the background, drives LiveService
 * notifications through startService. onPause, onResume and onDestroy set the flags that decide
 * whether startService shows the notification or stops it, and start and stop throttle each other
 * through shared timestamps.
 */
package com.ys.download.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belvaza.downloader.DownloadMultiListener;
import com.belvaza.downloader.YsDownload;
import com.belvaza.downloader.YsDownloadProvider;
import com.belvaza.downloader.state.State;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Api {

    //记录耗时
    public long startTime;
    /**
     * Sum of the sizes in the current list, taken from each entry's second field. createFileDirs
     * and readFile reset and recompute it, and startService compares it with the progress value to
     * tell whether the download is still running.
     */
    private long totalLength;
    private  String baseUrl;
    private  String fileRootDir;

    /**
     * Timestamps in milliseconds that keep start and stop requests apart: startService waits 800
     * ms after a stop, and stopService ignores calls within 500 ms of a start.
     */
    private long lastStopServiceTime;
    private long lastStartServiceTime;

    private  Context mContext;
    public boolean isDestroy;
    public boolean isBackground;

    private static Api api;

    /**
     * Time of the last accepted download call; both download methods reject a call that arrives
     * less than 1000 ms after it.
     */
    private long downloadTime;
   private UnityCallback unityCallback;

    /**
     * Time of the last notification update; startService sends at most one every 300 ms.
     */
    private long serviceLastRefreshTime;

    /**
     * Main-thread handler created together with the instance; errorToast uses it so toasts can be
     * raised from the worker thread in the text-file download path.
     */
    private static Handler handler;
    /**
     * Creates the shared instance and its main-looper handler on the first call; every later call
     * returns the same object and so the same state.
     */
    public static Api getInstance(){
        if (api==null){
            api=new Api();
            handler=new Handler(Looper.getMainLooper());
        }
        return api;
    }
    public void log(String msg){
        Log.e("Main",msg);
    }
    public void setUnityCallback( UnityCallback unityCallback) {
        log("setUnityCallback="+unityCallback);
        this.unityCallback = unityCallback;
    }


    /**
     * Returns false and shows a toast for the first empty value, checking baseUrl before
     * fileRootDir; callers then report AllTaskEnd(1).
     */
    private boolean checkMsg(){
        String tip=null;
        if (TextUtils.isEmpty(baseUrl)){
            tip="baseUrl is empty";
        }else if (TextUtils.isEmpty(fileRootDir)){
            tip="file root directory is empty";
        }

        if (tip!=null){
            errorToast(tip);
            return false;
        }
        return true;
    }
    /**
     * Logs at once but posts the toast to the main looper, because checkMsg and readFile may call
     * this from a worker thread. mContext must already be set, which both download methods do
     * before any check.
     */
    private void errorToast(final String msg){
        log(msg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void cancelDownload() {
        YsDownload.with().cancel();
    }
    public void pauseDownload() {
        YsDownload.with().pause();
    }



    /**
     * Each entry is "name,size". For "art/ui/bg.png,2048" it adds 2048 to totalLength and creates
     * fileRootDir + "/art/ui"; a name without a slash creates no folder. An entry without a comma,
     * or with a non-numeric size, throws out of the method, and fileRootDir must be assigned
     * first.
     */
    public void createFileDirs(String[] downloadContents){
        totalLength=0;
        for (String downloadContent : downloadContents) {
            String[] split = downloadContent.split(",");
            String fileName = split[0];
            long size =Long.parseLong(split[1]);
            totalLength += size;
            if (fileName.contains("/")){
                String path = fileName .substring(0, fileName .lastIndexOf("/"));
                String dirPath=fileRootDir+"/"+path;
                File dirs = new File(dirPath);
                if (!dirs.exists()){
                    dirs.mkdirs();
                }
            }
        }
        log("   总大小="+totalLength);


    }

    /**
     * Enqueues the given entries. The call is ignored while a download runs, and a second call
     * within one second reports AllTaskEnd(1). downloadTime is updated before validation, so even
     * a rejected configuration starts the one-second window.
     */
    public void download(final Activity context, final String baseUrl, final String fileRootDir, final String[] downloadContents){


        if (YsDownload.with().isDownloading()) {
            log("正在下载，无需重复请求下载");
            return;
        }
        if (System.currentTimeMillis()- downloadTime <1000){
            log("1秒内多次请求，return");
            if (unityCallback!=null) {
                unityCallback.AllTaskEnd(1,"call too frequency");
            }
            return;
        }
        downloadTime=System.currentTimeMillis();

        // These fields must be set before createFileDirs, which builds folders under fileRootDir,
        // and before checkMsg and errorToast, which read them.
        this.mContext=context;
        this.baseUrl=baseUrl;
        this.fileRootDir=fileRootDir;



        createFileDirs(downloadContents);

        log("baseUrl=" + baseUrl + "\n" +
                "fileRootDir=" + fileRootDir+"\n"+
                "downloadContents.size="+downloadContents.length);

        if (!checkMsg()) {
            if (unityCallback!=null) {
                unityCallback.AllTaskEnd(1,"download config is error");
            }
            return;
        }


        YsDownload.with().setDownloadConfig(baseUrl,fileRootDir);

        List<String> downloads = Arrays.asList(downloadContents);


        // The shared listener receives all progress and end events for this batch.
        YsDownload.with().enqueue(downloads, listener);

    }

    /**
     * Same flow as the array version, but the entries come from a text file read on a new thread.
     * Validation, reading and enqueueing all run on that thread, and failures are reported through
     * AllTaskEnd(1) from there.
     */
    public void download(final Activity context, final String baseUrl, final String fileRootDir, final String txtPath){

        if (YsDownload.with().isDownloading()) {
            log("正在下载，无需重复请求下载");
            return;
        }

        if (System.currentTimeMillis()- downloadTime <1000){
            log("1秒内多次请求，return");
            if (unityCallback!=null) {
                unityCallback.AllTaskEnd(1,"call too frequency");
            }
            return;
        }
        downloadTime=System.currentTimeMillis();

        this.mContext=context;
        this.baseUrl=baseUrl;
        this.fileRootDir=fileRootDir;
        log("baseUrl=" + baseUrl + "\n" +
                "fileRootDir=" + fileRootDir+"\n"+
                "txtPath="+txtPath+"\n"+
                mContext);

        new Thread(){
            @Override
            public void run() {
                if (!checkMsg()) {
                    if (unityCallback!=null) {
                        unityCallback.AllTaskEnd(1,"download config is error");
                    }
                    return;
                }

                List<String> downloadContents = readFile(txtPath);

                // readFile returns null when the file is missing or a line is malformed, and then it
                // has already sent AllTaskEnd(1).
                if (downloadContents==null) {
                    return;
                }

                YsDownload.with().setDownloadConfig(baseUrl,fileRootDir);


                YsDownload.with().enqueue(downloadContents, listener);

            }
        }.start();



    }

    /**
     * Forwarded to the downloader without being stored here.
     */
    public void setSpeedMode(boolean isLongMode){
        log("set speed long mode: "+isLongMode);
        YsDownload.with().setSpeedDisplayLong(isLongMode);
    }


    /**
     * Each line is "name,size". totalLength is reset and summed here, and parent directories are
     * created under fileRootDir. On an IOException the lines read so far are still returned. Blank
     * lines are skipped; a malformed line ends the download with AllTaskEnd(1) and null.
     */
    public List<String> readFile( String path) {
        List<String > downloadContents=null;
        BufferedReader reader=null;


        totalLength=0;
        File file = new File(path);

        log("txt是否存在:"+file.exists()+"        "+Thread.currentThread().getName());

        if (!file.exists()){
            errorToast("txt does not exist");
            if (unityCallback!=null) unityCallback.AllTaskEnd(1,"txt does not exist");
            return downloadContents;
        }
        // startTime marks the start of reading; the finally block logs the elapsed time and the
        // summed size.
        startTime=System.currentTimeMillis();
        downloadContents=new ArrayList<>();
        try {
            reader=new BufferedReader(new FileReader(path));
            String line;
            while ((line=reader.readLine())!=null){
                // Checking before adding keeps blank lines out of the list as well as out of the
                // size sum.
                if (line.trim().isEmpty()) {
                    continue;
                }
                // The line is added before it is parsed, but a parse failure makes the method
                // return null, so the partial list is discarded.
                downloadContents.add(line);
                String split[]=line.split(",");
                String fileName=split[0];
                if (fileName.contains("/")){
                    String parentPath = fileName .substring(0, fileName .lastIndexOf("/"));
                    String dirPath=fileRootDir+"/"+parentPath;
                    File dirs = new File(dirPath);
                    if (!dirs.exists()){
                        dirs.mkdirs();
                    }
                }
                // Throws NumberFormatException for a non-numeric size, or
                // ArrayIndexOutOfBoundsException when there is no comma; both are
                // RuntimeExceptions and are caught below.
                long size =Long.parseLong(split[1]);
                totalLength +=size;
            }
        }  catch (FileNotFoundException e) {
            e.printStackTrace();
            log(""+e.getMessage()+"2222222222222");
        } catch (IOException e) {
            e.printStackTrace();
            log(""+e.getMessage()+"333333333333333333");
        } catch (RuntimeException e) {
            errorToast("txt is malformed");
            if (unityCallback!=null) unityCallback.AllTaskEnd(1,"txt is malformed");
            return null;
        }finally {
            log("总花费时间:"+(System.currentTimeMillis()-startTime)+"   总大小="+totalLength);
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return downloadContents;
    }


    /**
     * Marks the instance destroyed, so from now on startService only stops the notification, then
     * releases the downloader and stops the service.
     */
    public void onDestroy(){
        log("onDestroy onDestroy onDestroy");
        isDestroy=true;
        YsDownload.with().onDestroy();
        stopService();
    }
    /**
     * Returning to the foreground clears isBackground and removes the notification; stopService
     * skips this if a start was sent within the last 500 ms.
     */
    public void onResume(){

        log("onResume onResume onResume "+mContext);
        isBackground=false;
        stopService();
    }

    /**
     * Only sets the flag; the notification appears with the next multiProgress event, not
     * immediately.
     */
    public void onPause(){
        isBackground=true;
        log("onPause onPause onPause");
    }


    /**
     * Single listener shared by both download methods; the forwarding methods below are
     * synchronized on this instance, so callbacks reach UnityCallback one at a time.
     */
    private DownloadMultiListener listener=new DownloadMultiListener() {

        @Override
        public void infoReady(String taskId, long sourceLength) {
        }

        @Override
        public void progress(String fileName, long sofarBytes, long totalBytes, String speed) {

        }

        @Override
        public void multiProgress(long current,int total,int endCount,int failedCount,String speed) {
            // Progress first updates the background notification, using finished plus failed files
            // as the done count, then goes to the callback.
            startService(current,speed,endCount+failedCount,total,false,false);
            progressCallback(current, total, endCount, failedCount, speed);
        }

        @Override
        public void allTaskEnd(State state, final String msg) {
            log("allTaskEnd: " + state+"      "+msg);
            int code=0;


            // Only COMPLETED counts as success; every other state gives code 1 and a failure
            // notification.
            final boolean isComplete = state == State.COMPLETED;
            if (state!=State.COMPLETED) code=1;


            // Clearing the start time lets the next stopService call run at once instead of being
            // skipped by its 500 ms guard.
            lastStartServiceTime=0;


            // The final update waits 900 ms, longer than startService's 300 ms refresh gap, so it
            // is not dropped right after the last progress update; an interrupt skips it. It
            // passes current 0, so when totalLength is 0 it stops the service instead.
            new Thread(){
                @Override
                public void run() {
                    try {
                        sleep(900);
                        startService(0,"",0,0,true,isComplete);
                    } catch (InterruptedException e) {

                    }
                }
            }.start();
            if (unityCallback!=null){
                unityCallback.AllTaskEnd(code,msg);
            }
        }

        @Override
        public void taskStart(String fileName) {
        }

        @Override
        public void taskEnd(String fileName, State state, String msg,String url,String path,long length) {
            taskEndCallback(path, length, url,state, msg);
        }

    };

    /**
     * Both forwarding methods lock the Api instance, so Progress and SingleTaskEnd calls never
     * overlap.
     */
    private synchronized void progressCallback(long current,int total,int successCount,int failedCount,String speed){
        if (unityCallback!=null) unityCallback.Progress(current,total,successCount,failedCount,speed);
    }
    /**
     * Code 0 for COMPLETED and 1 otherwise, matching allTaskEnd.
     */
    private synchronized void taskEndCallback(String path,long size,String url,State state,String msg){
        int code=0;
        if (state!=State.COMPLETED) {
            code=1;
        }
        if (unityCallback!=null) unityCallback.SingleTaskEnd(code,path,size,url,msg);
    }

    /**
     * Updates the notification only while the app is backgrounded, not destroyed, and current
     * differs from totalLength; any other call stops the service. Example: with totalLength 2048,
     * current 2048 stops it, while current 1024 sends an update if more than 300 ms have passed
     * since the last one and at least 800 ms since the last stop.
     */
    public void startService(long current,String speedDesc,int endCount,int totalCount,boolean isEnd,boolean isComplete){
        if (isBackground && !isDestroy && current!=totalLength){

            //限制通知刷新频率
            if (System.currentTimeMillis()-serviceLastRefreshTime>300){

                //离开服务的时间
                if (System.currentTimeMillis()-lastStopServiceTime>=800){
                    lastStartServiceTime=System.currentTimeMillis();
                    serviceLastRefreshTime=System.currentTimeMillis();
                    Intent service=new Intent(mContext, LiveService.class);
                    service.putExtra("speed",speedDesc);
                    service.putExtra("endCount",endCount);
                    service.putExtra("totalCount",totalCount);
                    service.putExtra("total",totalLength);
                    service.putExtra("current",current);
                    service.putExtra("isEnd",isEnd);
                    service.putExtra("isComplete",isComplete);

                    try {
                        // Android 8.0 and later require startForegroundService for a background
                        // start, and LiveService then calls startForeground. Exceptions from a
                        // refused start are printed and that update is lost.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                            mContext.startForegroundService(service);
                        }else {
                            mContext.startService(service);
                        }
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }
                }

            }


        }else {
            stopService();
        }
    }

    /**
     * Skipped within 500 ms of a start, so a stop does not race the service that was just started.
     * lastStopServiceTime is set even when the service is not running.
     */
    public void stopService(){

        if (System.currentTimeMillis()-lastStartServiceTime<500){
            log("离开启服务太近，return");
            return;
        }

        Context context;

        Intent intent;
        lastStopServiceTime=System.currentTimeMillis();
        // Without a stored context, for example when onDestroy or onResume runs before any
        // download, the downloader provider's context is used.
        if (mContext==null){

            context=YsDownloadProvider.context;
            intent=new Intent(YsDownloadProvider.context, LiveService.class);

        }else {

            context=mContext;
            intent=new Intent(mContext, LiveService.class);

        }

        context.stopService(intent);

    }
}
