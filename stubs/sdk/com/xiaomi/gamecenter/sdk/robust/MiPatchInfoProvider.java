// Stand-in for the hot-patch SDK's source of app identity and device properties.
package com.xiaomi.gamecenter.sdk.robust;

import java.util.HashMap;

public interface MiPatchInfoProvider {
    boolean isTestEnvironment();

    String getAppId();

    HashMap<String, String> getProperties();

    String getExtra();

    String getVersionCode();
}
