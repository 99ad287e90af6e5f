/*
 * Bottom-anchored popup with four effect buttons; a click reports the effect's type name and its
 * SVGA asset file name to the registered listener.
 */
package com.zenbefen.android.factory.popupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbefen.android.factory.listeners.OnEffectFunctionListener;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.library.im.bean.HGWsSceneEffectType;

public class ModXXEffectPopupWindow extends ModXXBasePopupWindow implements View.OnClickListener {

    private TextView mEffectHands;
    private TextView mEffectLaugh;
    private TextView mEffectBirds;
    private TextView mEffectHeart;

    /**
     * Asset file names sent with each effect click, so the receiver can load the matching
     * animation.
     */
    public static String SVGA_ASSET_HANDSHAKE = "handshake.svga";
    public static String SVGA_ASSET_LAUGH = "laugh.svga";
    public static String SVGA_ASSET_BIRD = "bird.svga";
    public static String SVGA_ASSET_HEART = "heart.svga";

    private OnEffectFunctionListener mOnEffectClickListener;

    public ModXXEffectPopupWindow(Context context) {
        super(context);
        // Runs the whole base setup before the constructor returns, so the views and listeners
        // exist as soon as the popup is created.
        init();
    }

    @Override
    protected void initFirst() {
        //主动设置背景透明即可让动画生效
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AppPopWindow_AnimBottomBounce); //设置动画
        setTouchable(true);
        setFocusable(true);
        // With a background set, focus and outside touch let the back key or a tap outside the
        // popup close it.
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.mod_xx_live_view_effect, null);
    }

    @Override
    protected void initView() {
        mEffectHands = (TextView) findViewById(R.id.effect_hands);
        mEffectLaugh = (TextView) findViewById(R.id.effect_laugh);
        mEffectBirds = (TextView) findViewById(R.id.effect_birds);
        mEffectHeart = (TextView) findViewById(R.id.effect_heart);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        mEffectHands.setOnClickListener(this);
        mEffectLaugh.setOnClickListener(this);
        mEffectBirds.setOnClickListener(this);
        mEffectHeart.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    public void setOnEffectClickListener(OnEffectFunctionListener listener) {
        this.mOnEffectClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks do nothing; ids other than the four effects are also ignored.
        if (mOnEffectClickListener != null) {
            int id = view.getId();
            if (id == R.id.effect_hands) {
                mOnEffectClickListener.OnSvgaEffectClick(HGWsSceneEffectType.HANDSHAKE.getName(), SVGA_ASSET_HANDSHAKE);
            } else if (id == R.id.effect_laugh) {
                mOnEffectClickListener.OnSvgaEffectClick(HGWsSceneEffectType.LAUGH.getName(), SVGA_ASSET_LAUGH);
            } else if (id == R.id.effect_birds) {
                mOnEffectClickListener.OnSvgaEffectClick(HGWsSceneEffectType.BIRD.getName(), SVGA_ASSET_BIRD);
            } else if (id == R.id.effect_heart) {
                mOnEffectClickListener.OnSvgaEffectClick(HGWsSceneEffectType.HEART.getName(), SVGA_ASSET_HEART);
            }
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    public void show(View view) {
        // Anchors to the bottom of the window that holds the given view, with no offset; the slide
        // animation comes from the style set in initFirst.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

}
