/*
 * Shows a list of official Blockly programs and opens the web block editor for the one tapped,
 * passing its label on as program_name. initData creates the adapter over models, and initListener
 * attaches the button listener to it, so initData must come first.
 */
package com.robot.td.minirobot.ui.fragment.scratch;

import android.content.Intent;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.scratch.WebBlockActivity;

import java.util.ArrayList;

public class CHBlocklyListOfficialFragment extends CHScanRecyclerViewFragment {

    private ArrayList<ModelBean> models = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        adapter = new CHModelAdapter(getActivity(),models,R.layout.ch_model_itemview,layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(2);
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
            @Override
            public void onTextClick(int position, String title) {
                // The label is the only data handed over, and WebBlockActivity receives it under
                // the program_name extra.
                String name = models.get(position).getLabel();
                Intent intent = new Intent(activity, WebBlockActivity.class);
                intent.putExtra("program_name",name);
                activity.startActivity(intent);
            }

            @Override
            public void onTextLongClick(int position, String title) {

            }

            @Override
            public void onDeleteClick(int position) {

            }
        });
    }

}
