/*
 * Shows one channel's programme schedule as a row of day tabs over a swipeable set of list pages,
 * and lets the user pick a programme to play. It first fetches the channel detail to learn the
 * archive length and live stream URL, then builds one tab and one page per day. Each page is keyed
 * by a zone (today 0, tomorrow 1, earlier days negative) and loads its list lazily through a
 * delayed handler message. Results are cached by URL and reused when a request fails. The chosen
 * programme is reported to a listener, and for audio pages the choice is also saved to shared
 * preferences.
 */
package com.zenbefen.android.main.live.interactive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.LiveChannelBean;
import com.zenbefen.android.base.bean.LiveProgramBean;
import com.zenbefen.android.base.parse.LiveJsonParse;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.live.MyPagerAdapter;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.views.SingleViewPager;
import com.garriza.android.changzhou.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tabs, pager pages, list views, adapters and request layouts are all built in setTagData and
 * looked up later by page index or zone, so nothing here works until the channel detail has
 * loaded.
 */
public class LiveInteractiveProgramFragment extends BaseFragment{

    private String channel_id = "";
    /**
     * Number of day tabs, from save_time divided by 24 and never less than 2; also used to convert
     * between page index and zone.
     */
    private int num;
    /**
     * Today's weekday with Sunday as 0, matching the order of week.
     */
    private int dayOfWeek;
    /**
     * Weekday index of the first tab; tab ids run from begin to begin + num - 1, so checkedId -
     * begin is the page index.
     */
    private int begin;
    private ArrayList<RadioButton> childs;
    private static final String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    @InjectByName
    private LinearLayout request_layout;
    @InjectByName
    private RelativeLayout no_data_layout;
    @InjectByName
    private LinearLayout loading_failure_layout;
    @InjectByName
    private RadioGroup tag_group;
    @InjectByName
    private ImageView cursor_btn;
    @InjectByName
    private SingleViewPager view_pager;
    @InjectByName
    private FrameLayout tag_layout;
    @InjectByName
    private FrameLayout program_layout;

    /**
     * Page index the cursor was last moved to; scrollLine animates from this tab's left edge.
     */
    private int oldIndex = 0;
    /**
     * Index of the programme flagged as live in the most recently parsed list; it is shared across
     * zones and keeps its old value when a list has no live item.
     */
    private int live_position = -1;// 直播位置

    private String save_time;
    private String live_url;
    /**
     * Selected programme index inside the list of zone day; -1 means none.
     */
    private int nowPosition = 0;
    /**
     * Zone (not page index) of the programme being played, e.g. 0 for today or -1 for yesterday.
     */
    private int day = 0;
    private boolean isFirst = false; // 是否第一次播放
    private boolean isAudio = false; // 是否是音频页面

    /**
     * All three maps are keyed by zone; an adapter entry exists only after that zone's list has
     * loaded, which onPageSelected uses to avoid reloading.
     */
    private Map<Integer, XListView> mListMap = new HashMap<Integer, XListView>();
    private Map<Integer, MyAdapter> mAdapterMap = new HashMap<Integer, MyAdapter>();
    private Map<Integer, LinearLayout> mRequestLayoutMap = new HashMap<Integer, LinearLayout>();

    private LiveInteractiveListener mLiveInteractiveListener;

    public LiveInteractiveProgramFragment(){

    }

    public LiveInteractiveProgramFragment(String channel_id){
        this.channel_id = channel_id;
    }

    /**
     * Used to reopen the schedule at a remembered programme: day is its zone and position its
     * index in that day's list.
     */
    public LiveInteractiveProgramFragment(String channel_id , int day , int position,boolean isFirst,boolean isAudio){
        this.channel_id = channel_id;
        this.day = day;
        this.nowPosition = position;
        this.isFirst = isFirst;
        this.isAudio = isAudio;
    }

    public void setLiveInteractiveListener(LiveInteractiveListener listener){
        this.mLiveInteractiveListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initActionBar() {
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mInflater = inflater;
        mParentView = (RelativeLayout) inflater.inflate(R.layout.live_interactive_program, null);
        // The annotated views must be bound before listeners are set and the request is sent,
        // since both touch those fields.
        Injection.init(this, mParentView);
        setListeners();
        getChannelData();
        return mParentView;
    }

    @Override
    public void onDestroyView() {
        layout = null;
        // Drops pending delayed loads and the delayed cursor runnable so they cannot run against a
        // destroyed view.
        mLoadDataHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    private void setListeners(){
        // 监听
        tag_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab ids start at begin, so subtracting begin gives the page; e.g. begin 5 and
                // checked id 7 select page 2.
                view_pager.setCurrentItem(checkedId - begin);
            }
        });
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int currentItem) {
                // Keeps the cursor and checked tab in step when the user swipes instead of tapping
                // a tab.
                scrollLine(currentItem);
                childs.get(currentItem).setChecked(true);

                // Page index to zone is index - num + 2; with num 4, page 1 is zone -1
                // (yesterday). The list is requested only if that zone has no adapter yet.
                if (mAdapterMap.get(2 - num + currentItem) == null) {
                    mLoadDataHandler.sendEmptyMessageDelayed(2 - num + currentItem, 500);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void getChannelData(){
        // Without a connection only a toast is shown, and with an empty channel_id nothing
        // happens, so the layouts stay as they are.
        if(!BaseUtil.isConnected()){
            showToast(com.zenbefen.base.library.R.string.no_connection);
        }else if(! TextUtils.isEmpty(channel_id)){
            String url = BaseUtil.getUrl("channel_detail.php?channel_id="+channel_id , null);
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    request_layout.setVisibility(View.GONE);
                    if(!BaseUtil.isEmpty(response)){
                        try {
                            // Only the first channel in the response is used; an empty list, a
                            // parse error or a non-numeric save_time inside setTagData all end in
                            // the catch and show the no-data layout.
                            LiveChannelBean bean = LiveJsonParse.getChannelData(response).get(0);

                            save_time = bean.getSave_time();
                            live_url = bean.getM3u8();
                            program_layout.setVisibility(View.VISIBLE);
                            setTagData(save_time);
                        }catch (Exception e){
                            no_data_layout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        no_data_layout.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if(BaseUtil.isConnected()){
                        showToast(com.zenbefen.base.library.R.string.error_connection);
                    }
                    // Tapping the failure layout resets all three content layouts, shows the
                    // loading layout again and repeats the whole channel request.
                    loading_failure_layout.setVisibility(View.VISIBLE);
                    loading_failure_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            no_data_layout.setVisibility(View.GONE);
                            program_layout.setVisibility(View.GONE);
                            loading_failure_layout.setVisibility(View.GONE);
                            request_layout.setVisibility(View.VISIBLE);
                            getChannelData();
                        }
                    });
                }
            });
            queue.add(request);
        }
    }

    private void setTagData(String save_time){
        // save_time is divided by 24 to count days, with a floor of 2; "72" gives 3 tabs, while
        // "30" gives 1 and is raised to 2. With 2 tabs only today and tomorrow appear; yesterday
        // needs at least 3.
        if(TextUtils.isEmpty(save_time)) {
            num = 2;
        } else {
            num = Integer.parseInt(save_time) / 24;
            if(num < 2){
                num = 2;
            }
        }
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 lines it up with the
        // week array.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // Chosen so the last tab lands on tomorrow's weekday; for Wednesday (3) and num 4, begin
        // is (3 + 7 - 4 + 2) % 7 = 1, giving tabs 1 to 4: Monday, then yesterday, today and
        // tomorrow.
        begin = (dayOfWeek + 7 - num % 7 + 2) % 7;
        tag_group.removeAllViews();
        // Tabs split the screen width evenly, and the cursor gets the same width so it covers
        // exactly one tab.
        int width = Variable.WIDTH / num;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                width, FrameLayout.LayoutParams.MATCH_PARENT);
        cursor_btn.setLayoutParams(lp);
        childs = new ArrayList<RadioButton>();
        List<View> views = new ArrayList<View>();
        // 创建日期标签与对应的节目列表页
        for (int i = begin; i < num + begin; i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.indicator_text, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    width, RadioGroup.LayoutParams.MATCH_PARENT);
            rb.setLayoutParams(params);
            tag_group.addView(rb);
            childs.add(rb);
            rb.setId(i);
            // The last three tabs are yesterday, today and tomorrow; earlier tabs show their
            // weekday name.
            if (i == begin + num - 3) {
                rb.setText("昨天");
            } else if (i == begin + num - 2) {
                rb.setText("今天");
            } else if (i == begin + num - 1) {
                rb.setText("明天");
            } else {
                rb.setText(week[i % 7]);
            }
            View view = mInflater.inflate(R.layout.live_detail_pager, null);
            XListView mListView = (XListView) view.findViewById(R.id.list_view);
            LinearLayout requestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
            views.add(view);

            // Same index-to-zone mapping as onPageSelected; with begin 1 and num 4, i from 1 to 4
            // gives zones -2, -1, 0 and 1.
            mListMap.put(i - begin - num + 2 , mListView);
            mRequestLayoutMap.put(i - begin - num + 2 ,requestLayout);
            Log.d("cz" , "i - begin - num + 2 = "+(i - begin - num + 2));

        }
        int selectedIndex = 0;
        // If this channel is the one saved as playing, the tab of the saved zone is opened (zone
        // plus num - 2); otherwise today's tab at num - 2.
        if(channel_id.equals(mSharedPreferenceService.get("live_play_id" , ""))){
            selectedIndex = day+num-2;
        }else{
            selectedIndex = num - 2;
        }
        final int finalSelectedIndex = selectedIndex;
        // Runs a second later, presumably after the tabs have been laid out, since scrollLine
        // reads the buttons' left positions.
        mLoadDataHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollLine(finalSelectedIndex);
                if (!childs.get(finalSelectedIndex).isChecked()) {
                    childs.get(finalSelectedIndex).setChecked(true);
                }
            }
        }, 1000);

        view_pager.setAdapter(new MyPagerAdapter(views));

        // The first list load targets the same zone as the selected tab; the message's what field
        // carries the zone.
        if(channel_id.equals(mSharedPreferenceService.get("live_play_id" , ""))){
            mLoadDataHandler.sendEmptyMessageDelayed(day, 500);
        }else{
            mLoadDataHandler.sendEmptyMessageDelayed(0,500);
        }
    }

    /**
     * Every delayed load passes through here, with msg.what used directly as the zone, including
     * negative zones.
     */
    private Handler mLoadDataHandler = new Handler(){
        public void handleMessage(Message msg) {
            getProgramData(msg.what);
        }
    };

    private void getProgramData(final int zone){
        Log.d("cz" , "zone = "+zone);
        // The zone goes straight into the query, so the server's zone numbering must match the
        // local one where 0 is today.
        final String url = BaseUtil.getUrl("program.php?channel_id="+channel_id+"&zone="+zone , null);
        final LinearLayout requestLayout = mRequestLayoutMap.get(zone);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestLayout.setVisibility(View.GONE);
                if(!BaseUtil.isEmpty(response)){
                    // The raw response is stored with the URL as key, so the error path can show
                    // the last good list for that channel and zone.
                    BaseUtil.save(fdb, DBListBean.class, response, url);
                    setProgramData(url, response , zone);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestLayout.setVisibility(View.GONE);
                if(BaseUtil.isConnected()){
                    showToast(com.zenbefen.base.library.R.string.error_connection);
                }
                // On failure the cached copy for the same URL is shown if there is one; otherwise
                // the page stays empty with its loading layout hidden.
                DBListBean bean = BaseUtil.find(fdb , DBListBean.class, url);
                if(bean != null){
                    setProgramData(url, bean.getData() , zone);
                }
            }
        });
        queue.add(request);
    }

    private void setProgramData(String url , String data , final int zone){
        XListView mListView = mListMap.get(zone);
        List<LiveProgramBean> items = LiveJsonParse.getProgramData(data);
        if(items != null && items.size() > 0){
            int size = items.size();
            // The loop does not stop at the first match, so if several items are flagged live, the
            // last one wins.
            for(int i = 0 ; i < size ; i ++) {
                LiveProgramBean bean = items.get(i);
                if (bean.getZhi_play().equals("1")) {// 正在直播节目
                    live_position = i;
                }
            }
            mListView.setVisibility(View.VISIBLE);
            final MyAdapter adapter = new MyAdapter(items);
            mListView.setAdapter(adapter);
            // Pull to refresh and load more are turned off; each list is filled once per zone.
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(false);
            mAdapterMap.put(zone ,adapter);

            // Audio pages restore and save the playing position across openings; video pages only
            // highlight the live item of today.
            if(isAudio){
                // On first open the live programme becomes the playing one, and its index and zone
                // are saved; this happens for whichever zone loads first, normally the initially
                // selected one.
                if(isFirst){
                    // 记住第一次正在播放的位置
                    nowPosition = live_position ;
                    isFirst = false;
                    mSharedPreferenceService.put("live_play_position" , nowPosition);
                    mSharedPreferenceService.put("live_play_zone" , day);
                }
                // Highlighting applies only to the saved zone of the saved channel; other zones
                // load with nothing selected.
                if(zone == day && channel_id.equals(mSharedPreferenceService.get("live_play_id" , ""))){
                    adapter.setSelectedItem(nowPosition);
                    adapter.notifyDataSetInvalidated();
                    mListView.setSelection(nowPosition);
                    // nowPosition is -1 when no live item was found, so the programme name is only
                    // reported and saved for a real index.
                    if(nowPosition >= 0){
                        mLiveInteractiveListener.setProgramText(items.get(nowPosition).getTheme());
                        mSharedPreferenceService.put("live_play_program" , items.get(nowPosition).getTheme());
                    }
                }
            }else{
                // Only today's list is highlighted, and only while isFirst is set; for video it is
                // never cleared here.
                if(zone == 0){
                    if(isFirst){
                        adapter.setSelectedItem(live_position);
                        adapter.notifyDataSetInvalidated();
                        mListView.setSelection(live_position);
                    }
                }
            }

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    // Click positions are offset by two: positions 0 and 1 are ignored and
                    // position 2 maps to item 0.
                    if((index-2)>=0){
                        LiveProgramBean bean = (LiveProgramBean) mAdapterMap.get(zone).getItem(index-2);
                        // Items with display "0" are upcoming and cannot be played; the live item
                        // plays the channel stream instead of its own m3u8.
                        if(! "0".equals(bean.getDisplay())) {
                            String url = bean.getM3u8();
                            if("1".equals(bean.getZhi_play())){
                                url = live_url;
                            }
                            mLiveInteractiveListener.setProgramText(bean.getTheme());
                            mLiveInteractiveListener.loadVideoHandler(url);
                            // Clearing every loaded adapter first keeps a single highlighted
                            // programme across all day pages.
                            for (MyAdapter other : mAdapterMap.values()) {
                                other.setSelectedItem(-1);
                                other.notifyDataSetInvalidated();
                            }
                            mAdapterMap.get(zone).setSelectedItem(index-2);
                            mAdapterMap.get(zone).notifyDataSetInvalidated();

                            // 记住当前播放的位置
                            if(isAudio){
                                day = zone;
                                nowPosition = index-2;
                                mSharedPreferenceService.put("live_play_program" , bean.getTheme());
                                mSharedPreferenceService.put("live_play_position" , nowPosition);
                                mSharedPreferenceService.put("live_play_zone" , day);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds one day's programmes plus a single highlighted index; -1 means no row is highlighted.
     */
    private class MyAdapter extends BaseAdapter{
        private List<LiveProgramBean> list;
        private int selectedItem = -1;
        public MyAdapter(List<LiveProgramBean> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list gives an empty page instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public void setSelectedItem(int selectedItem){
            this.selectedItem = selectedItem;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A new row is inflated each time and convertView is not reused, so no state carries
            // over from recycled rows.
            convertView = mInflater.inflate(R.layout.live_interactive_program_list_item , null);
            ImageView mImg = (ImageView) convertView.findViewById(R.id.item_statue);
            TextView mTime = (TextView)convertView.findViewById(R.id.item_time);
            TextView mName = (TextView)convertView.findViewById(R.id.item_name);
            TextView mMark = (TextView)convertView.findViewById(R.id.item_mark);

            LiveProgramBean bean = list.get(i);
            mTime.setText(bean.getStime());
            mName.setText(bean.getTheme());

            // Display "1" marks a past or live programme: replay by default, live when zhi_play is
            // also "1". Display "0" marks an upcoming programme with a preview label.
            if("1".equals(bean.getDisplay())){
                mMark.setVisibility(View.VISIBLE);
                mMark.setText("回放");
                if("1".equals(bean.getZhi_play())){
                    mMark.setText("直播中");
                    // The listener does nothing, but it makes the mark clickable, so a tap on the
                    // live mark is handled by the mark rather than the row.
                    mMark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
            }else if("0".equals(bean.getDisplay())){
                mMark.setText("预告");
            }

            // The highlighted row gets the play-on icon and a main-colour mark background; all
            // other rows get the gray style.
            if(selectedItem == i){
                mImg.setImageResource(R.drawable.live_radio_icon_play_on);
                mMark.setBackgroundResource(R.drawable.main_color_round_bg);
            }else{
                mImg.setImageResource(R.drawable.live_radio_icon_play_off);
                mMark.setBackgroundResource(R.drawable.gray_color_round_bg);
            }

            return convertView;
        }
    }

    /**
     * Moves the cursor with a translate animation from the previously selected tab to the new one,
     * using the buttons' left edges.
     */
    private void scrollLine(int currentItem) {
        RadioButton view = childs.get(currentItem);
        RadioButton oldView = childs.get(oldIndex);
        Animation showAction = new TranslateAnimation(oldView.getLeft(), view.getLeft(), 0, 0);
        // Updated before the animation runs so the next call starts from this tab.
        oldIndex = currentItem;
        // Fill-after keeps the cursor at its end position, because the animation does not change
        // the view's real layout.
        showAction.setFillAfter(true);
        showAction.setFillEnabled(true);
        showAction.setDuration(500);
        cursor_btn.startAnimation(showAction);
    }
}
