/*
 * Holds one found Bluetooth device with its signal strength and a state number; the device is
 * fixed at construction, while rssi and state can be changed in place.
 */
package com.robot.td.minirobot.model.bean;

import android.bluetooth.BluetoothDevice;

/**
 * @功能 搜索蓝牙蓝牙列表Bean
 */

public class CHBleBean {
    private BluetoothDevice device;
    private int rssi;
    /**
     * Starts at 0, but the only constructor always overwrites it.
     */
    private int state = 0;

    public CHBleBean(BluetoothDevice device, int rssi,int state) {
        this.device = device;
        this.rssi = rssi;
        this.state = state;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int mRssi) {
        rssi = mRssi;
    }

    public int getState() {
        return state;
    }

    public void setState(int mState) {
        state = mState;
    }
}
