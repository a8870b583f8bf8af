// Stand-in for a ShareSDK platform (WeChat, QQ): a sign-in service that can't be had here. showUser
// answers on the main thread as a user who cancels the authorization, unless a test's own call to
// signInAs has given the platform a user: then that user is stored in the platform's db and handed
// to onComplete. A given user serves one showUser.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private Map<String, String> nextUser;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Forgets the authorized user. */
    public void removeAccount(boolean removeCookie) {
        // The removeCookie argument is ignored in this stub, which only clears its db; ShareSDK
        // also clears the platform's web cookies when it is true.
        db.clear();
    }

    /** Test hook: the user who authorizes at the next showUser. */
    public void signInAs(String openid, String unionid, String nick, String icon) {
        Map<String, String> user = new HashMap<>();
        user.put(PlatformDb.USER_ID, openid);
        user.put("unionid", unionid);
        user.put(PlatformDb.USER_NAME, nick);
        user.put(PlatformDb.USER_ICON, icon);
        nextUser = user;
    }

    public void showUser(String account) {
        final Map<String, String> user = nextUser;
        nextUser = null;
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (user == null) {
                    l.onCancel(Platform.this, ACTION_USER_INFOR);
                } else {
                    db.putAll(user);
                    l.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>(user));
                }
            }
        });
    }
}
