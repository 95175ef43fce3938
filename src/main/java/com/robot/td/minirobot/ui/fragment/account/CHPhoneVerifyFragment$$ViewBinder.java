/*
 * Binds the verify fragment's code field, get-code button and confirm button from the inflated
 * view onto its fields, then clears them on unbind. Each lookup is required, so a layout missing
 * one of these ids fails at bind time with the quoted field name.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.view.View;

import com.robot.td.minirobot.R;

public class CHPhoneVerifyFragment$$ViewBinder<T extends com.robot.td.minirobot.ui.fragment.account.CHPhoneVerifyFragment> extends com.robot.td.minirobot.ui.fragment.account.CHPhoneFormatFragment$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so the inherited phone-format views are set before this level
    // adds its three.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.verifyCodeEditText, "field '_verifyCodeEditText'");
    target._verifyCodeEditText = finder.castView(view, R.id.verifyCodeEditText, "field '_verifyCodeEditText'");
    view = finder.findRequiredView(source, R.id.getVerifyBtn, "field '_getVerifyBtn'");
    target._getVerifyBtn = finder.castView(view, R.id.getVerifyBtn, "field '_getVerifyBtn'");
    view = finder.findRequiredView(source, R.id.confirmBtn, "field '_confirmBtn'");
    target._confirmBtn = finder.castView(view, R.id.confirmBtn, "field '_confirmBtn'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target._verifyCodeEditText = null;
    target._getVerifyBtn = null;
    target._confirmBtn = null;
  }
}
