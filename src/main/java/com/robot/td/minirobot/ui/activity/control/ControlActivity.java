/*
 * Drives a robot from two on-screen sticks and a set of buttons, with a ControlPresenter doing the
 * packet work. Stick listeners store the latest x/y for each side, and sendControlData scales both
 * pairs by the gear labels' factors before passing them to presenter.updateAngles. The presenter
 * calls back through CallBackToView to get views, send data and report received data. Gear,
 * edit-mode, camera, lock and shortcut buttons change state here, and most first check that the
 * Bluetooth service is connecting, opening the connect dialog if not. The presenter is built in
 * initData and released in onDestroy.
 */
package com.robot.td.minirobot.ui.activity.control;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.presenter.ControlPresenter;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.album.AlbumActivity;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.fragment.fpv.CHFPVFragment;
import com.robot.td.minirobot.ui.view.HandshankView;
import com.robot.td.minirobot.ui.view.HandshankView1;
import com.robot.td.minirobot.utils.BluetoothConnectDialogUtils;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

public class ControlActivity extends CHBGActivity implements ControlPresenter.CallBackToView {

    @Bind(R.id.hv_control_left)
    HandshankView1 mHvControlLeft;
    @Bind(R.id.hv_control_right)
    HandshankView1 mHvControlRight;
    @Bind(R.id.iv_lock)
    ImageView mIvLock;
    @Bind(R.id.iv_camera)
    ImageView mCamera;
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
    @Bind(R.id.rl_mask)
    View mBtnMask;
    @Bind(R.id.tv_gear_left)
    TextView mTvGearLeft;
    @Bind(R.id.tv_gear_right)
    TextView mTvGearRight;
    @Bind(R.id.tv_reciver)
    TextView mTvReciver;
    @Bind(R.id.tv_send)
    TextView mTvSend;
    @Bind(R.id.ly_shortcut)
    ConstraintLayout mLyShortcut;
    @Bind(R.id.rootView)
    ConstraintLayout rootView;
    /**
     * Created in initData; onTouchEvent, the button handlers and onDestroy all go through it.
     */
    public ControlPresenter presenter;
    /**
     * The lockHome and lockTarget values are computed once, in the runnable posted from initData,
     * and both lock animations reuse them.
     */
    private float lockHomeY;
    private float lockHomeX;
    private float lockTargetY;
    private float lockTargetX;
    private boolean debugMode;

    public ControlActivity() {
        super(R.layout.activity_control);

    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        // This shows buttonMask, the base class's mask, not mBtnMask; the two lock animations
        // toggle the same view.
        setPanelVisibility(View.VISIBLE);
        debugMode = Global.isDebugModel();
        // The debug flag is read once here, and showSentData and onDataReceived check it later.
        // Outside debug mode the labels are INVISIBLE rather than GONE, so they keep their space
        // in the layout.
        if (debugMode) {
            Utils.setVisibility(View.VISIBLE, mTvReciver,mTvSend);
        } else {
            Utils.setVisibility(View.INVISIBLE, mTvReciver,mTvSend);
        }

        editButton.setVisibility(View.VISIBLE);
        editButton.setActualImageResource(R.drawable.light_edu);

        mTvGearLeft.setBackgroundResource(R.drawable.bluetooth_not_connect_edu);
        mTvGearRight.setBackgroundResource(R.drawable.bluetooth_not_connect_edu);
        mCamera.setBackgroundResource(R.drawable.camera_edu);
        mIvLock.setImageResource(R.drawable.lock_edu);
    }

    @Override
    protected void initData() {
        // Posted so it runs after layout, when getX and getWidth return real values. The corner
        // spot centres the lock on the camera button, mirrored from the right edge. For example,
        // rightEdge 1000, camera x 900, camera width 60 and lock width 40 give 1000 - 930 - 20 =
        // 50. Home sits at 0.4 of rightEdge across and is centred vertically on the short screen
        // side less 0.2 of rightEdge.
        mCamera.post(new Runnable() {
            @Override
            public void run() {
                // right edge of the top bar, used to place the lock button next to the camera button
                float rightEdge = bleContainer.getX() + backButton.getX() + bleContainer.getWidth();
                lockTargetX = rightEdge - (mCamera.getX() + mCamera.getWidth() / 2) - mIvLock.getWidth() / 2;
                lockTargetY = mCamera.getY()+mCamera.getHeight()/2-mIvLock.getHeight()/2;
                lockHomeX = rightEdge * 0.4f;
                lockHomeY = (Global.getRealShortSide() - rightEdge * 0.2f) / 2;
                // Jumps to the corner with no animation and hides the panel, then sets locked to
                // false so the next lock tap runs animateLockBack. Until this runnable runs,
                // locked keeps its initial true.
                animateLockToCorner(0);
                locked = false;
            }
        });

        presenter = new ControlPresenter(this, this);
        presenter.handleIntent(getIntent());
        titleText.setText(presenter.getModelName());
        MyApplication.getInstance().defaultA = MyApplication.getInstance().defaultB = 1;
    }

    @Override
    protected void initListener() {
        super.initListener();
        mHvControlLeft.setDataChangedListener(leftDataListener);
        mHvControlRight.setDataChangedListener(rightDataListener);
        // Prompts for a connection as soon as the listeners are set, unless the service is already
        // connecting.
        if (!BluetoothReciverService.getInstance(this).connecting) {
            BluetoothConnectDialogUtils.checkLocationAndShow(this);
        }
    }

    /**
     * Each stick listener stores only its own side and then sends both sides, so every update also
     * carries the last stored value of the other stick.
     */
    public HandshankView.DataChangedListener leftDataListener = new HandshankView.DataChangedListener() {
        @Override
        public void onDataChanged(int x, int y) {
            leftX = x;
            leftY = y;
            sendControlData();
        }
    };
    public HandshankView.DataChangedListener rightDataListener = new HandshankView.DataChangedListener() {
        @Override
        public void onDataChanged(int x, int y) {
            rightX = x;
            rightY = y;
            sendControlData();
        }
    };
    /**
     * Flips on each lock tap that goes through. It becomes false after the lock moves to the
     * corner and true after it moves back home.
     */
    private boolean locked = true;
    /**
     * Holds 0 to 7 and is copied into the command bytes on each edit tap.
     */
    int editMode = 0;

    @OnClick({R.id.iv_lock, R.id.iv_camera, R.id.iv_edit, R.id.tv_gear_right, R.id.tv_gear_left})
    public void btClick(View view) {
        switch (view.getId()) {
            case R.id.iv_lock:
                // While the camera is on, the lock button shows the album icon and opens the album
                // instead of moving the lock.
                if (mCamera.isSelected()) {
                    startActivity(new Intent(this, AlbumActivity.class));
                } else {
                    if (locked) {
                        // Moving to the corner needs a connection. Without one, the dialog opens
                        // and the early return leaves locked unchanged.
                        if (!BluetoothReciverService.getInstance(this).connecting) {
                            BluetoothConnectDialogUtils.checkLocationAndShow(this);
                            return;
                        }
                        animateLockToCorner(300);
                    } else {
                        animateLockBack();
                    }
                    locked = !locked;
                }
                break;
            case R.id.iv_edit:
                // Cycles 1, 2, …, 7, 0: after 7 the increment gives 8, which wraps to 0. The same
                // value goes into four consecutive command bytes starting at packetOffset+7, which
                // showSentData also displays.
                editMode++;
                if (editMode > 7) {
                    editMode = 0;
                }
                MyApplication.getInstance().currentCommand[MyApplication.getInstance().packetOffset + 7] = (byte) (editMode);
                MyApplication.getInstance().currentCommand[MyApplication.getInstance().packetOffset + 8] = (byte) editMode;
                MyApplication.getInstance().currentCommand[MyApplication.getInstance().packetOffset + 9] = (byte) editMode;
                MyApplication.getInstance().currentCommand[MyApplication.getInstance().packetOffset + 10] = (byte) (editMode);
                break;
            case R.id.iv_camera:
                // Selection is flipped first and flipped back on each refusal below, so a failed
                // attempt leaves the camera off.
                mCamera.setSelected(!mCamera.isSelected());
                if (mCamera.isSelected()) {
                    if (!BluetoothReciverService.getInstance(this).connecting) {
                        BluetoothConnectDialogUtils.checkLocationAndShow(this);
                        mCamera.setSelected(!mCamera.isSelected());
                        return;
                    }
                    // A powerLevel of 1 or below blocks the camera with a low-power dialog.
                    if(MyApplication.getInstance().powerLevel<=1){
                        DialogUtils.showResDialog(this,R.string.low_power);
                        mCamera.setSelected(!mCamera.isSelected());
                        return;
                    }
                    // The FPV fragment is created and placed in imageBG only once, then only shown
                    // or hidden. The hide branch is reached only after a successful show, because
                    // every failed selection is undone before returning.
                    if (fpvFragment == null) {
                        fpvFragment = CHFPVFragment.newInstance(titleText);
                        getSupportFragmentManager().beginTransaction().replace(R.id.imageBG, fpvFragment).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().show(fpvFragment).commit();
                    }
                    mIvLock.setImageResource(R.drawable.album_edu);
                } else {
                    getSupportFragmentManager().beginTransaction().hide(fpvFragment).commit();
                    mIvLock.setImageResource(R.drawable.lock_edu);
                }
                break;
            case R.id.tv_gear_left:
                // The gear cycles slow to middle to fast and back to slow. Any text other than
                // fast or middle, such as an unset label, moves to middle, and the new gear is
                // sent at once.
                String leftGear = mTvGearLeft.getText().toString();
                if (leftGear.equals(ResUtils.getString(R.string.fast))) {
                    mTvGearLeft.setText(R.string.slow);
                } else if (leftGear.equals(ResUtils.getString(R.string.middle))) {
                    mTvGearLeft.setText(R.string.fast);
                } else {
                    mTvGearLeft.setText(R.string.middle);
                }
                sendControlData();
                break;
            case R.id.tv_gear_right:
                // Same cycle for the right stick.
                String rightGear = mTvGearRight.getText().toString();
                if (rightGear.equals(ResUtils.getString(R.string.fast))) {
                    mTvGearRight.setText(R.string.slow);
                } else if (rightGear.equals(ResUtils.getString(R.string.middle))) {
                    mTvGearRight.setText(R.string.fast);
                } else {
                    mTvGearRight.setText(R.string.middle);
                }
                sendControlData();
                break;
        }
    }

    private void animateLockToCorner(int duration) {

        // Shrinks the lock to 35% at the corner spot; a duration of 0 moves it there instantly.
        mIvLock.animate().x(lockTargetX).y(lockTargetY).scaleX(0.35f).scaleY(0.35f).setDuration(duration);
        setPanelVisibility(View.INVISIBLE);
    }

    private void animateLockBack() {
        // Reverses animateLockToCorner: full scale at the home spot over 300 ms, with the panel
        // shown again.
        mIvLock.animate().scaleX(1f).scaleY(1f).x(lockHomeX).y(lockHomeY).setDuration(300);
        setPanelVisibility(View.VISIBLE);
    }

    public void setPanelVisibility(int visibility) {
        buttonMask.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling is delegated to the presenter, which reports back through
        // onControlDown and onControlUp.
        return presenter.onTouchEvent(event);
    }


    @Override
    public void onControlDown(int bt, float x, float y) {
        // Forwards the presenter's down event to the left stick view.
        mHvControlLeft.updateTouch(bt, x, y);
    }

    @Override
    public void onControlUp(int bt, float x, float y) {
        // Forwards the presenter's up event to the right stick view.
        mHvControlRight.updateTouch(bt, x, y);
    }

    @Override
    public HandshankView1 getLeftIconView() {
        return mHvControlLeft;
    }

    @Override
    public HandshankView1 getRightIconView() {
        return mHvControlRight;
    }

    @Override
    public ImageView getShortcutImage0() {
        // Each shortcut getter also makes its button visible, so only the slots the presenter asks
        // for appear.
        mIvBt1.setVisibility(View.VISIBLE);
        return mIvBt1;
    }

    @Override
    public ImageView getShortcutImage1() {
        mIvBt2.setVisibility(View.VISIBLE);
        return mIvBt2;
    }

    @Override
    public ImageView getShortcutImage2() {
        mIvBt3.setVisibility(View.VISIBLE);
        return mIvBt3;
    }

    @Override
    public ImageView getShortcutImage3() {
        mIvBt4.setVisibility(View.VISIBLE);
        return mIvBt4;
    }

    @Override
    public ImageView getShortcutImage4() {
        mIvBt5.setVisibility(View.VISIBLE);
        return mIvBt5;
    }

    @Override
    public ImageView getShortcutImage5() {
        mIvBt6.setVisibility(View.VISIBLE);
        return mIvBt6;
    }

    @Override
    public TextView getLeftLabel() {
        return mTvGearLeft;
    }

    @Override
    public TextView getRightLabel() {
        return mTvGearRight;
    }

    @Override
    public void resetShortcutViews() {
        // Only the shortcut container is made visible; the buttons' own visibility and selection
        // are left as they are.
        mLyShortcut.setVisibility(View.VISIBLE);
    }

    @Override
    public void sendData(byte[] data) {
        // Shows the packet in the debug label before the service write.
        showSentData(data);
        BluetoothReciverService.getInstance(this).writeData(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base class teardown.
        presenter.release();
    }

    private int leftX;
    private int leftY;
    private int rightX;
    private int rightY;
    CHFPVFragment fpvFragment;

    @OnClick({R.id.iv_bt1, R.id.iv_bt2, R.id.iv_bt3, R.id.iv_bt4, R.id.iv_bt5, R.id.iv_bt6})
    public void onBtTouch(View v) {
        // Only buttons at full opacity respond; any alpha other than 1 ignores the tap.
        if (v.getAlpha() != 1) return;
        if (!BluetoothReciverService.getInstance(this).connecting) {
            BluetoothConnectDialogUtils.checkLocationAndShow(this);
            return;
        }
        // Selection is toggled before applying, so applyShortcut receives the new state; iv_bt1 to
        // iv_bt6 map to slots 0 to 5.
        v.setSelected(!v.isSelected());
        switch (v.getId()) {
            case R.id.iv_bt1:
                presenter.applyShortcut(0, v.isSelected());
                break;
            case R.id.iv_bt2:
                presenter.applyShortcut(1, v.isSelected());
                break;
            case R.id.iv_bt3:
                presenter.applyShortcut(2, v.isSelected());
                break;
            case R.id.iv_bt4:
                presenter.applyShortcut(3, v.isSelected());
                break;
            case R.id.iv_bt5:
                presenter.applyShortcut(4, v.isSelected());
                break;
            case R.id.iv_bt6:
                presenter.applyShortcut(5, v.isSelected());
                break;

        }
        // A selected button is raised above the mask and the mask is shown. Deselecting hides the
        // mask.
        if (v.isSelected()) {
            v.bringToFront();
            mBtnMask.setVisibility(View.VISIBLE);
        } else {
            mBtnMask.bringToFront();
            mBtnMask.setVisibility(View.GONE);
        }
        // The top button row and the lock are raised last, so they stay above the mask either way.
        buttonLayout.bringToFront();
        mIvLock.bringToFront();
    }

    private void sendControlData() {
        String leftGear = mTvGearLeft.getText().toString();
        float leftFactor = getGearFactor(leftGear);
        String rightGear = mTvGearRight.getText().toString();
        float rightFactor = getGearFactor(rightGear);
        // Each side is scaled by its own gear factor and the int cast truncates toward zero. For
        // example, leftX -50 in slow gives about -17.5, sent as -17.
        presenter.updateAngles((int) (leftX * leftFactor), (int) (leftY * leftFactor), (int) (rightX * rightFactor), (int) (rightY * rightFactor));
    }

    //获取档位
    private float getGearFactor(String gearTxt) {
        // Fast, or any label that matches neither slow nor middle, keeps full scale 1.
        float result = 1;
        if (gearTxt.equals(ResUtils.getString(R.string.slow))) {
            result = 0.35f;
        } else if (gearTxt.equals(ResUtils.getString(R.string.middle))) {
            result = 0.65f;
        }
        return result;
    }

    public void showSentData(byte[] data) {
        // Nothing is built unless debug mode is on and the service is connecting.
        if (!debugMode || !BluetoothReciverService.getInstance(this).connecting) {
            return;
        }
        MyApplication mMyApplication = MyApplication.getInstance();
        // Bytes 0 and 1 are joined, then #byte 2, then an extra #byte 3 only when packetOffset is
        // 1. Bytes packetOffset+3 to +10 follow, each after a #, with +11 and +12 joined at the
        // end. data must hold at least packetOffset+13 bytes.
        final String text =
                CalculateUtils.byteToHex(data[0])
                        + CalculateUtils.byteToHex(data[1])
                        + "#"
                        + CalculateUtils.byteToHex(data[2])
                        + (mMyApplication.packetOffset == 1 ? "#" + CalculateUtils.byteToHex(data[3]) : "")
                        + "#"
                        + CalculateUtils.byteToHex(data[mMyApplication.packetOffset + 3])
                        + "#"
                        + CalculateUtils.byteToHex(data[mMyApplication.packetOffset + 4])
                        + "#"
                        + CalculateUtils.byteToHex(data[mMyApplication.packetOffset + 5])
                        + "#"
                        + CalculateUtils.byteToHex(data[mMyApplication.packetOffset + 6])
                        + "#"
                        + CalculateUtils.byteToHex(data[mMyApplication.packetOffset + 7])
                        + "#"
                        + CalculateUtils.byteToHex(data[mMyApplication.packetOffset + 8])
                        + "#"
                        + CalculateUtils.byteToHex(data[mMyApplication.packetOffset + 9])
                        + "#"
                        + CalculateUtils.byteToHex(data[mMyApplication.packetOffset + 10])
                        + "#"
                        + CalculateUtils.byteToHex(data[mMyApplication.packetOffset + 11])
                        + CalculateUtils.byteToHex(data[mMyApplication.packetOffset + 12]);


        // Posted to the UI thread so the label update happens there whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvSend.setText(text);
            }
        });
    }

    @Override
    public void onDataReceived(final byte[] bt) {
        // Null input or a non-debug session leaves the receive label untouched; the text comes
        // from the application's buildStatusString.
        if (bt != null && debugMode) {
            mTvReciver.setText(MyApplication.getInstance().buildStatusString(bt));
        }
    }
}
