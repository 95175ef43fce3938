/*
 * Lists the teaching videos of the tariff named by the TariffId intent extra and, on a tap, plays
 * a video, opens the purchase screen or asks for login. The list is fetched again on every
 * onResume, so a purchase or login made on another screen shows up on return. Logged-out users get
 * flags from the tariff prices alone; logged-in users trigger a second request for their assets,
 * and the merged result picks each item's 24 or 25 value before the adapter is refilled and
 * selectCurrentItem runs.
 */
package com.robot.td.minirobot.ui.fragment.tutorial;

import android.content.Intent;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.account.CHLoginActivity;
import com.robot.td.minirobot.ui.activity.tutorial.CHBuyVideoActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;
import com.robot.td.minirobot.widget.player.CHJzvdStdShowShareButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CHTeachingVideoFragment extends CHScanRecyclerViewFragment {

	private ArrayList<ModelBean> models = new ArrayList<>();

	@Override
	protected void initData() {
		super.initData();

		// adapter, recyclerView and layoutManager come from CHScanRecyclerViewFragment;
		// initListener casts adapter to CHModelAdapter, so it has to be that type.
		adapter = new CHModelAdapter(activity, models, R.layout.ch_model_itemview, layoutManager);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		super.initListener();

		((CHModelAdapter) adapter).setBtnListener(new CHModelAdapter.BtnOnClickListener() {
			@Override
			public void onTextClick(int position, String item) {
				// The login check comes first, so a logged-out user is sent to login whatever text
				// was tapped.
				if (!Global.isLoggedIn()) {
					startActivity(new Intent(activity, CHLoginActivity.class));
				} else if (item.equals(ResUtils.getString(R.string.scratch_video))) {
					//播放视频
					try {
						// Text equal to the scratch_video string plays the item's UrlVideo titled
						// with its InvName; any other text opens the purchase screen.
						JSONObject object = models.get(position).getJson();
						CHJzvdStdShowShareButton.start(getActivity(), CHJzvdStdShowShareButton.class,
								object.getString("UrlVideo"), object.getString("InvName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					//转到购买页面
					Intent intent = new Intent(activity, CHBuyVideoActivity.class);
					// OrderInfo and TariffId are the two extras CHBuyVideoFragment reads, so the
					// item's whole JSON is passed and TariffId is forwarded from this activity's
					// own intent.
					intent.putExtra("OrderInfo", models.get(position).getJson().toString());
					intent.putExtra("TariffId", activity.getIntent().getStringExtra("TariffId"));
					startActivity(intent);
				}
			}

			@Override
			public void onTextLongClick(int position, String text) {

			}

			@Override
			public void onDeleteClick(int position) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		loadVideoList();
	}

	private void loadVideoList() {
		// With no intent there is no TariffId to send, so no request is made.
		if (activity.getIntent() == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("accesstoken", CHOkHttpHelper.accessToken);
		params.put("pk_corp", "ralretro");
		params.put("tariffid", activity.getIntent().getStringExtra("TariffId"));

		CHOkHttpHelper.getInstance().post(CHOkHttpHelper.tariffDetailUrl, params, new CHBaseCallback() {
			@Override
			public void onFailure(IOException e) {
				showMessage(null);
			}

			@Override
			public void onSuccess(String result) {
				try {
					LogUtils.info("------" + result);
					JSONObject object = new JSONObject(result);
					if (object.getBoolean("success")) {
						final JSONArray array = new JSONArray(object.getString("entity"));
						if (!Global.isLoggedIn()) {
							ArrayList<ModelBean> models = new ArrayList<>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								// Only a price of zero counts as owned here: nprice0 0 gives 24,
								// and 500 gives 25.
								boolean purchased = json.getInt("nprice0") == 0;
								models.add(new ModelBean(json.getString("UrlPic"),
										json.getString("InvName"),
										purchased ? 24 : 25,
										json));
							}
							((CHModelAdapter) adapter).setItems(models);
							selectCurrentItem();
						} else {
							loadPurchaseStatus(array);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each tariff item counts as owned if it is free or if an asset with the same trimmed InvCode
	 * has IsAvailable true. An item "A1 " priced 500 with an available asset "A1" gives 24; if
	 * that asset is unavailable the scan goes on, and with no other match the item gets 25.
	 */
	private void loadPurchaseStatus(final JSONArray purchases) {
		HashMap<String, String> params = new HashMap<>();
		params.put("accesstoken", CHOkHttpHelper.accessToken);
		params.put("AccountId", Global.getUserId());

		CHOkHttpHelper.getInstance().post(CHOkHttpHelper.assetRetrieveUrl, params, new CHBaseCallback() {
			@Override
			public void onFailure(IOException e) {
				showMessage(null);
			}

			@Override
			public void onSuccess(String result) {
				try {
					LogUtils.info("------" + result);
					JSONObject object = new JSONObject(result);
					if (object.getBoolean("success")) {
						JSONArray assets = new JSONArray(object.getString("entity"));
						ArrayList<ModelBean> models = new ArrayList<>();
						for (int i = 0; i < purchases.length(); i++) {
							JSONObject json = purchases.getJSONObject(i);
							boolean purchased = json.getInt("nprice0") == 0;
							for (int j = 0; j < assets.length(); j++) {
								JSONObject asset = assets.getJSONObject(j);
								if (json.getString("InvCode").trim().equals(asset.getString("InvCode").trim())) {
									if (asset.getBoolean("IsAvailable")) {
										purchased = true;
										break;
									}
								}
							}
							models.add(new ModelBean(json.getString("UrlPic"),
									json.getString("InvName"),
									purchased ? 24 : 25,
									json));
						}
						((CHModelAdapter) adapter).setItems(models);
						selectCurrentItem();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
