/*
 * Shows a full-screen menu of four actions for a model: build, program, control and video. Each
 * button calls the matching listener method and then dismisses the dialog, and a tap on the
 * background dismisses it with no callback. Before the dialog shows, updateButtons disables and
 * dims the buttons the model cannot use. After layout has run, layoutButtons makes the enabled
 * buttons visible and centres them in a row across the screen's long side.
 */
package com.robot.td.minirobot.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;

import java.util.ArrayList;

public class CHShowOptionBtnDialog {

    public interface OptionBtnClickListener {
        void onBuild();
        void onProgram();
        void onControl();
        void onVideo();
    }
    /**
     * model may be null. listener may also be null, and then the buttons only dismiss.
     */
    public static void show(final Activity activity, ModelBean model, boolean isCanEdit, final OptionBtnClickListener listener) {
        DialogUtils.showFullScreenDialog(activity, new DialogUtils.CallBack() {
            @Override
            public void onDialogReady(final Dialog dialog, ViewGroup root) {
                View v = LayoutInflater.from(activity).inflate(R.layout.ch_dialog_option, root);
                v.findViewById(R.id.bgConstraintLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ConstraintLayout buildBtn = v.findViewById(R.id.buildBtn);
                buildBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onBuild();
                        dialog.dismiss();
                    }
                });
                ConstraintLayout programBtn = v.findViewById(R.id.programBtn);
                programBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onProgram();
                        dialog.dismiss();
                    }
                });
                ConstraintLayout controlBtn = v.findViewById(R.id.controlBtn);
                controlBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onControl();
                        dialog.dismiss();
                    }
                });
                ConstraintLayout videoBtn = v.findViewById(R.id.videoBtn);
                videoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onVideo();
                        dialog.dismiss();
                    }
                });
                // The buttons are configured before show. The centring in layoutButtons is posted,
                // so it runs after the dialog has laid them out.
                updateButtons(model, isCanEdit, buildBtn, programBtn, controlBtn, videoBtn);
                dialog.show();
            }
        });
    }

    /**
     * Rules: no model or empty JSON disables build and video; editing needs a control URL for program
     * and control; not editing always disables them; no video URL disables video.
     */
    private static void updateButtons(ModelBean model, boolean isCanEdit, ConstraintLayout buildBtn, ConstraintLayout programBtn, ConstraintLayout controlBtn, ConstraintLayout videoBtn) {
        // With no model or empty JSON, program and control are left as they are, whatever
        // isCanEdit is. Example: a model with JSON, isCanEdit true, no control URL and a video URL
        // keeps build and video enabled and disables program and control.
        if (model == null || model.isJsonEmpty()) {
            disableLayouts(buildBtn, videoBtn);
        }else{
            if (isCanEdit) {
                if (model.getControlUrl() == null) {
                    disableLayouts(programBtn, controlBtn);
                }
            }else {
                disableLayouts(programBtn, controlBtn);
            }
            if (model.getVideoUrl() == null) {
                disableLayouts(videoBtn);
            }
        }
        layoutButtons(isCanEdit, buildBtn, programBtn, controlBtn, videoBtn);
    }

    /**
     * Disabled buttons are also dimmed to half opacity, and layoutButtons later skips them because
     * isEnabled is false.
     */
    private static void disableLayouts(ConstraintLayout... layouts) {
        for (ConstraintLayout cl : layouts) {
            cl.setEnabled(false);
            cl.setAlpha(0.5f);
        }
    }

    private static void layoutButtons(boolean isCanEdit, final ConstraintLayout buildBtn, final ConstraintLayout programBtn, final ConstraintLayout controlBtn, final ConstraintLayout videoBtn) {
        buildBtn.post(new Runnable() {
            @Override
            public void run() {
                // Every button is taken to have buildBtn's width, and the gap is the space the
                // layout leaves between build and program.
                float w = buildBtn.getWidth();
                float gap = programBtn.getX() - buildBtn.getX() - w;
                ArrayList<ConstraintLayout> enableBtns = new ArrayList<>();
                if (buildBtn.isEnabled()) {
                    buildBtn.setVisibility(View.VISIBLE);
                    enableBtns.add(buildBtn);
                }
                if (programBtn.isEnabled()) {
                    programBtn.setVisibility(View.VISIBLE);
                    enableBtns.add(programBtn);
                }
                if (controlBtn.isEnabled()) {
                    controlBtn.setVisibility(View.VISIBLE);
                    enableBtns.add(controlBtn);
                }
                if (videoBtn.isEnabled()) {
                    videoBtn.setVisibility(View.VISIBLE);
                    enableBtns.add(videoBtn);
                }
                if (enableBtns.size() > 0){
                    // Centres the row. With a long side of 2000, w 300, gap 50 and two enabled
                    // buttons, startX = (2000 − 600 − 50) / 2 = 675. That places the buttons at
                    // 675 and 1025, so the row ends at 1325, 675 from the far edge. With no
                    // buttons enabled, nothing moves.
                    float startX = (Global.getRealLongSide() - w * enableBtns.size() - gap * (enableBtns.size() - 1)) / 2;
                    for (int i = 0; i < enableBtns.size(); i++) {
                        enableBtns.get(i).setX(startX + (w + gap) * i);
                    }
                }
            }
        });

    }
}
