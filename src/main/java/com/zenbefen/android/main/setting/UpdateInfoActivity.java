/*
 * Lets the user edit a profile (nickname, email, phone, and optionally the password) and replace
 * the avatar. Profile edits run from the update menu: onUpdateAction validates the fields,
 * changeUserInfo2 sends them in a Volley GET, and a successful reply replaces the global session
 * values and the stored SettingBean. Avatar changes run from onChangePhotoAction to the camera or
 * gallery, then onActivityResult, then MySavePic re-encodes the image off the UI thread, then
 * changePhoto uploads it with FinalHttp, and getUserInfo reloads the avatar. filepath and mDialog
 * are shared across these steps. fileDir must be set by changeFile during initView before
 * MySavePic writes into it.
 */
package com.zenbefen.android.main.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.submit.HandlerImage;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.util.CheckUtil;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * actionBar, loader, fdb, queue, mContext and mContentView are inherited rather than declared in
 * this class.
 */
public class UpdateInfoActivity extends BaseActivity{
	/**
	 * 0x0c equals 12, the literal matched in onActivityResult, so the two must change together.
	 */
	private static final int IMAGE_CAPTURE_CODE = 0x0c;
	/**
	 * 0x17 equals 23, which onActivityResult matches as a literal for gallery results.
	 */
	private static final int IMAGE_CODE = 0x17;
    /**
     * Passed to addMenu in initActionBar; onMenuClick maps it to the profile update.
     */
    public static final int UPDATEMID=2;
    private LayoutInflater mInflater;
    private ImageView mHeadImg;
    private LinearLayout mHeadLayout,mPwdLayout;
    private EditText mNameEt;
    private EditText mEmailEt;
    private EditText mPhoneEt;
    private EditText mPwdEt;
    private EditText mRePwdEt;
    private EditText mOldPwdEt;
    
	/**
	 * Kept as a field so the finally block in onActivityResult can close it after a gallery
	 * lookup.
	 */
	private Cursor cursor;
	/**
	 * Directory that MySavePic writes compressed JPEGs into; changeFile sets it during initView.
	 */
	private String fileDir;
	/**
	 * filepath is first set to the source image in onActivityResult, then overwritten by MySavePic
	 * with the compressed copy that changePhoto uploads; imgPath is the camera output file chosen
	 * before the camera starts.
	 */
	private String filepath,imgPath;
	private SettingBean bean;
	/**
	 * Each network path opens this dialog and its callbacks close it; a new call replaces the
	 * reference.
	 */
	private ProgressDialog mDialog;
	/**
	 * When it equals "shouji", initView shows the password section; any other value, including
	 * null, hides it.
	 */
	private String type="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater=getLayoutInflater();
		mContentView=mInflater.inflate(R.layout.user_update_info, null);
		setContentView(mContentView);
		initActionBar();
		// The intent must carry a bundle extra "bean"; setData tolerates a null bean, but a
		// missing bundle fails here.
		bean=(SettingBean) getIntent().getBundleExtra("bean").getSerializable("bean");
		type=getIntent().getStringExtra("type");
		// initView must find the views and create fileDir before setListener and setData use them.
		initView();
		setListener();
		setData();
	}
	
	protected void initActionBar() {
		 actionBar.setBackgroundResource(R.color.actionbar_color);
		 actionBar.setActionView(R.drawable.back_selector);
		 actionBar.setTitle("修改资料");
		 actionBar.setTitleTextSize(20);
		 actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		 actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
		 actionBar.addMenu(UPDATEMID, R.drawable.user_update_selector);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID: // back button
			goBack();
			break;
		case UPDATEMID:
			// Uses the action bar's third child as the view whose window the keyboard is hidden
			// from, before validating and sending.
			BaseUtil.hideSoftInput(actionBar.getChildAt(2));
			onUpdateAction();
			break;
		default:
			break;
		}
	}
	
    private void initView() {
    	mHeadImg=(ImageView) mContentView.findViewById(R.id.update_head_img);
    	mNameEt=(EditText) mContentView.findViewById(R.id.update_nick_et);
    	mEmailEt=(EditText) mContentView.findViewById(R.id.update_email_et);
    	mPhoneEt=(EditText) mContentView.findViewById(R.id.update_phone_et);
    	mPwdEt=(EditText) mContentView.findViewById(R.id.update_pwd_et);
    	mRePwdEt=(EditText) mContentView.findViewById(R.id.update_repwd_et);
    	mOldPwdEt=(EditText) mContentView.findViewById(R.id.update_old_pwd_et);
    	
    	mHeadLayout=(LinearLayout) mContentView.findViewById(R.id.update_head_layout);
    	mPwdLayout=(LinearLayout) mContentView.findViewById(R.id.user_update_pwd_layout);
    	
    	if(!TextUtils.isEmpty(type) && "shouji".equals(type)){
    		mPwdLayout.setVisibility(View.VISIBLE);
    	}else{
    		mPwdLayout.setVisibility(View.GONE);
    	}
    	
    	// Creates the storage directory now so MySavePic can write into fileDir later.
    	changeFile();
	}

	private void setData(){
		if(bean!=null){
			if(!TextUtils.isEmpty(bean.getName())){
				mNameEt.setText(bean.getName());
			}
			if(!TextUtils.isEmpty(bean.getEmail())){
				mEmailEt.setText(bean.getEmail());
			}
			
			// Prefers extensionTel and falls back to the "shouji" entry of the bind map only when
			// it is empty; with neither set, the field stays blank.
			if(!TextUtils.isEmpty(bean.getExtensionTel())){
				mPhoneEt.setText(bean.getExtensionTel());
			}else {
				if(bean.getBindMap()!=null && bean.getBindMap().size()>0 && !TextUtils.isEmpty(bean.getBindMap().get("shouji"))){
					mPhoneEt.setText(bean.getBindMap().get("shouji"));
				}
			}
			if(!TextUtils.isEmpty(bean.getAvatar())){
				// Requests a 60x60 version of the avatar URL through the shared image loader.
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getAvatar(), 60, 60), mHeadImg);
			}
		}
	}
	
	private void onUpdateAction(){
		// Checks connectivity first, so no validation toast appears while offline.
		if(!BaseUtil.isConnected()){
			showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
			return;
		}
	
		String name=mNameEt.getText().toString().trim();
		String email=mEmailEt.getText().toString().trim();
		String phone=mPhoneEt.getText().toString().trim();
		String pwd=mPwdEt.getText().toString().trim();
		String repwd=mRePwdEt.getText().toString().trim();
		String oldpwd=mOldPwdEt.getText().toString().trim();
		
		// Phone is optional; a non-empty value passes if either the mobile check or the landline
		// check accepts it.
		if(!TextUtils.isEmpty(phone) && !CheckUtil.checkPHONE(phone) && !CheckUtil.checkTEL(phone)){
			showToast("手机号格式不正确");
			return;
		}

		if(TextUtils.isEmpty(name)){
			showToast("昵称不可为空");
			return ;
		}
			
		if(!TextUtils.isEmpty(email) && !CheckUtil.checkEMAIL(email)){
			showToast("邮箱格式不正确");
			return;
		}
			
		// The password fields are checked only if any of the three is filled: old password, then
		// new password, then its repeat, and the two new values must match. With all three empty,
		// empty strings are still sent.
		if(!TextUtils.isEmpty(oldpwd) || !TextUtils.isEmpty(pwd) || !TextUtils.isEmpty(repwd)){
			if(TextUtils.isEmpty(oldpwd)){
				showToast("请输入你的原密码");
				return ;
			}
			
			if(TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd)){
				if(TextUtils.isEmpty(pwd)){
					showToast("请输入要修改的密码");
					return ;
				}else{
					showToast("请再输入一次你要修改的密码");
					return;
				}
				
			}
			if(!TextUtils.equals(repwd, pwd)){
				showToast("两次输入的密码不一致");
				return ;
			}
		}
			
		// Closed by the response or error listener in changeUserInfo2.
		mDialog=MMAlert.showProgressDlg(mContext, null, "正在修改...", false, true, null);
		changeUserInfo2(name, email, oldpwd, pwd);
	}
	
	private void changeUserInfo2(String name,String email,String oldpwd,String pwd){
		try {
			// Only the nickname is UTF-8 encoded before building the URL; if encoding fails, the
			// raw name is sent.
			name = BaseUtil.enCodeUtf8(name);// 增加UTF-8编码
		} catch (UnsupportedEncodingException e) {

		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", Variable.SETTING_USER_TOKEN);
		params.put("nick_name", name);
		params.put("email", email);
		params.put("password", pwd);
		params.put("old_password",oldpwd);
		// Re-read from the field rather than passed in, with the same trim as in onUpdateAction.
		params.put("extensionTel", mPhoneEt.getText().toString().trim());
		
		// getUrl puts every field, including passwords and the token, into the URL; a
		// StringRequest built with this constructor is sent as a GET.
		String url=BaseUtil.getUrl("m_update_baseinfo.php",params);
		
		StringRequest request=new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(mDialog!=null && mDialog.isShowing()){
					mDialog.cancel();
					mDialog.dismiss();
				}
				if(!TextUtils.isEmpty(response)){
					try {
						// A reply counts as an error only when both key names appear in its text;
						// any other reply is parsed as a user list.
						if (response.contains("ErrorCode") && response.contains("ErrorText")) {
							JSONObject obj = new JSONObject(response);
							String error=JsonUtil.parseJsonBykey(obj, "ErrorText");
							// Falls back to ErrorCode when ErrorText is empty, the literal "null",
							// or starts with "0x".
							if(TextUtils.isEmpty(error) || error.startsWith("0x") || error.equalsIgnoreCase("null") ){
								error=JsonUtil.parseJsonBykey(obj, "ErrorCode");
							}
							showToast(error);
						}else{
							// An empty list throws here and is only logged, so the screen stays
							// open with no toast.
							SettingBean bean=JsonUtil.getSettingList(response).get(0);
							if(bean!=null){
								// Replaces the global session values and every stored SettingBean
								// row, so later requests use the token from this reply.
								Variable.SETTING_USER_NAME = bean.getMember_name();
								Variable.SETTING_USER_TOKEN = bean.getAccess_token();
								Variable.SETTING_USER_ID = bean.getMember_id();
								fdb.deleteByWhere(SettingBean.class, null);
								fdb.save(bean);
								showToast("修改成功");
								// The credit animation plays only when the credit text is
								// non-empty and is neither "false" nor "0".
								if(!TextUtils.isEmpty(bean.getCopywriting_credit()) && !"false".equals(bean.getCopywriting_credit()) && !"0".equals(bean.getCopywriting_credit())){
									ShareCallBack.showScoreAnimofCenterText(mContext,bean.getCopywriting_credit(),"",Toast.LENGTH_SHORT,true);
								}
							}else{
								showToast("修改失败");
							}
							// Reached both on success and when the parsed bean is null, but not
							// after an error reply.
							goBack();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(mDialog!=null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				// Chooses the no-connection message when offline and the generic connection error
				// otherwise.
				if(!BaseUtil.isConnected()){
					showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
				}else showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
			}
		});
		queue.add(request);	
	}
	
    private void setListener() {
        mHeadLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onChangePhotoAction();
			}
		});
    }
	
	private void onChangePhotoAction(){
		// Index 0 starts the camera and index 1 the gallery, matching the switch below.
		MMAlert.showAlert(this, "修改头像",new String[]{"打开相机拍照","从相册中选择"}, null, new MMAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera file is named by the current time to the second under the image
					// loader's storage path; onActivityResult reads it back through imgPath.
					imgPath = StorageUtils.getPath(MainApplication.getInstance())
							+ new SimpleDateFormat("yyyyMMdd_HHmmss")
							.format(new Date()) + ".jpg";
					imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
					startActivityForResult(imageCaptureIntent,IMAGE_CAPTURE_CODE);
					break;
				case 1:
					Intent imageChooseIntent = new Intent();
					imageChooseIntent.setAction(Intent.ACTION_PICK);
					imageChooseIntent.setType("image/*");
					imageChooseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(imageChooseIntent, IMAGE_CODE); // 跳转到系统相册
					break;
				default:
					break;
				}
			}
		});
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 super.onActivityResult(requestCode, resultCode, data);
            Bitmap bitmap = null;
           // Any result other than RESULT_OK is ignored without a toast and without a dialog.
           if(resultCode == Activity.RESULT_OK){
    		ContentResolver cr = mContext.getContentResolver();
    			 switch (requestCode) {
    			 // 12 is IMAGE_CAPTURE_CODE; the camera wrote the full image to imgPath through
    			 // EXTRA_OUTPUT, so it is loaded scaled down from that file.
    			 case 12:
    				filepath = imgPath;
    				bitmap = HandlerImage.getSmallBitmap(filepath);
    				break;
				case 23:
						if (data != null) {
							//用户没有选择图片
							if (data.getData() == null) {
								Object obj = data.getExtras().get("data");
								bitmap = (obj == null) ? null : (Bitmap) obj;
    						break;
    					}
						try {
							Uri uri = data.getData();
							String[] filePathColumn = { MediaStore.Images.Media.DATA };
							// Resolves the content URI to a file path through the MediaStore DATA
							// column; any exception leaves bitmap null.
							cursor = cr.query(uri, filePathColumn, null, null, null);
							cursor.moveToFirst();
							int colunm = cursor.getColumnIndex(filePathColumn[0]);
							filepath = cursor.getString(colunm); 
							bitmap = HandlerImage.getSmallBitmap(filepath);
                                } catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (cursor != null) {
										cursor.close();
									}
								}
    						break;
    					}
    				
    					break;
    			 }
    			 	// A null bitmap here comes from an unknown request code, a missing result
    			 	// intent, or a failed decode.
    			 	if(bitmap==null){
    			 		showToast("上传失败");
    			 		return;
    			 	}
    			 	mDialog=MMAlert.showProgressDlg(mContext, null, "正在上传新头像...", false, true, null);
	        		if(bitmap!=null){
	        			mHeadImg.setImageBitmap(bitmap);
	        		}
        		// The JPEG write runs off the UI thread, and the upload continues from
        		// onPostExecute.
        		new MySavePic().execute(bitmap);
           }
        }
    
    /**
     * Returns a status string from the background write; onPostExecute starts the upload only when
     * it equals the success value set at the start of doInBackground.
     */
    class MySavePic extends AsyncTask<Bitmap,String,String>{
		@Override
		protected String doInBackground(Bitmap... params) {
			Bitmap bitmap=params[0];
			// Named by the current time to the second, so two saves within one second write the
			// same file.
			filepath = fileDir + "/"
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ ".jpg";
			File file = new File(filepath);
			String temp = "处理成功";
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(file.getPath());
				// Quality 80; a false return from compress marks failure just as an exception
				// does.
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout)) {
					temp = "处理失败";
				}
				fout.flush();
				fout.close();
			} catch (Exception e) {
				temp = "处理失败";
				e.printStackTrace();
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return temp;
		}
		@Override
		protected void onPostExecute(String result) {
			// On failure, this cancels the dialog opened in onActivityResult; on success, the
			// dialog stays open through changePhoto.
			if (!"处理成功".equals(result)) {
				mDialog.cancel();
				showToast("上传失败");
				return;
			}
			// filepath now holds the compressed file written in doInBackground.
			changePhoto(filepath);
		}
	}
    
	/**
	 * Posts the compressed file as the multipart field "avatar" along with the token; the offline
	 * case and each callback close mDialog.
	 */
	private void changePhoto(String filepath) {
		if(!BaseUtil.isConnected()){
			mDialog.cancel();
			showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
			return;
		}
		try {
			AjaxParams params = new AjaxParams();
			params.put("access_token", Variable.SETTING_USER_TOKEN);
			params.put("avatar",new File(filepath));

			// getUrl receives a null map, so the trailing "?" stays in the path.
			String url = BaseUtil.getUrl("m_update_avatar.php?", null);
			FinalHttp fh = new FinalHttp();

			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					mDialog.cancel();

					if (TextUtils.isEmpty(result)) {
						showToast("上传失败");
					} else {
						try {
							if (result.contains("ErrorCode") && result.contains("ErrorText")) {
								JSONObject obj = new JSONObject(result);
								
								// Unlike the profile update, this prefers ErrorCode over ErrorText
								// before falling back to a generic failure toast.
								if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "ErrorCode"))) {
									showToast(JsonUtil.parseJsonBykey(obj,"ErrorCode"));
								}else if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "ErrorText"))) {
									showToast(JsonUtil.parseJsonBykey(obj,"ErrorText"));
								}else{
									showToast("上传失败");
								}
							} else {
								SettingBean bean=JsonUtil.getSettingList(result).get(0);
								if(bean!=null){
									Variable.SETTING_USER_NAME = bean.getMember_name();
									Variable.SETTING_USER_TOKEN = bean.getAccess_token();
									Variable.SETTING_USER_ID = bean.getMember_id();
									fdb.deleteByWhere(SettingBean.class, null);
									fdb.save(bean);
									showToast("新头像已成功上传到服务器");
									
									if(!TextUtils.isEmpty(bean.getCopywriting_credit()) && !"false".equals(bean.getCopywriting_credit()) && !"0".equals(bean.getCopywriting_credit())){
										ShareCallBack.showScoreAnimofCenterText(mContext,bean.getCopywriting_credit(),"",Toast.LENGTH_SHORT,true);
									}
								}
								// Runs even when the parsed bean is null, so the avatar is still
								// reloaded from the server.
								getUserInfo();
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}

				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					mDialog.cancel();
					showToast("上传失败");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The first decode reads only the bounds; the second decodes at inSampleSize 4, so a 4000x3000
	 * image comes out near 1000x750. An empty path returns null.
	 */
	private Bitmap scaleBitmap(String filepath){
		Bitmap bitmap=null;
		if(!TextUtils.isEmpty(filepath)){
			
		BitmapFactory.Options options = new BitmapFactory.Options(); 
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options); 
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        bitmap=BitmapFactory.decodeFile(filepath, options);
		}
		return bitmap;
	}
	
	/**
	 * Fetches the current member with the token in the query string, then shows its 60x60 avatar
	 * or the default avatar drawable.
	 */
	private void getUserInfo(){
		String url = BaseUtil.getUrl("m_member.php?access_token=" + Variable.SETTING_USER_TOKEN, null);

		StringRequest request = new StringRequest(url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// An empty or unparsable reply throws and is only logged, leaving the image
					// view unchanged.
					SettingBean bean = JsonUtil.getSettingList(response).get(0);
					if (null != bean && !TextUtils.isEmpty(bean.getAvatar())) {
						loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getAvatar(), 60, 60), mHeadImg);
					} else {
						mHeadImg.setImageResource(R.drawable.info_user_avatar);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(!BaseUtil.isConnected()){
					showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
				}else showToast(getResources().getString(com.zenbefen.base.library.R.string.error_connection));
			}
		});
		queue.add(request);
	}
	
	private void changeFile() {
		fileDir=StorageUtils.getPath(mContext);
		File file = new File(fileDir);
		// Creates any missing parent directories; a failed mkdirs is not reported here.
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	@Override
	protected void onStop() {
		// Volley cancels queued requests whose tag is this activity when the screen stops.
		queue.cancelAll(this);
		super.onStop();
	}
}
