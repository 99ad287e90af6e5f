/*
 * Builds a loading dialog whose image view plays a looping frame animation. Four drawables are
 * shown 100 ms each, so one cycle takes 400 ms. The animation is started in the constructor,
 * before the dialog is shown, and then setContentView installs the inflated view.
 */
package com.belratix.newssdk.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.belratix.R;

/**
 * 自定义加载对话框
 */
public class CustomDialog extends Dialog {
    private View mView; // 整个对话框可见视图
    private ImageView iv; // 显示加载动画
    private AnimationDrawable mAnimation; // 帧动画

    /**
     * NewApi is suppressed because View.setBackground only exists from API level 16.
     */
    @SuppressLint("NewApi") public CustomDialog(Context context) {
        super(context, R.style.LoadDialog);
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // until setContentView attaches the view.
        mView = LayoutInflater.from(context).inflate(R.layout.belratix_loading_imageview_dialog, null);

        iv = (ImageView) mView.findViewById(R.id.belratix_iv_loading);

        mAnimation = new AnimationDrawable();
        mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.belratix_loadone), 100);
        mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.belratix_loadtwo), 100);
        mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.belratix_loadthree), 100);
        mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.belratix_loadfour), 100);
        // Not one-shot, so after the fourth frame the animation returns to the first and repeats
        // until stopped.
        mAnimation.setOneShot(false);

        iv.setBackground(mAnimation);
        if (mAnimation != null && !mAnimation.isRunning()) {
            mAnimation.start();
        }

        setContentView(mView);
    }
}
