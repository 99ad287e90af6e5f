/*
 * Grid-style live item that shows the streamer's nickname, an audience figure and a cover sized by
 * the inherited imagewidth and params. setData parses the ContentBean into a ContentLiveBean,
 * applies the size the first time a non-zero width is known, then loads the cover at imagewidth
 * square. A failed load or a response without a bitmap shows the default anchor avatar instead.
 * The audience figure is the same scaled and k-abbreviated count used by the record item.
 */
package com.sytetec.livelib.component;

import android.content.Context;
import android.widget.TextView;

import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.widget.imageview.XXRoundImageView;

import java.text.DecimalFormat;

public class XXLiveComponentNormalItem extends ComponentBase {

    private XXRoundImageView iv_image;
    private TextView        tv_viewerCount;
    private TextView        tv_title;
    /**
     * Set once the size is applied so later setData calls skip it; stays false while imagewidth is
     * 0, so sizing waits until a width is known.
     */
    private boolean         initImage = false;

    public XXLiveComponentNormalItem(Context context) {
        super(context);
    }

    @Override
    protected void initFirst() {
    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_live_component_normal_item;
    }

    @Override
    protected void initView() {
        iv_image = (XXRoundImageView) findViewById(R.id.iv_image);
        tv_viewerCount = (TextView) findViewById(R.id.tv_liveViewerCount);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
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

    private ContentLiveBean contentLiveBean;
    private int             audience_num;

    @Override
    public void setData(Object data) {
        super.setData(data);
        if (!initImage && imagewidth != 0) {
            initImage = true;
            iv_image.setLayoutParams(params);
            // Title width matched to the image so the nickname lines up with the cover.
            tv_title.getLayoutParams().width = imagewidth;
        }

        contentLiveBean = ContentLiveBean.parse((ContentBean) data);
        if (contentLiveBean != null) {
            tv_title.setText(contentLiveBean.getUser().getNick_name());
            setRoomNum();
            ImageUtil.get(mContext).getImageBitmap(contentLiveBean.getCover(), new ImageLoader.ImageListener() {

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                            // A response without a bitmap also shows the default avatar, so a
                            // previous item's cover is not left in place.
                            if (response != null && response.getBitmap() != null) {
                                iv_image.setImageBitmap(response.getBitmap());
                            } else {
                                iv_image.setImageResource(R.mipmap.xx_core_anchor_avatar_default);
                            }

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            iv_image.setImageResource(R.mipmap.xx_core_anchor_avatar_default);
                        }
                    }, imagewidth, imagewidth);

            setAllChildVisibility();
        }
    }


    public void setRoomNum() {
        audience_num = contentLiveBean.getAudience_num();
        // Above 20 shown as n*9-160, e.g. 150 becomes 1190, shown 1.2k after the division below;
        // 20 or less shown as is.
        audience_num = audience_num>20?audience_num*9-160: audience_num;

        StringBuffer sb = new StringBuffer();
        // Only values over 1000 get the k form; 1000 itself prints as 1000.
        if (audience_num > 1000) {
            float num = (float) audience_num / 1000;
            DecimalFormat df = new DecimalFormat("0.0");
            sb.append(df.format(num));
            sb.append("k");
        } else {
            sb.append(audience_num);
        }
        tv_viewerCount.setText(sb.toString());
    }
}
