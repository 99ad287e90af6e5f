/*
 * Template base for these live-room views. A subclass calls init(), which runs initFirst, inflates
 * the layout id from setContentView, runs initView, adds the inflated root, then runs initData,
 * initListener and initOther in that order. The context must be an Activity, since the constructor
 * casts it to one.
 */
package com.zenbefen.android.factory.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class ModXingXiuBaseView extends FrameLayout implements View.OnClickListener {
    protected Context mContext;
    protected Activity mActivity;
    protected View root_view;

    public ModXingXiuBaseView(Context context) {
        this(context,null);
    }

    public ModXingXiuBaseView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ModXingXiuBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mActivity = ((Activity)context);
    }
    protected void init(){
        initFirst();
        // initView runs before the root is attached, so subclasses find children through root_view
        // rather than through this view.
        root_view = LayoutInflater.from(mContext).inflate(setContentView(),null);
        initView();
        addView(root_view);
        initData();
        initListener();
        initOther();
    }


    protected abstract void initFirst();

    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initData();
    @Override
    public void onClick(View v){

    }

    protected abstract void initListener();

    protected abstract void initOther();



}
