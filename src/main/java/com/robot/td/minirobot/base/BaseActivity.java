/*
 * Base screen that fixes the set-up order for subclasses: onCreate calls initView, initData and
 * initListener in that order, each an empty hook, so views exist before data and listeners use
 * them. Before onCreate, attachBaseContext wraps the context using the stored language setting. A
 * fixed system UI visibility value is reapplied on every resume and focus change unless
 * isImmersiveEnabled returns false.
 */
package com.robot.td.minirobot.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.robot.td.minirobot.utils.LangUtils;
import com.robot.td.minirobot.utils.SpUtils;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public String title;
    public ArrayList<Integer> selectedIds = new ArrayList<>();
    public ArrayList<Integer> checkedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set here, so a subclass must set its content view inside initView.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode();

    }

    public void applyImmersiveMode() {
        if (!isImmersiveEnabled()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(0x1706);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        applyImmersiveMode();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // 获取存储的经过首选项读取的地域信息
        int lang = SpUtils.getInt("SuperBot_language", 0);
        // This runs before onCreate, so the whole activity resolves resources through the wrapped
        // context; with nothing stored, the language value falls back to 0.
        super.attachBaseContext(LangUtils.wrapContext(newBase, lang));
    }

    @Override
    public void onClick(View v) {

    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }
    protected boolean isImmersiveEnabled() {
        return true;
    }

}
