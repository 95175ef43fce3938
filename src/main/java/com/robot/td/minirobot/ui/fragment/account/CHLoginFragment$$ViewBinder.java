/*
 * Binds the login fragment's views. The superclass binding runs first, then five views are looked
 * up by id and cast into the target's fields: the WeChat and QQ image buttons, the login and
 * register text buttons and the password field. findRequiredView reports the quoted field name
 * when an id is missing from the layout. unbind clears the same five fields after the superclass
 * clears its own.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;

public class CHLoginFragment$$ViewBinder<T extends CHLoginFragment> extends CHPhoneFormatFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.wechatBtn, "field 'wechatBtn'");
    target.wechatBtn = finder.castView(view, R.id.wechatBtn, "field 'wechatBtn'");
    view = finder.findRequiredView(source, R.id.qqBtn, "field 'qqBtn'");
    target.qqBtn = finder.castView(view, R.id.qqBtn, "field 'qqBtn'");
    view = finder.findRequiredView(source, R.id.loginBtn, "field 'loginBtn'");
    target.loginBtn = finder.castView(view, R.id.loginBtn, "field 'loginBtn'");
    view = finder.findRequiredView(source, R.id.regBtn, "field 'regBtn'");
    target.regBtn = finder.castView(view, R.id.regBtn, "field 'regBtn'");
    view = finder.findRequiredView(source, R.id.passwordEditText, "field '_passwordEditText'");
    target._passwordEditText = finder.castView(view, R.id.passwordEditText, "field '_passwordEditText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.wechatBtn = null;
    target.qqBtn = null;
    target.loginBtn = null;
    target.regBtn = null;
    target._passwordEditText = null;
  }
}
