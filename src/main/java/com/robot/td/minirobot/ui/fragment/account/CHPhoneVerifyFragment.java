/*
 * Runs SMS phone verification through SMSSDK. The user requests a code for the number and selected
 * zone, types the six-character code and submits it, and the result arrives later in
 * smsEventHandler. initData reads the caller's intent to decide whether the number is fixed (field
 * locked) or typed. On success the handler returns result 100, opens the password-update screen,
 * saves the number to the profile, or switches to binding a new number. Text watchers drive
 * onPhoneChanged and onZoneChanged for the button states, and a one-second Timer counts down
 * before another code can be requested.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.account.CHUpdatePasswordActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone verify Fragment
 */
public class CHPhoneVerifyFragment extends CHPhoneFormatFragment{

    @Bind(R.id.verifyCodeEditText)
    EditText _verifyCodeEditText;
    @Bind(R.id.getVerifyBtn)
    TextView _getVerifyBtn;
    @Bind(R.id.confirmBtn)
    TextView _confirmBtn;
    /**
     * Public and never assigned here, so it must be set from outside before initData writes the
     * title into it.
     */
    public TextView titleView;

    /**
     * Read from the intent: changePassword sends a successful verification on to the
     * password-update screen, and isVerify makes it return result 100 to the caller instead.
     */
    boolean changePassword;
    boolean isVerify;
    String phoneNum;

    /**
     * Non-null only while the resend countdown runs; the phone watcher and each tick test it for
     * null to know whether a countdown is active.
     */
    Timer countdownTimer;
    int countdown;

    public CHPhoneVerifyFragment(){
        layoutRes = R.layout.ch_fragment_phone_verify;
    }

    @Override
    protected void initView() {
        super.initView();
        _verifyCodeEditText.setBackgroundResource(R.drawable.border_edu);

        _getVerifyBtn.setTextColor(ResUtils.getColor(R.color.EducationBotColor));
        _confirmBtn.setBackgroundResource(R.drawable.ch_btn_edu_bg);
    }

    @Override
    protected void initData() {
        Intent intent = activity.getIntent();
        // The zone index is read before super.initData(), so whatever the parent does there
        // already sees the zone from the intent; 0 is used when the extra is absent.
        selectedZone = intent.getIntExtra("ZoneCode", 0);

        super.initData();

        changePassword = intent.getBooleanExtra("IsChangePassword", false);
        isVerify = intent.getBooleanExtra("IsVerify", false);
        phoneNum = intent.getStringExtra("PhoneNum");
        // A non-empty PhoneNum means the caller fixed the number, so the field is locked; that
        // locked state later steers a successful code away from the profile-update branch. The
        // extra must be present, since length() is called on it.
        if(phoneNum.length() > 0){
            _accountEditText.setCursorVisible(false);
            _accountEditText.setFocusable(false);
            _accountEditText.setFocusableInTouchMode(false);

            titleView.setText(R.string.PhoneVerify);
        }else {
            titleView.setText(R.string.BindingPhone);
        }
        _accountEditText.setText(phoneNum);

        // Both button states are computed once for the prefilled number, before any typing
        // happens.
        onZoneChanged();
        onPhoneChanged();

        // Replaces the inherited phoneTextWatcher; initListener attaches whatever this field holds
        // at the time it runs.
        phoneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With zone index 0 the number is capped at 11 characters: typing a 12th digit at
                // the end deletes the character before the cursor again. That deletion reruns this
                // watcher with 11 characters, which does the button updates, so this pass returns.
                if(s.length() > 11 && selectedZone == 0){
                    s.delete(_accountEditText.getSelectionStart() - 1, _accountEditText.getSelectionEnd());
                    return;
                }

                onPhoneChanged();

                // While a countdown runs the get-code button has no listener and looks disabled;
                // re-evaluating it here would make it look active again.
                if(countdownTimer == null){
                    onZoneChanged();
                }
            }
        };
    }

    @Override
    protected void onPhoneChanged() {
        // Confirm needs a number accepted by isInputValid and a code of exactly six characters;
        // verifyCodeWatcher keeps the code from growing past six.
        if(isInputValid() && _verifyCodeEditText.length() == 6){
            _confirmBtn.setEnabled(true);
            _confirmBtn.setAlpha(1);
        }else {
            _confirmBtn.setEnabled(false);
            _confirmBtn.setAlpha(0.5f);
        }
    }

    @Override
    protected void onZoneChanged() {
        // Only the get-code button depends on the number alone; the last countdown tick calls this
        // again to restore it.
        if(isInputValid()) {
            _getVerifyBtn.setEnabled(true);
            _getVerifyBtn.setAlpha(1);
        }else {
            _getVerifyBtn.setEnabled(false);
            _getVerifyBtn.setAlpha(0.5f);
        }
    }

    /* Init Listeners */
    @Override
    protected void initListener() {
        super.initListener();

        _accountEditText.addTextChangedListener(phoneTextWatcher);

        _verifyCodeEditText.addTextChangedListener(verifyCodeWatcher);

        _getVerifyBtn.setOnClickListener(getVerifyClickListener);

        _confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_verifyCodeEditText.getText().length() <= 0){
                    showMessage(ResUtils.getString(R.string.EnterVerifyCode));
                    return;
                }

                // The '+' is stripped from the zone code before submission, e.g. "+44" becomes
                // "44"; the verdict arrives in smsEventHandler, not here.
                SMSSDK.submitVerificationCode(zoneCodes[selectedZone].replace("+", ""), _accountEditText.getText().toString(), _verifyCodeEditText.getText().toString());
            }
        });

        // From here until onDestroy unregisters it, SMS results are delivered to smsEventHandler.
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        SMSSDK.unregisterEventHandler(smsEventHandler);

        // Stops further ticks from being scheduled once the fragment is destroyed.
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Get Verify Code
     */
    View.OnClickListener getVerifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removing this listener right after the request stops repeated taps from sending more
            // codes; the final countdown tick puts it back.
            SMSSDK.getVerificationCode(zoneCodes[selectedZone].replace("+", ""), _accountEditText.getText().toString());
            _getVerifyBtn.setOnClickListener(null);

            // Ticks start at delay 0 and repeat every 1000 ms: the first shows 60 and the 60th
            // shows 1, leaving countdown at 0, so the 61st tick, about a minute later, restores
            // the button. Any earlier timer is cancelled first so two never drive the same
            // counter.
            countdown = 60;
            if(countdownTimer != null){
                countdownTimer.cancel();
                countdownTimer = null;
            }
            countdownTimer = new Timer();

            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer runs its tasks on a background thread, so each view update is posted
                    // to the UI thread.
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A tick posted before the timer was cancelled finds it gone (and the
                            // views unbound after onDestroy) and does nothing.
                            if(countdownTimer == null) return;
                            if(countdown <= 0){
                                _getVerifyBtn.setOnClickListener(getVerifyClickListener);
                                _getVerifyBtn.setText(R.string.Get);
                                countdownTimer.cancel();
                                countdownTimer = null;

                                // Resume get verify button
                                onZoneChanged();
                            }else {
                                _getVerifyBtn.setText(String.valueOf(countdown));
                                countdown --;
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    };

    TextWatcher verifyCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Past six characters the character before the cursor is removed; that edit re-enters
            // this watcher at six characters and updates the confirm button there.
            if(s.length() > 6){
                s.delete(_verifyCodeEditText.getSelectionStart() - 1, _verifyCodeEditText.getSelectionEnd());
            }else {
                onPhoneChanged();
            }
        }
    };

    /**
     * Handles the results of both the code request and the code submission; all work is posted to
     * the UI thread because it touches views.
     */
    EventHandler smsEventHandler = new EventHandler(){
        @Override
        public void afterEvent(final int event, final int result, final Object data) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                        if(result == SMSSDK.RESULT_ERROR){
                            // On error, data is cast to a Throwable whose message is parsed as
                            // JSON and its "detail" shown; if it does not parse or lacks "detail",
                            // the raw message is shown.
                            String response = ((Throwable)data).getLocalizedMessage();
                            JSONObject responseObject;
                            try {
                                responseObject = new JSONObject(response);
                                showMessage(responseObject.getString("detail"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showMessage(response);
                            }
                        }else if(result != SMSSDK.RESULT_COMPLETE) {
                            showMessage(data.toString());
                        }
                    }else if(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                        if(result == SMSSDK.RESULT_COMPLETE){
                            // Verify Code OK
                            if(_accountEditText.isFocusable()){
                                HashMap<String, String> requestParams = new HashMap<String, String>();
                                requestParams.put("accesstoken", CHOkHttpHelper.accessToken);
                                requestParams.put("AccountId", Global.getUserId());
                                requestParams.put("MobilePhoneNo", _accountEditText.getText().toString());

                                CHOkHttpHelper.getInstance().post(CHOkHttpHelper.updateProfileUrl, requestParams, new CHBaseCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        try {
                                            JSONObject responseObject = new JSONObject(response);
                                            // Only a true success flag moves on; a false one
                                            // leaves the screen as is, while parse errors and
                                            // network failures call showMessage(null).
                                            if(responseObject.getBoolean("success")){
                                                if(!changePassword) {
                                                    activity.finish();
                                                }else {
                                                    startActivity(new Intent(activity, CHUpdatePasswordActivity.class));
                                                }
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
                            }else if(isVerify) {
                                // Result code 100 is what CHRegisterFragment.onActivityResult
                                // waits for before posting the registration.
                                activity.setResult(100);
                                activity.finish();
                            }else {
                                // The caller's number has just been verified, and the screen
                                // switches to binding a new one: unlocking and clearing the field
                                // makes the next successful code take the profile-update branch.
                                if(!changePassword) {
                                    titleView.setText(R.string.BindingPhone);

                                    _accountEditText.setCursorVisible(true);
                                    _accountEditText.setFocusable(true);
                                    _accountEditText.setFocusableInTouchMode(true);
                                    _accountEditText.requestFocus();

                                    _accountEditText.setText("");
                                    _verifyCodeEditText.setText("");

                                    // Zeroing countdown makes the next tick, if a timer is
                                    // running, restore the get-code button at once.
                                    countdown = 0;
                                }else {
                                    startActivity(new Intent(activity, CHUpdatePasswordActivity.class));
                                }
                            }
                        }else {
                            // Verify Code Error
                            Utils.showToast(R.string.VerifyCodeError);
                        }
                    }
                }
            });
        }
    };
}
