/*
 * Shows either the user's own block programs or the official list in fg_menu, switched by a
 * two-item roulette. Position 0 shows ScratchFragmentProgram and the edit button; position 1 shows
 * the official list and hides the button. The edit button toggles edit mode on the one program
 * fragment kept in a field.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.support.v4.app.Fragment;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGSlideMenuFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.scratch.CHBlocklyListOfficialFragment;
import com.robot.td.minirobot.ui.fragment.scratch.ScratchFragmentProgram;
import com.robot.td.minirobot.ui.view.RouletteSelectionView;

import java.util.Arrays;

/**
 * Block programs: the roulette shows the saved programs (with the edit button) or the official list.
 */
public class CHBlocklyProgramActivity extends CHBGSlideMenuFrameLayoutActivity {

    /**
     * Kept in a field so the edit button reaches the same instance that is placed in the frame.
     */
    private final ScratchFragmentProgram programs = new ScratchFragmentProgram();
    /**
     * Roulette positions index this array in the order given to addItems: 0 is mine, 1 is
     * official.
     */
    private final Fragment[] pages = {programs, new CHBlocklyListOfficialFragment()};

    @Override
    protected void initView() {
        super.initView();
        titleText.setText(R.string.program);
        final RouletteSelectionView roulette = findViewById(R.id.rsv_menu);
        roulette.addItems(Arrays.asList(getString(R.string.mine), getString(R.string.menuBottom_official)));
        roulette.setOnSelectListener(new RouletteSelectionView.Listener() {
            @Override
            public void onItemSelected(RouletteSelectionView.RouletteSelectionItemView item, int position) {
                // Each switch reuses these two fragment objects instead of creating new ones.
                getSupportFragmentManager().beginTransaction().replace(R.id.fg_menu, pages[position]).commit();
                editButton.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onItemClick(RouletteSelectionView.RouletteSelectionItemView item, int position) {
                roulette.selectPosition(position, true);
            }
        });
        // This runs after the listener is set, so a selection it causes reaches onItemSelected.
        roulette.setSelect(0);
    }

    @Override
    protected void initListener() {
        super.initListener();
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                programs.toggleEditMode();
            }
        });
    }
}
