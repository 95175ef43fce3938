/*
 * Shows a full-screen prompt with a tip message and two buttons labelled by the caller. Each
 * button calls its listener method and then dismisses the dialog; a tap on the background
 * dismisses it with no callback.
 */
package com.robot.td.minirobot.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.DialogUtils;

public class CHShowTipsDialog {

    public interface LeftBtnOrRightBtnClickListener {
        void onLeftClick();
        void onRightClick();
    }
    public static void show(final Activity activity, String tip, String leftBtnName, String rightBtnName, final LeftBtnOrRightBtnClickListener listener) {
        DialogUtils.showFullScreenDialog(activity, new DialogUtils.CallBack() {
            @Override
            public void onDialogReady(final Dialog dialog, ViewGroup root) {
                View v = LayoutInflater.from(activity).inflate(R.layout.ch_dialog_tips, root);
                // Dismissing from the background calls neither listener method, so the caller gets
                // no signal for that choice.
                v.findViewById(R.id.bgConstraintLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ((TextView)v.findViewById(R.id.tipMsg)).setText(tip);
                TextView leftBtn = v.findViewById(R.id.leftBtn);
                leftBtn.setText(leftBtnName);
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // listener is called with no null check, so a caller must pass one or a
                        // tap throws NullPointerException.
                        listener.onLeftClick();
                        // The callback runs before dismiss, so it sees the dialog still open.
                        dialog.dismiss();
                    }
                });
                TextView rightBtn = v.findViewById(R.id.rightBtn);
                rightBtn.setText(rightBtnName);
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRightClick();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
