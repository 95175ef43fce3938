/*
 * Fetches a shared program from another phone's address with an HTTP GET while a non-cancelable
 * waiting dialog shows, then sends the received text as a local broadcast for the editor. The
 * static dialog field is the only shared state: connect and stop both clear it, and each fetch's
 * callbacks act only while the dialog that fetch opened is still the current one.
 */
package com.robot.td.minirobot.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;

/**
 * 获取分享的程序: fetches the program from the sharing phone's address and hands it to the editor
 * by the local broadcast "BROADCAST_ACTION" (extra "MESSAGE").
 */
public class CHCodeShareClientUtil {
    private static Dialog dialog;

    public static void connect(final Activity activity, String address) {
        // Closes a waiting dialog left by an earlier connect, so that earlier fetch's late answer
        // is ignored.
        stop();
        DialogUtils.showCustomDialog(activity, new DialogUtils.CallBack() {
            @Override
            public void onDialogReady(Dialog d, ViewGroup container) {
                LayoutInflater.from(activity).inflate(R.layout.dialog_take, container);
                d.setCancelable(false);
                d.show();
                dialog = d;
            }
        });
        // Keeps this fetch's dialog; a later connect or stop replaces or clears the static field,
        // which both callbacks compare against.
        final Dialog taking = dialog;
        CHOkHttpHelper.getInstance().get("http://" + address, new CHBaseCallback() {
            @Override
            public void onSuccess(String code) {
                // 已停止的获取不再送出结果
                if (dialog != taking) return;
                stop();
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BROADCAST_ACTION").putExtra("MESSAGE", code));
            }

            @Override
            public void onFailure(IOException e) {
                if (dialog != taking) return;
                stop();
                Utils.showToast(R.string.take_failed);
            }
        });
    }

    public static void stop() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
