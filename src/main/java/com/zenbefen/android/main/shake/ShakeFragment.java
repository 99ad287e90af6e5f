/*
 * A slot-machine style "shake" screen that spins three wheels and shows a result fetched from the
 * server. getContentView inflates the layout, binds views, builds the wheels and sounds, and
 * requests the channel list, which setListData turns into two selectable lists and a default
 * currentId. A device shake, or a logo tap in debug builds, spins the wheels, plays a spin sound
 * and calls getShakeResult with the user token and currentId. showData runs two seconds after the
 * reply, sets the wheels from the score and opens the result dialog. The running and isActive
 * flags gate new spins and the dialog across these callbacks.
 */
package com.zenbefen.android.main.shake;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.setting.AboutActivity;
import com.zenbefen.android.main.shake.wheel.WheelView;
import com.zenbefen.android.main.user.ILoginCallBack;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.user.NewVariable;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonParseUtil;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Extends BaseFragment, from which mContext, mInflater, mParentView, actionBar, queue, loader and
 * showToast are used here.
 */
public class ShakeFragment extends BaseFragment {
	/**
	 * Injection.init(this, mParentView) runs in getContentView before any of these annotated
	 * fields is read.
	 */
	@InjectByName
	private LinearLayout current_channel_layout;
	@InjectByName
	private RelativeLayout shake_layout_top;
	@InjectByName
	private ImageView shake_hand;
	@InjectByName
	private ImageView shake_logo;
	@InjectByName
	private ImageView shake_light;
	@InjectByName
	private RelativeLayout main_layout;
	@InjectByName
	private WheelView wheel_1;
	@InjectByName
	private WheelView wheel_2;
	@InjectByName
	private WheelView wheel_3;
	@InjectByName
	private TextView shake_tip;
	@InjectByName
	private TextView current_channel_text;
	@InjectByName
	private ImageView channel_img;
	@InjectByName
	private ImageView headerBack;
	@InjectByName
	private TextView headerCenter;
	@InjectByName
	private TextView headerRight;
	
	/**
	 * mTvList shows the sub-list of the first channel group and mBCList that of the second; both
	 * live inside the panel held in view.
	 */
	private ListView mTvList;
	private ListView mBCList;
	/**
	 * The channel picker panel; its visibility, VISIBLE or GONE, is the open or closed state that
	 * the logo, header and shake handlers test.
	 */
	private View view;
	private TextView mTvName;
	private TextView mBCName;
	/**
	 * Loaded in onCreate, which runs before getContentView, and used only by viewAnimIn and
	 * viewAnimOut.
	 */
	private Animation topInAnimation, bottomOutAnimation;

	private DisplayImageOptions options;

	private SoundPool soundPool;

	/**
	 * Sample ids from SoundPool.load: soundId_1 plays when it finishes loading, soundId_2 with
	 * each spin and soundId_3 when a result dialog is shown.
	 */
	private int soundId_1, soundId_2, soundId_3;
	/**
	 * Stream id from the latest play of soundId_2, kept so that showData and the request error
	 * path can stop that spin sound.
	 */
	private int spinStreamId;
	/**
	 * Created on first use and reused; its content view is rebuilt for each result, and onDestroy
	 * dismisses it and sets it to null.
	 */
	private Dialog mResultDialog;
	private TextView mShakeTip, mScoresType, mScores, mBrief1;
	private TextView mOkBtn;
	private ImageView mIcon;
	private View line;
	private String currentChannel;
	/**
	 * Sent as sort_id in getShakeResult; it stays null until setListData or a list click sets it.
	 */
	private String currentId;
	private AnimationDrawable animation;
	/**
	 * Alternated every 500 ms, endlessly, by the frame animation built in initMainBody.
	 */
	private int res[] = { R.drawable.shake_light_deep,R.drawable.shake_light_higher};

	/**
	 * When false, onShake ignores shakes; it is set false when a spin starts.
	 */
	private boolean running = true;
	/**
	 * Index of the highlighted row in each list; -1 means no highlight, and after any selection
	 * only one of the two is non-negative.
	 */
	private int bccurrentPosition = 0,tvcurrentPosition = 0;
	/**
	 * False between onStop and onResume; onShake and showShakeResultDialog read it so that no spin
	 * starts and no dialog opens while stopped.
	 */
	private boolean isActive = true;

	/**
	 * The no-argument constructor lets Android recreate the fragment; the other passes a title on
	 * to BaseFragment.
	 */
	public ShakeFragment(){}
	public ShakeFragment(String mTitle){
		super(mTitle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used for the result dialog icons, with the same placeholder for loading, empty URI and
		// failed load.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic_320x158)
		.showImageForEmptyUri(R.drawable.default_pic_320x158)
		.showImageOnFail(R.drawable.default_pic_320x158).cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		topInAnimation = AnimationUtils.loadAnimation(mContext,com.zenbefen.base.library.R.anim.anim_top_in);
		bottomOutAnimation = AnimationUtils.loadAnimation(mContext,com.zenbefen.base.library.R.anim.anim_top_out);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void initActionBar() {
		actionBar.setVisibility(View.GONE);
		headerCenter.setText(mTitle);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mInflater = inflater;
		mParentView = (LinearLayout) inflater.inflate(R.layout.shake_main,null);
		Injection.init(this, mParentView);
		initNetWorkImageViewRequest();
		
		// mShakeListener is declared further down the class and is null until this line.
		mShakeListener = new ShakeListener(getActivity());
		initActionBar();
		initMainBody();
		// Indices 10, 11, 10 are the same resting positions that showData uses when no score is
		// available.
		initWheel(wheel_1, 10);
		initWheel(wheel_2, 11);
		initWheel(wheel_3, 10);
		setListener();
		initSound();
		getChannelData();
		return mParentView;
	}
	@Override
	protected boolean isBelowActionBar() {
		return true;
	}
	/**
	 * Sizes the layout from screen width. For example, with Variable.WIDTH 720, top_wid =
	 * 240*720*0.9/640 = 243 and width = 576. The height is (int)(576/5*4.5), where the integer
	 * division gives 115 first, so it comes to 517.
	 */
	private void initMainBody(){
		Animation anim = AnimationUtils.loadAnimation(mContext,R.anim.shake_anim);
		shake_hand.startAnimation(anim);
		int top_wid = (int)(240 * Variable.WIDTH * 0.9 / 640);
		RelativeLayout.LayoutParams top_pm = new RelativeLayout.LayoutParams(top_wid,top_wid);
		top_pm.addRule(RelativeLayout.CENTER_HORIZONTAL);
		shake_layout_top.setLayoutParams(top_pm);

		int width = (int)(Variable.WIDTH * 0.8);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int)(width/5*4.5));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// With Variable.DESITY 2, rate = 0.36 + 0.17 = 0.53, so topMargin = (int)(243*0.53/0.9) =
		// 143.
		float rate = (float) (0.18 * Variable.DESITY + (3 - Variable.DESITY) * 0.17);
		params.topMargin = (int) (top_wid * rate / 0.9);
		main_layout.setLayoutParams(params);

		//图片帧动画
		animation = new AnimationDrawable();
		for (int i = 0; i < res.length; i++) {
			animation.addFrame(getResources().getDrawable(res[i]), 500);
		}
		animation.setOneShot(false);
		shake_light.setImageDrawable(animation);
		animation.start();

		/**
		 * TV和BC的列表
		 */
		view = mParentView.findViewById(R.id.shake_channel_layout);
		// The panel height is half the screen height less 180, plus 30; a height of 1280 gives
		// 580. The divider at the end uses the same height so it spans the panel.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(Variable.WIDTH,
				(Variable.HEIGHT - 180) / 2 + 30);
		view.setLayoutParams(p);

		mTvName = (TextView) view.findViewById(R.id.tv_name);
		mTvList = (ListView) view.findViewById(R.id.tv_list);
		mBCList = (ListView) view.findViewById(R.id.bc_list);
		mBCName = (TextView) view.findViewById(R.id.bc_name);
		line = (View) view.findViewById(R.id.vertical_line);
		line.setLayoutParams(new LinearLayout.LayoutParams(1,(Variable.HEIGHT - 180) / 2 + 30));
	}

	private void setListener() {
		// goBack assumes mContext is a BaseActivity; any other host makes the cast throw.
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity)mContext).goBack();
			}
		});
		headerRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,AboutActivity.class);
				it.putExtra("url", getString(R.string.yao_url));
				mContext.startActivity(it);
			}
		});
		// Acts only when Variable.IS_DEBUG is set. Unlike onShake, it neither checks nor clears
		// running and isActive.
		shake_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Variable.IS_DEBUG) {
					return;
				}
				if (view.getVisibility() == View.VISIBLE) {
					viewAnimOut();
				}
				if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
					// Without a token it registers a one-shot login callback and opens the login
					// screen instead of spinning. The callback closes the login activities, sets a
					// slide transition and clears itself.
					NewVariable.LOGIIN_CALLBACK = new ILoginCallBack() {
						@Override
						public void loginCallBack(Context context) {
							NewLoginActivity.clearLoginActivities();
							((BaseActivity)context).overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left, com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
							clearLoginCallBack();
						}
					};
					mContext.startActivity(new Intent(mContext,NewLoginActivity.class));
				}else{
					// The ShakeListener is restarted before each spin.
					mShakeListener.stop();
					mShakeListener.start();
					// (int)(Math.random()*500 + 100) gives a first argument from 100 to 599. The
					// wheels keep scrolling until showData or the request error handler calls
					// stopScrolling.
					wheel_1.scroll((int)(Math.random()*500 + 100), 30000);
					wheel_2.scroll((int)(Math.random()*500 + 100), 30000);
					wheel_3.scroll((int)(Math.random()*500 + 100), 30000);						
					// Plays the spin sample once (loop 0) at normal rate and full volume on both
					// channels.
					spinStreamId = soundPool.play(soundId_2, 1, 1, 0, 0, 1);
					getShakeResult();
				}
			}
		});
		// Toggles the channel panel and swaps the arrow image to match its new state.
		current_channel_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (view.getVisibility() == View.GONE) {
					channel_img.setImageResource(R.drawable.shake_more_back);
					viewAnimIn();
				} else {
					channel_img.setImageResource(R.drawable.shake_more);
					viewAnimOut();
				}
			}
		});
		mShakeListener
		.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				if (view.getVisibility() == View.VISIBLE) {
					viewAnimOut();
				}
				// running is cleared once a shake is accepted and set back by the dialog's OK
				// button, by a failed request, or by a result that arrives while stopped. Further
				// shakes are ignored until then, and also while the fragment is
				// stopped.
				if (running && isActive) {
					if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						mShakeListener.stop();
						mShakeListener.start();
						// Cleared before the request is sent, so shakes during the spin and the
						// two-second delay are ignored.
						running = false;
						wheel_1.scroll((int) (Math.random() * 500 + 100),30000);
						wheel_2.scroll((int) (Math.random() * 500 + 100),30000);
						wheel_3.scroll((int) (Math.random() * 500 + 100),30000);						
						spinStreamId = soundPool.play(soundId_2, 1, 1, 0, 0, 1);
						getShakeResult();
					}else {
						NewVariable.LOGIIN_CALLBACK = new ILoginCallBack() {
							@Override
							public void loginCallBack(Context context) {
								NewLoginActivity.clearLoginActivities();
								clearLoginCallBack();
							}
						};
						startActivity(new Intent(mContext,NewLoginActivity.class));
					}
				}
			}
		});
	}

	ShakeListener mShakeListener = null;

	/**
	 * Fetches the channel groups. A parsed list with at least one entry goes to setListData; on
	 * error, the toast text depends on whether the device is connected.
	 */
	private void getChannelData() {
		String url = BaseUtil.getUrl("tv_interact_sort.php", null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				List<ShakeBean> list = JsonParseUtil.getShakeList(response);
				if (list != null && list.size() > 0) {
					setListData(list);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				} else {
					showToast(com.zenbefen.base.library.R.string.no_connection);
				}
			}
		}) ;
		queue.add(request);
	}

	/**
	 * Requests a result for the current token and channel. Volley delivers on the main thread, so
	 * the Handler there posts showData 2000 ms after the reply arrives, which keeps the wheels
	 * spinning at least that long.
	 */
	private void getShakeResult() {
		String url = BaseUtil.getUrl(
				"tv_interact.php?access_token=" + Variable.SETTING_USER_TOKEN+ "&sort_id=" + currentId, null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						showData(response);
					}
				}.sendEmptyMessageDelayed(0, 2000);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the wheels and spin sound stop and running is set to true, so the
				// next shake is accepted.
				wheel_1.stopScrolling();
				wheel_2.stopScrolling();
				wheel_3.stopScrolling();
				soundPool.stop(spinStreamId);
				running = true;
				if (BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				} else {
					showToast(com.zenbefen.base.library.R.string.no_connection);
				}
			}
		}) ;
		queue.add(request);
	}

	/**
	 * Stops the wheels, then places them. When the reply is "success" with a non-empty list and
	 * start_flag is "true" or "1", the last three characters of scores become the wheel indices.
	 */
	private void showData(String data) {
		wheel_1.stopScrolling();
		wheel_2.stopScrolling();
		wheel_3.stopScrolling();
		String str = BaseUtil.getValidData(mContext, data);
		if(TextUtils.equals("success", str)){
			List<ShakeBean> list = JsonParseUtil.getShakeList(data);
			if (list != null && list.size() > 0) {					
				ShakeBean bean = list.get(0);
				String start_flag = bean.getStart_flag();
				if (TextUtils.equals(start_flag,"true") || TextUtils.equals(start_flag, "1")) {
					char[] c = bean.getScores().toCharArray();
					if (c != null && c.length > 0) {
						// Digits are right-aligned and missing leading ones become 0. With scores
						// "58", index3=1, index2=0 and index1=-1, so startWheel(0, 5, 8) runs;
						// "1234" gives 2, 3, 4. A non-digit character makes Integer.parseInt throw
						// NumberFormatException.
						int index1 = -1, index2 = -1, index3 = c.length - 1;
						if (c.length > 1) {
							index2 = c.length - 2;
						}
						if (c.length > 2) {
							index1 = c.length - 3;
						}								

						startWheel(index1 == -1 ? 0 : Integer.parseInt(c[index1] + ""), index2 == -1 ? 0 : Integer.parseInt(c[index2] + ""), index3 == -1 ? 0 : Integer.parseInt(c[index3] + ""));
					}else {
						startWheel(10, 11, 10);
					}
				}else {
					// A start_flag other than "true" or "1" shows 12, 13, 14 on the wheels.
					startWheel(12, 13, 14);
				}
				soundPool.stop(spinStreamId);
				showShakeResultDialog(bean);
				soundPool.play(soundId_3, 1, 1, 0, 0, 1);
				return;
			}
		}
		// Reached when the reply is not "success" or the list is empty. Non-empty text from
		// getValidData becomes the dialog description; otherwise the bean stays null and the
		// dialog uses its built-in fallback text.
		startWheel(10, 11, 10);
		soundPool.stop(spinStreamId);
		ShakeBean bean = null;
		if(!TextUtils.isEmpty(str) && !"success".equals(str)){
			bean = new ShakeBean();
			bean.setUn_start_desc(str);
		}
		showShakeResultDialog(bean);
		soundPool.play(soundId_3, 1, 1, 0, 0, 1);
	}

	/**
	 * While the fragment is stopped, no dialog is shown and running is set to true so shaking
	 * works again after onResume.
	 */
	private void showShakeResultDialog(ShakeBean bean){
		if (!isActive) {
			running = true;
			return;
		}
		if (this.getActivity().isFinishing()) {
			return;
		}
		// A null bean is replaced by one carrying a fixed fallback description, so the un-start
		// branch below always has text.
		if (bean == null) {
			bean = new ShakeBean();
			bean.setUn_start_desc("活动暂未开放");
		}

		if (mResultDialog == null) {
			mResultDialog = new Dialog(mContext, R.style.shakeResultDialog);
		}
		// This local view hides the channel panel field of the same name within this method.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.shake_result_layout, null);
		// The dialog is 80% of the screen width and as tall as its content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (0.8 * Variable.WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
		mResultDialog.setContentView(view, params);
		Window window = mResultDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.AnimTopIn);
		mShakeTip = (TextView) view.findViewById(R.id.shake_result_tip);
		mBrief1 = (TextView) view.findViewById(R.id.shake_result_brief);
		mScores = (TextView) view.findViewById(R.id.shake_result_score);
		mScoresType = (TextView) view.findViewById(R.id.shake_result_type);
		mOkBtn = (TextView) view.findViewById(R.id.shake_result_button);
		mIcon = (ImageView) view.findViewById(R.id.shake_result_icon);
		// Only "true" selects the score layout; a start_flag of "1", which showData also treats as
		// started, falls to the un-start fields.
		if (TextUtils.equals(bean.getStart_flag(),"true")) {
			mScoresType.setText(bean.getScore_type());
			mScores.setText(bean.getScores());
			mBrief1.setText(bean.getSense_desc());
			mShakeTip.setText(bean.getSense_tip());
			if (!TextUtils.isEmpty(bean.getSense_icon())) {
				// The icon is requested at 0.8*WIDTH-20 by 0.32*WIDTH; a width of 720 gives 556 by
				// 230.
				loader.displayImage(
						BaseUtil.getImageUrlByWidthHeight(
								bean.getSense_icon(),
								(int) (0.8 * Variable.WIDTH - 20),
								(int) (0.32 * Variable.WIDTH)), mIcon,
								options);
			}
		} else {
			mBrief1.setText(bean.getUn_start_desc());
			if(!TextUtils.isEmpty(bean.getUn_start_tip())){
				mShakeTip.setText(bean.getUn_start_tip());
			}else{
				mShakeTip.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(bean.getUn_start_icon())) {
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(
						bean.getUn_start_icon(),
						(int) (0.8 * Variable.WIDTH - 20),
						(int) (0.32 * Variable.WIDTH)), mIcon, options);
			}
		}
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mResultDialog.dismiss();
				// 摇一摇恢复开奖状态
				running = true;
			}
		});
		// Shown after 400 ms; the null check covers onDestroy clearing mResultDialog in the
		// meantime.
		new Handler() {
			public void handleMessage(Message msg) {
				if (mResultDialog != null) {
					mResultDialog.show();
				}
			}
		}.sendEmptyMessageDelayed(0, 400);

	}

	/**
	 * Needs at least two groups: group 0 fills mTvList and group 1 fills mBCList. When group 0 has
	 * channels, its first one becomes the current channel and is highlighted, and the other list
	 * has no highlight.
	 */
	private void setListData(final List<ShakeBean> list) {
		if (list.size() < 2 || list.get(0) == null || list.get(1) == null) {
			return;
		}
		mTvName.setText(list.get(0).getName());
		mBCName.setText(list.get(1).getName());
		if (list.get(0).getSubList() != null && list.get(0).getSubList().size() > 0) {
			currentChannel = list.get(0).getSubList().get(0).getName();
			if (!TextUtils.isEmpty(currentChannel)) {
				current_channel_text.setText("当前频道：" + "  "+ currentChannel);
			}
			currentId = list.get(0).getSubList().get(0).getId();
			
			tvcurrentPosition = 0;
			bccurrentPosition = -1;
		}
		final TVListAdapter adapter = new TVListAdapter();
		adapter.setList(list.get(0).getSubList());
		mTvList.setAdapter(adapter);
		final BCListAdapter bcAdapter = new BCListAdapter();
		bcAdapter.setList(list.get(1).getSubList());
		mBCList.setAdapter(bcAdapter);
		// A click in either list sets the current channel, moves the highlight to that list and
		// clears the other. Both adapters are refreshed so the old highlight is redrawn black, and
		// then the panel closes.
		mTvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				ShakeChannelBean bean = list.get(0).getSubList().get(position);
				currentChannel = bean.getName();
				currentId = bean.getId();
				current_channel_text.setText("当前频道：" + "  " + bean.getName());
				channel_img.setImageResource(R.drawable.shake_more);
				
				tvcurrentPosition = position;
				bccurrentPosition = -1;
				bcAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				
				viewAnimOut();

			}
		});
		mBCList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				ShakeChannelBean bean = list.get(1).getSubList().get(position);
				currentChannel = bean.getName();
				currentId = bean.getId();
				current_channel_text.setText("当前频道：" + "  "+ bean.getName());
				
				channel_img.setImageResource(R.drawable.shake_more);
				
				bccurrentPosition = position;
				tvcurrentPosition = -1;
				bcAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				
				viewAnimOut();

			}
		});

	}

	private void viewAnimIn() {
		// Visibility is set before the animation starts, so the checks elsewhere see the new state
		// at once.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(topInAnimation);
	}

	private void viewAnimOut() {
		view.setVisibility(View.GONE);
		view.startAnimation(bottomOutAnimation);
	}

	private void initSound() {
		// Up to 10 streams at once on the system audio stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundId_1 = soundPool.load(mContext, R.raw.shake_sound_1, 1);
		soundId_2 = soundPool.load(mContext, R.raw.shake_sound_2, 1);
		soundId_3 = soundPool.load(mContext, R.raw.shake_sound_3, 1);
		// This runs once for each sample that finishes loading, and it plays soundId_1 once that
		// sample has loaded.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				if (sampleId == soundId_1) {
					soundPool.play(soundId_1, 1, 1, 0, 0, 1);
				}
			}
		});
	}

	/**
	 * Each wheel gets its own SlotMachineAdapter, cyclic scrolling, two visible items and the
	 * given starting index, and is disabled.
	 */
	private void initWheel(WheelView wheel, int currentIndex) {
		wheel.setViewAdapter(new SlotMachineAdapter(mContext));
		wheel.setCurrentItem(currentIndex);
		wheel.setCyclic(true);
		wheel.setEnabled(false);
		wheel.setVisibleItems(2);
	}


	/**
	 * Sets the final items directly, right wheel first; stopping the scroll is left to the caller.
	 */
	private void startWheel(int index1, int index2, int index3) {
		wheel_3.setCurrentItem(index3);
		wheel_2.setCurrentItem(index2);
		wheel_1.setCurrentItem(index1);
	}

	@Override
	public void onDestroy() {
		if (mResultDialog != null) {
			mResultDialog.dismiss();
			mResultDialog = null;
		}
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		if (animation != null) {
			animation.stop();
		}
		if (soundPool != null) {
			soundPool.release();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaves running as it is; only isActive changes here.
		isActive = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isActive = true;
	}

	/**
	 * Rows in the second group's list; the row at bccurrentPosition is drawn in the opaque
	 * highlight colour and all others in black.
	 */
	private class BCListAdapter extends BaseAdapter{

		private List<ShakeChannelBean> list;

		private void setList(List<ShakeChannelBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are parsed as long, so a non-numeric id throws NumberFormatException.
			return Long.parseLong(list.get(position).getId());
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ShakeChannelBean bean = list.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				// The name and the highlight colour are set on every bind, since rows are
				// recycled.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.shake_channel_list_item, null);
				holder = new ViewHolder();
				holder.mName = (TextView) convertView.findViewById(R.id.shake_item_name);
				holder.mName.setText(bean.getName());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mName.setText(bean.getName());
			if(bccurrentPosition == position){
				holder.mName.setTextColor(0xff3e8cec);
			}else{
				holder.mName.setTextColor(0xff000000);
			}
			return convertView;
		}

	}

	/**
	 * Mirrors BCListAdapter for the first group, using tvcurrentPosition for the highlight.
	 */
	private class TVListAdapter extends BaseAdapter{
		private List<ShakeChannelBean> list;

		private void setList(List<ShakeChannelBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return Long.parseLong(list.get(position).getId());
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ShakeChannelBean bean = list.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.shake_channel_list_item, null);
				holder = new ViewHolder();
				holder.mName = (TextView) convertView.findViewById(R.id.shake_item_name);
				holder.mName.setText(bean.getName());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mName.setText(bean.getName());
			if(tvcurrentPosition == position){
				holder.mName.setTextColor(0xff3e8cec);
			}else{
				holder.mName.setTextColor(0xff000000);
			}
			return convertView;
		}

	}

	/**
	 * Shared by both adapters and stored as the row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolder{
		TextView mName;
	}
}
