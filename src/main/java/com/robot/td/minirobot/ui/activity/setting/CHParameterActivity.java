/*
 * Shows three stored settings and writes each change straight back through SpUtils, with no save
 * step. initView first reads the stored values into a seek bar and two check boxes, then attaches
 * this activity as their listener. From then on, onProgressChanged and onCheckedChanged save every
 * later change.
 */
package com.robot.td.minirobot.ui.activity.setting;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;

/**
 * The Bluetooth and debug settings: the auto-connect signal threshold (-100 to -30 dBm), list mode
 * instead of auto-connect, and showing the bytes on the control screen.
 */
public class CHParameterActivity extends CHBGActivity implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    private TextView rangeText;
    private CheckBox listModeBox;

    public CHParameterActivity() {
        super(R.layout.ch_activity_parameter);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText(R.string.Parameter);
        rangeText = findViewById(R.id.rangeText);
        listModeBox = findViewById(R.id.listModeBox);
        SeekBar rangeBar = findViewById(R.id.rangeBar);
        int range = SpUtils.getInt("BLE_SCAN_RANGE", -45);
        rangeText.setText(getString(R.string.ble_scan_range, range));
        // The seek bar only works in non-negative progress, so the stored dBm value is shifted by
        // 100. The default -45 becomes progress 55, and progress 0 means -100.
        rangeBar.setProgress(range + 100);
        // The listener is attached after setProgress, so restoring the stored value does not fire
        // onProgressChanged and write it back.
        rangeBar.setOnSeekBarChangeListener(this);
        listModeBox.setChecked(SpUtils.getBoolean("Is_Ble_Connect_List", false));
        listModeBox.setOnCheckedChangeListener(this);
        CheckBox debugBox = findViewById(R.id.debugBox);
        debugBox.setChecked(Global.isDebugModel());
        debugBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for drags and for programmatic changes alike, because fromUser is not checked. Each
        // step is saved at once; for example, progress 70 stores -30.
        SpUtils.putInt("BLE_SCAN_RANGE", progress - 100);
        rangeText.setText(getString(R.string.ble_scan_range, progress - 100));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Only the list-mode box and the debug box register this listener, so any button other
        // than listModeBox is treated as the debug box.
        SpUtils.putBoolean(button == listModeBox ? "Is_Ble_Connect_List" : "debug_model", checked);
    }
}
