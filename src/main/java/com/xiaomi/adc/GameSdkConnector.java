/*
 * Keeps one shared binding to the game-center SDK service and hands its IGameCenterSDK interface
 * to callers of getSdk; setAppContext must be called before the first getSdk. getSdk binds while
 * holding a class-wide lock, then blocks on a latch until onServiceConnected has run the handshake
 * on the MiAdc executor. That handshake publishes sdk only when it returns 0, and unbinds
 * otherwise. The timeout dialog, error toasts and failure dialog are posted as numbered messages
 * to a main-looper Handler, whose callback is this class. Each successful getSdk re-arms message
 * 7, which unbinds and stops the service if no call follows within 3 seconds.
 */
package com.xiaomi.adc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.IGameCenterSDK;
import com.xiaomi.gamecenter.sdk.IServiceCallback;
import com.xiaomi.gamecenter.sdk.entry.ErrorInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;

public class GameSdkConnector implements Handler.Callback {
    /**
     * Sole instance; the private constructor keeps callers on getInstance or the static getSdk.
     */
    private static final GameSdkConnector INSTANCE = new GameSdkConnector();
    /**
     * Base of the help page opened from both failure dialogs; it ends in '?' so the query string
     * from buildDeviceInfo can be appended directly.
     */
    public static String guildUrl = "https://static.games.example/game/newAct/guildSdk2/index.html?";
    /**
     * Created on the first getSdk and tied to the main looper; while it is null, cancelTimeout,
     * showError and the handshake thread post nothing.
     */
    Handler mainHandler;
    Context appContext;
    /**
     * Non-null only between a handshake that returned 0 and either onServiceDisconnected or
     * message 7; volatile because the executor thread writes it while getSdk and the main thread
     * read it.
     */
    private volatile IGameCenterSDK sdk;
    /**
     * Count of one, replaced on each new connect attempt; only the finally block of the handshake
     * counts it down, whatever the result.
     */
    private CountDownLatch connectLatch;
    /**
     * Built on the first timeout message and reused after that; message 2 only hides it.
     */
    private AlertDialog timeoutDialog;
    /**
     * Registered with the service after a successful handshake, so the service can ask this
     * process to start one of its activities.
     */
    IServiceCallback serviceCallback = new IServiceCallback.Stub() {
        @Override
        public final void startActivity(String pkgName, String actName, Bundle bundle) throws RemoteException {
            SdkLog.info("MiAdc", "startActivity: " + pkgName + actName);
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            // Lets the SDK entry classes inside the bundle be resolved through this process's
            // class loader when the extras are read.
            bundle.setClassLoader(MiAppEntry.class.getClassLoader());
            intent.putExtras(bundle);
            intent.setClassName(pkgName, actName);
            Activity payActivity = MiAdc.getPayActivity();
            if (payActivity != null) {
                payActivity.startActivity(intent);
                SdkLog.info("MiAdc", "startActivity  end");
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MiAdc.appContext.startActivity(intent);
                SdkLog.info("MiAdc", "startActivity  in new Task");
            }

        }

        @Override
        public final boolean sendCommand(String s) throws RemoteException {
            return false;
        }
    };
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            cancelTimeout();
            sdk = null;
            SdkLog.info("MiAdc", "Service DisConnected");
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            SdkLog.info("MiAdc", "connected");
            cancelTimeout();
            final IGameCenterSDK gameSdk = IGameCenterSDK.Stub.asInterface(iBinder);
            MiAdc.getExecutor().submit(new Runnable() {
                @Override
                public final void run() {
                    // -1 until the handshake returns, and again after any exception, so the
                    // finally block unbinds.
                    int result = -1;
                    try {
                        try {
                            MiAppInfo.sServiceVerCode = PackageVerifier.getServiceVersionCode(appContext);
                            // Results are handled in three ways. 0 keeps the connection. 2 falls
                            // back to the network-error toast (message 3), and any other value
                            // falls back to the failure dialog (message 4). Both fallbacks apply
                            // only when the service has no ErrorInfo to show.
                            result = gameSdk.ConnServiceNew(MiAdc.appInfo, "106000");
                            if (result == 0) {
                                // The callback is registered before sdk is published, so a getSdk
                                // caller never sees a connection without it.
                                gameSdk.registCallback(serviceCallback, "106000");
                                sdk = gameSdk;
                            } else if (result == 2) {
                                ErrorInfo errorInfo = gameSdk.getLastConnectError(MiAdc.appId.toString());
                                if (errorInfo != null) {
                                    showError(errorInfo);
                                } else if (mainHandler != null) {
                                    mainHandler.sendEmptyMessage(3);
                                }
                            } else {
                                ErrorInfo errorInfo = gameSdk.getLastConnectError(MiAdc.appId.toString());
                                if (errorInfo != null) {
                                    showError(errorInfo);
                                } else if (mainHandler != null) {
                                    mainHandler.sendEmptyMessage(4);
                                }
                            }
                            SdkLog.info(">>>>", "Service Connected " + result);
                        } catch (Exception e) {
                            result = -1;
                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessage(4);
                            }
                            return;
                        }
                    } finally {
                        // Counting down after sdk has been set lets the released getSdk read the
                        // final value.
                        if (connectLatch != null) {
                            connectLatch.countDown();
                        }
                        // A rejected or failed handshake leaves no binding behind, and sdk stays
                        // null, so getSdk posts message 6.
                        if (result != 0) {
                            appContext.unbindService(serviceConnection);
                        }
                    }
                }
            });
        }
    };

    static GameSdkConnector getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context instead of the given one, so a passed-in activity is not
     * retained; without this call getSdk throws IllegalArgumentException.
     */
    public final void setAppContext(Context context) {
        this.appContext = context.getApplicationContext();
    }

    private GameSdkConnector() {}

    /**
     * Blocks until a connection attempt ends and returns the bound interface, or null when binding
     * or the handshake fails, in which case the user has already been told through mainHandler.
     */
    public static IGameCenterSDK getSdk() {
        return getInstance().connectSdk();
    }

    private IGameCenterSDK connectSdk() {
        // One lock covers both connect and release; a second caller waits here and then takes the
        // fast path once the first has connected.
        synchronized (GameSdkConnector.class) {
            if (this.mainHandler == null) {
                this.mainHandler = new Handler(Looper.getMainLooper(), this);
            }

            if (this.sdk != null) {
                SdkLog.info("MiAdc", "getSdk");
                // Each call while connected pushes the idle release back, so the service is
                // released 3 s after the last call; for example, calls at 0 s and 2 s release it
                // at 5 s.
                this.mainHandler.removeMessages(7);
                this.mainHandler.sendEmptyMessageDelayed(7, 3000L);
                return this.sdk;
            }

            if (appContext == null) {
                throw new IllegalArgumentException("must call SDKConnection.getInstance().setAppContext(Context context);");
            }

            Intent intent = new Intent("com.xiaomi.gamecenter.sdk.service");
            // Bind intents must be explicit on Android 5.0 and later, so the package is set.
            intent.setPackage("com.xiaomi.gamecenter.sdk.service");
            if (this.mainHandler != null) {
                // Message 1 shows the timeout dialog if nothing cancels it within 8 seconds;
                // onServiceConnected, onServiceDisconnected and a failed second bind cancel it.
                this.mainHandler.sendMessageDelayed(this.mainHandler.obtainMessage(1), 8000L);
            }

            // Made before the first bind, since the handshake may finish before the bind call
            // returns here.
            connectLatch = new CountDownLatch(1);
            boolean boundGameService = appContext.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            // When the first bind fails and AccountManager.shouldSkipEntryLaunch allows it, the
            // service's entry activity is launched and this thread sleeps 500 ms before binding
            // again.
            if (!boundGameService && !AccountManager.shouldSkipEntryLaunch(this.appContext)) {
                Intent entryIntent = new Intent();
                ComponentName componentName = new ComponentName("com.xiaomi.gamecenter.sdk.service", "com.xiaomi.gamecenter.sdk.ui.EntryActivity");

                try {
                    entryIntent.setComponent(componentName);
                    entryIntent.setAction("com.xiaomi.gamecenter.sdk.service.START");
                    if (MiAdc.getPayActivity() == null) {
                        entryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.appContext.startActivity(entryIntent);
                    } else {
                        MiAdc.getPayActivity().startActivity(entryIntent);
                    }

                    Thread.sleep(500L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only the result of this second bind decides whether to wait or to give up.
            boolean boundGameEntryService = appContext.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            if (!boundGameEntryService) {
                cancelTimeout();
                if (this.mainHandler != null) {
                    SdkLog.error("MiAdc", "service error permission");
                    // Message 5 shows the same failure dialog as message 4.
                    this.mainHandler.sendMessage(this.mainHandler.obtainMessage(5));
                }
                return null;
            }
            try {
                SdkLog.info("MiAdc", "getSdk: start to wait");
                // Waits with no time limit; the 8-second message 1 only shows a dialog and does
                // not end this wait.
                connectLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            SdkLog.info("MiAdc", "getSdk: wait end");
            // After the wait, sdk is non-null only if the handshake returned 0; a null result
            // posts message 6, a retry toast, in addition to whatever the handshake itself posted.
            if (this.sdk != null) {
                SdkLog.info("MiAdc", "sdk.ConnService");
                // On success, this hides the timeout dialog and arms the 3-second idle release, as
                // the fast path does.
                cancelTimeout();
                mainHandler.removeMessages(7);
                mainHandler.sendEmptyMessageDelayed(7, 3000L);
            } else if (this.mainHandler != null) {
                SdkLog.error("MiAdc", "error connect result null");
                this.mainHandler.sendEmptyMessage(6);
            }
        }

        // Null after any failed or interrupted attempt, so callers must handle null.
        return this.sdk;
    }

    /**
     * Drops a pending timeout message and puts message 2 at the front of the queue, so a dialog
     * already on screen is hidden before other queued messages run.
     */
    protected final void cancelTimeout() {
        if (mainHandler != null) {
            mainHandler.removeMessages(1);
            mainHandler.sendMessageAtFrontOfQueue(mainHandler.obtainMessage(2));
        }
    }

    /**
     * Hands the service's ErrorInfo to the main thread as message 8, which shows its code and
     * message in a toast.
     */
    protected final void showError(ErrorInfo errorInfo) {
        if (mainHandler != null) {
            Message msg = new Message();
            msg.what = 8;
            msg.obj = errorInfo;
            mainHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Building the dialog needs a pay activity; with none, nothing is shown and
                // timeoutDialog stays null, so a later timeout tries again.
                if (timeoutDialog == null) {
                    SdkLog.error("MiAdc", "show time out alert dialog");
                    final Activity payActivity = MiAdc.getPayActivity();
                    if (payActivity != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(payActivity);
                        LayoutInflater inflater = LayoutInflater.from(payActivity);
                        int layoutId = ResourceUtils.getLayoutId(payActivity, "mi_adc_login_time_out");
                        final View loginFailLayout = inflater.inflate(layoutId, null);
                        final Button btnClose = (Button) loginFailLayout.findViewById(ResourceUtils.getIdId(payActivity, "btn_close"));
                        final Button btnCancel = (Button) loginFailLayout.findViewById(ResourceUtils.getIdId(payActivity, "btn_left"));
                        final Button btnConfirm = (Button) loginFailLayout.findViewById(ResourceUtils.getIdId(payActivity, "btn_right"));
                        // The custom layout is set on the window after show(), because showing an
                        // AlertDialog installs its own content first.
                        timeoutDialog = builder.create();
                        timeoutDialog.show();
                        timeoutDialog.getWindow().setContentView(loginFailLayout);
                        timeoutDialog.getWindow().setGravity(Gravity.CENTER);
                        // Back and outside touches do nothing; only the close and left buttons
                        // dismiss it, while the right button opens the help page and leaves the
                        // dialog up.
                        timeoutDialog.setCancelable(false);
                        timeoutDialog.setCanceledOnTouchOutside(false);
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timeoutDialog.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timeoutDialog.dismiss();
                            }
                        });
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReporterUtils.getInstance().reportNum(2206);
                                // Opens the help page with the device query appended; when no app
                                // resolves the VIEW intent, a toast says a browser is needed.
                                Uri guildUri = Uri.parse(guildUrl + buildDeviceInfo());
                                Intent intent = new Intent(Intent.ACTION_VIEW, guildUri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (intent.resolveActivity(MiAdc.appContext.getPackageManager()) != null) {
                                    MiAdc.appContext.startActivity(intent);
                                } else {
                                    Toast.makeText(MiAdc.appContext, "需要浏览器才能打开链接", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else if (!timeoutDialog.isShowing()) {
                    // A dialog dismissed by its buttons is shown again on the next timeout.
                    timeoutDialog.show();
                }
                break;
            case 2:
                if (timeoutDialog != null && timeoutDialog.isShowing()) {
                    timeoutDialog.dismiss();
                }
                break;
            case 8:
                try {
                    // A null or non-ErrorInfo obj throws inside the try and is swallowed, so no
                    // toast appears.
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    Toast.makeText(MiAdc.appContext, "《游戏服务》连接失败，错误代码：" + errorInfo.getErrorCode() + "," +
                            errorInfo.getMsg(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    // ignored
                }
                break;
            case 3:
                // Posted when the handshake returned 2 and the service had no ErrorInfo.
                Toast.makeText(MiAdc.appContext, "网络错误，无法登录，请检查网络设置", Toast.LENGTH_LONG).show();
                break;
            case 4:
            case 5:
                // Reached from a failed or throwing handshake (4) or a failed second bind (5);
                // with no pay activity nothing is shown.
                final Activity payActivity = MiAdc.getPayActivity();
                if (payActivity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(payActivity);
                    LayoutInflater inflater = LayoutInflater.from(payActivity);
                    int layoutId = ResourceUtils.getLayoutId(payActivity, "mi_adc_dialog_login_failure");
                    final View loginFailLayout = inflater.inflate(layoutId, null);
                    final Button btnCancel = (Button) loginFailLayout.findViewById(ResourceUtils.getIdId(payActivity, "btn_left"));
                    final Button btnConfirm = (Button) loginFailLayout.findViewById(ResourceUtils.getIdId(payActivity, "btn_right"));
                    // Unlike the timeout dialog, a new dialog is built for each message.
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.getWindow().setContentView(loginFailLayout);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The left button relaunches this app's launch activity from the pay
                            // activity with FLAG_ACTIVITY_CLEAR_TOP, then dismisses.
                            Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            payActivity.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReporterUtils.getInstance().reportNum(2206);
                            // Same help-page action as in the timeout dialog; this dialog also
                            // stays open.
                            Uri guildUri = Uri.parse(guildUrl + buildDeviceInfo());
                            Intent intent = new Intent(Intent.ACTION_VIEW, guildUri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                                MiAdc.appContext.startActivity(intent);
                            } else {
                                Toast.makeText(MiAdc.appContext, "需要浏览器才能打开链接", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;
            case 6:
                Toast.makeText(MiAdc.appContext, "《游戏服务》连接失败，无法登录，请重试", Toast.LENGTH_LONG).show();
                break;
            case 7:
                // Idle release, posted 3 s after the last getSdk; if sdk is already null, there is
                // nothing to release. That is checked before taking the lock too, since a getSdk
                // waiting for a new connection holds the lock until this thread delivers it.
                if (this.sdk == null) {
                    break;
                }
                synchronized (GameSdkConnector.class) {
                    if (this.sdk == null) {
                        break;
                    }

                    // Drops every pending message, including a queued timeout dialog or toast,
                    // before releasing.
                    mainHandler.removeCallbacksAndMessages(null);

                    try {
                        // An unbind failure is ignored, so the callback is still unregistered and
                        // the service stopped.
                        appContext.unbindService(serviceConnection);
                    } catch (Throwable e) {
                        // ignored
                    }

                    try {
                        this.sdk.unregistCallBack(serviceCallback, "106000");
                    } catch (RemoteException e) {
                        // ignored
                    }

                    Intent intent = new Intent("com.xiaomi.gamecenter.sdk.service");
                    intent.setPackage("com.xiaomi.gamecenter.sdk.service");
                    // The stopService result is only logged; sdk is cleared last, under the lock,
                    // so the next getSdk binds again.
                    boolean stopServiceReal = this.appContext.stopService(intent);
                    this.sdk = null;
                    SdkLog.info(">>>>", "disconnect:" + stopServiceReal);
                }
            default:
                break;
        }
        return false;
    }

    /**
     * Builds the query appended to guildUrl: serviceVersion and the API level go in raw, and the
     * other values are URL-encoded as UTF-8. If an encoding step throws, the pairs appended before
     * it are returned, so the string may end early.
     */
    public static String buildDeviceInfo() {
        StringBuilder sb = new StringBuilder();

        try {
            sb.append("serviceVersion=").append(MiAdc.serviceVersionCode);
            sb.append("&ua=").append(URLEncoder.encode(DeviceInfo.getBuildInfo(), "utf-8"));
            sb.append("&brand=").append(URLEncoder.encode(Build.BRAND, "utf-8"));
            sb.append("&androidApiLevel=").append(Build.VERSION.SDK_INT);
            sb.append("&systemVersion=").append(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
            sb.append("&model=").append(URLEncoder.encode(Build.MODEL, "utf-8"));
            sb.append("&manufacturer=").append(URLEncoder.encode(Build.MANUFACTURER, "utf-8"));
            sb.append("&device=").append(URLEncoder.encode(Build.DEVICE, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
