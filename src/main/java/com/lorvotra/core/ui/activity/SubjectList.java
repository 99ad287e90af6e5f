/*
 * Lists topics page by page and opens a content list for the tapped topic. Every load goes through
 * getSubjects(pageNumber): initData and pull-to-refresh ask for page 1, and load-more asks for
 * page, which is only advanced after a page loads successfully. A page-1 result replaces items and
 * later results are appended; an empty result switches load-more off on the refresh layout, and a
 * non-empty one switches it back on. The inner SubjectAdapter reads the same items list the
 * activity fills. Each row's click builds a parameter map from its bound ActivitiesBean and passes
 * it to XingXiuController.goToContentList.
 */
package com.lorvotra.core.ui.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.base.ui.activity.BaseActivity;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.ActivitiesBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectList extends BaseActivity implements OnPullRefreshListener,OnPushLoadMoreListener {


    private RecyclerView rv_page_content;
    private CustomSwipeRefreshLayout csrl_page_refresh;

    private SubjectAdapter mSubjectAdapter;
    /**
     * Shared with SubjectAdapter, which receives this exact list in initData.
     */
    private List<ActivitiesBean> items;
    private ContentsRestEngine contentsRestEngine;
    /**
     * Next page to request on load-more, set to one past the last page that loaded. A failed
     * load-more leaves it unchanged, so the same page is retried.
     */
    private int page = 1;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {

        return R.layout.xx_core_activity_subject_list;
    }

    @Override
    protected void initView() {

        rv_page_content = (RecyclerView) findViewById(R.id.rv_page_content);
        csrl_page_refresh = (CustomSwipeRefreshLayout) findViewById(R.id.csrl_page_refresh);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);

        rv_page_content.setLayoutManager(mLinearLayoutManager);

        contentsRestEngine = new ContentsRest();

        // 1px divider below each item
        rv_page_content.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Created lazily on the first draw and reused for every later frame and row.
            private Paint mPaint;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                if (mPaint == null){
                    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mPaint.setColor(getResources().getColor(R.color.core_divider_third));
                    mPaint.setStyle(Paint.Style.FILL);
                }

                // Left and right follow the RecyclerView's own padding, so the line spans only the
                // content width.
                int left = parent.getPaddingLeft();

                final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

                final int childSize = parent.getChildCount();
                // getChildCount covers only the rows currently attached, so dividers are drawn
                // just for visible items.
                for (int i = 0; i < childSize; i++) {
                    final View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Example: a child whose bottom is at 120 with a zero bottom margin gets a
                    // rectangle from 120 to 121, a line one pixel high just below it.
                    int top = child.getBottom() + layoutParams.bottomMargin;
                    int bottom = top + 1;
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
        });

    }

    @Override
    protected void initData() {

        // The list and adapter are created before getSubjects(1), because the callback writes to
        // both.
        items = new ArrayList<>();
        mSubjectAdapter = new SubjectAdapter(this, items);
        rv_page_content.setAdapter(mSubjectAdapter);

        // The first load always starts at page 1, so its result replaces the empty list.
        getSubjects(1);

    }



    @Override
    protected void initListener() {
        // Pull refresh is switched on here; load-more is switched on or off later, from the size
        // of each result.
        csrl_page_refresh.setIsPullRefresh(true);
        csrl_page_refresh.setOnPullRefreshListener(this);
        csrl_page_refresh.setOnPushLoadMoreListener(this);
    }

    @Override
    protected void initOther() {
        setToolbarTitle(getString(R.string.core_text_more_topic));
        setToolbarBackEnabled(true);
    }


    @Override
    public void onRefresh() {
        getSubjects(1);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {

    }

    @Override
    public void onLoadMore() {
        // page already holds the next page number, set by the last successful load.
        getSubjects(page);
    }

    @Override
    public void onPushDistance(int distance) {

    }

    @Override
    public void onPushEnable(boolean enable) {

    }

    public class SubjectAdapter extends BaseRecyclerViewAdapter{

        private List<ActivitiesBean> items;

        public SubjectAdapter(Context mContext, List<ActivitiesBean> items) {
            super(mContext);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.xx_core_item_subject,null);

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The position indexes the shared items list, so the list must not change without a
            // matching notify.
            ActivitiesBean item = items.get(position);
            ((ItemViewHolder)holder).setData(item);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder{

            TextView tv_title;
            /**
             * Set by setData each time the holder is bound. The click listener, created once in
             * the constructor, reads it at click time, so a recycled row opens the item it
             * currently shows.
             */
            ActivitiesBean item;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the item's id and name, with the type fixed to "topic", as the
                        // parameters for the content list.
                        Map<String,String> params = new HashMap<>();
                        params.put("contentlist_id",item.getId());
                        params.put("contentlist_type","topic");
                        params.put("contentlist_title",item.getName());

                        XingXiuController.goToContentList(mContext,params);
                    }
                });

            }

            public void setData(ActivitiesBean item) {
                this.item = item;
                // The name is inserted into the core_text_subject format string.
                tv_title.setText(mContext.getString(R.string.core_text_subject,item.getName()));
            }
        }
    }


    /**
     * pageNumber is final so the callback can compare it and derive the next page from it.
     */
    private void getSubjects(final int pageNumber){
        contentsRestEngine.getSubjectList(pageNumber, new ArrayRCB<ActivitiesBean>() {
            @Override
            public void onSuccess(ArrayList<ActivitiesBean> t) {
                if (isFinishing()){
                    return;
                }

                // A first-page result replaces items and stops the pull spinner; any other page
                // stops the load-more indicator and is appended.
                if (pageNumber == 1){
                    items.clear();
                    csrl_page_refresh.setRefreshing(false);
                }else{
                    csrl_page_refresh.setLoadMore(false);
                }

                items.addAll(t);
                mSubjectAdapter.notifyDataSetChanged();
                // Example: page 2 loads, so page becomes 3 and the next load-more requests 3.
                page = pageNumber+1;
                // An empty page disables further load-more; any non-empty page, including a
                // refresh, enables it again.
                csrl_page_refresh.setIsLoadMore(t.size() > 0);

            }

            @Override
            public void onError(NetCode netCode) {
                // Errors only stop the indicators; items and page stay as they were.
                if (pageNumber == 1){
                    csrl_page_refresh.setRefreshing(false);
                }else{
                    csrl_page_refresh.setLoadMore(false);
                }
            }
        });
    }
}
