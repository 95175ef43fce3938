package com.robot.td.minirobot.presenter.control;

import android.app.Activity;
import android.view.MotionEvent;

import com.robot.td.minirobot.base.BasePresenter;

/**
 * Routes the screen's touches to the two sticks: pointers on the left half of the screen go to
 * onControlDown, those on the right half to onControlUp, with the number of pointers on that half
 * (0: released) and the last one's position in window coordinates.
 */
public class UIControlPresenter extends BasePresenter {

    private Activity activity;
    private CallBack callBack;

    public UIControlPresenter(Activity activity, CallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * Reports both halves as released (count 0, position 0,0), which is what an ACTION_UP or
     * ACTION_CANCEL also sends.
     */
    public void reset() {
        callBack.onControlDown(0, 0, 0);
        callBack.onControlUp(0, 0, 0);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The split is at half the decor view's width, and a pointer exactly on it counts as
        // right. For example, a width of 1080 gives 540, and x = 540 goes to onControlUp.
        int half = activity.getWindow().getDecorView().getWidth() / 2;
        int action = event.getActionMasked();
        // On UP or CANCEL the loop never runs, so both halves report 0 pointers at 0,0.
        boolean allUp = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        int left = 0, right = 0;
        float lx = 0, ly = 0, rx = 0, ry = 0;
        for (int i = 0; i < event.getPointerCount() && !allUp; i++) {
            // the pointer being lifted no longer counts
            if (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) continue;
            if (event.getX(i) < half) {
                left++;
                lx = event.getX(i);
                ly = event.getY(i);
            } else {
                right++;
                rx = event.getX(i);
                ry = event.getY(i);
            }
        }
        // Both callbacks fire on every event, moves included. Each gets the last pointer of its
        // half in pointer index order.
        callBack.onControlDown(left, lx, ly);
        callBack.onControlUp(right, rx, ry);
        return true;
    }

    public interface CallBack {
        void onControlDown(int pointerCount, float pivotX, float pivotY);

        void onControlUp(int pointerCount, float pivotX, float pivotY);
    }
}
