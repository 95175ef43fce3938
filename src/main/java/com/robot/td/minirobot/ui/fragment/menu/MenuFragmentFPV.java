/*
 * Shows a two-column grid of three entries (live view, photos and videos) and sends a tap on each
 * to its screen. initData fills the models and creates the adapter, and initListener then attaches
 * the click handler to that adapter, so initData has to run first. The live-view entry is guarded
 * twice: with no connection reported by the Bluetooth service it opens the connect dialog, and
 * with a power level of 1 or below it shows a low-power dialog instead of starting the activity.
 */
package com.robot.td.minirobot.ui.fragment.menu;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.FPVActivity;
import com.robot.td.minirobot.ui.activity.album.CHPhotoListActivity;
import com.robot.td.minirobot.ui.activity.album.CHVideoListActivity;
import com.robot.td.minirobot.utils.BluetoothConnectDialogUtils;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.ResUtils;

import java.util.ArrayList;

public class MenuFragmentFPV extends CHScanRecyclerViewFragment {

    /**
     * Entry order fixes the click positions the listener switches on: 0 is live view, 1 photos, 2
     * videos.
     */
    private ArrayList<ModelBean> models = new ArrayList<>(3);

    @Override
    protected void initData() {
        super.initData();
        models.add(new ModelBean(R.drawable.icon_real_time, ResUtils.getString(R.string.real_time)));
        models.add(new ModelBean(R.drawable.icon_photo, ResUtils.getString(R.string.scratch_photo)));
        models.add(new ModelBean(R.drawable.icon_video, ResUtils.getString(R.string.scratch_video)));
        // The adapter field is assigned here, and initListener dereferences it, which is why the
        // listener cannot be attached before this method runs.
        adapter = new CHModelAdapter(activity, models, R.layout.ch_model_itemview, layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.addItemDecoration(new RVItemDecoration());
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = null;
                // A position outside 0 to 2 matches no case, so the tap starts nothing.
                switch (position) {
                    case 0:
                        // Without a connection no activity starts; the helper checks location and
                        // shows the connect dialog in its place.
                        if (!BluetoothReciverService.getInstance(getActivity()).connecting) {
                            BluetoothConnectDialogUtils.checkLocationAndShow(getActivity());
                        }else {
                            // Returning here skips the launch, so only a power level of 2 or
                            // higher lets FPVActivity open.
                            if(MyApplication.getInstance().powerLevel <=1){
                                DialogUtils.showResDialog(getActivity(),R.string.low_power);
                                return;
                            }
                            intent = new Intent(activity, FPVActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        intent = new Intent(activity, CHPhotoListActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(activity, CHVideoListActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }
}
