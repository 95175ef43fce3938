/*
 * Lists the practice checkpoints from ProgroamUtils.getPracticeSteps() in a four-column grid. The
 * list is rebuilt on every onResume, so a checkpoint passed in the editor shows as open as soon as
 * the user returns. A tap on an open entry starts WebBlockActivity with the entry's 0-based
 * position as checkpoint_index.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.model.adapter.CHPracticeAdapter;
import com.robot.td.minirobot.model.bean.PracticeBean;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.utils.ProgroamUtils;
import com.robot.td.minirobot.utils.SpUtils;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Practice checkpoints: the first is open, each other one once the one before it passed in the
 * editor (practice_checkpoint_N, N counted from 1); an open one starts the editor on it.
 */
public class CHBlocklyPracticeActivity extends CHBGActivity {

    /**
     * The adapter holds this same list, so it is cleared and refilled in place, never replaced.
     */
    private ArrayList<PracticeBean> checkpoints = new ArrayList<>();
    private CHPracticeAdapter adapter;

    public CHBlocklyPracticeActivity() {
        super(R.layout.ch_activity_practice);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText(R.string.practice);
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new CHPracticeAdapter(this, checkpoints, R.layout.ch_practice_itemview);
        adapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View root, int position) {
                // Taps on closed entries do nothing.
                if (checkpoints.get(position).hasModelFlag()) {
                    Intent intent = new Intent(CHBlocklyPracticeActivity.this, WebBlockActivity.class);
                    intent.putExtra("checkpoint_index", position);
                    startActivity(intent);
                }
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkpoints.clear();
        JSONArray steps = ProgroamUtils.getPracticeSteps();
        for (int i = 0; i < steps.length(); i++) {
            // i counts from 0 but the key counts from 1: for example, the entry at i = 2 opens
            // when practice_checkpoint_3 is true.
            boolean open = i == 0 || SpUtils.getBoolean("practice_checkpoint_" + (i + 1));
            // Each element of steps must be a JSON object, because optJSONObject returns null for
            // anything else and the optString call on it would then fail.
            checkpoints.add(new PracticeBean(steps.optJSONObject(i).optString("name"), open));
        }
        adapter.notifyDataSetChanged();
    }
}
