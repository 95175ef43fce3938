/*
 * Presents a two-item grid whose taps open either the Blockly programming screen or the practice
 * screen. initData builds the list and adapter, and initListener then hooks the click handler onto
 * that adapter, so it must run after initData.
 */
package com.robot.td.minirobot.ui.fragment.menu;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.scratch.CHBlocklyPracticeActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHBlocklyProgramActivity;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.ResUtils;

import java.util.ArrayList;

public class MenuFragmentScratch extends CHScanRecyclerViewFragment {

    /**
     * Entry order sets the click positions: 0 opens the program screen, 1 the practice screen.
     */
    private ArrayList<ModelBean> models = new ArrayList<>(2);

    @Override
    protected void initData() {
        super.initData();
        models.add(new ModelBean(R.drawable.icon_program, ResUtils.getString(R.string.program)));
        models.add(new ModelBean(R.drawable.icon_practice, ResUtils.getString(R.string.scratch_practice)));
        adapter = new CHModelAdapter(activity, models, R.layout.ch_model_itemview, layoutManager);
        recyclerView.setAdapter(adapter);
        // Two columns with two entries put both choices side by side in a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.addItemDecoration(new RVItemDecoration());
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = null;
                // Any other position matches no case and starts nothing.
                switch (position) {
                    case 0:
                        intent = new Intent(activity, CHBlocklyProgramActivity.class);

                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(activity, CHBlocklyPracticeActivity.class);

                        startActivity(intent);
                        break;
                }
            }
        });
    }
}
