/*
 * Shows the signed-in account's profile screen: nickname, phone, and WeChat and QQ binding status,
 * with each row acting as a button. onResume calls loadAccountInfo, which posts the access token
 * and user id, fills the rows through setStatusText, and stores nickName and phoneNum for later
 * use. Tapping the nickname opens a reusable dialog that posts the new name. Tapping a binding row
 * runs a ShareSDK authorization and posts the resulting id, and both of these reload the account
 * on success. The phone and password rows hand off to CHPhoneVerifyActivity, and logout clears the
 * stored user id and closes the host activity.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.ui.activity.account.CHPhoneVerifyActivity;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class CHMineInfoFragment extends BaseFragment {

    TextView nickNameView;

    TextView phoneNumView;

    TextView wechatView;

    TextView qqView;

    FrameLayout qqLayout;

    TextView editPasswordBtn;

    TextView logoutBtn;

    EditText nickNameEditText;

    /**
     * Last values read by loadAccountInfo: nickName pre-fills the edit dialog and phoneNum is
     * passed to the verify screen, and both stay null until the first successful load.
     */
    String nickName;
    String phoneNum;

  @Override
  protected void initView() {
    super.initView();
    rootView = Utils.inflate(R.layout.ch_fragment_mine_info);
    nickNameView = rootView.findViewById(R.id.nickName);
    phoneNumView = rootView.findViewById(R.id.phoneNum);
    wechatView = rootView.findViewById(R.id.wechat);
    qqView = rootView.findViewById(R.id.qq);
    qqLayout = rootView.findViewById(R.id.qqFrameLayout);
    editPasswordBtn = rootView.findViewById(R.id.editPasswordBtn);
    logoutBtn = rootView.findViewById(R.id.logoutBtn);

    editPasswordBtn.setTextColor(ResUtils.getColor(R.color.EducationBotColor));

    logoutBtn.setBackgroundResource(R.drawable.ch_btn_edu_bg);

    // For app variant 3 the QQ row is removed from the layout; loadAccountInfo still writes the QQ
    // status, but it is not shown.
    if (Global.getAppVariant() == 3){
        qqLayout.setVisibility(View.GONE);
    }
  }

  @Override
  protected void initListener() {
    super.initListener();
    nickNameView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The EditText and the dialog are each built once and reused, so the same view is
            // never handed to a second dialog as its content.
            if (nickNameEditText == null) {
                nickNameEditText = (EditText) LayoutInflater.from(activity).inflate(R.layout.dialog_program_name,null);
                nickNameEditText.setHint("");
            }
            // Refilled with the current name on every open, which discards any text left over from
            // a cancelled edit.
            nickNameEditText.setText(nickName);
            if (nickNameDialog == null) {
                nickNameDialog = new AlertDialog.Builder(activity).setCancelable(false).setTitle(R.string.EnterNickName).setView(nickNameEditText).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name shows a prompt and sends nothing; the AlertDialog positive
                        // button has already dismissed the dialog, so the user must tap the row
                        // again.
                        if (nickNameEditText.getText().length() <= 0) {
                            DialogUtils.showMessageDialog(activity, ResUtils.getString(R.string.EnterNickName));
                            return;
                        }

                        HashMap<String, String> body = new HashMap<>();
                        body.put("accesstoken", CHOkHttpHelper.accessToken);
                        body.put("AccountId", Global.getUserId());
                        body.put("AccountName", nickNameEditText.getText().toString());

                        CHOkHttpHelper.getInstance().post(CHOkHttpHelper.updateAccountUrl, body, new CHBaseCallback() {
                            @Override
                            public void onFailure(IOException e) {
                                showMessage(null);
                            }

                            @Override
                            public void onSuccess(String jsonStr) {
                                try {
                                    JSONObject dict = new JSONObject(jsonStr);
                                    // Only a response with success true triggers a reload; a false
                                    // flag changes nothing on screen, and unparsable JSON is only
                                    // logged.
                                    if (dict.getBoolean("success")) {
                                        loadAccountInfo();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).setNegativeButton(R.string.cancel, null).create();
            }
            nickNameDialog.show();
        }
    });

    phoneNumView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startPhoneVerify(false);
        }
    });

    editPasswordBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startPhoneVerify(true);
        }
    });

    logoutBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The stored user id is cleared before the host activity closes, and no server call is
            // made here.
            Global.clearUserId();
            activity.finish();
        }
    });

    wechatView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginThirdParty(Wechat.NAME);
        }
    });

    qqView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginThirdParty(QQ.NAME);
        }
    });
  }

  /**
   * Runs a ShareSDK authorization for the named platform. On success it posts the platform id to
   * bindUrl for the current account, then reloads the account so the row shows Bound.
   */
  private void loginThirdParty(String name) {
    Platform platform = ShareSDK.getPlatform(name);

    platform.SSOSetting(true);  //设置false表示使用SSO授权方式

    // Stops with a message when the platform's client app is missing, before any listener is set
    // or any request is made.
    if (!platform.isClientValid()) {// 判断是否存在对应客户端
        showMessage(ResUtils.getString(R.string.WeChatNoInstall));
        return;
    }
    // An existing authorization is dropped so that showUser asks the user again instead of reusing
    // a cached login.
    if (platform.isAuthValid()) {
        platform.removeAccount(true);   //移除授权状态和本地缓存，下次授权会重新授权
    }
    platform.setPlatformActionListener(new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            HashMap<String, String> body = new HashMap<>();
            body.put("accesstoken", CHOkHttpHelper.accessToken);
            // WeChat is identified by the openid in the returned user map; any other platform is
            // identified by the user id ShareSDK stored for it, sent under the Qq key.
            if (platform.getName().equals(Wechat.NAME)) {
                body.put("WechatId", hashMap.get("openid").toString());
            }else {
                body.put("Qq", platform.getDb().getUserId());
            }
            body.put("AccountId", Global.getUserId());

            CHOkHttpHelper.getInstance().post(CHOkHttpHelper.bindUrl, body, new CHBaseCallback() {
                @Override
                public void onFailure(IOException e) {
                    showMessage(null);
                }

                @Override
                public void onSuccess(String jsonStr) {
                    try {
                        JSONObject dict = new JSONObject(jsonStr);
                        if (dict.getBoolean("success")) {
                            loadAccountInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            showMessage(null);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Utils.showToast(R.string.AuthorizeCancel);
        }
    });
    platform.SSOSetting(false);
    // Starts authorization and user-info retrieval; the outcome arrives only through the listener
    // set above.
    platform.showUser(null);
  }

  /**
   * isEdit selects the password-change flow in CHPhoneVerifyActivity, and false opens phone
   * verification. PhoneNum is null if no account load has succeeded yet.
   */
  private void startPhoneVerify(boolean isEdit) {
      Intent intent = new Intent(activity, CHPhoneVerifyActivity.class);
      intent.putExtra("PhoneNum", phoneNum);
      intent.putExtra("IsChangePassword", isEdit);
      startActivity(intent);
  }

  @Override
  public void onResume() {
      super.onResume();
      // Reloading on every resume refreshes the rows after the user returns from the verify screen
      // or an authorization.
      loadAccountInfo();
  }

  private void loadAccountInfo() {
      HashMap<String, String> body = new HashMap<>();
      body.put("accesstoken", CHOkHttpHelper.accessToken);
      body.put("AccountId", Global.getUserId());

      CHOkHttpHelper.getInstance().post(CHOkHttpHelper.retrieveAccountUrl, body, new CHBaseCallback() {
          @Override
          public void onFailure(IOException e) {
              showMessage(null);
          }

          @Override
          public void onSuccess(String jsonStr) {
              try {
                  JSONObject dict = new JSONObject(jsonStr);
                  if (dict.getBoolean("success")) {
                      // Each section is read as a string and parsed again. All four are parsed
                      // before any view changes, so a missing section leaves the screen as it was.
                      JSONObject entity = new JSONObject(dict.getString("entity"));

                      JSONObject accountDict = new JSONObject(entity.getString("Account"));

                      JSONObject thirdPartyDict = new JSONObject(entity.getString("AccountThirdParty"));
                      JSONObject profileDict = new JSONObject(entity.getString("Profile"));

                      // An account with an empty LoginName gets no password-change button.
                      if (accountDict.getString("LoginName").length() <= 0) {
                          editPasswordBtn.setVisibility(View.GONE);
                      }

                      nickName = accountDict.getString("AccountName");
                      setStatusText(nickNameView, nickName, true);

                      phoneNum = profileDict.getString("MobilePhoneNo");
                      setStatusText(phoneNumView, phoneNum, true);

                      // A non-empty id means bound: the row shows Bound and is disabled so it
                      // cannot be bound again, while an unbound row stays clickable.
                      if (thirdPartyDict.getString("WechatId").length() > 0) {
                          setStatusText(wechatView, ResUtils.getString(R.string.Bound), false);
                      }else {
                          setStatusText(wechatView, ResUtils.getString(R.string.Unbound), true);
                      }
                      // QQ status comes from the QqBound field rather than an id field, but is
                      // tested the same way.
                      if (thirdPartyDict.getString("QqBound").length() > 0) {
                          setStatusText(qqView, ResUtils.getString(R.string.Bound), false);
                      }else {
                          setStatusText(qqView, ResUtils.getString(R.string.Unbound), true);
                      }
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
      });
  }

  /**
   * Appends " >" to the text and colors only that arrow; for "Bound" the string becomes "Bound >"
   * and the span covers indices 5 to 7. enabled decides whether the row still reacts to taps.
   */
  private void setStatusText(TextView view, String text, Boolean enabled) {
      SpannableString spannableString = new SpannableString(text + " >");
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResUtils.getColor(R.color.modelName));
      spannableString.setSpan(colorSpan, text.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      view.setText(spannableString);
      view.setEnabled(enabled);
  }

  /**
   * Built lazily on the first nickname tap and reused afterwards.
   */
  AlertDialog nickNameDialog;
}
