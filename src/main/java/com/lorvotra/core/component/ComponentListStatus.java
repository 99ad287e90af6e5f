/*
 * Renders one status entry: the author's round avatar, nickname and post date, plus an inner
 * component chosen by the content's type. setData casts its argument to ContentBean, fills the
 * header, and starts an avatar request. It then asks XingXiuController for a "list" component
 * matching the type, which it places in fl_status_content. The bean stored by setData also drives
 * taps: the avatar opens the author's anchor page, and the rest of the entry opens the status
 * itself.
 */
package com.lorvotra.core.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.utils.format.TimeUtil;
import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.widget.emojicon.EmojiconTextView;

public class ComponentListStatus extends ComponentBase implements View.OnClickListener {
    private ImageView iv_status_avatar;
    private EmojiconTextView tv_status_name;
    private TextView tv_status_time;
    /**
     * Avatar request size in pixels, computed once from 40dp in initFirst.
     */
    private int imageSize;
    private TextView tv_status_pre_count;
    private TextView tv_status_line_count;
    private TextView tv_status_share_count;
    private ContentBean mContentBean;
    private FrameLayout fl_status_content;

    public ComponentListStatus(Context context) {
        super(context);
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void initFirst() {
        imageSize = UIManager.dpToPx(40);
    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_status;
    }

    @Override
    protected void initView() {
        iv_status_avatar = (ImageView) findViewById(R.id.iv_status_avatar);
        tv_status_name = (EmojiconTextView) findViewById(R.id.tv_status_name);
        tv_status_time = (TextView) findViewById(R.id.tv_status_time);
        tv_status_pre_count = (TextView) findViewById(R.id.tv_status_pre_count);
        tv_status_line_count = (TextView) findViewById(R.id.tv_status_line_count);
        tv_status_share_count = (TextView) findViewById(R.id.tv_status_share_count);
        fl_status_content = (FrameLayout) findViewById(R.id.fl_status_content);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Both the whole entry and the avatar route to onClick, which tells them apart by view id.
        findViewById(R.id.ll_status_root).setOnClickListener(this);
        iv_status_avatar.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    @Override
    public void setData(Object obj) {
        super.setData(obj);
        if (obj != null) {
            // Any non-null object is cast, so passing something other than a ContentBean throws
            // ClassCastException.
            mContentBean = (ContentBean) obj;
            if (mContentBean != null) {
                // getUser() must be non-null here and below, or the bind fails before the avatar
                // and inner content are set.
                tv_status_name.setText(String.valueOf(mContentBean.getUser().getNick_name()));
                tv_status_time.setText(TimeUtil.getSimpleYearDate(mContentBean.getCreate_time()));
                final String avatar = mContentBean.getUser().getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    // The tag records which avatar URL this view was last asked to show, so a late
                    // response for an earlier bind can be recognised.
                    iv_status_avatar.setTag(avatar);
                    if (!TextUtils.isEmpty(avatar)) {
                        ImageUtil.get(mContext).getRoundImageBitmap(avatar, new ImageUtil.CustomImageListener() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                if (!((Activity) mContext).isFinishing()) {
                                    // The tag is compared by reference against the exact string
                                    // captured for this request. A later setData with another
                                    // avatar replaces the tag, so a stale bitmap is not applied.
                                    if ((iv_status_avatar.getTag() == avatar)) {
                                        if (null != bitmap) {
                                            iv_status_avatar.setImageBitmap(bitmap);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (((Activity) mContext).isFinishing()) {
                                    return;
                                }
                            }
                        }, imageSize, imageSize);
                    }
                }
                // The inner content is rebuilt on every bind, even when the avatar is empty.
                setContentComponent();
            }
        }
    }

    private void setContentComponent() {
        String type = mContentBean.getType();
        if (!TextUtils.isEmpty(type)) {
            // An empty type, or a type with no matching component, leaves the frame's previous
            // contents in place.
            ComponentBase componentBase = XingXiuController.getComponent((Activity) mContext, "list", type);
            if (null != componentBase) {
                componentBase.setData(mContentBean);
                // The old inner view is removed before the new one is added, so the frame holds
                // exactly one content view.
                fl_status_content.removeAllViews();
                fl_status_content.addView(componentBase.getView());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewResId = v.getId();
        // Taps before any data is bound do nothing.
        if (null == mContentBean) {
            return;
        }
        if (R.id.iv_status_avatar == viewResId) {
            XingXiuController.goToAnchor(mContext, mContentBean.getUser());
        } else if (R.id.ll_status_root == viewResId) {
            XingXiuController.goToStatus(mContext, mContentBean);
        }

    }
}
