/*
 * Drives a block-programming screen through one background thread that loops until destroy. While
 * no upload is pending, each pass pushes the latest sensor values from the application object into
 * the web view and a text view, writes to Bluetooth and sleeps. After uploadCode sets the shared
 * volatile payload and flag, passes send a length header or the next 18-byte chunk instead, and a
 * dialog reports the result after the last one. destroy clears the running flag and the activity,
 * and either one ends the loop.
 */
package com.robot.td.minirobot.presenter;

import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BasePresenter;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.scratch.WebBlockActivity;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

/**
 * 在线编程控制器
 */

public class WebBlockPresenter extends BasePresenter {
    private WebBlockActivity activity;
    private TextView statusView;
    private TextView sensorView;
    /**
     * Runs on whatever thread delivers Bluetooth data and touches the status view only when debug
     * mode is on.
     */
    private BluetoothReciverService.BLEDataListener dataListener = new BluetoothReciverService.BLEDataListener() {
        @Override
        public void onDataReceived(byte[] value) {
            // 调试模式下显示接收到的数据
            if(Global.isDebugModel()) {
                statusView.setText(MyApplication.getInstance().buildStatusString(value));
            }
        }
    };
    /**
     * 子线程开关
     */
    private volatile boolean running = true;

    /**
     * 子线程
     */
    private Thread worker;
    /**
     * Sleep after each pass in milliseconds: 50 while polling sensors, 1000 after the header, 80
     * between chunks, and 50 again after the last chunk.
     */
    private int delay = 50;

    /**
     * 发送缓冲区
     */
    private volatile String payload = "";
    private volatile boolean uploading = false;
    private ConstraintLayout uploadLayout;
    /**
     * Byte index into the payload of the next chunk; each chunk moves it forward by 18.
     */
    private int sentOffset;

    public WebBlockPresenter(WebBlockActivity activity, TextView statusView, TextView sensorView) {
        this.activity = activity;
        this.statusView = statusView;
        this.sensorView = sensorView;
        startThread();
        BluetoothReciverService.getInstance(activity).setDataListener(dataListener);
    }

    /**
     * 设置待上传的程序并开始上传
     */
    public void uploadCode(String program, ConstraintLayout uploadLayout) {
        // Each line is trimmed and ended with a newline, then five blank lines are added; "a \n b"
        // becomes "a\nb\n" followed by five more newlines.
        payload = "";
        String[] lines = program.split("\n");
        for (String s : lines) {
            payload += s.trim() + "\n";
        }
        payload += "\n\n\n\n\n";
        // Offset and layout are written before the volatile flag, so the worker sees them once it
        // sees uploading set and starts from the first byte.
        sentOffset = 0;
        this.uploadLayout = uploadLayout;
        this.uploading = true;
    }

    /**
     * 启动线程
     */
    private synchronized void startThread() {
        worker = new Thread() {
            @Override
            public void run() {
                // destroy() nulls activity, which also ends the loop; each step reads activity once
                // and skips its work when it is already null.
                while (running && activity != null) {
                    if(!uploading) {
                        updateSensors();
                    } else {
                        sendChunk();
                    }
                }
            }
        };
        worker.start();
    }

    /**
     * 更新传感器
     */
    private void updateSensors() {
        final WebBlockActivity activity = this.activity;
        if (activity == null) return;
        BluetoothReciverService bluetoothSevice = BluetoothReciverService.getInstance(activity);
        MyApplication app = MyApplication.getInstance();
        // Seven values are joined with "#" in a fixed order: mic, sensor 1, sensor 2, gyro X, gyro
        // Y, gyro angle, sensor 4.
        activity.tbsWebView.evaluateJavascript("window.BlockDefinition.setSensorValue", app.micValue + "#" + app.sensor1Value + "#" + app.sensor2Value + "#" + app.gyroX + "#" + app.gyroY + "#" + app.gyroAngle + "#" + app.sensor4Value);
        // The mic shows "-" unless recording, and each Bluetooth value shows "-" unless the
        // service reports connecting.
        final String text = ResUtils.getString(R.string.Mic) + "：" + (activity.isRecording? app.micValue: "-") + "\n" + ResUtils.getString(R.string.Sensor1) + "：" + (bluetoothSevice.connecting ? app.sensor1Value : "-") + "\n" +
                ResUtils.getString(R.string.Sensor2) + "：" + (bluetoothSevice.connecting ? app.sensor2Value : "-") + "\n" + ResUtils.getString(R.string.GyroX) + "：" +
                (bluetoothSevice.connecting ? app.gyroX : "-") + "\n" + ResUtils.getString(R.string.GyroY) + "：" + (bluetoothSevice.connecting ? app.gyroY : "-")
                + "\n" + ResUtils.getString(R.string.GyroA) + "：" + (bluetoothSevice.connecting ? app.gyroAngle : "-");
        // The text is built on the worker thread but set on the UI thread, since views may only be
        // changed there.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sensorView.setText(text);
            }
        });
        bluetoothSevice.writeData((byte[]) null);
        SystemClock.sleep(delay);
    }

    /**
     * 发送块
     */
    private void sendChunk(){
        final WebBlockActivity activity = this.activity;
        if (activity == null) return;
        // Header branch, taken only at offset 0 and when deviceMode is not 2. Bytes 4 and 5 carry
        // the payload's byte length, high byte first, so a 300-byte payload gives 1 and 44.
        if(MyApplication.getInstance().deviceMode != 2 && sentOffset == 0) {
            delay = 1000;
            byte[] head = {(byte) 0xff, (byte) 0xfe, 0x09, 0x02, 0x00, 0x00, 0x00, 0x00, 0, 0, 0, 0, (byte) 0xfd, (byte) 0xfc};
            head[4] = (byte) (payload.getBytes().length >> 8);
            head[5] = (byte) payload.getBytes().length;
            BluetoothReciverService.getInstance(activity).writeData(head);
        } else{
            delay = 80;
            byte[] buffer;
            // Lengths count bytes of the default-charset encoding, not characters. With a 40-byte
            // payload, offsets 0 and 18 each send 18 bytes, then offset 36 sends the last 4 and
            // ends the upload.
            if((payload.getBytes().length - sentOffset) > 18 ) {
                buffer = new byte[18];
            } else {
                buffer = new byte[payload.getBytes().length - sentOffset];
                // Clearing the flag here makes the loop go back to sensor polling after this pass.
                uploading = false;
                delay = 50;
            }
            System.arraycopy(payload.getBytes(), sentOffset, buffer, 0, buffer.length);
            sentOffset += 18;
            BluetoothReciverService.getInstance(activity).writeData(buffer);
            if(!uploading) {
                SystemClock.sleep(80);
                // After the last chunk, five newlines are sent and the thread waits two seconds
                // before the result dialog.
                BluetoothReciverService.getInstance(activity).writeData("\n\n\n\n\n".getBytes());
                SystemClock.sleep(2000);
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A screen closed during the wait gets no dialog.
                        if (WebBlockPresenter.this.activity == null) return;
                        // Picks the message by the service's connecting flag; the upload layout is
                        // hidden in both cases.
                        if (BluetoothReciverService.getInstance(activity).connecting) {
                            DialogUtils.showMessageDialog(activity, ResUtils.getString(R.string.the_program_upload_failed));
                        } else {
                            DialogUtils.showMessageDialog(activity, ResUtils.getString(R.string.the_program_was_uploaded));
                        }
                        uploadLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
        SystemClock.sleep(delay);
    }

    /**
     * 停止子线程
     */
    public void destroy() {
        // Only signals the loop; the worker finishes its current step. The Bluetooth listener is
        // cleared.
        running = false;
        // The listener is cleared while activity is still set, since getInstance is given it.
        BluetoothReciverService.getInstance(activity).setDataListener(null);
        if (activity != null)  activity = null;
    }
}
