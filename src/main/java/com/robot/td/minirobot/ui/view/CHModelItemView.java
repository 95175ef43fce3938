/*
 * Card for one model with a background, a name label, three buttons and a delete icon. setScale
 * switches the background and button colours between selected and unselected and records the state
 * in selected. setShaking rocks the whole card back and forth with an animator that is created on
 * first use. The delete icon shows while the card shakes and is hidden when the shaking stops. The
 * constructor leaves the card unselected.
 */
package com.robot.td.minirobot.ui.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.ResUtils;

public class CHModelItemView extends ConstraintLayout{
    private Context context;
    private SimpleDraweeView bgView;
    public boolean selected;
    public FrameLayout modelFlag;
    public TextView leftBtn;
    public TextView centerBtn;
    public TextView rightBtn;
    private TextView modelNameView;
    private SimpleDraweeView deleteIcon;
    public CHModelItemView(Context context) {
        this(context, null);
    }

    public CHModelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHModelItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View modelView = inflater.inflate(R.layout.model_view, this, true);

        deleteIcon = modelView.findViewById(R.id.iv_delete);


        deleteIcon.setActualImageResource(R.drawable.iv_delete_edu);
        bgView = modelView.findViewById(R.id.bgView);
        modelFlag = modelView.findViewById(R.id.modelFlag);
        modelNameView = modelView.findViewById(R.id.tv_model);
        leftBtn = modelView.findViewById(R.id.leftBtn);
        centerBtn = modelView.findViewById(R.id.centerBtn);
        rightBtn = modelView.findViewById(R.id.rightBtn);



        setScale(false);
    }

    /**
     * Selected gives the select background and buttons on ch_btn_edu_bg with white text;
     * unselected gives the unselect background and buttons on ch_btn_white_bg with
     * EducationBotColor text.
     */
    public void setScale(boolean bool) {
        selected = bool;
        bgView.setActualImageResource(bool ?
                R.drawable.model_bg_select_edu :
                R.drawable.model_bg_unselect_edu
        );

        styleButton(leftBtn, bool, R.drawable.ch_btn_edu_bg, R.color.EducationBotColor);
        styleButton(centerBtn, bool, R.drawable.ch_btn_edu_bg, R.color.EducationBotColor);
        styleButton(rightBtn, bool, R.drawable.ch_btn_edu_bg, R.color.EducationBotColor);
    }

    /**
     * A null button is skipped without error.
     */
    private void styleButton(TextView button, boolean selected, int selectedBgResId, int selectedTextColorResId) {
        if (button != null) {
            button.setBackground(ResUtils.getDrawable(selected ? selectedBgResId : R.drawable.ch_btn_white_bg));
            button.setTextColor(selected ? ResUtils.getColor(R.color.white) : ResUtils.getColor(selectedTextColorResId));
        }
    }

    private ValueAnimator shakeAnimator;

    private void createShakeAnimator() {
        // Rotation keyframes in degrees: the card tips 10 one way, then the other, does this
        // twice, and settles at 0.
        shakeAnimator = ValueAnimator.ofFloat(0, 10, -10, 10, -10, 0);
        shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (Float) animation.getAnimatedValue();
                setRotation(angle);
            }
        });
        shakeAnimator.setDuration(1000);
        shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Input 0.3 becomes fraction 0.6. Any input of 0.5 or more gives 1, the final keyframe 0,
        // so the card sits level for the last 500 ms of each 1000 ms cycle.
        shakeAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // shake during the first half of each cycle, rest for the second half
                float result = input * 2;
                return result > 1 ? 1 : result;
            }
        });
    }

    public void setShaking(boolean shake) {
        if (shake) {
            if (shakeAnimator == null) createShakeAnimator();
            // It starts only when not already started, so repeated calls are harmless; the delete
            // icon appears together with the shake.
            if (!shakeAnimator.isStarted()) {
                shakeAnimator.start();
                deleteIcon.setVisibility(VISIBLE);
            }
        } else {
            if (shakeAnimator != null && shakeAnimator.isStarted()) {
                shakeAnimator.cancel();
                // Cancelling leaves the last angle applied, so rotation is put back to 0 before
                // the delete icon is hidden.
                setRotation(0);
                deleteIcon.setVisibility(GONE);
            }
        }
    }
}
