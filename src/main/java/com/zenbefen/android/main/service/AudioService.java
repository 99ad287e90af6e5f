/*
 * Plays one audio stream URL in the background, driven by start commands whose "state" extra is
 * play, pause, playing or stop, and saves that state in shared preferences under live or vod keys
 * according to the playback mode. Play builds a fresh MediaPlayer that prepares asynchronously;
 * once prepared it starts, shows the notification and launches a thread that broadcasts progress
 * every 200 ms while the static isRun flag stays true. A registered receiver seeks by percentage
 * and a phone listener pauses on calls. onDestroy releases the player, unregisters both and clears
 * the stored keys.
 */
package com.zenbefen.android.main.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.SharedPreferenceService;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.notification.RadioNotification;

import java.io.IOException;

public class AudioService extends Service implements Runnable {

	/**
	 * Preference keys. onStartCommand writes only the state key of the current mode, and onDestroy
	 * resets the VOD keys and the live id and state.
	 */
	public static final String LIVE_PLAY_ID = "live_play_id";
	public static final String LIVE_PLAY_NAME = "live_play_name";
	public static final String LIVE_PLAY_POSITION = "live_play_position";
	public static final String LIVE_PLAY_URL = "live_play_url";
	public static final String LIVE_PLAY_STATE = "live_play_state";
	public static final String LIVE_PLAY_PROGRAM = "live_play_program";
	public static final String LIVE_PLAY_ZONE = "live_play_zone";

	public static final String VOD_PLAY_ID = "vod_play_id";
	public static final String VOD_PLAY_NAME = "vod_play_name";
	public static final String VOD_PLAY_POSITION = "vod_play_position";
	public static final String VOD_PLAY_URL = "vod_play_url";
	public static final String VOD_PLAY_STATE = "vod_play_state";
	public static final String VOD_PLAY_PROGRAM = "vod_play_program";

	/**
	 * Static: set in onCreate and cleared in onDestroy; it keeps every progress loop started by
	 * this class running.
	 */
	public static Boolean isRun = true;
	/**
	 * Static copy of player.isPlaying(), refreshed by the progress loop and forced to false in
	 * onDestroy. Other classes can read it without binding, since onBind returns null.
	 */
	public static Boolean playing = false;
	private MediaPlayer player = null;
	private String url;
	private String state;
	/** "live" or "vod": whose preference keys and notification this playback uses. */
	private String mode = "vod";

	private RadioNotification mRadioNotification;
	private SharedPreferenceService mSharedPreferenceService;
	/**
	 * Call state sampled at the end of each start command. The phone listener ignores callbacks
	 * equal to it, so a call already under way when playback was commanded does not pause it.
	 */
	private int mInitialCallState;
	private TelephonyManager mTelephonyManager;

	/**
	 * Started-only service: callers drive it with start intents and listen to its broadcasts.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Variable.SERVICE_NAMES.add(getClass().getName());
		isRun = true;
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		mRadioNotification = new RadioNotification(this);
		// Registered on the application context with action <package>.seekBar; onDestroy
		// unregisters it from the same context.
		receiver = new SeekBarBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(getPackageName() + ".seekBar");
		getApplicationContext().registerReceiver(receiver, intentFilter);

		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both extras are read on every command. url matters only for play, and for playing when
		// no player exists yet.
		url = intent.getStringExtra("url");
		state = intent.getStringExtra("state");
		// A new playback takes its mode from the caller ("vod" when none is given); other
		// commands keep the mode of the playback they control.
		if (state.equals("play")) {
			mode = intent.getStringExtra("mode") == null ? "vod" : intent.getStringExtra("mode");
		}
		// The state is saved before it is acted on, even if it matches no branch below. For
		// example, mode "live" with "pause" stores "pause" under LIVE_PLAY_STATE.
		mSharedPreferenceService.put("live".equals(mode) ? LIVE_PLAY_STATE : VOD_PLAY_STATE, state);
		if (state.equals("play")) {
			// Released here as well as in playMusic, so that a play command with an empty url
			// still stops the previous stream.
			if (player != null) {
				player.release();
				player = null;
			}
			try {
				playMusic(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (state.equals("pause")) {
			if(player != null){
				// pause and playing act only on an existing player: they switch the notification
				// and broadcast the new state on <package>.media.state.
				mRadioNotification.show(this, 1, mode);
				player.pause();
				Intent it = new Intent(getPackageName() + ".media.state");
				it.putExtra("state", state);
				sendBroadcast(it);
			}
		} else if (state.equals("playing")) {
			if(player != null){
				mRadioNotification.show(this, 0, mode);
				player.start();
				Intent it = new Intent(getPackageName() + ".media.state");
				it.putExtra("state", state);
				sendBroadcast(it);
			}else{
				// With no player, playing falls back to a fresh load of url, as play does.
				try {
					playMusic(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
		} else if (state.equals("stop")) {
			// The stop broadcast goes out before stopSelf, which leads to onDestroy releasing the
			// player and clearing the stored keys.
			Intent it = new Intent(getPackageName() + ".media.state");
			it.putExtra("state", "stop");
			sendBroadcast(it);
			stopSelf();
		}
		mInitialCallState = mTelephonyManager.getCallState();
		// START_NOT_STICKY: the system does not recreate the service after it is killed.
		return START_NOT_STICKY;
	}

	private void playMusic(String url) throws Exception {
		// An empty or null url leaves the current player as it is.
		if (!TextUtils.isEmpty(url)) {
			if (player != null) {
				player.release();
				player = null;
			}
			player = new MediaPlayer();
			player.reset();
			try {
				player.setDataSource(url);
				player.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Each successful preparation starts another progress thread, and all of them
					// end together once isRun turns false.
					player.start();
					mRadioNotification.show(AudioService.this, 0, mode);
					new Thread(AudioService.this).start();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Rebuilds the player on the same url and prepares it asynchronously, starting
					// once preparation finishes.
					if (player != null) {
						player.release();
						player = null;
					}
					// The rebuilt player gets only a start-on-prepared listener, with no
					// notification update, progress thread or completion broadcast.
					player = new MediaPlayer();
					player.reset();
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					try {
						player.setDataSource(url);
						player.prepareAsync(); // 准备
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return false;
                }
            });
            // Completion only broadcasts <package>.complete; the service keeps running until a
            // stop command.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Intent intent = new Intent(getPackageName() + ".complete");
                    sendBroadcast(intent);
                }
            });
		}
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		isRun = false;
		if(receiver != null){
			getApplicationContext().unregisterReceiver(receiver);
		}
		playing = false;
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		mRadioNotification.remove();
		// Resets every stored VOD key, and the live channel and state. Position goes back to -1,
		// while the others become empty strings.
		mSharedPreferenceService.put(VOD_PLAY_ID, "");
		mSharedPreferenceService.put(VOD_PLAY_NAME, "");
		mSharedPreferenceService.put(VOD_PLAY_POSITION, -1);
		mSharedPreferenceService.put(VOD_PLAY_PROGRAM, "");
		mSharedPreferenceService.put(VOD_PLAY_STATE, "");
		mSharedPreferenceService.put(VOD_PLAY_URL, "");
		mSharedPreferenceService.put(LIVE_PLAY_ID, "");
		mSharedPreferenceService.put(LIVE_PLAY_STATE, "");
		BaseUtil.d("cz", "service onDestroy");
		super.onDestroy();
	}

	@Override
	public void run() {
		// Each pass sleeps 200 ms. While a player exists it broadcasts <package>.progress with
		// position and total in milliseconds, and it refreshes playing.
		while (isRun) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Any exception from the player is swallowed so the loop keeps going.
			try {
				if (player != null) {
					if (player.isPlaying()) {    //正在播放
						playing = true;
						long position = player.getCurrentPosition();
						long total = player.getDuration();
						Intent intent = new Intent(getPackageName()
								+ ".progress");
						intent.putExtra("position", position);
						intent.putExtra("total", total);
						sendBroadcast(intent);
					} else {
						playing = false;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private SeekBarBroadcastReceiver receiver;

	private class SeekBarBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int seekBarPosition = intent.getIntExtra("seekBarPosition", 0);
			if (player != null) {
				// The seek bar sends a percentage, and multiplying before dividing keeps integer
				// precision. For example, a duration of 180000 ms and a position of 50 give 180000
				// * 50 / 100 = 90000 ms. Playback also resumes if it was paused.
				player.seekTo(player.getDuration() * seekBarPosition / 100);
				player.start();
			}
		}
	}


	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Pauses and broadcasts <package>.telephone only for a non-idle state that differs
			// from mInitialCallState. If the last command came while the phone was ringing, a
			// further RINGING callback is ignored, but OFFHOOK pauses.
			if (state != TelephonyManager.CALL_STATE_IDLE && state != mInitialCallState) {
				if (player != null) player.pause();
				Intent intent = new Intent(getPackageName() + ".telephone");
				sendBroadcast(intent);
			}
		}
	};

}
