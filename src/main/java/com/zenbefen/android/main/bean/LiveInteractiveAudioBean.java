/*
 * Holds one boolean play state, false until it is set, behind a plain getter and setter.
 */
package com.zenbefen.android.main.bean;

public class LiveInteractiveAudioBean {
	private boolean play_state;

	public boolean isPlay_state() {
		return play_state;
	}

	public void setPlay_state(boolean play_state) {
		this.play_state = play_state;
	}
}
