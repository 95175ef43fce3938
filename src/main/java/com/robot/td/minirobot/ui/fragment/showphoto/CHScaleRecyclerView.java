/*
 * RecyclerView that stops taking over touch gestures once a second finger is down, so that a child
 * view gets every event of a multi-finger gesture such as a pinch. Both overrides below update the
 * same multiTouch flag from each event's masked action. dispatchTouchEvent sees every event before
 * onInterceptTouchEvent is asked, so the flag is already current when interception is decided.
 * While the flag is set, interception is refused and the parent's scroll handling never claims the
 * gesture.
 */
package com.robot.td.minirobot.ui.fragment.showphoto;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多指触摸时不拦截事件，交给子视图处理（如双指缩放）
 */
public class CHScaleRecyclerView extends RecyclerView {

    /**
     * Set on a second finger down and cleared only on the final ACTION_UP or a cancel, so it stays
     * true until every finger has lifted or the gesture is cancelled.
     */
    private boolean multiTouch;

    public CHScaleRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CHScaleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHScaleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Done here as well as in dispatchTouchEvent, so the flag still holds if this method is
        // reached by another path.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                multiTouch = false;
                break;
        }

        // Returning false lets the event go on to the child; a single-finger gesture falls through
        // to normal RecyclerView interception, which drives paging.
        if (multiTouch)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event, including those a child has already consumed and which never reach
        // onInterceptTouchEvent; that keeps the flag correct for the next gesture.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                multiTouch = false;
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
