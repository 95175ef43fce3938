/*
 * Launch screen that checks the app signature, shows the logo for the app variant over a stored or
 * bundled background, and asks for agreement to the user agreement and privacy policy on first
 * run. After agreement, or after the rest of the splash delay, it shows the load tip. navigateNext
 * then opens the next screen once that tip is visible and MyApplication reports dataLoaded,
 * whichever of the two happens last. Policy pages open in a full-screen WebView dialog that is
 * created on first use and reused for later links.
 */
package com.robot.td.minirobot.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mob.MobSDK;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.ui.activity.setting.CHFirstExternalActivity;
import com.robot.td.minirobot.ui.activity.statistics.CHGenderSelectActivity;
import com.robot.td.minirobot.utils.AppSign;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

import org.json.JSONException;

public class SplashActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_splash);
        backgroundImage = findViewById(R.id.bgImageView);
        loadTipLayout = findViewById(R.id.loadTip);
        // Variants 2 and 1 each reveal their own logo view, and any other value reveals the
        // remaining one, so only the matching logo is made visible here.
        if (Global.getAppVariant() == 2) {
            findViewById(R.id.overseasLogo).setVisibility(View.VISIBLE);
        } else if (Global.getAppVariant() == 1) {
            findViewById(R.id.hostLogo).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ralretroLogo).setVisibility(View.VISIBLE);
        }
        // BackgroundUrl is written by navigateNext when a single model is picked automatically, so
        // a later launch shows that model's image; an empty value falls back to the bundled
        // drawable.
        String imageUrl = SpUtils.getString("BackgroundUrl", "");
        if (imageUrl.length() > 0) {
            backgroundImage.setImageURI(imageUrl);
        } else {
            backgroundImage.setActualImageResource(R.drawable.bg_edu);
        }
    }

    @Override
    protected void initData() {
        // Refuse to start when the APK is not signed with the expected certificate
        // An unsigned build has no signature at all, and is refused too.
        java.util.ArrayList<String> signatures = AppSign.getSignatures(this, "com.ralretro.RobotMake", "MD5");
        // Only the first returned signature is compared, against a fixed MD5 digest. On a mismatch
        // the rest of initData is skipped, so no load callback is set and navigation never starts.
        if (signatures.isEmpty() || !signatures.get(0).equals("a48d0b111ac40b0ce6973b0a366f87af")) {
            DialogUtils.showResDialog(this, R.string.Please_install_genuine_app);
            return;
        }
        // Covers a load that already failed before this screen registered its callback; later
        // failures arrive through onDataLoadFailed.
        showNetworkTip();
        MyApplication application = MyApplication.getInstance();
        // If data finishes loading before the tip is visible, onDataLoaded's navigateNext call
        // does nothing, and showLoadTip makes the real attempt later.
        application.setDataLoadCallBack(new MyApplication.DataLoadCallBack() {
            @Override
            public void onDataLoaded() {
                navigateNext();
            }

            @Override
            public void onDataLoadFailed() {
                showNetworkTip();
            }
        });
        // On first run the delay is skipped: Agree calls showLoadTip directly, and startTime is
        // left unset.
        if (!SpUtils.getBoolean("UserAgreement_PrivacyPolicy", false)) {
            showProtocolDialog();
            return;
        }
        startTime = SystemClock.currentThreadTimeMillis();
        delayEnter();
    }

    public void showNetworkTip() {
        if (MyApplication.getInstance().loadFailed) {
            DialogUtils.showMessageDialog(this, ResUtils.getString(R.string.CheckInternet));
        }
    }

    /**
     * adWebView and adDialog are created together by showAdPage on first use and reused after
     * that; onDestroy clears both.
     */
    SimpleDraweeView backgroundImage;
    WebView adWebView;
    Dialog adDialog;

    /**
     * Thread-clock reading taken in initData and compared in delayEnter; it stays 0 on the
     * agreement path, where delayEnter is never called.
     */
    private long startTime;

    private void showProtocolDialog() {
        View v = getLayoutInflater().inflate(R.layout.ch_dialog_protocol, null);
        View userAgreementView = v.findViewById(R.id.userAgreement);
        userAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each link picks its page by app variant: 1 and 3 have their own pages, and every
                // other variant uses the default one.
                if (Global.getAppVariant() == 1) {
                    showAdPage("http://files.vendor.example/res/Protocol/SuperBot//user_agreement.html");
                } else if (Global.getAppVariant() == 3) {
                    showAdPage("http://www.exam.example/static/jiqirendengjikaoshi//user_agreement.html");
                } else {
                    showAdPage("http://files.vendor.example/res/Protocol/MainRobot//user_agreement.html");
                }
            }
        });
        View privacyPolicyView = v.findViewById(R.id.privacyPolicy);
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same variant rule as the user agreement link.
                if (Global.getAppVariant() == 1) {
                    showAdPage("http://files.vendor.example/res/Protocol//SuperBot//privacy_policy.html");
                } else if (Global.getAppVariant() == 3) {
                    showAdPage("http://files.vendor.example/res/Protocol//GradeExamination//privacy_policy.html");
                } else {
                    showAdPage("http://files.vendor.example/res/Protocol//MainRobot//privacy_policy.html");
                }
            }
        });

        // Not cancelable, so back or an outside tap cannot dismiss it and the user must choose
        // Agree or Refuse.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.UserAgreement_PrivacyPolicy)
                .setMessage(R.string.ProtocolTip)
                .setView(v)
                .setPositiveButton(R.string.Agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Agreeing records the grant with MobSDK, runs initCrashAndTbs and
                        // persists the flag so initData skips this dialog on later launches.
                        MobSDK.submitPolicyGrantResult(true, null);
                        MyApplication.getInstance().initCrashAndTbs();
                        SpUtils.putBoolean("UserAgreement_PrivacyPolicy", true);
                        showLoadTip();
                    }
                })
                .setNegativeButton(R.string.Refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Refusing ends the whole process instead of just finishing the activity,
                        // so the app cannot go on without agreement.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                })
                .setCancelable(false);
        builder.create().show();
    }

    private void showAdPage(String url) {

        // The dialog is built only once. Its back view just dismisses it, so later links reuse the
        // same dialog and WebView with a new URL.
        if (adDialog == null) {
            DialogUtils.showFullScreenDialog(this, new DialogUtils.CallBack() {
                @Override
                public void onDialogReady(final Dialog dialog, ViewGroup container) {
                    View view = LayoutInflater.from(SplashActivity.this).inflate(R.layout.ch_show_ad, container);
                    view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    adWebView = view.findViewById(R.id.webView);
                    dialog.setCancelable(false);
                    adDialog = dialog;
                }
            });
        }
        // Relies on onDialogReady having set adWebView and adDialog by the time
        // showFullScreenDialog returns.
        adWebView.loadUrl(url);
        adDialog.show();
    }

    // Keeps the splash screen up for the rest of a two-second window
    private void delayEnter() {
        long currentTime = SystemClock.currentThreadTimeMillis();
        // The delay is what is left of 2000 ms after startTime: a start of 1000 and a current time
        // of 1300 give 1700 ms, while a current time of 3500 gives -500 and the tip shows at once.
        long delayMillis = startTime - currentTime + 2000;
        if (delayMillis > 0) {
            Utils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nothing is opened once the user has left the splash screen.
                    if (!isFinishing()) showLoadTip();
                }
            }, delayMillis);
        } else {
            showLoadTip();
        }
    }

    /**
     * Its visibility doubles as the signal that the wait or the agreement is done, which
     * navigateNext checks.
     */
    ConstraintLayout loadTipLayout;

    private void showLoadTip() {
        loadTipLayout.setVisibility(View.VISIBLE);
        navigateNext();
    }

    private void navigateNext() {
        MyApplication application = MyApplication.getInstance();
        // Both conditions must hold, so whichever of showLoadTip and onDataLoaded runs second
        // opens the next screen and the earlier call just returns.
        if (loadTipLayout.getVisibility() == View.VISIBLE && application.dataLoaded) {
            Intent intent;
            // Until gender and age are marked uploaded, that screen comes first, whatever the
            // model data holds.
            if (!SpUtils.getBoolean("Is_Upload_Gender_Age", false)) {
                intent = new Intent(this, CHGenderSelectActivity.class);
            } else {
                // A single list holding a single entry, such as [[a]], picks the first model
                // automatically and stores its id and config; [[a, b]] or [[a], [b]] fall through
                // to the choice below.
                if (application.specificationLists.size() == 1 && application.specificationLists.get(0).size() == 1) {
                    SpUtils.putString("AppKitType", application.modelList.get(0).getId());
                    // A missing config key stops the stores at that point, but AppKitType is
                    // already saved and the menu still opens.
                    try {
                        SpUtils.putBoolean("IsSupportControl", application.modelList.get(0).getConfigJson().getBoolean("IsSupportControl"));
                        SpUtils.putString("BackgroundUrl", application.modelList.get(0).getConfigJson().getString("BackgroundUrl"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent = new Intent(this, CHAllMenuActivity.class);
                } else {
                    // Otherwise an empty stored AppKitType sends the user to choose one with the
                    // back button hidden, and a stored one goes straight to the menu.
                    if (SpUtils.getString("AppKitType", "").length() <= 0) {
                        intent = new Intent(this, CHFirstExternalActivity.class);
                        intent.putExtra("IsHideBack", true);
                    } else {
                        intent = new Intent(this, CHAllMenuActivity.class);
                    }
                }
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adWebView = null;
        adDialog = null;
        // Clearing the callback stops MyApplication from calling navigateNext or showNetworkTip on
        // this destroyed activity.
        MyApplication.getInstance().setDataLoadCallBack(null);
    }
}
