/*
 * Shows a grid of topics loaded from the configured API, followed by one extra "more topics" cell
 * that opens the subject list. setComponentConfig and refresh both call getTopicsList, which
 * copies a non-empty result into topicBeans and hands that list to the adapter; empty or failed
 * results hide all children. The component handles the grid's item clicks itself and relies on the
 * adapter's layout: positions 0 to size-1 are topics and position size is the extra cell. Because
 * the adapter always counts one more than the list, the click code and the view code must agree on
 * that last index.
 */
package com.lorvotra.core.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.ActivitiesBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ContentsRestEngine;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.ui.activity.SubjectList;
import com.lorvotra.core.widget.FixedHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题
 *
 */
public class ComponentTopic extends ComponentBase implements AdapterView.OnItemClickListener {

    private FixedHeightGridView gridView;
    private TopicAdapter adapter;
    /**
     * After the first successful load the adapter holds this same list object, so the click
     * handler and the adapter index the same data.
     */
    private List<ActivitiesBean> topicBeans;
    private ContentsRestEngine contentsRestEngine;

    public ComponentTopic(Context context) {
        super(context);
    }

    @Override
    protected void initFirst() {
    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_topic;
    }

    @Override
    protected void initView() {
        gridView = (FixedHeightGridView) findViewById(R.id.gv_topic);
        contentsRestEngine = new ContentsRest();
    }

    @Override
    protected void initData() {
        setAllChildGone();
        topicBeans = new ArrayList<>();
        // The adapter starts with its own empty list, so before any data arrives getCount is 1 and
        // the grid holds a single blank placeholder.
        adapter = new TopicAdapter(mContext, new ArrayList<ActivitiesBean>());
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void initOther() {
    }

    @Override
    public void refresh() {
        getTopicsList();
    }

    @Override
    public void setComponentConfig(ConfigComponent configComponent) {
        super.setComponentConfig(configComponent);
        getTopicsList();
    }

    private void getTopicsList() {
        if (mConfigComponent != null) {
            String api = mConfigComponent.getApi();
            if (!TextUtils.isEmpty(api)) {
                contentsRestEngine.getTopicsList(api, mConfigComponent.getParams(), new ArrayRCB<ActivitiesBean>() {
                    @Override
                    public void onSuccess(ArrayList<ActivitiesBean> t) {
                        // A non-empty list replaces topicBeans in place and is passed to the
                        // adapter; an empty or null one hides the children but keeps the previous
                        // topics.
                        if (t != null && t.size() > 0) {
                            setAllChildVisibility();
                            topicBeans.clear();
                            topicBeans.addAll(t);
                            adapter.setTopicBeans(topicBeans);
                        } else {
                            setAllChildGone();
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        setAllChildGone();
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position size is the extra cell added by TopicAdapter.getCount; with 3 topics, positions
        // 0 to 2 open a topic and position 3 opens SubjectList.
        if (position == topicBeans.size()) {
            // 点击了查看更多专题
            Intent intent = new Intent(mContext, SubjectList.class);
            mContext.startActivity(intent);
        } else {
            ActivitiesBean bean = topicBeans.get(position);
            // 点击了单个专题
            Map<String, String> params = new HashMap<>();
            params.put("contentlist_id", bean.getId());
            params.put("contentlist_type", "topic");
            params.put("contentlist_title", bean.getName());
            XingXiuController.goToContentList(mContext, params);
        }
    }

    public static class TopicAdapter extends BaseAdapter {

        private Context context;
        private List<ActivitiesBean> topicBeans;

        class ViewHolder {
            TextView tv_title;
        }

        public TopicAdapter(Context context, List<ActivitiesBean> topicBeans) {
            this.context = context;
            this.topicBeans = topicBeans;
        }

        public void setTopicBeans(List<ActivitiesBean> topicBeans) {
            this.topicBeans = topicBeans;
            // notifyDataSetChanged keeps the recycled cells, and getView then rebinds them.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One extra slot for the "more topics" cell; a null list gives an empty grid, while an
            // empty list still gives one slot.
            return topicBeans == null ? 0 : topicBeans.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A placeholder TextView from the empty-list branch below carries no ViewHolder tag,
            // so it is never reused and a real cell is inflated instead.
            if (convertView == null || convertView instanceof TextView) {
                holder = new ViewHolder();
                int width = UIManager.getScreenWidth();
                int offset = UIManager.dpToPx(1f);
                // Each cell is half the screen width minus the pixel size of 1dp; for example, a
                // 1080px screen where 1dp is 3px gives 537px cells.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(width/2-offset, ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView = LayoutInflater.from(context).inflate(R.layout.xx_core_component_topic_item, null);
                convertView.setLayoutParams(params);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // With no topics only the single extra slot exists, and it gets a bare TextView
            // instead of the "more" cell.
            if (topicBeans.size() == 0) {
                return new TextView(context);
            }

            // The last slot shows the "more" text in the theme color; topic cells set their color
            // on every call because a recycled view may have been the "more" cell.
            if (position == topicBeans.size()) {
                holder.tv_title.setText(R.string.core_text_more_topic);
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.xx_base_color_theme_main));
            } else {
                ActivitiesBean bean = topicBeans.get(position);
                holder.tv_title.setText(context.getString(R.string.core_text_subject, bean.getName()));
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.text_black_eleventh));
            }
            return convertView;
        }
    }
}
