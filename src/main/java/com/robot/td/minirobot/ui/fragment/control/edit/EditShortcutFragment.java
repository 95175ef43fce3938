/*
 * Edits six shortcut slots. Each slot is a ShortcutBean from Global.getShortcuts that holds a
 * gear, a rotation direction and an on/off switch for three interfaces. initData wires every
 * clickable view to one listener, reads the starting slot from the SpUtils key editing_bt,
 * highlights it with selectSlot and copies its bean into the views with refreshSlot. Changing slot
 * always runs saveSlot on the old slot first, then updates selectedSlot, the highlight and the
 * views, in that order; confirm saves and finishes the activity. Lock-view toggles only restyle
 * their interface row, and values reach the bean only through saveSlot.
 */
package com.robot.td.minirobot.ui.fragment.control.edit;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.ui.view.LockView;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;

import java.util.List;

public class EditShortcutFragment extends BaseFragment{

    @Bind(R.id.lv_interface1)
    LockView mLvInterface1;
    @Bind(R.id.et_interface1_1)
    TextView mEtInterface11;
    @Bind(R.id.et_interface1_2)
    TextView mEtInterface12;
    @Bind(R.id.lv_interface2)
    LockView mLvInterface2;
    @Bind(R.id.et_interface2_1)
    TextView mEtInterface21;
    @Bind(R.id.et_interface2_2)
    TextView mEtInterface22;
    @Bind(R.id.lv_interface3)
    LockView mLvInterface3;
    @Bind(R.id.et_interface3_1)
    TextView mEtInterface31;
    @Bind(R.id.et_interface3_2)
    TextView mEtInterface32;
    @Bind(R.id.iv_bt1)
    ImageView mIvBt1;
    @Bind(R.id.iv_bt2)
    ImageView mIvBt2;
    @Bind(R.id.iv_bt3)
    ImageView mIvBt3;
    @Bind(R.id.iv_bt4)
    ImageView mIvBt4;
    @Bind(R.id.iv_bt5)
    ImageView mIvBt5;
    @Bind(R.id.iv_bt6)
    ImageView mIvBt6;

    /**
     * Shortcut beans indexed by slot. selectSlot reads indexes 0 to 5, so the list needs at least
     * six entries, and saveSlot writes into these same bean objects.
     */
    private List<ShortcutBean> shortcuts;
    /**
     * Index of the slot being edited, 0 to 5, matching iv_bt1 to iv_bt6. It picks both the bean
     * and the slotNStates array used by saveSlot and refreshSlot.
     */
    private int selectedSlot;
    /**
     * True only until the first refresh has placed all three sliders. After that, lock views are
     * updated through setLockState instead of setSlideLocation.
     */
    private boolean firstLayout = true;
    @Bind(R.id.tv_confirm)
    TextView mConfirmBtn;

    @Override
    protected void initView() {
        super.initView();
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_edit_shortcut, null);
        // Binding must happen here, before initData touches any of the bound fields; onDestroyView
        // undoes it.
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void initData() {
        super.initData();

        mEtInterface11.setOnClickListener(clickListener);
        mEtInterface12.setOnClickListener(clickListener);
        mEtInterface21.setOnClickListener(clickListener);
        mEtInterface22.setOnClickListener(clickListener);
        mEtInterface31.setOnClickListener(clickListener);
        mEtInterface32.setOnClickListener(clickListener);
        mIvBt1.setOnClickListener(clickListener);
        mIvBt2.setOnClickListener(clickListener);
        mIvBt3.setOnClickListener(clickListener);
        mIvBt4.setOnClickListener(clickListener);
        mIvBt5.setOnClickListener(clickListener);
        mIvBt6.setOnClickListener(clickListener);
        mConfirmBtn.setOnClickListener(clickListener);

        // Loaded before selectSlot because selectSlot reads every slot's bean to decide that slot
        // button's opacity.
        shortcuts = Global.getShortcuts();

        // The stored editing_bt value is used directly as a list index, so it must lie in 0 to 5.
        selectedSlot = SpUtils.getInt("editing_bt");
        selectSlot(selectedSlot);
        refreshSlot();
    }

    /**
     * Pushes the selected bean into the views: gear and direction text first, then each
     * interface's switch with null treated as off, then the slot's saved flags into switchState1
     * to switchState3.
     */
    private void refreshSlot() {
        ShortcutBean shortcutBean = shortcuts.get(selectedSlot);
        Integer interGear1 = shortcutBean.getInterGear1();
        Boolean interOrient1 = shortcutBean.getInterOrient1();
        Integer interGear2 = shortcutBean.getInterGear2();
        Boolean interOrient2 = shortcutBean.getInterOrient2();
        Integer interGear3 = shortcutBean.getInterGear3();
        Boolean interOrient3 = shortcutBean.getInterOrient3();
        showGearAndOrient(mEtInterface11,interGear1,mEtInterface12,interOrient1);
        showGearAndOrient(mEtInterface21,interGear2,mEtInterface22,interOrient2);
        showGearAndOrient(mEtInterface31,interGear3,mEtInterface32,interOrient3);

        Boolean interSwitch1 = shortcutBean.getInterSwitch1();
        Boolean interSwitch2 = shortcutBean.getInterSwitch2();
        Boolean interSwitch3 = shortcutBean.getInterSwitch3();
        // The calls run in the order 1, 2, 3, and updateInterface relies on the third call to end
        // the first-layout phase.
        updateInterface(mLvInterface1, interSwitch1==null?false:interSwitch1, mEtInterface11, mEtInterface12);
        updateInterface(mLvInterface2, interSwitch2==null?false:interSwitch2, mEtInterface21, mEtInterface22);
        updateInterface(mLvInterface3, interSwitch3==null?false:interSwitch3, mEtInterface31, mEtInterface32);
        switch (selectedSlot) {
            case 0:
                loadSlotStates(slot0States);
                break;
            case 1:
                loadSlotStates(slot1States);
                break;
            case 2:
                loadSlotStates(slot2States);
                break;
            case 3:
                loadSlotStates(slot3States);
                break;
            case 4:
                loadSlotStates(slot4States);
                break;
            case 5:
                loadSlotStates(slot5States);
                break;
        }

    }

    /**
     * Copies the first three flags of a slot's array into switchState1 to switchState3, the
     * reverse of saveSlotStates.
     */
    private void loadSlotStates(boolean[] slotStates) {
        switchState1=slotStates[0];
        switchState2=slotStates[1];
        switchState3=slotStates[2];
    }

    private void showGearAndOrient(final TextView tvGear, Integer interGear, final TextView tvOrient, Boolean interOrient) {
        // The stored gear is the shown level times three, so 3, 6, 9 and 12 show 1 to 4, while
        // null, 0 or any other value shows 1. Example: a stored 9 shows "3".
        int gear = interGear == null ? 0 : interGear;
        switch (gear) {
            case 3:
                tvGear.setText("1");
                break;
            case 6:
                tvGear.setText("2");
                break;
            case 9:
                tvGear.setText("3");
                break;
            case 12:
                tvGear.setText("4");
                break;
            default:
                tvGear.setText("1");
                break;
        }
        tvOrient.setText(interOrient==null||interOrient ? ResUtils.getString(R.string.positive) : ResUtils.getString(R.string.negative));//空则正转

    }

    @Override
    protected void initListener() {
        super.initListener();
        // All three lock views share one listener, which tells them apart by view id.
        mLvInterface1.setSwitchListener(switchListener);
        mLvInterface2.setSwitchListener(switchListener);
        mLvInterface3.setSwitchListener(switchListener);
    }

    /**
     * One handler for the gear fields (type 1 dialog), the direction fields (type 2 dialog), the
     * six slot buttons and confirm.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reset on every click so that a dialog confirmed without touching the list takes item
            // 0, which is also the item it shows checked.
            selectedChoice=0;
            switch (v.getId()){
                case R.id.et_interface1_1:
                case R.id.et_interface2_1:
                case R.id.et_interface3_1:
                    showSelectDialog((TextView) v,1);
                    break;
                case R.id.et_interface1_2:
                case R.id.et_interface2_2:
                case R.id.et_interface3_2:
                    showSelectDialog((TextView) v,2);
                    break;
                case R.id.iv_bt1:
                    // Saving before selectedSlot changes writes the current views into the slot
                    // being left. With the order reversed, they would be stored into the newly
                    // chosen slot.
                    saveSlot();
                    selectedSlot=0;
                    selectSlot(selectedSlot);
                    refreshSlot();
                    break;
                case R.id.iv_bt2:
                    saveSlot();
                    selectedSlot=1;
                    selectSlot(selectedSlot);
                    refreshSlot();
                    break;
                case R.id.iv_bt3:
                    saveSlot();
                    selectedSlot=2;
                    selectSlot(selectedSlot);
                    refreshSlot();
                    break;
                case R.id.iv_bt4:
                    saveSlot();
                    selectedSlot=3;
                    selectSlot(selectedSlot);
                    refreshSlot();
                    break;
                case R.id.iv_bt5:
                    saveSlot();
                    selectedSlot=4;
                    selectSlot(selectedSlot);
                    refreshSlot();
                    break;
                case R.id.iv_bt6:
                    saveSlot();
                    selectedSlot=5;
                    selectSlot(selectedSlot);
                    refreshSlot();
                    break;
                case R.id.tv_confirm:
                    // Confirm saves only the slot on screen; other slots were already saved when
                    // the user left them.
                    saveSlot();
                    activity.finish();
                    break;
            }
        }
    };

    /**
     * Reads the views back into the selected bean, undoing showGearAndOrient. The gear text is
     * multiplied by three (for example "2" becomes 6), the direction is true only when its text
     * equals the positive string, empty text is stored as null, and the lock view's state becomes
     * the switch.
     */
    private void saveSlot() {
        String tvGear1 = mEtInterface11.getText().toString();
        String tvOrient1 = mEtInterface12.getText().toString().trim();
        boolean lockState1 = mLvInterface1.getLockState();

        String tvGear2 = mEtInterface21.getText().toString();
        String tvOrient2 = mEtInterface22.getText().toString().trim();
        boolean lockState2 = mLvInterface2.getLockState();

        String tvGear3 = mEtInterface31.getText().toString();
        String tvOrient3 = mEtInterface32.getText().toString().trim();
        boolean lockState3 = mLvInterface3.getLockState();

        ShortcutBean shortcutBean = shortcuts.get(selectedSlot);

        // Integer.valueOf needs numeric text; the gear fields only ever receive "1" to "4", from
        // showGearAndOrient or the type 1 dialog.
        shortcutBean.setInterGear1(TextUtils.isEmpty(tvGear1)?null:Integer.valueOf(tvGear1)*3);
        shortcutBean.setInterOrient1(TextUtils.isEmpty(tvOrient1)?null:ResUtils.getString(R.string.positive).equals(tvOrient1));
        shortcutBean.setInterSwitch1(lockState1);

        shortcutBean.setInterGear2(TextUtils.isEmpty(tvGear2)?null:Integer.valueOf(tvGear2)*3);
        shortcutBean.setInterOrient2(TextUtils.isEmpty(tvOrient2)?null:ResUtils.getString(R.string.positive).equals(tvOrient2));
        shortcutBean.setInterSwitch2(lockState2);

        shortcutBean.setInterGear3(TextUtils.isEmpty(tvGear3)?null:Integer.valueOf(tvGear3)*3);
        shortcutBean.setInterOrient3(TextUtils.isEmpty(tvOrient3)?null:ResUtils.getString(R.string.positive).equals(tvOrient3));
        shortcutBean.setInterSwitch3(lockState3);

        // Also copies switchState1 to switchState3 into the selected slot's own array, the reverse
        // of loadSlotStates.
        switch (selectedSlot) {
            case 0:
                saveSlotStates(slot0States);
                break;
            case 1:
                saveSlotStates(slot1States);
                break;
            case 2:
                saveSlotStates(slot2States);
                break;
            case 3:
                saveSlotStates(slot3States);
                break;
            case 4:
                saveSlotStates(slot4States);
                break;
            case 5:
                saveSlotStates(slot5States);
                break;
        }
    }

    private void saveSlotStates(boolean[] slotStates) {
        slotStates[0]=switchState1;
        slotStates[1]=switchState2;
        slotStates[2]=switchState3;
    }

    /**
     * A toggle only restyles its row and enables or disables it. The bean changes later, when
     * saveSlot reads getLockState.
     */
    LockView.switchListener switchListener=new LockView.switchListener() {
        @Override
        public void onSwitchOn(LockView lockView) {
            switch (lockView.getId()){
                case R.id.lv_interface1:
                    updateInterface(mLvInterface1, true, mEtInterface11, mEtInterface12);
                    break;
                case R.id.lv_interface2:
                    updateInterface(mLvInterface2, true, mEtInterface21, mEtInterface22);
                    break;
                case R.id.lv_interface3:
                    updateInterface(mLvInterface3, true, mEtInterface31, mEtInterface32);
                    break;
            }
        }

        @Override
        public void onSwitchOff(LockView lockView) {
            switch (lockView.getId()){
                case R.id.lv_interface1:
                    updateInterface(mLvInterface1, false, mEtInterface11, mEtInterface12);
                    break;
                case R.id.lv_interface2:
                    updateInterface(mLvInterface2, false, mEtInterface21, mEtInterface22);
                    break;
                case R.id.lv_interface3:
                    updateInterface(mLvInterface3, false, mEtInterface31, mEtInterface32);
                    break;
            }
        }
    };
    private boolean switchState1;
    private boolean switchState2;
    private boolean switchState3;
    /**
     * One array per slot, written by saveSlotStates and read by loadSlotStates. Those methods use
     * only indexes 0 to 2.
     */
    private boolean[] slot0States=new boolean[4];
    private boolean[] slot1States=new boolean[4];
    private boolean[] slot2States=new boolean[4];
    private boolean[] slot3States=new boolean[4];
    private boolean[] slot4States=new boolean[4];
    private boolean[] slot5States=new boolean[4];

    /**
     * Shows an interface row as on or off with a solid or translucent background, and makes both
     * fields clickable or not, so gear and direction dialogs open only for a switched-on
     * interface.
     */
    private void updateInterface(LockView lockView,boolean state,TextView et1,TextView et2) {
        if (state) {
            et1.setBackgroundColor(ResUtils.getColor(R.color.textBgColor));
            et2.setBackgroundColor(ResUtils.getColor(R.color.textBgColor));
        } else {
            et1.setBackgroundColor(ResUtils.getColor(R.color.alphaTextBgColor));
            et2.setBackgroundColor(ResUtils.getColor(R.color.alphaTextBgColor));
        }
        // The first refresh, one call per interface, positions the sliders directly. Every later
        // call goes through setLockState.
        if (firstLayout) {
            lockView.setSlideLocation(state?1:0);
            // Example: after the calls for interfaces 1 and 2 the flag is still true; the call for
            // mLvInterface3 clears it.
            firstLayout = lockView != mLvInterface3;
        }else {
            lockView.setLockState(state);
        }
        et1.setClickable(state);
        et2.setClickable(state);
    }

    /**
     * The selected slot is fully opaque. The others are opaque only if CalculateUtils.hasInterSwitch
     * reports a switched-on interface, otherwise half transparent.
     */
    public void selectSlot(int selectedSlot) {
        // Array position equals slot index, so ivs[i] pairs with shortcuts.get(i).
        ImageView[] ivs={mIvBt1,mIvBt2,mIvBt3,mIvBt4,mIvBt5,mIvBt6};

        for (int i = 0; i < 6; i++) {
            if (i==selectedSlot) {//选中的
                ivs[i].setAlpha(1f);
                ivs[i].setSelected(true);
            }else {
                ivs[i].setSelected(false);
                if (CalculateUtils.hasInterSwitch(shortcuts.get(i))) {
                    ivs[i].setAlpha(1f);
                }else {
                    ivs[i].setAlpha(0.5f);//未选中的
                }
            }
        }
    }

    /**
     * Index picked in the open dialog. Each click in clickListener resets it to 0, and the
     * dialog's confirm button reads it.
     */
    int selectedChoice;
    /**
     * Type 1 offers gear levels 1 to 4, type 2 positive or negative, and type 3 durations. The
     * confirmed choice's text is written into the view, and cancel leaves the view unchanged. The
     * dialog always opens with item 0 checked, whatever the view shows, and it cannot be dismissed
     * without pressing a button.
     */
    private void showSelectDialog(final TextView view , final int type) {
        String title = null;
        final String[] choices;

        switch (type) {
            case 1:
                title = ResUtils.getString(R.string.select_gear_motor);
                choices = new String[]{"1","2","3","4"};
                break;
            case 2:
                title = ResUtils.getString(R.string.select_rotation_motor);
                choices = new String[]{ResUtils.getString(R.string.positive),ResUtils.getString(R.string.negative)};
                break;
            case 3:
                title = ResUtils.getString(R.string.select_duration_motor);
                choices = new String[]{"0S","1S","2S","3S","4S","5S","∞"};
                break;
            default:
                choices = null;
        }

        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(title)
                .setSingleChoiceItems(choices, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        selectedChoice=i;
                    }
                })
                .setPositiveButton(ResUtils.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // This text is what saveSlot later parses, so the gear choices must stay
                        // numeric strings.
                        view.setText(choices[selectedChoice]);
                    }
                })
                .setNegativeButton(ResUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the fragment's views are gone.
        ButterKnife.unbind(this);
    }
}
