/*
 * Holds the application context and a main-thread Handler, both set once by init. SpUtils,
 * ResUtils, NetUtils, PermissionUtils and the HTTP helper reach the app through these, so init
 * must run before them. The other methods run work on the UI thread, inflate views, show toasts
 * and read package and device details.
 */
package com.robot.td.minirobot.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class Utils {

    private static Context context;
    private static Handler mainHandler;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued on the main Handler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static View inflate(int layoutId) {
        // A null parent means the inflated root's layout parameters are not applied until the view
        // is added to a parent.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    public static void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId) {
        showToast(ResUtils.getString(resId));
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isPhoneNumber(String phone) {
        // Requires exactly 11 digits: a 1, then a digit from 3 to 9, then nine more; a 10-digit
        // number, or one starting with 12, fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
