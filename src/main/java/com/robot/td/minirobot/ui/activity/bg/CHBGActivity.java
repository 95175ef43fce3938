/*
 * Builds the shared frame for these screens: header buttons, a background image, and containers
 * that hold the Bluetooth and power indicator views. initView inflates the layout chosen at
 * construction and finds the views, and initListener wires their clicks. onResume and onPause move
 * the two indicator views, which MyApplication owns and hands to every screen, into and out of
 * this activity's containers. The message button runs showAdvert, which chains two HTTP requests
 * and shows the newest published news article in a full-screen web view dialog.
 */
package com.robot.td.minirobot.ui.activity.bg;

import android.app.Dialog;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.ui.activity.album.ShowPhotoActivity;
import com.robot.td.minirobot.ui.view.BleImageView;
import com.robot.td.minirobot.ui.view.FontTextView;
import com.robot.td.minirobot.utils.BluetoothConnectDialogUtils;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CHBGActivity extends BaseActivity {

	protected SimpleDraweeView backButton;
	protected SimpleDraweeView questionButton;
	protected FrameLayout bleContainer, powerContainer;
    protected SimpleDraweeView messageButton;
    protected FontTextView titleText;
    protected SimpleDraweeView backgroundImage, editButton, addButton;
    protected ConstraintLayout buttonLayout;
    protected View buttonMask;
	protected int layoutResId;
	
	protected CHBGActivity(){
		this(R.layout.ch_activity_bg_base);
	}
	
	protected CHBGActivity(int layoutResId){
		this.layoutResId = layoutResId;
	}

	@Override
	protected void initView(){
		super.initView();
		setContentView(layoutResId);
		
        backButton = findViewById(R.id.iv_back);
        questionButton = findViewById(R.id.iv_question);
        bleContainer = findViewById(R.id.bleFrameLayout);
        messageButton = findViewById(R.id.messageBtn);
        titleText = findViewById(R.id.tv_title_top);
        backgroundImage = findViewById(R.id.imageBG2);
        editButton = findViewById(R.id.iv_edit);
        addButton = findViewById(R.id.iv_add);
        buttonLayout = findViewById(R.id.btnLayout);
        buttonMask = findViewById(R.id.btnMask);
        powerContainer = findViewById(R.id.powerFrameLayout);

        if(messageButton != null){
        	messageButton.setActualImageResource(R.drawable.message_edu);
        }

        if(backButton != null){
        	backButton.setActualImageResource(R.drawable.back_edu);
        }

        if(editButton != null){
        	editButton.setActualImageResource(R.drawable.edit_edu);
        }

        if(addButton != null){
        	addButton.setActualImageResource(R.drawable.add_edu);
        }

        // A stored BackgroundUrl is loaded by URI; an absent value reads as "" and falls back to
        // the bundled bg_edu drawable.
        String url = SpUtils.getString("BackgroundUrl","");
        if (url.length() > 0)
        	backgroundImage.setImageURI(url);
        else
        	backgroundImage.setActualImageResource(R.drawable.bg_edu);


        // Without control support the Bluetooth container leaves the layout (GONE), while the
        // power container only turns invisible and keeps its space; onResume still places the
        // indicator views inside them.
        if(!Global.isControlSupported()){
        	bleContainer.setVisibility(View.GONE);
        	powerContainer.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
        // Detaching the indicators on pause frees them, so the next activity to resume can take
        // them into its own containers.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bleContainer.getChildCount() > 0) {
                    bleContainer.removeAllViews();
                }
                if (powerContainer.getChildCount() > 0) {
					powerContainer.removeAllViews();
				}
            }
        });

	}
	
	@Override
	protected void onResume() {
		super.onResume();
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				// A View can have only one parent, and addView throws if it already has one, so
				// the indicator's current FrameLayout parent is emptied before it is added here.
				BleImageView bleImageView = MyApplication.getInstance().getBleImageView();
				ViewParent bleParent = bleImageView.getParent();
				if(bleParent instanceof FrameLayout){
					((FrameLayout)bleParent).removeAllViews();
				}
				bleContainer.addView(bleImageView);

				ImageView powerImageView = MyApplication.getInstance().getPowerImageView();
				ViewParent powerParent = powerImageView.getParent();
				if(powerParent instanceof FrameLayout){
					((FrameLayout)powerParent).removeAllViews();
				}
				powerContainer.addView(powerImageView);
            }
        });
    }
	
	
	@Override
	protected void initListener(){
		super.initListener();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClicked();
			}
		});
		
		questionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPhotoShow();
			}
		});
		
		bleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothConnectDialogUtils.checkLocationAndShow(CHBGActivity.this);
            }
        });

		messageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passing true means the user gets a dialog when there is no message or no
				// network.
				showAdvert(true);
			}
		});
	}

	/**
	 * Subclasses override this to change what the back button does; the default just closes the
	 * activity.
	 */
	protected void onBackClicked(){
		finish();
	}

	protected boolean runMode;

	protected void setRunMode(boolean runMode){
		this.runMode = runMode;
	}
	
	void openPhotoShow() {
		Intent intent = new Intent(this, ShowPhotoActivity.class);
		// selectedIds is sent when Global.isMainMenuNotHome() is true, checkedIds otherwise.
		ArrayList<Integer> ids = Global.isMainMenuNotHome() ? selectedIds : checkedIds;
		intent.putIntegerArrayListExtra("show_photo_data", ids);
		intent.putExtra("show_photo_select", 0);
		startActivity(intent);
	}

	// Fetches the latest news article and, if published, shows it in a dialog
	public void showAdvert(final boolean bDispNoMessages) {
		// Nothing is requested or shown until a ClientId is stored; the same id is sent again with
		// the detail request.
		String ClientID = SpUtils.getString("ClientId","");
		if (ClientID.length() > 0) {
			HashMap<String, String> paramsArticles = new HashMap<String, String>();
			// Asks for up to 20 news articles from offset 0, but only the first row is used.
			paramsArticles.put("type","news");
			paramsArticles.put("offset","0");
			paramsArticles.put("limit","20");
			CHOkHttpHelper.getInstance().get(CHOkHttpHelper.articleDetailsUrl, paramsArticles, new CHBaseCallback() {
				@Override
				public void onSuccess(String response) {
					try {
						// A JSONException from a missing key or a bad body is only printed, so the
						// user sees nothing in that case.
						JSONObject jsonArticles = new JSONObject(response);
						int nTotal = jsonArticles.getInt("total");
						if (nTotal > 0) {
							// rows is read as a string and parsed again, so this works whether the
							// field holds an array or its JSON text.
							JSONArray jsonRows = new JSONArray(jsonArticles.getString("rows"));
							JSONObject jsonArticle = (JSONObject) jsonRows.get(0);
							boolean bPublished = jsonArticle.getBoolean("IsPublish");
							// Only a published first article is fetched; an unpublished one counts
							// as no message when bDispNoMessages is true.
							if (bPublished == true) {
								HashMap<String, String> paramsArticle = new HashMap<String, String>();
								paramsArticle.put("articleid", jsonArticle.getString("ArticleId"));
								paramsArticle.put("clientid", SpUtils.getString("ClientId", ""));
								// This second request returns the article body, which arrives as a
								// JSON-encoded string and is unwrapped below.
								CHOkHttpHelper.getInstance().get(CHOkHttpHelper.articleDetailUrl, paramsArticle, new CHBaseCallback() {
									@Override
									public void onSuccess(final String HTMLCode) {
										DialogUtils.showFullScreenDialog(CHBGActivity.this, new DialogUtils.CallBack() {
											@Override
											public void onDialogReady(final Dialog dialog, ViewGroup parent) {
												final View v = LayoutInflater.from(CHBGActivity.this).inflate(R.layout.ch_show_ad, parent);
												final ImageView delete = v.findViewById(R.id.back);
												delete.setImageResource(R.drawable.iv_delete_edu);
												// delete.findViewById(R.id.back) returns delete
												// itself, since a view whose id matches is its own
												// result.
												delete.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
												    @Override
												    public void onClick(View v) {
												        dialog.dismiss();
												    }
												});
												
												WebView webView = v.findViewById(R.id.webView);
												// Unescape the JSON string and strip its surrounding quotes;
												// a body that cannot be read as JSON is shown as it came.
												String html = HTMLCode;
												try {
													html = new JSONTokener(HTMLCode).nextValue().toString();
												} catch (JSONException e) {
													e.printStackTrace();
												}
												// With a null base URL, relative links in the
												// article have no base to resolve against.
												webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        										// The dialog cannot be cancelled with back or an
        										// outside tap, so the delete button is the only way
        										// to close it.
        										dialog.setCancelable(false);
												dialog.show();
											}
										});
									}
									// Unlike the list request, a failed detail request shows
									// nothing, even when bDispNoMessages is true.
									@Override
									public void onFailure(IOException e) {}
								});
							} else if (bDispNoMessages) {
								DialogUtils.showResDialog(CHBGActivity.this,R.string.No_Message);
							}
						} else if (bDispNoMessages) {
							DialogUtils.showResDialog(CHBGActivity.this,R.string.No_Message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(IOException e) {
					// Network failure is reported only for the list request, and only when
					// bDispNoMessages is true.
					if (bDispNoMessages) DialogUtils.showResDialog(CHBGActivity.this,R.string.CheckInternet);
				}
			});
		}
	}
}
