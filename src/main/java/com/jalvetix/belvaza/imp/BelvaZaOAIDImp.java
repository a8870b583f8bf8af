/*
 * Obtains the device OAID through MdidSdkHelper and reports it to a YSMixOAIDCallback. getOAID
 * stores the callback and makes sure a certificate is registered, taking it from stored data, an
 * app asset or the server. It then calls realGetOAID, which starts the SDK with this object as
 * listener. Results reach onSupport either from the SDK or directly from realGetOAID on error
 * codes, and the OAID is also saved through Functions.setOAID. isCertInit records a successful
 * registration so that later calls skip that step.
 */
package com.jalvetix.belvaza.imp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.ys.sdk.baseinterface.YSMixIOAID;
import com.ys.sdk.baseinterface.YSMixOAIDCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.utils.YSMixDataUtils;
import com.ys.sdk.utils.YSMixRequestUtils;
import com.belvaza.sdk.tools.Functions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class BelvaZaOAIDImp implements IIdentifierListener, YSMixIOAID {

    private String TAG = "Ys4FunOAIDImp";
    private Context context;
    /**
     * Holds the callback from the latest getOAID call. A second call before a result replaces the
     * first caller, who then gets nothing.
     */
    private YSMixOAIDCallback callback;
    /**
     * Becomes true only when InitCert returns true; after a failure it stays false, so the next
     * getOAID tries again.
     */
    private boolean isCertInit = false;

    public BelvaZaOAIDImp(Context context) {
        this.context = context;
    }

    @Override
    public void init() {

    }

    private void logD(String msg) {
        Log.d(TAG, msg);
    }
    private void logE(String msg) {
        Log.e(TAG, msg);
    }

    public String loadPemFromAssetFile(Context context, String assetsCerName){
        // Each line is followed by '\n', so a file with lines A and B gives "A\nB\n". Any
        // IOException, including a missing asset, yields an empty string.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(assetsCerName)))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            logE("loadPemFromAssetFile failed");
            return "";
        }
    }

    private String getCert() {
        final String cert = YSMixDataUtils.getOAIDCert();
        // A stored certificate takes priority. Only when it is null or empty is the asset named
        // after the package read; package a.b reads a.b.cert.pem.
        if (TextUtils.isEmpty(cert)) {
            return loadPemFromAssetFile(context, context.getPackageName() + ".cert.pem");
        }
        return cert;
    }

    private void realGetOAID() {
        int deviceCode = 0;
        try {
            // Passing this object as listener makes the SDK's results arrive in onSupport.
            deviceCode = MdidSdkHelper.InitSdk(context,true, true, false, false, this);	// 调用获取oaid接口
        } catch (Error e) {
            e.printStackTrace();
        }
        // A fresh supplier is passed to onSupport on each error code so the callback still gets an
        // answer.
        IdSupplierImpl idSupplier = new IdSupplierImpl();
        String msg = "";
        // On this code and the sync-ok code, this method sends nothing itself; the result is left
        // to the listener given to InitSdk.
        if (deviceCode == 1008614) { // result delivered asynchronously
            Log.i(TAG, "result delay (async)");
        } else if (deviceCode == 1008612) {
            msg = "device not supported";
            logE(msg);
            onSupport(idSupplier);
        } else if (deviceCode == 1008613) {
            msg = "failed to load config file";
            logE(msg);
            onSupport(idSupplier);
        } else if (deviceCode == 1008611) {
            msg = "manufacturer not supported";
            logE(msg);
            onSupport(idSupplier);
        } else if (deviceCode == 1008610) {
            Log.i(TAG,"result ok (sync)");
        } else if (deviceCode == 1008615) {
            msg = "sdk call error";
            logE(msg);
            onSupport(idSupplier);
        } else if (deviceCode == 1008616) {
            msg = "cert not init or check not pass";
            logE(msg);
            onSupport(idSupplier);
        } else {
            // Unknown codes are only logged, and the callback is not called from here.
            logE("getDeviceIds: unknown code: " + deviceCode);
        }
    }

    @Override
    public void getOAID(YSMixOAIDCallback callback) {
        this.callback = callback;
        // Certificate registration is tried once per object until it succeeds; after that, calls
        // go straight to realGetOAID.
        if (!isCertInit) {
            try {
                isCertInit = MdidSdkHelper.InitCert(context, getCert());
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!isCertInit) {
                logE("cert init failed");
                // When the local certificate is rejected or empty, one is fetched from the server.
                // realGetOAID runs after the fetch whether the fetch succeeds or fails and whether
                // the second InitCert passes.
                YSMixRequestUtils.getOaidCert(new YSMixCallback2<String>() {
                    @Override
                    public void onSuccess(String cert) {
                        Log.d(TAG, "get oaid cert from server: " + cert);
                        try {
                            isCertInit = MdidSdkHelper.InitCert(context, cert);
                        } catch (Error e) {
                            e.printStackTrace();
                        }

                        realGetOAID();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        realGetOAID();
                    }
                });
            } else {
                realGetOAID();
            }
        } else {
            realGetOAID();
        }
    }

    // 获取oaid的后续操作
    @Override
    public void onSupport(IdSupplier idSupplier) {
        // Does nothing if getOAID has not yet stored a callback.
        if (callback != null) {
            if (idSupplier != null) {
                // Reports the supplier's own support flag and OAID. A null supplier gives false
                // with an empty id and leaves the saved OAID unchanged.
                callback.result(idSupplier.isSupported(), idSupplier.getOAID());
                Functions.setOAID(idSupplier.getOAID());
            } else {
                callback.result(false, "");
            }
        }
    }
}
