package com.zenbefen.android.factory.manager;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimManager {
     static AnimManager mAnimManager = null;
    
    /**
     * Created lazily on first call. The manager holds no state; each method builds a fresh
     * Animation.
     */
    public static AnimManager get(){
    	if(null == mAnimManager)
    		mAnimManager = new AnimManager();
    		
    		return mAnimManager;
    }
    
    public Animation getHideAlphaAnimation(long hideTime){
    	Animation mAnimation = new AlphaAnimation(1,0);
    	mAnimation.setDuration(hideTime);
    	return mAnimation;
    }
    
    public Animation getShowAlphaAnimation(long showTime){
    	Animation mAnimation = new AlphaAnimation(0,1);
    	mAnimation.setDuration(showTime);
    	return mAnimation;
    }
    
    public Animation getShakeTranslate(float toXDelta,float toYDelta,float cycleTFloat,long animationDuration){
		// Arguments are (fromXDelta, toXDelta, fromYDelta, toYDelta), so toXDelta is the horizontal
		// end offset and toYDelta the vertical one, both starting at 0. CycleInterpolator swings the
		// movement out and back cycleTFloat times.
		Animation mAnimation = new TranslateAnimation(0,toXDelta,0,toYDelta);
		mAnimation.setInterpolator(new CycleInterpolator(cycleTFloat));
		mAnimation.setDuration(animationDuration);
    	
    	return mAnimation;
    }
    
        
    public Animation getSenderHideAnimation(float widthScale,float highScale){
   	 	// Grows from zero to the given scales about the top-left corner, over a fixed 500 ms.
   	 	Animation mAnimation = new ScaleAnimation(0.0f, widthScale, 0.0f, highScale);
   	 	mAnimation.setDuration(500);
   	 	return mAnimation;
    }
    
    public Animation getRelativeSelfTranslateAnimation(float fromX,float fromY,float toX,float toY,long duration){
    	// Argument order is fromX, toX, fromY, toY, so fromX and toX are horizontal and fromY and toY
    	// vertical. Each is a fraction of the view's own size: 1.0 means one full width or height.
    	TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    	mTranslateAnimation.setDuration(duration);
    	return mTranslateAnimation;
    }
}
