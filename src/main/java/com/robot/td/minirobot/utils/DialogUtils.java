/*
 * Wraps Android dialogs for the app. The two custom variants build a titleless Dialog in the given
 * theme around an empty, full-size FrameLayout and hand both to a CallBack, which fills and shows
 * it. The select and message variants build an AlertDialog and show it at once. The resource and
 * tip methods all end in showMessageDialog.
 */
package com.robot.td.minirobot.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.robot.td.minirobot.R;

public class DialogUtils {

    public interface CallBack {
        /** The dialog's views go into the container; showing the dialog is left to the callee. */
        void onDialogReady(Dialog dialog, ViewGroup container);
    }

    public interface onSelectCallBack {
        /** isLeft: the left button was pressed, else the right one. */
        void onSelect(Dialog dialog, boolean isLeft);
    }

    /** Builds a full-screen dialog and hands it over before returning; it is not shown yet. */
    public static void showFullScreenDialog(Activity activity, CallBack callBack) {
        showDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, callBack);
    }

    /**
     * Same as the full-screen variant, but with a theme that keeps the status bar visible.
     */
    public static void showCustomDialog(Activity activity, CallBack callBack) {
        showDialog(activity, android.R.style.Theme_Translucent_NoTitleBar, callBack);
    }

    private static void showDialog(Activity activity, int theme, CallBack callBack) {
        Dialog dialog = new Dialog(activity, theme);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout container = new FrameLayout(activity);
        // The container fills the window, so views the callee adds can use all of the dialog's
        // space.
        dialog.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        callBack.onDialogReady(dialog, container);
    }

    public static void showSelectDialog(Context context, String msg, String leftText, String rightText, final onSelectCallBack callBack) {
        // A one-slot array lets the click listeners, which are created before the dialog exists,
        // reach it once show has returned. A final local could not be assigned after the listeners
        // capture it.
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The negative button is the left one and reports isLeft true. AlertDialog
                        // dismisses itself after either button by default.
                        callBack.onSelect(dialog[0], true);
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callBack.onSelect(dialog[0], false);
                    }
                })
                .show();
    }

    public static void showMessageDialog(Context context, String msg) {
        // A null listener makes OK only dismiss the dialog.
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(R.string.ok, null).show();
    }

    public static void showResDialog(Context context, int resId) {
        showMessageDialog(context, ResUtils.getString(resId));
    }

    public static void showTip(Activity activity, String msg) {
        showMessageDialog(activity, msg);
    }

    public static void showTipRes(Activity activity, int resId) {
        showResDialog(activity, resId);
    }
}
