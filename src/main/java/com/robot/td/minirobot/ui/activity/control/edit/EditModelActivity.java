/*
 * Shows the model being edited: its two handle icons, plus six slots that are dimmed when their
 * shortcut has no interface switched on. Tapping a handle or a slot stores which one it was under
 * "edit_what" or "editing_bt", then starts a second copy of this activity with edit_part; that
 * copy shows the fragment for the part. onResume redraws from Global each time, so edits made in
 * the part copy show on return. Saving either updates the existing records or asks for a name and
 * inserts new ones.
 */
package com.robot.td.minirobot.ui.activity.control.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.control.edit.EditShortcutFragment;
import com.robot.td.minirobot.ui.fragment.control.edit.SelectHandleIconFragment;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * The control model editor: the two handles and six shortcut slots of Global.getMode() and
 * Global.getShortcuts(), saved under a new name (or in place with "edit_modeling"). With
 * "edit_part" it hosts one part's editor instead (0 a handle, 1 a slot), whose confirm finishes it.
 */
public class EditModelActivity extends CHBGFrameLayoutActivity {
    /**
     * Indexed by the stored icon number. Entry 0, the add image, is also used when no icon is set;
     * a value outside 0..4 would go past the end.
     */
    private static final int[] HANDLES = {R.drawable.add_edu, R.drawable.handshank_1_edu,
            R.drawable.handshank_2_edu, R.drawable.handshank_3_edu, R.drawable.handshank_4_edu};
    /**
     * -1 when the extra is absent, which marks the full editor; 0 or 1 in a part copy.
     */
    private int part;
    private ImageView leftHandle, rightHandle;
    private final ImageView[] slots = new ImageView[6];

    @Override
    protected void initView() {
        super.initView();
        part = getIntent().getIntExtra("edit_part", -1);
        // A part copy shows only the fragment and never builds the model views, so leftHandle,
        // rightHandle and slots stay null there. onResume and finish check part for this reason.
        if (part >= 0) {
            showInFrame(part == 0 ? new SelectHandleIconFragment() : new EditShortcutFragment());
            return;
        }
        titleText.setText(Global.getMode().getName());
        ViewGroup model = (ViewGroup) Utils.inflate(R.layout.edit_model);
        ((ViewGroup) findViewById(R.id.frameLayout)).addView(model);
        leftHandle = model.findViewById(R.id.iv_left);
        rightHandle = model.findViewById(R.id.iv_right);
        ViewGroup slotRow = model.findViewById(R.id.ll_slots);
        // ll_slots must hold six ImageView children; a slot's index is its child index.
        for (int i = 0; i < 6; i++) {
            slots[i] = (ImageView) slotRow.getChildAt(i);
            slots[i].setOnClickListener(this);
        }
        leftHandle.setOnClickListener(this);
        rightHandle.setOnClickListener(this);
        model.findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (part >= 0) return;
        ModeBean mode = Global.getMode();
        leftHandle.setImageResource(HANDLES[mode.getLeftIcon() == null ? 0 : mode.getLeftIcon()]);
        rightHandle.setImageResource(HANDLES[mode.getRightIcon() == null ? 0 : mode.getRightIcon()]);
        List<ShortcutBean> shortcuts = Global.getShortcuts();
        for (int i = 0; i < 6; i++) {
            // Global.getShortcuts() must have at least six entries; a slot is fully opaque if its
            // shortcut has an interface switched on, and half transparent otherwise.
            slots[i].setAlpha(CalculateUtils.hasInterSwitch(shortcuts.get(i)) ? 1f : 0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            save();
            return;
        }
        boolean handle = v == leftHandle || v == rightHandle;
        if (handle) {
            SpUtils.putInt("edit_what", v == leftHandle ? 0 : 1);
        } else {
            // indexOf compares by equality, which gives the tapped slot's position 0..5.
            SpUtils.putInt("editing_bt", Arrays.asList(slots).indexOf(v));
        }
        // The key is written before the start, so the part copy's fragment finds it already set.
        startActivity(new Intent(this, EditModelActivity.class).putExtra("edit_part", handle ? 0 : 1));
    }

    private void save() {
        final ModeBean mode = Global.getMode();
        final List<ShortcutBean> shortcuts = Global.getShortcuts();
        // With edit_modeling the same records are overwritten, and no name is asked.
        if (getIntent().getBooleanExtra("edit_modeling", false)) {
            DBUtils3_0.updateMode(mode);
            DBUtils3_0.updateShortcuts(shortcuts);
            Utils.showToast(R.string.save_success);
            finish();
            return;
        }
        final EditText nameText = (EditText) Utils.inflate(R.layout.dialog_program_name);
        nameText.setHint(R.string.input_model_name);
        new AlertDialog.Builder(this)
                .setView(nameText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The name is trimmed first. If a mode with that name exists, a toast is
                        // shown and nothing is saved, and the editor stays open.
                        String name = nameText.getText().toString().trim();
                        if (DBUtils3_0.findMode(name) != null) {
                            Utils.showToast(R.string.name_already_exists);
                            return;
                        }
                        mode.setName(name);
                        // Each shortcut gets the same name as the mode before both are inserted.
                        for (ShortcutBean shortcut : shortcuts) {
                            shortcut.setName(name);
                        }
                        DBUtils3_0.insertMode(mode);
                        DBUtils3_0.insertShortcuts(shortcuts);
                        Utils.showToast(R.string.save_success);
                        finish();
                    }
                })
                .show();
    }

    /** Leaving the editor drops the model being edited, so the next one starts afresh. */
    @Override
    public void finish() {
        // Only the full editor clears Global. A part copy must leave the model in place, because
        // the editor under it redraws from Global in onResume.
        if (part < 0) {
            Global.clearMode();
            Global.clearShortcuts();
        }
        super.finish();
    }
}
