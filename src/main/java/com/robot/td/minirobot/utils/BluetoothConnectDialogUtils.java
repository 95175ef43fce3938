/*
 * Puts a Bluetooth device picker behind location checks and then runs it as a full-screen dialog.
 * checkLocationAndShow first asks the user to turn on GPS on Android 6 and later, then requests
 * location permissions through AndPermission, and calls showScanDialog only when they are granted.
 * That dialog stores its views in static fields and installs a state listener on the
 * BluetoothReciverService singleton. The listener's callbacks update the views and the shared
 * beanList through upsertBleDevice, while a one-second timer hands beanList to the adapter. A
 * stored preference switches between a scan animation and a device list, and the close button's
 * handler is the common teardown: it detaches the listener, releases the service, stops the timer
 * and clears the list.
 */
package com.robot.td.minirobot.utils;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.adapter.CHBleAdapter;
import com.robot.td.minirobot.model.bean.CHBleBean;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.tutorial.CHTeachListActivity;
import com.robot.td.minirobot.ui.view.CHShowTipsDialog;
import com.robot.td.minirobot.ui.view.ScanView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothConnectDialogUtils {

    /**
     * Request code passed to startActivityForResult when location settings are opened, so the
     * calling activity can recognise that result and run the check again.
     */
    public static int gpsRequestCode = 100;
    /**
     * These view fields are reassigned each time the dialog opens; the service callbacks and
     * helper methods act on the views of the dialog shown last.
     */
    private static ScanView scanView;
    private static TextView deviceText, rssiText, openBleBtn, bleListTip;
    private static SpinKitView spinKitView;
    private static SimpleDraweeView refreshBtn, switchBtn;
    /**
     * Devices seen in this session, one per MAC address through upsertBleDevice; the refresh
     * handler may replace the list, and closing the dialog clears it.
     */
    private static ArrayList<CHBleBean> beanList = new ArrayList<>();
    private static CHBleAdapter adapter;
    private static RecyclerView bleRecyclerView;
    /**
     * Hands beanList to the adapter every second while a dialog is open; it is null before the
     * first dialog and after a close.
     */
    private static Timer refreshListTimer;

    private static boolean isGpsEnabled(Activity activity) {
        LocationManager lm = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // Without a LocationManager the check reports GPS as off.
        if (lm == null) return false;
        List<String> accessibleProviders = lm.getAllProviders();
        // A device that has no GPS provider at all counts as enabled, so it is never stopped at
        // the GPS prompt.
        return accessibleProviders.contains(LocationManager.GPS_PROVIDER) ? lm.isProviderEnabled(LocationManager.GPS_PROVIDER) : true;
    }

    public static void checkLocationAndShow(Activity activity) {
        // From Android 6 on, BLE scan results depend on location services. So while GPS is off,
        // the user is offered the location settings and the method returns without requesting any
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isGpsEnabled(activity)) {
            DialogUtils.showSelectDialog(activity, ResUtils.getString(R.string.gps_turn_off), ResUtils.getString(R.string.cancel), ResUtils.getString(R.string.ok)
                    , new DialogUtils.onSelectCallBack() {
                        @Override
                        public void onSelect(Dialog dialog, boolean isLeft) {
                            // Only the right button (isLeft false) opens location settings; the
                            // left button does nothing further here.
                            if (!isLeft) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                activity.startActivityForResult(intent, gpsRequestCode);
                            }
                        }
                    });
            return;
        }
        ArrayList<String> permissionList = new ArrayList<String>();
        permissionList.add("android.permission.ACCESS_FINE_LOCATION");
        permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
        // Background location is a separate permission from API 29; only API 29 grants it in the
        // same request, from API 30 on asking for it with the others gets the whole request denied.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissionList.add("android.permission.ACCESS_BACKGROUND_LOCATION");
        }

        AndPermission.with(activity)
                .runtime()
                .permission(permissionList.toArray(new String[0]))
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                        // 这里使用一个Dialog询问用户是否继续授权。
                        DialogUtils.showSelectDialog(context, ResUtils.getString(R.string.ble_location), ResUtils.getString(R.string.cancel), ResUtils.getString(R.string.ok)
                                , new DialogUtils.onSelectCallBack() {
                                    @Override
                                    public void onSelect(Dialog dialog, boolean isLeft) {
                                        // Left cancels the pending permission request and right
                                        // resumes it.
                                        if (isLeft) {
                                            executor.cancel();
                                        } else {
                                            executor.execute();
                                        }
                                    }
                                });
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The scan dialog is reached only through this granted callback.
                        showScanDialog(activity);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    // A plain denial without the never-ask-again flag ends the flow with nothing
                    // shown.
                    @Override
                    public void onAction(List<String> permissions) {
                        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                            // 这里使用一个Dialog提示用户该权限怎么授予。
                            DialogUtils.showSelectDialog(activity, ResUtils.getString(R.string.ble_location_always)
                                    , ResUtils.getString(R.string.cancel), ResUtils.getString(R.string.ok)
                                    , new DialogUtils.onSelectCallBack() {
                                        @Override
                                        public void onSelect(Dialog dialog, boolean isLeft) {
                                            if (!isLeft) {
                                                // Opens the app's permission settings; on return the
                                                // whole check reruns, starting with the GPS test and
                                                // then the permission request.
                                                AndPermission.with(activity)
                                                        .runtime()
                                                        .setting()
                                                        .onComeback(new Setting.Action() {
                                                            @Override
                                                            public void onAction() {
                                                                checkLocationAndShow(activity);
                                                            }
                                                        })
                                                        .start();
                                            }
                                        }
                                    });
                        }
                    }
                })
                .start();
    }

    private static void showScanDialog(Activity activity) {
        DialogUtils.showFullScreenDialog(activity, new DialogUtils.CallBack() {
            @Override
            public void onDialogReady(Dialog dialog, ViewGroup dialogContainer) {
                View parent = LayoutInflater.from(activity).inflate(R.layout.dialog_scan, dialogContainer);
                ImageView dialogClose = parent.findViewById(R.id.iv_delete);
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is detached before release, so service callbacks that
                        // follow no longer update this dialog's views.
                        BluetoothReciverService.getInstance(activity).setStateListener(null);
                        BluetoothReciverService.getInstance(activity).release();
                        if (refreshListTimer != null) {
                            refreshListTimer.cancel();
                            refreshListTimer = null;
                        }
                        // Clearing the shared list makes the next opening start with no devices.
                        beanList.clear();
                        dialog.dismiss();
                        BluetoothReciverService.getInstance(activity).sendHeartbeat();
                    }
                });
                scanView = parent.findViewById(R.id.sv_scan);
                bleListTip = parent.findViewById(R.id.bleListTip);
                bleRecyclerView = parent.findViewById(R.id.bleRecyclerView);
                // The adapter starts empty; the timer below fills it from beanList.
                adapter = new CHBleAdapter(activity, new ArrayList<CHBleBean>(), R.layout.ch_item_ble);
                bleRecyclerView.setAdapter(adapter);
                bleRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                bleRecyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
                adapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        super.onItemClick(view, position);
                        // Reads the adapter's own items, the list last passed to setItems, so the
                        // position matches the row on screen.
                        CHBleBean bean = adapter.getItems().get(position);
                        // State 0 marks a device that was only found or has disconnected; rows
                        // that are connecting (1) or connected (2) ignore taps.
                        if (bean.getState() == 0) {
                            BluetoothReciverService.getInstance(activity).connectGatt(bean.getDevice(), true);
                        }
                    }
                });
                // Runs at once and then every 1000 ms; the timer thread only posts to the UI
                // thread, so rows whose rssi or state changed in place appear within about a
                // second.
                refreshListTimer = new Timer();
                refreshListTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setItems(beanList);
                            }
                        });
                    }
                }, 0, 1000);


                spinKitView = parent.findViewById(R.id.spin_kit);
                rssiText = parent.findViewById(R.id.tv_rssi);
                deviceText = parent.findViewById(R.id.tv_device);
                refreshBtn = parent.findViewById(R.id.refreshBtn);
                refreshBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // While the scan text is showing, or in list mode, the button rescans.
                        // Otherwise the scan view is showing a connecting or connected device, and
                        // the button disconnects it so another can be picked.
                        if (deviceText.getText().equals(ResUtils.getString(R.string.scaning)) || isConnectListShown()) {
                            BluetoothReciverService.getInstance(activity).restartScan();
                            if (isConnectListShown()) {
                                // Keeps at most the first device whose state is not 0 and drops
                                // the rest, so the list is rebuilt from fresh scan results: [A(0),
                                // B(2), C(1)] becomes [B].
                                ArrayList<CHBleBean> arr = new ArrayList<>();
                                for (CHBleBean device : beanList) {
                                    if (device.getState() != 0) {
                                        arr.add(device);
                                        break;
                                    }
                                }
                                beanList = arr;
                                adapter.setItems(beanList);
                            }

                            Utils.showToast(R.string.refreshing);
                            LogUtils.error("====刷新");
                        } else {
                            BluetoothReciverService.getInstance(activity).disconnect();
                            LogUtils.error("====换设备");
                        }

                    }
                });
                switchBtn = parent.findViewById(R.id.switchBtn);
                switchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the stored view mode, so the choice also holds the next time the
                        // dialog opens.
                        SpUtils.put("Is_Ble_Connect_List", !isConnectListShown());
                        refreshViewVisibility();
                        rssiText.setText("");
                        if (isConnectListShown()) {
                            // Entering list mode also rescans and prunes the list through the
                            // refresh handler.
                            refreshBtn.performClick();
                        }
                    }
                });
                openBleBtn = parent.findViewById(R.id.openBleBtn);
                openBleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        // Opens the system Bluetooth settings so the user can turn Bluetooth on.
                        activity.startActivity(intent);
                    }
                });
                // The help button appears only when the application's map holds at least one
                // ModelBean for the stored AppKitType.
                ArrayList<ModelBean> modelList = MyApplication.getInstance().modelVideoMap.get(SpUtils.get("AppKitType", ""));
                if (modelList != null && modelList.size() > 0) {
                    SimpleDraweeView questionBtn = parent.findViewById(R.id.questionBtn);
                    questionBtn.setVisibility(View.VISIBLE);
                    questionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.startActivity(new Intent(activity, CHTeachListActivity.class));
                            // Closing through the close button's handler runs the same teardown as
                            // a manual close.
                            dialogClose.performClick();
                        }
                    });
                }

                dialogClose.setBackgroundResource(R.drawable.iv_delete_edu);
                refreshBtn.setActualImageResource(R.drawable.refresh_edu);
                openBleBtn.setBackgroundResource(R.drawable.menu_unselect_edu);

                // The callbacks record state 1 on connecting, 2 on a connection change, and 0 on
                // discovery or disconnection through upsertBleDevice; the item click and refresh
                // logic read these codes.
                BluetoothReciverService.getInstance(activity).setStateListener(new BluetoothReciverService.BLEStateListener() {
                    @Override
                    public void onConnecting(BluetoothDevice device) {
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The Connecting text must be set before refreshViewVisibility
                                // runs, because that method reads it to swap the scan animation
                                // for the spinner.
                                deviceText.setText(R.string.Connecting);
                                refreshViewVisibility();
                                refreshBtn.setVisibility(View.VISIBLE);
                                openBleBtn.setVisibility(View.GONE);
                                upsertBleDevice(device, 0, 1);
                            }
                        });
                    }

                    @Override
                    public void onConnectStateChanged(BluetoothDevice device, boolean state) {
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Replacing the Connecting text ends the connecting state, so
                                // refreshViewVisibility hides the spinner again in radar mode.
                                deviceText.setText(R.string.Connect_succeed);
                                scanView.stopScan();
                                refreshViewVisibility();
                                refreshBtn.setVisibility(View.VISIBLE);
                                openBleBtn.setVisibility(View.GONE);
                                upsertBleDevice(device, 0, 2);
                                // On a successful connection, radar mode closes the dialog at once
                                // while list mode asks first; the right button closes it and the
                                // left button leaves it open.
                                if (state) {
                                    if (!isConnectListShown()) {
                                        dialogClose.performClick();
                                    } else {
                                        CHShowTipsDialog.show(activity, ResUtils.getString(R.string.Is_exit_for_connect), ResUtils.getString(R.string.cancel)
                                                , ResUtils.getString(R.string.ok), new CHShowTipsDialog.LeftBtnOrRightBtnClickListener() {
                                                    @Override
                                                    public void onRightClick() {
                                                        dialogClose.performClick();
                                                    }

                                                    @Override
                                                    public void onLeftClick() {

                                                    }
                                                });
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onScanStarted() {
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deviceText.setText(R.string.scaning);
                                scanView.startScan();
                                refreshViewVisibility();
                                refreshBtn.setVisibility(View.VISIBLE);
                                openBleBtn.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onDeviceFound(BluetoothDevice device, int rssi) {
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Name and signal strength are shown only in debug mode and only
                                // in radar mode.
                                if (Global.isDebugModel() && !isConnectListShown()) {
                                    String info = device.getName() + "(" + rssi + ")";
                                    rssiText.setText(info);
                                }
                                upsertBleDevice(device, rssi, 0);
                            }
                        });
                    }

                    @Override
                    public void onBluetoothDisabled() {
                        // Shows the Bluetooth-off state: the list, spinner, refresh and switch are
                        // hidden, and only the scan view, the message and the open-settings button
                        // stay.
                        deviceText.setVisibility(View.VISIBLE);
                        deviceText.setText(R.string.Ble_Turn_Off);
                        bleListTip.setVisibility(View.GONE);
                        scanView.stopScan();
                        refreshBtn.setVisibility(View.GONE);
                        switchBtn.setVisibility(View.GONE);
                        spinKitView.setVisibility(View.GONE);
                        scanView.setVisibility(View.VISIBLE);
                        openBleBtn.setVisibility(View.VISIBLE);
                        bleRecyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onUnsupported() {
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same layout as the Bluetooth-off state, except that the
                                // open-settings button is hidden too.
                                deviceText.setVisibility(View.VISIBLE);
                                deviceText.setText(R.string.NonSupport);
                                bleListTip.setVisibility(View.GONE);
                                scanView.stopScan();
                                refreshBtn.setVisibility(View.GONE);
                                openBleBtn.setVisibility(View.GONE);
                                switchBtn.setVisibility(View.GONE);
                                spinKitView.setVisibility(View.GONE);
                                scanView.setVisibility(View.VISIBLE);
                                bleRecyclerView.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onDisconnected(BluetoothDevice device) {
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Resetting to state 0 with rssi 0 makes the row tappable again,
                                // so the device can be reconnected.
                                upsertBleDevice(device, 0, 0);
                            }
                        });
                    }
                });

                // start is called only after the listener is attached, so any callback it triggers
                // already reaches this dialog's views.
                BluetoothReciverService.getInstance(activity).start();


                // In list mode the dialog opens with a rescan and a pruned list, as if refresh had
                // been pressed.
                if (isConnectListShown()) refreshBtn.performClick();
                // Not cancelable, so back presses and outside taps cannot dismiss it without the
                // close button's teardown.
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    private static void refreshViewVisibility() {
        // True only while the text reads Connecting. The spinner then replaces the scan animation.
        boolean isConnecting = deviceText.getText().equals(ResUtils.getString(R.string.Connecting));
        // List mode hides the radar parts with INVISIBLE, which keeps their layout space, and
        // shows the list and its tip.
        scanView.setVisibility(isConnectListShown() || isConnecting ? View.INVISIBLE : View.VISIBLE);
        deviceText.setVisibility(isConnectListShown() ? View.INVISIBLE : View.VISIBLE);
        spinKitView.setVisibility(!isConnectListShown() && isConnecting ? View.VISIBLE : View.INVISIBLE);
        bleRecyclerView.setVisibility(isConnectListShown() ? View.VISIBLE : View.INVISIBLE);
        bleListTip.setVisibility(bleRecyclerView.getVisibility());
        // Always shows the switch, which brings it back after the Bluetooth-off or unsupported
        // state hid it.
        switchBtn.setVisibility(View.VISIBLE);
    }

    private static boolean isConnectListShown() {
        // An unset preference means radar mode.
        return SpUtils.get("Is_Ble_Connect_List", false);
    }

    /**
     * Inserts or updates a device row keyed by MAC address, so one address never produces two
     * rows.
     */
    private static void upsertBleDevice(BluetoothDevice device, int rssi, int state) {
        for (CHBleBean bleBean : beanList) {
            if (device.getAddress().equals(bleBean.getDevice().getAddress())) {
                // An existing row changes in place without notifying the adapter, and the timer
                // pushes the change within a second. Example: device A found at -60 and then at
                // -55 keeps one row, now showing -55.
                if (bleBean.getRssi() != rssi || bleBean.getState() != state) {
                    bleBean.setRssi(rssi);
                    bleBean.setState(state);
                }
                return;
            }
        }
        beanList.add(new CHBleBean(device, rssi, state));
        // A new device is pushed at once, so it appears without waiting for the timer.
        adapter.setItems(beanList);
    }
}
