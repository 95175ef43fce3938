// Stands in for ShareSDK's listener of a platform action (here: signing in and reading the user).
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> userInfo);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
