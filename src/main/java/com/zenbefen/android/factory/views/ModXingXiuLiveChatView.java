/*
 * Chat panel for a live room: a bottom-anchored list of HGWsMessage items shown newest-first at
 * index 0. The constructor that takes the host id stores it before init(), and initView hands it
 * to the adapter together with the shared messageLists. On startup a local enter notice is
 * inserted and then removed five seconds later on the UI thread. New messages go in at index 0 and
 * history is appended at the end, and each change scrolls back to index 0.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.ModXingXiuLiveChatAdapter;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.library.im.bean.HGWsMessage;
import com.zenbefen.android.library.im.bean.HGWsUnknownMessage;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ModXingXiuLiveChatView  extends ModXingXiuBaseView{
    public ModXingXiuLiveChatRecyclerView rv_chat;
    public List<HGWsMessage> messageLists;
    protected RelativeLayout view_chat_widgets;

    public ModXingXiuLiveChatAdapter mLiveChatAdapter;
    private ModXingXiuLiveChatLinearLayoutManager mLinearLayoutManager;

    private String mLiveHostId;
    /**
     * Only this constructor calls init(); the other constructors build the view without the list
     * setup, so updateMessage would have no list or adapter to use.
     */
    public ModXingXiuLiveChatView(Context context,String id) {
        super(context);
        mLiveHostId = id;
        init();
    }

    public ModXingXiuLiveChatView(Context context) {
        super(context);
    }

    public ModXingXiuLiveChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModXingXiuLiveChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_live_chat_view_layout;
    }

    @Override
    protected void initView() {
        view_chat_widgets = (RelativeLayout)root_view.findViewById(R.id.view_chat_widgets);
        rv_chat = (ModXingXiuLiveChatRecyclerView) root_view.findViewById(R.id.rv_live_chat);
        rv_chat.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new ModXingXiuLiveChatLinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverse layout, index 0 is drawn at the bottom, so inserting at 0 makes the newest
        // message appear at the bottom edge.
        mLinearLayoutManager.setReverseLayout(true);
        rv_chat.setLayoutManager(mLinearLayoutManager);
        rv_chat.setHasFixedSize(true);
        rv_chat.getItemAnimator().setAddDuration(100);
        messageLists = new ArrayList<>();
        // The adapter gets the same list object that updateMessage and updateHistoryMessage
        // change, so every change must be followed by a notify call.
        mLiveChatAdapter = new ModXingXiuLiveChatAdapter(mContext, mLiveHostId, messageLists);
        rv_chat.addItemDecoration(new ModXingXiuChatRVDecoration(Util.dip2px(4)));
        rv_chat.setAdapter(mLiveChatAdapter);
    }

    @Override
    protected void initData() {
        // Shows a local enter notice on open and removes it again after 5 seconds.
        HGWsMessage message = new HGWsMessage();
        HGWsUnknownMessage unknownMessage = new HGWsUnknownMessage();
        unknownMessage.setMessage(ResourceUtils.getString(mContext,R.string.xx_live_enter));
        message.setContent(unknownMessage);
        updateMessage(message);
        // The delayed task runs through the handler, and the list change is then pushed onto the
        // activity's UI thread. It removes this exact notice with List.remove, so messages added
        // in the meantime stay.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(messageLists.size()>0){
                            messageLists.remove(message);
                            mLiveChatAdapter.notifyDataSetChanged();
                            mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
                        }
                    }
                });
            }
        },5*1000);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    /**
     * Prepending at index 0 and scrolling to offset 0 keeps the newest message in view at the
     * bottom.
     */
    public void updateMessage(HGWsMessage msg) {
        messageLists.add(0, msg);
        mLiveChatAdapter.notifyItemInserted(0);
        mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * An empty batch does nothing. Otherwise the messages are appended after the current ones,
     * which in reverse layout places them above, as older entries.
     */
    public void updateHistoryMessage(ArrayList<HGWsMessage> msgList){
        if(msgList.size()>0){
            messageLists.addAll(msgList);
            mLiveChatAdapter.notifyDataSetChanged();
            mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

}
