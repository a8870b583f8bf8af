package com.ys.sdk.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ys.sdk.YSMixApplication;
import com.ys.sdk.bean.YSMixAppInfo;
import com.ys.sdk.bean.YSMixAppsPlan;
import com.ys.sdk.callback.YSMixCallback2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the installed apps once for each app list plan that the server puts in force.
 */
public class AppListReporter {

    private static AppListReporter instance;

    private AppListReporter() {
    }

    public static AppListReporter getInstance() {
        if (instance == null) {
            instance = new AppListReporter();
        }
        return instance;
    }

    /**
     * Does nothing when no plan is in force or this plan was already reported.
     */
    public void requestAppListPlan() {
        YSMixRequestUtils.getAppListPlan(new YSMixCallback2<YSMixAppsPlan>() {
            @Override
            public void onSuccess(YSMixAppsPlan result) {
                YSMixAppsPlan.Plan plan = result.getData();
                if (plan == null || plan.getPlanId() == YSMixDataUtils.getAppListPlanId()) {
                    return;
                }
                YSMixRequestUtils.submitAppList(plan.getPlanId(), GsonUtils2.toJson(getInstalledApps()));
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.logDebug("app list plan: " + msg);
            }
        });
    }

    /**
     * The apps the player installed; system apps are left out.
     */
    private List<YSMixAppInfo> getInstalledApps() {
        PackageManager pm = YSMixApplication.getContext().getPackageManager();
        List<YSMixAppInfo> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            YSMixAppInfo app = new YSMixAppInfo();
            app.setAppName(String.valueOf(info.applicationInfo.loadLabel(pm)));
            app.setPackageName(info.packageName);
            app.setVersion(info.versionName);
            app.setFirstIntall(info.firstInstallTime);
            apps.add(app);
        }
        return apps;
    }
}
