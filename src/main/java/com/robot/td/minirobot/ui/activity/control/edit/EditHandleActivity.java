/*
 * Shows three interface rows for one handle and fills them from Global.getMode(). Taps cycle a
 * row's axis mode or flip its direction, and confirm writes all three rows back into that same
 * ModeBean and finishes. initData and initListener index the arrays that initView fills, so they
 * depend on it running first. The left flag, set in initData, picks either the Inter…1-3 or the
 * Inter…Right1-3 getters and setters, for both reading and writing. The on/off state lives in the
 * LockViews and is only read back at confirm.
 */
package com.robot.td.minirobot.ui.activity.control.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.ui.view.LockView;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Sets the three interfaces of the handle being edited (SpUtils "edit_what": 0 left, 1 right) in
 * the form ModeBean stores them: on/off, the axis mode and the direction ("true" forward).
 */
public class EditHandleActivity extends BaseActivity {
    /**
     * Index i in all three arrays refers to the same row, the i-th child of ll_interfaces.
     */
    private final LockView[] switches = new LockView[3];
    private final TextView[] modes = new TextView[3];
    private final TextView[] orients = new TextView[3];
    private boolean left;

    /** The axis modes a tap steps through. */
    protected String[] axisModes() {
        // The first entry is the default for a null stored mode, and onClick cycles through the
        // entries in this order.
        return new String[]{"x", "y"};
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_handle);
        ViewGroup rows = findViewById(R.id.ll_interfaces);
        for (int i = 0; i < 3; i++) {
            // ll_interfaces must have at least three children, each holding the three ids.
            // getChildAt returns null past the end, and the findViewById after it would then
            // throw.
            View row = rows.getChildAt(i);
            switches[i] = row.findViewById(R.id.lv_switch);
            modes[i] = row.findViewById(R.id.tv_mode);
            orients[i] = row.findViewById(R.id.tv_orient);
        }
    }

    @Override
    protected void initData() {
        // Any stored value other than 0 selects the right handle.
        left = SpUtils.getInt("edit_what") == 0;
        ModeBean m = Global.getMode();
        Boolean[] on = left ? new Boolean[]{m.getInterSwitch1(), m.getInterSwitch2(), m.getInterSwitch3()}
                : new Boolean[]{m.getInterSwitchRight1(), m.getInterSwitchRight2(), m.getInterSwitchRight3()};
        String[] mode = left ? new String[]{m.getInterMode1(), m.getInterMode2(), m.getInterMode3()}
                : new String[]{m.getInterModeRight1(), m.getInterModeRight2(), m.getInterModeRight3()};
        String[] orient = left ? new String[]{m.getInterOrient1(), m.getInterOrient2(), m.getInterOrient3()}
                : new String[]{m.getInterOrientRight1(), m.getInterOrientRight2(), m.getInterOrientRight3()};
        for (int i = 0; i < 3; i++) {
            // A null switch value counts as off, slide position 0.
            switches[i].setSlideLocation(on[i] != null && on[i] ? 1 : 0);
            // A null mode shows the first axis mode, for example "x".
            modes[i].setText(mode[i] == null ? axisModes()[0] : mode[i]);
            // Only the exact text "false" shows negative; null or any other value shows positive.
            // This matches the "true"/"false" that confirm writes.
            orients[i].setText("false".equals(orient[i]) ? R.string.negative : R.string.positive);
        }
    }

    @Override
    protected void initListener() {
        for (int i = 0; i < 3; i++) {
            modes[i].setOnClickListener(this);
            orients[i].setOnClickListener(this);
        }
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_mode) {
            // Cycling example with {"x","y"} and text "y": the index is 1, and (1 + 1) % 2 = 0
            // gives "x". Text not in the list gives indexOf -1 and moves to the first entry.
            List<String> all = Arrays.asList(axisModes());
            TextView mode = (TextView) v;
            mode.setText(all.get((all.indexOf(mode.getText().toString()) + 1) % all.size()));
        } else if (v.getId() == R.id.tv_orient) {
            ((TextView) v).setText(forward(v) ? R.string.negative : R.string.positive);
        } else {
            // The only other view that has this listener is tv_confirm, so this branch is the
            // confirm.
            ModeBean m = Global.getMode();
            if (left) {
                m.setInterSwitch1(switches[0].getLockState());
                m.setInterSwitch2(switches[1].getLockState());
                m.setInterSwitch3(switches[2].getLockState());
                m.setInterMode1(modes[0].getText().toString());
                m.setInterMode2(modes[1].getText().toString());
                m.setInterMode3(modes[2].getText().toString());
                // A direction is stored as "true" when its label shows the positive string, and as
                // "false" otherwise.
                m.setInterOrient1(String.valueOf(forward(orients[0])));
                m.setInterOrient2(String.valueOf(forward(orients[1])));
                m.setInterOrient3(String.valueOf(forward(orients[2])));
            } else {
                m.setInterSwitchRight1(switches[0].getLockState());
                m.setInterSwitchRight2(switches[1].getLockState());
                m.setInterSwitchRight3(switches[2].getLockState());
                m.setInterModeRight1(modes[0].getText().toString());
                m.setInterModeRight2(modes[1].getText().toString());
                m.setInterModeRight3(modes[2].getText().toString());
                m.setInterOrientRight1(String.valueOf(forward(orients[0])));
                m.setInterOrientRight2(String.valueOf(forward(orients[1])));
                m.setInterOrientRight3(String.valueOf(forward(orients[2])));
            }
            // The values go only into the shared ModeBean; this screen writes nothing to the
            // database.
            finish();
        }
    }

    private boolean forward(View orient) {
        // Until confirm, the label text is the only record of the direction.
        return getString(R.string.positive).equals(((TextView) orient).getText().toString());
    }
}
