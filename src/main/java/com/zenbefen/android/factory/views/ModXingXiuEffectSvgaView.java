/*
 * Plays one-shot SVGA animations over the live room, either from a remote URL or from a named
 * asset. showEffect creates the SVGAParser on first use and installs a downloader that fetches
 * remote files on a new thread through one shared OkHttp client with a 64 MB disk cache. After a
 * successful parse, parseCompletion posts the decoded entity to a Handler bound to the thread that
 * built this view, which stops any running animation and starts the new one. Parse errors are
 * dropped without feedback. showSceneAnims maps known scene names to built-in asset names.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenbefen.android.factory.popupwindow.ModXXEffectPopupWindow;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.library.im.bean.HGWsSceneEffectType;
import com.zenbefen.android.util.LogUtil;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Svga 公用View
 */
public class ModXingXiuEffectSvgaView extends ModXingXiuBaseView {
    private SVGAImageView effectImgView;
    private SVGAParser parser;
    private SVGADrawable svgaDrawable;

    public ModXingXiuEffectSvgaView(Context context) {
        super(context);
        init();
    }

    public ModXingXiuEffectSvgaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModXingXiuEffectSvgaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_live_svga_effect_view_layout;
    }

    @Override
    protected void initView() {
        effectImgView = (SVGAImageView) root_view.findViewById(R.id.live_fl_live_svga_effect);
        // Each effect plays once and its last frame is cleared when it stops, leaving the view
        // empty between effects.
        effectImgView.setClearsAfterStop(true);
        effectImgView.setLoops(1);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {
    }

    private OkHttpClient client;

    public void showEffect(String nameOrUrl) {
        // Requests are ignored while the hosting Activity is finishing or when no name is given.
        if (!mActivity.isFinishing() && !TextUtils.isEmpty(nameOrUrl)) {
            if (parser == null) {
                parser = new SVGAParser(mContext);
                resetParser(parser);
            }
            try {

                if (nameOrUrl.startsWith("http://") || nameOrUrl.startsWith("https://")) {
                    parser.parse(new URL(nameOrUrl), parseCompletion);
                } else {
                    parser.parse(nameOrUrl, parseCompletion);
                }
            } catch (Exception e) {
                // A malformed URL or any other thrown exception goes to the same error callback
                // that a failed parse uses.
                e.printStackTrace();
                parseCompletion.onError();
            }
        }
    }

    private void resetParser(SVGAParser parser) {

        // download remote svga files through a cached OkHttp client
        parser.setFileDownloader(new SVGAParser.FileDownloader() {

            @Override
            public void resume(final URL url, final Function1<? super InputStream, Unit> complete, final Function1<? super Exception, Unit> failure) {
                // Every download gets its own thread, and complete or failure is invoked on that
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Locking on the view means concurrent first downloads build just one
                        // client, which later calls reuse along with its cache.
                        synchronized (ModXingXiuEffectSvgaView.this) {
                            if (client == null) {
                                client = new OkHttpClient.Builder()
                                        .cache(setCache()).build();
                            }
                        }

                        Request request = new Request.Builder()
                                .url(url)
                                .build();
                        Call call = client.newCall(request);

                        Response response = null;
                        try {
                            response = call.execute();
                            // The body stream goes to the parser before the body is closed; only
                            // IOException is caught and passed on through failure.
                            complete.invoke(response.body().byteStream());
                            LogUtil.e("testCache: response1 cache :" + response.cacheResponse());
                            LogUtil.e("testCache: response1 network :" + response.networkResponse());
                            response.body().close();

                        } catch (IOException e) {
                            e.printStackTrace();
                            failure.invoke(e);
                        }

                    }
                }).start();
            }
        });
    }

    private Cache setCache() {
        File spath = new File(mContext.getCacheDir().getAbsolutePath(),
                "http");
        // 64 × 1024 × 1024 = 67,108,864 bytes, stored in the app's cache directory under http.
        int maxSize = 1024 * 1024 * 64;
        return new Cache(spath, maxSize);
    }

    /**
     * 播放场景特效动画
     */
    public void showSceneAnims(String sceneName) {
        // Unrecognised scene names play nothing.
        if (HGWsSceneEffectType.HANDSHAKE.getName().equals(sceneName)) {
            showEffect(ModXXEffectPopupWindow.SVGA_ASSET_HANDSHAKE);
        } else if (HGWsSceneEffectType.LAUGH.getName().equals(sceneName)) {
            showEffect(ModXXEffectPopupWindow.SVGA_ASSET_LAUGH);
        } else if (HGWsSceneEffectType.BIRD.getName().equals(sceneName)) {
            showEffect(ModXXEffectPopupWindow.SVGA_ASSET_BIRD);
        } else if (HGWsSceneEffectType.HEART.getName().equals(sceneName)) {
            showEffect(ModXXEffectPopupWindow.SVGA_ASSET_HEART);
        }
    }

    SVGAParser.ParseCompletion parseCompletion = new SVGAParser.ParseCompletion() {

        @Override
        public void onError() {
        }

        @Override
        public void onComplete(SVGAVideoEntity videoItem) {
            Message msg = new Message();
            msg.obj = videoItem;
            handler.sendMessage(msg);
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A new effect interrupts the current one instead of queueing behind it.
            if (effectImgView.isAnimating()) {
                effectImgView.stopAnimation(true);
            }
            svgaDrawable = new SVGADrawable((SVGAVideoEntity) msg.obj);
            effectImgView.setImageDrawable(svgaDrawable);
            effectImgView.startAnimation();
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });
}
