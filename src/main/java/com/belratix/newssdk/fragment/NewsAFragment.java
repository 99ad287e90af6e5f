/*
 * Shows a scrolling list of recommended news that loads page by page through RAgentIDA, and opens
 * a tapped item in the detail activity registered for contentVCName. load builds a request keyed
 * on the paging cursor and sends it. It then polls RAgentIDA's shared status and reply every 100
 * ms on the main thread until a new reply arrives, the request fails, or the tries run out. show
 * appends the reply's data array, moves the cursor and refreshes the adapter. The loading flag
 * allows one request in flight at a time, and hasMore stops paging once the reply says there is
 * nothing more.
 */
package com.belratix.newssdk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belratix.newssdk.NewsAgent;
import com.belratix.newssdk.RAgentIDA;
import com.belratix.newssdk.activity.ContentViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯SDK的Fragment基类，也是默认的推荐流：按页取推荐（RAgentIDA.doRecomJsonHttp，等它的状态到完成），
 * 每条显示标题和来源，点一条在 contentVCName 的详情界面打开
 */
public class NewsAFragment extends Fragment {
    /**
     * Sent as max_count, the number of items asked for per page.
     */
    private static final int PAGE = 10;
    private String newsSpotTag;
    private String contentVCName;
    private final List<JSONObject> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<JSONObject> adapter;
    /**
     * Stays true from sending a request until polling ends, so scroll events during the wait start
     * no second request.
     */
    private boolean loading;
    private boolean hasMore = true;
    /**
     * Sent as max_behot_time; it starts at 0 and takes each reply's value, or keeps its old value
     * when the reply lacks one.
     */
    private long maxBehotTime;

    /**
     * The system uses this constructor when it recreates the fragment, and onCreateView then fills
     * the fields from the arguments.
     */
    public NewsAFragment() {
    }

    @SuppressLint("ValidFragment")
    public NewsAFragment(String fragmentName, String newsSpotTag, String contentVCName) {
        this.newsSpotTag = newsSpotTag;
        this.contentVCName = contentVCName;
        // Kept in the arguments too, as the system recreates the fragment through the empty
        // constructor and hands the arguments back.
        Bundle args = new Bundle();
        args.putString("newsSpotTag", newsSpotTag);
        args.putString("contentVCName", contentVCName);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading from the arguments here covers both constructors, so a recreated fragment keeps
        // the same spot tag and detail name.
        newsSpotTag = getArguments().getString("newsSpotTag");
        contentVCName = getArguments().getString("contentVCName");
        ListView list = new ListView(getActivity());
        // The adapter is backed by items itself, so show only needs notifyDataSetChanged; the
        // second line of each row shows the source in gray.
        adapter = new ArrayAdapter<JSONObject>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                JSONObject item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.optString("title"));
                TextView source = (TextView) row.findViewById(android.R.id.text2);
                source.setText(item.optString("source"));
                source.setTextColor(Color.GRAY);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(items.get(position));
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires once the last row is visible, e.g. first 5 + visible 5 >= total 10; total
                // > 0 keeps an empty list from firing, and load ignores calls while busy.
                if (total > 0 && first + visible >= total) {
                    load();
                }
            }
        });
        // Only the first view loads; when the view is rebuilt, the items already held are shown
        // again.
        if (items.isEmpty()) {
            load();
        }
        return list;
    }

    /** The next page of the feed, older than the last item shown. */
    private void load() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        try {
            // Every value is sent as a string, and format, duplicat_flag and show_model are fixed.
            JSONObject request = new JSONObject().put("max_count", String.valueOf(PAGE)).put("format", "json")
                    .put("duplicat_flag", "0").put("show_model", "1").put("max_behot_time", String.valueOf(maxBehotTime));
            if (newsSpotTag != null && !newsSpotTag.isEmpty()) {
                request.put("adspot", newsSpotTag);
            }
            // Keeps the current reply object so the poll can tell a new reply from the old one by
            // reference.
            JSONObject before = RAgentIDA.reqJson;
            RAgentIDA.doRecomJsonHttp(request);
            // 100 tries at 100 ms each means polling stops after about 10 seconds.
            waitForReply(before, 100);
        } catch (Exception e) {
            // If building or sending the request throws, the flag is cleared so a later scroll can
            // try again.
            loading = false;
        }
    }

    /** Waits (up to tries x 100 ms) until the request fails or its reply replaces the one before. */
    private void waitForReply(final JSONObject before, final int tries) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String status = RAgentIDA.getInstance().getDefaultRecomStatus();
                // FINISH alone is not enough, since it may still be the status of the previous
                // request, so the reply object must also differ from before.
                boolean replied = RAgentIDA.FINISH.equals(status) && RAgentIDA.reqJson != before;
                // Polling goes on while the request has neither replied nor failed and tries
                // remain; when tries reach 0, loading is cleared and nothing is shown.
                if (!replied && !RAgentIDA.FAILED.equals(status) && tries > 0) {
                    waitForReply(before, tries - 1);
                    return;
                }
                loading = false;
                if (replied) {
                    show(RAgentIDA.reqJson);
                }
            }
        }, 100);
    }

    private void show(JSONObject reply) {
        JSONArray data = reply.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            items.add(data.optJSONObject(i));
        }
        // Paging stops when has_more is false or missing, or when the page has no items, so an
        // empty page cannot set off endless requests.
        hasMore = reply.optBoolean("has_more") && data != null && data.length() > 0;
        maxBehotTime = reply.optLong("max_behot_time", maxBehotTime);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The item in the app's detail screen for contentVCName. */
    private void open(JSONObject item) {
        Class<? extends ContentViewActivity> detail = NewsAgent.getContentViewActivity(contentVCName);
        // Taps do nothing when no detail activity is registered or the fragment has no activity.
        if (detail == null || getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), detail);
        // The detail screen reads the item back from this string through getJson.
        intent.putExtra(ContentViewActivity.EXTRA_JSON, item.toString());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending poll runnables so they don't run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
