/*
 * Image item with a delete icon that shakes the same way as CHModelItemView. setShaking starts an
 * endlessly repeating ±10° rotation, created on first use, and shows the delete icon. Stopping
 * cancels the rotation, levels the view and hides the icon. deleteIcon is public so callers can
 * reach it directly.
 */
package com.robot.td.minirobot.ui.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;

public class CHShowModelItemView extends ConstraintLayout {
    public SimpleDraweeView deleteIcon;

    public CHShowModelItemView(Context context) {
        this(context,null);
    }

    public CHShowModelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHShowModelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ch_all_item_image, this, true);
        deleteIcon = view.findViewById(R.id.iv_delete);
        deleteIcon.setActualImageResource(R.drawable.x);

    }

    private ValueAnimator shakeAnimator;
    private void createShakeAnimator() {
        // Swings 10° each way twice, then returns to 0; with the interpolator below, the motion
        // fills the first 500 ms of each 1000 ms cycle.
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
            // An animator that has already started is left alone, so a repeat call neither
            // restarts the swing nor touches the icon.
            if (!shakeAnimator.isStarted()) {
                shakeAnimator.start();
                deleteIcon.setVisibility(VISIBLE);
            }
        } else {
            if (shakeAnimator != null && shakeAnimator.isStarted()) {
                shakeAnimator.cancel();
                // Cancel keeps the last angle, so rotation is reset to 0 here.
                setRotation(0);
                deleteIcon.setVisibility(GONE);
            }
        }
    }

}
