/*
 * Image view whose background is a looping two-frame animation that switches between the connected
 * and not-connected Bluetooth drawables every 500 ms. The constructor builds the animation and
 * starts it. playAnimation starts it when idle, and stopAndReset halts it and returns it to the
 * first frame.
 */
package com.robot.td.minirobot.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.Utils;

@SuppressLint("AppCompatCustomView")
public class BleImageView extends ImageView {
    private AnimationDrawable frameAnimation;
    public BleImageView(Context context) {
        this(context,null);
    }

    public BleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFrames();
    }

    /**
     * Replaces the animation with a new one. The new one starts unless an earlier animation exists
     * and was stopped, so a repeat call keeps a stopped view stopped. The first call, from the
     * constructor, always plays.
     */
    public void setupFrames() {
        // play unless an existing animation is known to be stopped
        boolean isPlay = false;
        if (frameAnimation != null && !frameAnimation.isRunning()) {
        }else isPlay = true;
        frameAnimation = new AnimationDrawable();

        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bluetooth_connect_edu), 500);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.bluetooth_not_connect_edu), 500);
        frameAnimation.setOneShot(false);
        setBackground(frameAnimation);
        if (isPlay) playAnimation();
    }

    public void playAnimation() {
        if (!frameAnimation.isRunning()) {
            frameAnimation.start();
        }
    }

    /**
     * Only a running animation is reset; a stopped one keeps whatever frame it was showing.
     */
    public void stopAndReset() {
        if (frameAnimation.isRunning()) {
            frameAnimation.stop();
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.selectDrawable(0);
                }
            });
        }
    }
}
