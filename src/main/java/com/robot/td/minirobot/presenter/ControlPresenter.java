/*
 * Connects a control screen with two helpers. UIControlPresenter turns touch events into down and
 * up callbacks. DataInteractionPresenter loads intent data, computes angles from stick values,
 * applies shortcuts and produces bytes to send. Neither helper holds the screen; both reach it
 * only through the forwarding callbacks here, which pass each call on to the CallBackToView. The
 * constructor starts the data thread and registers for Bluetooth data. release undoes both, quits
 * the handler thread and drops the activity and view, so it is meant to be the last call.
 */
package com.robot.td.minirobot.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.robot.td.minirobot.base.BasePresenter;
import com.robot.td.minirobot.presenter.control.DataInteractionPresenter;
import com.robot.td.minirobot.presenter.control.UIControlPresenter;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.view.HandshankView1;

public class ControlPresenter extends BasePresenter {

    /**
     * The screen that every callback forwards to; set in the constructor and cleared by release.
     */
    protected CallBackToView view;
    private UIControlPresenter uiPresenter;
    private DataInteractionPresenter dataPresenter;
    private Activity activity;
    /**
     * Bound to the looper of a background HandlerThread started in the constructor; release quits
     * that looper.
     */
    private final Handler handler;

    /**
     * Lets the data helper send bytes and reach the stick icons, shortcut images and labels
     * without holding the view. These forwarders assume view is set, so they are for use before
     * release.
     */
    private DataInteractionPresenter.CallBack dataCallBack = new DataInteractionPresenter.CallBack() {
        @Override public void sendData(byte[] data) {
            view.sendData(data);
        }

        @Override public HandshankView1 getLeftIconView() {
            return view.getLeftIconView();
        }

        @Override public HandshankView1 getRightIconView() {
            return view.getRightIconView();
        }

        @Override public ImageView getShortcutImage0() {
            return view.getShortcutImage0();
        }

        @Override public ImageView getShortcutImage1() {
            return view.getShortcutImage1();
        }

        @Override public ImageView getShortcutImage2() {
            return view.getShortcutImage2();
        }

        @Override public ImageView getShortcutImage3() {
            return view.getShortcutImage3();
        }

        @Override public ImageView getShortcutImage4() {
            return view.getShortcutImage4();
        }

        @Override public ImageView getShortcutImage5() {
            return view.getShortcutImage5();
        }

        @Override public TextView getLeftLabel() {
            return view.getLeftLabel();
        }

        @Override public TextView getRightLabel() {
            return view.getRightLabel();
        }

        @Override public void resetShortcutViews() {
            view.resetShortcutViews();
        }
    };

    /**
     * Passes received Bluetooth bytes to the view; the null check drops data that arrives after
     * release has cleared view.
     */
    private BluetoothReciverService.BLEDataListener bleListener = new BluetoothReciverService.BLEDataListener() {
        @Override public void onDataReceived(byte[] data) {
            if (view != null) {
                view.onDataReceived(data);
            }
        }
    };

    /**
     * Relays the pointer count and pivot coordinates of touch down and up events from the UI
     * helper to the view.
     */
    private UIControlPresenter.CallBack uiCallBack = new UIControlPresenter.CallBack() {
        @Override public void onControlDown(int pointerCount, float pivotX, float pivotY) {
            view.onControlDown(pointerCount, pivotX, pivotY);
        }

        @Override public void onControlUp(int pointerCount, float pivotX, float pivotY) {
            view.onControlUp(pointerCount, pivotX, pivotY);
        }
    };

    public ControlPresenter(Activity activity, CallBackToView callBackToView) {
        this.activity = activity;
        this.view = callBackToView;

        // 创建子线程handler
        HandlerThread ht = new HandlerThread("control_sub");
        // The thread has to be started before getLooper is called, since getLooper returns null
        // for a thread that is not alive.
        ht.start();
        handler = new Handler(ht.getLooper());
        // Field initialisers run before the constructor body, so both helpers receive callbacks
        // that are already built.
        uiPresenter = new UIControlPresenter(this.activity, uiCallBack);
        dataPresenter = new DataInteractionPresenter(this.activity, dataCallBack);
        // 启动数据通信线程
        dataPresenter.startThread();
        // 注册蓝牙数据监听
        BluetoothReciverService.getInstance(activity).setDataListener(bleListener);
    }

    /**
     * 根据Intent传入的参数加载数据
     */
    public void handleIntent(Intent data) {
        // Data is loaded first, then the UI helper is reset.
        dataPresenter.loadFromIntent(data);
        uiPresenter.reset();
    }

    /**
     * 处理触摸事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        return uiPresenter.onTouchEvent(event);
    }

    public void updateAngles(int leftX, int leftY, int rightX, int rightY) {
        // Raw stick coordinates for both sides go straight to the data helper, which does the
        // angle computation.
        dataPresenter.computeAngles(leftX, leftY, rightX, rightY);
    }

    public void applyShortcut(int index, boolean isChosed) {
        dataPresenter.applyShortcut(index, isChosed);
    }

    public String getModelName() {
        return dataPresenter.getModelName();
    }

    /**
     * 释放
     */
    public void release() {
        // The Bluetooth listener is removed before activity is nulled, because getInstance is
        // given the activity.
        dataPresenter.stopThread();
        BluetoothReciverService.getInstance(activity).setDataListener(null);
        handler.getLooper().quit();
        if (activity != null) activity = null;
        if (view != null) view = null;
    }

    /**
     * Implemented by the control screen: it supplies the widgets the data helper updates, and it
     * gets incoming data, touch events and bytes to send.
     */
    public interface CallBackToView {
        void onDataReceived(byte[] data);

        void onControlDown(int pointerCount, float pivotX, float pivotY);

        void onControlUp(int pointerCount, float pivotX, float pivotY);

        void sendData(byte[] sendData);

        HandshankView1 getLeftIconView();

        HandshankView1 getRightIconView();

        ImageView getShortcutImage0();

        ImageView getShortcutImage1();

        ImageView getShortcutImage2();

        ImageView getShortcutImage3();

        ImageView getShortcutImage4();

        ImageView getShortcutImage5();

        TextView getLeftLabel();

        TextView getRightLabel();

        void resetShortcutViews();
    }
}
