/*
 * Adapts the download and market-comment hooks to the shared BelvaZaSDK instance; it keeps no
 * state of its own.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIChannelMarket;
import com.ys.sdk.baseinterface.YSMixIDownload;

public class BelvaZaDownload implements YSMixIDownload, YSMixIChannelMarket {

    public BelvaZaDownload(Activity activity) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns false for every method name.
        return false;
    }

    @Override
    public void download(String downloadUrl) {
        // Passes the URL unchanged to the shared BelvaZaSDK instance.
        BelvaZaSDK.getInstance().download(downloadUrl);
    }

    @Override
    public boolean marketComments() {
        // Returns the SDK's answer unchanged.
        return BelvaZaSDK.getInstance().marketComments();
    }
}
