/*
 * Shows one inflated content view at half the given width and slides it sideways by scrolling this
 * group's content with a Scroller. slideLocation picks whether the content is laid out in the left
 * or right half. slideIn, slideOut, showFirstPage and showSecondPage move the scroll offset by
 * exactly one content width, and computeScroll advances the Scroller frame by frame.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.robot.td.minirobot.R;

public class SlideView extends ViewGroup {
    private Context context;

    private Scroller scroller;
    private View contentView;
    private int contentWidth, contentHeight;
    private int slideLocation = 0;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_slide, this);
        contentView = getChildAt(0);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured at exactly half the width; for example, 1080 px gives content 540
        // px wide, which the layout and every scroll step reuse.
        measureChildren(MeasureSpec.makeMeasureSpec(screenWidth >> 1, MeasureSpec.EXACTLY), heightMeasureSpec);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Values other than 0 and 1 leave the content unplaced; only child 0 is ever laid out.
        switch (slideLocation) {
            case 0:
                contentView.layout(0, 0, contentWidth, contentHeight);
                break;
            case 1:
                contentView.layout(contentWidth, 0, contentWidth << 1, contentHeight);
                break;
        }
    }

    public void setSlideLocation(int slideLocation) {
        this.slideLocation = slideLocation;
        requestLayout();
    }

    public void slideIn(int during) {
        // Scrolls from -contentWidth to 0, so the content enters from one content width to the
        // right and settles at its laid-out place.
        scroller.startScroll(-contentWidth, 0, contentWidth, 0, during);
        postInvalidate();
    }

    public void slideOut(int during) {
        // Moves the scroll from 0 to -contentWidth, shifting the content one width right;
        // showSecondPage sets the same offset without animation.
        scroller.startScroll(0, 0, -contentWidth, 0, during);
        postInvalidate();
    }

    public void showFirstPage() {
        scrollTo(0, 0);
    }

    public void showSecondPage() {
        scrollTo(-contentWidth, 0);
    }

    @Override
    public void computeScroll() {
        // Called during drawing; postInvalidate requests the next frame until the Scroller reports
        // it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event means children never receive touches, and this class adds no
        // touch handling of its own.
        return true;
    }
}
