/*
 * Reads connectivity through the ConnectivityManager of Utils' context, so Utils.init must run
 * first, and can open the system Wi-Fi settings screen.
 */
package com.robot.td.minirobot.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetUtils {

    public enum NetState {
        NET_NO, NET_WIFI, NET_MOBILE, NET_UNKNOWN
    }

    private static ConnectivityManager manager() {
        return (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetState getNetState() {
        NetworkInfo info = manager().getActiveNetworkInfo();
        // No active network, or one not yet connected, gives NET_NO; connected types other than
        // Wi-Fi and mobile give NET_UNKNOWN.
        if (info == null || !info.isConnected()) {
            return NetState.NET_NO;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetState.NET_WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetState.NET_MOBILE;
        }
        return NetState.NET_UNKNOWN;
    }

    /** On Wi-Fi that doesn't reach the internet. */
    public static boolean isWifiUnavailable() {
        NetworkCapabilities capabilities = manager().getNetworkCapabilities(manager().getActiveNetwork());
        // Returns true when the active network reports no capabilities, or when it lacks the
        // validated capability that the system sets once it has confirmed internet access.
        return capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    public static void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // The application context is not an activity, so starting an activity from it needs the
        // new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getContext().startActivity(intent);
    }
}
