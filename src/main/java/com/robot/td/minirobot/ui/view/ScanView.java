/*
 * Plays an endless scanning animation: one ValueAnimator sweeps from 0 to 360 every 3 seconds, and
 * each frame moves and fades a hand image while pulsing a circle image. The animation starts as
 * soon as the view is built. stopScan cancels it, switches the background to a second drawable and
 * returns the images to their rest values through resetAnimation; startScan restarts it and
 * restores the first background.
 */
package com.robot.td.minirobot.ui.view;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;

/**
 * 功能描述: 扫描动画控件
 */

public class ScanView extends LinearLayout {
    private Context context;

    private ImageView circleView;
    private ImageView handView;
    private ImageView bgView;
    private ValueAnimator animator;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.view_scan, this);
        circleView = findViewById(R.id.iv_scan_circle2);
        handView = findViewById(R.id.iv_hand);
        handView.setScaleX(1.3f);
        handView.setScaleY(1.3f);
        bgView = findViewById(R.id.iv_scan_bg);

        circleView.setImageResource(R.drawable.scan_circle2_edu);

        // The value acts as a phase. Below 180 the hand is opaque and rises while the circle grows
        // from 1 to 1.2; from 180 on, the hand fades while the circle shrinks back. Example: 90
        // puts the hand at three quarters of the short side with scale 1.1; 270 gives alpha 0.5
        // and scale 1.1.
        animator = ValueAnimator.ofFloat(0, 360f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                FloatEvaluator floatEvaluator = new FloatEvaluator();
                float scaleScanCircle2 ;
                if (value < 180) {
                    handView.setAlpha(1.f);
                    // The hand climbs only half the short side, reaching shortSide / 2 at 180, and
                    // stays there while it fades.
                    handView.setY(Global.getRealShortSide() - Global.getRealShortSide() / 360f * value);
                    scaleScanCircle2 = floatEvaluator.evaluate(value / 180, 1, 1.2);
                } else {
                    handView.setAlpha(1.f - 1.0f / 180f * (value - 180f));
                    scaleScanCircle2 = floatEvaluator.evaluate(value / 180 - 1f, 1.2, 1);
                }
                circleView.setScaleX(scaleScanCircle2);
                circleView.setScaleY(scaleScanCircle2);
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(3000);
        animator.setInterpolator(new LinearInterpolator());
        startScan();
    }

    public void startScan() {
        // The isStarted check keeps repeated calls from restarting the sweep or reloading the
        // background.
        if(!animator.isStarted()) {
            animator.start();
            bgView.setImageDrawable(ResUtils.getDrawable(R.drawable.scan_bg));
        }
    }

    public void stopScan() {
        // Acts only while running, so a second stop leaves the background and images alone.
        if(animator.isStarted()) {
            animator.cancel();
            bgView.setImageDrawable(ResUtils.getDrawable(R.drawable.scan_bg_connected));
            resetAnimation();
        }
    }

    // The endless animator is cancelled when the view leaves the window, or it keeps running.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this cancel, startScan has to be called again to resume.
        animator.cancel();
    }

    /**
     * These match the animation's starting values, so a restart does not jump.
     */
    public void resetAnimation() {
        handView.setY(Global.getRealShortSide());
        handView.setAlpha(1.0f);
        circleView.setScaleX(1.0f);
        circleView.setScaleY(1.0f);
    }
}
