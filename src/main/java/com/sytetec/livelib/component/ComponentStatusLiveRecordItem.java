/*
 * Shows a recorded live stream in the list, using the tv_num and tv_record_duration views of
 * ComponentStatusLiveBase. setData parses the ContentBean into a ContentLiveRecordBean, fills the
 * audience figure and duration, and a tap opens the recording through goToLiveWatch.
 */
package com.sytetec.livelib.component;

import android.content.Context;
import android.view.View;

import cn.zenbefen.utils.format.TimeUtil;

import com.sytetec.livelib.bean.ContentLiveRecordBean;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.controller.XingXiuController;

import java.text.DecimalFormat;

public class ComponentStatusLiveRecordItem extends ComponentStatusLiveBase implements View.OnClickListener {

    private ContentLiveRecordBean contentLiveRecordBean;
    private int audience_num;


    public ComponentStatusLiveRecordItem(Context context) {
        super(context);
    }

    @Override
    public void setData(Object data) {
        super.setData(data);
        rootView.setOnClickListener(this);
        // data must be a ContentBean; any other type fails the cast.
        contentLiveRecordBean = ContentLiveRecordBean.parse((ContentBean) data);
        if (contentLiveRecordBean!=null){
            setRoomNum();
        }

        tv_record_duration.setText(TimeUtil.parseSec2Min(contentLiveRecordBean.getDuration()));
        tv_record_duration.setVisibility(View.VISIBLE);


    }

    public void setRoomNum() {
        audience_num = contentLiveRecordBean.getAudience_num();
        // Counts above 20 become n*9-160, e.g. 21 shows 29, 100 shows 740; 20 or less pass
        // through.
        audience_num = audience_num>20?audience_num*9-160: audience_num;

        StringBuffer sb = new StringBuffer();
        // Above 1000 shows one decimal with k, e.g. 200 becomes 1640, shown 1.6k; exactly 1000
        // stays 1000.
        if (audience_num > 1000) {
            float num = (float) audience_num / 1000;
            DecimalFormat df = new DecimalFormat("0.0");
            sb.append(df.format(num));
            sb.append("k");
        } else {
            sb.append(audience_num);
        }
        tv_num.setText(sb.toString());
    }


    @Override
    public void onClick(View view) {
        startPlayVideoActivity();
    }

    private void startPlayVideoActivity() {
        XingXiuController.goToLiveWatch(mContext,contentLiveRecordBean);
    }
}
