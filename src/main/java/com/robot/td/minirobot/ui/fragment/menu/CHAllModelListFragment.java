/*
 * Lists robot models in groups and sends a tapped model to building instructions, a 3D Unity view,
 * block programming, remote control, model editing or a video. initData parses the JSON Types into
 * modelGroups. When control is supported, onResume refills group 0 from the local database. A
 * click stores selectedPosition, and later steps such as handleItemClick, checkModelDownload,
 * startDownload, openConstructDetail and launchUnityModel find the model again through currentType
 * and selectedPosition, so both must stay unchanged until the flow ends. A manual download passes
 * a permission check, then a network check, then shows a progress dialog whose views the download
 * callbacks update.
 */
package com.robot.td.minirobot.ui.fragment.menu;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.model.adapter.CHAllModelListAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.control.ControlActivity;
import com.robot.td.minirobot.ui.activity.control.edit.EditModelActivity;
import com.robot.td.minirobot.ui.activity.scratch.WebBlockActivity;
import com.robot.td.minirobot.ui.activity.tutorial.ConstructDetailActivity;
import com.robot.td.minirobot.ui.view.CHShowOptionBtnDialog;
import com.robot.td.minirobot.ui.view.CHShowTwoOptionDialog;
import com.robot.td.minirobot.ui.view.CHSimpleDraweeView;
import com.robot.td.minirobot.unity3d.UnityPlayerActivity;
import com.robot.td.minirobot.utils.BitmapUtils;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.DownLoadUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.NetUtils;
import com.robot.td.minirobot.utils.PermissionUtils;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.widget.player.CHJzvdStdShowShareButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows model groups in a three-column grid. When control is supported, index 0 of modelGroups
 * holds the models from the local database and the JSON "Types" follow from index 1; otherwise the
 * JSON types start at index 0. The JSON model is set through newInstance and kept in the arguments
 * Bundle as text, from which a fragment recreated by the system reads it back.
 */
public class CHAllModelListFragment extends BaseFragment {

    /**
     * Set directly by newInstance. In a fragment the system recreated it is null, and initData
     * rebuilds it from the arguments text.
     */
    JSONObject modelJson;
    public RecyclerView recyclerView;
    public CHAllModelListAdapter adapter;
    /**
     * progressBar and downloadDialog are assigned only inside startDownload's dialog callback, so
     * they stay null until a download has begun. The download callbacks use them to show progress
     * and to close the dialog.
     */
    private ProgressBar progressBar;
    private Dialog downloadDialog;
    /**
     * One list per group. The click, delete and download handlers index into the list at
     * currentType, so positions reported by the adapter must match that list.
     */
    private ArrayList<ArrayList<ModelBean>> modelGroups = new ArrayList<>();
    public int currentType = 0;//记录当前所选择哪一组
    private int selectedPosition = 0;//最近一次点击了哪一个模型

    /**
     * parentWidth and modelJson, as text, go into the arguments Bundle, so a fragment recreated by
     * the system has both.
     */
    public static CHAllModelListFragment newInstance(int parentWidth, JSONObject modelJson) {
        CHAllModelListFragment f = new CHAllModelListFragment();
        f.modelJson = modelJson;
        Bundle bundle = new Bundle();
        bundle.putInt("parentWidth", parentWidth);
        bundle.putString("modelJson", modelJson.toString());
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.fragment_recyclerview);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        super.initData();
        // The empty list added here reserves index 0 for database models, which reloadDbModels
        // fills on resume. The JSON groups are appended after it.
        if (Global.isControlSupported()) {
            currentType = 1;//第0组为数据库模型，默认显示第1组
            modelGroups.add(new ArrayList<>());
        }
        //JSON数据解析
        try {
            // A fragment made by newInstance already has modelJson, so only a recreated one parses
            // the arguments text.
            if (modelJson == null) modelJson = new JSONObject(getArguments().getString("modelJson"));
            // A missing key or a wrong type throws JSONException and stops parsing. A group is
            // added only after all its Forms parse, so the failing group and every later one are
            // dropped while earlier groups stay.
            JSONArray type_list = modelJson.getJSONArray("Types");
            for (int i = 0; i < type_list.length(); i++) {
                JSONObject object = type_list.getJSONObject(i);
                JSONArray forms_list = object.getJSONArray("Forms");
                ArrayList<ModelBean> models = new ArrayList<>();
                for (int j = 0; j < forms_list.length(); j++) {
                    JSONObject modelInJson = forms_list.getJSONObject(j);
                    String url = modelInJson.getString("IconUrl");
                    String name = modelInJson.getString("Name");
                    String updateTime = modelInJson.getString("UpdateTime");
                    String productFormId = modelInJson.getString("ProductFormId");
                    String videoUrl = modelInJson.getString("VideoUrl");
                    String Manual2dUrl = modelInJson.getString("Manual2dUrl");
                    String controlUrl = modelInJson.getString("ControlUrl");
                    String scratchUrl = modelInJson.getString("ScratchUrl");
                    String manual3dUrl = modelInJson.getString("Manual3dForAndroidUrl");
                    ModelBean model = new ModelBean(url, name, updateTime, productFormId, videoUrl, Manual2dUrl,
                            manual3dUrl, controlUrl, scratchUrl, modelInJson);
                    models.add(model);
                }
                modelGroups.add(models);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //取出当前这一组模型
        FragmentActivity activity = getActivity();
        ArrayList<ModelBean> models = modelGroups.get(currentType);
        // The adapter starts with a copy of the current group. selectType later passes it the
        // group list from modelGroups instead.
        ArrayList<ModelBean> list = new ArrayList<>(models);
        int parentWidth = 0;
        if (getArguments() != null) {
            // parentWidth stays 0 when the fragment has no arguments.
            parentWidth = getArguments().getInt("parentWidth");
        }
        adapter = new CHAllModelListAdapter(activity, list, R.layout.ch_showmodel_itemview, parentWidth);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The last two spacing values are 1% of the screen's long side, truncated to whole pixels.
        // For example, 1920 × 0.01 = 19.2, which gives 19.
        recyclerView.addItemDecoration(new RVItemDecoration(0, 0, (int) (Global.getRealLongSide() * 0.01), (int) (Global.getRealLongSide() * 0.01)));
    }

    @Override
    protected void initListener() {
        super.initListener();
        // adapter is created in initData, which must have run before this.
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setDeleteListener(new CHAllModelListAdapter.DeleteBtnOnClickListener() {
            @Override
            public void onDeleteClick(int pos) {
                // The label is read before the dialog opens. The confirm handler deletes both the
                // mode and its shortcuts by that label.
                String modeName = modelGroups.get(currentType).get(pos).getLabel();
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
                                // The in-memory list is trimmed together with the database rows.
                                // selectType then rebinds the adapter to that group so the grid
                                // drops the item.
                                modelGroups.get(currentType).remove(pos);
                                selectType(currentType);
                                Utils.showToast(R.string.delete_success);
                                // Once the group has become empty, editMode is flipped. If edit
                                // mode was on, it is therefore off when no item is left.
                                if (modelGroups.get(currentType).size() == 0) {
                                    editMode = !editMode;
                                }
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * 点击模型：按模型信息弹出选项框，或直接进入搭建处理
     */
    CHBaseAdapter.OnItemClickListener itemClickListener = new CHBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            super.onItemClick(view, position);
            // Stored so that handleItemClick and the download flow after it can look up the same
            // model later.
            selectedPosition = position;
            final ModelBean model = modelGroups.get(currentType).get(selectedPosition);
            // The option dialog opens when the item is a control-capable database model or one with
            // a control URL, or has a video URL; otherwise the click goes straight to building.
            if (!(Global.isControlSupported() && (model.isJsonEmpty() || model.getControlUrl() != null) || model.getVideoUrl() != null)) {
                handleItemClick();
                return;
            }
            CHShowOptionBtnDialog.show(activity, model, Global.isControlSupported(), new CHShowOptionBtnDialog.OptionBtnClickListener() {
                @Override
                public void onBuild() {
                    handleItemClick();
                }

                @Override
                public void onProgram() {
                    // For a database model, the mode and its shortcuts are loaded into Global from
                    // the database before openProgram runs.
                    if (model.isJsonEmpty()) {
                        String modeName = model.getLabel();
                        ModeBean mode = DBUtils3_0.findMode(modeName);
                        List<ShortcutBean> shortcuts = DBUtils3_0.loadShortcuts(modeName);
                        Global.setMode(mode);
                        Global.setShortcuts(shortcuts);
                    }
                    openProgram(model);
                }

                @Override
                public void onControl() {
                    // Only reloadDbModels and toggleEditMode set getSelected, both from editMode.
                    // So in edit mode a database model opens the editor with its mode loaded into
                    // Global. Every other case goes to openModel.
                    if (model.isJsonEmpty() && model.getSelected()) {
                        String modeName = model.getLabel();
                        ModeBean mode = DBUtils3_0.findMode(modeName);
                        List<ShortcutBean> shortcuts = DBUtils3_0.loadShortcuts(modeName);
                        Global.setMode(mode);
                        Global.setShortcuts(shortcuts);

                        Intent intent = new Intent(activity, EditModelActivity.class);
                        intent.putExtra("edit_modeling", true);
                        startActivity(intent);
                    } else {
                        openModel(model);
                    }
                }

                @Override
                public void onVideo() {
                    CHJzvdStdShowShareButton.startFullscreen(getActivity(), CHJzvdStdShowShareButton.class, model.getVideoUrl(), model.getLabel());
                }
            });
        }
    };

    /**
     * 打开模型编程：直接打开，或让用户选择打开工程或预览
     */
    public void openProgram(final ModelBean model) {
        //是否是本地数据库中的模型
        if (model.isJsonEmpty()) {
            // Database models skip the choice dialog and launch with their name only.
            launchProgram(model);
            return;
        }

        // With a Scratch URL, the user picks launching (left) or previewing (right). Without one,
        // only the preview opens.
        if (model.getScratchUrl() != null) {
            CHShowTwoOptionDialog.show(activity, 1, new CHShowTwoOptionDialog.LeftBtnOrRightBtnClickListener() {
                @Override
                public void onLeftClick() {
                    launchProgram(model);
                }

                @Override
                public void onRightClick() {
                    previewProgram(model);
                }
            });
            return;
        }
        previewProgram(model);
    }

    private void previewProgram(ModelBean model) {
        Intent intent = new Intent(activity, WebBlockActivity.class);
        // The preview receives only the icon URL, not the program name or the program URL.
        intent.putExtra("program_icon", model.getIconUrl());
        startActivity(intent);
        ((CHAllMenuActivity) activity)._categoryView.setSelect(0);
    }

    private void launchProgram(ModelBean model) {
        Intent intent = new Intent(activity, WebBlockActivity.class);
        intent.putExtra("program_name", model.getLabel());
        // Only JSON models carry a default program URL and their UpdateTime. A database model is
        // identified by its label alone.
        if (!model.isJsonEmpty()) {
            intent.putExtra("DEFAULT_PROGRAM", model.getScratchUrl());
            intent.putExtra("Update_Time", model.getUpdateTime());
        }
        activity.startActivity(intent);
    }

    /**
     * 使用模型：进入遥控或编辑模型
     */
    public void openModel(final ModelBean model) {
        //是否是本地数据库中的模型
        if (model.isJsonEmpty()) {
            runModel(model);
            return;
        }
        // With a control URL, the user picks running (left) or editing (right). Without one, the
        // model goes straight to editing.
        if (model.getControlUrl() != null) {
            CHShowTwoOptionDialog.show(activity, 1, new CHShowTwoOptionDialog.LeftBtnOrRightBtnClickListener() {
                @Override
                public void onLeftClick() {
                    runModel(model);
                }

                @Override
                public void onRightClick() {
                    editModel(model);
                }
            });
            return;
        }
        editModel(model);
    }

    private void editModel(ModelBean model) {
        // Global.getMode() must already hold a mode, because the model's icon URL is written onto
        // it before the editor opens.
        Global.getMode().setIconStr(model.getIconUrl());
        startActivity(new Intent(activity, EditModelActivity.class));
        ((CHAllMenuActivity) activity)._categoryView.setSelect(0);
    }

    private void runModel(ModelBean model) {
        Intent intent = new Intent(activity, ControlActivity.class);
        intent.putExtra("model_name", model.getLabel());
        // As in launchProgram, only JSON models add the default control URL and their UpdateTime.
        if (!model.isJsonEmpty()) {
            intent.putExtra("DEFAULT_MODEL", model.getControlUrl());
            intent.putExtra("Update_Time", model.getUpdateTime());
        }
        startActivity(intent);
    }

    /**
     * 当用户在界面上选择显示某一组数据。设置显示
     */
    public void selectType(int type) {
        currentType = type;
        // Every change to a group's contents is followed by a call here. It is used by the delete
        // handler, by reloadDbModels and by the group chooser.
        adapter.setItems(modelGroups.get(currentType));
    }

    /**
     * 处理搭建：直接检查下载，或让用户选择搭建说明或3D模型
     */
    public void handleItemClick() {
        final ModelBean model = modelGroups.get(currentType).get(selectedPosition);
        // Without a 3D manual, the 2D download check runs at once. With one, a dialog offers 2D
        // instructions (left) or the Unity 3D view (right).
        if (model.getManual3dUrl() == null) {
            checkModelDownload(model);
            return;
        }
        CHShowTwoOptionDialog.show(activity, 0, new CHShowTwoOptionDialog.LeftBtnOrRightBtnClickListener() {
            @Override
            public void onLeftClick() {
                checkModelDownload(model);
            }

            @Override
            public void onRightClick() {
                launchUnityModel(model);
            }
        });
    }

    /**
     * 检查要下载的模型
     */
    public void checkModelDownload(ModelBean model) {
        // Without a 2D manual URL there is nothing to download, so a coming-soon dialog appears
        // instead.
        if (model.getManual2dUrl() == null) {
            DialogUtils.showResDialog(activity, R.string.coming_soon);
            return;
        }
        String fileName = model.getId();
        // There are three outcomes. With no local image files, a first download is offered. Files
        // whose stored version equals UpdateTime open directly. Files with another version, or
        // none, lead to a re-download offer that can be skipped.
        if (!DownLoadUtils.hasImageFiles(fileName)) {
            showDownloadDialog(R.string.download_construct, false);
        } else {
            String versionKey = fileName + "_Version";
            // The stored value is written only after a successful download, so it is null before
            // the first one. A changed UpdateTime in the JSON marks the files as stale.
            if (SpUtils.getString(versionKey) != null && SpUtils.getString(versionKey).equals(model.getUpdateTime())) {
                openConstructDetail();
            } else {
                showDownloadDialog(R.string.download_again, true);
            }
        }
    }

    /**
     * 打开Unity模型界面
     */
    public void launchUnityModel(ModelBean model) {
        if (model.getManual3dUrl() == null) {
            DialogUtils.showResDialog(activity, R.string.coming_soon);
            return;
        }
        try {
            Intent unity = new Intent(activity, UnityPlayerActivity.class);
            // UpdateTime must match this pattern. A parse failure, or a null value, is caught
            // below, and in that case no Unity screen starts.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            long timeLong = dateFormat.parse(model.getUpdateTime()).getTime();
            // This is string concatenation, not addition: currentType 1 and selectedPosition 12
            // give "112", which is parsed and added to the time.
            String strTimeLong = "" + currentType + selectedPosition;
            // The millisecond timestamp is divided down to seconds, offset by that number and then
            // cast to int.
            int time = (int) (timeLong / 1000 + Integer.parseInt(strTimeLong));
            String path = model.getManual3dUrl();
            String[] name_split = path.split("/");
            int last_index = name_split.length - 1;
            // The last path segment without ".unity" becomes the name, so a path ending in
            // "/car.unity" yields "car". ModelMsg joins the name, path and time with commas.
            String name = name_split[last_index].replace(".unity", "");
            String modelMsg = name + "," + path + "," + time;

            unity.putExtra("ModelMsg", modelMsg);
            // The icon is read through currentType and selectedPosition. It matches the model
            // argument when this method is called from handleItemClick.
            unity.putExtra("ModelImageUrl", modelGroups.get(currentType).get(selectedPosition).getIconUrl());
            LogUtils.info("-----" + unity.getStringExtra("ModelMsg"));
            startActivity(unity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击下载时的弹窗
     */
    private void showDownloadDialog(int message, final boolean toConstructDetail) {
        // Only the stale-files case clears Fresco's caches and labels the negative button Skip,
        // which still opens the existing files. For a first download the button is Cancel and does
        // nothing.
        if (toConstructDetail) {
            Fresco.getImagePipeline().clearCaches();
        }
        new android.app.AlertDialog.Builder(activity)
                .setTitle(message)
                .setCancelable(false)
                .setNegativeButton(toConstructDetail ? R.string.Skip : R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (toConstructDetail) {
                            openConstructDetail();
                        }
                    }
                })
                .setPositiveButton(R.string.download_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With storage permission, the network check runs immediately. Otherwise
                        // the request uses code 1, and onRequestPermissionsResult resumes the same
                        // check once everything is granted.
                        if (PermissionUtils.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            checkNetworkForDownload();
                        } else {
                            String content = ResUtils.getString(R.string.construct_permissions);
                            PermissionUtils.requestPermissions(activity, new
                                            String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    content, 1, new PermissionUtils.onDialogClickListener() {
                                        @Override
                                        public void onConfirm() {
                                        }

                                        @Override
                                        public void onCancel() {
                                            Utils.showToast(R.string.download_failed_permission_granted);
                                        }
                                    });
                        }
                    }
                })
                .show();
    }

    /**
     * 检查网络，Wifi/移动网络/无网络
     */
    private void checkNetworkForDownload() {
        NetUtils.NetState netState = NetUtils.getNetState();
        // Mobile data asks for confirmation before downloading. Wi-Fi downloads directly unless
        // NetUtils reports it unusable, in which case Wi-Fi settings are offered. Any other state
        // is treated as no network.
        if (netState == NetUtils.NetState.NET_MOBILE) {
            new android.app.AlertDialog.Builder(activity)
                    .setTitle(R.string.no_wifi)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.still_download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownload();
                        }
                    })
                    .show();
        } else if (netState == NetUtils.NetState.NET_WIFI) {
            if (NetUtils.isWifiUnavailable()) {
                new android.app.AlertDialog.Builder(activity)
                        .setTitle(R.string.wifi_not_available)
                        .setCancelable(false)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.showToast(R.string.wifi_not_available);
                            }
                        })
                        .setPositiveButton(R.string.go_to_setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NetUtils.openWifiSettings();
                            }
                        })
                        .show();
            } else {
                startDownload();
            }
        } else {
            new android.app.AlertDialog.Builder(activity)
                    .setTitle(R.string.no_network)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.open_the_wifi, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NetUtils.openWifiSettings();
                        }
                    })
                    .show();
        }
    }

    /**
     * 开启模型说明下载
     */
    private void startDownload() {
        final ModelBean model = modelGroups.get(currentType).get(selectedPosition);
        // Existing files under this model's ID are cleared before the new download starts.
        DownLoadUtils.clearFiles(model.getId());
        DialogUtils.showFullScreenDialog(activity, new DialogUtils.CallBack() {
            @Override
            public void onDialogReady(Dialog dialog, ViewGroup rootView) {
                // The dialog's progress bar and the dialog itself are kept in fields, because the
                // download callbacks reach them there rather than through this callback.
                View view = LayoutInflater.from(CHAllModelListFragment.this.getContext()).inflate(R.layout.ch_build_download, rootView);
                progressBar = view.findViewById(R.id.progesss1);
                CHSimpleDraweeView modelImage = view.findViewById(R.id.iv_model);
                if (model.getIconUrl() != null) {
                    modelImage.setImageUrlStr(model.getIconUrl());
                }
                downloadDialog = dialog;
                dialog.setCancelable(false);
                dialog.show();
            }
        });
        // The download starts right after the dialog is requested. Its callbacks use
        // downloadDialog and progressBar.
        downloadModelFiles(model);
    }

    /**
     * 下载模型详情
     */
    private void downloadModelFiles(ModelBean model) {
        final String fileName = model.getId();
        final String updateTime = model.getUpdateTime();
        DownLoadUtils.download(model.getManual2dUrl(), fileName, new DownLoadUtils.CallBackForHTTP() {
            @Override
            public void onSuccess() {
                downloadDialog.dismiss();
                openConstructDetail();
                // Storing UpdateTime under the "<id>_Version" key is what makes checkModelDownload
                // open these files next time instead of offering a new download.
                SpUtils.putString(fileName + "_Version", updateTime);
            }

            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onError(Exception e) {
                onDownloadFailed();
            }
        });
    }

    private void onDownloadFailed() {
        downloadDialog.dismiss();
        Utils.showToast(R.string.download_failed);
    }

    /**
     * 进入模型说明界面
     */
    public void openConstructDetail() {
        ModelBean model = modelGroups.get(currentType).get(selectedPosition);
        Intent intent = new Intent(activity, ConstructDetailActivity.class);
        // "construct_detail" carries the position within the current group, not an ID.
        intent.putExtra("construct_detail", selectedPosition);
        intent.putExtra("FileName", model.getId());
        intent.putExtra("ModelName", model.getLabel());
        // An empty string stands in for a missing control URL, so the extra is never null.
        intent.putExtra("ControlOption", model.getControlUrl() == null ? "" : model.getControlUrl());
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Request code 1 is the one showDownloadDialog uses. On full grant, the flow
                // continues with the network check.
                if (PermissionUtils.isAllGranted(grantResults)) {
                    checkNetworkForDownload();
                } else {
                    Utils.showToast(R.string.download_failed_permission_granted);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Group 0 exists only when control is supported, because initData adds it only then, so
        // the reload is limited to that case.
        if (Global.isControlSupported()) {
            reloadDbModels();
        }
    }

    private void reloadDbModels() {
        ArrayList<ModelBean> modelDatas = modelGroups.get(0);
        // The group 0 list object is cleared and refilled in place rather than replaced.
        modelDatas.clear();
        List<ModeBean> modes = DBUtils3_0.loadModes();
        for (int i = 0; i < modes.size(); i++) {
            ModeBean mode = modes.get(i);
            String modelName = mode.getName();
            ModelBean model;
            // The icon source has three cases. No icon string uses getIcon(). A string starting
            // with "http" is treated as a URL. Any other string is decoded from Base64 into a
            // bitmap.
            if (mode.getIconStr() == null) {
                model = new ModelBean(mode.getIcon(), modelName, 3);
            } else {
                if (mode.getIconStr().startsWith("http")) {
                    model = new ModelBean(mode.getIconStr(), modelName, 3, null);
                } else
                    model = new ModelBean(BitmapUtils.decodeBase64Bitmap(mode.getIconStr()), modelName, 3);
            }
            // New items take the current editMode, so the edit state survives a resume.
            model.setSelected(editMode);
            modelDatas.add(model);
        }
        // The adapter is rebound only while group 0 is the one on screen.
        if (currentType == 0) {
            selectType(currentType);
        }
    }

    private boolean editMode = false;

    public void toggleEditMode() {
        ArrayList<ModelBean> modelDatas = modelGroups.get(0);
        // Edit mode applies only to the database models in group 0. With none, the toggle is
        // refused with a toast and editMode stays unchanged.
        if (modelDatas.size() == 0) {
            Utils.showToast(R.string.Non_Default_Model);
            return;
        }
        editMode = !editMode;
        for (int i = 0; i < modelDatas.size(); i++) {
            modelDatas.get(i).setSelected(editMode);
        }
        // Only the selected flags changed, so a full refresh redraws the shown items with the new
        // edit state.
        adapter.notifyDataSetChanged();
    }
}
