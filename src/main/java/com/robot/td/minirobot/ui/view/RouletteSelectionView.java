/*
 * Arranges text items along a circular arc and lets the user spin them with a drag, then snaps the
 * item nearest angle 0 into a selected, enlarged state. Each item keeps an angle in degrees.
 * positionItem turns that angle into x and y on a circle whose radius is half the view height, and
 * rotateBy shifts every angle at once within the limits set by clampRotation. Sizes and the circle
 * centre are only known after a posted runnable reads the measured size, so items added earlier
 * wait in itemViews until then. Taps on an item are reported as clicks, drags go to onTouchEvent,
 * and selection runs through selectPosition, scaleUpItem and hideFarItems before the listener
 * callback.
 */
package com.robot.td.minirobot.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 表情轮盘菜单选择控件
 */

public class RouletteSelectionView extends FrameLayout {
    /**
     * Values of the direction attribute: 0 keeps the arc at the right edge and 1 mirrors it to the
     * left edge. positionItem, measureAndLayout and the touch sign rule all branch on them.
     */
    private static int directionRight = 0;
    private static int directionLeft = 1;
    /**
     * 选择事件监听器
     */
    private Listener selectListener;

    /**
     * onItemSelected fires once a selection has finished rotating; when animated, that is after
     * the rotation animation ends. onItemClick fires only while enabled, for a touch that never
     * moved more than 10dp.
     */
    public interface Listener {
        /**
         * 选中某个表情
         *
         * @param item     表情对象
         * @param position 表情位置
         */
        void onItemSelected(RouletteSelectionItemView item, int position);

        /**
         * 点击了某个表情
         *
         * @param item     表情对象
         * @param position 表情位置
         */
        void onItemClick(RouletteSelectionItemView item, int position);
    }

    private float radius;//圆半径
    private float itemWidth, itemHeight;//每个表情的宽高
    /**
     * Item i starts at i times this spacing, and getNearestIndex accepts an item within half of it
     * from 0.
     */
    private float itemAngle = 30;//初始化时表情的间隔角度

    private int viewWidth, viewHeight;

    private Context context;

    /**
     * False until the posted measuring runnable has run; until then addItem only records items and
     * does not attach them as child views.
     */
    private boolean laidOut;

    private RouletteSelectionItemView selectedItem;
    /**
     * Tells resetSelectedItem whether the current selection still carries the 1.2 scale and the
     * selected state, so that state is undone only once.
     */
    private boolean selectedItemScaled;
    private int selectedPosition = 0;

    /**
     * centerPoint is the circle centre used to place items; pivotPoint is the point drag angles
     * are measured around. They match for the right direction and differ only in x for the left
     * one.
     */
    private PointF centerPoint = new PointF();
    private PointF pivotPoint = new PointF();

    ArrayList<RouletteSelectionItemView> itemViews = new ArrayList<>();

    /**
     * Set by a down event while enabled and cleared by an up or by a tap; move and up events are
     * ignored while it is false. lastTouch holds the previous raw position, so each move rotates
     * only by its own step.
     */
    private boolean dragging;
    private int direction = directionRight;
    private PointF lastTouch = new PointF();
    /**
     * Cleared while the selection rotation or scale animation runs and set again when the scale
     * animation ends, so it blocks new drags and item clicks in between.
     */
    private boolean enabled = true;

    public RouletteSelectionView(@NonNull Context context) {
        this(context, null);
    }

    public RouletteSelectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouletteSelectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.RouletteSelectionView);
        if (typedArray != null) {
            // A missing attribute falls back to directionRight.
            direction = typedArray.getInt(R.styleable.RouletteSelectionView_direction, directionRight);
            typedArray.recycle();
        }
        init();
    }

    private void init() {
        measureAndLayout();
    }

    private void measureAndLayout() {
        // Posted so it runs after the view has been measured; in the constructor the measured
        // width and height are still zero.
        post(new Runnable() {
            @Override
            public void run() {
                viewWidth = getMeasuredWidth();
                viewHeight = getMeasuredHeight();

                // Items take three quarters of the view width, and their height keeps a fixed
                // ratio to that width.
                itemWidth = viewWidth * 0.75f;
                itemHeight = itemWidth * 176 / 327;

                radius = viewHeight * 0.5f;

                // Example, right direction, view 400 by 600: itemWidth 300, radius 300, centre x =
                // 400 - (180 + 300) = -80. An item at angle 0 then has its centre at 220, which
                // leaves 180 px to the right edge, room for half of a 1.2-scaled item. Left
                // mirrors this: centre x = 300 + 180 = 480, so the item centre is at 180.
                if(direction == directionLeft) {
                    centerPoint.x = radius + itemWidth * 1.2f / 2;
                    // For the left direction, the pivot x is built from viewWidth, itemWidth,
                    // radius and Global.getRealLongSide(), so it is not the drawing centre.
                    pivotPoint.x = radius - (viewWidth - itemWidth * 1.2f / 2) + Global.getRealLongSide();
                } else {
                    centerPoint.x = (pivotPoint.x = (viewWidth - (itemWidth * 1.2f / 2 + radius)));
                }
                centerPoint.y = pivotPoint.y = viewHeight * 0.5f;

                laidOut = true;
                // Attaches the items queued by addItem before the size was known.
                layoutItems();
            }
        });
    }

    private void layoutItems() {
        for (int i = 0; i < itemViews.size(); i++) {
            addItemView(itemViews.get(i));
        }
    }

    /**
     * Null lists are ignored; each string goes through addItem, which skips empty strings.
     */
    public void addItems(List<String> items) {
        if (items == null) return;

        for (int i = 0; i < items.size(); i++) {
            addItem(items.get(i));
        }
    }

    public void addItem(String text) {
        if (TextUtils.isEmpty(text)) return;

        RouletteSelectionItemView item = new RouletteSelectionItemView(context, text);
        // Angle is the current count times the spacing; for example, the third item, with two
        // already stored, starts at 60 degrees.
        float angle = itemViews.size() * itemAngle;
        item.setAngle(angle);
        itemViews.add(item);

        // Before layout the item lives only in itemViews; layoutItems attaches it later.
        if (laidOut) {
            addItemView(item);
        }
    }

    private void addItemView(RouletteSelectionItemView item) {
        LogUtils.log("添加控件：" + item.getTitle());
        // Items get the computed size, and setPosition then places them with setX and setY rather
        // than through gravity or margins.
        addView(item, (int) itemWidth, (int) itemHeight);
        item.setOnTouchListener(itemTouchListener);
        setPosition(item);
        // Runs after every addition so new items far from the selection start invisible; with the
        // selection at 0, only items 0 and 1 stay shown.
        hideFarItems();
    }

    /**
     * 根据表情角度摆放控件位置
     * @param input 表情
     */
    private void setPosition(RouletteSelectionItemView input) {
        positionItem(input, input.getAngle());
    }

    /**
     * Angle 0 sits level with the centre on the outer side of the circle, and positive angles go
     * downward because screen y grows down. Example, radius 300 and angle 30: cos 0.866 and sin
     * 0.5 put the item centre 259.8 px sideways and 150 px below the centre. Subtracting half the
     * item size turns that centre into the top-left corner that setX and setY expect.
     */
    private void positionItem(RouletteSelectionItemView input, float angle) {
        double radians = Math.toRadians(angle);
        if(direction == directionLeft) {
            input.setX((float) (centerPoint.x - Math.cos(radians) * radius) - itemWidth / 2);
        } else {
            input.setX((float) (centerPoint.x + Math.cos(radians) * radius) - itemWidth / 2);
        }
        input.setY((float) (centerPoint.y + Math.sin(radians) * radius) - itemHeight / 2);
    }

    /**
     * A touch that stays within 10dp of its down point counts as a click. Everything else is
     * handed to onTouchEvent, so a drag that starts on an item also spins the wheel.
     */
    private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
        private float downX, downY;
        boolean moved;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if(action == MotionEvent.ACTION_DOWN) {
                moved = false;
                downX = event.getX();
                downY = event.getY();
            }
            if(action == MotionEvent.ACTION_MOVE) {
                float eventX = event.getX();
                float eventY = event.getY();
                // Once the finger has gone more than 10dp on either axis, the gesture counts as a
                // drag for the rest of the touch.
                if(Math.abs(downX - eventX) > CalculateUtils.dpToPx(10) || Math.abs(downY - eventY) > CalculateUtils.dpToPx(10)) {
                    moved = true;
                }
            }

            if(action == MotionEvent.ACTION_UP && !moved) {
                // The forwarded down started a drag; the click ends it.
                dragging = false;
                if(enabled && selectListener != null) {
                    RouletteSelectionItemView item = (RouletteSelectionItemView) v;
                    selectListener.onItemClick(item, indexOfItem(item));
                }
            } else  if(action != MotionEvent.ACTION_MOVE || moved){
                onTouchEvent(event);
            }
            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down while enabled starts a drag, so a gesture that begins during the selection
        // animations is ignored as a whole.
        if(event.getAction() == MotionEvent.ACTION_DOWN && enabled)
            dragging = true;
        if (dragging) {
            // Raw screen coordinates put events forwarded from item views, whose local coordinates
            // differ, in one frame with the parent's own events.
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouch.x = rawX;
                    lastTouch.y = rawY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    showAllItems();
                    resetSelectedItem();
                    PointF point = new PointF(rawX, rawY);
                    // diffAngle is used as the size of the turn from the previous touch to this
                    // one around pivotPoint, and orientation only for its sign. For the right
                    // direction a negative cross product gives a negative rotation; the left
                    // direction flips that rule because its arc is mirrored.
                    float diffAngle = (float) CalculateUtils.angleBetween(lastTouch, pivotPoint, point);
                    float orientation = CalculateUtils.crossProduct(lastTouch, pivotPoint, point);
                    rotateBy(((direction == directionRight && orientation < 0) || (direction == directionLeft && orientation >= 0)) ? -diffAngle : diffAngle);
                    lastTouch.x = rawX;
                    lastTouch.y = rawY;
                    break;
                case MotionEvent.ACTION_UP:
                    // Snaps to the item within half a spacing of 0. If none is that close,
                    // getNearestIndex returns -1 and selectPosition returns at once, leaving the
                    // wheel where the drag stopped with all items visible.
                    setSelect(getNearestIndex());
                    lastTouch.x = rawX;
                    lastTouch.y = rawY;
                    dragging = false;
                    break;
                default:
                    break;
            }
        }
        // Always consumes, so touches on the empty part of this view do not reach views behind it.
        return true;
    }

    /**
     * 隐藏选中项及其相邻项以外的表情
     */
    private void hideFarItems() {
        // Only hides; items within one index of the selection keep whatever visibility they had,
        // so callers show all items first, as selectPosition does.
        for (int i = 0; i < itemViews.size(); i++) {
            if (i < selectedPosition - 1 || i > selectedPosition + 1) {
                itemViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 使所有表情显示
     */
    private void showAllItems() {
        RouletteSelectionItemView item;
        for (int i = 0; i < itemViews.size(); i++) {
            item = itemViews.get(i);
            item.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 旋转所有表情
     * @param angle 旋转角度
     */
    public void rotateBy(float angle) {
        // Subtracts the clamped angle from every item and repositions it. A positive angle moves
        // items upward and brings later items toward 0.
        angle = clampRotation(angle);
        if (angle != 0) {
            RouletteSelectionItemView item;
            for (int i = 0; i < itemViews.size(); i++) {
                item = itemViews.get(i);
                item.setAngle(item.getAngle() - angle);
                setPosition(item);
            }
        }
    }

    /**
     * 设置旋转的界限，保证要旋转的角度不会超出上下的边界
     * @param input 旋转角度
     * @return 实际旋转角度
     */
    private float clampRotation(float input) {
        // Keeps the first item at or below 0 and the last at or above 0, so some item stays within
        // reach of the selection point. Example, angles 0, 30, 60: a request of +100 is cut to 60,
        // leaving -60, -30, 0, and a negative request while the first angle is 0 becomes 0. With
        // no items it returns 0 and nothing moves.
        float result = 0;
        if (itemViews.size() > 0) {
            if (input > 0) {
                result = Math.min(input, itemViews.get(itemViews.size() - 1).getAngle());
            } else {
                result = Math.max(input, itemViews.get(0).getAngle());
            }
        }
        return result;
    }

    /**
     * 获取最接近的表情下标，没有则返回-1
     */
    private int getNearestIndex() {
        int result = -1;
        float angle;
        // With 30 degree spacing the window is strictly between -15 and 15, and the lowest index
        // inside it wins.
        float threshold = itemAngle * 0.5f;

        for (int i = 0; i < itemViews.size(); i++) {
            angle = itemViews.get(i).getAngle();
            if (angle < threshold && angle > -threshold) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * 取消上一个选中项的放大状态
     */
    private void resetSelectedItem() {
        // The flag makes this do nothing when the selection was never scaled or was already reset,
        // for example on every move after the first.
        if (selectedItemScaled && selectedItem != null) {
            selectedItemScaled = false;
            selectedItem.setScaleX(1f);
            selectedItem.setScaleY(1f);
            selectedItem.setImageSelected(false);
        }
    }

    /**
     * 放大当前选中项
     */
    public void scaleUpItem(RouletteSelectionItemView item) {
        if(item != null) {
            item.setImageSelected(true);
            // Always animates from 1 to 1.2 with a bounce over 300 ms, whatever the current scale.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(item, "scaleX", 1.f, 1.2f);
            scaleX.setInterpolator(new BounceInterpolator());
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(item, "scaleY", 1.f, 1.2f);
            scaleY.setInterpolator(new BounceInterpolator());
            AnimatorSet scaleSet = new AnimatorSet();
            scaleSet.play(scaleX).with(scaleY);
            scaleSet.setDuration(300).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    enabled = true;
                }
            });
            selectedItemScaled = true;
            // Input stays blocked until onAnimationEnd sets enabled again; a null item skips all
            // of this and leaves enabled as it was.
            enabled = false;
            scaleSet.start();
        }
    }

    /**
     * 选中某个表情，无动画效果
     *
     * @param position 表情位置
     */
    public void setSelect(int position) {
        // Used by the drag's up event; jumps straight to the item without animation.
        selectPosition(position, false);
    }

    /**
     * 选中某个表情
     *
     * @param position 表情位置
     * @param animated 是否开启动画
     */
    public void selectPosition(int position, boolean animated) {
        // Negative positions and an empty wheel are ignored; a position at or past the item count
        // makes ArrayList.get throw.
        if (position < 0 || itemViews.size() <= 0) return;

        showAllItems();
        resetSelectedItem();
        selectedPosition = position;
        selectedItem = itemViews.get(selectedPosition);

        if (animated) {
            // Animates the total rotation from 0 to the item's angle and applies only the change
            // since the previous frame, so the item ends at 0 unless clampRotation cuts a step.
            // Example, angle 60: frames at 20, 45 and 60 rotate by 20, 25 and 15.
            ValueAnimator animator = ValueAnimator.ofFloat(0, selectedItem.getAngle());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Starts at 0, matching the animator's first value.
                float lastValue;
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    float delta = value - lastValue;
                    lastValue = value;
                    rotateBy(delta);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Scaling, hiding far items and the callback wait until the rotation has
                    // finished.
                    scaleUpItem(selectedItem);
                    hideFarItems();
                    if(selectListener != null) {
                        selectListener.onItemSelected(selectedItem, selectedPosition);
                    }
                }
            });
            animator.setDuration(200);
            // Blocks drags and clicks during the 200 ms rotation; scaleUpItem keeps them blocked
            // until its own animation ends.
            enabled = false;
            animator.start();
        } else {
            // Rotates the item to 0 in one step.
            rotateBy(selectedItem.getAngle());
            scaleUpItem(selectedItem);
            hideFarItems();
            if(selectListener != null) {
                selectListener.onItemSelected(selectedItem, position);
            }
        }
    }

    /**
     * 获取最终选中的表情下标
     * @return 返回选中的下标
     */
    public int getSelectPositon() {
        // Holds the last position passed to selectPosition, even while its rotation is still
        // animating.
        return selectedPosition;
    }

    /**
     * 获取当前选中的表情
     * @return 返回选中的表情
     */
    public RouletteSelectionItemView getSelectItemView() {
        return selectedItem;
    }

    /**
     * 设置表情选中监听器
     * @param listener 表情选中监听器
     */
    public void setOnSelectListener(Listener listener) {
        this.selectListener = listener;
    }

    /**
     * Compares by reference and returns -1 for a view not in itemViews.
     */
    private int indexOfItem(RouletteSelectionItemView input) {
        int index = -1;
        for (int i = 0; i < itemViews.size(); i++) {
            if (itemViews.get(i) == input) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * As an inner class, each item holds a reference to its RouletteSelectionView; it carries a
     * title view and the angle the outer view reads and writes.
     */
    public class RouletteSelectionItemView extends FrameLayout {
        private TextView titleView;
        private Context context;
        /**
         * Angle in degrees on the wheel; 0 is the selection point.
         */
        private float angle;

        public RouletteSelectionItemView(@NonNull Context context, String title) {
            super(context);
            this.context = context;
            initView(title);
        }

        private void initView(String title) {
            LayoutInflater.from(context).inflate(R.layout.view_roulette_item, this, true);
            titleView = findViewById(R.id.tv_roulette_item);
            // A null title keeps the layout's text; addItem itself never passes null or empty
            // text.
            if(title != null) titleView.setText(title);

            titleView.setBackgroundResource(R.drawable.ch_roulette_selection_itemview_bg_edu);

        }

        /**
         * 设置该表情的选中状态
         * @param isSelected 是否选中
         */
        public void setImageSelected(boolean isSelected) {
            // Only the title view's selected state changes, not this container's.
            titleView.setSelected(isSelected);
        }

        /**
         * 获取当前的角度
         * @return 当前表情的角度
         */
        public float getAngle() {
            return angle;
        }

        /**
         * 设置当前角度
         * @param angle 当前表情的角度
         */
        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void setText(String text) {
            titleView.setText(text);
        }

        public String getTitle() {
            return titleView.getText().toString();
        }

    }
}
