/*
 * Shows the current topic of one live channel: a theme title and brief, a list of guests and a
 * list of related items, where tapping a row opens its link. getContentView inflates the layout,
 * binds the named views through Injection and then calls getData, which requests the topic for the
 * channel id held in the arguments. A non-empty reply is cached under its URL and passed to
 * setData. setData calls parseData to fill the title, brief and both lists, then rebuilds each
 * section from them. When the request fails, the cached reply for the same URL is shown instead;
 * with no cached reply, a tappable retry panel is shown.
 */
package com.zenbefen.android.main.live.interactive;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.DataBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.views.CircleImageView;
import com.zenbefen.android.base.views.MyScrollView;
import com.zenbefen.android.main.util.GotoUtil;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.garriza.android.changzhou.R;
import com.tencent.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveInteractiveDetailFragment extends BaseFragment {
    /**
     * Overwritten from the arguments on every getData call, so the value set by the constructor
     * only takes effect through the Bundle.
     */
    private String channel_id = "";
    private String title = "";
    private String brief = "";
    private String chatroom_id = "";

    /**
     * Both lists are null until the first parseData. Each parse replaces them with new lists, so a
     * missing array key leaves an empty list, and setData then hides that section.
     */
    private List<DataBean> guests;
    private List<DataBean> interactives;

    @InjectByName
    private RelativeLayout no_data_layout;
    @InjectByName
    private LinearLayout request_layout, loading_failure_layout;
    @InjectByName
    private MyScrollView detail_layout;
    @InjectByName
    private LinearLayout theme_layout, guest_layout, interactive_layout, guest_container, interactive_container;
    @InjectByName
    private TextView theme_title, theme_brief;

    /**
     * Kept from onAttach and handed to GotoUtil when a guest or item row is tapped.
     */
    private Activity mActivity;

    public LiveInteractiveDetailFragment() {
    }

    public LiveInteractiveDetailFragment(String channel_id) {
        this.channel_id = channel_id;
        // Kept in the arguments too, as the system recreates the fragment through the empty
        // constructor and hands the arguments back.
        Bundle args = new Bundle();
        args.putString("channel_id", channel_id);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    protected void initActionBar() {
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        this.mInflater = inflater;
        // Inflated without a parent. Injection.init has to run before getData because both request
        // callbacks touch the injected views.
        mParentView = (RelativeLayout) inflater.inflate(R.layout.live_interactive_detail, null);
        Injection.init(this, mParentView);
        initOptions(R.drawable.default_pic_80x80);
        getData();
        return mParentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    /**
     * Requires arguments carrying "channel_id", as set by the one-argument constructor. The id is
     * reread here each time, so a retry asks for the same channel.
     */
    private void getData() {
        channel_id = getArguments().getString("channel_id");
        // For a channel id "12" the relative path becomes "channel_curr_topic.php?channel_id=12"
        // before BaseUtil.getUrl builds the full URL, which also serves as the cache key.
        final String url = BaseUtil.getUrl("channel_curr_topic.php?channel_id=" + channel_id, null);
        BaseUtil.d("cz", "url = " + url);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The loading panel is hidden first in both callbacks, so it never stays up once
                // any reply arrives.
                request_layout.setVisibility(View.GONE);
                if (!BaseUtil.isEmpty(response)) {
                    // Stored under the request URL, the same key the error callback looks up, so
                    // each channel has its own cached reply.
                    BaseUtil.save(fdb, DBListBean.class, response, url);
                    setData(response);
                } else {
                    no_data_layout.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                request_layout.setVisibility(View.GONE);
                // The toast appears only while a connection is reported. Offline, the cached data
                // or the failure panel is the only feedback.
                if (BaseUtil.isConnected()) {
                    showToast(com.zenbefen.base.library.R.string.error_connection);
                }
                // Fall back to the cached response, if any
                DBListBean dbListBean = BaseUtil.find(fdb, DBListBean.class, url);
                if (dbListBean != null) {
                    setData(dbListBean.getData());
                } else {
                    loading_failure_layout.setVisibility(View.VISIBLE);
                    // A retry hides every result panel, shows the loading panel and calls getData
                    // again. If that request fails too, this listener is set again.
                    loading_failure_layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loading_failure_layout.setVisibility(View.GONE);
                            no_data_layout.setVisibility(View.GONE);
                            detail_layout.setVisibility(View.GONE);
                            request_layout.setVisibility(View.VISIBLE);
                            getData();
                        }
                    });
                }
            }
        });
        queue.add(stringRequest);
    }

    /**
     * The reply must be a JSON object with an "info" object. If either is missing or malformed,
     * the no-data panel is shown and the title, brief and lists keep their earlier values.
     */
    private void parseData(String response) {
        try {
            JSONObject object = new JSONObject(response);
            object = object.getJSONObject("info");
            title = JsonUtil.parseJsonBykey(object, "title");
            brief = JsonUtil.parseJsonBykey(object, "brief");
            chatroom_id = JsonUtil.parseJsonBykey(object, "chatroom_id");
            // Each list is parsed in its own try. A bad "guests_info" array therefore does not
            // affect the theme or the related items, and an error partway through keeps the
            // entries already added.
            try {
                guests = new ArrayList<DataBean>();
                JSONArray array = object.getJSONArray("guests_info");
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = array.getJSONObject(i);
                    DataBean dataBean = new DataBean();
                    dataBean.setTitle(JsonUtil.parseJsonBykey(item, "title"));
                    dataBean.setBrief(JsonUtil.parseJsonBykey(item, "brief"));
                    dataBean.setOutlink(JsonUtil.parseJsonBykey(item, "link"));
                    // The picture URL is host, dir, filepath and filename joined in that order;
                    // for example "h/", "d/", "p/" and "f.jpg" give "h/d/p/f.jpg". If "indexpic"
                    // is missing, only the picture is skipped and the guest is still added.
                    try {
                        JSONObject obj = item.getJSONObject("indexpic");
                        StringBuilder sb = new StringBuilder();
                        sb.append(JsonUtil.parseJsonBykey(obj, "host")).append(JsonUtil.parseJsonBykey(obj, "dir"))
                                .append(JsonUtil.parseJsonBykey(obj, "filepath"))
                                .append(JsonUtil.parseJsonBykey(obj, "filename"));
                        dataBean.setIndexpic(sb.toString());
                    } catch (Exception e) {
                    }
                    guests.add(dataBean);
                }
            } catch (Exception e) {
            }
            // Related items come from "refer" and carry a title, a link and a picture but no
            // brief.
            try {
                interactives = new ArrayList<DataBean>();
                JSONArray array = object.getJSONArray("refer");
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = array.getJSONObject(i);
                    DataBean dataBean = new DataBean();
                    dataBean.setTitle(JsonUtil.parseJsonBykey(item, "title"));
                    dataBean.setOutlink(JsonUtil.parseJsonBykey(item, "link"));
                    try {
                        JSONObject obj = item.getJSONObject("indexpic");
                        StringBuilder sb = new StringBuilder();
                        sb.append(JsonUtil.parseJsonBykey(obj, "host")).append(JsonUtil.parseJsonBykey(obj, "dir"))
                                .append(JsonUtil.parseJsonBykey(obj, "filepath"))
                                .append(JsonUtil.parseJsonBykey(obj, "filename"));
                        dataBean.setIndexpic(sb.toString());
                    } catch (Exception e) {
                    }
                    interactives.add(dataBean);
                }
            } catch (Exception e) {
            }
            // Reached only once the "info" object has been read, so the detail panel stays hidden
            // when the reply could not be parsed.
            detail_layout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.d("cz", "e = " + e);
            no_data_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The theme section is hidden only when both title and brief are empty. The guest and item
     * sections are each shown only for a non-empty list.
     */
    private void setData(String response) {
        parseData(response);
        if (BaseUtil.isEmpty(title) && BaseUtil.isEmpty(brief)) {
            theme_layout.setVisibility(View.GONE);
        } else {
            theme_layout.setVisibility(View.VISIBLE);
            theme_title.setText(title);
            theme_brief.setText(brief);
        }
        if (guests != null && guests.size() > 0) {
            guest_layout.setVisibility(View.VISIBLE);
            // Clearing the container first means a second setData, for example after a retry,
            // replaces the rows rather than appending duplicates.
            guest_container.removeAllViews();
            for (int i = 0; i < guests.size(); i++) {
                DataBean dataBean = guests.get(i);
                View view = mInflater.inflate(R.layout.live_interactive_detail_guest_layout, null);
                RelativeLayout item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
                TextView item_name = (TextView) view.findViewById(R.id.item_name);
                TextView item_brief = (TextView) view.findViewById(R.id.item_brief);
                CircleImageView item_header = (CircleImageView) view.findViewById(R.id.item_header);
                guest_container.addView(view);
                // The bean is stored as the row's tag, so the click handler reads the data of the
                // tapped row from the view itself and not from the loop variable.
                item_layout.setTag(dataBean);
                if (!BaseUtil.isEmpty(dataBean.getTitle())) {
                    item_name.setText(dataBean.getTitle());
                }
                if (!BaseUtil.isEmpty(dataBean.getBrief())) {
                    item_brief.setText(dataBean.getBrief());
                }
                // The avatar is requested at 96 by 96 through getImageUrlByWidthHeight, using the
                // options prepared with the default picture in getContentView.
                loader.displayImage(BaseUtil.getImageUrlByWidthHeight(dataBean.getIndexpic(), 96, 96), item_header, options);
                item_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DataBean dataBean = (DataBean) v.getTag();
                        BaseUtil.d("cz", "outlink = " + dataBean.getOutlink());
                        BaseUtil.d("cz", "mActivity = " + mActivity);
                        // A guest row opens its link only when the link is non-empty; tapping a
                        // guest without a link does nothing.
                        if (!Util.isEmpty(dataBean.getOutlink())) {
                            GotoUtil.goWhich(mActivity, null, null, null, dataBean.getOutlink());
                        }
                    }
                });
            }
        } else {
            guest_layout.setVisibility(View.GONE);
        }
        if (interactives != null && interactives.size() > 0) {
            interactive_layout.setVisibility(View.VISIBLE);
            // Cleared for the same reason as the guest container, so repeated setData calls do not
            // stack rows.
            interactive_container.removeAllViews();
            for (int i = 0; i < interactives.size(); i++) {
                DataBean dataBean = interactives.get(i);
                View view = mInflater.inflate(R.layout.live_interactive_detail_interactive_layout, null);
                LinearLayout item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
                TextView item_title = (TextView) view.findViewById(R.id.item_title);
                CircleImageView item_header = (CircleImageView) view.findViewById(R.id.item_header);
                interactive_container.addView(view);
                item_layout.setTag(dataBean);
                if (!BaseUtil.isEmpty(dataBean.getTitle())) {
                    item_title.setText(dataBean.getTitle());
                }
                loader.displayImage(BaseUtil.getImageUrlByWidthHeight(dataBean.getIndexpic(), 96, 96), item_header, options);
                item_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same tag lookup as for guest rows. Here the link is passed to GotoUtil
                        // as it stands, with no emptiness check.
                        DataBean dataBean = (DataBean) v.getTag();
                        BaseUtil.d("cz", "outlink = " + dataBean.getOutlink());
                        BaseUtil.d("cz", "mActivity = " + mActivity);
                        GotoUtil.goWhich(mActivity, null, null, null, dataBean.getOutlink());
                    }
                });
            }
        } else {
            interactive_layout.setVisibility(View.GONE);
        }
    }
}
