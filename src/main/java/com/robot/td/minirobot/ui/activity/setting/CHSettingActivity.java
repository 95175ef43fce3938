package com.robot.td.minirobot.ui.activity.setting;

import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.presenter.MenuPresenter;
import com.robot.td.minirobot.ui.activity.bg.CHBGSlideMenuFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentControl;
import com.robot.td.minirobot.ui.view.RouletteSelectionView;

/**
 * The menu hub: the roulette picks the page shown in fg_menu; it opens on the settings page.
 */
public class CHSettingActivity extends CHBGSlideMenuFrameLayoutActivity implements MenuPresenter.CallBack {

    private RouletteSelectionView rouletteView;

    @Override
    protected void initView() {
        super.initView();
        rouletteView = findViewById(R.id.rsv_menu);
        // Index 4 below is the settings page the hub opens on.
        new MenuPresenter(this, this);
        rouletteView.setSelect(4);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The edit button is visible only on page 0, whose fragment is tagged "menu0". The cast
        // expects that fragment to be a MenuFragmentControl.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuFragmentControl) getSupportFragmentManager().findFragmentByTag("menu0")).toggleEditMode();
            }
        });
    }

    @Override
    public RouletteSelectionView getRouletteView() {
        return rouletteView;
    }

    /** Page 0 (the saved control models) has the edit button. */
    @Override
    public void setMenuPage(int index) {
        // INVISIBLE rather than GONE keeps the button's space, so the bar does not shift between
        // pages.
        editButton.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /** Every page shows the kit's one background. */
    @Override
    public void setBackgroundPage(int page) {
    }
}
