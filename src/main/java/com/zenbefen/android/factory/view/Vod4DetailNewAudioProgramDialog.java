/*
 * Bottom dialog, half the screen tall, that lists audio program items in a RecyclerViewLayout. The
 * dialog never loads data itself. Load requests from the list go to the caller's
 * OnLoadMoreListener, and the caller fills the list through getAdapter. Every constructor ends in
 * init, which inflates the layout, sets up the list and starts a refresh, then positions the
 * window.
 */
package com.zenbefen.android.factory.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenbefen.android.factory.adapter.ModVodStyle4DetailNewAudioAdapter;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Map;

public class Vod4DetailNewAudioProgramDialog extends Dialog implements RecyclerDataLoadListener {
    private Context mContext;
    /**
     * Passed to the adapter in init. It is null for every constructor except the three-argument
     * one.
     */
    private Map<String, String> module_data;
    /**
     * Null except with the three-argument constructor, and then onLoadMore does nothing.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private ModVodStyle4DetailNewAudioAdapter adapter;

    private RecyclerViewLayout vod4_detail_audio_rvl;
    private ImageView vod4_detail_audio_play_list_close_iv;

    /**
     * Callers add loaded items through this adapter, since the dialog has no other way to receive
     * data.
     */
    public ModVodStyle4DetailNewAudioAdapter getAdapter() {
        return adapter;
    }

    public Vod4DetailNewAudioProgramDialog(Context context, Map<String, String> module_data, OnLoadMoreListener onLoadMoreListener) {
        super(context, R.style.CustomDialogStyle);
        this.mContext = context;
        this.module_data = module_data;
        this.onLoadMoreListener = onLoadMoreListener;
        // init must run after these assignments, or the adapter would get a null module_data.
        init();
    }

    public Vod4DetailNewAudioProgramDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogStyle);
        this.mContext = context;
        init();
    }

    public Vod4DetailNewAudioProgramDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    protected Vod4DetailNewAudioProgramDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.vod4_detail_new_audio_dialog_layout, null);
        vod4_detail_audio_rvl = (RecyclerViewLayout) contentView.findViewById(R.id.vod4_detail_audio_rvl);
        vod4_detail_audio_play_list_close_iv = (ImageView) contentView.findViewById(R.id.vod4_detail_audio_play_list_close_iv);
        adapter = new ModVodStyle4DetailNewAudioAdapter(mContext, module_data);
        // The adapter starts with an empty list, so the layout can show its no-data tip until
        // items arrive.
        adapter.appendData(new ArrayList<>());
        vod4_detail_audio_rvl.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        // Registered before startRefresh, so a load the refresh asks for reaches onLoadMore and
        // the caller.
        vod4_detail_audio_rvl.setListLoadCall(this);
        vod4_detail_audio_rvl.setAdapter(adapter);
        // With both pull gestures off, the user cannot start loads. startRefresh below is the only
        // trigger here.
        vod4_detail_audio_rvl.setPullRefreshEnable(false);
        vod4_detail_audio_rvl.setPullLoadEnable(false);
        vod4_detail_audio_rvl.setItemAnimator(new DefaultItemAnimator());
        vod4_detail_audio_rvl.startRefresh();
        setListener();
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Half the screen height, for example 960 px when Variable.HEIGHT is 1920. Together with
        // BOTTOM gravity this anchors the dialog to the lower half.
        wlp.height = Variable.HEIGHT / 2;
        window.setAttributes(wlp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnim);
        setContentView(contentView);
    }

    private void setListener() {
        vod4_detail_audio_play_list_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vod4DetailNewAudioProgramDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh) {
        // Forwards isRefresh unchanged. Without a listener the request is simply dropped.
        if (onLoadMoreListener != null) onLoadMoreListener.onLoadMore(recyclerLayout, isRefresh);
    }

    /**
     * The caller implements this to fetch items and add them to the adapter.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh);
    }
}
