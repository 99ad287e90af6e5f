/*
 * Plays one video, whose URL comes from the launching intent, in a MyVideoView, with an overlay
 * controller for play/pause, seeking, volume, share, comment and a STARTEWM launch. A single
 * Handler does all UI work on the main thread. PROGRESS_CHANGED refreshes the seek bar and time
 * labels about once a second while the controller is visible, SHOW_PROGRESS hides the controller,
 * HIDE_PROGRESS hides video_progress, and VOLUME_CHANGED resyncs the volume bar. A Timer started
 * on prepare and a background volume thread feed messages into that handler until onDestroy stops
 * them. The lifecycle callbacks save and restore the playback position through the position field.
 */
package com.zenbefen.android.main.vod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.base.listener.OnClickEffectiveListener;
import com.zenbefen.android.base.util.StringUtils;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.views.MyVideoView;
import com.zenbefen.android.base.views.VerticalSeekBar;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.garriza.android.changzhou.R;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerActivity extends Activity {
	/**
	 * Message codes for handler; despite the names, SHOW_PROGRESS hides the controller layout and
	 * HIDE_PROGRESS hides video_progress.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int SHOW_PROGRESS = 1;
	private static final int HIDE_PROGRESS = 2;
	private static final int VOLUME_CHANGED = 3;

	/**
	 * Milliseconds the controller stays visible after show() before a SHOW_PROGRESS message hides
	 * it.
	 */
	private static final int sDefaultTimeout = 3000;

	/**
	 * Created in onPrepared and cancelled either by MyTime once playback has advanced or in
	 * onDestroy.
	 */
	private Timer mTimer;

	@InjectByName
	private VerticalSeekBar vertical_seek_bar;

	@InjectByName
	private ImageView volume_icon;

	@InjectByName
	private RelativeLayout video_progress;// 视频进度条

	@InjectByName
	private LinearLayout mediacontroller_layout;

	@InjectByName
	private MyVideoView video;
	
	@InjectByName
	private ImageView mediacontroller_back_btn;
	@InjectByName
	private Button mediacontroller_ewm_btn;
	
	@InjectByName
	private ImageView mediacontroller_share_btn;
	@InjectByName
	private ImageView mediacontroller_comment_btn;

	@InjectByName
	private Button mediacontroller_play_pause;// 播放暂停按钮

	@InjectByName
	private SeekBar mediacontroller_seekbar;// 播放控制条

	@InjectByName
	private TextView mediacontroller_time_current;// 当前播放时间

	@InjectByName
	private TextView mediacontroller_time_total;// 视频时长
	
	@InjectByName
	private TextView mediacontroller_title;
	
	@InjectByName
	private RelativeLayout volume_layout;// 音量背景


	private boolean isShow = false;
	private String url;
	private String title;
	private String id;
	private String timestamp;
	private String content_url,pic_url;

	/**
	 * True while the user drags the playback bar; setProgress then skips its updates so it cannot
	 * move the thumb under the finger.
	 */
	private boolean mDragging;

	/**
	 * When true, every user drag change seeks at once; when false, the seek happens only on
	 * release in onStopTrackingTouch.
	 */
	private boolean mInstantSeeking = true;
	private boolean isMute = false;

	/**
	 * Milliseconds to resume at in onResume, where -1 means nothing pending; filled from the
	 * intent timestamp and by onPause/onStop.
	 */
	private long position = -1;

	// 当前手机媒体音量
	private int currentVolume;
	// 最大音量
	private int maxVolume;

	/**
	 * Last positive duration read by setProgress; it is zero until then, so seek arithmetic gives
	 * 0 before the first progress update.
	 */
	private long mDuration;
	/**
	 * Loop flag for MyVolumeThread; onDestroy clears it so the thread ends.
	 */
	private boolean isRun = true;

	private AudioManager mAM;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		Injection.init(this);
		
		// Integer math multiplies first, so a WIDTH of 720 gives a 960x720 surface (4:3).
		video.setDimensions(Variable.WIDTH * 4/3, Variable.WIDTH);
		video.getHolder().setFixedSize(Variable.WIDTH * 4/3, Variable.WIDTH);

		mAM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		vertical_seek_bar.setMax(maxVolume);
		// Integer half of the maximum, e.g. 15 gives 7; the volume thread replaces it with the
		// real stream volume within about 100 ms.
		vertical_seek_bar.setProgress(maxVolume / 2);

		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		timestamp = getIntent().getStringExtra("timestamp");
		content_url = getIntent().getStringExtra("content_url");
		pic_url = getIntent().getStringExtra("pic_url");
		// Normalised so the share text built below never contains "null".
		if(TextUtils.isEmpty(content_url)){
			content_url = "";
		}
		mediacontroller_title.setText(title);
		
		// The bar works in per-mille of the duration; every conversion multiplies by mDuration and
		// divides by 1000.
		mediacontroller_seekbar.setMax(1000);

		// Listeners and playback are set up only for a non-empty URL; otherwise the user sees a
		// toast and the activity finishes.
		if (!"".equals(url) && null != url) {
			if(TextUtils.isEmpty(id)){
				mediacontroller_share_btn.setVisibility(View.INVISIBLE);
				mediacontroller_comment_btn.setVisibility(View.INVISIBLE);
			}else{
				mediacontroller_share_btn.setVisibility(View.VISIBLE);
				mediacontroller_comment_btn.setVisibility(View.VISIBLE);
				
				ShareCallBack.getVodJifen(this, id);
			}
			
			video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {// 准备好了事件
						@Override
						public void onPrepared(MediaPlayer mp) {
							video.start();// 开始播放

							
							 // Cancelling first means a repeated prepare never leaves two polling
							 // timers running.
							 if (mTimer != null) {
								 mTimer.cancel();
							 }
							 mTimer = new Timer(); //开始计时器
							 mTimer.schedule(new
							 MyTime(), 500, 500);
						}
					});

			video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 播放完毕事件

						@Override
						public void onCompletion(MediaPlayer mp) {
							goBack();
						}
					});

			video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(VideoPlayerActivity.this, "无效地址！", 2000)
							.show();

					// Returning false leaves the error unhandled, so the view's default error
					// behaviour still runs.
					return false;
				}
			});

			mediacontroller_play_pause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doPauseResume();
				}
			});

			mediacontroller_back_btn.setOnClickListener(new OnClickEffectiveListener() {

				@Override
				public void onClickEffective(View v) {
					goBack();
				}
			});

			mediacontroller_ewm_btn.setOnClickListener(new OnClickEffectiveListener() {

				@Override
				public void onClickEffective(View v) {
					Intent intent = new Intent();
					intent.setAction(getPackageName() + ".STARTEWM");
					intent.putExtra("id", id);
					intent.putExtra("type", "vod");
					intent.putExtra("nowPlayTime", video.getCurrentPosition()+"");
					startActivity(intent);
				}
			});

			mediacontroller_seekbar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// Deferred seek for the non-instant mode, e.g. duration 120000 ms and
							// progress 250 seeks to 30000 ms.
							if (!mInstantSeeking) {
								video.seekTo((int) (mDuration
										* seekBar.getProgress() / 1000));
							}

							show(sDefaultTimeout);

							// mDragging is cleared and updates resume one second later, so the bar
							// follows playback again after the seek settles.
							handler.removeMessages(PROGRESS_CHANGED);
							mDragging = false;
							handler.sendEmptyMessageDelayed(PROGRESS_CHANGED,
									1000);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							mDragging = true;
							// One hour keeps the controller up while dragging; release restores
							// the normal timeout.
							show(3600000);
							handler.removeMessages(PROGRESS_CHANGED);
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromuser) {
							// Only user drags seek, because setProgress() also moves this bar and
							// would otherwise trigger seeks on every refresh.
							if (fromuser) {
								long newposition = (mDuration * progress) / 1000;

								String time = StringUtils
										.generateTime(newposition);

								if (mInstantSeeking) {
									video.seekTo((int) newposition);
								}
								if (mediacontroller_time_current != null) {
									mediacontroller_time_current
											.setText(time);
								}
							}

						}
					});

			vertical_seek_bar
					.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

						@Override
						public void onProgressChanged(VerticalSeekBar seekBar,
								int progress, boolean fromUser) {
							// Zero only switches the icon and isMute without muting the stream;
							// any other level unmutes before the volume is applied.
							if (progress == 0) {//静音
								volume_icon
										.setImageResource(R.drawable.video_mute_btn_select_bg);
								isMute = true;
							} else {
								mAM.setStreamMute(AudioManager.STREAM_MUSIC,
										false);
								volume_icon
										.setImageResource(R.drawable.video_volume_btn_select_bg);
								isMute = false;
							}

							mAM.setStreamVolume(AudioManager.STREAM_MUSIC,
									progress, 8);

						}

						@Override
						public void onStartTrackingTouch(VerticalSeekBar seekBar) {
							show(3600000);

						}

						@Override
						public void onStopTrackingTouch(VerticalSeekBar seekBar) {
							show(sDefaultTimeout);
						}

					});

			volume_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles stream mute without changing the volume level, so the vertical bar
					// keeps its position.
					if (isMute) {//解除静音
						mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
						volume_icon
								.setImageResource(R.drawable.video_volume_btn_select_bg);
						isMute = false;
					} else {//静音
						mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
						volume_icon
								.setImageResource(R.drawable.video_mute_btn_select_bg);
						isMute = true;
					}
				}
			});

			mediacontroller_share_btn.setOnClickListener(new OnClickEffectiveListener() {
				
				@Override
				public void onClickEffective(View v) {
					String content = "我正通过@"+getString(com.stay.pull.R.string.app_name)+" 客户端观看《"+title+"》 "+content_url;
					Intent it = new Intent(VideoPlayerActivity.this, SharePlatsActivity.class);
					it.putExtra("content", content);
					it.putExtra("module", "video");
					it.putExtra("title", title);
					it.putExtra("content_url", content_url);
					it.putExtra("img_url",pic_url);
					startActivity(it);
				}
			});
			
			mediacontroller_comment_btn.setOnClickListener(new OnClickEffectiveListener() {
				
				@Override
				public void onClickEffective(View v) {
					// The button is hidden when id is empty, but this guard still blocks a comment
					// screen without an id.
					if(!TextUtils.isEmpty(id)){
						Intent it = new Intent(VideoPlayerActivity.this,CommentListActivity.class);
						it.putExtra("cmid", id);
						startActivity(it);
						
					}
				}
			});
			video.setVideoPath(url);

			try {
				// Drops any fraction, e.g. "125.7" becomes 125; a null or non-numeric value
				// throws, is swallowed, and position stays -1.
				if(!TextUtils.isEmpty(timestamp)){
					if(timestamp.contains(".")){
						timestamp = timestamp.subSequence(0, timestamp.indexOf(".")).toString();
					}
				}
				position = Long.parseLong(timestamp);
				
				
			} catch (Exception e) {
			}

			
			new Thread(new MyVolumeThread()).start();  
			

		} else {
			Toast.makeText(this, "无效地址！", 2000).show();
			goBack();
		}

	}

	class MyVolumeThread implements Runnable {  
        public void run() {  
            // Polls every 100 ms so volume changes made elsewhere, such as hardware keys, appear
            // on the bar; setVolume runs on the main thread via handler.
            while(isRun){
                handler.sendEmptyMessage(VOLUME_CHANGED);  
                try {  
                    Thread.sleep(100);  
                } catch (InterruptedException e) {  
                    e.printStackTrace();  
                }  
            }
        }  
    } 
	
	@Override
	protected void onPause() {
		if (video.isPlaying()) {
			video.pause();
		}

		// Derived from the bar rather than the player, so it is accurate only to 1/1000 of the
		// duration, e.g. 437 of 120000 ms gives 52440.
		position = (mDuration * mediacontroller_seekbar.getProgress()) / 1000;

		super.onPause();
	}

	@Override
	protected void onResume() {

		// After onCreate this is the parsed intent timestamp or -1; it is reset to -1 afterwards
		// so each saved position is used once.
		video.seekTo((int) position);
		if (!video.isPlaying()) {
			video.start();
		}
		position = -1;

		super.onResume();
	}

	@Override
	protected void onStop() {
		if (video.isPlaying()) {
			video.pause();
		}
		position = (mDuration * mediacontroller_seekbar.getProgress()) / 1000;

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Ends the volume thread loop and stops further progress and volume refreshes.
		isRun = false;
		if (mTimer != null) {
			mTimer.cancel();
		}
		handler.removeMessages(PROGRESS_CHANGED);
		handler.removeMessages(VOLUME_CHANGED);

		super.onDestroy();
	}

	/**
	 * Returns the playback position in ms, or 0 while dragging, and sets the bar in per-mille,
	 * e.g. 30000 of 120000 ms gives 250.
	 */
	private long setProgress() {
		long position;
		if (mDragging) {
			position = 0;
		} else {
			position = video.getCurrentPosition();
			long duration = video.getDuration();
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				mediacontroller_seekbar.setProgress((int) pos);
				mDuration = duration;
			}

			if (mediacontroller_time_total != null) {
				mediacontroller_time_total.setText(StringUtils
						.generateTime(mDuration));
			}

			if (mediacontroller_time_current != null) {
				mediacontroller_time_current.setText(StringUtils
						.generateTime(position));
			}

		}

		return position;
	}

	/**
	 * A timeout of 0 keeps the controller up indefinitely; any other value replaces the pending
	 * hide, so each call restarts the countdown.
	 */
	private void show(int timeout) {
		if (!isShow) {
			mediacontroller_layout.setVisibility(View.VISIBLE);
		}
		isShow = true;
		updatePausePlay();

		handler.sendEmptyMessage(PROGRESS_CHANGED);

		if (timeout != 0) {
			handler.removeMessages(SHOW_PROGRESS);
			handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS),
					timeout);
		}

	}

	private void hide() {
		if (isShow) {
			// Stops the progress loop while the controller is hidden; show() restarts it.
			handler.removeMessages(PROGRESS_CHANGED);
			mediacontroller_layout.setVisibility(View.GONE);
		}
		isShow = false;

	}

	private void updatePausePlay() {
		if (mediacontroller_play_pause == null) {
			return;
		}

		if (video.isPlaying()) {
			mediacontroller_play_pause
					.setBackgroundResource(R.drawable.video_pause_btn_select_bg);
		} else {
			mediacontroller_play_pause
					.setBackgroundResource(R.drawable.video_play_btn_select_bg);
		}

	}

	private void doPauseResume() {
		if (video.isPlaying()) {
			video.pause();
		} else {
			video.start();
		}
		updatePausePlay();

	}

	private void show() {
		show(sDefaultTimeout);

	}

	/**
	 * Handle message
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			long pos;
			switch (msg.what) {
			case PROGRESS_CHANGED:
				pos = setProgress();
				// The next refresh aligns to the next whole second of playback, e.g. pos 30400
				// waits 600 ms; the loop ends while dragging or hidden.
				if (!mDragging && isShow) {
					msg = obtainMessage(PROGRESS_CHANGED);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;

			case SHOW_PROGRESS:
				hide();
				break;
			case HIDE_PROGRESS:
				video_progress.setVisibility(View.GONE);
				break;
			case VOLUME_CHANGED:
				setVolume();

				break;
			}

			super.handleMessage(msg);
		}

	};
	
	private void setVolume(){
		currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
		vertical_seek_bar.setProgress(currentVolume);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap toggles the controller; returning true consumes every touch event.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isShow) {
				hide();
			} else {
				show();
			}
			break;
		}
		return true;
	}

	public void goBack() {
		finish();

	}

	private class MyTime extends TimerTask{  

		@Override
		public void run() {
			// Runs on the Timer thread every 500 ms; once playback has advanced it stops itself
			// and posts HIDE_PROGRESS so the view change happens on the main thread.
			if(video.getCurrentPosition()>0){
				mTimer.cancel();
				handler.sendEmptyMessage(HIDE_PROGRESS);
			}
		}  
    }  
}
