// Stand-in for ShareSDK's store of the signed-in user of a platform (see Platform).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    static final String USER_ID = "userID";
    static final String USER_NAME = "nickname";
    static final String USER_ICON = "icon";

    /**
     * Kept only in memory here, so the user is lost with the process; ShareSDK saves the signed-in
     * user on the device.
     */
    private final Map<String, String> values = new HashMap<>();

    public String getUserId() {
        return values.get(USER_ID);
    }

    public String getUserName() {
        return values.get(USER_NAME);
    }

    public String getUserIcon() {
        return values.get(USER_ICON);
    }

    public String get(String key) {
        return values.get(key);
    }

    void putAll(Map<String, String> user) {
        values.putAll(user);
    }

    void clear() {
        values.clear();
    }
}
