/*
 * Square-cover row for recorded videos. It inflates its own layout before handing off to the base
 * initView, and shows a delete icon only when built for the host. Tapping the row opens the video
 * for playback. Pressing delete posts an event on the sign channel with the row's position and
 * content id, and leaves the removal to whoever listens.
 */
package com.zenbefen.android.factory.itemview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.library.EventUtil;

public class XXItemView4 extends XXBaseItemView {


    private boolean isHost = false;  //是否是主播
    private ImageView xxRecordVideoDelete;

    public XXItemView4(Context context, String sign, boolean isHost) {
        super(context, sign);
        this.context = context;
        this.isHost = isHost;
    }

    @Override
    public void initView() {
        // itemView must be set before super.initView, which does nothing while it is null.
        itemView = LayoutInflater.from(context).inflate(R.layout.mod_xx_item_4, null);
        super.initView();

        // The delete icon is looked up after the base setup, once itemView holds the inflated
        // layout.
        xxRecordVideoDelete = (ImageView) itemView.findViewById(R.id.xx_record_video_delete);
        if (isHost) {
            Util.setVisibility(xxRecordVideoDelete, View.VISIBLE);
        } else {
            Util.setVisibility(xxRecordVideoDelete, View.GONE);
        }
    }

    @Override
    protected void setImageSize() {
        // Both sides are half the screen width. For example, a width of 1080 gives a 540 by 540
        // cover.
        imgWidth = Variable.WIDTH / 2;
        imgHeight = Variable.WIDTH / 2;
    }

    @Override
    public void setListener() {
        super.setListener();
        xxRecordVideoDelete.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("content_id", contentBean.getId());
                // Listeners must read the exact keys position and content_id from this bundle.
                EventUtil.getInstance().post(sign, "delete_record_video", bundle);
            }
        });
    }

    @Override
    protected void onItemViewClickListener(Context context, XXContentBean bean) {
        XXUtil.goToWatchPlay(context, sign, "live_record", null, bean, false, null);
    }
}
