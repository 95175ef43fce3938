/*
 * Lists the icons of the robot model currently chosen in preferences and hands the picked icon
 * back to the caller. initData attaches a CHModelAdapter and fills it through loadIcons, which
 * walks the model's JSON forms. initListener then reacts to the adapter's select button. The
 * public selectMode field, set before the click, decides whether the icon goes back as an activity
 * result or onto the global model being edited.
 */
package com.robot.td.minirobot.ui.fragment.control.icon;

import android.content.Intent;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.control.edit.EditModelActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CHModelIconSelectFragment extends CHScanRecyclerViewFragment {

    protected ArrayList<ModelBean> models = new ArrayList<>();
    /**
     * Read at click time: 1 returns the icon as an activity result, 0 stores it on the global
     * model and opens the model editor, and any other value only finishes the activity.
     */
    public int selectMode;

    @Override
    protected void initData() {
        super.initData();
        adapter = new CHModelAdapter(activity, models, R.layout.ch_model_itemview, layoutManager);
        recyclerView.setAdapter(adapter);
        // Must run after the adapter is created, since loadIcons casts that adapter to
        // CHModelAdapter and fills it.
        loadIcons();
    }

    private void loadIcons(){
        //获取当前model
        MyApplication app = MyApplication.getInstance();
        String currentAppKit = SpUtils.getString("AppKitType", "");
        // The kit type saved in preferences is looked up in the app's model list, and the same
        // index then picks that kit's specification list. The preference keyed by the kit type
        // names the chosen specification; it is consulted only when the list has several entries,
        // otherwise the first one is used.
        int index = app.indexOfModelId(currentAppKit, app.modelList);
        ArrayList<ModelBean> specList = app.specificationLists.get(index);
        if (specList.size() > 1){
            index = app.indexOfModelId(SpUtils.getString(currentAppKit, ""), specList);
        }else {
            index = 0;
        }
        ModelBean model = specList.get(index);
        try {
            JSONArray types = model.getJson().getJSONArray("Types");
            ArrayList<ModelBean> modelBeans = new ArrayList<>();
            for (int i = 0; i < types.length(); i++) {
                JSONObject type = types.getJSONObject(i);
                JSONArray forms = type.getJSONArray("Forms");
                for (int j = 0; j < forms.length(); j++) {
                    JSONObject form = forms.getJSONObject(j);
                    // Forms whose control URL is null or empty are skipped, so only forms with a
                    // control URL get an icon.
                    if (form.isNull("ControlUrl")||form.getString("ControlUrl").length() <= 0) continue;
                    modelBeans.add(new ModelBean(form.getString("IconUrl"), form.getString("Name"), 2, form));
                }
            }
            ((CHModelAdapter) adapter).setItems(modelBeans);
        } catch (JSONException e) {
            // A missing key or a wrong type ends the walk before setItems, so no partial list
            // reaches the adapter.
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
            @Override
            public void onTextClick(int position, String title) {
                // Only the select button acts; any other text clicked on the item is ignored.
                if (title.equals(ResUtils.getString(R.string.itemBtn_select))) {
                    switch (selectMode) {
                        case 1://程序单元图标编辑
                            // The icon path is written into the activity's own launching intent,
                            // which is then returned as the result with code 0.
                            activity.getIntent().putExtra("program_icon", models.get(position).getIconUrl());
                            activity.setResult(0, activity.getIntent());
                            break;
                        case 0://model图标编辑
                            Global.getMode().setIconStr(models.get(position).getIconUrl());
                            Intent intent = new Intent(activity, EditModelActivity.class);
                            startActivity(intent);
                            break;
                    }
                    // Runs for every selectMode, including values that have no case.
                    activity.finish();
                }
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
