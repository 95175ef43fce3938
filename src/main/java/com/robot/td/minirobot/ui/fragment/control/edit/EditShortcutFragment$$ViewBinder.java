/*
 * Assigns sixteen view fields of the shortcut-editing fragment from the views with matching ids in
 * the given source, and clears them again on unbind. Every lookup goes through findRequiredView
 * and castView with the field's name quoted, so a missing id or a wrong view type fails at bind
 * time and names the field. This happens before the fragment code touches any of them.
 */
package com.robot.td.minirobot.ui.fragment.control.edit;

import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class EditShortcutFragment$$ViewBinder<T extends EditShortcutFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The one view variable is reused for each lookup; castView gets the same id and description, so
   * a type mismatch also reports the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The three interface groups follow one pattern: the lv view first, then its two et views. The
    // ids run lv_interfaceN, et_interfaceN_1 and et_interfaceN_2 for N from 1 to 3.
    view = finder.findRequiredView(source, R.id.lv_interface1, "field 'mLvInterface1'");
    target.mLvInterface1 = finder.castView(view, R.id.lv_interface1, "field 'mLvInterface1'");
    view = finder.findRequiredView(source, R.id.et_interface1_1, "field 'mEtInterface11'");
    target.mEtInterface11 = finder.castView(view, R.id.et_interface1_1, "field 'mEtInterface11'");
    view = finder.findRequiredView(source, R.id.et_interface1_2, "field 'mEtInterface12'");
    target.mEtInterface12 = finder.castView(view, R.id.et_interface1_2, "field 'mEtInterface12'");
    view = finder.findRequiredView(source, R.id.lv_interface2, "field 'mLvInterface2'");
    target.mLvInterface2 = finder.castView(view, R.id.lv_interface2, "field 'mLvInterface2'");
    view = finder.findRequiredView(source, R.id.et_interface2_1, "field 'mEtInterface21'");
    target.mEtInterface21 = finder.castView(view, R.id.et_interface2_1, "field 'mEtInterface21'");
    view = finder.findRequiredView(source, R.id.et_interface2_2, "field 'mEtInterface22'");
    target.mEtInterface22 = finder.castView(view, R.id.et_interface2_2, "field 'mEtInterface22'");
    view = finder.findRequiredView(source, R.id.lv_interface3, "field 'mLvInterface3'");
    target.mLvInterface3 = finder.castView(view, R.id.lv_interface3, "field 'mLvInterface3'");
    view = finder.findRequiredView(source, R.id.et_interface3_1, "field 'mEtInterface31'");
    target.mEtInterface31 = finder.castView(view, R.id.et_interface3_1, "field 'mEtInterface31'");
    view = finder.findRequiredView(source, R.id.et_interface3_2, "field 'mEtInterface32'");
    target.mEtInterface32 = finder.castView(view, R.id.et_interface3_2, "field 'mEtInterface32'");
    // Six iv_bt views follow, numbered 1 to 6, each bound to the mIvBt field with the same number.
    view = finder.findRequiredView(source, R.id.iv_bt1, "field 'mIvBt1'");
    target.mIvBt1 = finder.castView(view, R.id.iv_bt1, "field 'mIvBt1'");
    view = finder.findRequiredView(source, R.id.iv_bt2, "field 'mIvBt2'");
    target.mIvBt2 = finder.castView(view, R.id.iv_bt2, "field 'mIvBt2'");
    view = finder.findRequiredView(source, R.id.iv_bt3, "field 'mIvBt3'");
    target.mIvBt3 = finder.castView(view, R.id.iv_bt3, "field 'mIvBt3'");
    view = finder.findRequiredView(source, R.id.iv_bt4, "field 'mIvBt4'");
    target.mIvBt4 = finder.castView(view, R.id.iv_bt4, "field 'mIvBt4'");
    view = finder.findRequiredView(source, R.id.iv_bt5, "field 'mIvBt5'");
    target.mIvBt5 = finder.castView(view, R.id.iv_bt5, "field 'mIvBt5'");
    view = finder.findRequiredView(source, R.id.iv_bt6, "field 'mIvBt6'");
    target.mIvBt6 = finder.castView(view, R.id.iv_bt6, "field 'mIvBt6'");
    // The field is called mConfirmBtn but is tied to R.id.tv_confirm. The name and the id differ,
    // so renaming one side does not change the other.
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'mConfirmBtn'");
    target.mConfirmBtn = finder.castView(view, R.id.tv_confirm, "field 'mConfirmBtn'");
  }

  /**
   * Clears every field bound above, in the same order. A field added to bind needs a matching line
   * here, or the fragment keeps that view after unbinding.
   */
  @Override public void unbind(T target) {
    target.mLvInterface1 = null;
    target.mEtInterface11 = null;
    target.mEtInterface12 = null;
    target.mLvInterface2 = null;
    target.mEtInterface21 = null;
    target.mEtInterface22 = null;
    target.mLvInterface3 = null;
    target.mEtInterface31 = null;
    target.mEtInterface32 = null;
    target.mIvBt1 = null;
    target.mIvBt2 = null;
    target.mIvBt3 = null;
    target.mIvBt4 = null;
    target.mIvBt5 = null;
    target.mIvBt6 = null;
    target.mConfirmBtn = null;
  }
}
