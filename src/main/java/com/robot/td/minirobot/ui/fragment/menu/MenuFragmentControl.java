/*
 * Shows only the models saved in the local database and lets the user control, edit or delete
 * them. onResume rebuilds the list from the database, and every item's selected flag mirrors
 * editMode, which toggleEditMode flips. In edit mode, a tap loads the mode and its shortcuts into
 * Global and opens the editor. Otherwise the tap opens the control screen by the model's name.
 */
package com.robot.td.minirobot.ui.fragment.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.ui.activity.control.ControlActivity;
import com.robot.td.minirobot.ui.activity.control.edit.EditModelActivity;
import com.robot.td.minirobot.utils.BitmapUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MenuFragmentControl extends CHScanRecyclerViewFragment {

    /**
     * Filled by reloadDbModels. The adapter is built over this list, and every change to it is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<ModelBean> models = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        //数据处理
        adapter = new CHModelAdapter(getActivity(), models, R.layout.ch_model_itemview, layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
            @Override
            public void onDeleteClick(int pos) {
                // The label is read before the dialog opens. The confirm handler deletes the mode
                // and its shortcuts by that label.
                String modeName = models.get(pos).getLabel();
                new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(ResUtils.getString(R.string.delete_mode) + modeName)
                        .setNegativeButton(ResUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        })
                        .setPositiveButton(ResUtils.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 删除并刷新视图
                                DBUtils3_0.deleteMode(modeName);
                                DBUtils3_0.deleteShortcuts(modeName);
                                models.remove(pos);
                                adapter.notifyDataSetChanged();
                                Utils.showToast(R.string.delete_success);
                                // editMode is flipped once the list has become empty, so edit mode
                                // that was on is off when the last model goes.
                                if (models.size() == 0) {
                                    editMode = !editMode;
                                }
                            }
                        })
                        .show();
            }

            @Override
            public void onTextClick(int pos, String str) {
                ModelBean modelBean = models.get(pos);
                // In edit mode, the mode and its shortcuts go into Global and the editor opens
                // with edit_modeling set. Otherwise only the name is passed to ControlActivity.
                if (editMode) {
                    String modeName = modelBean.getLabel();
                    ModeBean mode = DBUtils3_0.findMode(modeName);
                    List<ShortcutBean> shortcuts = DBUtils3_0.loadShortcuts(modeName);
                    Global.setMode(mode);
                    Global.setShortcuts(shortcuts);

                    Intent intent = new Intent(activity, EditModelActivity.class);
                    intent.putExtra("edit_modeling", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, ControlActivity.class);
                    intent.putExtra("model_name", modelBean.getLabel());
                    startActivity(intent);
                }
            }

            @Override
            public void onTextLongClick(int pos, String str) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadDbModels();
    }

    private void reloadDbModels() {
        models.clear();
        List<ModeBean> modes = DBUtils3_0.loadModes();
        for (int i = 0; i < modes.size(); i++) {
            ModeBean mode = modes.get(i);
            String modelName = mode.getName();
            ModelBean model;
            // A non-null icon string is always decoded from Base64 into a bitmap. No URL case is
            // handled here.
            if (mode.getIconStr() == null) {
                model = new ModelBean(mode.getIcon(), modelName, 3);
            } else {
                model = new ModelBean(BitmapUtils.decodeBase64Bitmap(mode.getIconStr()), modelName, 3);
            }
            // New items take the current editMode so the edit state survives a resume.
            model.setSelected(editMode);
            models.add(model);
        }
        adapter.notifyDataSetChanged();
    }

    private boolean editMode = false;

    public void toggleEditMode() {
        // With no models, the toggle is refused with a toast and editMode stays unchanged.
        if (models.size() == 0) {
            Utils.showToast(R.string.Non_Default_Model);
            return;
        }
        editMode = !editMode;
        for (int i = 0; i < models.size(); i++) {
            models.get(i).setSelected(editMode);
        }
        adapter.notifyDataSetChanged();
    }
}
