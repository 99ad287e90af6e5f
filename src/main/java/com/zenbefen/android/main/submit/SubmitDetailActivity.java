/*
 * Shows one reported item, chosen by the "id" intent extra, as a list header with author, time,
 * text, staff reply, media and pictures, above a pull-to-refresh list of its comments. onCreate
 * builds the views, registers the completion receiver and, 200 ms later, reads any cached detail
 * JSON before requesting the detail over the network. onResume runs the same cache-then-network
 * pass for comments. Audio is played by AudioService, which the handler drives through a "state"
 * extra. Progress and completion broadcasts, keyed on the package name, update the seek bar and
 * play icon, and the shared fields play and playing track the player state.
 */
package com.zenbefen.android.main.submit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.bean.CommentBean;
import com.zenbefen.android.base.bean.DBDetailBean;
import com.zenbefen.android.base.bean.SubmitBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.service.AudioService;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.vod.VideoPlayerActivity;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 报料详情页
 * 
 */

public class SubmitDetailActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * These are message codes for handler: STATE_PLAY starts AudioService with audioUrl,
	 * STATE_PLAYING resumes it and STATE_PAUSE pauses it.
	 */
	private static final int STATE_PLAY = 0;

	private static final int STATE_PLAYING = 1;

	private static final int STATE_PAUSE = 2;

	private View mListHeadView;
	private View mContentLayout;
	private ImageView mHeadImg;
	private TextView mNameTv;
	private TextView mTimeTv;
	private TextView  mContentTv;
	private TextView mReplyContentTv;
	private ImageView mCommentImg, mShareImg;
	private XListView mListView;
	private String headerName = "";
	private RelativeLayout mVideoLayout;
	private ImageView mVideoImg;
	private FrameLayout mImgLayout;
	private ImageView mImg;
	private TextView mImgNum;
	/**
	 * The detail id from the launching intent; it goes into the detail and comment URLs and is
	 * sent as "contentid" when opening the comment editor.
	 */
	private String id = "";
	/**
	 * Both media URLs come from getVideoSource, chosen by is_audio. A non-empty audioUrl also
	 * makes the video layout ignore taps.
	 */
	private String videoUrl = "";
	private String audioUrl = "";
	private ImageView mAudioPlayImg;
	private LinearLayout mAudioLayout;
	private SeekBar mAudioSeekBar;
	private View footer_space;
	/**
	 * Filled only from the detail response, so the share and comment clicks return early until it
	 * arrives. The share click shortens it in place.
	 */
	private String title = "";
	/**
	 * Set only when the detail has both an index picture and a picture list; it is passed as the
	 * share image, with "" when empty.
	 */
	private String indexPic = "";
	/**
	 * Stays null until the detail carries pictures; the picture click needs it non-empty.
	 */
	private ArrayList<String> picList;
	private String sortName = "";

	/**
	 * True from a play or resume message until a pause message or the completion broadcast.
	 * onDestroy stops the service only while it is true.
	 */
	private boolean playing = false;

	/**
	 * Turns play-button messages into AudioService commands. Each case starts the service with a
	 * "state" extra ("play" plus the url, "playing", or "pause"), then sets the icon and both
	 * state fields, so the next tap picks the opposite action.
	 */
	private Handler handler = new Handler(){  
        public void handleMessage(Message msg){  
            switch(msg.what){
	            case STATE_PLAY:
		            Intent  intent=new     Intent(SubmitDetailActivity.this,AudioService.class);  
		            intent.putExtra("state", "play");
		            intent.putExtra("url", audioUrl);
		            startService(intent);
		            mAudioPlayImg.setImageResource(R.drawable.live_simpleplayer_icon_pause_2x);  
		            playing = true;
		            play = "play";
		        	break;
	            case STATE_PLAYING:
	            	Intent  playingintent=new     Intent(SubmitDetailActivity.this,AudioService.class);  
		            playingintent.putExtra("state", "playing");
		            startService(playingintent);
		            playing = true;
		            mAudioPlayImg.setImageResource(R.drawable.live_simpleplayer_icon_pause_2x);
		            play = "playing";
	            	break;
	            case STATE_PAUSE:
	            	Intent  pauseintent=new     Intent(SubmitDetailActivity.this,AudioService.class);  
		            pauseintent.putExtra("state", "pause");
		            startService(pauseintent);
		            playing = false;
		            mAudioPlayImg.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
		            play = "pause";
	            	break;    
            }  
              super.handleMessage(msg);  
        }  
        };  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_detail_list);
		// options serves content images with the 580x330 placeholder, and options1 serves the
		// avatar with the default user picture. Both cache in memory and on disc and decode as
		// RGB_565.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic_580x330)
		.showImageForEmptyUri(R.drawable.default_pic_580x330)
		.showImageOnFail(R.drawable.default_pic_580x330)
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		options1 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.baoliao_default_user_2x)
		.showImageForEmptyUri(R.drawable.baoliao_default_user_2x)
		.showImageOnFail(R.drawable.baoliao_default_user_2x)
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// A missing or empty headerName becomes "报料详情". The value also chooses the share wording:
		// the text "我的报料" selects the first branch.
		id = getIntent().getStringExtra("id");
		headerName = getIntent().getStringExtra("headerName");
		if(TextUtils.isEmpty(headerName)){
			headerName = "报料详情";
		}
		// The header is inflated before initListView, because that method adds it to the list and
		// initHeadView looks up its child views.
		mListHeadView = LayoutInflater.from(mContext).inflate(R.layout.submit_detail_header, null);
		// Stops any AudioService playback still running from elsewhere before this screen's player
		// can start.
		stopService(new Intent(this,AudioService.class));
		initActionBar();
		// This completion receiver is registered once here and removed in onDestroy. The progress
		// receiver is registered in onStart instead.
		mReceiver = new CompleteBroadCastReceiver();
		IntentFilter filter = new IntentFilter(mContext.getPackageName() + ".complete");
		this.registerReceiver(mReceiver, filter);
		initListView();
		setListener();
		// A one-shot main-thread Handler delays the cache and network load by 200 ms, so it runs
		// after onCreate has returned.
		new Handler(){
			public void handleMessage(Message msg) {
				getDataFromDB();
			};
		}.sendEmptyMessageDelayed(0, 200);
	}

	private void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitleTextSize(20);
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
		actionBar.setTitleColor(getResources().getColor(R.color.main_color));
		if(TextUtils.isEmpty(headerName)){
			headerName = "报料详情";
		}
		actionBar.setTitle(headerName);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the screen, so the null check keeps the receiver from
		// being registered twice; it stays registered until onDestroy.
		if(receiver == null){
			receiver = new MyProgressBroadCastReceiver();
			IntentFilter filter = new IntentFilter(mContext.getPackageName() + ".progress");
			this.registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onMenuClick(int mid, View v) {
		goBack();
	}
	
	@Override
	protected void onDestroy() {
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
		}
		// Cleanup happens only while audio is playing: the "broadcast_play" preference is cleared
		// and the service stopped. A paused service is left as it is.
		if(playing){
			mSharedPreferenceService.put("broadcast_play", "");
			stopService(new Intent(this,AudioService.class));
		}
		super.onDestroy();
	}

	/**
	 * Starts in the loading state, with the list and failure layout hidden, until showData2View or
	 * the error path switches the layouts.
	 */
	private void initListView() {
		mShareImg = (ImageView) findViewById(R.id.submit_share_img);
		mCommentImg = (ImageView) findViewById(R.id.submit_comment_img);
		mListView = (XListView) findViewById(R.id.listView);
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);
		mListView.addHeaderView(mListHeadView);
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) findViewById(R.id.load_fail_layout);
		mRequestLayout.setVisibility(View.VISIBLE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		initHeadView();
	}



	private void initHeadView() {
		mContentLayout = mListHeadView.findViewById(R.id.submit_head_content_layout);
		mHeadImg = (ImageView) mListHeadView.findViewById(R.id.submit_detail_head_img);
		mNameTv = (TextView) mListHeadView.findViewById(R.id.submit_detail_name_tv);
		mTimeTv = (TextView) mListHeadView.findViewById(R.id.submit_detail_time_tv);
		mReplyLayout = (LinearLayout) mListHeadView.findViewById(R.id.submit_detail_reply_layout);
		mReplyContentTv = (TextView) mListHeadView.findViewById(R.id.submit_detail_reply_content_tv);
		mVideoLayout = (RelativeLayout) mListHeadView.findViewById(R.id.submit_detail_video_layout);
		mVideoImg = (ImageView) mListHeadView.findViewById(R.id.submit_detail_video_img);
		mImgLayout = (FrameLayout) mListHeadView.findViewById(R.id.submit_detail_img_layout);
		mImg = (ImageView) mListHeadView.findViewById(R.id.submit_detail_img);
		mImgNum = (TextView) mListHeadView.findViewById(R.id.submit_detail_num_tv);
		mAudioPlayImg = (ImageView) mListHeadView.findViewById(R.id.submit_detail_audio_left_img);
		mAudioLayout = (LinearLayout) mListHeadView.findViewById(R.id.submit_detail_audio_layout);
		mAudioSeekBar = (SeekBar) mListHeadView.findViewById(R.id.submit_detail_audio_seekbar);
		mContentTv  = (TextView) mListHeadView.findViewById(R.id.submit_detail_content_tv);
		footer_space = findViewById(R.id.submit_detail_foot_line);
		// The video cover and main picture are full screen width at a 58:33 ratio. For example,
		// WIDTH 1080 gives a height of 1080*33/58 = 614 after integer division.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH*33/58);
		mVideoImg.setLayoutParams(params);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH*33/58);
		mImg.setLayoutParams(params1);
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" text to epoch milliseconds. It returns null on a parse failure,
	 * which showData2View treats as no time.
	 */
	private Long converTime(String time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date;
        try {
            date = format.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }
	

	private void setListener(){
		mCommentImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Needs both id and title. title arrives only with the detail data, so taps before
				// loading do nothing.
				if(TextUtils.isEmpty(id) || TextUtils.isEmpty(title)){
					return;
				}
				Intent it = new Intent(mContext,
						CreateCommentActivity.class);
				it.putExtra("contentid", id);	
				it.putExtra("content_title", title);
				it.putExtra("app_uniqueid", "contribute");
				it.putExtra("mod_uniqueid", "contribute");	
				startActivity(it);
			}
		});
		mShareImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(title)){
					return;
				}
				String str = "";
				// Under the "我的报料" header, a title longer than 105 characters is cut to 104;
				// otherwise one longer than 120 is cut to 119. A 200-character title becomes 104
				// characters in the first case. The cut is stored back into title, so later taps
				// reuse it.
				if(TextUtils.equals("我的报料", headerName)){
					if (title.length() > 105) {
						title = title.substring(0, 104);
					}
					str = "我在@" + getString(R.string.share_plat_client) + "报料给 《 " + (TextUtils.isEmpty(sortName) ? "" : sortName) + " 》 : （ " + title + " ）";
				}else{
					if (title.length() > 120) {
						title = title.substring(0, 119);
					}
					str = "（ " + title + " ） 分享自@" + getString(R.string.share_plat_name) + " 报料平台";
				}
				Intent intent = new Intent(mContext, SharePlatsActivity.class);
				intent.putExtra("content", str);
				intent.putExtra("title", title);
				intent.putExtra("module", "contribute");
				intent.putExtra("img_url", TextUtils.isEmpty(indexPic) ? "": indexPic);
				startActivityNoAnim(intent);
			}
		});
		mImgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(picList != null && picList.size() > 0){
					// The picture viewer is opened by the implicit action "<package>.viewimgs"
					// with the URL list under "urls".
					Intent intent = new Intent(mContext.getPackageName() + ".viewimgs");
					intent.putStringArrayListExtra("urls", picList);
					startActivity(intent);
				}
			}
		});
		mVideoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The video opens only when no audio URL is set, and any audio service is stopped
				// before the player starts.
				if(TextUtils.isEmpty(audioUrl)){
					stopService(new Intent(mContext,AudioService.class));
					Intent it = new Intent(mContext,
							VideoPlayerActivity.class);
					it.putExtra("url", videoUrl);	
					it.putExtra("title", TextUtils.isEmpty(headerName) ? "报料详情" : headerName);	
					startActivity(it);
				}
			}
		});

		mAudioPlayImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing when there is no audio URL or no network.
				if(TextUtils.isEmpty(audioUrl) || !BaseUtil.isConnected()){
					return;
				}
				Log.d("wuxi", "play = " + play);
				Log.d("wuxi", "playing = " + playing);
				// While playing is true, a tap sends STATE_PAUSE. Otherwise, an empty play
				// starts from the url, and "pause" resumes with STATE_PLAYING.
				if(playing){
					handler.sendEmptyMessage(STATE_PAUSE);
				}else{
					if(TextUtils.isEmpty(play)){
						handler.sendEmptyMessage(STATE_PLAY);
					}else{
						if(play.equals("pause")){
							handler.sendEmptyMessage(STATE_PLAYING);
							return;
						}
					}
				}
			}
		});
		
		mAudioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the release is acted on. The position is broadcast as "<package>.seekBar"
				// with "seekBarPosition", on the same scale the progress receiver writes, so
				// AudioService can seek.
				mAudioSeekBar.setProgress(seekBar.getProgress());
				Intent intent=new     Intent(mContext.getPackageName() + ".seekBar");  
				intent.putExtra("seekBarPosition", seekBar.getProgress());
		        sendBroadcast(intent);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}
	
	/**
	 * Looks up the cached response stored under the detail URL. A cached record with empty data
	 * ends here, with no network request. Otherwise any cached text is kept in dataFromDB, which
	 * is not shown directly, and the network request follows.
	 */
	private void getDataFromDB(){
		String url = BaseUtil.getUrl("contribute_detail.php?id=" + id, null);
		DBDetailBean bean = (DBDetailBean) BaseUtil.find(fdb, DBDetailBean.class, url);
		if(bean != null){
			if(TextUtils.isEmpty(bean.getData())){
				return;
			}else{
				dataFromDB = bean.getData();
			}
		}
		getDataFromNet();
	}

	/**
	 * A fallback copy of the detail JSON, displayed only when the network request fails.
	 */
	private String dataFromDB = "";
	
	private void getDataFromNet() {
		final String url = BaseUtil.getUrl("contribute_detail.php?id=" + id, null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Only responses that pass isValidData overwrite the cache entry for this URL and
				// are shown. Otherwise the layouts stay as they were.
				if (BaseUtil.isValidData(mContext, response, "获取数据失败")) {
					BaseUtil.save(fdb, DBDetailBean.class, response, url);
					showData2View(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// The toast depends on connectivity. The cached copy is shown if there is one;
				// otherwise the failure layout appears, and tapping it retries.
				if (!BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.no_connection);
				} else {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
				if(!TextUtils.isEmpty(dataFromDB)){
					showData2View(dataFromDB);
				}else{
					mListView.setVisibility(View.GONE);
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
					// A retry shows the loading layout and requests the network only; the cache is
					// not read again.
					mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mRequestLayout.setVisibility(View.VISIBLE);
							mLoadingFailureLayout.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							getDataFromNet();
						}
					});
				}
			}
		});
		queue.add(request);
	}

	/**
	 * Parses the response and displays its first item. Any exception, such as an empty list or bad
	 * JSON, is caught and printed, and the list stays visible with whatever views were already
	 * filled.
	 */
	private void showData2View(String data){
		mListView.setVisibility(View.VISIBLE);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		try {
			SubmitBean bean = JsonUtil.getSubmitList(data).get(0);
			if(!BaseUtil.isEmpty(bean.getAvatarUrl())){
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getAvatarUrl(), 40, 40), mHeadImg,options1);
			}else{
				mHeadImg.setImageResource(R.drawable.baoliao_default_user_2x);
			}
			if(!BaseUtil.isEmpty(bean.getUserName())){
				// When the user name is a client placeholder or is empty, the phone number is
				// masked as its first three digits, "****" and its last four; for example,
				// "13812345678" becomes "138****5678". Without a phone number, a label for the
				// client platform is shown.
				if("Android客户端".equals(bean.getUserName()) || "ios客户端".equals(bean.getUserName())){
					if(!BaseUtil.isEmpty(bean.getTel())){
						String tel = bean.getTel().substring(0, 3) + "****" + bean.getTel().substring(bean.getTel().length() - 4,bean.getTel().length());
						mNameTv.setText(tel );
					}else{
						if(TextUtils.equals("Android客户端", bean.getClient())){
							mNameTv.setText(mContext.getString(R.string.android_user));
						}else if(TextUtils.equals("ios客户端", bean.getClient())){
							mNameTv.setText(mContext.getString(R.string.ios_user));
						}else{
							mNameTv.setText(mContext.getString(R.string.other_user));
						}
					} 
				}else{
					mNameTv.setText(bean.getUserName());
				} 
			}else{
				if(!BaseUtil.isEmpty(bean.getTel())){
					String tel = bean.getTel().substring(0, 3) + "****" + bean.getTel().substring(bean.getTel().length() - 4,bean.getTel().length());
					mNameTv.setText(tel );
				}else{
					if(TextUtils.equals("Android客户端", bean.getClient())){
						mNameTv.setText(mContext.getString(R.string.android_user));
					}else if(TextUtils.equals("ios客户端", bean.getClient())){
						mNameTv.setText(mContext.getString(R.string.ios_user));
					}else{
						mNameTv.setText(mContext.getString(R.string.other_user));
					}
				} 
			}

			if (!TextUtils.isEmpty(bean.getTitle())) {
				title  = bean.getTitle();
			}
			// createMs is null when the create time is empty or cannot be parsed, and then the
			// time view is hidden.
			Long createMs = BaseUtil.isEmpty(bean.getCreate_time()) ? null : converTime(bean.getCreate_time());
			if(createMs != null){
				String createime = new SimpleDateFormat("MM月dd日 HH:mm",Locale.CHINA).format(new Date(createMs));
				String nowTime = new SimpleDateFormat("MM月dd日 HH:mm",Locale.CHINA).format(new Date(System.currentTimeMillis()));
				if (!TextUtils.isEmpty(createime) && !TextUtils.isEmpty(nowTime)) {
					// Compares the yyyy-MM-dd date. When it matches today's, the time shows as
					// "今天" plus HH:mm; for example, "05月03日 14:20" becomes "今天14:20".
					String ctime = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(new Date(converTime(bean.getCreate_time())));
					String btime = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(new Date(System.currentTimeMillis()));
					if (!TextUtils.isEmpty(ctime) && ctime.equals(btime)) {
						mTimeTv.setText("今天" +  createime.split(" ")[1]);
					} else if (!TextUtils.isEmpty(createime)) {
						mTimeTv.setText(createime);
					}
				}
			}else{
				mTimeTv.setVisibility(View.INVISIBLE);
			}


			// The staff reply block and its separator line are shown only when an opinion is
			// present.
			if(!TextUtils.isEmpty(bean.getOpinion())){
				mReplyLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.submit_detail_reply_line).setVisibility(View.VISIBLE);
				mReplyContentTv.setText(bean.getOpinion());
			}else{
				mReplyLayout.setVisibility(View.GONE);
				findViewById(R.id.submit_detail_reply_line).setVisibility(View.GONE);
			}

			if(!TextUtils.isEmpty(bean.getText())){
				mContentTv.setText(bean.getText());
			}else{
				mContentTv.setVisibility(View.INVISIBLE);
			}			

			// With is_audio "0", getVideoSource is the video and getVideoUrl supplies the cover.
			// With "1", getVideoSource is the audio. Any other value leaves both layouts as the
			// layout file sets them.
			if(TextUtils.equals("0", bean.getIs_audio())){
				if(!TextUtils.isEmpty(bean.getVideoSource())){ //视频
					mVideoLayout.setVisibility(View.VISIBLE);
					loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getVideoUrl(), Variable.WIDTH, Variable.WIDTH*33/58), mVideoImg,options);
					videoUrl = bean.getVideoSource();
				}else{ 
					mVideoLayout.setVisibility(View.GONE);
				}
			}else if(TextUtils.equals("1", bean.getIs_audio())){ //音频
				if(!TextUtils.isEmpty(bean.getVideoSource())){
					mAudioLayout.setVisibility(View.VISIBLE);
					audioUrl = bean.getVideoSource();
				}else{
					mAudioLayout.setVisibility(View.GONE);
				}
			}
			// Pictures are shown only when both the index picture and a non-empty list exist. The
			// count label appears only for more than one picture; for example, 3 pictures show
			// "3张".
			if(TextUtils.isEmpty(bean.getIndexPic())){
				mImgLayout.setVisibility(View.GONE);
			}else{
				if(bean.getPicList() != null && bean.getPicList().size() > 0){
					indexPic = bean.getIndexPic();
					mImgLayout.setVisibility(View.VISIBLE);
					picList = bean.getPicList();
					loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getIndexPic(), Variable.WIDTH, Variable.WIDTH*33/58), mImg,options);
					if(bean.getPicList().size() <= 1){
						mImgNum.setVisibility(View.GONE);
					}else{
						mImgNum.setText(bean.getPicList().size() + "张");
					}
				}else{
					mImgLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Comments are reloaded on every resume, so returning from the comment editor fetches the
		// list again.
		getCommentDataFromDB();
	}

	private List<CommentBean> commentList = new ArrayList<CommentBean>();

	/**
	 * Cached comments go into commentList and the cache's save time goes to the list header. They
	 * are not shown here; either network callback builds the adapter from commentList, so the
	 * cached list appears if the request fails.
	 */
	private void getCommentDataFromDB() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", id);
		map.put("mod_uniqueid", "contribute");
		map.put("app_uniqueid", "contribute");
		String url = BaseUtil.getUrl("comment.php?", map);
		DBDetailBean bean = (DBDetailBean) BaseUtil.find(fdb, DBDetailBean.class, url);
		if (bean != null) {
			commentList = JsonUtil.getCommentBeanList(bean.getData());
			this.mListView.setRefreshTime(bean.getSave_time());
		}
		getCommentDataFromNet();
	}

	private void getCommentDataFromNet() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", id);
		map.put("mod_uniqueid", "contribute");
		map.put("app_uniqueid", "contribute");
		final String url = BaseUtil.getUrl("comment.php?", map);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				delayStopRefreshAndLoadMore();
				mListView.setRefreshTime(System.currentTimeMillis() + "");
				// A non-empty response replaces both the cache entry and commentList. An empty
				// response keeps whatever the cache supplied.
				if (!TextUtils.isEmpty(response)) {
					BaseUtil.save(fdb, DBDetailBean.class, response, url);
					commentList = JsonUtil.getCommentBeanList(response);

				}
				if (commentList != null && commentList.size() > 0) {
					footer_space.setVisibility(View.VISIBLE);
				} else {
					// A null list is replaced with an empty one, so the adapter and the size
					// checks below can use it.
					commentList = new ArrayList<CommentBean>();
					footer_space.setVisibility(View.GONE);
				}
				commentAdapter = new CommentAdapter(commentList);
				mListView.setAdapter(commentAdapter);
				// Loading more is enabled only when the first page returned at least 20 comments;
				// fewer means there is no further page.
				if (commentList.size() < 20) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				delayStopRefreshAndLoadMore();
				if (commentList != null && commentList.size() > 0) {
					footer_space.setVisibility(View.VISIBLE);
				} else {
					commentList = new ArrayList<CommentBean>();
					footer_space.setVisibility(View.GONE);
				}
				commentAdapter = new CommentAdapter(commentList);
				mListView.setAdapter(commentAdapter);
				mListView.setPullLoadEnable(false);
			}
		});
		queue.add(request);
	}

	private void getMoreCommentData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", id);
		map.put("mod_uniqueid", "contribute");
		map.put("app_uniqueid", "contribute");
		// The offset is the number of comments already shown; for example, 20 loaded comments
		// request offset=20.
		map.put("offset", commentAdapter.getCount() + "");
		final String url = BaseUtil.getUrl("comment.php?", map);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				delayStopRefreshAndLoadMore();
				List<CommentBean> moreList = JsonUtil
						.getCommentBeanList(response);
				if (moreList != null && moreList.size() > 0) {
					commentAdapter.addList(moreList);
				}
				// One empty page turns loading more off until the next refresh.
				if (moreList == null || moreList.size() < 1) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				delayStopRefreshAndLoadMore();
				if (!BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.no_connection);
				} else {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
			}
		});
		queue.add(request);
	}

	/**
	 * Wraps the list it is given. addList appends to that same list object, so it also grows
	 * commentList.
	 */
	class CommentAdapter extends BaseAdapter {

		private List<CommentBean> list;

		public CommentAdapter(List<CommentBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		private void addList(List<CommentBean> moreList){
			list.addAll(moreList);
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.submit_comment_list_item, null);
				holder.mNameTv = (TextView) convertView
						.findViewById(R.id.submit_comment_name_tv);
				holder.mTimeTv = (TextView) convertView
						.findViewById(R.id.submit_comment_time_tv);
				holder.mContentTv = (TextView) convertView
						.findViewById(R.id.submit_comment_content_tv);
				holder.mAvatar = (ImageView) convertView
						.findViewById(R.id.submit_comment_avatar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CommentBean bean = list.get(position);
			if("Android客户端".equals(bean.getUserName())){
				holder.mNameTv.setText(mContext.getString(R.string.android_user));
			}else if("ios客户端".equals(bean.getUserName())){
				holder.mNameTv.setText(mContext.getString(R.string.ios_user));
			}else{
				holder.mNameTv.setText(bean.getUserName());
			}

			// Hides the separator line on the last row only, and restores it on recycled views in
			// other positions.
			if (position == getCount() - 1) {
				convertView.findViewById(R.id.submit_comment_line).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.submit_comment_line).setVisibility(View.VISIBLE);
			}
			if (!BaseUtil.isEmpty(bean.getPubTime())) {
				// Times from BaseUtil.converTime that start with "0" are shown as "刚刚".
				String time = BaseUtil.converTime(bean.getPubTime(),"yyyy-MM-dd HH:mm");
				time = time.trim();
				if(time.startsWith("0")){
					time = "刚刚";
				}
				holder.mTimeTv.setText(time);
			} else {
				holder.mTimeTv.setText("");
			}
			holder.mContentTv.setText(bean.getContent());
			return convertView;
		}

		class ViewHolder {
			ImageView mAvatar;
			TextView mNameTv;
			TextView mTimeTv;
			TextView mContentTv;
		}
	}
	private CommentAdapter commentAdapter;
	private LinearLayout mReplyLayout;
	private LinearLayout mRequestLayout,mLoadingFailureLayout;
	private CompleteBroadCastReceiver mReceiver;
	private DisplayImageOptions options,options1;
	private MyProgressBroadCastReceiver receiver;
	/**
	 * The last command sent: null at first, then "play", "playing" or "pause", and "" after
	 * completion. Together with playing, it decides the next tap's action.
	 */
	private String play;

	/**
	 * A pull-to-refresh reloads both the detail and the comments from the network, skipping the
	 * cache.
	 */
	@Override
	public void onRefresh() {
		getDataFromNet();
		getCommentDataFromNet();
	}

	@Override
	public void onLoadMore() {
		getMoreCommentData();
	}

	/**
	 * Stops the refresh and load-more indicators 200 ms later, on the main thread.
	 */
	private void delayStopRefreshAndLoadMore() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopRefreshAndLoadMore();
			}
		}.sendEmptyMessageDelayed(0, 200);
	}

	private void stopRefreshAndLoadMore() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}
	
	/**
	 * On playback completion, clearing play makes the next tap send STATE_PLAY again, which
	 * restarts from audioUrl. The icon and seek bar are reset as well.
	 */
	private class CompleteBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			play = "";
			playing = false;
			mAudioPlayImg.setImageResource(R.drawable.live_simpleplayer_icon_play_2x); 
			mAudioSeekBar.setProgress(0);
		}
	}
	
	private class MyProgressBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Converts the position to a percentage of the total; for example, position 30000 with
			// total 120000 gives 25.
			long position = intent.getLongExtra("position",0);
			long total = intent.getLongExtra("total",0);
			int  progress = (int) (position * 100 / total);
			mAudioSeekBar.setProgress(progress);
			mAudioSeekBar.invalidate();
			
		}
	}

}
