/*
 * Lets the user type a comment and posts it, either to a cmid thread or to the content identified
 * by contentid, mod_uniqueid and app_uniqueid. The screen slides up from the bottom, and goBack
 * closes it with a matching bottom-out animation. Submitting encodes the text, closes the screen
 * and sends one Volley request. The reply decides between a success or failure toast, a score
 * animation, or, when it reports the user is not logged in, a redirect to the login screen with a
 * callback installed for its return.
 */
package com.zenbefen.android.main.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.bean.ScoreBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.user.ILoginCallBack;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.user.NewVariable;
import com.zenbefen.base.library.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateCommentActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = "CreateCommentActivity";
	public static final String CONTENT = "content";
	public static final String ID = "contentid";
	public static final String TITLE = "content_title";
	public static final String APP_ID = "app_uniqueid";
	public static final String MOD_ID = "mod_uniqueid";
	public static final String CMID = "cmid";
	
	private ImageView mCancelTv;
	private ImageView mSubmitTv;
	private EditText mContent;
	private String content,id,cmid,title,mod_id,app_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		setContentView(com.garriza.android.changzhou.R.layout.create_comment_layout);
		actionBar.setVisibility(View.GONE);
		setFullScreen();
		getIntentData();
		initViews();
	}

	private void setFullScreen() {
		WindowManager manager = this.getWindowManager();
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Only the width is changed, stretching the window to the full display width; the height
		// keeps the value the window attributes already had.
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
	}
	private void getIntentData() {
		Intent it = getIntent();
		content = it.getStringExtra(CONTENT);
		id = it.getStringExtra(ID);
		cmid = it.getStringExtra(CMID);
		title = it.getStringExtra(TITLE);
		mod_id = it.getStringExtra(MOD_ID);
		app_id = it.getStringExtra(APP_ID);
	}
	
	private void initViews(){
		mCancelTv = (ImageView) findViewById(com.garriza.android.changzhou.R.id.navbar_cancel);
		mSubmitTv = (ImageView) findViewById(com.garriza.android.changzhou.R.id.navbar_submit);
		mCancelTv.setOnClickListener(this);
		mSubmitTv.setOnClickListener(this);
		mContent = (EditText) findViewById(com.garriza.android.changzhou.R.id.comment_edit_input);
	}

	@Override
	public void goBack() {
		finish();
		overridePendingTransition(com.garriza.android.changzhou.R.anim.slide_null, com.garriza.android.changzhou.R.anim.anim_bottom_out);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.garriza.android.changzhou.R.id.navbar_cancel:
			goBack();
			break;
		case com.garriza.android.changzhou.R.id.navbar_submit:
			// Offline submits stop here with a toast; nothing is validated or sent.
			if(!BaseUtil.isConnected()){
				showToast(R.string.no_connection);
			}else {
				createComment();
			}
			break;
		default:
			break;
		}
	}
	
	private void createComment() {
		content = mContent.getText().toString();
		// Blank input only prompts; the screen stays open so the user can keep typing.
		if(TextUtils.isEmpty(content)){
			showToast(com.garriza.android.changzhou.R.string.create_comment_content);
			return;
		}
		try {
			// The text is UTF-8 encoded before the parameters are built. Any exception from
			// encoding or building the request lands in the catch below and shows an error toast.
			content = BaseUtil.enCodeUtf8(content);
			// The screen is finished as soon as input is accepted; the request continues, and its
			// callbacks report the outcome through toasts.
			finish();
			Map<String, String> params = new HashMap<String, String>();
			if(TextUtils.isEmpty(cmid)){
				params.put("content", content);
				params.put("contentid", id);
				// A missing title is sent as an empty string rather than null.
				params.put("content_title", TextUtils.isEmpty(title)?"":BaseUtil.enCodeUtf8(title));
				params.put("mod_uniqueid", mod_id);
				params.put("app_uniqueid", app_id);
			}else {
				params.put("content", content);
				params.put("cmid", cmid);
			}
			
			
			// The access token is added only when the user has one; a reply containing
			// USER_NOT_LOGIN is handled below.
			if(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
				params.put("access_token", Variable.SETTING_USER_TOKEN);
			}
			
			
			
			String url = BaseUtil.getUrl("comment_create.php", params);
			BaseUtil.d(TAG, "CreateCommentActivity .url= " +url);
			StringRequest request = new StringRequest(
					url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String t) {
							// A reply that passes BaseUtil.isValidData is read as a score list,
							// and only its first element is used.
							if(BaseUtil.isValidData(mContext, t)){
								List<ScoreBean> list = JsonUtil.getScore(t);
								if (list!=null && list.size()>0) {
									if (list.get(0)==null) {
										showToast(com.garriza.android.changzhou.R.string.create_comment_fail);
										goBack();
										return;
									}
									String score = list.get(0).getCopywriting_credit();
									String copywriting = list.get(0).getCopywriting();
									// Success is judged by a non-empty copywriting field in the
									// reply.
									if(!BaseUtil.isEmpty(copywriting)){
										showToast(getString(com.garriza.android.changzhou.R.string.create_comment_success));
									}else {
										showToast(com.garriza.android.changzhou.R.string.create_comment_fail);
									}
									
									// The score animation appears only for a real credit: an empty
									// score, "false" or "0" is skipped, so a score of "5" animates
									// and "0" does not.
									if(!BaseUtil.isEmpty(score)&&!TextUtils.equals("false", score)&&!TextUtils.equals("0", score)){
										ShareCallBack.showScoreAnimofCenterText(mContext, score,"",Toast.LENGTH_SHORT,true);
									}
								}
								
								goBack();
							}else {
								// An invalid reply that mentions USER_NOT_LOGIN prompts for login;
								// other invalid replies are dropped without a message.
								if(t.contains("USER_NOT_LOGIN")){
									showToast("需登录后才可评论");
									// The callback is stored in a static slot on NewVariable. When
									// invoked with a context, it clears the login activities,
									// plays a slide transition on that context's activity and then
									// clears itself.
									NewVariable.LOGIIN_CALLBACK = new ILoginCallBack() {
										@Override
										public void loginCallBack(Context context) {
											NewLoginActivity.clearLoginActivities();
											((BaseActivity) context).overridePendingTransition(
													com.zenbefen.android.widget.umeng.R.anim.slide_in_left,
													com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
											clearLoginCallBack();
										}
									};
									Intent intent = new Intent(mContext,
											NewLoginActivity.class);
									startActivity(intent);
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Network or server errors show a connection error and close the
							// screen.
							showToast(R.string.error_connection);
							goBack();
						}
					});
			queue.add(request);
		} catch (Exception e) {
			showToast(com.garriza.android.changzhou.R.string.create_comment_error);
			e.printStackTrace();
		}
		
	}
	
	protected void onStop() {
		queue.cancelAll(this);
		super.onStop();
	}
}
