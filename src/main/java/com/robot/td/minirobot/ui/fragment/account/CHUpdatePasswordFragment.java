/*
 * Lets a signed-in user set a new password: two fields of at least six characters must match, and
 * the new one is posted with the stored user id. On success it sends a local broadcast, clears the
 * stored user id and replaces itself with the login screen. It inflates its own layout and binds
 * views in initView, so initListener, which uses those views, depends on initView having run
 * first. The views are unbound in onDestroy.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.ui.activity.account.CHLoginActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Change password Fragment
 */
public class CHUpdatePasswordFragment extends BaseFragment {
    /**
     * Action of the local broadcast sent after a successful update; components that want to react
     * register for it with LocalBroadcastManager.
     */
    public static String PASSWORD_UPDATE_ACTION = "Password_Update_Succeed";

    @Bind(R.id.passwordEditText)
    EditText _passwordEditText;
    @Bind(R.id.confirmEditText)
    EditText _confirmEditText;
    @Bind(R.id.confirmBtn)
    TextView _confirmBtn;

    @Override
    protected void initView() {
        super.initView();

        // rootView is assigned before binding because ButterKnife looks up the @Bind ids inside
        // it.
        rootView = Utils.inflate(R.layout.ch_fragment_password_update);
        ButterKnife.bind(this, rootView);

        _passwordEditText.setBackgroundResource(R.drawable.border_edu);
        _confirmEditText.setBackgroundResource(R.drawable.border_edu);
        _confirmBtn.setBackgroundResource(R.drawable.ch_btn_edu_bg);

        // Disabled at start since both fields are empty; updateConfirmState takes over as the text
        // changes.
        _confirmBtn.setEnabled(false);
        _confirmBtn.setAlpha(0.5f);
    }

    private void updateConfirmState(){
        // Only length gates the button, e.g. 6 and 7 characters enable it; whether the two match
        // is checked on click.
        if(_passwordEditText.length() >= 6 && _confirmEditText.length() >= 6){
            _confirmBtn.setEnabled(true);
            _confirmBtn.setAlpha(1f);
        }else {
            _confirmBtn.setEnabled(false);
            _confirmBtn.setAlpha(0.5f);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        _confirmEditText.addTextChangedListener(inputWatcher);
        _passwordEditText.addTextChangedListener(inputWatcher);

        _confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mismatched passwords stop here with a message and no request.
                if(!_passwordEditText.getText().toString().equals(_confirmEditText.getText().toString())){
                    showMessage(ResUtils.getString(R.string.PasswordInconsistent));
                    return;
                }

                HashMap<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("accesstoken", CHOkHttpHelper.accessToken);
                requestParams.put("AccountId", Global.getUserId());
                requestParams.put("LoginPassword", _passwordEditText.getText().toString());

                CHOkHttpHelper.getInstance().post(CHOkHttpHelper.updatePasswordUrl, requestParams, new CHBaseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if(responseObject.getBoolean("success")){
                                // The broadcast goes out before the user id is cleared; then the
                                // login screen opens and this activity finishes.
                                Intent intent = new Intent(PASSWORD_UPDATE_ACTION);
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                Global.clearUserId();

                                Utils.showToast(R.string.PasswordUpdateSucceed);

                                startActivity(new Intent(activity, CHLoginActivity.class));
                                activity.finish();
                            }else {
                                // A false success flag shows the server's msg; parse errors and
                                // network failures call showMessage(null).
                                showMessage(responseObject.getString("msg"));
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
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the view references bound in initView.
        ButterKnife.unbind(this);
    }

    /**
     * Attached to both fields so an edit to either recomputes the button.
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
            updateConfirmState();
        }
    };
}
