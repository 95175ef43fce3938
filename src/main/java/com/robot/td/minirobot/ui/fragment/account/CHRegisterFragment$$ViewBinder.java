/*
 * Binds the register fragment's login button, register button, password, confirm-password and
 * nickname fields from the inflated view onto its fields, after the parent binder has bound the
 * inherited phone-format views. Unbind nulls the same five. Every lookup is required, so a layout
 * missing one of these ids fails at bind time with the quoted field name in the message.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.view.View;

import com.robot.td.minirobot.R;

public class CHRegisterFragment$$ViewBinder<T extends com.robot.td.minirobot.ui.fragment.account.CHRegisterFragment> extends com.robot.td.minirobot.ui.fragment.account.CHPhoneFormatFragment$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.loginBtn, "field '_loginBtn'");
    target._loginBtn = finder.castView(view, R.id.loginBtn, "field '_loginBtn'");
    view = finder.findRequiredView(source, R.id.regBtn, "field '_regBtn'");
    target._regBtn = finder.castView(view, R.id.regBtn, "field '_regBtn'");
    view = finder.findRequiredView(source, R.id.passwordEditText, "field '_passwordEditText'");
    target._passwordEditText = finder.castView(view, R.id.passwordEditText, "field '_passwordEditText'");
    view = finder.findRequiredView(source, R.id.confirmEditText, "field '_confirmEditText'");
    target._confirmEditText = finder.castView(view, R.id.confirmEditText, "field '_confirmEditText'");
    view = finder.findRequiredView(source, R.id.nickNameEditText, "field '_nickNameEditText'");
    target._nickNameEditText = finder.castView(view, R.id.nickNameEditText, "field '_nickNameEditText'");
  }

  @Override public void unbind(T target) {
    // The parent clears its own fields first; this level then drops its five view references.
    super.unbind(target);

    target._loginBtn = null;
    target._regBtn = null;
    target._passwordEditText = null;
    target._confirmEditText = null;
    target._nickNameEditText = null;
  }
}
