/*
 * Callback that receives a program title and a video URL to load.
 */
package com.zenbefen.android.main.live.interactive;

public interface LiveInteractiveListener {
    public void setProgramText(String title);

    public void loadVideoHandler(String url);
}
