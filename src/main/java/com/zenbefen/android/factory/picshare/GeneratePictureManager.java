/*
 * Renders a view that is not on screen into a PNG file and reports the result. The singleton keeps
 * one save path, set through the chained setSavePath, which has to be called before generate.
 * generate posts its work to the main thread. There it measures the card at Variable.WIDTH with
 * unbounded height, lays it out, draws it into an ARGB_8888 bitmap and compresses it to savePath.
 * The listener gets either the bitmap and path, or the exception.
 */
package com.zenbefen.android.factory.picshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zenbefen.android.factory.variable.Variable;

import java.io.FileOutputStream;

/**
 * 生成分享图：把一个不在屏幕上的卡片按屏幕宽度排好，画成图片，存成 PNG
 */
public class GeneratePictureManager {
    private static GeneratePictureManager instance;
    private String savePath;

    public static GeneratePictureManager getInstance() {
        if (instance == null) {
            instance = new GeneratePictureManager();
        }
        return instance;
    }

    public GeneratePictureManager setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /** Draws the card and saves it; the listener hears the bitmap and its path, or the error. */
    public void generate(final View card, final OnGenerateListener listener) {
        // Posting to the main looper lets callers on any thread use this, since measuring and
        // drawing views belong on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    card.measure(View.MeasureSpec.makeMeasureSpec(Variable.WIDTH, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
                    // Height is clamped to at least 1 because createBitmap rejects a zero
                    // dimension, so an empty card still gives a one-pixel-tall image.
                    Bitmap bitmap = Bitmap.createBitmap(card.getMeasuredWidth(), Math.max(1, card.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
                    card.draw(new Canvas(bitmap));
                    FileOutputStream out = new FileOutputStream(savePath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    listener.onGenerateFinished(null, bitmap, savePath);
                } catch (Exception e) {
                    // Any failure, including a null savePath, reaches the listener with a null
                    // bitmap and a null path.
                    listener.onGenerateFinished(e, null, null);
                }
            }
        });
    }

    public interface OnGenerateListener {
        void onGenerateFinished(Throwable error, Bitmap bitmap, String picPath);
    }
}
