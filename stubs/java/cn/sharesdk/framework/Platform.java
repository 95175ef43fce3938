// Stands in for a ShareSDK sign-in platform (WeChat, QQ). Its client is not installed unless a test installs it
// through ShareSDK.setClient; an installed client signs in as the user set there.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFO = 8;
    private final String name;
    String clientUserId, clientUserName;
    private final Db db = new Db();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Sign-in always goes through the client here, with or without single sign-on. */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isClientValid() {
        return clientUserId != null;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = db.userName = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in through the client and answers the user's info (openid, nickname). */
    public void showUser(String account) {
        if (listener == null) return;
        if (!isClientValid()) {
            listener.onError(this, ACTION_USER_INFO, new IllegalStateException(name + " client is not installed"));
            return;
        }
        db.userId = clientUserId;
        db.userName = clientUserName;
        HashMap<String, Object> info = new HashMap<>();
        info.put("openid", db.userId);
        info.put("nickname", db.userName);
        listener.onComplete(this, ACTION_USER_INFO, info);
    }

    public Db getDb() {
        return db;
    }

    /** The signed-in account. */
    public static class Db {
        private String userId, userName;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
