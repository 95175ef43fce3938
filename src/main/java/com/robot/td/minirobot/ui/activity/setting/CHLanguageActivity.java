/*
 * Shows a carousel with one item per entry in TYPES, all with the same icon and title, and scrolls
 * to the stored language first. Choosing item p stores p + 1 as SuperBot_language and restarts the
 * task with the main menu, closing every screen that was open.
 */
package com.robot.td.minirobot.ui.activity.setting;

import android.content.Intent;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.utils.LangUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;

import java.util.ArrayList;

/**
 * The languages as a carousel; choosing one stores it and starts the app's screens again in it.
 */
public class CHLanguageActivity extends CHBGFrameLayoutActivity {

    @Override
    protected void initView() {
        super.initView();
        titleText.setText(R.string.language);
        showInFrame(new LanguageFragment());
    }

    /**
     * Item p shows TYPES[p] and stores p + 1, so TYPES must stay in LangUtils index order.
     */
    public static class LanguageFragment extends CHScanRecyclerViewFragment {
        /** In the order of the LangUtils indexes 1, 2, 3 ... */
        private static final int[] TYPES = {10, 11, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 26};

        @Override
        protected void initData() {
            super.initData();
            ArrayList<ModelBean> models = new ArrayList<>();
            for (int type : TYPES) {
                models.add(new ModelBean(R.drawable.icon_lang, ResUtils.getString(R.string.language), type));
            }
            adapter = new CHModelAdapter(activity, models, R.layout.ch_model_itemview, layoutManager);
            recyclerView.setAdapter(adapter);
            // Stored index n scrolls to item n - 1: for example, 3 gives item 2, while 0 or below
            // gives item 0.
            recyclerView.scrollToPosition(Math.max(LangUtils.getLanguage() - 1, 0));
        }

        @Override
        protected void initListener() {
            super.initListener();
            adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
                @Override
                public void onTextClick(int position, String title) {
                    // For example, the third item, position 2, stores 3.
                    SpUtils.putInt("SuperBot_language", position + 1);
                    // Every screen is built again, so each attaches the new language (BaseActivity).
                    startActivity(new Intent(activity, CHAllMenuActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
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
}
