/*
 * Runs the chat screen of a live interactive chatroom. Without a user token it shows only a login
 * prompt. Otherwise it polls the room's messages every five seconds with Volley and shows them in
 * an XListView, putting the user's own messages on the right and everyone else's on the left.
 * Users can compose a message from text plus one image, one audio file and a location, and CThread
 * posts it as a multipart request. The attachment fields filepath, audio_url, duration, cur_lat,
 * cur_lng and address are shared: the listeners fill them, CThread reads them, and message 1 to
 * handler clears them. onResume starts the polling Runnable and onDestroyView stops it.
 */
package com.zenbefen.android.main.live.interactive;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.interfaces.CurrentLocationListener;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.util.LocationManager;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.views.CircleImageView;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.bean.LiveInteractiveAudioBean;
import com.zenbefen.android.main.bean.LiveInteractiveMessageBean;
import com.zenbefen.android.main.service.AudioService;
import com.zenbefen.android.main.submit.CEntity;
import com.zenbefen.android.main.submit.RecordButton;
import com.zenbefen.android.main.user.ILoginCallBack;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.user.NewVariable;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LiveInteractiveChatFragment extends BaseFragment {
	/**
	 * Request codes for startActivityForResult; onActivityResult matches on them to decide how to
	 * read the returned data.
	 */
	private static final int IMAGE_CAPTURE_CODE = 0x0b;
	private static final int IMAGE_CODE = 0x15;
	private static final int RECORD_CODE = 0x17;
	/**
	 * Message codes for record_handler. STATE_PLAY builds a new player, STATE_PLAYING resumes the
	 * current one or builds one if none exists, and STATE_PAUSE pauses it.
	 */
	private static final int STATE_PLAY = 0x00;
	private static final int STATE_PLAYING = 0x01;
	private static final int STATE_PAUSE = 0x02;
	@InjectByName
	private XListView list_view;
	@InjectByName
	private EditText input;
	@InjectByName
	private FrameLayout record_img_layout;
	@InjectByName
	private ImageView record_img;
	@InjectByName
	private RecordButton record_btn;
	@InjectByName
	private ImageView show_btn;
	@InjectByName
	private ImageView send_btn;
	@InjectByName
	private LinearLayout media_layout;
	@InjectByName
	private FrameLayout audio_btn;
	@InjectByName
	private FrameLayout location_btn;
	@InjectByName
	private FrameLayout camera_btn;
	@InjectByName
	private FrameLayout photo_btn;
	@InjectByName
	private ImageView location_selected;
	@InjectByName
	private ImageView audio_selected;
	@InjectByName
	private ImageView photo_selected;
	@InjectByName
	private ScrollView scroll_layout;
	@InjectByName
	private LinearLayout main_layout;
	@InjectByName
	private LinearLayout login_layout;

	/**
	 * Created lazily by the first setData that gets a non-empty list. getMoreData treats null as
	 * nothing to page from.
	 */
	private MyAdapter adapter;
	private List<LiveInteractiveMessageBean> items;

	/**
	 * Local path of the pending audio attachment, where empty means no audio. It is set by a
	 * finished recording or by RECORD_CODE, and cleared by the delete alert or after a successful
	 * send.
	 */
	private String audio_url = "";
	/**
	 * Local path of the single pending image, where empty means none. The camera and gallery
	 * buttons check it to decide between picking an image and offering to replace or remove it.
	 */
	protected String filepath = "";
	/**
	 * Pending coordinates as strings. The location button counts a location as chosen only when
	 * both cur_lat and cur_lng are non-empty.
	 */
	private String cur_lat = "";
	private String cur_lng = "";
	private String address = "";

	/**
	 * Rebuilt by sendMsg before each CThread starts, so it always carries the current token and
	 * chatroom id.
	 */
	private String send_url = "";

	private File dir;
	
	/**
	 * Number of newest messages each poll requests. getMoreData raises it by each page it loads,
	 * so polling keeps covering older pages too. For example, 5 loaded plus 5 older gives count=10
	 * on the next poll.
	 */
	private int count = 5;

	/**
	 * Label of the last player action set by record_handler: "play", "playing" or "pause".
	 */
	private String play = "";
	/**
	 * Recording length from RecordButton.getRecordTime, kept as text. CThread sends it as
	 * audio_duration.
	 */
	private String duration = "";

	/**
	 * Added to every message request and send URL, so an empty value sends requests with an empty
	 * chatroom_id.
	 */
	private String chatroom_id = "";

	/**
	 * True while the hold-to-record button replaces the text input and the send button.
	 */
	private boolean isRecord = false;

	/**
	 * True while media_layout, the attachment panel, is visible. Several listeners hide the panel
	 * and reset this flag together.
	 */
	private boolean isShow = false;
	/**
	 * True when the list is not scrolled to its end. The polling Runnable skips fetching while it
	 * is set, so refreshed data does not jump the list.
	 */
	private boolean isMove = false;

	public LiveInteractiveChatFragment() {
		super();
	}

	public LiveInteractiveChatFragment(String id) {
	}

	/**
	 * The chatroom_id stored here is used by every message request and by the send URL.
	 */
	public LiveInteractiveChatFragment(String id, String chatroom_id) {
		Log.d("cz", "chatroom_id = " + chatroom_id);
		this.chatroom_id = chatroom_id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initActionBar() {
		actionBar.setVisibility(View.GONE);
	}

	/**
	 * The order of these calls matters. Injection.init needs the inflated mParentView, and init
	 * and setListeners both use the injected views.
	 */
	@Override
	protected View getContentView(LayoutInflater inflater) {
		mInflater = inflater;
		mParentView = mInflater.inflate(R.layout.live_interactive_chat, null);
		Injection.init(this, mParentView);
		initOptions(R.drawable.default_pic_80x80);
		init();
		setListeners();
		return mParentView;
	}

	/**
	 * Makes sure the image-loader storage directory exists before RecordButton writes into it. The
	 * save path gets its millisecond timestamp once, here, when the view is built.
	 */
	private void init() {
		dir = new File(StorageUtils.getPath(mContext.getApplicationContext()));
	    if(!dir.exists()){
	    	dir.mkdirs();
	    }
	    record_btn.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".aac");
	}

	/**
	 * A logged-out user sees only the login layout. The early return also skips scheduling the
	 * poll, so no messages are fetched until a token exists and the fragment resumes again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (BaseUtil.isEmpty(Variable.SETTING_USER_TOKEN)) {
			scroll_layout.setVisibility(View.VISIBLE);
			main_layout.setVisibility(View.GONE);
			login_layout.findViewById(R.id.submit_login_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The callback runs after a successful login. It closes the login screens with
					// a slide animation and then clears itself.
					NewVariable.LOGIIN_CALLBACK = new ILoginCallBack() {
						
						@Override
						public void loginCallBack(Context context) {
							NewLoginActivity.clearLoginActivities();
							((Activity)context).overridePendingTransition(com.zenbefen.android.widget.umeng.R.anim.slide_in_left,
									com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
							clearLoginCallBack();
						}
					};
					Intent intent = new Intent(mContext,NewLoginActivity.class);
					startActivity(intent);
				}
			});
			return;
		} else {
			scroll_layout.setVisibility(View.GONE);
			main_layout.setVisibility(View.VISIBLE);			
		}
		// Runs the first poll 300 ms after resuming. After that, run reschedules itself every 5000
		// ms.
		timer.postDelayed(run, 300);
	}

	@Override
	public void onDestroyView() {
		// Removes the pending poll so the self-rescheduling Runnable stops once the view is gone.
		timer.removeCallbacks(run);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Frees the MediaPlayer that playRecord holds, if one exists.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Camera output path chosen just before the capture intent starts. The IMAGE_CAPTURE_CODE
	 * result copies it into filepath, because that result reads no data from the Intent.
	 */
	protected static String imgPath = "";
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case RECORD_CODE:
				if (data != null) {
					cursor = null;
					Uri uri = data.getData();
					try {
						String[] pojo = { MediaStore.Audio.Media.DATA };
						if (uri != null
								&& data.getData().toString()
										.startsWith("file:///")) {
							audio_url = data.getData().toString()
									.split("///")[1];
						} else {
							// If the query fails or returns no row, the catch block swallows it.
							// The selected marker then stays as it was, and the finally block
							// still closes any cursor.
							cursor = cr.query(uri, pojo, null, null, null);
							cursor.moveToFirst();
							audio_url = cursor.getString(cursor
									.getColumnIndex(pojo[0]));
						}
						audio_selected.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				break;
			// The capture result is trusted to have been written to imgPath. Neither the Intent
			// nor the file is checked before the photo is marked as selected.
			case IMAGE_CAPTURE_CODE:
				filepath = imgPath;
				photo_selected.setVisibility(View.VISIBLE);
				break;
			case IMAGE_CODE:
				if (data != null && data.getData() != null) {
					cursor = null;
					try {
						Uri uri = data.getData();
						String[] proj = { MediaStore.Images.Media.DATA };
						if (data.getData() != null
								&& data.getData().toString()
										.startsWith("file:///")) {
							filepath = data.getData().toString().split("///")[1];
						} else {
							cursor = cr.query(uri, proj, null, null, null);
							cursor.moveToFirst();
							filepath = cursor.getString(cursor
									.getColumnIndex(proj[0]));
						}
						photo_selected.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private void setListeners() {
		// Any touch on the main layout hides the keyboard and the attachment panel. It returns
		// false so the touch still reaches child views.
		main_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				BaseUtil.hideSoftInput(v);
				if(isShow){
					media_layout.setVisibility(View.GONE);
					isShow = false;
				}
				
				return false;
			}
		});
		
		// Switches between text mode and voice mode. Going back to text mode calls toggleSoftInput
		// to bring up the keyboard. Going to voice mode hides the keyboard and the panel so the
		// record button has room.
		record_img_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRecord) {
					record_img.setImageResource(R.drawable.live_interaction_icon_recording);
					input.setVisibility(View.VISIBLE);
					record_btn.setVisibility(View.GONE);
					send_btn.setVisibility(View.VISIBLE);
					isRecord = false;
					InputMethodManager inputMethodManager = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(
							0, InputMethodManager.HIDE_NOT_ALWAYS);				
				} else {
					record_img.setImageResource(R.drawable.live_interaction_icon_keyboard);
					input.setVisibility(View.GONE);
					record_btn.setVisibility(View.VISIBLE);
					send_btn.setVisibility(View.GONE);
					isRecord = true;
					BaseUtil.hideSoftInput(v);
					if(isShow){
						media_layout.setVisibility(View.GONE);
						isShow = false;
					}
				}
			}
		});
		
		// When the panel is already showing, this only focuses the input and toggles the keyboard,
		// and isShow stays true. Otherwise it opens the panel and leaves voice mode so the input
		// is visible with it.
		show_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShow) {
					if(!input.hasFocus()){
						input.requestFocus();
					}
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					media_layout.setVisibility(View.VISIBLE);
					if (isRecord) {
						record_img.setImageResource(R.drawable.live_interaction_icon_recording);
						input.setVisibility(View.VISIBLE);
						record_btn.setVisibility(View.GONE);
						send_btn.setVisibility(View.VISIBLE);
						isRecord = false;
						
					}
					isShow = true;
				}
			}
		});
		
		send_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled before sending so repeated taps cannot start overlapping uploads.
				// CThread turns it back on through runOnUiThread once it finishes, whether or not
				// the send succeeded.
				send_btn.setEnabled(false);
				sendMsg();
			}
		});
		
		// After a recording it stores the path and duration, marks audio as attached, and returns
		// to text mode with the panel open so the audio marker is visible.
		record_btn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			
			@Override
			public void onFinishedRecord(String audioPath) {
				
				audio_url = audioPath;
				duration = record_btn.getRecordTime() + "";
				
				audio_selected.setVisibility(View.VISIBLE);
				
				media_layout.setVisibility(View.VISIBLE);
				if (isRecord) {
					record_img.setImageResource(R.drawable.live_interaction_icon_recording);
					input.setVisibility(View.VISIBLE);
					record_btn.setVisibility(View.GONE);
					send_btn.setVisibility(View.VISIBLE);
					isRecord = false;
				}
				isShow = true;
			}
		});
		
		// Only one image can be attached. With no image the camera starts at once. With an image a
		// confirmation alert asks first, and accepting starts a new capture that replaces it.
		camera_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(BaseUtil.isEmpty(filepath)){
					Intent intent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// Names the capture file with a second-resolution timestamp inside the
					// image-loader storage path.
					imgPath = StorageUtils.getPath(MainApplication.getInstance())
							+ new SimpleDateFormat("yyyyMMdd_HHmmss",
									Locale.CHINA).format(new Date()) + ".jpg";
					
					intent.putExtra(
							android.provider.MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(imgPath)));
					startActivityForResult(intent, IMAGE_CAPTURE_CODE);
				}else{
					MMAlert.showAlert(mContext, "您一次只能发送一张图片，是否替换图片?", "Warning", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							imgPath = StorageUtils.getPath(MainApplication.getInstance())
									+ new SimpleDateFormat("yyyyMMdd_HHmmss",
											Locale.CHINA).format(new Date()) + ".jpg";
							
							intent.putExtra(
									android.provider.MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(imgPath)));
							startActivityForResult(intent, IMAGE_CAPTURE_CODE);
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
		});
		
		// With no image attached it opens the gallery picker. Otherwise the same button offers to
		// remove the current image by clearing filepath and its marker.
		photo_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(BaseUtil.isEmpty(filepath)){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(
							intent, IMAGE_CODE);
				}else{
					MMAlert.showAlert(mContext, "是否删除图片?", "Warning", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							filepath = "";
							photo_selected.setVisibility(View.GONE);
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
		});
		
		// With no audio attached it switches to voice mode for recording. Otherwise it offers to
		// delete the attachment by clearing audio_url and its marker.
		audio_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(BaseUtil.isEmpty(audio_url)){
					record_img.setImageResource(R.drawable.live_interaction_icon_keyboard);
					input.setVisibility(View.GONE);
					record_btn.setVisibility(View.VISIBLE);
					send_btn.setVisibility(View.GONE);
					isRecord = true;
					
					BaseUtil.hideSoftInput(v);
					if(isShow){
						media_layout.setVisibility(View.GONE);
						isShow = false;
					}
				}else{
					MMAlert.showAlert(mContext, "是否删除音频文件?", "Warning", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							audio_url = "";
							audio_selected.setVisibility(View.GONE);
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
		});
		
		// Toggles the location: if one is set it offers to clear the coordinates, and otherwise it
		// asks LocationManager for the current position. The address field is not cleared here.
		location_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!BaseUtil.isEmpty(cur_lat) && !BaseUtil.isEmpty(cur_lng)){
					MMAlert.showAlert(mContext, "是否删除位置?", "Warning", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cur_lat = "";
							cur_lng = "";
							
							location_selected.setVisibility(View.GONE);
							
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}else{
					getLocation();
				}
			}
		});	
		
		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last visible position equals the total only at the end of the list. For
				// example, first 10 plus 5 visible with 15 total gives 15, so isMove becomes false
				// and polling resumes.
				int last_index = firstVisibleItem + visibleItemCount;
				if(last_index == totalItemCount){
					isMove = false;
				}else{
					isMove = true;
				}
			}
		});
		
		list_view.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				getMoreData();
			}
			
			@Override
			public void onSingleTap() {
				BaseUtil.hideSoftInput(list_view);
				if(isShow){
					media_layout.setVisibility(View.GONE);
					isShow = false;
				}
			}
		});
	}

	/**
	 * A success stores the coordinates and shows the marker. A failure shows a toast and clears
	 * them. onGetAccurateLocation stores only the first address line as the address sent with the
	 * message.
	 */
	private void getLocation(){
		LocationManager.getLocation(mContext, true, new CurrentLocationListener(){
			@Override
			public void onReceiveLocationSuccess(String lat, String lng){
				super.onReceiveLocationSuccess(lat, lng);
				cur_lat = lat;
				cur_lng = lng;
				location_selected.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onReceiveLocationFail() {
				super.onReceiveLocationFail();
				showToast("定位失败");
				cur_lat = "";
				cur_lng = "";
				location_selected.setVisibility(View.GONE);
			}
			
			@Override
			public void onGetAccurateLocation(List<String> addressInfo, String cityName) {
				super.onGetAccurateLocation(addressInfo, cityName);
				if(addressInfo != null && addressInfo.size() > 0){
					address = addressInfo.get(0);
				}
			}
		});
	}
	
	@Override
	protected boolean isBelowActionBar() {
		return false;
	}
	

	/**
	 * Fetches the newest count messages. A non-empty response is cached in fdb under the request
	 * URL and then replaces the whole list through setData. The error toast shows only when a
	 * connection exists.
	 */
	private void getData() {
		String url = BaseUtil.getUrl("get_chatroom_messages.php?chatroom_id=" + chatroom_id + "&count=" + count, null);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				if (!BaseUtil.isEmpty(response)) {
					BaseUtil.save(fdb, DBListBean.class, response, url);
					setData(response);
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				if (BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
			}
		});
		queue.add(stringRequest);
	}

	/**
	 * Pages backwards, using the number of rows already shown as the offset. For example, 12 rows
	 * request count=5&offset=12. An empty or blank page turns off pull-to-refresh for good, and
	 * every path calls stopRefresh.
	 */
	private void getMoreData() {
		if (adapter == null) {
			list_view.stopRefresh();
			return;
		}
		String url = BaseUtil
				.getUrl("get_chatroom_messages.php?chatroom_id=" + chatroom_id + "&count=5&offset=" + adapter.getCount(), null);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				list_view.stopRefresh();
				if (!BaseUtil.isEmpty(response)) {
					List<LiveInteractiveMessageBean> more_items = parseData(response);
					if (more_items != null && more_items.size() > 0) {
						count += more_items.size();
						adapter.appendItem(more_items);
					}else{
						list_view.setPullRefreshEnable(false);
					}
				}else{
					list_view.setPullRefreshEnable(false);
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				list_view.stopRefresh();
				if (BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
			}
		});
		queue.add(stringRequest);
	}

	/**
	 * Builds message beans from the "messages" array. Avatar, images and audio each have their own
	 * try block, so a message lacking one of them keeps its other fields. A failure outside those
	 * blocks returns an empty list instead of a partial one.
	 */
	private List<LiveInteractiveMessageBean> parseData(String response) {
		List<LiveInteractiveMessageBean> list = new ArrayList<LiveInteractiveMessageBean>();
		try {

			JSONObject root = new JSONObject(response);
			JSONArray array = root.getJSONArray("messages");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject object = array.getJSONObject(i);
				LiveInteractiveMessageBean bean = new LiveInteractiveMessageBean();

				bean.setId(JsonUtil.parseJsonBykey(object, "id"));
				bean.setSession_id(JsonUtil.parseJsonBykey(object, "session_id"));
				bean.setSend_uid(JsonUtil.parseJsonBykey(object, "send_uid"));
				bean.setSend_uname(JsonUtil.parseJsonBykey(object, "send_uname"));
				bean.setSend_time(JsonUtil.parseJsonBykey(object, "send_time"));
				bean.setMessage(JsonUtil.parseJsonBykey(object, "message"));
				bean.setLongitude(JsonUtil.parseJsonBykey(object, "longtitude"));
				bean.setLatitude(JsonUtil.parseJsonBykey(object, "latitude"));
				
				try {
					// Avatar URL is the concatenation host + dir + filepath + filename.
					JSONObject obj = object.getJSONObject("send_uavatar");
					StringBuilder sb = new StringBuilder();
					sb.append(JsonUtil.parseJsonBykey(obj, "host"));
					sb.append(JsonUtil.parseJsonBykey(obj, "dir"));
					sb.append(JsonUtil.parseJsonBykey(obj, "filepath"));
					sb.append(JsonUtil.parseJsonBykey(obj, "filename"));

					bean.setSend_uavatar(sb.toString());
				} catch (Exception e) {
				}
				
				try {
					// Each image URL is built from host, dir, filepath and filename.
					JSONArray arr = object.getJSONArray("imgs");
					ArrayList<String> imgs = new ArrayList<String>();
					int length = arr.length();
					for (int j = 0; j < length; j++) {
						JSONObject json = arr.getJSONObject(j);
						StringBuilder sb = new StringBuilder();
						sb.append(JsonUtil.parseJsonBykey(json, "host"));
						sb.append(JsonUtil.parseJsonBykey(json, "dir"));
						sb.append(JsonUtil.parseJsonBykey(json, "filepath"));
						sb.append(JsonUtil.parseJsonBykey(json, "filename"));

						imgs.add(sb.toString());
					}
					bean.setImgs(imgs);
				} catch (Exception e) {
				}

				try {
					// Only the first entry of "audios" is used. Its URL joins host + filepath +
					// filename with no dir part, and its duration is taken from the same object.
					JSONObject json = object.getJSONArray("audios").getJSONObject(0);
					StringBuilder sb = new StringBuilder();
					sb.append(JsonUtil.parseJsonBykey(json, "host"));
					sb.append(JsonUtil.parseJsonBykey(json, "filepath"));
					sb.append(JsonUtil.parseJsonBykey(json, "filename"));

					bean.setAudio_url(sb.toString());
					bean.setAudio_duration(JsonUtil.parseJsonBykey(json, "audio_duration"));
				} catch (Exception e) {
				}
				list.add(bean);
			}
		} catch (Exception e) {
			// Clearing here means callers treat a malformed response the same as one with no
			// messages.
			list.clear();
			BaseUtil.e("cz", "e = " + e);
		}
		return list;
	}

	/**
	 * Replaces the adapter's list with the parsed newest page and scrolls to the last item. An
	 * empty parse leaves the current list unchanged.
	 */
	private void setData(String response) {
		items = parseData(response);
		if (items != null && items.size() > 0) {
			if (adapter == null) {
				adapter = new MyAdapter(items);
				list_view.setAdapter(adapter);
			} else {
				adapter.setItems(items);
			}
			list_view.setSelection(items.size() - 1);
		}
	}

	private void sendMsg() {
		// The access token goes in the query string. The request itself runs on CThread, so the
		// network call stays off the UI thread.
		send_url = BaseUtil.getUrl("replay_message.php?access_token=" + Variable.SETTING_USER_TOKEN + "&chatroom_id=" + chatroom_id, null);
		new CThread().start();
	}

	/**
	 * 每5秒刷新一次聊天消息，列表滚动时暂停刷新
	 **/
	private Handler timer = new Handler();
	/**
	 * Skips the fetch while the user is scrolled away from the end but always reschedules. Polling
	 * therefore resumes by itself once the list is back at the bottom.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			if(!isMove){
				handler.sendEmptyMessage(0);
			}
			timer.postDelayed(this, 5000);
		}
	};

	/**
	 * Lets CThread trigger UI-side work by message. what 0 refreshes messages, and any other value
	 * resets the composer, clearing the text, every attachment field and the three selected
	 * markers.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				getData();
			} else {
				isMove = false;
				input.setText("");
				audio_url = "";
				filepath = "";
				cur_lat = "";
				cur_lng = "";
				address = "";
				duration = "";

				audio_selected.setVisibility(View.GONE);
				location_selected.setVisibility(View.GONE);
				photo_selected.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}

	};
	private MediaPlayer player = null;
	/**
	 * Receives play requests from the adapter's audio bubbles. The URL arrives in obj and the row
	 * position in arg1, and playRecord uses that position for the completion callback. Exceptions
	 * from playRecord are swallowed.
	 */
	private Handler record_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_PLAY:
				String url = msg.obj + "";
				int play_position = msg.arg1;

				try {
					playRecord(url, play_position);
					play = "play";
				} catch (Exception e) {
				}
				break;
			case STATE_PLAYING:
				if (player != null) {
					player.start();
					play = "playing";
				} else {
					url = msg.obj + "";
					play_position = msg.arg1;

					try {
						playRecord(url, play_position);
						play = "play";
					} catch (Exception e) {
					}
				}
				break;
			case STATE_PAUSE:
				if (player != null) {
					player.pause();
					play = "pause";
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Keeps states parallel to list, with entry i holding whether message i is marked as playing.
	 * play_position is the last tapped row, or -1 before any tap.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<LiveInteractiveMessageBean> list;
		private ArrayList<LiveInteractiveAudioBean> states = new ArrayList<LiveInteractiveAudioBean>();
		private RelativeLayout.LayoutParams left_params;
		private RelativeLayout.LayoutParams right_params;
		private int play_position = -1;

		public MyAdapter(List<LiveInteractiveMessageBean> list) {
			this.list = list;
			// Content bubbles are 68.125% of the screen width. For example, a 720 px width gives
			// (int)490.5 = 490 px. Left bubbles sit to the right of the avatar with a 10 dp
			// margin, and right bubbles align to the parent's right edge.
			left_params = new RelativeLayout.LayoutParams(
					(int) (Variable.WIDTH * 0.68125), RelativeLayout.LayoutParams.WRAP_CONTENT);
			left_params.addRule(RelativeLayout.RIGHT_OF, R.id.item_left_header);
			left_params.leftMargin = (int)(Variable.DESITY * 10);
			right_params = new RelativeLayout.LayoutParams(
					(int) (Variable.WIDTH * 0.68125), RelativeLayout.LayoutParams.WRAP_CONTENT);
			right_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			int size = list.size();
			for (int i = 0; i < size; i++) {
				LiveInteractiveAudioBean bean = new LiveInteractiveAudioBean();
				bean.setPlay_state(false);
				states.add(bean);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Called when playback completes so the bubble at that position switches back to its off
		 * images.
		 */
		public void setPlayState(int position) {
			states.get(position).setPlay_state(false);
			notifyDataSetChanged();
		}

		/**
		 * Prepends older messages and the matching play states. play_position shifts by the number
		 * added so it still points at the same message; for example, 3 plus 5 prepended rows gives
		 * 8.
		 */
		public void appendItem(List<LiveInteractiveMessageBean> items) {
			play_position += items.size();
			this.list.addAll(0, items);
			ArrayList<LiveInteractiveAudioBean> list = new ArrayList<LiveInteractiveAudioBean>();
			
			int size = items.size();
			for (int i = 0; i < size; i++) {
				LiveInteractiveAudioBean bean = new LiveInteractiveAudioBean();
				bean.setPlay_state(false);
				list.add(bean);
			}
			states.addAll(0, list);
						
			notifyDataSetChanged();
		}

		/**
		 * Grows states until it covers the new list. States are never removed, so a shorter list
		 * keeps its extra entries and indexes stay valid.
		 */
		public void setItems(List<LiveInteractiveMessageBean> list) {
			this.list = list;
			// every message needs a play state entry
			while (list != null && states.size() < list.size()) {
				LiveInteractiveAudioBean bean = new LiveInteractiveAudioBean();
				bean.setPlay_state(false);
				states.add(bean);
			}
			notifyDataSetChanged();
		}

		/**
		 * Reuses row views through ViewHolder. Bubble layout params are set only when a row is
		 * first inflated, because left_params and right_params are shared.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.live_interacitve_chat_message_list_item, null);

				holder.item_left_layout = (RelativeLayout) convertView
						.findViewById(R.id.item_left_layout);
				holder.item_left_header = (CircleImageView) convertView
						.findViewById(R.id.item_left_header);
				holder.item_left_content_layout = (LinearLayout) convertView
						.findViewById(R.id.item_left_content_layout);
				holder.item_left_name = (TextView) convertView
						.findViewById(R.id.item_left_name);
				holder.item_left_message = (TextView) convertView
						.findViewById(R.id.item_left_message);
				holder.item_left_audio_layout = (LinearLayout) convertView
						.findViewById(R.id.item_left_audio_layout);
				holder.item_left_audio_icon = (ImageView) convertView
						.findViewById(R.id.item_left_audio_icon);
				holder.item_left_audio_time = (TextView) convertView
						.findViewById(R.id.item_left_audio_time);
				holder.item_left_img = (ImageView) convertView
						.findViewById(R.id.item_left_img);
				holder.item_left_date = (TextView) convertView
						.findViewById(R.id.item_left_date);

				holder.item_right_layout = (RelativeLayout) convertView
						.findViewById(R.id.item_right_layout);
				holder.item_right_content_layout = (LinearLayout) convertView
						.findViewById(R.id.item_right_content_layout);
				holder.item_right_message = (TextView) convertView
						.findViewById(R.id.item_right_message);
				holder.item_right_audio_layout = (LinearLayout) convertView
						.findViewById(R.id.item_right_audio_layout);
				holder.item_right_audio_icon = (ImageView) convertView
						.findViewById(R.id.item_right_audio_icon);
				holder.item_right_audio_time = (TextView) convertView
						.findViewById(R.id.item_right_audio_time);
				holder.item_right_img = (ImageView) convertView
						.findViewById(R.id.item_right_img);
				holder.item_right_date = (TextView) convertView
						.findViewById(R.id.item_right_date);

				holder.item_left_content_layout.setLayoutParams(left_params);
				holder.item_right_content_layout.setLayoutParams(right_params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final LiveInteractiveMessageBean bean = list.get(position);

			// A message whose sender id equals the logged-in user id is drawn on the right without
			// a name or avatar. Every other message is drawn on the left.
			if (bean.getSend_uid().equals(Variable.SETTING_USER_ID)) {
				holder.item_left_layout.setVisibility(View.GONE);
				holder.item_right_layout.setVisibility(View.VISIBLE);

				holder.item_right_audio_layout.setTag(bean);
				
				holder.item_right_message.setText(bean.getMessage());
				// Appending "000" scales the seconds value of send_time to milliseconds for
				// converTime.
				holder.item_right_date.setText(BaseUtil.converTime(bean.getSend_time() + "000"));
				
				if (BaseUtil.isEmpty(bean.getAudio_url())) {
					holder.item_right_audio_layout.setVisibility(View.GONE);
				} else {
					holder.item_right_audio_layout.setVisibility(View.VISIBLE);
					
					try {
						// The duration is in milliseconds and is rounded up to whole seconds. For
						// example, 2300 ms shows as 3". A bad or missing duration leaves the
						// previous text in the reused view.
						holder.item_right_audio_time.setText((int)Math.ceil(Double.parseDouble(bean.getAudio_duration())/1000.0) + "\"");
					} catch (Exception e) {
						BaseUtil.d("cz", "e = " + e);
					}
					
					if (states.get(position).isPlay_state()) {
						holder.item_right_audio_layout.setBackgroundResource(R.drawable.live_interaction_button_message_recording_on);
						holder.item_right_audio_icon.setImageResource(R.drawable.live_interaction_icon_message_recording_on);
					}else{
						holder.item_right_audio_layout.setBackgroundResource(R.drawable.live_interaction_button_message_recording_off);
						holder.item_right_audio_icon.setImageResource(R.drawable.live_interaction_icon_message_recording_off);
					}
					
					
					// Tapping a playing bubble marks it off, sends "playing" to AudioService and
					// pauses. Tapping an idle bubble marks it on and sends "pause" to the service.
					// A different previous row is unmarked and starts a fresh player; otherwise
					// playback resumes or starts.
					holder.item_right_audio_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							LiveInteractiveMessageBean message = (LiveInteractiveMessageBean) v.getTag();
							
							if (states.get(position).isPlay_state()) {
								states.get(position).setPlay_state(false);
								Intent intent =new Intent(mContext,AudioService.class);
								intent.putExtra("state", "playing");
								intent.putExtra("mode", "live");
								mContext.startService(intent);
								record_handler.sendEmptyMessage(STATE_PAUSE);
							} else {
								states.get(position).setPlay_state(true);
								Intent intent =new Intent(mContext,AudioService.class);
								intent.putExtra("state", "pause");
								intent.putExtra("mode", "live");
								mContext.startService(intent);
								
								if (play_position != position && play_position > -1) {
									states.get(play_position).setPlay_state(false);

									Message msg = new Message();
									msg.what = STATE_PLAY;
									msg.obj = message.getAudio_url();
									msg.arg1 = position;
									record_handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = STATE_PLAYING;
									msg.obj = message.getAudio_url();
									msg.arg1 = position;
									record_handler.sendMessage(msg);
								}
							}
							notifyDataSetChanged();
							play_position = position;
						}
					});
				
				}
				
				if (bean.getImgs() != null && bean.getImgs().size() > 0) {
					holder.item_right_img.setVisibility(View.VISIBLE);

					// Shows only the first image as a thumbnail. Tapping it starts the package's
					// ".viewimgs" action with every image URL.
					loader.displayImage(bean.getImgs().get(0), holder.item_right_img, options);

					holder.item_right_img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(mContext.getPackageName() + ".viewimgs");
							intent.putStringArrayListExtra("urls", bean.getImgs());
							mContext.startActivity(intent);
						}
					});
				} else {
					holder.item_right_img.setVisibility(View.GONE);
				}

			} else {
				holder.item_left_layout.setVisibility(View.VISIBLE);
				holder.item_right_layout.setVisibility(View.GONE);

				holder.item_left_audio_layout.setTag(bean);

				holder.item_left_name.setText(bean.getSend_uname());
				holder.item_left_message.setText(bean.getMessage());
				holder.item_left_date.setText(BaseUtil.converTime(bean.getSend_time() + "000"));
				if (BaseUtil.isEmpty(bean.getAudio_url())) {
					holder.item_left_audio_layout.setVisibility(View.GONE);
				} else {
					holder.item_left_audio_layout.setVisibility(View.VISIBLE);

					try {
						holder.item_left_audio_time.setText((int)Math.ceil(Double.parseDouble(bean.getAudio_duration())/1000.0) + "\"");
					} catch (Exception e) {

					}

					if (states.get(position).isPlay_state()) {
						holder.item_left_audio_layout.setBackgroundResource(R.drawable.live_interaction_button_message_recording_on);
						holder.item_left_audio_icon.setImageResource(R.drawable.live_interaction_icon_message_recording_on);
					}else{
						holder.item_left_audio_layout.setBackgroundResource(R.drawable.live_interaction_button_message_recording_off);
						holder.item_left_audio_icon.setImageResource(R.drawable.live_interaction_icon_message_recording_off);
					}

					// Same play and pause logic as the right-hand bubble, using the same states
					// and play_position.
					holder.item_left_audio_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							LiveInteractiveMessageBean message = (LiveInteractiveMessageBean) v.getTag();
							if (states.get(position).isPlay_state()) {
								states.get(position).setPlay_state(false);
								Intent intent =new Intent(mContext,AudioService.class);
								intent.putExtra("state", "playing");
								intent.putExtra("mode", "live");
								mContext.startService(intent);
								record_handler.sendEmptyMessage(STATE_PAUSE);
							} else {
								states.get(position).setPlay_state(true);
								Intent intent =new Intent(mContext,AudioService.class);
								intent.putExtra("state", "pause");
								intent.putExtra("mode", "live");
								mContext.startService(intent);
							
								if (play_position != position && play_position > -1) {
									states.get(play_position).setPlay_state(false);

									Message msg = new Message();
									msg.what = STATE_PLAY;
									msg.obj = message.getAudio_url();
									msg.arg1 = position;
									record_handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = STATE_PLAYING;
									msg.obj = message.getAudio_url();
									msg.arg1 = position;
									record_handler.sendMessage(msg);
								}
							}
							play_position = position;
							notifyDataSetChanged();
						}
					});
				}

				if (bean.getImgs() != null && bean.getImgs().size() > 0) {
					holder.item_left_img.setVisibility(View.VISIBLE);

					loader.displayImage(bean.getImgs().get(0), holder.item_left_img, options);

					holder.item_left_img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(mContext.getPackageName() + ".viewimgs");
							intent.putStringArrayListExtra("urls", bean.getImgs());
							mContext.startActivity(intent);
						}
					});
				} else {
					holder.item_left_img.setVisibility(View.GONE);
				}

				// Requests the avatar at 72x72 through BaseUtil's sized-URL helper. Only left rows
				// have an avatar view.
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getSend_uavatar(), 72, 72), holder.item_left_header, options);
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's sub-views so getView looks each one up only when a row is first inflated.
	 */
	static class ViewHolder {
		RelativeLayout item_left_layout;
		CircleImageView item_left_header;
		LinearLayout item_left_content_layout;
		TextView item_left_name;
		TextView item_left_message;
		LinearLayout item_left_audio_layout;
		ImageView item_left_audio_icon;
		TextView item_left_audio_time;
		ImageView item_left_img;
		TextView item_left_date;

		RelativeLayout item_right_layout;
		LinearLayout item_right_content_layout;
		TextView item_right_message;
		LinearLayout item_right_audio_layout;
		ImageView item_right_audio_icon;
		TextView item_right_audio_time;
		ImageView item_right_img;
		TextView item_right_date;
	}

	/**
	 * Replaces any existing player with a new one and prepares it synchronously. If setup fails,
	 * the player is released and set to null, so STATE_PLAYING will build a new one next time. An
	 * empty URL changes nothing.
	 */
	private void playRecord(String url, int position) throws Exception {
		if (!TextUtils.isEmpty(url)) {
			if (player != null) {
				player.release();
				player = null;
			}
			player = new MediaPlayer();
			player.reset();
			
			
			try {
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(url);
				player.prepare();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				player.release();
				player = null;
				return;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				player.release();
				player = null;
				return;
			} catch (IOException e) {
				e.printStackTrace();
				player.release();
				player = null;
				return;
			}
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// The check ignores callbacks from a player that has since been replaced.
					if (mp == player) {
						player.start();
					}
				}
			});
			// On completion it sends "playing" to AudioService and resets the bubble at the
			// captured position to its off state.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Intent intent =new Intent(mContext,AudioService.class);
					intent.putExtra("state", "playing");
					intent.putExtra("mode", "live");
					mContext.startService(intent);					
					if (adapter != null) {
						adapter.setPlayState(position);
					}
				}
			});
		}
	}

	/**
	 * Posts one message synchronously on a background thread. The optional image and audio parts
	 * are added only when their paths are set. Message, coordinates and address are always sent,
	 * even when empty. The send button is re-enabled on the UI thread after every outcome.
	 */
	public class CThread extends Thread {

		public HttpClient httpClient;

		@Override
		public void run() {
			try {
				httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost postMethod = new HttpPost(send_url);
				
				// The progress callback does nothing, so the byte counting done by
				// CustomMultipartEntity is not used.
				final CustomMultipartEntity entity = new CustomMultipartEntity(new CEntity.ProgressListener() {

					@Override
					public void transferred(long num) {
					}
				});

				if ( !TextUtils.isEmpty(filepath)){
					entity.addPart("imgs[]", new FileBody(new File(filepath)));
				}

				if (!TextUtils.isEmpty(audio_url)) {
					entity.addPart("audiofile", new FileBody(new File(audio_url)));
					entity.addPart("audio_duration", new StringBody(duration));
				}

				final String content = input.getText().toString().trim();
				// Message text and address are sent as UTF-8 so non-ASCII text survives. The
				// coordinate parts use StringBody's default charset.
				entity.addPart("message", new StringBody(content, Charset.forName("UTF-8")));
				entity.addPart("latitude", new StringBody(cur_lat));
				entity.addPart("longitude", new StringBody(cur_lng));
				entity.addPart("location", new StringBody(address, Charset.forName("UTF-8")));
				
				postMethod.setEntity(entity);
				HttpResponse response = httpClient.execute(postMethod, localContext);
				String serverResponse = EntityUtils.toString(response.getEntity());
				httpClient.getConnectionManager().shutdown();

				CEntity.CompleteListener listener = new CEntity.CompleteListener() {
					
					@Override
					public void complete() {
						try {
							// A response containing "message" counts as success. Refresh (0) is
							// posted before reset (1), so the list reloads and then the composer
							// clears. On any other response the composer keeps its contents for a
							// retry.
							if(!TextUtils.isEmpty(serverResponse) && serverResponse.contains("message")){//success
								handler.sendEmptyMessage(0);
								handler.sendEmptyMessage(1);
							}else if(!TextUtils.isEmpty(serverResponse) && serverResponse.contains("ErrorCode")){//fail
								serverResponse.contains("ErrorText");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				listener.complete();
			} catch (Exception e) {
				e.printStackTrace();
				BaseUtil.d("cz", "e = " + e);
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			((Activity) mContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					send_btn.setEnabled(true);
				}
			});
		}
	}
	
	/**
	 * Passes bytes through to the wrapped stream and reports the running total after each write.
	 * For example, writes of 100 and then 50 bytes report 100 and then 150.
	 */
	public static class CountingOutputStream extends FilterOutputStream {
        private final CEntity.ProgressListener listener;
        private Long transferred;        

        public CountingOutputStream(final OutputStream out, final CEntity.ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0L;
        }

        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
	
	/**
	 * A multipart entity whose writeTo wraps the output stream in CountingOutputStream, so its
	 * listener sees upload progress as the body is written.
	 */
	class CustomMultipartEntity extends MultipartEntity {

		private final CEntity.ProgressListener listener;

		public CustomMultipartEntity(final CEntity.ProgressListener listener) {
			super();
			this.listener = listener;
		}

		public CustomMultipartEntity(final CEntity.ProgressListener listener, final HttpMultipartMode mode) {
			super(mode);
			this.listener = listener;
		}

		public CustomMultipartEntity(final CEntity.ProgressListener listener, HttpMultipartMode mode, final String boundary,
				final Charset charset) {
			super(mode, boundary, charset);
			this.listener = listener;
		}

		@Override
		public void writeTo(final OutputStream outstream) throws IOException {
			super.writeTo(new CountingOutputStream(outstream, this.listener));
		}

	}

	public String getChatroom_id() {
		return chatroom_id;
	}

	/**
	 * Changing the id affects later polls and sends only. Messages already shown stay until the
	 * next poll replaces them.
	 */
	public void setChatroom_id(String chatroom_id) {
		this.chatroom_id = chatroom_id;
	}

}
