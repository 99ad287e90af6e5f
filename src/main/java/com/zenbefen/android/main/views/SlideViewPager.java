/*
 * Keeps a horizontal drag inside the pager while it can still change pages, and lets mParentLayout
 * take the touch stream once a drag pushes past the first or last page. setParentLayout must be
 * called before any touch, because ACTION_DOWN always calls the parent.
 */
package com.zenbefen.android.main.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SlideViewPager extends ViewPager  {
	public int mayReleaseParent=1;
	String TAG="@";
	public float mLastMotionX;
	private Context mContext;
	private float firstDownX;
	private float firstDownY;
	private boolean flag=false;
	public SlideViewPager(Context context) {
		super( context );
		mContext = context;
	}
	
	public SlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public RelativeLayout getParentLayout() {
		return mParentLayout;
	}
	public void setParentLayout( RelativeLayout mParentLayout ) {
		this.mParentLayout = mParentLayout;
	}
	public RelativeLayout mParentLayout;
	@Override
	public boolean dispatchTouchEvent( MotionEvent ev ) {
		final float x = ev.getX();	
		switch ( ev.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture re-arms mayReleaseParent, so the edge checks below release the parent at most once
			// per gesture.
			mParentLayout.requestDisallowInterceptTouchEvent( true );
			mayReleaseParent = 1;
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if(mayReleaseParent==1){
				// mLastMotionX is set only on ACTION_DOWN, so the 5 px threshold is measured from
				// the touch-down point. For example, a touch down at x=100 on page 0 followed by a
				// move to x=106 gives 6 > 5, so the parent may intercept.
				if(x-mLastMotionX>5 && getCurrentItem() == 0 ){
					mayReleaseParent=0;
					mParentLayout.requestDisallowInterceptTouchEvent( false );
				}
				
				// This is the mirror case for the last page, where a leftward drag of more than 5
				// px releases the parent.
				if(x-mLastMotionX<-5 && getCurrentItem() == (getAdapter().getCount()-1) ){
					mayReleaseParent=0;
					mParentLayout.requestDisallowInterceptTouchEvent( false );
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting or cancelling always lets the parent intercept again for the next gesture.
			mParentLayout.requestDisallowInterceptTouchEvent( false );
			break;
		}
		return super.dispatchTouchEvent( ev );
	} 

	
	

	public boolean onInterceptTouchEvent( MotionEvent ev ) {
		return super.onInterceptTouchEvent( ev );
	}
	
	public boolean onTouchEvent( MotionEvent event ) {
		 return super.onTouchEvent( event );
	}
	
}
