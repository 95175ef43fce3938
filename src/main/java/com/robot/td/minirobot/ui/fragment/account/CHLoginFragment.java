/*
 * Signs the user in either by account and password or through WeChat or QQ. After any successful
 * sign-in it stores the account id, closes the host activity and reports the device location.
 * Every sign-in path first asks LocationUtils for a location and continues only inside that
 * callback, saving the result in the location field that reportLocation later reads. The login
 * button stays disabled and half transparent until onPhoneChanged accepts the input, and
 * textWatcher reruns that check after each password edit. For third-party sign-in, ShareSDK
 * authorization supplies the platform identity, which is then posted to the server's third-party
 * endpoint.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.location.BDLocation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.account.CHRegisterActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LocationUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * login interface
 */
public class CHLoginFragment extends CHPhoneFormatFragment{
    @Bind(R.id.wechatBtn)
    SimpleDraweeView wechatBtn;
    @Bind(R.id.qqBtn)
    SimpleDraweeView qqBtn;
    @Bind(R.id.loginBtn)
    TextView loginBtn;
    @Bind(R.id.regBtn)
    TextView regBtn;
    @Bind(R.id.passwordEditText)
    EditText _passwordEditText;
    /**
     * Each location callback sets this before making its request; reportLocation dereferences it,
     * so it must be set before any login succeeds.
     */
    BDLocation location;

    public CHLoginFragment() {
        layoutRes = R.layout.ch_fragment_login;
    }

    @Override
    protected void initView() {
        super.initView();

        _passwordEditText.setBackgroundResource(R.drawable.border_edu);
        regBtn.setTextColor(ResUtils.getColor(R.color.EducationBotColor));

        loginBtn.setBackgroundResource(R.drawable.ch_btn_edu_bg);
        // Starts disabled at half opacity; onPhoneChanged switches it between the two states.
        loginBtn.setEnabled(false);
        loginBtn.setAlpha(0.5f);

        // QQ login is hidden for app variant 3
        if (Global.getAppVariant() == 3){
            qqBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPhoneChanged() {
        // Example: with an account that isInputValid accepts, the password "12345" (5 chars) keeps
        // the button disabled at alpha 0.5, and a sixth character enables it at full opacity.
        if (isInputValid() &&  _passwordEditText.length()>=6){
            loginBtn.setEnabled(true);
            loginBtn.setAlpha(1);
        }else {
            loginBtn.setEnabled(false);
            loginBtn.setAlpha(0.5f);
        }
    }

    /**
     * Only afterTextChanged acts, so the button state follows the password after every edit.
     */
    TextWatcher textWatcher = new TextWatcher() {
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
    protected void initListener() {
        super.initListener();
        _passwordEditText.addTextChangedListener(textWatcher);

        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Platform login starts inside the location callback, so it waits for
                // LocationUtils to deliver a location.
                LocationUtils.requestLocation(activity, new LocationUtils.LocationAction() {
                    @Override
                    public void onLocation(BDLocation l) {
                        location = l;
                        loginWithPlatform(Wechat.NAME);
                    }
                });
            }
        });
        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as WeChat: the location is stored first and QQ authorization starts
                // afterwards.
                LocationUtils.requestLocation(activity, new LocationUtils.LocationAction() {
                    @Override
                    public void onLocation(BDLocation l) {
                        location = l;
                        loginWithPlatform(QQ.NAME);
                    }
                });
            }
        });
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, CHRegisterActivity.class));
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationUtils.requestLocation(activity, new LocationUtils.LocationAction() {
                    @Override
                    public void onLocation(BDLocation l) {
                        location = l;
                        // The account name comes from _accountEditText, which this class inherits,
                        // and the password comes from this fragment's field.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("accesstoken", CHOkHttpHelper.accessToken);
                        params.put("LoginName", _accountEditText.getText().toString());
                        params.put("LoginPassword", _passwordEditText.getText().toString());

                        CHOkHttpHelper.getInstance().post(CHOkHttpHelper.authenticatePasswordUrl, params, new CHBaseCallback() {
                            @Override
                            public void onFailure(IOException e) {
                                // On a network failure, showMessage is called with null.
                                showMessage(null);
                            }

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject result = new JSONObject(response);
                                    // The response holds a success flag, an "entity" string that
                                    // itself contains JSON with AccountId, and "msg" on failure.
                                    if (result.getBoolean("success")) {
                                        JSONObject value = new JSONObject(result.getString("entity"));
                                        // The id must be stored before reportLocation runs,
                                        // because that method reads it back from Global.
                                        Global.setUserId(value.getInt("AccountId"));
                                        activity.finish();
                                        Utils.showToast(R.string.LoginSucceed);

                                        reportLocation();

                                    } else {
                                        showMessage(result.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    // Parse errors are only printed here, and no message is shown.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });


            }
        });
    }

    /**
     * Platform login
     *
     * @param name
     */
    private void loginWithPlatform(final String name) {
        final Platform platform = ShareSDK.getPlatform(name);
        // SSO is set to true during the checks below and set back to false just before showUser
        // starts authorization.
        platform.SSOSetting(true);
        // If the client is not installed,
        if (!platform.isClientValid()) {
            showMessage(ResUtils.getString(R.string.WeChatNoInstall));
            return;
        }
        // An authorization that is already valid is removed, so each login runs authorization
        // again.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                HashMap<String, String> params = new HashMap<>();
                params.put("accesstoken", CHOkHttpHelper.accessToken);
                // The WeChat identity comes from the returned user map (openid, nickname); the QQ
                // identity comes from the platform's stored user data.
                if (platform.getName().equals(Wechat.NAME)) { //WeChat login
                    params.put("WechatId", hashMap.get("openid").toString());
                    params.put("AccountName", hashMap.get("nickname").toString());
                } else {
                    params.put("Qq", platform.getDb().getUserId());
                    params.put("AccountName", platform.getDb().getUserName());
                }
                CHOkHttpHelper.getInstance().post(CHOkHttpHelper.createByThirdPartyUrl, params, new CHBaseCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        showMessage(null);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            JSONObject value = new JSONObject(result.getString("entity"));
                            // A non-empty entity object means an account came back; an empty one
                            // is treated as failure, with the server's reason in msg.
                            if (value.length() > 0) {
                                Global.setUserId(value.getInt("AccountId"));

                                activity.finish();
                                Utils.showToast(R.string.LoginSucceed);
                                reportLocation();
                            }else {
                                showMessage(result.getString("msg"));
                            }
                        } catch (Exception e) {
                            // On this path a parse error also calls showMessage with null, in
                            // addition to printing the error.
                            e.printStackTrace();
                            showMessage(null);
                        }
                    }
                });


            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // An authorization error gets the same showMessage(null) as a network failure.
                showMessage(null);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Utils.showToast(R.string.AuthorizeCancel);
            }
        });
        platform.SSOSetting(false);
        // Starts authorization and the user-info request; the outcome arrives in the listener set
        // above.
        platform.showUser(null);
    }

    private void reportLocation(){
        // Coordinates are sent as decimal strings made by string concatenation, and a null address
        // becomes an empty Region.
        HashMap params = new HashMap<>();
        params.put("accesstoken", CHOkHttpHelper.accessToken);
        params.put("AccountId", Global.getUserId());
        params.put("Latitude", location.getLatitude()+"");
        params.put("Longitude", location.getLongitude()+"");
        params.put("Region", location.getAddrStr() == null ? "" : location.getAddrStr());

        // Both callbacks are empty, so the report's outcome never affects the login that has
        // already finished.
        CHOkHttpHelper.getInstance().post(CHOkHttpHelper.updatePrivacyUrl, params, new CHBaseCallback() {
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onSuccess(String response) {

            }
        });
    }
}
