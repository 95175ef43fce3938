/*
 * Shows the control list screen. initView puts a MenuFragmentControl into the base activity's menu
 * frame, sets the title from resources and makes the edit and add buttons visible. initListener
 * wires the edit button to the fragment's edit-mode toggle and the add button to open
 * SelectModeIconActivity.
 */
package com.robot.td.minirobot.ui.activity.control;

import android.content.Intent;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.activity.control.edit.SelectModeIconActivity;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentControl;
import com.robot.td.minirobot.utils.ResUtils;

public class CHCustomControlListActivity extends CHBGFrameLayoutActivity {

    @Override
    protected void initView() {
        super.initView();
        menuFragment = new MenuFragmentControl();
        showInMenuFrame(menuFragment);
        titleText.setText(ResUtils.getString(R.string.itemBtn_control));
        editButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
    }

    /**
     * Assigned in initView; the edit button's listener calls into it, so it must be set before
     * that button can be clicked.
     */
    private MenuFragmentControl menuFragment;
    @Override
    protected void initListener() {
        super.initListener();
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFragment.toggleEditMode();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CHCustomControlListActivity.this, SelectModeIconActivity.class);
                startActivity(intent);
            }
        });
    }


}
