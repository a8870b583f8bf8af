/*
 * Checks that YSMixApplication, driven through attach, create and a configuration change,
 * instantiates the classes listed in this package's meta-data and forwards each lifecycle step to
 * them. The listener records into a static list because the SDK creates it by class name, so the
 * test never holds the instance; the list is cleared just before the run. The metaData helper is
 * shared with the other SDK tests, which write their own keys into the same Bundle.
 */
package com.ys.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ys.sdk.baseinterface.YSMixIApplicationListener;
import com.ys.sdk.baseinterface.YSMixThirdSDKListener;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.utils.ThirdSdkListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationProxyTest {

    static final List<String> events = new ArrayList<>();

    public static class Listener implements YSMixIApplicationListener {
        @Override
        public void onProxyAttachBaseContext(Context base) {
            events.add("attach");
        }

        @Override
        public void onProxyConfigurationChanged(Configuration newConfig) {
            events.add("configuration");
        }

        @Override
        public void onProxyCreate(Application application) {
            events.add("create");
        }
    }

    public static class ThirdSdk implements YSMixThirdSDKListener {
        @Override
        public void afterMixSDKLogin(YSMixLoginInfo loginInfo) {
        }
    }

    /**
     * Meta-data of this package, as the package manager hands it to the application.
     */
    static Bundle metaData() {
        // Edits to the returned Bundle change what the application reads as its meta-data, because
        // it is the package manager's internal mutable package info, not a copy.
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void applicationStartCreatesTheListenersThatMetaDataNames() {
        // The second entry loads no class; seeing only Listener's events afterwards shows that
        // such an entry is passed over and the list still yields the one Listener.
        metaData().putString("YS_MIX_APPLICATION_PROXY_NAME", Listener.class.getName() + ",com.example.Missing");
        metaData().putString("YS_MIX_THIRD_SDK_IMPL", ThirdSdk.class.getName());
        events.clear();

        YSMixApplication application = new YSMixApplication();
        application.attachBaseContext(RuntimeEnvironment.getApplication());
        application.onCreate();
        application.onConfigurationChanged(new Configuration());

        // Order matters here: attach comes before create, and the configuration change after both.
        assertEquals(Arrays.asList("attach", "create", "configuration"), events);
        assertEquals(1, ThirdSdkListenerManager.getInstance().getListeners().size());
        assertTrue(ThirdSdkListenerManager.getInstance().getListeners().get(0) instanceof ThirdSdk);
        assertEquals(1, YSMixSDK.getInstance().getChannelMasterId());
    }
}
