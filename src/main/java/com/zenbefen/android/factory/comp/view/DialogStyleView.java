/*
 * Full-screen promotion view that shows one entry image with a close icon. inflate runs from the
 * base constructor; it loads the layout into this view and wires the close icon to closeClick.
 * showContent then loads the image and makes a tap hide the view and act on the entry's show type.
 */
package com.zenbefen.android.factory.comp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.comp.compactivityput.R;
import com.zenbefen.android.factory.comp.model.ActivityPutInfo;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.util.ConvertUtils;

/**
 * 入场活动推广，弹框样式
 */
public class DialogStyleView extends HGActivityPutView {
    /**
     * These fields are assigned in inflate while the super constructor runs. They must keep no
     * initializers, because an initializer would run afterwards and overwrite them.
     */
    private ImageView ivContent;
    private ImageView ivClose;

    public DialogStyleView(Context context) {
        this(context, null);
    }

    public DialogStyleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogStyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflate() {
        if (mContext != null) {
            View viewContainer = LayoutInflater.from(mContext).inflate(R.layout.comp_activity_put_dialog_layout, this);
            ivContent = (ImageView) viewContainer.findViewById(R.id.iv_content);
            ivClose = (ImageView) viewContainer.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    closeClick();
                }
            });
        }
    }

    @Override
    public void showContent(final ActivityPutInfo putInfo) {
        if (mContext != null) {
            String url = "";
            int imgWidth = 0;
            int imgHeight = 0;
            ActivityPutInfo.ImgInfo imgInfo = putInfo.getImage();
            if (imgInfo != null) {
                // The string form of the image info is used as the load URL.
                url = imgInfo.toString();
                imgWidth = ConvertUtils.toInt(imgInfo.getImgwidth());
                imgHeight = ConvertUtils.toInt(imgInfo.getImgheight());
            }
            // Width and height are passed to the loader only when both are non-zero. For example,
            // a width of 600 with a height of 0 falls back to the plain overload.
            if(imgWidth!=0&&imgHeight!=0){
                ImageLoaderUtil.loadingImg(mContext, url, ivContent, imgWidth, imgHeight);
            }else{
                ImageLoaderUtil.loadingImg(mContext, url, ivContent);
            }
            ivContent.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Hiding here does not call closeClick, so the close listener is not fired and
                    // the view stays attached to its parent, only gone.
                    setVisibility(GONE);
                    itemClick(putInfo);
                }
            });
        }
    }

    /**
     * There is nothing to position, because this view fills its parent.
     */
    @Override
    public void setLocation() {

    }

    @Override
    public RelativeLayout.LayoutParams getPutLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return layoutParams;
    }
}
