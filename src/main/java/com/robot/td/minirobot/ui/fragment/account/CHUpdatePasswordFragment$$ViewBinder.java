/*
 * Connects the fragment's three view fields to the views with matching ids in the given source.
 * findRequiredView fails with the quoted field name when the layout lacks an id, and castView
 * checks the type. unbind nulls the same three fields, so the fragment stops holding its views.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHUpdatePasswordFragment$$ViewBinder<T extends CHUpdatePasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.passwordEditText, "field '_passwordEditText'");
    target._passwordEditText = finder.castView(view, R.id.passwordEditText, "field '_passwordEditText'");
    view = finder.findRequiredView(source, R.id.confirmEditText, "field '_confirmEditText'");
    target._confirmEditText = finder.castView(view, R.id.confirmEditText, "field '_confirmEditText'");
    view = finder.findRequiredView(source, R.id.confirmBtn, "field '_confirmBtn'");
    target._confirmBtn = finder.castView(view, R.id.confirmBtn, "field '_confirmBtn'");
  }

  @Override public void unbind(T target) {
    target._passwordEditText = null;
    target._confirmEditText = null;
    target._confirmBtn = null;
  }
}
