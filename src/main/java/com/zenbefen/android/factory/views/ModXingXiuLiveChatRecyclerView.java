/*
 * RecyclerView for chat messages that also reports a simple tap. It notes where a touch goes down,
 * and on release it calls the listener if the finger moved less than 100dp on both axes. The event
 * is still passed to RecyclerView, so scrolling works as usual.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

public class ModXingXiuLiveChatRecyclerView extends RecyclerView {
    public ModXingXiuLiveChatRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    private float x, y;
    private OnclickClistener mOnclickClistener;
    private static final float ONCLICK_OFFSET = 100f;
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                 x = e.getX();
                 y = e.getY();
                 break;
            case MotionEvent.ACTION_UP:
                 // The 100dp limit is converted to pixels on each release; at a density of 2 it
                 // allows up to 199 px of travel on each axis.
                 if(Math.abs(e.getX()-x)<dpToPx(ONCLICK_OFFSET) && Math.abs(e.getY()-y)<dpToPx(ONCLICK_OFFSET) && mOnclickClistener !=null){
                     mOnclickClistener.onClick();
                 }
                 break;
        }

        return super.onTouchEvent(e);
    }

    /**
     * The result is truncated to an int, so fractional pixels are dropped.
     */
    public int dpToPx(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
        return (int) px;
    }

    public void setOnclickClistener(OnclickClistener mOnclickClistener) {
        this.mOnclickClistener = mOnclickClistener;
    }

    public interface OnclickClistener{
        void onClick();
    }
}
