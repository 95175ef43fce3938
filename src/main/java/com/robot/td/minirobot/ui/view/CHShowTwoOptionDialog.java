/*
 * Shows a full-screen choice between two image buttons. The style argument picks their images and
 * captions. Each button calls its listener method before dismissing the dialog, and a tap on the
 * background dismisses it with no callback.
 */
package com.robot.td.minirobot.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.DialogUtils;

public class CHShowTwoOptionDialog {

    public interface LeftBtnOrRightBtnClickListener {
        void onLeftClick();
        void onRightClick();
    }
    /**
     * listener must be non-null, as neither button checks it before calling it.
     */
    public static void show(final Activity activity, final int style, final LeftBtnOrRightBtnClickListener listener) {
        DialogUtils.showFullScreenDialog(activity, new DialogUtils.CallBack() {
            @Override
            public void onDialogReady(final Dialog dialog, ViewGroup root) {
                View v = LayoutInflater.from(activity).inflate(R.layout.ch_dialog_two_option, root);
                v.findViewById(R.id.bgConstraintLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The buttons are image views; their captions are the separate leftBtnName and
                // rightBtnName text views.
                ImageView leftBtn = v.findViewById(R.id.leftBtn);
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLeftClick();
                        dialog.dismiss();
                    }
                });

                ImageView rightBtn = v.findViewById(R.id.rightBtn);
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRightClick();
                        dialog.dismiss();
                    }
                });
                // Only style 1 gives the official and create pair; every other value, including 0
                // or a negative, gives plane and solid.
                if (style == 1) {

                    leftBtn.setBackgroundResource(R.drawable.official_edu);
                    rightBtn.setBackgroundResource(R.drawable.create_edu);

                    ((TextView)v.findViewById(R.id.leftBtnName)).setText(R.string.menuBottom_official);
                    ((TextView)v.findViewById(R.id.rightBtnName)).setText(R.string.menuBottom_create);

                }else{
                    leftBtn.setBackgroundResource(R.drawable.plane_edu);
                    rightBtn.setBackgroundResource(R.drawable.solid_edu);

                    ((TextView)v.findViewById(R.id.leftBtnName)).setText(R.string.Plane);
                    ((TextView)v.findViewById(R.id.rightBtnName)).setText(R.string.Solid);
                }
                // Images and captions are set before show, so the dialog does not appear with the
                // layout's own defaults.
                dialog.show();
            }
        });
    }

}
