/*
 * Finishes the record of a BLE connection session when the app's own process is no longer running.
 * BluetoothReciverService starts it on the first packet of a connection and keeps the session's
 * start time and device ID in SharedPreferences. In onCreate it goes into the foreground on
 * Android 8.0 and later, then looks through the running processes; when none carries the package
 * name, it writes a record ending now from the stored values, clears them and stops itself.
 */
package com.robot.td.minirobot.presenter.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.SpUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class CHMonitorAppKillService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // From Android 8.0 a notification channel must exist before the foreground notification
        // can be posted on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("RobotMake", "AppKillService", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, "RobotMake").setSmallIcon(getApplicationInfo().icon).build();
            startForeground(1, notification);
        }

        // The check runs only in onCreate, so it happens when the system creates or recreates the
        // service, not on each startService call.
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String processName = readProcessName(Process.myPid());
        String packageName = getPackageName();
        LogUtils.debug("=====CHMonitorAppKillService初始化=====",processName);
        if (!isProcessRunning(mActivityManager, packageName)) {
            LogUtils.debug("=====App被杀死-开始执行相关操作=====",processName);
            // A stored start time of -1, written when a record is closed normally, means there is
            // no open session to finish.
            long startConnectTime = SpUtils.getLong("connectStartTime");
            if(startConnectTime > 0) {
                LogUtils.debug("=====App被杀死-正在执行相关操作=====",processName);
                DeviceConnectBean deviceConnect = new DeviceConnectBean();
                deviceConnect.setDeviceID(SpUtils.getString("deviceID"));
                deviceConnect.setStartConnectTime(startConnectTime);
                deviceConnect.setEndConnectTime(System.currentTimeMillis());
                DBUtils3_0.insertDeviceConnect(deviceConnect);
                // Clearing the values keeps a later run from writing the same session a second
                // time.
                SpUtils.putString("deviceID", "");
                SpUtils.putLong("connectStartTime", -1L);
            }
            LogUtils.debug("=====App被杀死-执行完成相关操作=====",processName);
            stopSelf();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the first line of /proc/<pid>/cmdline, trimmed, or null on any failure; the result
     * is only used in log output.
     */
    private static String readProcessName(int pid) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String procName = in.readLine();
            if (!TextUtils.isEmpty(procName)) procName = procName.trim();
            return procName;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * False when the manager or its process list is null; otherwise true only if some running
     * process's name equals the package name exactly.
     */
    public static boolean isProcessRunning(ActivityManager activityManager, String packageName) {
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (TextUtils.equals(info.processName, packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
