/*
 * Lists screen-mirroring receivers found by the Lelink SDK and plays videoUrl on the one the user
 * connects to. startBrowse, called from outside, installs a browse listener whose results replace
 * the devices list and refresh the adapter. Tapping an online, unconnected device drops the
 * connection held in MyApplication and connects to the tapped one; the SDK's connect callback then
 * refreshes the list and, once connected, starts playback and finishes the activity. SDK callbacks
 * are moved onto the UI thread before they touch the adapter.
 */
package com.robot.td.minirobot.ui.fragment.tutorial;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.adapter.CHBrowseAdapter;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CHDevicesListFragment extends BaseFragment {
	@Bind(R.id.recyclerView)
	RecyclerView mRecyclerView;

	/**
	 * Has to be set before a connection completes, since it is read when playback starts.
	 */
	public String videoUrl;
	private List<LelinkServiceInfo> devices = new ArrayList<>();
	private CHBrowseAdapter adapter;

	@Override
	protected void initView() {
		super.initView();

		rootView = Utils.inflate(R.layout.fragment_recyclerview);
		ButterKnife.bind(this, rootView);
	}

	@Override
	protected void initData() {
		super.initData();

		LelinkSourceSDK.getInstance().setConnectListener(new IConnectListener() {

			@Override
			public void onConnect(LelinkServiceInfo lelinkServiceInfo, int i) {
				onConnectStateChanged(lelinkServiceInfo, true);
			}

			@Override
			public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int i, int i1) {
				onConnectStateChanged(lelinkServiceInfo, false);
			}
		});

		adapter = new CHBrowseAdapter(getActivity(), devices, R.layout.ch_item_device);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.addItemDecoration(new RVItemDecoration());

		adapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				super.onItemClick(v, position);
				LelinkServiceInfo info = devices.get(position);
				// Offline devices only get a toast, and a device that is already connected is
				// ignored, so tapping it again does nothing.
				if (!info.isOnLine()) {
					Utils.showToast(R.string.DeviceOffline);
					return;
				}
				if (!info.isConnect()) {
					// Only one connection is kept: the device stored on MyApplication is
					// disconnected first, then the tapped device is connected and stored in its
					// place.
					if (MyApplication.getInstance().lelinkServiceInfo != null) {
						LelinkSourceSDK.getInstance().disconnect(MyApplication.getInstance().lelinkServiceInfo);
					}
					LelinkSourceSDK.getInstance().connect(info);
					MyApplication.getInstance().lelinkServiceInfo = info;
				}
			}
		});
	}

	private void onConnectStateChanged(LelinkServiceInfo info, final boolean isConnected) {
		// Events for devices not in the current list are dropped; a known device is moved to the
		// end of the list before the adapter is refreshed.
		if (devices.contains(info)) {
			devices.remove(info);
			devices.add(info);
			Utils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.setItems(devices);
					if (isConnected) {
						Utils.showToast(R.string.Connect_succeed);

						LelinkPlayerInfo playerInfo = new LelinkPlayerInfo();
						// Playback uses media type 102 with videoUrl, and the host activity is
						// finished right after; requireNonNull throws if the fragment no longer
						// has an activity.
						playerInfo.setType(102);
						playerInfo.setUrl(videoUrl);
						LelinkSourceSDK.getInstance().startPlayMedia(playerInfo);
						Objects.requireNonNull(getActivity()).finish();
					}
				}
			});
		}
	}

	public void startBrowse() {
		LelinkSourceSDK.getInstance().setBrowseResultListener(new IBrowseListener() {
			@Override
			public void onBrowse(int i, final List<LelinkServiceInfo> lelinkServiceInfoList) {
				Utils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null result keeps the previous list; otherwise the SDK's list becomes
						// devices itself, so later clicks and connect events index into it.
						if (lelinkServiceInfoList != null) {
							devices = lelinkServiceInfoList;
							adapter.setItems(devices);
						}
					}
				});
			}
		});
		LelinkSourceSDK.getInstance().startBrowse();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The browse and connect listeners are cleared so results and connect events arriving
		// later do not touch this fragment's adapter or its gone activity.
		LelinkSourceSDK.getInstance().stopBrowse();
		LelinkSourceSDK.getInstance().setBrowseResultListener(null);
		LelinkSourceSDK.getInstance().setConnectListener(null);
	}
}
