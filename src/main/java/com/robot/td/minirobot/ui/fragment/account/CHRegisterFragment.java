/*
 * Collects phone number, password, confirmation and nickname for a new account and registers it
 * only after the number has passed SMS verification. The phone field's focusability serves as the
 * stage marker: while editable, the register button opens the verify screen for a result. When
 * that screen returns code 100 the field is locked and the button is clicked again, which now
 * posts the registration. A failed registration unlocks the field so the next attempt verifies
 * again.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.account.CHPhoneVerifyActivity;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册账户Fragment
 */
public class CHRegisterFragment extends CHPhoneFormatFragment {

    @Bind(R.id.loginBtn)
    TextView _loginBtn;
    @Bind(R.id.regBtn)
    TextView _regBtn;
    @Bind(R.id.passwordEditText)
    EditText _passwordEditText;
    @Bind(R.id.confirmEditText)
    EditText _confirmEditText;
    @Bind(R.id.nickNameEditText)
    EditText _nickNameEditText;

    public CHRegisterFragment(){
        layoutRes = R.layout.ch_fragment_register;
    }

    @Override
    protected void initView() {
        super.initView();

        _passwordEditText.setBackgroundResource(R.drawable.border_edu);
        _confirmEditText.setBackgroundResource(R.drawable.border_edu);
        _nickNameEditText.setBackgroundResource(R.drawable.border_edu);

        _loginBtn.setTextColor(ResUtils.getColor(R.color.EducationBotColor));
        _regBtn.setBackgroundResource(R.drawable.ch_btn_edu_bg);

        // Starts disabled because nothing has been typed; onPhoneChanged re-enables it as input
        // changes.
        _regBtn.setEnabled(false);
        _regBtn.setAlpha(0.5f);
    }

    @Override
    protected void onPhoneChanged() {
        // Registration needs a number accepted by isInputValid, both password fields at least six
        // characters and a non-empty nickname; passwords of 5 and 6 characters keep it disabled.
        // Whether the two passwords match is checked only on click.
        if(isInputValid() && _passwordEditText.length() >= 6 && _confirmEditText.length() >= 6 && _nickNameEditText.length() > 0){
            _regBtn.setEnabled(true);
            _regBtn.setAlpha(1f);
        }else {
            _regBtn.setEnabled(false);
            _regBtn.setAlpha(0.5f);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        _passwordEditText.addTextChangedListener(inputWatcher);
        _confirmEditText.addTextChangedListener(inputWatcher);
        _nickNameEditText.addTextChangedListener(inputWatcher);

        _regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mismatch shows a dialog and sends nothing, even though the button was enabled.
                if (!_passwordEditText.getText().toString().equals(_confirmEditText.getText().toString())) {
                    DialogUtils.showMessageDialog(activity, ResUtils.getString(R.string.PasswordInconsistent));
                    return;
                }

                // An editable field means the number is not yet verified: the verify screen gets
                // the number, IsVerify and the zone index, and onActivityResult picks up its
                // answer.
                if (_accountEditText.isFocusable()) {
                    Intent intent = new Intent(activity, CHPhoneVerifyActivity.class);
                    intent.putExtra("PhoneNum", _accountEditText.getText().toString());
                    intent.putExtra("IsVerify", true);
                    intent.putExtra("ZoneCode", selectedZone);
                    startActivityForResult(intent, 100);
                } else {
                    HashMap<String, String> requestParams = new HashMap<String, String>();
                    requestParams.put("accesstoken", CHOkHttpHelper.accessToken);

                    // The phone number is sent both as login name and as mobile number.
                    requestParams.put("LoginName", _accountEditText.getText().toString());
                    requestParams.put("MobilePhoneNo", _accountEditText.getText().toString());
                    requestParams.put("LoginPassword", _passwordEditText.getText().toString());
                    requestParams.put("AccountName", _nickNameEditText.getText().toString());

                    CHOkHttpHelper.getInstance().post(CHOkHttpHelper.registerUrl, requestParams, new CHBaseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                if (responseObject.getBoolean("success")) {
                                    activity.finish();
                                    Utils.showToast(R.string.RegisterSucceed);
                                } else {
                                    showMessage(responseObject.getString("msg"));

                                    // Unlocking the field returns the flow to the verify stage for
                                    // the next click.
                                    _accountEditText.setCursorVisible(true);
                                    _accountEditText.setFocusable(true);
                                    _accountEditText.setFocusableInTouchMode(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showMessage(null);
                            }
                        }

                        @Override
                        public void onFailure(IOException e) {
                            showMessage(null);
                        }
                    });
                }
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Shared by the password, confirm and nickname fields, so an edit to any of them recomputes
     * the register button.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            onPhoneChanged();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 100, which the verify fragment sets on success, is acted on; the
        // request code is not compared. Locking the field first makes performClick take the
        // registration branch instead of opening verification again.
        if(resultCode == 100){
            _accountEditText.setCursorVisible(false);
            _accountEditText.setFocusable(false);
            _accountEditText.setFocusableInTouchMode(false);

            _regBtn.performClick();
        }
    }
}
