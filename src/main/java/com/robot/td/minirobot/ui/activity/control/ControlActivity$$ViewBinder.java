/*
 * Connects ControlActivity's fields to the views of its layout and sends clicks to two handlers:
 * lock, camera, both gear labels and iv_edit go to btClick, and the six iv_bt buttons go to
 * onBtTouch. Each handler has one listener instance shared by all its views, so the handler has to
 * tell them apart by the View it receives. unbind sets back to null every field that bind
 * assigned, but leaves the listeners on the views.
 */
package com.robot.td.minirobot.ui.activity.control;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.robot.td.minirobot.R;

public class ControlActivity$$ViewBinder<T extends ControlActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One listener serves every btClick view, and target is final so the anonymous class can
        // capture it. The debouncing base drops a click that comes too soon after another.
        View.OnClickListener btClick = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btClick(v);
            }
        };
        // All six iv_bt buttons report through this single listener, which passes on the tapped
        // view.
        View.OnClickListener onBtTouch = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtTouch(v);
            }
        };
        // The two stick views are only stored in fields; they get no click listener here.
        view = finder.findRequiredView(source, R.id.hv_control_left, "field 'mHvControlLeft'");
        target.mHvControlLeft = finder.castView(view, R.id.hv_control_left, "field 'mHvControlLeft'");
        view = finder.findRequiredView(source, R.id.hv_control_right, "field 'mHvControlRight'");
        target.mHvControlRight = finder.castView(view, R.id.hv_control_right, "field 'mHvControlRight'");
        // A view that is both a field and a click target is looked up once, cast into its field
        // and then given its listener. The description names both members, so a missing id reports
        // which one needed it.
        view = finder.findRequiredView(source, R.id.iv_lock, "field 'mIvLock' and method 'btClick'");
        target.mIvLock = finder.castView(view, R.id.iv_lock, "field 'mIvLock'");
        view.setOnClickListener(btClick);
        view = finder.findRequiredView(source, R.id.iv_camera, "field 'mCamera' and method 'btClick'");
        target.mCamera = finder.castView(view, R.id.iv_camera, "field 'mCamera'");
        view.setOnClickListener(btClick);
        view = finder.findRequiredView(source, R.id.iv_bt1, "field 'mIvBt1' and method 'onBtTouch'");
        target.mIvBt1 = finder.castView(view, R.id.iv_bt1, "field 'mIvBt1'");
        view.setOnClickListener(onBtTouch);
        view = finder.findRequiredView(source, R.id.iv_bt2, "field 'mIvBt2' and method 'onBtTouch'");
        target.mIvBt2 = finder.castView(view, R.id.iv_bt2, "field 'mIvBt2'");
        view.setOnClickListener(onBtTouch);
        view = finder.findRequiredView(source, R.id.iv_bt3, "field 'mIvBt3' and method 'onBtTouch'");
        target.mIvBt3 = finder.castView(view, R.id.iv_bt3, "field 'mIvBt3'");
        view.setOnClickListener(onBtTouch);
        view = finder.findRequiredView(source, R.id.iv_bt4, "field 'mIvBt4' and method 'onBtTouch'");
        target.mIvBt4 = finder.castView(view, R.id.iv_bt4, "field 'mIvBt4'");
        view.setOnClickListener(onBtTouch);
        view = finder.findRequiredView(source, R.id.iv_bt5, "field 'mIvBt5' and method 'onBtTouch'");
        target.mIvBt5 = finder.castView(view, R.id.iv_bt5, "field 'mIvBt5'");
        view.setOnClickListener(onBtTouch);
        view = finder.findRequiredView(source, R.id.iv_bt6, "field 'mIvBt6' and method 'onBtTouch'");
        target.mIvBt6 = finder.castView(view, R.id.iv_bt6, "field 'mIvBt6'");
        view.setOnClickListener(onBtTouch);
        // rl_mask is stored as a plain View with no cast, so any view type is accepted there.
        view = finder.findRequiredView(source, R.id.rl_mask, "field 'mBtnMask'");
        target.mBtnMask = view;
        view = finder.findRequiredView(source, R.id.tv_gear_left, "field 'mTvGearLeft' and method 'btClick'");
        target.mTvGearLeft = finder.castView(view, R.id.tv_gear_left, "field 'mTvGearLeft'");
        view.setOnClickListener(btClick);
        view = finder.findRequiredView(source, R.id.tv_gear_right, "field 'mTvGearRight' and method 'btClick'");
        target.mTvGearRight = finder.castView(view, R.id.tv_gear_right, "field 'mTvGearRight'");
        view.setOnClickListener(btClick);
        // tv_reciver and tv_send are stored without listeners, only for the activity to use.
        view = finder.findRequiredView(source, R.id.tv_reciver, "field 'mTvReciver'");
        target.mTvReciver = finder.castView(view, R.id.tv_reciver, "field 'mTvReciver'");
        view = finder.findRequiredView(source, R.id.tv_send, "field 'mTvSend'");
        target.mTvSend = finder.castView(view, R.id.tv_send, "field 'mTvSend'");
        view = finder.findRequiredView(source, R.id.ly_shortcut, "field 'mLyShortcut'");
        target.mLyShortcut = finder.castView(view, R.id.ly_shortcut, "field 'mLyShortcut'");
        view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.rootView = finder.castView(view, R.id.rootView, "field 'rootView'");
        // iv_edit gets a click handler but no field, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.iv_edit, "method 'btClick'");
        view.setOnClickListener(btClick);
    }

    @Override
    public void unbind(T target) {
        // Every field that bind assigned is cleared, so the activity stops holding these views
        // after unbinding.
        target.mHvControlLeft = null;
        target.mHvControlRight = null;
        target.mIvLock = null;
        target.mCamera = null;
        target.mIvBt1 = null;
        target.mIvBt2 = null;
        target.mIvBt3 = null;
        target.mIvBt4 = null;
        target.mIvBt5 = null;
        target.mIvBt6 = null;
        target.mBtnMask = null;
        target.mTvGearLeft = null;
        target.mTvGearRight = null;
        target.mTvReciver = null;
        target.mTvSend = null;
        target.mLyShortcut = null;
        target.rootView = null;
    }
}
