/*
 * Shows one video bundle for purchase and lets the user either pay through WeChat or redeem a
 * coupon code for it. initData parses the OrderInfo JSON from the launching intent into orderInfo,
 * and the pay button later reads the item code from that same object. Paying chains two server
 * posts: the tariff call returns a bill entity, requestWechatPay turns that into an order, and the
 * order reply becomes a PayReq sent to the WeChat client. Redeeming posts the code and password
 * from a reused dialog and broadcasts PAY_SUCCEED on success.
 */
package com.robot.td.minirobot.ui.fragment.tutorial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CHBuyVideoFragment extends BaseFragment {
	@Bind(R.id.videoImageView)
	SimpleDraweeView _videoImageView;

	@Bind(R.id.infoMsg)
	TextView _infoMsg;

	@Bind(R.id.payBtn)
	TextView _payBtn;

	@Bind(R.id.codeBtn)
	TextView _codeBtn;

	@Override
	protected void initView() {
		super.initView();

		rootView = Utils.inflate(R.layout.ch_fragment_order_details);
		ButterKnife.bind(this, rootView);

		_codeBtn.setTextColor(ResUtils.getColor(R.color.EducationBotColor));
		_payBtn.setBackgroundResource(R.drawable.ch_btn_edu_bg);
	}

	/**
	 * Set in initData and read again by the pay button; it stays null when the OrderInfo extra is
	 * not valid JSON.
	 */
	JSONObject orderInfo;

	@Override
	protected void initData() {
		super.initData();

		try {
			orderInfo = new JSONObject(activity.getIntent().getStringExtra("OrderInfo"));
			_videoImageView.setImageURI(orderInfo.getString("UrlPic"));

			String name = orderInfo.getString("InvName");
			SpannableString ss = new SpannableString(name + "\n\n" + orderInfo.getString("InvSpec"));
			// The 0.8 scale starts at name.length(), so it covers the two line breaks and the
			// InvSpec text while the name keeps full size; a 5-character name with a 4-character
			// spec gives a span from index 5 to 11.
			ss.setSpan(new RelativeSizeSpan(0.8f), name.length(), ss.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			_infoMsg.setText(ss);

			// nprice0 arrives as a string and is divided by 100 before formatting to two decimals,
			// so "1990" is shown as 19.90.
			String price = String.format("%.2f", Float.parseFloat(orderInfo.getString("nprice0")) / 100);
			_payBtn.setText(ResUtils.getString(R.string.Pay) + ":  ¥" + price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built on first use and then kept, so the two edit fields keep their text between openings.
	 */
	AlertDialog exchangeDialog;
	EditText cardNumEdit, passwordEdit;

	private void showExchangeCodeDialog() {
		if (exchangeDialog == null) {
			View view = activity.getLayoutInflater().inflate(R.layout.ch_exchange_code, null);
			cardNumEdit = (EditText) view.findViewById(R.id.cardNum);
			passwordEdit = (EditText) view.findViewById(R.id.password);

			exchangeDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.ExchangeCode)
					.setView(view)
					.setPositiveButton(R.string.confirm, null)
					.setNegativeButton(R.string.cancel, null)
					.setCancelable(false)
					.create();
		}
		exchangeDialog.show();

		// getButton only returns the button once show() has run, so the listener is attached here;
		// replacing the button's own click handler keeps the dialog open after a tap, and dismiss
		// happens only on a successful reply.
		exchangeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<>();
				params.put("accesstoken", CHOkHttpHelper.accessToken);
				params.put("AccountId", Global.getUserId());
				params.put("CouponCode", cardNumEdit.getText().toString());
				params.put("CouponPassword", passwordEdit.getText().toString());

				CHOkHttpHelper.getInstance().post(CHOkHttpHelper.redeemCouponUrl, params, new CHBaseCallback() {
					@Override
					public void onFailure(IOException e) {
						Utils.showToast(R.string.CheckInternet);
					}

					@Override
					public void onSuccess(String result) {
						try {
							LogUtils.info("----" + result);
							JSONObject object = new JSONObject(result);
							// On a false success flag the server's msg is shown and the dialog
							// stays open for another try.
							if (object.getBoolean("success")) {
								exchangeDialog.dismiss();

								Utils.showToast(R.string.PaySucceed);
								Intent intent = new Intent();
								intent.setAction("PAY_SUCCEED");
								activity.sendBroadcast(intent);
							} else {
								Utils.showToast(object.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	@Override
	protected void initListener() {
		super.initListener();

		_codeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExchangeCodeDialog();
			}
		});

		_payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否安装了
				if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
					showMessage(ResUtils.getString(R.string.WeChatNoInstall));
					return;
				}

				try {
					HashMap<String, String> params = new HashMap<>();
					params.put("accesstoken", CHOkHttpHelper.accessToken);
					// TariffId comes from the same launching intent as OrderInfo; InvCode is
					// trimmed before sending.
					params.put("tariffid", activity.getIntent().getStringExtra("TariffId"));
					params.put("invcode", orderInfo.getString("InvCode").trim());

					CHOkHttpHelper.getInstance().post(CHOkHttpHelper.defaultBundleTariffUrl, params, new CHBaseCallback() {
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
									// The entity field holds a JSON string, so it is parsed a
									// second time into the bill object that requestWechatPay
									// reads.
									requestWechatPay(new JSONObject(object.getString("entity")));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Turns the bill into a one-item order and asks the server to create it; the reply carries the
	 * fields for the WeChat request. A bill with MaterialBundleCode "B1" and Price 990 gives an
	 * order_detail array holding one object with InvCode "B1", Qty 1 and UnitPrice "990".
	 */
	private void requestWechatPay(JSONObject billEntity) {
		try {
			JSONObject order = new JSONObject();
			order.put("InvCode", billEntity.getString("MaterialBundleCode"));
			order.put("Qty", 1);
			order.put("UnitPrice", "" + billEntity.getInt("Price"));

			HashMap<String, String> params = new HashMap<>();
			params.put("accesstoken", CHOkHttpHelper.accessToken);
			params.put("AccountId", Global.getUserId());

			// Variant 3 sends a different AppNick from every other variant; the same check below
			// also picks the app id passed to registerApp.
			if (Global.getAppVariant() == 3) {
				params.put("AppNick", "jiqirendengjikaoshi");
			} else {
				params.put("AppNick", "jiqirendashi");
			}
			params.put("order_title", billEntity.getString("MaterialName"));
			params.put("order_detail", new JSONArray().put(order).toString());

			CHOkHttpHelper.getInstance().post(CHOkHttpHelper.unifiedOrderUrl, params, new CHBaseCallback() {
				@Override
				public void onFailure(IOException e) {
					showMessage(null);
				}

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.getBoolean("success")) {
							IWXAPI api = WXAPIFactory.createWXAPI(activity, null);

							if (Global.getAppVariant() == 3) {
								api.registerApp("YOUR_EXAM_WECHAT_APP_ID");
							} else {
								api.registerApp("YOUR_WECHAT_APP_ID");
							}

							// The entity is a JSON string wrapping TradeNo and PayRequest, which
							// is itself another JSON string, so each level is parsed in turn;
							// TradeNo is stored in the application instance's versionName field.
							object = new JSONObject(object.getString("entity"));
							MyApplication.getInstance().versionName = object.getString("TradeNo");
							object = new JSONObject(object.getString("PayRequest"));

							// Each PayReq field is copied from the matching lowercase key of
							// PayRequest; a missing key throws into the catch below, so sendReq is
							// not reached.
							PayReq req = new PayReq();
							req.appId = object.getString("appid");
							req.partnerId = object.getString("partnerid");
							req.prepayId = object.getString("prepayid");
							req.packageValue = object.getString("package");
							req.nonceStr = object.getString("noncestr");
							req.timeStamp = object.getString("timestamp");
							req.sign = object.getString("sign");
							api.sendReq(req);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}
}
