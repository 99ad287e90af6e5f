/*
 * Renders one live-status card: the user's round avatar, nickname, relative creation time and a
 * square cover image filling the screen width. The card is built from the xx_live_status_item
 * layout, and all children start hidden in initData until setData fills them and shows them. The
 * two image loads are asynchronous, so each ImageView is tagged with the URL it expects. A result
 * is applied only when that tag still matches, which keeps a reused card from showing an earlier
 * bean's image.
 */
package com.sytetec.livelib.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.utils.anim.AnimUtils;
import cn.zenbefen.utils.format.TimeUtil;
import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.manager.UIManager;

public class ComponentStatusLiveBase extends ComponentBase {

    protected ImageView iv_avatar, iv_image;
    protected TextView tv_name, tv_time, tv_num, tv_record_duration;

    /**
     * Avatar request size in pixels, from 35 dp.
     */
    private int anchorIconSize;

    private int imageWidth, imageHeight;

    public ComponentStatusLiveBase(Context context) {
        super(context);
    }

    @Override
    protected void initFirst() {
    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_live_status_item;
    }

    @Override
    protected void initView() {
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_record_duration = (TextView) findViewById(R.id.tv_record_duration);

        anchorIconSize = UIManager.dpToPx(35);

        initImageViewSize();
    }

    private void initImageViewSize() {

        // Width and height both use the screen width, so the cover is a full-width square.
        imageWidth = UIManager.getScreenWidth();
        imageHeight = UIManager.getScreenWidth();

        UIManager.setViewLength(iv_image, imageWidth, imageHeight);
    }

    @Override
    protected void initData() {
        setAllChildGone();
    }

    @Override
    protected void initListener() {
    }


    @Override
    protected void initOther() {

    }

    @Override
    public void refresh() {

    }

    /**
     * data must be a ContentBean with a non-null user, since getUser() is dereferenced without a
     * check.
     */
    @Override
    public void setData(Object data) {
        super.setData(data);

        ContentBean bean = (ContentBean) data;

        final String avatar = bean.getUser().getAvatar();
        // Clears the old bitmap first so a reused card shows no stale avatar while the new one
        // loads; an empty avatar URL leaves it blank.
        iv_avatar.setImageBitmap(null);
        iv_avatar.setTag(R.id.tag_image_loader, avatar);
        if (!TextUtils.isEmpty(avatar)) {
            ImageUtil.get(mContext).getRoundImageBitmap(avatar, new ImageUtil.CustomImageListener() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    // Applied only if the view still expects this URL, in case setData has since
                    // been called with another bean.
                    if (avatar.equals(iv_avatar.getTag(R.id.tag_image_loader))) {
                        iv_avatar.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, anchorIconSize, anchorIconSize);
        }

        if (!TextUtils.isEmpty(bean.getUser().getNick_name())) {
            tv_name.setText(bean.getUser().getNick_name());
        } else {
            tv_name.setText("");
        }

        tv_time.setText(TimeUtil.getConverTime(bean.getCreate_time(), false));

        final String cover = bean.getCover();

        iv_image.setImageBitmap(null);
        iv_image.setTag(R.id.tag_image_loader, cover);
        ImageUtil.get(mContext).getImageBitmap(cover, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // response is dereferenced without a null check.
                if (response.getBitmap() != null) {

                    if (cover.equals(iv_image.getTag(R.id.tag_image_loader))) {
                        iv_image.setImageBitmap(response.getBitmap());

                        // tag_image_url records the last cover shown, so the 500 ms fade-in plays
                        // only the first time a given cover appears on this view.
                        if (!cover.equals(iv_image.getTag(R.id.tag_image_url))) {
                            iv_image.setAnimation(AnimUtils.getShowAlphaAnimation(500));
                            iv_image.setTag(R.id.tag_image_url, cover);
                        }
                    }
                }
            }
        }, imageWidth, imageHeight);

        setAllChildVisibility();
    }
}
