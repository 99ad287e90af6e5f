/*
 * Binds a RecyclerView list of audio entries that shows each VodBean's title, tinting the row at
 * the inherited selected index in the module's configured button color and every other row in dark
 * grey. Clicks are not acted on here but forwarded, with the bean and its position, to the one
 * OnClickListener registered through setOnClickListener.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.Map;

public class ModVodStyle4DetailNewAudioAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private Context mContext;
    private String sign;
    private int button_color;

    public ModVodStyle4DetailNewAudioAdapter(Context mContext, Map<String, String> module_data) {
        super(mContext);
        this.mContext = mContext;
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
        // The highlight color comes from attrs/button_backgroundcolor, falling back to #ff7000.
        button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ff7000");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Delegates unchanged, so the base class alone decides view types.
        return super.getAdapterItemViewType(position);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vod4_detail_new_audio_list_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // Binding is skipped when items is null or the position is past its end, leaving the
        // holder as it was.
        if (items != null && items.size() > position) {
            final VodBean vodBean = (VodBean) items.get(position);
            // Both branches set a color because a recycled row would otherwise keep the highlight
            // of the row it showed before.
            if (position == selected) {
                ((TextView) holder.retrieveView(R.id.vod4_detail_audio_title_tv)).setTextColor(button_color);
            } else {
                ((TextView) holder.retrieveView(R.id.vod4_detail_audio_title_tv)).setTextColor(ColorUtil.getColor("#333333"));
            }
            holder.setTextView(R.id.vod4_detail_audio_title_tv, vodBean.getTitle());
            // The bean and position are captured per bind, so a recycled row reports the entry it
            // currently shows.
            holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Clicks before a listener is registered are dropped.
                    if (onClickListener != null) {
                        onClickListener.setOnClickListener(vodBean, position);
                    }
                }
            });
        }
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A callback of this adapter, distinct from View.OnClickListener; its method
     * setOnClickListener is the event itself, receiving the tapped bean and its position.
     */
    public interface OnClickListener {
        void setOnClickListener(VodBean vodBean, int position);
    }
}
