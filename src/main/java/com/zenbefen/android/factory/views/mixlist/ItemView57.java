/*
 * Renders a list card with an icon, a title and a tag in its header, and a body made of a
 * horizontally scrolling RecyclerView of child items filled by MixListCss57Adapter. The
 * constructor inflates the card layout and a divider. initView fills the holder's views, creates
 * the adapter and sets up click handling; setData then refills the adapter from the bean's child
 * list; resetView sets the card margins from configuration. initView must run before setData,
 * because setData uses the adapter and the holder fields that initView creates. Each initView call
 * replaces the adapter field with a new adapter.
 */
package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MixListCss57Adapter;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.modmixlist.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;
import com.zenbefen.android.util.SizeUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 横向滚动的图片新闻
 */
public class ItemView57 extends BaseItemView {
    /**
     * Created in initView and reused by setData; it holds the child items of the bean currently
     * bound.
     */
    private MixListCss57Adapter adapter;

    public static ItemView57 getInstance(Context context) {
        return new ItemView57(context);
    }

    public ItemView57(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflated with no parent and added as the first child; resetView later reads it back
        // through getChildAt(0).
        View view = LayoutInflater.from(context).inflate(R.layout.view_57, null);
        addView(view);

        // The divider is added second, after the content view.
        View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
        addView(line);
    }

    @Override
    public void initView(final ListViewHolder holder, View convertView, FinalDb fdb) {
        super.initView(holder, convertView, fdb);
        holder.header_left_icon = (ImageView) convertView.findViewById(R.id.header_left_icon);
        holder.header_left_title = (TextView) convertView.findViewById(R.id.header_left_title);
        holder.header_txt_tag = (TextView) convertView.findViewById(R.id.header_txt_tag);

        holder.content_recyclerview = (RecyclerView) convertView.findViewById(R.id.content_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // A horizontal manager turns the list into a single row that scrolls sideways.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.content_recyclerview.setLayoutManager(manager);
        adapter = new MixListCss57Adapter(context);
        holder.content_recyclerview.setAdapter(adapter);
        // Adds 10 dp to the right of every item except the last, so gaps appear only between
        // items. With 3 items, positions 0 and 1 get the gap and position 2 gets none.
        holder.content_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childPosition = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter().getItemCount();
                if (childPosition != itemCount - 1) {
                    outRect.right = SizeUtils.dp2px(10);
                }
            }
        });
        holder.content_recyclerview.setFocusableInTouchMode(false);
        holder.content_recyclerview.requestFocus();
        // A tapped child is opened through a link built from its module id, with its id, title and
        // content_fromid as parameters. Its outlink is passed too, along with a bundle that
        // carries the module's sign value under sign_of_draft. The card is then marked as read.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(Object object) {
                super.setOnItemClickListener(object);
                ItemBaseBean bean = (ItemBaseBean) object;
                Map<String, String> map = new HashMap<>();
                map.put("id", bean.getId());
                map.put("title", bean.getTitle());
                map.put("content_fromid", bean.getContent_fromid());
                Bundle bundle = new Bundle();
                bundle.putString("sign_of_draft", (String) module_data.get("sign"));
                Go2Util.goTo(context, Go2Util.join(bean.getModule_id(), "", map), bean.getOutlink(), "", bundle);
                setReaded();
            }
        });
    }

    @Override
    public void setData(ListViewHolder holder, ItemBaseBean bean) {
        super.setData(holder, bean);
        holder.header_txt_tag.setTextColor(tagTextColor);
        holder.header_txt_tag.setBackgroundColor(tagBgColor);
        ImageLoaderUtil.loadingImg(context, itemBaseBean.getImgUrl(), holder.header_left_icon, placeIndexpic, Util.toDip(21), Util.toDip(20));
        // Cleared before appending, so a reused card does not keep the children of the bean it
        // showed before.
        adapter.clearData();
        adapter.appendData(bean.getChild_list_datas());
    }

    @Override
    public void setListener(final ListViewHolder holder) {

    }

    @Override
    public void resetView(ListViewHolder holder, BaseItemView baseView) {
        super.resetView(holder, baseView);
        // Only the content view at index 0 gets new margins: outSideDistance on the left and
        // right, a fixed 7 scaled by parseSize320 on top, and outbottomDistance at the bottom.
        int itemViewChildCount = baseView.getChildCount();
        if (itemViewChildCount > 0) {
            View view = baseView.getChildAt(0);
            // Each spacing reads a config key and falls back to a default value, then parseSize320
            // scales it. The two outer lookups also pass an attrs path to getConfigData.
            outSideDistance = Util.parseSize320(getConfigNum(getConfigData("contentOutSideDistance", "attrs/card_horizontal_space", "" + default_out_sideDiatance)));
            outbottomDistance = Util.parseSize320(getConfigNum(getConfigData("contentOutBottomDistance", "attrs/card_vertical_space", "" + default_out_bottomDiatance)));
            sideDistance = Util.parseSize320(getConfigNum(getConfigData("contentSideDistance", "" + default_sideDistance)));
            topDistance = Util.parseSize320(getConfigNum(getConfigData("contentTopDistance", "" + default_topDistance)));
            // -1 is MATCH_PARENT, used for both width and height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.setMargins(outSideDistance, Util.parseSize320(getConfigNum("7")), outSideDistance, outbottomDistance);
            view.setLayoutParams(params);
        }
    }
}
