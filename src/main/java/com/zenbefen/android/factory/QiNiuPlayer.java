/*
 * Wraps a PLDroid texture video view behind the VideoPlayerImpl interface, maps that interface
 * onto the view's own playback methods and forwards player events to one VideoPlayerListener.
 * init, run by every constructor, builds the AVOptions and registers this object for all six event
 * types. setUrl applies those options and sets the source. Seeks are debounced through a Handler,
 * the video size is taken on prepare, and captureScreen saves the current frame as a PNG.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.player.VideoPlayerImpl;
import com.zenbefen.android.factory.player.impl.VideoPlayerListener;
import com.zenbefen.android.factory.player.util.VideoPlayerUtil;
import com.zenbefen.android.factory.util.Util;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QiNiuPlayer extends PLVideoTextureView implements VideoPlayerImpl, PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnSeekCompleteListener, PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnBufferingUpdateListener {
    private String url;
    private int height, width;
    private AVOptions options;
    private VideoPlayerListener listener;
    private VideoPlayerImpl player;
    /**
     * Target of the most recent seek call, read when the delayed runnable runs.
     */
    private long seekTo;
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the view, so
     * the delayed seeks run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable seekRunnable = new Runnable() {

        @Override
        public void run() {
            seekTo(seekTo);
        }
    };

    public QiNiuPlayer(Context context) {
        super(context);
        init();
    }

    public QiNiuPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QiNiuPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        player = this;
        options = new AVOptions();
        // The values are 10000, 10000 and 131072; they reach the player only when setUrl applies
        // the options.
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        options.setInteger("probesize", 128 * 1024);
        setOnPreparedListener(this);
        setOnSeekCompleteListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
        setOnInfoListener(this);
        setOnBufferingUpdateListener(this);
    }

    public void setUrl(String url) {
        this.url = url;
        // The options are applied before the path so that they take effect for this source.
        setAVOptions(options);
        setVideoPath(url);
    }

    public void play() {
        start();
    }

    public void onpause() {
        pause();
    }

    public void onstop() {

    }

    public void onDestroy() {
        stopPlayback();
    }

    public long getTime() {
        return getDuration();
    }

    public long getCurrentPos() {
        return getCurrentPosition();
    }

    public View getView() {
        return this;
    }

    public void setPlayerListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Debounces seeks: each call cancels any pending seek and schedules a new one 500 ms later. So
     * seek(1000) followed 200 ms later by seek(5000) runs only seekTo(5000), and true is returned
     * before any seeking happens.
     */
    public boolean seek(long time) {
        seekTo = time;
        handler.removeCallbacks(seekRunnable);
        handler.postDelayed(seekRunnable, 500);
        return true;
    }

    public int getPlayerType() {
        // A fixed code, 1, the same for every instance.
        return 1;
    }

    public void onPrepared(PLMediaPlayer plMediaPlayer) {
        // listener.prepared runs before the size is stored, so getVideoWidth and getVideoHeight
        // called from it still return the earlier values, which are 0 before the first prepare.
        if (listener != null) {
            listener.prepared();
        }
        width = plMediaPlayer.getVideoWidth();
        height = plMediaPlayer.getVideoHeight();
        // A portrait frame such as 720 by 1280 rotates the display by 270 degrees; square and
        // landscape frames keep the current orientation.
        if (width < height) {
            setDisplayOrientation(270);
        }
    }

    public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
        if (listener != null) {
            listener.seekCompleted();
        }
    }

    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        if (listener != null) {
            listener.completed();
        }
    }

    /**
     * Every error is reported with the tag QINIU, the error code and 0 as the extra value, and
     * true is returned.
     */
    public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
        if (listener != null) {
            listener.error("QINIU", i, 0);
        }
        return true;
    }

    /**
     * Both info values are passed through unchanged, and true is returned.
     */
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
        if (listener != null) {
            listener.info("QINIU", i, i1);
        }
        return true;
    }

    public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {
        if (listener != null) {
            listener.buffered("QINIU", i);
        }
    }

    public void setParams(ViewGroup.LayoutParams params) {
        getView().setLayoutParams(params);
    }

    public void setLive(boolean is) {
        // Sets live streaming to 1 or 0 from the argument. It takes effect at the next setUrl.
        options.setInteger("live-streaming", is ? 1 : 0);
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    public boolean isplay() {
        return isPlaying();
    }

    public void onresume() {
        play();
    }


    public void captureScreen(VideoPlayerUtil.ICaptureCallBack callback) {
        // The name is a 14-digit timestamp to the second, and its hour field uses the 24-hour
        // clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String picName = dateFormat.format(new Date());
        String mPath = Util.getScreenShotPath() + picName + ".png";
        // Grabs the frame that the texture view currently shows.
        Bitmap bm = getTextureView().getBitmap();
        File imageFile = new File(mPath);
        OutputStream fout = null;
        try {
            fout = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 100 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
            // onSuccess gets the full path, built from Util.getScreenShotPath and the timestamp
            // name; onFaild is called instead if the file cannot be opened or the write fails.
            callback.onSuccess(mPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onFaild();
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFaild();
        }
    }
}
