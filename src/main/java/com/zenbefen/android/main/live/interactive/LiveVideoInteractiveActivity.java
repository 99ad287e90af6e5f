/*
 * Plays one live channel's video stream and hosts a three-page pager of program, detail and chat
 * fragments. It reads a channel id from the launching intent. Two requests then fetch the current
 * topic's chatroom id and the channel's name, snapshot, current program name and stream URL.
 * Playback start polls a Timer until the position advances and then posts to mHandler to hide the
 * loading page. mHandler also runs the once-a-second progress refresh and the auto-hide of the
 * controls, whose state is kept in isShow, isFull and mDragging. Rotating to landscape re-sizes
 * the player to full screen, and rotating back restores the 4:3 portrait layout.
 */
package com.zenbefen.android.main.live.interactive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.LiveChannelBean;
import com.zenbefen.android.base.views.VerticalSeekBar;
import com.zenbefen.android.base.parse.LiveJsonParse;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.views.MyVideoView;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.views.SingleViewPager;
import com.garriza.android.changzhou.R;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LiveVideoInteractiveActivity extends BaseActivity implements LiveInteractiveListener{
	
	
	
	/**
	 * Milliseconds the controls stay on screen after show() before the SHOW_PROGRESS message hides
	 * them.
	 */
	private static final int sDefaultTimeout = 3000;// 进度条显示时间

	private static final int HIDE_PROGRESS = 0;	// 隐藏加载页
	private static final int PROGRESS_CHANGED = 1;	// 更新进度条进度
	private static final int SHOW_PROGRESS = 2;	// 自动隐藏控制栏
	
	private static final int VOLUME_CHANGED = 3;	// 设置声音
	/**
	 * Menu id registered on the action bar in initActionBar and matched in onMenuClick; the share
	 * button in the landscape overlay reuses it.
	 */
	private static final int MENU_SHARE =111;
	
	@InjectByName
	private RelativeLayout root_layout ;
	@InjectByName
	private LinearLayout live_detail_loading_layout;
	@InjectByName
	private ImageView live_detail_logo;
	@InjectByName
	private TextView live_detail_cur_time, live_detail_end_time,
			live_detail_channel_name;
	@InjectByName
	private ImageView live_detail_comment_btn;
	@InjectByName
	private Button live_detail_full_screen,live_detail_pause_btn ;
	@InjectByName
	private Button live_detail_ewm_btn ;
	@InjectByName
	private ImageView volume_icon,live_detail_video_back_btn,live_detail_share_btn ;
	@InjectByName
	private MyVideoView live_detail_video_view;
	@InjectByName
	private SeekBar live_detail_seek_bar;
	@InjectByName
	private VerticalSeekBar vertical_seek_bar ;
	@InjectByName
	private RelativeLayout live_detail_loading_pager,live_detail_top_layout,live_detail_share_layout;
	@InjectByName
	private SingleViewPager view_pager;
	@InjectByName
	private RelativeLayout live_detail_top_bar, live_detail_bottom_bar,volume_layout;
	@InjectByName
	private FrameLayout live_detail_video_layout ;
	@InjectByName
	private LinearLayout live_detail_controller_layout; 
	
	private String id ;
	private int maxVolume ,currentVolume;
	private AudioManager mAM;
	
	/**
	 * Starts at 1 because init opens the pager on the middle page; left2Right and right2Left step
	 * from this value.
	 */
	private int pagerPosition = 1 ; //记录翻页的位置
	private Animation anim_top_in,anim_top_out;
	private Animation anim_bottom_in,anim_bottom_out;
	private int nowPosition = 0 ;
	/**
	 * Set when the adapter builds page 0 and page 2, so they are null until the pager has created
	 * those pages.
	 */
	private LiveInteractiveProgramFragment mLiveInteractiveProgramFragment ;//标记该页
	private LiveInteractiveChatFragment mLiveInteractiveChatFragment ;//标记该页
	
	/**
	 * Both are only read when the adapter builds the program page, so changing them later affects
	 * only a newly built fragment.
	 */
	private int day = 0 ;
	private boolean isFirst = true ;
	/**
	 * Filled by parseData from the topic request; stays empty if that request fails or the key is
	 * missing.
	 */
	private String chatroom_id = "" ;
	/**
	 * Both come from the channel detail response and feed the share text and image; until it
	 * arrives, sharing sends empty values.
	 */
	private String channel_name = "" ;
	private String snap = "" ;
	
	/**
	 * Whether the control bars are showing; show() and hide() animate only when this changes, so
	 * repeated calls do not replay the animation.
	 */
	private boolean isShow = false ;
	private boolean isFull = false ;
	private boolean isMute = false ;
	private boolean isRun = true ;
	
	/**
	 * True while the user holds the progress thumb; setProgress then leaves the bar and time
	 * labels alone.
	 */
	private boolean mDragging ;
	private Timer mTimer ;
	/**
	 * Stream length in milliseconds read when the player is prepared; the progress bar only moves
	 * when it is positive.
	 */
	private long mDuration ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.live_video_interactive);
		id = getIntent().getStringExtra("id");

		// The annotated view fields are never assigned elsewhere in this class, so this call must
		// come before any of them is used, starting with root_layout in the guide block below.
		Injection.init(this);
		
		initOptions(R.drawable.avatar_bg);
		
		initActionBar();

		//引导页
		if(mSharedPreferenceService.get("live_interactive_is_first_open", true)){
			final RelativeLayout guide_layout = new RelativeLayout(mContext) ;
			guide_layout.setBackgroundColor(Color.parseColor("#000000"));
			guide_layout.getBackground().setAlpha(230);
			ImageView img = new ImageView(mContext) ;
			img.setImageResource(com.garriza.android.changzhou.R.drawable.live_interactive_guide_icon);
			// The guide image spans the full width at a fixed ratio: a width of 1080 gives a
			// height of 253.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH, (int)(Variable.WIDTH*0.234375));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			guide_layout.addView(img,params);
			guide_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			root_layout.addView(guide_layout);
			guide_layout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mSharedPreferenceService.put("live_interactive_is_first_open", false);
					root_layout.removeView(guide_layout);
					// Returning false leaves the touch unconsumed even though the overlay is
					// already gone.
					return false;
				}
			});
		}
		
		// The two requests are independent and may answer in either order; nothing here waits for
		// them before init builds the pager.
		getData(); //获取定时的话题
		getChannelData();//获取频道信息
		
		init();
		setListeners();
		
	    // These are fields of the base activity; the seek bar listener and onConfigurationChanged
	    // later switch mCanL2R off and on again.
	    this.mCanR2L = true;
	    this.mCanL2R = true;
	}
	
	@Override
	protected void onDestroy() {
		// The polling timer from onPrepared may still be running if the stream never advanced, so
		// it is cancelled here.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public void onMenuClick(int mid,View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			goBack();
			break;
		// The share text is built from channel_name and whatever program name the title view shows
		// at the moment of the click.
		case MENU_SHARE:
			String content = "我正通过" + getString(R.string.share_plat_name) + "观看" + channel_name
					+ "的《" + this.live_detail_channel_name.getText().toString() + "》";
			Intent intent = new Intent(this, SharePlatsActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("img_url", snap);
			intent.putExtra("module", "common");
			intent.putExtra("title", channel_name);
			startActivityNoAnim(intent);
			break;

		default:
			break;
		}
	}
	
	private void initActionBar(){
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);

        actionBar.setTitleTextSize(20);
        actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
        actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
        
		actionBar.addMenu(MENU_SHARE, R.drawable.navbar_icon_share_selector);
	}
	
	/**初始化数据**/
	private void init(){
		mAM = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);  
		anim_top_in = AnimationUtils.loadAnimation(this, com.zenbefen.base.library.R.anim.anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(this, com.zenbefen.base.library.R.anim.anim_top_out);
		anim_bottom_in = AnimationUtils.loadAnimation(this, com.zenbefen.base.library.R.anim.anim_bottom_in);
		anim_bottom_out = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);

		maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		vertical_seek_bar.setMax(maxVolume);
		vertical_seek_bar.setProgress(maxVolume/2);
		// The progress bar works in thousandths of the stream length, the scale used by
		// onProgressChanged and setProgress.
		live_detail_seek_bar.setMax(1000);
		
		// Portrait player area is 4:3 at full width: a width of 1080 gives 1080 by 810.
		live_detail_video_view.setDimensions(Variable.WIDTH, Variable.WIDTH*3/4);
		live_detail_video_view.getHolder().setFixedSize(Variable.WIDTH, Variable.WIDTH*3/4);
		live_detail_controller_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH,Variable.WIDTH*3/4));
		live_detail_loading_pager.setLayoutParams(new FrameLayout.LayoutParams(Variable.WIDTH,Variable.WIDTH*3/4));
		
		view_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		view_pager.setCurrentItem(1);
		
	}
	
	private void setListeners() {
		view_pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pagerPosition = position ;
				// The chat page may have been built before the topic response arrived, so an empty
				// chatroom id is filled in when page 2 is first selected after the id is known.
				if(position == 2 && mLiveInteractiveChatFragment != null && BaseUtil.isEmpty(mLiveInteractiveChatFragment.getChatroom_id()) && !BaseUtil.isEmpty(chatroom_id)){
					mLiveInteractiveChatFragment.setChatroom_id(chatroom_id);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		live_detail_share_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onMenuClick(MENU_SHARE, v);
			}
		});
		
		live_detail_full_screen.setOnClickListener(new OnClickListener() { // 全屏

					@Override
					public void onClick(View v) {
						 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换为横屏
					}
				});
		
		live_detail_video_back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换为竖屏
			}
		}) ;
		
		live_detail_seek_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release the normal 3 second hide is restored and the refresh loop restarts
				// after one second.
				show(sDefaultTimeout);
				mHandler.removeMessages(PROGRESS_CHANGED);
				mDragging = false;
				mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Holding the controls for an hour keeps them up while dragging, and removing
				// PROGRESS_CHANGED keeps the periodic refresh from moving the thumb under the
				// finger.
				mDragging = true;
				show(3600000);
				mHandler.removeMessages(PROGRESS_CHANGED);
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Cleared on every progress change, including the programmatic ones from
				// setProgress, not only user drags.
				mCanL2R = false ;
				if (!fromUser)
					return;
				// Converts thousandths to milliseconds: with mDuration 600000 and progress 250
				// this seeks to 150000 and shows 00:02:30.
				long newposition = (mDuration * progress) / 1000;
				String time = generateTime(newposition);
				live_detail_video_view.seekTo((int) newposition);
				if (live_detail_cur_time != null)
					live_detail_cur_time.setText(time);
			}
		});
		

		vertical_seek_bar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar) {
				show(3600000);
			}
			@Override
			public void onStopTrackingTouch(VerticalSeekBar VerticalSeekBar) {
				show(sDefaultTimeout);
			}
			@Override
			public void onProgressChanged(VerticalSeekBar VerticalSeekBar,
					int progress, boolean fromUser) {
				// Reaching zero only swaps the icon and sets isMute; any other value also lifts a
				// mute set by the volume icon.
				if(progress == 0){
					volume_icon.setImageResource(R.drawable.video_mute_btn_select_bg);
					isMute = true ;
				}else {
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
					volume_icon.setImageResource(R.drawable.video_volume_btn_select_bg);
					isMute = false ;
				}
				// The bar value is used directly as the stream volume, which matches because init
				// gave the bar the stream's maximum.
				mAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
		});
		
		volume_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the stream mute and icon without moving the volume bar, so the bar keeps
				// the last volume.
				if(isMute){
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
					volume_icon.setImageResource(R.drawable.video_volume_btn_select_bg);
					isMute = false ;
				}else {
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
					volume_icon.setImageResource(R.drawable.video_mute_btn_select_bg);
					isMute = true ;
				}
			}
		});
		
		live_detail_pause_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
			}
		});
		
		live_detail_video_view.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts as soon as the stream is prepared; the loading page stays up
				// until MyTime sees the position advance.
				live_detail_video_view.start();
				// A replay has a length to seek in; a live stream has none.
				mDuration = live_detail_video_view.getDuration();
				mHandler.removeMessages(HIDE_PROGRESS);
				if (mTimer != null) {
					mTimer.cancel();
				}
				// A previous timer is cancelled first so that loading a new URL leaves only one
				// poller running.
				mTimer = new Timer() ;
				mTimer.schedule(new MyTime(), 500, 500);
			}
		});
		
		live_detail_video_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShow) {
					hide();
				} else {
					show();
				}
			}
		});
	}
	
	/**
	 * Runs every 500 ms on the Timer thread until the player position is above zero, then stops
	 * itself and posts HIDE_PROGRESS (what 0) so the loading page is hidden on the handler's
	 * thread.
	 */
	private class MyTime extends TimerTask{
		@Override
		public void run() {
			if(live_detail_video_view != null && live_detail_video_view.getCurrentPosition() > 0){
				mTimer.cancel();
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	
	@Override
	public void loadVideoHandler(String url) {
		// An empty URL is ignored, and any exception from setting the URI is swallowed, leaving
		// the loading page visible.
		if(!TextUtils.isEmpty(url)){
			try {
				live_detail_video_view.setVideoURI(Uri.parse(url));
				live_detail_video_view.requestFocus();
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void setProgramText(String name) {
		if (live_detail_channel_name != null) {
			live_detail_channel_name.setText(name);
		}
	}
	
	/**获取频道详情数据
	 * */
	private void getChannelData() {
		// Without a connection only a toast is shown, and with no id nothing is requested.
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		} else {
			if (!TextUtils.isEmpty(id)) {
				String url = BaseUtil.getUrl("channel_detail.php?channel_id=" + id, null);
				StringRequest request = new StringRequest(url,new Listener<String>() {
							@Override
							public void onResponse(String response) {
								if(!BaseUtil.isEmpty(response)){
									try {		
										// Only the first channel in the parsed list is used; an
										// empty list or a parse error falls into the empty catch
										// and changes nothing.
										LiveChannelBean bean = LiveJsonParse.getChannelData(response).get(0);
										channel_name = bean.getName();
										snap = bean.getSnap();
										actionBar.setTitle(bean.getName());
										live_detail_channel_name.setText(bean.getCur_program_name());
										// The stream loads on every open; isFirst and day are
										// reset to the defaults the program fragment starts from.
										isFirst = true ;
										loadVideoHandler(bean.getM3u8());
										day = 0 ;
									} catch (Exception e) {
									}
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (BaseUtil.isConnected()) {
									showToast(com.zenbefen.base.library.R.string.error_connection);
								}
							}
						});
				queue.add(request);
			}
		}
	}
	
	private void getData() {
		// Unlike getChannelData this request is sent without a connection check and even if id is
		// null.
		String url = BaseUtil.getUrl("channel_curr_topic.php?channel_id=" + id, null);
		StringRequest request = new StringRequest(url,new Listener<String>() {
			@Override
			public void onResponse(String response) {
					if (!BaseUtil.isEmpty(response)) {
						parseData(response);
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (BaseUtil.isConnected()) {
						showToast(com.zenbefen.base.library.R.string.error_connection);
					}
				}
			});
		queue.add(request);
	}

	private void parseData(String data){
		try {
			// Reads info.chatroom_id from the response; on any JSON error chatroom_id keeps its
			// previous value and the error is only logged.
			JSONObject object = new JSONObject(data) ;
			JSONObject info = object.getJSONObject("info") ;
			chatroom_id = JsonUtil.parseJsonBykey(info, "chatroom_id") ;
		} catch (Exception e) {
			Log.d("cz", "e = " + e);
		}
	}
	
	private void setVolume(){
		// Copies the system music volume into the vertical bar; runs on each VOLUME_CHANGED
		// message.
		currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
		vertical_seek_bar.setProgress(currentVolume);
	}
	
	/**设置暂停和播放的按钮**/
	private void updatePausePlay() {  
        if (live_detail_pause_btn == null)  
            return;  
        // The button image reflects the player's state at the time of the call, so callers invoke
        // this after start or pause.
        if (live_detail_video_view.isPlaying())  
        	live_detail_pause_btn.setBackgroundResource(R.drawable.video_pause_btn_select_bg);
        else  
        	live_detail_pause_btn.setBackgroundResource(R.drawable.video_play_btn_select_bg);
    } 
	
	private void doPauseResume() {  
		if (live_detail_video_view.isPlaying())  
			live_detail_video_view.pause();
        else  
        	live_detail_video_view.start();
		updatePausePlay();	
    }
	
	/**
	 * Formats milliseconds as hh:mm:ss with hours not wrapped at 24: 3725000 gives 01:02:05.
	 */
	private String generateTime(long time) {
		long day = time/(24*60*60*1000);
		long hour = time / (60 * 60 * 1000);  
	    long min = ((time / (60 * 1000)) - hour * 60);  
	    long sec = (time/1000 - hour * 60 * 60 - min * 60); 
	    DecimalFormat df =new DecimalFormat("00"); 
	    return df.format(hour)+":"+df.format(min)+":"+df.format(sec);
	}
	
	
	/**
	 * 更新进度条
	 * */
	private long setProgress() {
		long position ;
		// While dragging, 0 is returned and the labels keep the value written by the drag.
		if (mDragging) {
			position = 0;
		} else {  
            position = live_detail_video_view.getCurrentPosition();
            if (mDuration > 0) {  
                    // Position is scaled to thousandths in long arithmetic: 150000 of 600000 gives
                    // 250.
                    long pos = 1000L * position / mDuration;  
                    live_detail_seek_bar.setProgress( (int) pos);  
            }  
            if (live_detail_end_time != null){
				live_detail_end_time.setText(generateTime(mDuration));
            }
            if (live_detail_cur_time != null){
            	live_detail_cur_time.setText(generateTime(position));
            }
        }
		// The returned position lets the handler time the next refresh to the next whole second.
		return position;  
	}
	
	private void show(int timeout) {
		if (!isShow) {
			// The top bar and volume slider appear only in full screen; in portrait only the
			// bottom bar is shown.
			if(isFull){
				live_detail_top_bar.setVisibility(View.VISIBLE);
				volume_layout.setVisibility(View.VISIBLE);
				live_detail_top_bar.startAnimation(anim_top_in);
			}
			live_detail_bottom_bar.setVisibility(View.VISIBLE);
			live_detail_bottom_bar.startAnimation(anim_bottom_in);
		}
		isShow = true ;
		updatePausePlay();
		// Starts the refresh loop, which keeps itself going through the handler while the controls
		// are shown.
		mHandler.sendEmptyMessage(PROGRESS_CHANGED);
		// A timeout of 0 leaves the controls up with no auto-hide; otherwise any earlier hide is
		// dropped, so each call restarts the countdown.
		if (timeout != 0) {
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_PROGRESS),timeout);
		}
	}

	private void show() {
		show(sDefaultTimeout);
	}
	
	private void hide() {
		if (isShow) {
			// Stopping PROGRESS_CHANGED ends the refresh loop while the controls are hidden.
			mHandler.removeMessages(PROGRESS_CHANGED);
			live_detail_top_bar.setVisibility(View.GONE);
			live_detail_bottom_bar.setVisibility(View.GONE);
			// The volume slider is made INVISIBLE rather than GONE, so it keeps its layout space.
			volume_layout.setVisibility(View.INVISIBLE);
			live_detail_top_bar.startAnimation(anim_top_out);
			live_detail_bottom_bar.startAnimation(anim_bottom_out);
		}
		isShow = false;
	}

	/**
	 * Created on the thread that builds the activity, so Timer and other threads use it to reach
	 * the views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_PROGRESS:
				live_detail_loading_pager.setVisibility(View.GONE);
				break;
			case PROGRESS_CHANGED:
				long pos = setProgress();
				// The loop stops by itself once the user drags or the controls are hidden, and
				// show() restarts it.
				if (!mDragging && isShow) {
					msg = obtainMessage(PROGRESS_CHANGED);
					// Schedules the next refresh at the next whole second of playback: position
					// 150400 gives a delay of 600 ms.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;
			case SHOW_PROGRESS:
				hide();
				break;
			case VOLUME_CHANGED:
				setVolume();
				break;
			}
			// msg may have been replaced by the newly scheduled message above before this call.
			super.handleMessage(msg);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back in landscape only returns to portrait; in portrait it leaves; any other orientation
		// consumes the key with no action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				goBack();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation is read from the resources rather than newConfig, and the branches only
		// handle landscape and portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 切换为横屏
			mCanL2R = false ;
			isFull = true ;
			// Landscape uses HEIGHT by WIDTH for the containers, and the video stays 4:3 at the
			// screen's short side: a width of 1080 gives 1440 by 1080.
			live_detail_video_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT,Variable.WIDTH));
			live_detail_video_view.setDimensions(Variable.WIDTH*4/3, Variable.WIDTH);
			live_detail_video_view.getHolder().setFixedSize(Variable.WIDTH*4/3, Variable.WIDTH);
			live_detail_controller_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT,Variable.WIDTH));
			live_detail_loading_pager.setLayoutParams(new FrameLayout.LayoutParams(Variable.HEIGHT,Variable.WIDTH));
			
			live_detail_share_layout.setVisibility(View.VISIBLE);
			live_detail_video_back_btn.setVisibility(View.VISIBLE);
			live_detail_full_screen.setVisibility(View.GONE);
			live_detail_comment_btn.setVisibility(View.VISIBLE);
			live_detail_share_btn.setVisibility(View.VISIBLE);
			// In full screen the action bar is hidden, so the overlay's share and back buttons are
			// shown instead.
			actionBar.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
			
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 切换为竖屏
			// Restores exactly the portrait sizes set in init and hides the landscape-only buttons
			// again.
			mCanL2R = true ;
			isFull = false ;
			live_detail_video_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH,Variable.WIDTH*3/4));
			live_detail_video_view.setDimensions(Variable.WIDTH, Variable.WIDTH*3/4);
			live_detail_video_view.getHolder().setFixedSize(Variable.WIDTH, Variable.WIDTH*3/4);
			live_detail_controller_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH,Variable.WIDTH*3/4));
			live_detail_loading_pager.setLayoutParams(new FrameLayout.LayoutParams(Variable.WIDTH,Variable.WIDTH*3/4));
			
			live_detail_share_layout.setVisibility(View.INVISIBLE);
			live_detail_video_back_btn.setVisibility(View.GONE);
			live_detail_full_screen.setVisibility(View.VISIBLE);
			live_detail_comment_btn.setVisibility(View.GONE);
			live_detail_share_btn.setVisibility(View.GONE);
			actionBar.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	
			
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	// 更新音量
	class MyVolumeThread implements Runnable {
		@Override
		public void run() {
			// Posts VOLUME_CHANGED about ten times a second while isRun stays true, so the volume
			// bar follows the stream volume.
			while (isRun) {
				mHandler.sendEmptyMessage(VOLUME_CHANGED);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 适配器
	 * 
	 * */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Three pages: 0 is the program list, 1 the channel detail and 2 the chat.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				mLiveInteractiveProgramFragment = new LiveInteractiveProgramFragment(id,day,nowPosition,isFirst,false);
				// The activity registers as the program page's listener, so the loadVideoHandler
				// and setProgramText calls from that page reach this player.
				mLiveInteractiveProgramFragment.setLiveInteractiveListener(LiveVideoInteractiveActivity.this);
				fragment = mLiveInteractiveProgramFragment;
				break;
			case 2:
				// Gets chatroom_id as it stands now; if the topic response has not arrived yet,
				// onPageSelected fills it in later.
				mLiveInteractiveChatFragment = new LiveInteractiveChatFragment(id,chatroom_id);
				fragment = mLiveInteractiveChatFragment ;
				break;
			default:
				fragment = new LiveInteractiveDetailFragment(id);
				break;
			}
			return fragment;
		}
	}

	@Override
	public void left2Right() {
		// Moves one page toward page 0 and does nothing on the first page.
		if(pagerPosition > 0){
			view_pager.setCurrentItem(pagerPosition - 1);
		}
	}

	@Override
	public void right2Left() {
		// Moves one page toward page 2 and does nothing on the last page.
		if(pagerPosition < 2){
			view_pager.setCurrentItem(pagerPosition + 1);
		}
	}
}
