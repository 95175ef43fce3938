/*
 * ButterKnife binder for CHShowPhotoFragment. bind looks up five required views by id in the given
 * source and casts each to its field's type. unbind sets the same five fields back to null. The
 * fragment needs bind to have run before any of these fields is read.
 */
package com.robot.td.minirobot.ui.fragment.showphoto;

import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHShowPhotoFragment$$ViewBinder<T extends CHShowPhotoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string is what ButterKnife reports when a required view is missing or has the
   * wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_construst, "field 'mVpConstrust'");
    target.mVpConstrust = finder.castView(view, R.id.vp_construst, "field 'mVpConstrust'");
    view = finder.findRequiredView(source, R.id.tv_indicator, "field 'mTvIndicator'");
    target.mTvIndicator = finder.castView(view, R.id.tv_indicator, "field 'mTvIndicator'");
    view = finder.findRequiredView(source, R.id.sb_indicator, "field 'mSbIndicator'");
    target.mSbIndicator = finder.castView(view, R.id.sb_indicator, "field 'mSbIndicator'");
    view = finder.findRequiredView(source, R.id.preBtn, "field 'mPreBtn'");
    target.mPreBtn = finder.castView(view, R.id.preBtn, "field 'mPreBtn'");
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'mNextBtn'");
    target.mNextBtn = finder.castView(view, R.id.nextBtn, "field 'mNextBtn'");
  }

  /**
   * Clears exactly the fields bind sets, so the fragment keeps no reference to views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mVpConstrust = null;
    target.mTvIndicator = null;
    target.mSbIndicator = null;
    target.mPreBtn = null;
    target.mNextBtn = null;
  }
}
