/*
 * Records from the microphone for as long as the button is held. ACTION_DOWN builds and starts a
 * MediaRecorder, ACTION_UP stops it and hands the path to the listener, and ACTION_CANCEL stops it
 * and deletes the file. A non-null mRecorder marks a recording in progress, so a stop after a
 * failed start does nothing. The button text switches between the normal and recording strings.
 */
package com.zenbefen.android.main.submit;

import java.io.File;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.zenbefen.base.library.R;

/**
 * Hold to record: a press starts recording AAC audio to the save path, the release stops it and
 * hands the file to the OnFinishedRecordListener. getRecordTime is the length in milliseconds.
 */
public class RecordButton extends Button {

	private String mSavePath;
	private MediaRecorder mRecorder;
	private long mStartTime;
	private long mRecordTime;
	private OnFinishedRecordListener mListener;

	public RecordButton(Context context) {
		super(context);
		setText(R.string.record_button_normal);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(R.string.record_button_normal);
	}

	public void setSavePath(String path) {
		mSavePath = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		mListener = listener;
	}

	public long getRecordTime() {
		return mRecordTime;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
			if (stopRecording() && mListener != null) {
				mListener.onFinishedRecord(mSavePath);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled press keeps no recording.
			if (stopRecording()) {
				new File(mSavePath).delete();
			}
			break;
		}
		// Passing the event on lets the Button keep its own pressed-state handling.
		return super.onTouchEvent(event);
	}

	private void startRecording() {
		if (mSavePath == null) {
			// With no path set, the first press picks a file in the cache directory named by the
			// current time. Later presses reuse that same path, so each recording overwrites the
			// last.
			mSavePath = new File(getContext().getCacheDir(), System.currentTimeMillis() + ".aac").getAbsolutePath();
		}
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mSavePath);
			mRecorder.prepare();
			mRecorder.start();
			mStartTime = SystemClock.elapsedRealtime();
			setText(R.string.record_button_recording);
		} catch (Exception e) {
			// Any failure in setup or start releases the recorder, so the following release sees
			// mRecorder null and reports nothing.
			releaseRecorder();
		}
	}

	/** Stops a running recording; false when none was running. */
	private boolean stopRecording() {
		if (mRecorder == null) {
			return false;
		}
		// The time is measured before stop, so getRecordTime also holds the length of an attempt
		// whose stop fails.
		mRecordTime = SystemClock.elapsedRealtime() - mStartTime;
		boolean ok = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stop() fails when nothing was recorded yet.
			ok = false;
		}
		// The recorder is released and nulled whether or not stop succeeded, so each press starts
		// from a fresh MediaRecorder.
		releaseRecorder();
		setText(R.string.record_button_normal);
		return ok;
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath);
	}
}
