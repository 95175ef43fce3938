/*
 * Receives the WeChat SDK's payment result and, when a pay response reports success, confirms it
 * with the app's server before telling the user. Both onCreate and onNewIntent pass the intent to
 * the SDK, which calls back onResp. A successful pay response starts a POST to the order query
 * URL, and its callback shows a toast, finishes the activity and broadcasts PAY_SUCCEED when the
 * trade is confirmed. Other error codes on a pay response show the failure toast at once.
 */
package com.ralretro.RobotMake.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralretro.RobotMake.R;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
    /**
     * Set in onCreate and reused in onNewIntent, which therefore depends on onCreate having run.
     */
    private IWXAPI wxApi;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        wxApi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent() matching the latest result delivered to this
		// reused activity.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
        // Responses of any other type are ignored and leave the activity open.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
        	if(resp.errCode == 0){//准确判断到底是否支付成功是要从自己的服务器查询的，我们需要在这里查一下。
        	    HashMap<String, String> map = new HashMap<>();
		        map.put("accesstoken", CHOkHttpHelper.accessToken);
		        map.put("AppNick", "jiqirendashi");
		        // The order number sent is the application's versionName field.
		        map.put("trade_no", MyApplication.getInstance().versionName);
		        CHOkHttpHelper.getInstance().post(CHOkHttpHelper.orderQueryUrl, map, new CHBaseCallback() {
			        @Override
			        public void onFailure(IOException e) {
			        	showMessageAndFinish(R.string.PayFailed);
			        }
			        
			        @Override
			        public void onSuccess(String response) {
		                try{
		                    LogUtils.info("=====成功了" + response);
				            JSONObject jsonObject = new JSONObject(response);
		                    // No success flag is read here; the reply must carry an entity string
		                    // that parses as a JSON object, or the catch below is reached.
		                    JSONObject tmpObject = new JSONObject(jsonObject.getString("entity"));
		                    String trade_state = tmpObject.getString("trade_state");
		                    // Only the exact state "SUCCESS" counts as paid; a state such as
		                    // "NOTPAY" shows PayFailed.
		                    if (trade_state.equals("SUCCESS")) {
			        	        showMessageAndFinish(R.string.PaySucceed);
		                        Intent intent = new Intent();  
		                        intent.setAction("PAY_SUCCEED");  
		                        // Other components can listen for PAY_SUCCEED to react to a
		                        // confirmed payment.
		                        sendBroadcast(intent);
		                    } else {
			                    showMessageAndFinish(R.string.PayFailed);
		                    }
		                } catch (Exception e) {
						    // On this path no toast is shown and the activity stays open.
						    e.printStackTrace();
					    }
			        }
		        });
        		// Returning here leaves the activity open until the server callback finishes it.
        		return;
        	}
        	showMessageAndFinish(R.string.PayFailed);
        }
	}
	
	/**
	 * Shows the string resource as a toast, then closes this activity; each outcome branch of
	 * onResp ends here.
	 */
	private void showMessageAndFinish (int id) {
	    Utils.showToast(id);
	    finish();
	}
	
	@Override
	public void onReq(BaseReq req) {
	    
	}

}
