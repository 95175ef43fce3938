/*
 * Lists the saved Blockly programs from the database and lets the user open or delete them.
 * onResume reloads the list, onTextClick opens WebBlockActivity with the program name, and
 * toggleEditMode switches the selected flag on every item, which is the state editMode tracks.
 * While editMode is on, taps that would open a program are ignored, and deletes go through a
 * confirmation dialog that removes the mode and its shortcuts by name.
 */
package com.robot.td.minirobot.ui.fragment.scratch;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.ui.activity.scratch.WebBlockActivity;
import com.robot.td.minirobot.utils.BitmapUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;

public class ScratchFragmentProgram extends CHScanRecyclerViewFragment {

    private ArrayList<ModelBean> models = new ArrayList<>();
    /**
     * Mirrors the selected flag on the items; loadModels and toggleEditMode both copy it onto each
     * ModelBean.
     */
    private boolean editMode;

    @Override
    protected void initData() {
        super.initData();
        adapter = new CHModelAdapter(getActivity(),models,R.layout.ch_model_itemview,layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setBtnListener(itemClickListener);
    }

    private CHModelAdapter.BtnOnClickListener   itemClickListener = new CHModelAdapter.BtnOnClickListener() {
        @Override
        public void onTextClick(int position, String title) {
            // In edit mode a tap must not open the editor, so the click is swallowed here.
            if(editMode)
                return;

            String name = models.get(position).getLabel();

            Intent intent = new Intent(activity, WebBlockActivity.class);
            intent.putExtra("program_name",name);
            activity.startActivity(intent);
        }

        @Override
        public void onTextLongClick(int position, final String title) {

        }

        @Override
        public void onDeleteClick(final int position) {
            // The name is captured when the dialog opens; on confirm, the database rows are
            // deleted by this name while the list entry is removed by the captured position.
            final String name = models.get(position).getLabel();
            new AlertDialog.Builder(activity).setCancelable(false)
                    .setTitle(ResUtils.getString(R.string.delete_mode) + name)
                    .setNegativeButton(ResUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(ResUtils.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    DBUtils3_0.deleteMode(name);
                    DBUtils3_0.deleteShortcuts(name);
                    models.remove(position);
                    adapter.notifyDataSetChanged();
                    Utils.showToast(R.string.delete_success);
                    // This flips editMode once the list is empty; because toggleEditMode returns
                    // early on an empty list, this is the only place the flag can still change
                    // then.
                    if(models.size() == 0){
                        editMode = !editMode;
                    }
                }
            }).show();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so it shows what the editor saved meanwhile.
        loadModels();
    }

    /** The editor's saves: the database's modes that hold a program. */
    private void loadModels(){
        models.clear();
        for (ModeBean mode : DBUtils3_0.loadModes()) {
            if (mode.getProgram() == null)
                continue;
            String icon = mode.getIconStr();
            // Icon choice: a null icon string uses the mode's icon resource, a string starting
            // with http is passed on as a URL, and anything else is decoded from Base64 into a
            // bitmap; every item gets type 4.
            ModelBean model = icon == null ? new ModelBean(mode.getIcon(), mode.getName(), 4)
                    : icon.startsWith("http") ? new ModelBean(icon, mode.getName(), 4, null)
                    : new ModelBean(BitmapUtils.decodeBase64Bitmap(icon), mode.getName(), 4);
            // New items take the current mode, so a reload during edit mode keeps them shown as
            // selected.
            model.setSelected(editMode);
            models.add(model);
        }
        adapter.notifyDataSetChanged();
    }

    public void toggleEditMode(){
        // An empty list has nothing to edit, so a toast is shown and the flag stays as it is.
        if(models.size()==0){
            Utils.showToast(R.string.Non_Default_Model);
            return;
        }
        editMode = !editMode;
        for(int i=0;i<models.size();i++){
            models.get(i).setSelected(editMode);
        }
        adapter.notifyDataSetChanged();
    }
}
