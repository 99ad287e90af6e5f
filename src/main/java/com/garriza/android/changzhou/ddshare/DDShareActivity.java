/*
 * Receives the DingTalk share SDK callback for the intent that launched this activity, turns the
 * response code into a short toast and then closes. onCreate builds the API with the app id from
 * Variable and passes it the intent with this activity as handler, so the SDK reports back through
 * onResp, which on success also posts an EventBean through EventUtil.
 */
package com.garriza.android.changzhou.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.garriza.android.changzhou.R;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {
	private IDDShareApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			api = DDShareApiFactory.createDDShareApi(this,
					Variable.DINGTALK_APP_ID, false);
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onReq(BaseReq baseReq) {
		
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// 0 means no toast; every branch below assigns a string, with code 0 also posting the
		// event and -2 showing share_cancle.
		int result = 0;
		switch (baseResp.mErrCode) {
			case 0:
				EventBean bean = new EventBean("dingtalk",
						"dingtalk_share_action",baseResp.mErrCode);
				EventUtil.getInstance().post(bean);
				result=R.string.share_success;
				break;
			case -2:
				result=R.string.share_cancle;
				break;
				
			default:
				result=R.string.share_error;
				break;
		}
		if(result!=0){
			CustomToast.showToast(this, result, Toast.LENGTH_SHORT);
		}
		// Runs for every response code, so the activity closes as soon as the toast is shown.
		finish();
	}
}
