/*
 * Lists devices for a video whose address arrives in the launching intent's "url" extra. The
 * fragment is created in initView and kept in a field, because initData and the permission
 * callback both call its startBrowse later. Browsing starts only once write access to external
 * storage is held, either at once or after the user grants the request made with code 1.
 */
package com.robot.td.minirobot.ui.activity.tutorial;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.tutorial.CHDevicesListFragment;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

public class CHDevicesListActivity extends CHBGFrameLayoutActivity {
    private CHDevicesListFragment fragment;

    @Override
    protected void initView() {
        super.initView();
        fragment = new CHDevicesListFragment();
        Intent intent = getIntent();
        // Set before the fragment is shown; it is null when the intent carries no "url" extra.
        fragment.videoUrl = intent.getStringExtra("url");
        showInFrame(fragment);
        titleText.setText(ResUtils.getString(R.string.DeviceList));
    }

    @Override
    protected void initData() {
        super.initData();
        int checkResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //If the current app does not have permission: WRITE_EXTERNAL_STORAGE, apply for permission
        if (checkResult == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }else {
            fragment.startBrowse();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 matches the request made in initData; other codes only go on to the superclass.
        if (requestCode == 1){
            boolean refused = false;
            // Any single entry that is not granted counts as a refusal; an empty result array
            // leaves refused false, so browsing starts.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED){
                    refused = true;
                }
            }
            // The toast tells the user they refused the permission, and browsing does not start.
            if (refused) Utils.showToast("您拒绝了权限");
            else fragment.startBrowse();

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
