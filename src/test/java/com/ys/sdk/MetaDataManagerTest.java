/*
 * Checks that MetaDataManager builds plugins from the class names in meta-data, passing each one
 * the SDK's current context rather than the application given to init. It also checks that a name
 * that loads no class, or a key that is absent, gives no plugin.
 */
package com.ys.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MetaDataManagerTest {

    public static class Plugin {
        final Activity activity;

        public Plugin(Activity activity) {
            this.activity = activity;
        }
    }

    @Test
    public void getPluginCreatesTheClassesThatMetaDataNamesWithTheGameActivity() {
        Activity game = Robolectric.buildActivity(Activity.class).get();
        // Set before init because the plugins are constructed with this activity, as the
        // assertSame below checks.
        YSMixSDK.getInstance().context = game;
        Bundle metaData = ApplicationProxyTest.metaData();
        metaData.putString(MetaDataManager.PAY_PLUGIN_KEY, Plugin.class.getName());
        // Three comma-separated names: one loads no class and one follows a space. The two-element
        // list below shows the bad name dropped and the spaced name still loaded.
        metaData.putString(MetaDataManager.ANALYTICS_PLUGIN_KEY, Plugin.class.getName() + ",com.example.Missing, " + Plugin.class.getName());
        metaData.putString(MetaDataManager.USER_PLUGIN_KEY, "com.example.Missing");
        metaData.remove(MetaDataManager.PUSH_PLUGIN_KEY);
        MetaDataManager.getInstance().init(RuntimeEnvironment.getApplication());

        assertSame(game, ((Plugin) MetaDataManager.getInstance().getPlugin(2)).activity);
        List<?> analytics = (List<?>) MetaDataManager.getInstance().getPlugin(5);
        assertEquals(2, analytics.size());
        assertNull(MetaDataManager.getInstance().getPlugin(1));
        assertNull(MetaDataManager.getInstance().getPlugin(3));
    }
}
