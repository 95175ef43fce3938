/*
 * Connects WebBlockActivity's bound fields and click handlers to the views of its inflated layout.
 * bind looks up each view by resource id, casts it to the field's declared type and stores it on
 * the target. Four of the views also get a listener that forwards to the target's single
 * onViewClick handler, which tells them apart by id. unbind later clears the same fields so the
 * activity no longer holds its views.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.robot.td.minirobot.R;

public class WebBlockActivity$$ViewBinder<T extends WebBlockActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. findRequiredView fails at once when an id is
        // absent from the layout, so a layout edit that drops any of these ids breaks binding
        // instead of leaving a null field.
        View view;
        view = finder.findRequiredView(source, R.id.tbsWebView, "field 'tbsWebView'");
        target.tbsWebView = finder.castView(view, R.id.tbsWebView, "field 'tbsWebView'");
        view = finder.findRequiredView(source, R.id.iv_show_hint, "field 'mIvShowHint' and method 'onViewClick'");
        target.mIvShowHint = finder.castView(view, R.id.iv_show_hint, "field 'mIvShowHint'");
        // The debouncing listener collapses rapid repeated taps into one call, and every bound
        // click goes to onViewClick, which branches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.hint_layout, "field 'mHintLayout'");
        target.mHintLayout = finder.castView(view, R.id.hint_layout, "field 'mHintLayout'");
        view = finder.findRequiredView(source, R.id.tv_hint_des, "field 'mTvHintDes'");
        target.mTvHintDes = finder.castView(view, R.id.tv_hint_des, "field 'mTvHintDes'");
        view = finder.findRequiredView(source, R.id.iv_hint_cancle, "field 'mIvHintCancle' and method 'onViewClick'");
        // No cast is needed here because the field is declared as a plain View.
        target.mIvHintCancle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.uploadTip, "field 'uploadTipView'");
        target.uploadTipView = finder.castView(view, R.id.uploadTip, "field 'uploadTipView'");
        view = finder.findRequiredView(source, R.id.uploadTipText, "field 'uploadTipText'");
        target.uploadTipText = finder.castView(view, R.id.uploadTipText, "field 'uploadTipText'");
        view = finder.findRequiredView(source, R.id.showText, "field 'showText' and method 'onViewClick'");
        target.showText = finder.castView(view, R.id.showText, "field 'showText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.showSensorText, "field 'showSensorText'");
        target.showSensorText = finder.castView(view, R.id.showSensorText, "field 'showSensorText'");
        view = finder.findRequiredView(source, R.id.mask_layout, "field 'mMaskLayout'");
        target.mMaskLayout = finder.castView(view, R.id.mask_layout, "field 'mMaskLayout'");
        view = finder.findRequiredView(source, R.id.np_web, "field 'mNumberPicker'");
        target.mNumberPicker = finder.castView(view, R.id.np_web, "field 'mNumberPicker'");
        view = finder.findRequiredView(source, R.id.number_picker_layout, "field 'mNumberPickerLayout'");
        target.mNumberPickerLayout = finder.castView(view, R.id.number_picker_layout, "field 'mNumberPickerLayout'");
        view = finder.findRequiredView(source, R.id.tv_reciver, "field 'mTvReciver'");
        target.mTvReciver = finder.castView(view, R.id.tv_reciver, "field 'mTvReciver'");
        // This confirm button is bound only for its click and has no field, so unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.bv_np_confirm, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears the thirteen fields that bind set; the click listeners attached in bind are left
        // on the views.
        target.tbsWebView = null;
        target.mIvShowHint = null;
        target.mHintLayout = null;
        target.mTvHintDes = null;
        target.mIvHintCancle = null;
        target.uploadTipView = null;
        target.uploadTipText = null;
        target.showText = null;
        target.showSensorText = null;
        target.mMaskLayout = null;
        target.mNumberPicker = null;
        target.mNumberPickerLayout = null;
        target.mTvReciver = null;
    }
}
