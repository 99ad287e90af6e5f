/*
 * Runs the screen for one live channel: a three-page pager (program list, detail, chat) under a
 * header with share, play/pause and a progress bar. onCreate queues two Volley requests, for
 * channel detail and current topic, and then builds the pager, so their responses fill in the
 * title, artwork, share fields and chat-room id after the fragments may already exist. Playback is
 * driven by starting AudioService with a "state" extra through the handler. The string field play
 * mirrors the last known state and is overwritten by onResume preferences, the media-state and
 * telephone broadcasts, and each handler step.
 */
package com.zenbefen.android.main.live.interactive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.bean.LiveChannelBean;
import com.zenbefen.android.base.parse.LiveJsonParse;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.service.AudioService;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.views.SingleViewPager;
import com.garriza.android.changzhou.R;

import org.json.JSONObject;

public class LiveInteractiveActivity extends BaseActivity implements LiveInteractiveListener {
    /**
     * Handler message codes; each one maps to the "play", "playing" or "pause" state extra sent to
     * AudioService.
     */
    private static final int STATE_PLAY = 0, STATE_PLAYING = 1, STATE_PAUSE = 2;
    /**
     * Channel id from the "id" intent extra; it is used in both request URLs, passed to every
     * fragment and compared with the "live_play_id" preference.
     */
    private String id = "";
	@InjectByName
	private ImageView header_left,header_right,play_pause_btn;
	@InjectByName
	private TextView header_title,program_name,indicator;
	@InjectByName
	private SeekBar seekbar;
	@InjectByName
	private RelativeLayout top_layout,control_layout,root_layout;
	@InjectByName
	private SingleViewPager view_pager;
	@InjectByName
	private ImageView top_bg;
	private Animation anim_top_in,anim_top_out;
	private LiveInteractiveProgramFragment mLiveInteractiveProgramFragment;
	private LiveInteractiveChatFragment mLiveInteractiveChatFragment;

    /**
     * Read from preferences in each onResume; the program fragment gets whatever values these hold
     * when the adapter creates it, and later changes are not passed on.
     */
    private int nowPosition = 0,day = 0;
    /**
     * Passed to the program fragment at creation; getChannelData sets it true again when this
     * channel differs from the last one played.
     */
    private boolean isFirst = true;
    private MyProgressBroadCastReceiver receiver;
    private MediaStateBroadcastReceiver stateReceiver;
    private TelephoneBroadcastReceiver telReceiver;
    /**
     * Last known playback state: "play", "playing", "pause", "stop", empty or null; the play
     * button's click branch depends on it.
     */
    private String play;
    /**
     * chatroom_id is filled by parseData; channel_name and snap come from getChannelData and are
     * only used when sharing.
     */
    private String chatroom_id = "",channel_name = "",snap = "";
    /**
     * Tracks the selected page; it starts at 1 because init opens the pager on the middle page.
     */
    private int pagerPosition = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_interactive);
        id = getIntent().getStringExtra("id");
		Injection.init(this);
		initOptions(R.drawable.avatar_bg);
        actionBar.setVisibility(View.GONE);
        // First-launch guide overlay, removed on the first touch
        if(mSharedPreferenceService.get("live_interactive_is_first_open",true)){
            final RelativeLayout guide_layout =new RelativeLayout(mContext);
            guide_layout.setBackgroundColor(Color.parseColor("#000000"));
            guide_layout.getBackground().setAlpha(230);
            ImageView img = new ImageView(mContext);
            img.setImageResource(R.drawable.live_interactive_guide_icon);
            // The guide image spans the screen width with height at 0.234375 of the width, e.g. a
            // width of 1080 gives (int)253.125 = 253.
            RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(Variable.WIDTH,(int)(Variable.WIDTH * 0.234375));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            guide_layout.addView(img,params);
            guide_layout.setLayoutParams( new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            root_layout.addView(guide_layout);
            guide_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Saving false means the overlay is built only on the first launch; returning
                    // false lets the touch reach the views underneath.
                    mSharedPreferenceService.put("live_interactive_is_first_open",false);
                    root_layout.removeView(guide_layout);
                    return false;
                }
            });
        }
        // Both calls only queue requests and return at once; their callbacks run later, so init
        // and the adapter see empty chatroom_id, channel_name and snap at first.
        getData();
        getChannelData();
        init();
        setListeners();
        mCanR2L = true;
        mCanL2R = true;
	}
	
	
	@Override
	protected void onStart() {
		// The null check keeps the three receivers from being registered again on later onStart
		// calls; they stay registered until onDestroy.
		if(receiver == null){
		receiver = new MyProgressBroadCastReceiver();
		registerReceiver(receiver, new IntentFilter(getPackageName()+".progress"));
        stateReceiver = new MediaStateBroadcastReceiver();
        registerReceiver(stateReceiver, new IntentFilter(getPackageName()+".media.state"));
        telReceiver = new TelephoneBroadcastReceiver();
        registerReceiver(telReceiver, new IntentFilter(getPackageName()+".telephone"));
		}
		super.onStart();
	}


    @Override
    protected void onResume() {
        super.onResume();
        // The icon follows the stored state: "play" and "playing" show the pause icon, and
        // "pause", empty or any other value show the play icon.
        day =mSharedPreferenceService.get("live_play_zone", 0);
        Log.d("cz", "day = "+day);
        nowPosition =mSharedPreferenceService.get("live_play_position", -1);
        play =mSharedPreferenceService.get("live_play_state", "");
        if("play".equals(play) || "playing".equals(play) ){
            play_pause_btn.setImageResource(R.drawable.live_simpleplayer_icon_pause_2x);
        }else if("pause".equals(play)){
            play_pause_btn.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
        }else{
            play_pause_btn.setImageResource(R.drawable.live_simpleplayer_icon_play_2x);
        }
    }

    @Override
	protected void onDestroy() {
        // Each receiver is null-checked, which covers the case where onStart never ran before
        // destruction.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
        if(telReceiver!=null){
            unregisterReceiver(telReceiver);
        }
        if(stateReceiver!=null){
            unregisterReceiver(stateReceiver);
        }
        // AudioService keeps playing after this screen closes, so a toast warns the user while it
        // is still playing.
        if(AudioService.playing)
        showToast("后台播放中，请注意流量!");
		super.onDestroy();
	}


	private void init(){
		anim_top_in = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
		anim_top_out = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);
		// Three HTML bullets with the one at index 1 highlighted, matching the page chosen a few
		// lines below.
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<3;i++){
			sb.append("<font color='"+(1 == i?"#2f8dd4":"#ffffff")+"'+>● </font>");
		}
		indicator.setText(Html.fromHtml(sb.toString()));
		setTopLayout(0);
		view_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		view_pager.setCurrentItem(1);
	}
	
	
	/**
	 * Mode 0 expands the top area to 0.625 of the screen width and shows the controls; any other
	 * mode shrinks it to 0.198 and hides them, e.g. a width of 1080 gives 675 versus (int)213.84 =
	 * 213.
	 */
	private void setTopLayout(int mode){
		RelativeLayout.LayoutParams params;
		if(mode == 0){
			params = new RelativeLayout.LayoutParams(Variable.WIDTH, (int)(Variable.WIDTH * 0.625));
			control_layout.setVisibility(View.VISIBLE);
			control_layout.startAnimation(anim_top_in);
		}else{
			params = new RelativeLayout.LayoutParams(Variable.WIDTH, (int)(Variable.WIDTH * 0.198));
			control_layout.setVisibility(View.GONE);
			control_layout.startAnimation(anim_top_out);
		}
		top_layout.setLayoutParams(params);
	}
	
	private void setListeners(){
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
                // The chat fragment may have been created before parseData set chatroom_id, so
                // selecting the chat page hands the id over, but only when the fragment still has
                // none and the activity has one.
                if(position == 2 && mLiveInteractiveChatFragment != null&& BaseUtil.isEmpty(mLiveInteractiveChatFragment.getChatroom_id())&&!BaseUtil.isEmpty(chatroom_id)){
                    mLiveInteractiveChatFragment.setChatroom_id(chatroom_id);
                }
                pagerPosition = position;
				StringBuilder sb = new StringBuilder();
				for(int i=0;i<3;i++){
					sb.append("<font color='"+(position == i?"#2f8dd4":"#ffffff")+"'+>● </font>");
				}
				indicator.setText(Html.fromHtml(sb.toString()));
				// The chat page collapses the top area to leave room for the chat; the other two
				// pages restore it.
				if(position == 2){
					setTopLayout(1);
				}else{
					setTopLayout(0);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		header_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		header_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Builds the share text from the channel name and the shown program label, with
                // the literal label prefix removed; snap goes along as the share image.
                String content = "我正通过"+getString(R.string.share_plat_name)+"收听"+channel_name+"的《"+program_name.getText().toString().replace("正在播放：","")+"》";
                Intent intent = new Intent(LiveInteractiveActivity.this,SharePlatsActivity.class);
                intent.putExtra("content", content);
                intent.putExtra("img_url", snap);
                intent.putExtra("module", "common");
                intent.putExtra("title", channel_name);
                startActivityNoAnim(intent);
			}
		});
		
		play_pause_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Either playing state sends a pause and "pause" sends a resume; null, empty or
			    // "stop" starts nothing and asks the user to pick a program.
			    if("play".equals(play) || "playing".equals(play) ){
			    	handler.sendEmptyMessage(STATE_PAUSE);
                }else if("pause".equals(play)){
					handler.sendEmptyMessage(STATE_PLAYING);
                }else{
                    showToast("请选择要播放的节目");
                }
			}
		});
	}
	
	/**
	 * Guards against a call before the views are injected in onCreate.
	 */
	public void setProgramText(String str){
		if(program_name!=null){
			program_name.setText(str);
		}
	}
	
	/**
	 * Page 0 is the program list, page 2 is the chat and any other position, meaning 1, is the
	 * detail page; the fragments for pages 0 and 2 are kept in fields so listeners can reach them.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment;
			switch(position){
			case 0:
				mLiveInteractiveProgramFragment = new LiveInteractiveProgramFragment(id,day,nowPosition,isFirst,true);
				mLiveInteractiveProgramFragment.setLiveInteractiveListener(LiveInteractiveActivity.this);
				fragment = mLiveInteractiveProgramFragment;
				break;
			case 2:
                mLiveInteractiveChatFragment = new LiveInteractiveChatFragment(id,chatroom_id);
                fragment = mLiveInteractiveChatFragment;
                break;
            default:
				fragment = new LiveInteractiveDetailFragment(id);
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
		
	}
	
	
	/**
	 * Created on the activity's thread, so every case can touch views; each starts AudioService in
	 * "live" mode, swaps the button icon and records the new state in play.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STATE_PLAY:
                    // Records which channel is playing, so getChannelData can tell whether
                    // reopening this screen needs to start a new stream.
                    mSharedPreferenceService.put("live_play_id",id);
                    Intent intent = new Intent(LiveInteractiveActivity.this,AudioService.class);
                    intent.putExtra("state","play");
                    intent.putExtra("mode", "live");
                    // loadVideoHandler posts only non-empty URLs, so the string conversion here
                    // always carries a real stream address.
                    intent.putExtra("url", msg.obj+"");
                    startService(intent);
                    play_pause_btn.setImageResource(R.drawable.live_radio_button_play_on);
                    play = "play";
					break;
				case STATE_PLAYING:
                    Intent intent1 = new Intent(LiveInteractiveActivity.this,AudioService.class);
                    intent1.putExtra("state","playing");
                    intent1.putExtra("mode", "live");
                    startService(intent1);
                    play_pause_btn.setImageResource(R.drawable.live_radio_button_play_on);
                    play = "playing";
					break;
				case STATE_PAUSE:
                    Intent intent2 = new Intent(LiveInteractiveActivity.this,AudioService.class);
                    intent2.putExtra("state","pause");
                    intent2.putExtra("mode", "live");
                    startService(intent2);
                    play_pause_btn.setImageResource(R.drawable.live_radio_button_play_off);
                    play = "pause";
					break;
			}
			super.handleMessage(msg);
		};
	};


    /**
     * Without a connection it only shows a toast; an empty URL does nothing at all.
     */
    public void loadVideoHandler(String URL) {
        if(!BaseUtil.isConnected()){
            showToast(com.zenbefen.base.library.R.string.no_connection);
        }else if (!TextUtils.isEmpty(URL)) {
            Message msg = new Message();
            msg.what = STATE_PLAY;
            msg.obj = URL;
            handler.sendMessage(msg);
        }
    }

    private void getChannelData() {
        if(!BaseUtil.isConnected()){
            showToast(com.zenbefen.base.library.R.string.no_connection);
            return;
        }
        // No request is sent for an empty id.
        if (!TextUtils.isEmpty(id)) {
            String url = BaseUtil.getUrl("channel_detail.php?channel_id=" + id, null);
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    if (!BaseUtil.isEmpty(response)) {
                        try {
                            // Only the first parsed channel is used; an empty list or a parse
                            // error throws, and the empty catch leaves the earlier title and share
                            // fields as they were.
                            LiveChannelBean bean = LiveJsonParse.getChannelData(response).get(0);
                            channel_name = bean.getName();
                            snap = bean.getSnap();
                        	header_title.setText(bean.getName());
                        	program_name.setText(bean.getCur_program_name());
                            // Starts the stream only when this channel is not the one last played,
                            // so returning to the playing channel does not restart it; day is
                            // reset to the first zone.
                            if(!id.equals(mSharedPreferenceService.get("live_play_id",""))){
                                isFirst = true;
                                loadVideoHandler(bean.getM3u8());
                                day = 0;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (BaseUtil.isConnected()) {
                        showToast(com.zenbefen.base.library.R.string.error_connection);
                    }
                }
            });
            queue.add(request);
        }
    }

    private void getData(){
        String url = BaseUtil.getUrl("channel_curr_topic.php?channel_id=" + id, null);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!BaseUtil.isEmpty(response)) {
                    parseData(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (BaseUtil.isConnected()) {
                    showToast(com.zenbefen.base.library.R.string.error_connection);
                }
            }
        });
        queue.add(request);
    }

    /**
     * Expects info.indexpic_url with host, dir, filepath and filename joined in order, e.g. "h/" +
     * "a/" + "b/" + "c.jpg" gives "h/a/b/c.jpg".
     */
    private void parseData(String data){
        try{
            JSONObject obj = new JSONObject(data);
            obj = obj.getJSONObject("info");
            JSONObject imgObj = obj.getJSONObject("indexpic_url");
            StringBuilder sb = new StringBuilder();
            sb.append(JsonUtil.parseJsonBykey(imgObj,"host")).append(JsonUtil.parseJsonBykey(imgObj,"dir"))
                    .append(JsonUtil.parseJsonBykey(imgObj,"filepath")).append(JsonUtil.parseJsonBykey(imgObj,"filename"));
            loader.displayImage(sb.toString(),top_bg,options);
            // Read after the image lookup, so a missing indexpic_url object throws first and
            // leaves chatroom_id empty.
            chatroom_id = JsonUtil.parseJsonBykey(obj,"chatroom_id");
        }catch (Exception e){
            Log.d("cz","e = "+e);
        }
    }

    private class MyProgressBroadCastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			long position = intent.getLongExtra("position", 0);
			long total = intent.getLongExtra("total", 0);
			if(total > 0){
				// The percentage is computed in long before the cast, e.g. position 30000 of total
				// 120000 gives 25; a total of 0 or less skips the update and so avoids dividing by
				// zero.
				int progress = (int) ((position * 100)/total);
				seekbar.setProgress(progress);
				seekbar.invalidate();
			}
		}
    }


    @Override
    public void left2Right() {
        // The two swipe callbacks move one page and stay within pages 0 to 2.
        if(pagerPosition > 0 ){
            view_pager.setCurrentItem(pagerPosition-1);
        }
    }

    @Override
    public void right2Left() {
        if(pagerPosition < 2 ){
            view_pager.setCurrentItem(pagerPosition+1);
        }
    }


    private class MediaStateBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Adopts the service's reported state; only "pause", "playing" and "stop" change the
            // icon, and "stop" shows the same icon as pause.
            play = intent.getStringExtra("state");
            if(play.equals("pause")){
                play_pause_btn.setImageResource(R.drawable.live_radio_button_play_off);
            }
            if(play.equals("playing")){
                play_pause_btn.setImageResource(R.drawable.live_radio_button_play_on);
            }
            if(play.equals("stop")){
                play_pause_btn.setImageResource(R.drawable.live_radio_button_play_off);
            }
        }

    }

    private class TelephoneBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any telephone broadcast marks the UI as paused without sending an intent to
            // AudioService.
            play_pause_btn.setImageResource(R.drawable.live_radio_button_play_off);
            play = "pause";
        }

    }

}
