/*
 * Extends the live-status card with a formatted audience count and a tap handler on the whole
 * card. setData lets the base class render the card, then converts the ContentBean into a
 * ContentLiveBean kept for the count and the click. A tap opens the live player only for
 * non-landscape streams without source_config, and otherwise shows a toast.
 */
package com.sytetec.livelib.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;

import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.ui.activity.EnterRoomActivity;
import com.sytetec.livelib.ui.activity.XXLiveActivity;
import com.lorvotra.core.bean.ContentBean;

import java.text.DecimalFormat;

public class ComponentStatusLiveItem extends ComponentStatusLiveBase implements View.OnClickListener {
    private int audience_num;

    private ContentLiveBean bean;

    public ComponentStatusLiveItem(Context context) {
        super(context);

    }

    @Override
    public void setData(Object data) {
        super.setData(data);

        // Set on every setData; clicks before the first setData see a null bean and do nothing.
        rootView.setOnClickListener(this);

        ContentBean cbean = (ContentBean) data;
        bean = ContentLiveBean.parse(cbean);

        if (bean != null) {
            setRoomNum();
        }
    }

    public void setRoomNum() {
        audience_num = bean.getAudience_num();
        // Counts above 20 become count·9 − 160, e.g. 25 → 65 and 200 → 1640; counts of 20 or fewer
        // are shown as is.
        audience_num = audience_num > 20 ? audience_num * 9 - 160 : audience_num;
        StringBuffer sb = new StringBuffer();
        // Values over 1000 are shown in thousands with one decimal, e.g. 1640 → "1.6k"; 1000
        // itself stays "1000".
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
    public void onClick(View v) {
        if (bean == null) {
            return;
        }

        // Landscape streams, or beans with source_config set, are not played here and get a toast
        // asking the user to update the app.
        if (!TextUtils.equals(bean.getScreen_mode(), "landscape") && !bean.isSource_config()) {

            Intent intent = new Intent(mContext, XXLiveActivity.class);
            intent.setAction("com.lorvotra.core.action.live.play");
            // The player receives the whole ContentLiveBean as the "live_content" extra.
            intent.putExtra("live_content", bean);
            mContext.startActivity(intent);

        } else {
            CustomToast.makeText(mContext, "当前版本不能播放此直播，请去应用市场更新最新版本", Toast.LENGTH_SHORT).show();
        }

    }

    private void startEnterRoomActivity() {
        Bundle mBundle = new Bundle();
        Intent intent = new Intent(mContext, EnterRoomActivity.class);
        mBundle.putSerializable("com.sytetec.livelib.ui.activity.TestActivity", bean);
        intent.putExtras(mBundle);

        mContext.startActivity(intent);

    }

}
