/*
 * Copies the seven views of the menu screen's layout into the matching fields of the activity when
 * bound, and clears those same fields when unbound. bind looks each id up in the given source,
 * goes through findRequiredView for every view and casts the result to the field's declared type.
 * unbind is meant to follow bind and leaves the target holding no view references.
 */
package com.robot.td.minirobot.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHAllMenuActivity$$ViewBinder<T extends com.robot.td.minirobot.ui.activity.CHAllMenuActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup passes a description of its field, so a missing or wrongly typed view is
        // reported against the field it was meant for; the local view is reused for every id.
        view = finder.findRequiredView(source, R.id.categoryView, "field '_categoryView'");
        target._categoryView = finder.castView(view, R.id.categoryView, "field '_categoryView'");
        view = finder.findRequiredView(source, R.id.categoryBG, "field 'mCategoryBg'");
        target.mCategoryBg = finder.castView(view, R.id.categoryBG, "field 'mCategoryBg'");
        view = finder.findRequiredView(source, R.id.modelIconFrameLayout, "field 'mModelIconFrameLayout'");
        target.mModelIconFrameLayout = finder.castView(view, R.id.modelIconFrameLayout, "field 'mModelIconFrameLayout'");
        view = finder.findRequiredView(source, R.id.qrCodeBtn, "field 'mQRCodeBtn'");
        target.mQRCodeBtn = finder.castView(view, R.id.qrCodeBtn, "field 'mQRCodeBtn'");
        view = finder.findRequiredView(source, R.id.courseBtn, "field 'mCourseBtn'");
        target.mCourseBtn = finder.castView(view, R.id.courseBtn, "field 'mCourseBtn'");
        view = finder.findRequiredView(source, R.id.teachBtn, "field 'mTeachBtn'");
        target.mTeachBtn = finder.castView(view, R.id.teachBtn, "field 'mTeachBtn'");
        view = finder.findRequiredView(source, R.id.switchingkitBtn, "field 'mSwitchingkitBtn'");
        target.mSwitchingkitBtn = finder.castView(view, R.id.switchingkitBtn, "field 'mSwitchingkitBtn'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the seven fields that bind set, in the same order, so the activity no
        // longer references its views after teardown.
        target._categoryView = null;
        target.mCategoryBg = null;
        target.mModelIconFrameLayout = null;
        target.mQRCodeBtn = null;
        target.mCourseBtn = null;
        target.mTeachBtn = null;
        target.mSwitchingkitBtn = null;
    }
}
