/*
 * Runs the main menu: a roulette of category names on the left, a grid fragment of models on the
 * right, and buttons for courses, teaching videos, kit switching, QR scanning and settings.
 * initView reads the saved kit type to pick the current model, then posts a runnable that sizes
 * the views and adds the grid fragment once layout is measured. initData fills the roulette from
 * that model's "Types" array and checks the server for a newer app version. initListener wires
 * every button and the roulette to the grid fragment and starts the step-by-step permission
 * requests. currentModel, tariffId and modelListFragment are set early and read by these later
 * phases.
 */
package com.robot.td.minirobot.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.activity.control.edit.SelectModeIconActivity;
import com.robot.td.minirobot.ui.activity.qrcode.CHQRCodeScanActivity;
import com.robot.td.minirobot.ui.activity.scratch.WebBlockActivity;
import com.robot.td.minirobot.ui.activity.setting.CHFirstExternalActivity;
import com.robot.td.minirobot.ui.activity.setting.CHSettingActivity;
import com.robot.td.minirobot.ui.activity.tutorial.CHTeachListActivity;
import com.robot.td.minirobot.ui.activity.tutorial.CHTeachingVideoActivity;
import com.robot.td.minirobot.ui.fragment.menu.CHAllModelListFragment;
import com.robot.td.minirobot.ui.view.CHShowOptionBtnDialog;
import com.robot.td.minirobot.ui.view.RouletteSelectionView;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.DownLoadUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LangUtils;
import com.robot.td.minirobot.utils.PermissionUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;
import com.robot.td.minirobot.widget.player.CHJzvdStdShowShareButton;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.IOException;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class CHAllMenuActivity extends CHBGActivity {
    /**
     * Counts how far requestPermissionsStep has got; each call raises it by one, so steps 1 and 2
     * run once each and any later call finds no matching case.
     */
    private int permissionStep;

    @Bind(R.id.categoryView)
    public RouletteSelectionView _categoryView;
    @Bind(R.id.categoryBG)
    SimpleDraweeView mCategoryBg;
    @Bind(R.id.modelIconFrameLayout)
    FrameLayout mModelIconFrameLayout;
    @Bind(R.id.qrCodeBtn)
    SimpleDraweeView mQRCodeBtn;
    @Bind(R.id.courseBtn)
    TextView mCourseBtn;
    @Bind(R.id.teachBtn)
    TextView mTeachBtn;
    @Bind(R.id.switchingkitBtn)
    TextView mSwitchingkitBtn;
    /**
     * The model whose JSON drives the categories, the course button and the grid; set in initView
     * and read by initData, setupCategories and the posted layout runnable.
     */
    ModelBean currentModel = null;
    String tariffId;    //课程id
    /**
     * Assigned only inside the runnable posted in initView, so it stays null until the first
     * layout pass has run.
     */
    CHAllModelListFragment modelListFragment;
    /**
     * Time until which a second back press exits the app; onKeyDown sets it 1500 ms ahead on the
     * first press.
     */
    private long lastBackPressTime;

    /**
     * Passes the menu's layout resource to the base activity.
     */
    public CHAllMenuActivity() {
        super(R.layout.ch_activity_all_menu);
    }

    @Override
    protected void initView() {
        super.initView();
        // Must come before any use of the @Bind fields below, which are null until the binder
        // fills them.
        ButterKnife.bind(this);

        MyApplication app = MyApplication.getInstance();
        //根据用户选择的机型，获取对应的索引
        String kitType = SpUtils.getString("AppKitType", "");
        // An empty or unknown kit type still yields whatever index indexOfModelId returns, and
        // get on specificationLists fails if that index is out of range.
        int kitIndex = app.indexOfModelId(kitType, app.modelList);
        //每一类机器人
        ArrayList<ModelBean> list = app.specificationLists.get(kitIndex);

        // With several models in this kit, the id saved under the kit type's own key picks one of
        // them; a single model is taken directly.
        if (list.size() > 1) {
            //如果本来机型有很多个，取当前选中的机型的详细内容
            currentModel = list.get(app.indexOfModelId(SpUtils.getString(kitType, ""), list));
        } else {
            currentModel = list.get(0);
        }

        // Posted so the positions and sizes read below are the measured ones rather than zero
        // before layout.
        _categoryView.post(new Runnable() {
            @Override
            public void run() {
                //滚动菜单的上下位置，选中背景
                float padding = backButton.getY();
                // The roulette and its background are centred on the back button's vertical span;
                // e.g. a button at y 20 with height 60 gives (20 + 60) / 2 = 40.
                float rouletteCenter = (padding + backButton.getHeight()) / 2f;
                _categoryView.setY(rouletteCenter);
                mCategoryBg.setY(rouletteCenter);

                // The grid fills the space between the roulette's right edge and the edit button;
                // e.g. edit at x 1800, roulette at x 100 and 600 wide gives 1800 - 600 - 100 =
                // 1100.
                int rouletteRightMargin = (int) (editButton.getX() - _categoryView.getWidth() - _categoryView.getX());
                mModelIconFrameLayout.getLayoutParams().width = rouletteRightMargin;
                ViewGroup.LayoutParams layoutParams = mModelIconFrameLayout.getLayoutParams();
                // The grid spans from below the back button to the bottom; e.g. short side 1080,
                // padding 20, button 60 gives height 1080 - 40 - 60 = 980, placed at y 40 + 60 =
                // 100.
                layoutParams.height = (int) (Global.getRealShortSide() - (padding * 2) - backButton.getHeight());
                mModelIconFrameLayout.setY(padding * 2 + backButton.getHeight());

                //填充最右侧的模型背景Fagment
                modelListFragment = CHAllModelListFragment.newInstance(rouletteRightMargin, currentModel.getJson());
                // commitAllowingStateLoss lets the transaction go through even when the activity
                // state has already been saved by the time the runnable runs.
                getSupportFragmentManager().beginTransaction().replace(R.id.modelIconFrameLayout, modelListFragment).commitAllowingStateLoss();


                addButton.setX(editButton.getX());
                // Stacks the add button directly above the edit button, aligned on x, with a 5 dp
                // gap between them.
                addButton.setY(editButton.getY() - addButton.getHeight() - CalculateUtils.dpToPx(5));
            }
        });

        //如果这个机型有课程,或者视频，那么就显示这个按钮
        if (!currentModel.getJson().isNull("TariffId")) {
            try {
                tariffId = currentModel.getJson().getString("TariffId");
                // The course button stays hidden when TariffId is missing, JSON null or empty, so
                // any click on it carries a non-empty tariffId.
                if (tariffId.length() > 0) {
                    mCourseBtn.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Teaching videos are looked up by the raw kit type string; no entry or an empty list
        // keeps the button hidden.
        ArrayList<ModelBean> videoList = app.modelVideoMap.get(kitType);
        if (videoList != null && videoList.size() > 0) {
            mTeachBtn.setVisibility(View.VISIBLE);
        }
        mSwitchingkitBtn.setVisibility(View.VISIBLE);
        messageButton.setVisibility(View.VISIBLE);
        // 按钮往左边平移
        if (Global.isControlSupported()) {
            // Posted so the shift applies to the laid-out positions; both buttons move 10 dp to
            // the left together.
            mSwitchingkitBtn.post(new Runnable() {
                @Override
                public void run() {
                    float dp10 = CalculateUtils.dpToPx(10);
                    mSwitchingkitBtn.setX(mSwitchingkitBtn.getX() - dp10);
                    messageButton.setX(messageButton.getX() - dp10);
                }
            });
        }
        backButton.setActualImageResource(R.drawable.setting_edu);
        mCourseBtn.setBackgroundResource(R.drawable.menu_unselect_edu);
        mSwitchingkitBtn.setBackgroundResource(R.drawable.menu_unselect_edu);
        mCategoryBg.setActualImageResource(R.drawable.category_bg);
        mQRCodeBtn.setActualImageResource(R.drawable.icon_scan_edu);

        // With only one kit holding a single model there is nothing to switch to, so the button
        // made visible above is hidden again while keeping its space.
        if (app.specificationLists.size() == 1 && app.specificationLists.get(0).size() == 1) {
            mSwitchingkitBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // The bundled scratch resource is unpacked once per app version; the marker is written
        // only when unzipping succeeds, so a failed unzip is retried on the next launch.
        if (!SpUtils.getString("scratch_resource", "").equals(Utils.getVersionName())) {
            DownLoadUtils.saveAndUnzip(getApplicationContext(), getResources().openRawResource(R.raw.scratch_resource), "scratch_resource", new DownLoadUtils.UnZipCallBack() {
                @Override
                public void onUnzipped(Boolean success) {
                    if (success) SpUtils.putString("scratch_resource", Utils.getVersionName());
                }
            });
        }

        //设置菜单项目
        setupCategories();

        checkAppVersion();

        setRunMode(false);

        //是否显示修改语言弹窗
        if (SpUtils.getBoolean("CHANGE_LANG_TIP", false)) DialogUtils.showResDialog(this, R.string.CHANGE_LANG_TIP);
        // Cleared right after the check, so the tip appears once each time something sets the
        // flag.
        SpUtils.putBoolean("CHANGE_LANG_TIP", false);

    }

    /**
     * 设置菜单项目
     */
    private void setupCategories() {
        try {
            // A missing "Types" array or an entry without "Name" throws here and leaves the
            // roulette without items.
            JSONArray jsonArray = currentModel.getJson().getJSONArray("Types");
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getJSONObject(i).getString("Name"));
            }

            // The create entry is put at index 0 when control is supported, shifting every type
            // one place to the right.
            if (Global.isControlSupported()) list.add(0, ResUtils.getString(R.string.menuBottom_create));
            _categoryView.addItems(list);
            //第一个位置是创作，存在两个以上时默认选中第二个
            if (Global.isControlSupported() && list.size() >= 2) {
                // Index 0 is the create entry, so 1 selects the first type: Types [A, B] becomes
                // [create, A, B] and A is selected; without control support A is index 0 and is
                // selected.
                _categoryView.setSelect(1);
            } else if (list.size() > 0)
                _categoryView.setSelect(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        _categoryView.setOnSelectListener(new RouletteSelectionView.Listener() {

            @Override
            public void onItemSelected(RouletteSelectionView.RouletteSelectionItemView item, int selectedId) {
                // The fragment receives the roulette index as it is, including the create entry's
                // offset.
                modelListFragment.selectType(selectedId);

                //选中创造的类型时，滚出编辑按钮
                if (Global.isControlSupported() && selectedId == 0) {
                    addButton.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.VISIBLE);
                } else {
                    addButton.setVisibility(View.INVISIBLE);
                    editButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onItemClick(RouletteSelectionView.RouletteSelectionItemView item, int selectedId) {
                // Clicking the item that is already selected does nothing; any other item becomes
                // the selection.
                if (selectedId != _categoryView.getSelectPositon())
                    _categoryView.selectPosition(selectedId, true);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelListFragment.toggleEditMode();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Program opens the block editor and control opens the model icon selection
                // screen.
                CHShowOptionBtnDialog.show(CHAllMenuActivity.this, null, true, new CHShowOptionBtnDialog.OptionBtnClickListener() {
                    @Override
                    public void onProgram() {
                        Intent intent = new Intent(CHAllMenuActivity.this, WebBlockActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onControl() {
                        Intent intent = new Intent(CHAllMenuActivity.this, SelectModeIconActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onBuild() {

                    }

                    @Override
                    public void onVideo() {

                    }
                });
            }
        });

        mCourseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到课程视频页面
                Intent intent = new Intent(CHAllMenuActivity.this, CHTeachingVideoActivity.class);
                intent.putExtra("TariffId", tariffId);
                startActivity(intent);
            }
        });

        mTeachBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CHAllMenuActivity.this, CHTeachListActivity.class));
            }
        });

        mSwitchingkitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CHAllMenuActivity.this, CHFirstExternalActivity.class));
            }
        });

        mQRCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动态申请照相机权限
                AndPermission.with(CHAllMenuActivity.this).runtime().permission(Manifest.permission.CAMERA).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        Intent intent = new Intent(CHAllMenuActivity.this, CHQRCodeScanActivity.class);
                        startActivityForResult(intent, CHQRCodeScanActivity.REQUEST_CODE_SCAN);
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        Utils.showToast(R.string.no_permission);
                    }
                }).start();
            }
        });
        //分步申请权限
        requestPermissionsStep();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scanner's request code with a returned intent is handled; any other result is
        // ignored.
        if (requestCode == CHQRCodeScanActivity.REQUEST_CODE_SCAN && data != null) {
            //扫描结果为链接时全屏播放
            String result = data.getStringExtra("QR_CODE");
            // Any text starting with "http", https included, is treated as a video link and played
            // fullscreen with the picture turned 90 degrees.
            if (result.startsWith("http")) {
                CHJzvdStdShowShareButton.startFullscreen(this, CHJzvdStdShowShareButton.class, result, "");
                Jzvd.setTextureViewRotation(90);
            }


        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the activity anywhere on screen are passed to the roulette, so it can
        // be dragged from outside its own bounds.
        return _categoryView.onTouchEvent(event);
    }

    /**
     * Set by checkAppVersion before the request goes out and read later inside the update dialog's
     * callback.
     */
    String storeUrl;

    /**
     * 检测是否更新
     */
    void checkAppVersion() {
        // The app name sent and the store link depend first on the language value, then variants
        // 1, 2 and 3 each override both; any other variant keeps the language choice.
        String type = "RobotMake_Android";
        if (LangUtils.getLanguage() == 2) {
            storeUrl = "https://play.google.com/store/apps/details?id=com.example.kitapp";
        } else {
            storeUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.example.kitapp";
        }

        if (Global.getAppVariant() == 1) {
            type = "SuperBot_Android";
            storeUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.example.prokit";
        } else if (Global.getAppVariant() == 2) {
            type = "RobotMake_Overseas_Android";
            storeUrl = "https://play.google.com/store/apps/details?id=com.example.kitapp_global";
        } else if (Global.getAppVariant() == 3) {
            type = "GradeExamination_Android";
            storeUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.example.testkit";
        }

        final HashMap<String, String> params = new HashMap<>();
        params.put("appname", type);
        // Only a timeout triggers one retry of the same query against the base URL; other failures
        // and a failed retry end without any message.
        CHOkHttpHelper.getInstance().get(CHOkHttpHelper.applicationUrl, params, new CHBaseCallback() {
            @Override
            public void onFailure(IOException e) {
                if (e instanceof SocketTimeoutException) {
                    CHOkHttpHelper.getInstance().get(CHOkHttpHelper.baseApplicationUrl, params, new CHBaseCallback() {
                        @Override
                        public void onSuccess(String result) {
                            handleVersionResponse(result);
                        }

                        @Override
                        public void onFailure(IOException e) {
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String result) {
                handleVersionResponse(result);
            }
        });

    }

    private void handleVersionResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Only the first row is used; an empty array, a missing field or bad JSON throws and
            // is caught below, so no dialog appears.
            JSONObject row = object.getJSONArray("rows").getJSONObject(0);
            String nowVersion = Utils.getVersionName();
            String remoteVersion = row.getString("Version");

            // Versions are compared part by part as numbers, so "1.10" is newer than "1.9".
            if (compareVersions(nowVersion, remoteVersion) < 0) {
                // The dialog shows both versions, e.g. "2.0 ==> 2.1", and opening the store
                // happens only on confirm.
                DialogUtils.showSelectDialog(CHAllMenuActivity.this,
                        ResUtils.getString(R.string.app_update) + "\n" + nowVersion + " ==> " + row.getString("Version"),
                        ResUtils.getString(R.string.cancel),
                        ResUtils.getString(R.string.ok),
                        new DialogUtils.onSelectCallBack() {
                            @Override
                            public void onSelect(Dialog dialog, boolean isCancel) {
                                if (!isCancel) {
                                    Intent appintent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            storeUrl));
                                    // Checked first because starting an intent no activity can
                                    // handle would throw; with no match a toast is shown instead.
                                    List<ResolveInfo> resolveInfoList = getPackageManager()
                                            .queryIntentActivities(appintent, 0);
                                    if (resolveInfoList.size() > 0) {
                                        startActivity(appintent);
                                    } else Utils.showToast(R.string.no_browser);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Compares dotted versions part by part, numerically where both parts are digits. */
    private static int compareVersions(String version, String other) {
        // Missing trailing parts count as 0, so "2.0" equals "2.0.0" and is older than "2.0.1"; a
        // part such as "3b" is compared as text, and BigInteger keeps long digit runs from
        // overflowing.
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            String part = i < parts.length ? parts[i] : "0", otherPart = i < otherParts.length ? otherParts[i] : "0";
            int order = part.matches("\\d+") && otherPart.matches("\\d+")
                    ? new BigInteger(part).compareTo(new BigInteger(otherPart)) : part.compareTo(otherPart);
            if (order != 0) return order;
        }
        return 0;
    }

    @Override
    protected void onBackClicked() {
        // The back button on this screen opens settings instead of leaving; tariffId is null there
        // when the model has no TariffId.
        Intent intent = new Intent(this, CHSettingActivity.class);
        intent.putExtra("TariffId", tariffId);
        startActivity(intent);
    }

    /**
     * 分步申请权限
     */
    private void requestPermissionsStep() {
        // Below API 23 nothing is requested and the step counter never moves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionStep++;
            switch (permissionStep) {
                case 1:
                    //录音
                    if (!PermissionUtils.hasPermissions(Manifest.permission.RECORD_AUDIO)) {
                        // The result arrives in onRequestPermissionsResult, which calls this
                        // method again to reach step 2.
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}
                                , 2);
                    } else {
                        // Already granted: move straight on to the next step.
                        requestPermissionsStep();
                    }
                    break;
                case 2:
                    // Storage read and write are requested together; once this step is done,
                    // further calls only raise the counter.
                    if (!PermissionUtils.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                                , 3);
                    } else {
                        requestPermissionsStep();
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Advances the permission chain whatever the outcome, so a denial does not stop the next
        // request.
        requestPermissionsStep();
        // A recreated screen gets the result of the pending request at once, before the posted
        // runnable has added the grid's fragment.
        if (modelListFragment != null) modelListFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A fullscreen video consumes the back press before the exit logic sees it.
            if (Jzvd.backPress()) {
                return true;
            }
            long value = System.currentTimeMillis();
            //短时间点击两次退出
            if (lastBackPressTime < value) {
                lastBackPressTime = value + 1500;
                Utils.showToast(R.string.press_the_exit_again);
            } else {
                // Sends the "FinishUnityActivity" broadcast so any receiver registered for that
                // action can close along with this screen.
                sendBroadcast(new Intent("FinishUnityActivity"));
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Video playback pauses and resumes with this screen, and the power container is hidden on
        // each resume.
        Jzvd.goOnPlayOnResume();
        powerContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields through the view binder and releases every video player.
        ButterKnife.unbind(this);
        Jzvd.releaseAllVideos();
    }
}
