/*
 * Base row view for a content list. A subclass first sets itemView to its inflated layout.
 * initView then adds that layout to this LinearLayout, looks up the shared child views by id and
 * sizes the cover from setImageSize. setData fills the title, audience count, cover and formatted
 * time from an XXContentBean, and setListener sends row clicks to the subclass's
 * onItemViewClickListener with the last bound bean. initView must run before setData and
 * setListener, since both use views it looks up.
 */
package com.zenbefen.android.factory.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.BaseBean;
import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXUtil;

public abstract class XXBaseItemView extends LinearLayout {

    protected Context context;

    /**
     * The subclass owns this layout. initView does nothing at all while it is null.
     */
    protected View itemView;

    protected ImageView xxIndexpicImg;
    protected TextView xxTitleTv;
    protected LinearLayout xxTimeLayout;
    protected TextView xxTimeTv;
    protected ImageView xxAttentionImg;
    protected TextView xxAttentionTv;
    protected RelativeLayout xxAvatarLayout;
    protected ImageView rlFollowGender;

    /**
     * Cover size in pixels. setImageSize sets it during initView, and it is reused when loading
     * the cover.
     */
    protected int imgWidth;
    protected int imgHeight;

    /**
     * Bean from the most recent setData. The click handler reads it, so it stays null until data
     * is bound.
     */
    protected XXContentBean contentBean;

    protected String sign;

    /**
     * Row index from the last setData, which subclasses can send along with their events.
     */
    protected int position;

    public XXBaseItemView(Context context, String sign) {
        super(context);
        this.context = context;
        this.sign = sign;
    }

    public void initView() {
        if (itemView != null) {
            this.addView(itemView);
            xxAvatarLayout = (RelativeLayout) itemView.findViewById(R.id.xx_avatar_layout);
            xxIndexpicImg = (ImageView) itemView.findViewById(R.id.xx_indexpic_img);
            xxTitleTv = (TextView) itemView.findViewById(R.id.xx_title_tv);
            xxTimeLayout = (LinearLayout) itemView.findViewById(R.id.xx_time_layout);
            xxTimeTv = (TextView) itemView.findViewById(R.id.xx_time_tv);
            xxAttentionImg = (ImageView) itemView.findViewById(R.id.xx_attention_img);
            xxAttentionTv = (TextView) itemView.findViewById(R.id.xx_attention_tv);

            // This must run before the layout params below are changed, since it is what sets
            // imgWidth and imgHeight. Without it both stay 0.
            setImageSize();

            if (xxIndexpicImg != null && xxIndexpicImg.getLayoutParams() != null) {
                xxIndexpicImg.getLayoutParams().width = imgWidth;
                xxIndexpicImg.getLayoutParams().height = imgHeight;
            }

        }
    }

    public void setData(int position, BaseBean bean) {
        // A bean of any other type is ignored, and the row keeps whatever it showed before.
        if (bean instanceof XXContentBean) {
            this.position = position;

            contentBean = (XXContentBean) bean;
            xxTitleTv.setText(contentBean.getTitle());
            // audience_num is a format string, and the audience count fills its placeholder.
            xxAttentionTv.setText(context.getResources().getString(R.string.audience_num, contentBean.getAudience_num()));
            setImage(xxIndexpicImg, contentBean.getCover());

            String time = XXUtil.getTimeFormat(context, contentBean.getCreate_time());
            // A null result leaves the earlier time text in place.
            if (time != null) {
                xxTimeTv.setText(time);
            }
        }
    }

    public void setListener() {
        itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                onItemViewClickListener(context, contentBean);
            }
        });
    }


    protected abstract void setImageSize();

    protected abstract void onItemViewClickListener(Context context, XXContentBean bean);

    /**
     * A null or empty URL skips loading, and the view shows the placeholder image instead. The
     * same imgWidth and imgHeight used for the layout are passed to the loader.
     */
    private void setImage(ImageView image, String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderUtil.loadingImg(context, url, image, R.mipmap.xx_host_icon_anchor_375, imgWidth, imgHeight);
        } else if (image != null) {
            image.setImageResource(R.mipmap.xx_host_icon_anchor_375);
        }
    }

}
