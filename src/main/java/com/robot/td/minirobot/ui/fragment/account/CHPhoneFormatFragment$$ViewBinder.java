/*
 * Connects the two @Bind fields of CHPhoneFormatFragment to their views. bind looks up each id in
 * the source and casts it into the target field, and a missing view is an error. unbind clears
 * both fields again.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHPhoneFormatFragment$$ViewBinder<T extends CHPhoneFormatFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.accountEditText, "field '_accountEditText'");
    target._accountEditText = finder.castView(view, R.id.accountEditText, "field '_accountEditText'");
    view = finder.findRequiredView(source, R.id.zoneBtn, "field 'mZoneBtn'");
    target.mZoneBtn = finder.castView(view, R.id.zoneBtn, "field 'mZoneBtn'");
  }

  @Override public void unbind(T target) {
    target._accountEditText = null;
    target.mZoneBtn = null;
  }
}
