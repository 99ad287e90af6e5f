/*
 * Decodes a GIF stream into a Movie and draws it centred. Each draw picks the frame from the time
 * since setGifImage and schedules the next draw 100 ms later. freeGif drops the Movie, so the next
 * draw stops the loop.
 */
package com.lorvotra.core.ui.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * 播放GIF的View: plays the frames of a GIF stream in a loop until freeGif.
 */
public class GifView extends View {
    private Movie mMovie;
    private long mStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(InputStream is) {
        mMovie = Movie.decodeStream(is);
        mStart = SystemClock.uptimeMillis();
        requestLayout();
        invalidate();
    }

    public void freeGif() {
        mMovie = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // resolveSize keeps the GIF's own size unless the parent's spec is EXACTLY or a
            // smaller AT_MOST.
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec), resolveSize(mMovie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Movie movie = mMovie;
        if (movie == null) {
            return;
        }
        // A GIF that reports no duration gives 0, and the modulo below would divide by zero, so
        // 1000 ms is used instead.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // The elapsed time wraps at the duration so the GIF loops: 2500 ms into a 1000 ms GIF
        // shows frame time 500.
        movie.setTime((int) ((SystemClock.uptimeMillis() - mStart) % duration));
        movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        postInvalidateDelayed(100);
    }
}
