/*
 * Shows and removes a single ongoing playback notification whose custom layout holds title and
 * description text, a play or pause button and a close button. show reads the current program from
 * shared preferences under vod or live keys. It wires each button to a PendingIntent that starts
 * the calling context's own class as a service with a state extra, then posts under a fixed id, so
 * each call replaces the previous notification. remove cancels that same id. The Notification
 * object is created once and reused, while the RemoteViews is rebuilt on every show.
 */
package com.zenbefen.android.main.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.zenbefen.android.base.util.SharedPreferenceService;
import com.zenbefen.android.main.live.interactive.LiveInteractiveActivity;
import com.zenbefen.android.main.vod.VodAudioActivity;
import com.garriza.android.changzhou.R;

public class RadioNotification {
	
	/**
	 * Shared by show and remove, so at most one such notification is posted at a time.
	 */
	private static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private RemoteViews mRemoteView;
	private SharedPreferenceService mSharedPreferenceService;
	
	public RadioNotification(Context context) {
		mSharedPreferenceService = SharedPreferenceService.getInstance(context);
		mNotificationManager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Does nothing below Honeycomb. playState 0 shows the pause button and 1 shows the play
	 * button. mode selects the "vod" or "live" preference keys and must not be null. Title and
	 * description are set only when the stored value is non-empty.
	 */
	public void show(Context context, int playState,String mode) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mRemoteView = new RemoteViews(
					context.getPackageName(), R.layout.radio_notification_layout);
			Log.d("wuxi", "paramsInt = " + playState);
			if(mode.equals("vod")){
				if(!TextUtils.isEmpty(mSharedPreferenceService.get("vod_play_program", ""))){
					mRemoteView.setTextViewText(R.id.notify_title, mSharedPreferenceService.get("vod_play_program", ""));
				}
				if(!TextUtils.isEmpty(mSharedPreferenceService.get("vod_play_name", ""))){
					mRemoteView.setTextViewText(R.id.notify_desc, mSharedPreferenceService.get("vod_play_name", ""));
				}
			}
			if(mode.equals("live")){
				if(!TextUtils.isEmpty(mSharedPreferenceService.get("live_play_program", ""))){
					mRemoteView.setTextViewText(R.id.notify_title, mSharedPreferenceService.get("live_play_program", ""));
				}
				if(!TextUtils.isEmpty(mSharedPreferenceService.get("live_play_name", ""))){
					mRemoteView.setTextViewText(R.id.notify_desc, mSharedPreferenceService.get("live_play_name", ""));
				}
			}
			try {
				// Playing state: hides play, shows pause, and wires the pause button to send state
				// pause.
				if(playState == 0) {
					// The intent targets the caller's own runtime class, and getService starts it
					// as a service, so show is meant to be called from a Service.
					Intent pause = new Intent(context, Class.forName(context.getClass().getName()));
					pause.putExtra("state", "pause");
					// Only that service class gets the mode extra; other callers receive the state
					// extra alone.
					if(context.getClass().getName().equals("com.zenbefen.android.main.service.BroadcastService")){
						pause.putExtra("mode",mode);
					}
					// The distinct request codes 1, 0 and 2 keep the pause, play and stop
					// PendingIntents apart. These intents differ only in extras, so with a shared
					// code and FLAG_UPDATE_CURRENT they would resolve to one PendingIntent and
					// overwrite each other's state.
					PendingIntent pausePending = PendingIntent.getService(context, 1, pause, PendingIntent.FLAG_UPDATE_CURRENT);
					mRemoteView.setViewVisibility(R.id.notify_play, View.GONE);
					mRemoteView.setViewVisibility(R.id.notify_pause, View.VISIBLE);
					mRemoteView.setOnClickPendingIntent(R.id.notify_pause, pausePending);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// Paused state mirrors the block above with state playing; any other playState leaves
			// both buttons at the layout's default visibility and unwired.
			if(playState == 1) {
				try {
					Intent play = new Intent(context, Class.forName(context.getClass().getName()));
					play.putExtra("state", "playing");
					if(context.getClass().getName().equals("com.zenbefen.android.main.service.BroadcastService")){
						play.putExtra("mode",mode);
					}
					PendingIntent playPending = PendingIntent.getService(context, 0, play, PendingIntent.FLAG_UPDATE_CURRENT);
					mRemoteView.setViewVisibility(R.id.notify_play, View.VISIBLE);
					mRemoteView.setViewVisibility(R.id.notify_pause, View.GONE);
					mRemoteView.setOnClickPendingIntent(R.id.notify_play, playPending);
				} catch (Exception e) {
				}
			}
			// The close button is wired for every playState.
			try {
				Intent stop = new Intent(context, Class.forName(context.getClass().getName()));
					stop.putExtra("state", "stop");
					if(context.getClass().getName().equals("com.zenbefen.android.main.service.BroadcastService")){
						stop.putExtra("mode",mode);
					}
					PendingIntent stopPending = PendingIntent.getService(context, 2, stop, PendingIntent.FLAG_UPDATE_CURRENT);
					mRemoteView.setOnClickPendingIntent(R.id.notify_cancel, stopPending);
			} catch (Exception e) {
			}
			if(mNotification == null) {
				mNotification = new Notification();
			}
			mNotification.icon = R.drawable.appicon;
			// The ongoing and no-clear flags keep the notification from being swiped away or
			// removed by clear-all.
			mNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			mNotification.contentView = mRemoteView;
			
			PendingIntent pi=null;
			
			// Tapping the body opens the live screen only in live mode with a stored live id.
			// Otherwise it opens the audio screen with the stored vod id, which may be empty.
			if(!TextUtils.isEmpty(mSharedPreferenceService.get("live_play_id", "")) && mode.equals("live")){
				Intent live = new Intent(context, LiveInteractiveActivity.class);
				live.putExtra("id", mSharedPreferenceService.get("live_play_id", ""));
				pi = PendingIntent.getActivity(context, 0, live, PendingIntent.FLAG_UPDATE_CURRENT);
			}else{
				Intent intent = new Intent(context, VodAudioActivity.class);
				intent.putExtra("id", mSharedPreferenceService.get("vod_play_id", ""));
				pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			
			mNotification.contentIntent = pi;
			// Posting under the same id updates an existing notification in place.
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		}
	}
	
	/**
	 * Cancelling when nothing is posted has no effect.
	 */
	public void remove() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

}
