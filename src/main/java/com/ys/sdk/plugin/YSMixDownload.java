/*
 * Routes download requests to a download plugin from MetaDataManager when one is loaded, and
 * otherwise to YSMixFunctions.downloadApk. init fills the plugin, and each check that finds no
 * plugin logs a notice.
 */
package com.ys.sdk.plugin;

import com.ys.sdk.MetaDataManager;
import com.ys.sdk.baseinterface.YSMixIDownload;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.LogUtils;

public class YSMixDownload {

    private static YSMixDownload instance;

    private YSMixIDownload downloadPlugin;

    private YSMixDownload() {

    }

    public static YSMixDownload getInstance() {
        if (instance == null) {
            instance = new YSMixDownload();
        }
        return instance;
    }

    private boolean isPluginInited() {
        if (downloadPlugin == null) {
            LogUtils.logPair("YSSDK", "The download plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }

    /**
     * Without a plugin, the URL still goes to the built-in downloadApk path, so callers need not
     * check isSupport first.
     */
    public void download(String downloadUrl) {
        if (isPluginInited()) {
            downloadPlugin.download(downloadUrl);
        } else {
            YSMixFunctions.downloadApk(downloadUrl);
        }
    }

    public void init() {
        downloadPlugin = (YSMixIDownload) MetaDataManager.getInstance().getPlugin(YSMixIDownload.PLUGIN_TYPE);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isSupport(String methodName) {
        if (isPluginInited()) {
            return downloadPlugin.isSupportMethod(methodName);
        } else {
            return false;
        }
    }
}
