/*
 * Floating promotion view: a stack of small images near the bottom-right of the screen, one image
 * per entry. inflate loads the container. Each showContent call appends one 75dp square image.
 * setLocation then computes the left and top margins from the screen size and the image count, and
 * getPutLayoutParams hands those margins to the parent.
 */
package com.zenbefen.android.factory.comp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.comp.compactivityput.R;
import com.zenbefen.android.factory.comp.model.ActivityPutInfo;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.util.ScreenUtils;

/**
 * 入场活动推广，浮动窗口图片样式
 */
public class FloatImageStyleView extends HGActivityPutView {
    /**
     * Assigned by inflate while the super constructor runs, so it must keep no initializer; an
     * initializer would reset it to null afterwards.
     */
    private LinearLayout linearLayout;
    /**
     * Set only by setLocation and read by getPutLayoutParams. Both stay 0 until setLocation runs.
     */
    private int mTopMargin, mLeftMargin;

    public FloatImageStyleView(Context context) {
        this(context, null);
    }

    public FloatImageStyleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatImageStyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflate() {
        if (mContext != null) {
            View viewContainer = LayoutInflater.from(mContext).inflate(R.layout.comp_activity_put_float_layout_1, this);
            linearLayout = (LinearLayout) viewContainer.findViewById(R.id.ll_float_image);
        }
    }

    @Override
    public void showContent(ActivityPutInfo putInfo) {
        addImage(putInfo);
    }

    /**
     * 确定浮动窗口的位置
     */
    @Override
    public void setLocation() {
        // Places the view 90dp in from the right edge of the screen.
        mLeftMargin = ScreenUtils.getScreenWidth() - Util.dip2px(90);
        if (linearLayout != null) {
            int childCount = linearLayout.getChildCount();
            if (childCount != 0) {
                // Each image accounts for 74dp, there is a 20dp gap between neighbours, and 115dp
                // is kept below the stack. For example, two images give screenHeight − 148 − 115 −
                // 20 = screenHeight − 283dp, with each term converted to pixels separately. With
                // no children, the top margin keeps its previous value.
                mTopMargin = ScreenUtils.getScreenHeight() - Util.dip2px(74) * childCount - Util.dip2px(115) - Util.dip2px(20) * (childCount - 1);
            }
        }
    }

    @Override
    public RelativeLayout.LayoutParams getPutLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = mLeftMargin;
        layoutParams.topMargin = mTopMargin;
        return layoutParams;
    }

    /**
     * 往linearlayout中添加图片
     */
    private void addImage(final ActivityPutInfo putInfo) {
        // Without a context, an entry or the inflated container, nothing is added, and setLocation
        // then counts fewer images.
        if (mContext != null && putInfo != null && linearLayout != null) {
            String url = "";
            ActivityPutInfo.ImgInfo imgInfo = putInfo.getImage();
            if (imgInfo != null) {
                url = imgInfo.toString();
            }
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(75), Util.dip2px(75));
            layoutParams.bottomMargin = Util.dip2px(20);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtil.loadingImg(mContext, url, imageView);
            imageView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // A tap with an empty or null link does nothing. Unlike the dialog style, this
                    // view is never hidden on tap.
                    if (!TextUtils.isEmpty(putInfo.getLink())) {
                        itemClick(putInfo);
                    }
                }
            });
            linearLayout.addView(imageView);
        }
    }

}
