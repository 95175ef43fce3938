/*
 * Lists the kits from MyApplication.modelList. When one of a kit's specifications is chosen, it
 * stores the kit type, the specification id under the kit-type key, and two values from the kit's
 * config JSON, then opens the main menu and finishes. With IsHideBack the back button is hidden,
 * so the user has to pick a kit to leave.
 */
package com.robot.td.minirobot.ui.activity.setting;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.adapter.CHFirstKitsAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;

import org.json.JSONException;

/**
 * Kit chooser: one row per kit with its specifications; choosing one stores the kit and opens the
 * main menu.
 */
public class CHFirstExternalActivity extends CHBGActivity {

    public CHFirstExternalActivity() {
        super(R.layout.ch_activity_first_external);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText(R.string.choose_kit);
        if (getIntent().getBooleanExtra("IsHideBack", false)) {
            backButton.setVisibility(View.INVISIBLE);
        }
        final MyApplication app = MyApplication.getInstance();
        // Rows get 80% of the real long side: for example, 2000 px gives 1600.
        CHFirstKitsAdapter adapter = new CHFirstKitsAdapter(this, app.modelList, R.layout.ch_kits_itemview, (int) (Global.getRealLongSide() * 0.8));
        adapter.setItemClickListener(new CHFirstKitsAdapter.OnContentItemClick() {
            @Override
            public void onItemClick(ModelBean spec, String kitType) {
                // The kit is found again by its type in modelList, and its config supplies the two
                // settings below.
                ModelBean kit = app.modelList.get(app.indexOfModelId(kitType, app.modelList));
                SpUtils.putString("AppKitType", kitType);
                // The key is the kit type itself, so each kit keeps its own chosen specification.
                SpUtils.putString(kitType, spec.getId());
                // If either key is missing, JSONException skips the puts after it, but the earlier
                // puts stay and the menu still opens.
                try {
                    SpUtils.putBoolean("IsSupportControl", kit.getConfigJson().getBoolean("IsSupportControl"));
                    SpUtils.putString("BackgroundUrl", kit.getConfigJson().getString("BackgroundUrl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The main menu below this screen, if any, is closed and built again for the new kit.
                startActivity(new Intent(CHFirstExternalActivity.this, CHAllMenuActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // Finishing after the start keeps this chooser off the back stack.
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
