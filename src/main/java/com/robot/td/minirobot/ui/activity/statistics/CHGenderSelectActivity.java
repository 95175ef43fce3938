/*
 * Collects a gender and an age, stores both through SpUtils with a flag marking them as given, and
 * then opens the next screen. initView limits the age wheel to 3..99 and starts it at 8.
 * initListener ties enabling the confirm button to choosing a gender, and onClick saves the values
 * and routes on by whether a kit type is stored.
 */
package com.robot.td.minirobot.ui.activity.statistics;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.setting.CHFirstExternalActivity;
import com.robot.td.minirobot.utils.SpUtils;

/**
 * Asks the user's gender and age once, keeps them on the device, then goes on as the splash
 * screen would.
 */
public class CHGenderSelectActivity extends BaseActivity {

    private RadioGroup genderGroup;
    private NumberPicker agePicker;

    @Override
    protected void initView() {
        setContentView(R.layout.ch_activity_gender_select);
        genderGroup = findViewById(R.id.genderGroup);
        agePicker = findViewById(R.id.agePicker);
        agePicker.setMinValue(3);
        agePicker.setMaxValue(99);
        agePicker.setValue(8);
    }

    @Override
    protected void initListener() {
        final View confirmBtn = findViewById(R.id.confirmBtn);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Enables confirm on the first gender choice; later changes leave it enabled.
                confirmBtn.setEnabled(true);
            }
        });
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any checked id other than R.id.boy is saved as female, including -1 when nothing is
        // checked.
        SpUtils.putString("Gender", genderGroup.getCheckedRadioButtonId() == R.id.boy ? "male" : "female");
        SpUtils.putInt("Age", agePicker.getValue());
        SpUtils.putBoolean("Is_Upload_Gender_Age", true);
        Intent intent;
        // An unset or empty AppKitType means no kit has been chosen yet. In that case the kit
        // picker opens with its back button hidden; otherwise the main menu opens.
        if (SpUtils.getString("AppKitType", "").length() <= 0) {
            intent = new Intent(this, CHFirstExternalActivity.class);
            intent.putExtra("IsHideBack", true);
        } else {
            intent = new Intent(this, CHAllMenuActivity.class);
        }
        startActivity(intent);
        // finish removes this screen, so pressing back on the next screen does not return here.
        finish();
    }
}
