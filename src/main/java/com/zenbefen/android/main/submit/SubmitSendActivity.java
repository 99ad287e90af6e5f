/*
 * Builds a submission screen where the user picks a category, types text and attaches up to three
 * photos plus either one audio recording or one video, then starts an upload. onCreate prepares a
 * storage directory, binds the views, requests the location, fetches categories from the server
 * and wires the listeners. The category list arrives asynchronously and builds a row of radio
 * buttons. Checking a button requests that category's quick-input phrases, which fill a grid, and
 * tapping a phrase appends it to the text. The right action bar menu builds the submit URL and
 * calls onSubmitAction. Upload state such as sortId, picList, videoUrl, recordUrl and isUploading
 * is inherited from the base activity.
 */
package com.zenbefen.android.main.submit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBDetailBean;
import com.zenbefen.android.base.bean.SubmitTagBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.views.MyGridView;
import com.zenbefen.android.main.share.ShareCallBack;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SubmitSendActivity extends SubmitSendBaseActivity {

	/**
	 * Menu id for the right-hand action bar item; onMenuClick matches it to start a submission.
	 */
	private final static int ACTION_RIGHT = 11;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton;
	private GridView mGridView;
	private ImageView mCameraBtn,mVideoBtn;
	private ImageView picImg1,picImg2,picImg3;
	private TextView mCursorBtn;
	private ArrayList<SubmitTagBean> tagList;
	/**
	 * Index of the tag checked at start: 0, unless isFromMobileTV is set and a tag with the fixed
	 * name is found.
	 */
	private int columnNum = 0;
	private boolean isFromMobileTV = false;
	/**
	 * Radio buttons in tag order; scrollLine indexes it by the same position that createRadioGroup
	 * uses as each button's view id.
	 */
	private ArrayList<RadioButton> radioButtons=new ArrayList<RadioButton>();
	/**
	 * Quick-input phrases for the current tag, replaced on each response and indexed by grid
	 * position in the item click listener.
	 */
	private ArrayList<String> sortCuts;
	/**
	 * Index of the tag the cursor underline sits under; scrollLine animates from here and then
	 * updates it.
	 */
	int oldIndex =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_send);
		// Ids of the three photo slots in order, matching picImg1 to picImg3 bound in initView.
		imageIds=new int[]{R.id.submit_send_photo1,R.id.submit_send_photo2,R.id.submit_send_photo3};
		// The directory must exist before initView, which builds the recording save path from it.
		dir=new File(StorageUtils.getPath(this));
		if(!dir.exists()){
			dir.mkdirs();
		}
		// initView must run before getTagFromNet and setListener because both use the views it
		// binds; the tag request is asynchronous, so tagList can still be null when the listeners
		// are attached.
		initView();
		onGetLocation();
		getTagFromNet();
		setListener();
	}
	 
	private void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitleTextSize(20f);
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
		actionBar.setTitleColor(getResources().getColor(R.color.main_color));
		actionBar.setTitle("报料");
		actionBar.addMenu(ACTION_RIGHT, R.drawable.user_update_selector);
	}
	
	@Override
	protected void initView() {
		initActionBar();
		mGridView=(MyGridView) findViewById(R.id.submit_pager_gridview);
		mRadioGroup = (RadioGroup) findViewById(R.id.raido_group);
		mContentEt=(EditText) findViewById(R.id.submit_content_edit);
		mMicorBtn=(ImageView) findViewById(R.id.submit_send_record_btn);
		mRecordBtn=(RecordButton) findViewById(R.id.submit_send_recordbtn_btn);
		mCameraBtn=(ImageView) findViewById(R.id.submit_send_photo_btn);
		mVideoBtn=(ImageView) findViewById(R.id.submit_send_video_btn);
		mLocationImg=(ImageView) findViewById(R.id.submit_send_location_img);
		mLocationText=(TextView) findViewById(R.id.submit_send_location_text);

		picImg1=(ImageView) findViewById(R.id.submit_send_photo1);
		picImg2=(ImageView) findViewById(R.id.submit_send_photo2);
		picImg3=(ImageView) findViewById(R.id.submit_send_photo3);
		
		videoImg=(ImageView) findViewById(R.id.submit_send_video);
		recordImg=(ImageView) findViewById(R.id.submit_send_record);
		mVideoLayout=(RelativeLayout) findViewById(R.id.submit_send_video_layout);
		mVideoPlayImg=(ImageView) findViewById(R.id.submit_send_video_play_btn);
		progressText=(TextView) findViewById(R.id.submit_pager_loading_text);
		progressBar=(ProgressBar) findViewById(R.id.submit_pager_loading_progress);
		progress_layout=(LinearLayout) findViewById(R.id.submit_pager_loading_progress_layout);
		
		if (dir!=null) {
			// The recording file name is fixed once per screen from the current time in
			// milliseconds, giving a path of the form dir/<millis>.amr.
			mRecordBtn.setSavePath(dir.getAbsolutePath()+"/"+System.currentTimeMillis()+".amr");
		}
		mCursorBtn = (TextView) findViewById(R.id.radio_cursor);
		// Hands the layout ids of the video and record views to inherited fields so shared code
		// can refer to them by id.
		VIDEO_LAYOUT_ID=R.id.submit_send_video_layout;
		VIDEO_ID=R.id.submit_send_video;
		RECORD_ID=R.id.submit_send_record;

		changeFile();
	}
 
	@Override
	protected void onSubmitAction() {
		// isUploading blocks a second submit while one is running; it is set right after the
		// upload thread starts.
		if(isUploading){
			showToast(R.string.uploading);
		}
		else {
			String content=mContentEt.getText().toString().trim();
			// Connectivity is checked first, then the trimmed content, so text made only of
			// whitespace is refused like empty text.
			if(BaseUtil.isConnected()){
				if(TextUtils.isEmpty(content)){
					showToast(R.string.input_submit);
				}else {
					BaseUtil.hideSoftInput(mContentEt);
					new CThread().start();
					isUploading=true;
				}
			}
			else {
				showToast(getResources().getString(com.zenbefen.base.library.R.string.no_connection));
			}
		}
	}

	@Override
	public void left2Right() {

	}

	@Override
	public void onMenuClick(int mid,View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			goBack();
			break;
		// The URL is rebuilt on every tap, so a token set after the screen opened is included;
		// without a token the same endpoint is used without access_token.
		case ACTION_RIGHT:
			if(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
				sendUrl=BaseUtil.getUrl("contribute.php?access_token="+Variable.SETTING_USER_TOKEN,null);
			}else {
				sendUrl=BaseUtil.getUrl("contribute.php",null);
			}
			onSubmitAction();
			break;		
		default:
			break;
		}
	}

	@Override
	protected void upLoadSuccessCallBack(String credit, String mark2) {
		// credit is shown as a score only when it is non-empty and is neither "false" nor "0".
		if(!BaseUtil.isEmpty(credit) && !TextUtils.equals("false", credit) && !TextUtils.equals("0", credit)){
			ShareCallBack.showScoreAnimofCenterText(mContext, credit, "", Toast.LENGTH_SHORT,true);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is a tag index, because createRadioGroup gives each button its
				// position as its id.
				scrollLine(checkedId);
				// The hint and the phrase request are updated only for ids within tagList; sortId
				// then takes that tag's id for the upload.
				if(checkedId<tagList.size()){
					mContentEt.setHint(tagList.get(checkedId).getBrief());
					getSortCut(tagList.get(checkedId).getDataId());
				}
				sortId=tagList.get(checkedId).getDataId();
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Appends the phrase and a space, then moves the cursor to the end; for example
				// "Hello" plus the phrase "traffic" gives "Hellotraffic ".
				mContentEt.setText(mContentEt.getText().toString()+sortCuts.get(position)+" ");
				mContentEt.setSelection(mContentEt.getText().length());
			}
		});
		mMicorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Audio and video are exclusive: recording is offered only while neither videoUrl
				// nor recordUrl is set, otherwise a toast is shown.
				if(TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(recordUrl)){
					onUploadRecordAction();
				}else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件");
				}
			}
		});
		mVideoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(recordUrl)){
					onUploadVideoAction();
				}else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件");
				}
			}
		});
		mCameraBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The limit of three matches the three photo slots; a null picList counts as
				// empty.
				if(picList!=null && picList.size()>=3){
					showToast("为保证上传效率，每次最多提交3张图片");
				}else {
					onUploadImageAction();
				}
			}
		});
		mRecordBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// Returning true consumes the long press on the record button.
				return true;
			}
		});
		mRecordBtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			
			@Override
			public void onFinishedRecord(String audioPath) {
				// Keeps the recorded path, brings back the mic button and shows the media layout
				// with an audio thumbnail; the play icon stays hidden because the attachment is
				// audio, not video.
				recordUrl=audioPath;
				mMicorBtn.setVisibility(View.VISIBLE);
				mRecordBtn.setVisibility(View.GONE);
				mVideoLayout.setVisibility(View.VISIBLE);
				recordImg.setImageBitmap(handlerBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.audio_2x)));
				recordImg.setVisibility(View.VISIBLE);
				mVideoPlayImg.setVisibility(View.GONE);
			}
		});
		mVideoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each attachment view passes its own id so confirmDelete can tell which slot to
				// clear.
				confirmDelete(R.id.submit_send_video_layout);
			}
		});
		picImg1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDelete(R.id.submit_send_photo1);
			}
		});
		picImg2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDelete(R.id.submit_send_photo2);
			}
		});
		picImg3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDelete(R.id.submit_send_photo3);
			}
		});
		recordImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDelete(R.id.submit_send_record);
			}
		});
	}
	
	private void getTagFromNet(){
		final String url =BaseUtil.getUrl("contribute_sort.php", null);
		StringRequest request=new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String t) {
				if (!TextUtils.isEmpty(t)) {
					// The raw response is saved through BaseUtil.save under the request URL before
					// parsing.
					BaseUtil.save(fdb, DBDetailBean.class,t,url);
					try {
						tagList = JsonUtil.getSubmitTag(t);
						if(tagList != null && tagList.size() > 0){
							// Defaults to the first tag; with isFromMobileTV set, the first tag
							// whose name matches overrides both columnNum and sortId.
							columnNum=0;
							sortId=tagList.get(0).getDataId();
							if (isFromMobileTV) {
								int l = tagList.size();
								for (int i = 0; i < l; i++) {
									if ("移动电视".equals(tagList.get(i).getName())) {
										columnNum = i;
										sortId = tagList.get(i).getDataId();
										break;
									}
								}
							}
							initRadioGroup();
							getSortCut(sortId);
						}else{
							showToast(com.zenbefen.base.library.R.string.error_connection);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Tells a server error apart from a missing connection.
				if(BaseUtil.isConnected()){//显示错误提示
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}else{
					showToast(com.zenbefen.base.library.R.string.no_connection);
				}
				// On failure the tags from an earlier successful response, if any, are reused with
				// the same default selection.
				if(tagList != null && tagList.size() > 0){
					columnNum=0;
					sortId=tagList.get(0).getDataId();
					if (isFromMobileTV) {
						int l = tagList.size();
						for (int i = 0; i < l; i++) {
							if ("移动电视".equals(tagList.get(i).getName())) {
								columnNum = i;
								sortId = tagList.get(i).getDataId();
								break;
							}
						}
					}
					initRadioGroup();
					getSortCut(sortId);
				}
			}
		});
		queue.add(request);
	}

	private void initRadioGroup() {
		// The cursor underline is 3dp high and as wide as its text.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseUtil.dip2px(mContext, 3));
		mCursorBtn.setLayoutParams(lp);
		// Removes old buttons so a later call does not add a second set.
		if (mRadioGroup.getChildCount() > 0) {
			mRadioGroup.removeAllViews();
		}
		int l = tagList.size();
		for (int i = 0; i < l; i++) {
			if(i==0){
				mContentEt.setHint(tagList.get(0).getBrief());
			}
			mRadioButton = createRadioGroup(tagList.get(i).getName(), i);
			radioButtons.add(mRadioButton);
			mRadioGroup.addView(mRadioButton);
		}
		scrollLine(columnNum);
		mCursorBtn.setText(tagList.get(0).getName());
	}

	private RadioButton createRadioGroup(String text, int i) {
		RadioButton radioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radio_group, null);
		// Only the button at columnNum starts checked.
		if (i == columnNum) {
			radioButton.setChecked(true);
		} else {
			radioButton.setChecked(false);
		}
		radioButton.setText(text); 
		radioButton.setId(i);
		radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return radioButton;
	}

	private void scrollLine(int index) {
		RadioButton view = radioButtons.get(index);
		RadioButton oldView = radioButtons.get(oldIndex);
		// Slides the underline from the old button's left edge to the new one over 200 ms;
		// fill-after keeps it at the destination, and oldIndex is updated first so the next move
		// starts from here.
		Animation showAction = new TranslateAnimation(oldView.getLeft(), view.getLeft(), 0, 0);
		oldIndex=index;
		showAction.setFillAfter(true);
		showAction.setFillEnabled(true);
		showAction.setDuration(200);
		mCursorBtn.startAnimation(showAction);
		mCursorBtn.setText(tagList.get(index).getName());
	}
	
	private void getSortCut(String id){
		String url =BaseUtil.getUrl("contribute_fastinput.php?id="+id, null);
		StringRequest request=new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String t) {
				// Each response gets a new list; a body that is empty or has no "[" leaves it
				// empty and hides the phrase label.
				sortCuts = new ArrayList<String>();
				try {
					if(!TextUtils.isEmpty(t) && t.contains("[")){
						JSONArray array = new JSONArray(t);
						int l = array.length();
						for (int i = 0; i < l; i++) {
							sortCuts.add(array.getString(i));
						}
					}
					if(sortCuts!=null && sortCuts.size()!=0){
						findViewById(R.id.submit_pager_sort_text).setVisibility(View.VISIBLE);
					}else {
						sortCuts = new ArrayList<String>();
						findViewById(R.id.submit_pager_sort_text).setVisibility(View.INVISIBLE);
					}
					// The grid adapter is rebuilt even when the list is empty, which clears
					// phrases from the previous tag.
					getSortCutHandler();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(BaseUtil.isConnected()){//显示错误提示
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}else{
					showToast(com.zenbefen.base.library.R.string.no_connection);
				}
			}
		});
		queue.add(request);
	}
	

	public void getSortCutHandler() {
	     // Each phrase becomes a one-entry map under "sort_cut", which SimpleAdapter binds to the
	     // item's text view.
	     ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();  
	     for(String s:sortCuts){
	    	 Map<String, String> map = new HashMap<String, String>();
		     map.put("sort_cut", s);  
		     data.add(map);  
	     }
	     SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.submit_tag_item,   
	                 new String[] { "sort_cut" }, new int[] { R.id.submit_tag_item_text });  
			mGridView.setAdapter(adapter);
	};

	@Override
	protected Bitmap handlerBitmap(Bitmap bitmap) {
		try
		{
			int w=bitmap.getWidth();
			int h=bitmap.getHeight();
			// Scales to 80 by 50 pixels whatever the aspect ratio, then rotates by -30 degrees;
			// for example a 160 by 100 source is scaled by 0.5 on both axes, and the rotation
			// makes the output bounds larger than 80 by 50.
			float scaleWidth=80f/w;
			float scaleHeight=50f/h;
			Matrix matrix=new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			matrix.postRotate(-30);
			Bitmap newBitmap = Bitmap.createBitmap(bitmap,0, 0, w, h,matrix,true);
			// The source bitmap is recycled after the copy, so callers must not use it after this
			// call.
			if (bitmap==null||bitmap.isRecycled()) {}	
				else {
					bitmap.recycle();
				}	
			return newBitmap;
		}
		catch (Exception e) {
			showToast("你选择的照片不存在！");
			return null;
		}
	}
 

}
