/*
 * Runs a bus query screen with three swipeable tabs: search by line, search by station, and a
 * transfer search between two stations. getContentView inflates the layout, then getViews builds
 * the three pages and the tag pager, and setListeners wires the inputs; getViews has to run first
 * because every listener is attached to a view field it assigns. Typing into the station or
 * transfer inputs sends suggestion requests to stand.php, and the station names that come back
 * fill that tab's lazily created StationSuggestionAdapter. The query buttons send blocking
 * requests to line.php, stand.php or change.php through the inherited Volley queue while a shared
 * progress dialog is showing. When a response's error_message is "0", they open a result activity
 * and hand it the raw JSON.
 */
package com.zenbefen.android.main.bus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.component.MyProgressDialog;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.main.adapter.NavigationAdapter2;
import com.zenbefen.android.main.adapter.NewsViewPagerAdapter;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout4;
import com.garriza.android.changzhou.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusFragment extends BaseFragment implements TagViewPagerLayout4.OnViewPagerScrollListener {
	private TagViewPagerLayout4 mTagViewPager;
	/**
	 * Page views in tab order, so index 0 is the line page, 1 is the station page and 2 is the
	 * transfer page; ViewPager positions and onPageChangeListener follow this order.
	 */
	private List<View> mViews = new ArrayList<View>();
	/**
	 * Tab titles, appended in the same order as mViews so that each title lines up with its page.
	 */
	private ArrayList<String> tagList = new ArrayList<String>();
	/**
	 * One dialog is shared by the three blocking queries (line, station result and transfer
	 * result); the suggestion requests never show or dismiss it.
	 */
	private MyProgressDialog myProgressDialog;
	private boolean isCommon = false;
	/**
	 * Menu id of the saved plans button, registered in initActionBar and matched in onMenuClick.
	 */
	public static final int FAVOR_MENU_ID = 104;
	/**
	 * A public no-argument constructor lets the framework recreate the fragment from saved state.
	 */
	public BusFragment(){
		super();
	}
	public BusFragment(String action){
		super(action);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	/**
	 * Builds the content view for the base class. The order getViews then setListeners matters,
	 * because the listeners dereference view fields that only getViews assigns.
	 */
	@Override
	public View getContentView(LayoutInflater inflater) {
		this.mInflater = inflater;
		// Inflated without a parent; the returned view is attached by the base class.
		mParentView = inflater.inflate(R.layout.bus, null);
		Bundle bundle = getArguments();
		if (bundle!=null) {
			isCommon = bundle.getBoolean("common");
		}
		initBaseViews();
		getViews();
		setListeners();
		return mParentView;
	}
	@Override
	protected boolean isBelowActionBar() {
		return true;
	}
	@Override
	protected void initActionBar() {
		// Both colour resources are read with getString and passed to Color.parseColor, so they
		// must resolve to a colour string that parseColor accepts, such as "#RRGGBB".
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(mTitle);
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
		// The id registered here is the one onMenuClick matches to open the saved plans screen.
		actionBar.addMenu(FAVOR_MENU_ID, R.drawable.bus_favor_selector);
	}
	@Override
	public void onMenuClick(int mid,View v) {
		switch (mid) {
			case HogeActionBar.ACTION_ID:
				((BaseActivity)mContext).goBack();
				break;
			case FAVOR_MENU_ID:
				startActivity(new Intent(mContext, BusFavorActivity.class));
				break;
		}
	}
	
	private TextView mLineQueryBtn;
	private TextView mStationQueryBtn;
	private TextView mTransferQueryBtn;
	private EditText mLineInput;
	private EditText mStationInput;
	private EditText mTransferStartInput;
	private EditText mTransferEndInput;
	private FrameLayout mTransferChangeBtn;
	private ListView mStationList;
	private ListView mTransferList;
	/**
	 * The station tab and the transfer tab each get their own adapter. Each stays null until its
	 * first suggestion response arrives, which is why the item-click listeners check for null.
	 */
	private StationSuggestionAdapter mStatinAdapter;
	private StationSuggestionAdapter mTransferAdapter;
	
	/**
	 * Inflates the three pages in tab order and keeps their inputs, buttons and suggestion lists
	 * for setListeners and the request callbacks.
	 */
	private void getViews(){
		mTagViewPager = (TagViewPagerLayout4) mParentView.findViewById(R.id.tagViewPager);
		mTagViewPager.setOnViewPagerScrollListener(this);
		tagList.add("线路查询");
		tagList.add("站台查询");
		tagList.add("线路换乘");
		// The dialog cannot be closed by touching outside it, so only the request callbacks
		// dismiss it.
		myProgressDialog = new MyProgressDialog(getActivity(), R.style.MyDialogStyle);
		myProgressDialog.setCanceledOnTouchOutside(false);
		myProgressDialog.setMessage("正在查询");
		View mLineView = mInflater.inflate(R.layout.bus_line, null);
		mLineInput = (EditText) mLineView.findViewById(R.id.bus_line_input);
		mLineQueryBtn = (TextView) mLineView.findViewById(R.id.bus_line_query_btn);
		mViews.add(mLineView);
		View mStationView = mInflater.inflate(R.layout.bus_station, null);
		mStationInput = (EditText) mStationView.findViewById(R.id.bus_station_input);
		mStationQueryBtn = (TextView) mStationView.findViewById(R.id.bus_station_query_btn);
		mStationList = (ListView) mStationView.findViewById(R.id.bus_station_suggestion_list);
		mViews.add(mStationView);
		View mTransferView = mInflater.inflate(R.layout.bus_transfer, null);
		mTransferStartInput = (EditText) mTransferView.findViewById(R.id.bus_transfer_start_input);
		mTransferEndInput = (EditText) mTransferView.findViewById(R.id.bus_transfer_end_input);
		mTransferQueryBtn = (TextView) mTransferView.findViewById(R.id.bus_transfer_query_btn);
		mTransferChangeBtn = (FrameLayout) mTransferView.findViewById(R.id.bus_transfer_change_btn);
		mTransferList = (ListView) mTransferView.findViewById(R.id.bus_transfer_suggestion_list);
		mViews.add(mTransferView);
		setTagToView(tagList);
	}
	private void setTagToView(ArrayList<String> tag_list) {
		NavigationAdapter2 tag_adapter = new NavigationAdapter2(mContext, tagList);
		mTagViewPager.setTagAdapter(tag_adapter);
		NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(mViews);
		mTagViewPager.setViewPagerAdapter(adapter);
		// Opens on the inherited index mCIndex, which must fall within 0..2 to match one of the
		// three pages.
		mTagViewPager.mViewPager.setCurrentItem(mCIndex);
	}
	
	private void setListeners(){
		mLineQueryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed first, so whitespace-only input such as "  " becomes "" and
				// triggers the empty-name toast.
				String text = mLineInput.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					showToast("线路名不可以为空");
				}else{
					getLineResult(text);
				}
			}
		});
		
		//站台查询
		mStationInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every edit. Empty text hides the suggestion list and brings back the
				// query button; any other text queues a new suggestion request, passing the
				// untrimmed text.
				if (s.length()==0) {
					mStationList.setVisibility(View.GONE);
					mStationQueryBtn.setVisibility(View.VISIBLE);
				}else{
					getStationSuggestions(s.toString());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		mStationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (mStatinAdapter!=null) {
					mStationList.setVisibility(View.GONE);
					mStationQueryBtn.setVisibility(View.VISIBLE);
					// Clearing the input makes the watcher above see empty text, so the list stays
					// hidden and no further suggestion request is sent.
					mStationInput.setText("");
					// The adapter still holds the last suggestion list, so position maps to the
					// name the user tapped.
					String name = mStatinAdapter.getItem(position).toString();
					getStationResult(name);
				}
			}
		});
		mStationQueryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The station name is trimmed here, while the suggestion path above sends the raw
				// typed text.
				String stand = mStationInput.getText().toString().trim();
				if (TextUtils.isEmpty(stand)) {
					showToast("站台名不可以为空");
				}else{
					getStationResult(stand);
				}
			}
		});
		
		//线路换乘
		mTransferStartInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()==0) {
					mTransferList.setVisibility(View.GONE);
					mTransferQueryBtn.setVisibility(View.VISIBLE);
				}else{
					getTransferSuggestions(s.toString());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Works like the start watcher and shares the same suggestion list and adapter.
		mTransferEndInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()==0) {
					mTransferList.setVisibility(View.GONE);
					mTransferQueryBtn.setVisibility(View.VISIBLE);
				}else{
					getTransferSuggestions(s.toString());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		mTransferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (mTransferAdapter!=null) {
					mTransferList.setVisibility(View.GONE);
					mTransferQueryBtn.setVisibility(View.VISIBLE);
					String name = mTransferAdapter.getItem(position).toString();
					// Focus decides which input receives the chosen name; if neither input has
					// focus, the name is written nowhere.
					if (mTransferStartInput.hasFocus()) {
						mTransferStartInput.setText(name);
					}
					if (mTransferEndInput.hasFocus()) {
						mTransferEndInput.setText(name);
					}
				}
			}
		});
		mTransferChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String start = mTransferStartInput.getText().toString().trim();
				String end = mTransferEndInput.getText().toString().trim();
				// Swaps only when both fields are filled, so start "A" and end "B" become start
				// "B" and end "A"; a single empty field leaves both unchanged.
				if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
					mTransferStartInput.setText(end);
					mTransferEndInput.setText(start);
				}
			}
		});
		mTransferQueryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips the query once the fragment has no activity.
				if (getActivity()!=null) {
					String start = mTransferStartInput.getText().toString().trim();
					String end = mTransferEndInput.getText().toString().trim();
					if (!TextUtils.isEmpty(start)&&!TextUtils.isEmpty(end)) {
						// The comparison is made after trimming, so " A" and "A " count as the
						// same station.
						if (start.equals(end)) {
							showToast("站点名不能一样");
						}else{
							getTransferResult(start,end);
						}
					}else{
						showToast("站点名不能为空");
					}
				}
			}
		});
	}
	
	/** 通过线路名获取结果 */
	private void getLineResult(final String key){
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}else {
			String url = "";
			try {
				// The key is URL-encoded as UTF-8, so "1 路" turns into "1+%E8%B7%AF" before
				// BaseUtil.getUrl builds the full address.
				url = BaseUtil.getUrl("line.php?q="+URLEncoder.encode(key,"utf-8"),null);
			} catch (UnsupportedEncodingException e1) {
			}
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Dismissing before parsing makes sure the dialog closes on every
							// outcome, including malformed JSON.
							myProgressDialog.dismiss();
							try {
								JSONObject obj = new JSONObject(response);
								// An absent or empty error_message ends here with no toast and no
								// navigation.
								if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "error_message"))) {
									// "0" marks success. The whole raw response goes to the result
									// activity as the "data" extra, and that activity parses it
									// itself.
									if ("0".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
										// The callback can arrive after the fragment has been
										// detached, so navigation happens only while an activity
										// is still attached.
										if (getActivity()!=null) {
											Intent intent = new Intent(mContext,BusLineResultActivity.class);
											intent.putExtra("data", response);
											getActivity().startActivity(intent);
										}
									}else{
										// Any other error_message is shown to the user as it
										// stands.
										showToast(JsonUtil.parseJsonBykey(obj, "error_message"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToast(com.zenbefen.base.library.R.string.error_connection);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							myProgressDialog.dismiss();
							// If the device has gone offline in the meantime, the failure passes
							// without a toast.
							if (BaseUtil.isConnected()) {
								showToast(com.zenbefen.base.library.R.string.error_connection);
							}
						}
					});
			queue.add(request);
			// Shown only once a request is queued; Volley delivers the dismissing callbacks
			// later on the main thread.
			myProgressDialog.show();
		}
	}
	
	/** 获取站点查询的联想 */
	private void getStationSuggestions(String key){
		// Suggestion requests show no progress dialog, so typing stays unblocked while results
		// load.
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}else {
			String url = "";
			try {
				url = BaseUtil.getUrl("stand.php?q="+URLEncoder.encode(key,"utf-8"),null);
			} catch (UnsupportedEncodingException e1) {
			}
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "error_message"))) {
									// Here success is signalled by the literal "站点列表" in
									// error_message rather than by "0", and the names are plain
									// strings under data.station_list.
									if ("站点列表".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
										JSONObject data = obj.getJSONObject("data");
										JSONArray array = data.getJSONArray("station_list");
										ArrayList<String> stands = new ArrayList<String>();
										int len = array.length();
										for (int i = 0; i < len; i++) {
											stands.add(array.getString(i));
										}
										// Showing the list hides the query button, and an empty
										// input or a picked item reverses this.
										mStationList.setVisibility(View.VISIBLE);
										mStationQueryBtn.setVisibility(View.GONE);
										// The adapter is created and attached on the first
										// response; later responses replace its list and call
										// notifyDataSetChanged so the ListView redraws.
										if (mStatinAdapter==null) {
											mStatinAdapter = new StationSuggestionAdapter(stands);
											mStationList.setAdapter(mStatinAdapter);
										}else{
											mStatinAdapter.setList(stands);
											mStatinAdapter.notifyDataSetChanged();
										}
										
									}else{
										// A value of "0" is ignored silently on this path, and any
										// other message is toasted.
										if (!"0".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
											showToast(JsonUtil.parseJsonBykey(obj, "error_message"));
										}
									}
								}
							} catch (JSONException e) {
								// A parse failure on a suggestion is only logged, unlike the
								// blocking queries, which also show an error toast.
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (BaseUtil.isConnected()) {
								showToast(com.zenbefen.base.library.R.string.error_connection);
							}
						}
					});
			queue.add(request);
		}
	}
	
	/**
	 * Uses the same stand.php endpoint as the suggestions, but only "0" counts as success here.
	 * That opens the station result screen with the searched name and the raw JSON.
	 */
	private void getStationResult(final String key){
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}else {
			String url = "";
			try {
				url = BaseUtil.getUrl("stand.php?q="+URLEncoder.encode(key,"utf-8"),null);
			} catch (UnsupportedEncodingException e1) {
			}
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							myProgressDialog.dismiss();
							try {
								JSONObject obj = new JSONObject(response);
								if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "error_message"))) {
									if ("0".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
										if (getActivity()!=null) {
											Intent intent = new Intent(mContext,BusStationResultActivity.class);
											// The key the user searched for is forwarded as "name"
											// together with the response.
											intent.putExtra("name", key);
											intent.putExtra("data", response);
											getActivity().startActivity(intent);
										}
									}else{
										showToast(JsonUtil.parseJsonBykey(obj, "error_message"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToast(com.zenbefen.base.library.R.string.error_connection);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							myProgressDialog.dismiss();
							if (BaseUtil.isConnected()) {
								showToast(com.zenbefen.base.library.R.string.error_connection);
							}
						}
					});
			queue.add(request);
			myProgressDialog.show();
		}
	}
	
	/** 获取换乘查询联想 */
	private void getTransferSuggestions(final String key){
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}else {
			String url = "";
			try {
				url = BaseUtil.getUrl("stand.php?q="+URLEncoder.encode(key,"utf-8"),null);
			} catch (UnsupportedEncodingException e1) {
			}
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "error_message"))) {
									if ("站点列表".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
										JSONObject data = obj.getJSONObject("data");
										JSONArray array = data.getJSONArray("station_list");
										ArrayList<String> stands = new ArrayList<String>();
										int len = array.length();
										for (int i = 0; i < len; i++) {
											stands.add(array.getString(i));
										}
										mTransferList.setVisibility(View.VISIBLE);
										mTransferQueryBtn.setVisibility(View.GONE);
										if (mTransferAdapter==null) {
											mTransferAdapter = new StationSuggestionAdapter(stands);
											mTransferList.setAdapter(mTransferAdapter);
										}else{
											mTransferAdapter.setList(stands);
											mTransferAdapter.notifyDataSetChanged();
										}
										
									}else{
										if (!"0".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
											showToast(JsonUtil.parseJsonBykey(obj, "error_message"));
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (BaseUtil.isConnected()) {
								showToast(com.zenbefen.base.library.R.string.error_connection);
							}
						}
					});
			queue.add(request);
		}
	}
	
	/** 换乘查询结果 */
	private void getTransferResult(final String start,final String end) {
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}else {
			String url = null;
			try {
				url = BaseUtil.getUrl("change.php?q="+URLEncoder.encode(start,"utf-8")+"&q1="+URLEncoder.encode(end,"utf-8"),null);
			} catch (UnsupportedEncodingException e1) {
			}
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							myProgressDialog.dismiss();
							try {
								JSONObject obj = new JSONObject(response);
								if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "error_message"))) {
									// getString throws JSONException when the key is missing,
									// which ends in the catch below with the connection-error
									// toast.
									if ("0".equals(obj.getString("error_message"))) {
										if (getActivity()!=null) {
											Intent intent = new Intent(getActivity(),BusTransferResultActivity.class);
											intent.putExtra("data", response);
											// Start and end are forwarded so the result screen can
											// show which route was searched.
											intent.putExtra("start", start);
											intent.putExtra("end", end);
											getActivity().startActivity(intent);
										}
									}else{
										showToast(obj.getString("error_message"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToast(com.zenbefen.base.library.R.string.error_connection);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							myProgressDialog.dismiss();
							if (BaseUtil.isConnected()) {
								showToast(com.zenbefen.base.library.R.string.error_connection);
							}
						}
					});
			queue.add(request);
			myProgressDialog.show();
		}
	}

	@Override
	public void onPageChangeListener(int position) {
		switch (position) {
			case 0:
				mCanL2R = true;
				break;
			case 1:
				mCanL2R = false;
				break;
			case 2:
				mCanL2R = false;
				break;
		}
	}
	
	//适配器
	private class StationSuggestionAdapter extends BaseAdapter{
		private ArrayList<String> list;
		public StationSuggestionAdapter(ArrayList<String> list){
			this.list = list;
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
			// Every row reports id 0, so rows are known only by position, which is how both
			// item-click listeners read them.
			return 0;
		}
		public void setList(ArrayList<String> list){
			this.list = list;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already holds its ViewHolder in the tag, so only new rows are
			// inflated and looked up.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bus_suggestion_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.bus_list_item_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position));
			return convertView;
		}
	}
	/**
	 * Caches the row's name TextView in the view tag so getView skips findViewById on recycled
	 * rows.
	 */
	static class ViewHolder{
		TextView name;
	}
}
