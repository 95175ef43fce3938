// Stands in for ShareSDK: one sign-in Platform per name.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) platforms.put(name, platform = new Platform(name));
        return platform;
    }

    /** Installs the platform's client, signing in as this user; a null userId uninstalls it. */
    public static void setClient(String name, String userId, String userName) {
        Platform platform = getPlatform(name);
        platform.clientUserId = userId;
        platform.clientUserName = userName;
    }
}
