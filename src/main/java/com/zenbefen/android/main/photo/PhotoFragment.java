/*
 * Shows a pull-to-refresh, paged list of photo sets fetched as JSON, and first shows a cached copy
 * if one exists. Shortly after the view is built, a delayed message reads the response cached
 * under the request URL and then always sends a fresh request. Each response is cached, parsed
 * into PhotoBean objects held in the shared items list, and bound through MyAdapter. Load-more
 * requests use the current item count as the offset and append to that same list. Rows use one of
 * two layouts picked by each bean's type, and onDestroy cancels every request tagged with this
 * fragment.
 */
package com.zenbefen.android.main.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.PhotoBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.base.xlistview.XListView;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 摄影
 */
public class PhotoFragment extends BaseFragment {
	private XListView mListView;
	/**
	 * Defers the first load: getContentView posts an empty message with a 500 ms delay, so the
	 * cache read and the network request run after the view hierarchy has been built and returned.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			getDataFromDB();
			super.handleMessage(msg);
		}
	};
	/**
	 * URL of the latest request, reassigned by each fetch; getData and getDataFromDB also use it
	 * as the key when saving and finding the cached response.
	 */
	private String url = "";
	/**
	 * Replaced whole by a refresh or cache read and extended by load more; the adapter holds this
	 * same list, so notifyDataSetChanged is enough to show appended rows.
	 */
	private ArrayList<PhotoBean> items;
	/**
	 * Built with pauseOnScroll false and pauseOnFling true, so image loading pauses only while the
	 * list flings.
	 */
	private PauseOnScrollListener listener;
	private DisplayImageOptions options;
	private MyAdapter adapter;
	public PhotoFragment(){
		super();
	}
	public PhotoFragment(String title) {
		super(title);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载图片是Options的设置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic_640x340) //设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.default_pic_640x340) //设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.default_pic_640x340)  //设置图片Uri为空的时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
				.build();//构建完成
		listener = new PauseOnScrollListener(loader, false, true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected View getContentView(final LayoutInflater inflater) {
		mInflater = inflater;
		mParentView = (RelativeLayout)inflater.inflate(R.layout.photo, null);
		initBaseViews();
		getViews();
		setListeners();
		handler.sendEmptyMessageDelayed(0, 500);
		return mParentView;
	}
	@Override
	protected boolean isBelowActionBar() {
		return true;
	}
	@Override
	protected void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle(mTitle);
		actionBar.setTitleTextSize(20.0F);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));
		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_ID:
			((BaseActivity)mContext).goBack();
			break;
		default:
			break;
		}
	}
	private void getViews() {
		mListView = (XListView)mParentView.findViewById(R.id.list_view);
	}
	private void setListeners() {
		mListView.setOnScrollListener(listener);
		// Converts 10 dp to pixels with the stored density, e.g. 10 × 2.0 = 20 px.
		mListView.setDividerHeight((int)(10 * Variable.DESITY));
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				getData();
			}
			
			@Override
			public void onLoadMore() {
				getMoreData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (null != getActivity()) {
					Intent intent = new Intent(mContext, PhotoDetailActivity.class);
					// id is the value returned by MyAdapter.getItemId, the bean's parsed numeric
					// id, sent as a string extra.
					intent.putExtra("id", id + "");
					getActivity().startActivity(intent);
				}
				
			}
		});
		// Tapping the failure view shows the progress view and retries the first page.
		mLoadingFailureContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressView(true);
				getData();
			}
		});
	}
	private void getDataFromDB() {
		// Same URL that getData builds, with no offset, so the cache key matches the one getData
		// saves under.
		url = BaseUtil.getUrl("tuji_list.php?count=" + 10, null);
		DBListBean db = BaseUtil.find(fdb, DBListBean.class, url);
		// With no cached entry nothing is shown yet; getData below runs in both cases, so cached
		// content is always followed by a network refresh.
		if (null != db) {
			mListView.setRefreshTime(db.getSave_time());
			try {
				// On a parse failure items keeps its earlier value (null on first load), and
				// setData then binds nothing.
				items = parseData(db.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
			showContentView(true);
			setData();
		}
		getData();
	}
	private void getData(){
		url = BaseUtil.getUrl("tuji_list.php?count=" + 10, null);
		// Being offline only shows a toast; the request is still queued and its error listener
		// handles the failure.
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mListView.stopRefresh();
				// The refresh time is stored as a milliseconds string, the same form that
				// getDataFromDB passes from the cache.
				mListView.setRefreshTime(System.currentTimeMillis() + "");
				// Saves the raw response text under url, so getDataFromDB can show it on the next
				// visit.
				BaseUtil.save(fdb, DBListBean.class, response, url);
				try {
					items = parseData(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				showContentView(true);
				setData();
				// Turns load more back on after a refresh, because getMoreData turns it off when a
				// page comes back empty.
				mListView.setPullLoadEnable(true);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mListView.stopRefresh();
				// The error toast appears only when connected, since the offline case was already
				// toasted before the request was sent.
				if (BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
				// The failure view appears only when there is nothing to show, so a list from the
				// cache or an earlier load stays visible.
				if (items == null || items.size() <= 0) {
					showLoadingFailureContainer(true);
				}
			}
		});
		request.setTag(this);
		queue.add(request);
	}
	private void getMoreData(){
		if (!BaseUtil.isConnected()) {
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}
		// The offset is the number of rows already held, e.g. 20 loaded items give
		// count=10&offset=20 for the third page; items must already hold the loaded rows.
		url = BaseUtil.getUrl("tuji_list.php?count=" + 10 + "&offset=" + items.size(), null);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mListView.stopLoadMore();
				ArrayList<PhotoBean> moreItems = null;
				try {
					moreItems = parseData(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty or unparseable page disables further load-more pulls until the next
				// refresh.
				if (moreItems != null && moreItems.size() > 0) {
					items.addAll(moreItems);
					adapter.notifyDataSetChanged();
				}else {
					mListView.setPullLoadEnable(false);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mListView.stopLoadMore();
				if (BaseUtil.isConnected()) {
					showToast(com.zenbefen.base.library.R.string.error_connection);
				}
			}
		});
		request.setTag(this);
		queue.add(request);
	}
	private ArrayList<PhotoBean> parseData(String json) throws Exception{
		ArrayList<PhotoBean> list = new ArrayList<PhotoBean>();
		// The response must be a top-level JSON array; a malformed array or an entry without
		// childs_data throws, and the whole parse fails to the caller.
		JSONArray jsonArray = new JSONArray(json);
		for (int i = 0,length = jsonArray.length(); i < length; i++) {
			JSONObject jo = jsonArray.getJSONObject(i);
			PhotoBean bean = new PhotoBean();
			bean.setId(JsonUtil.parseJsonBykey(jo, "id"));
			bean.setTitle(JsonUtil.parseJsonBykey(jo, "title"));
			bean.setComment_num(JsonUtil.parseJsonBykey(jo, "comment_num"));
			bean.setChild_num(JsonUtil.parseJsonBykey(jo, "child_num"));
			JSONArray childs_data = jo.getJSONArray("childs_data");
			String type = JsonUtil.parseJsonBykey(jo, "cssid");
			// Normalizes cssid so "2" stays "2" and anything else, missing included, becomes "1";
			// getItemViewType relies on only these two values.
			if (TextUtils.equals("2", type)) {
				type="2";
			}else {
				type="1";
			}
			bean.setType(type);
			ArrayList<String> img_urls = new ArrayList<String>();
			// A bad child entry stops collecting further URLs for this bean but keeps those
			// already gathered.
			try {
				for (int j = 0,length2 = childs_data.length(); j < length2; j++) {
					JSONObject jo_img = childs_data.getJSONObject(j);
					// Each image URL is host, dir, filepath and filename joined with no separator
					// added.
					String url = JsonUtil.parseJsonBykey(jo_img, "host") + JsonUtil.parseJsonBykey(jo_img, "dir") + JsonUtil.parseJsonBykey(jo_img, "filepath") + JsonUtil.parseJsonBykey(jo_img, "filename");
					img_urls.add(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// indexpic holds a nested JSON object; if it cannot be parsed, the bean's index
				// picture is simply left unset.
				JSONObject indexpic = new JSONObject(JsonUtil.parseJsonBykey(jo, "indexpic"));
				bean.setIndexpic(JsonUtil.parseJsonBykey(indexpic, "host") + JsonUtil.parseJsonBykey(indexpic, "dir") + JsonUtil.parseJsonBykey(indexpic, "filepath") + JsonUtil.parseJsonBykey(indexpic, "filename"));
			} catch (Exception e) {
			}
			
			bean.setImg_urls(img_urls);
			list.add(bean);
		}
		return list;
	}
	private void setData() {
		// An empty or null result leaves the current adapter in place; otherwise a new adapter is
		// built over items.
		if (items != null && items.size() > 0) {
			adapter = new MyAdapter(items);
			mListView.setAdapter(adapter);
		}
	}
	private class MyAdapter extends BaseAdapter{
		private ArrayList<PhotoBean> list;
		private AnimateFirstDisplayListener alistener;
		private int width,height,width2,height2;
		public MyAdapter(ArrayList<PhotoBean> list){
			this.list = list;
			alistener = new AnimateFirstDisplayListener();
			// Card width is the screen width minus 16 dp. For example, at 720 px and density 2
			// this gives width 688 and height 412; each thumbnail is then (688 − 28) / 3 = 220
			// wide and 154 high.
			width = (Variable.WIDTH - dip2px(16)) >> 0;
			height = (int)(width * 0.6);
			width2 = (width - dip2px(14)) / 3;
			height2 = (int)(width2 * 0.7);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the bean's id string; a non-numeric id throws
			// NumberFormatException here.
			return Long.parseLong(list.get(position).getId());
		}
		@Override
		public int getItemViewType(int position) {
			super.getItemViewType(position);
			// Maps type "1"/"2" to 0/1, as ListView requires view types in the range 0 to
			// getViewTypeCount() − 1.
			return Integer.parseInt(list.get(position).getType()) - 1;
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ConvertViewHolder convertholder = null;
			// Only the outer card container is recycled; bindView rebuilds its inner content for
			// every position.
			if (convertView == null) {
				convertholder = new ConvertViewHolder();
				convertView = mInflater.inflate(R.layout.photocardlayout, null);
				convertholder.mConvertView = (LinearLayout)convertView.findViewById(R.id.card_content);
				convertView.setTag(convertholder);
			}else {
				convertholder = (ConvertViewHolder)convertView.getTag();
			}
			PhotoBean bean = list.get(position);
			int type = Integer.parseInt(bean.getType());
			bindView(convertholder, type, bean);
			return convertView;
		}
		private void bindView(ConvertViewHolder holder,int type,PhotoBean bean){
			// Clears the previous position's inner row, because recycled containers otherwise keep
			// stacking child views.
			holder.mConvertView.removeAllViews();
			switch (type) {
			case TYPE_1:
				addView_01(holder,bean);
				break;
			case TYPE_2:
				addView_02(holder,bean);
				break;
			default:
				break;
			}
		}
		private void addView_01(ConvertViewHolder holder,PhotoBean bean){
			ViewHolder hv = new ViewHolder();
			View convertView = mInflater.inflate(R.layout.photo_list_item_1, null);
			getView_01(hv, convertView);
			hv.mName.setText(bean.getTitle());
			// Shows the image count followed by 图, and below that the comment count followed by 评.
			hv.mNum.setText(bean.getChild_num() + "图");
			// The comment text is set only for a non-empty count other than "0"; the row is
			// freshly inflated, so no old text carries over.
			if (!TextUtils.isEmpty(bean.getComment_num()) && !"0".equals(bean.getComment_num())) {
				hv.mComments.setText(bean.getComment_num() + "评");
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width2, height2);
			hv.mImg1.setLayoutParams(params);
			hv.mImg1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A set with fewer than three child URLs throws on get; the exception is caught and
			// that slot simply gets no image loaded.
			try {
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getImg_urls().get(0),width, height), hv.mImg1, options, alistener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			hv.mImg2.setLayoutParams(params);
			hv.mImg2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			try {
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getImg_urls().get(1),width, height), hv.mImg2, options, alistener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			hv.mImg3.setLayoutParams(params);
			hv.mImg3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			try {
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getImg_urls().get(2),width, height), hv.mImg3, options, alistener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.mConvertView.addView(convertView);
		}
	
		private void addView_02(ConvertViewHolder holder,PhotoBean bean){
			ViewHolder hv = new ViewHolder();
			View convertView = mInflater.inflate(R.layout.photo_list_item_2, null);
			getView_02(hv, convertView);
			hv.mName.setText(bean.getTitle());
			hv.mNum.setText(bean.getChild_num() + "图");
			if (!TextUtils.isEmpty(bean.getComment_num()) && !"0".equals(bean.getComment_num())) {
				hv.mComments.setText(bean.getComment_num() + "评");
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			// The null check lets text binding go ahead even if the inflated layout has no
			// list_item_img view.
			if (hv.mImg != null) {
				hv.mImg.setLayoutParams(params);
				hv.mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				try {
					loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getIndexpic(),width, height), hv.mImg, options, alistener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			holder.mConvertView.addView(convertView);
		}
	
		private void getView_01(ViewHolder holder,View convertView){
			holder.mName = (TextView)convertView.findViewById(R.id.list_item_name);
			holder.mNum =  (TextView)convertView.findViewById(R.id.list_item_num);
			holder.mComments =  (TextView)convertView.findViewById(R.id.list_item_comments);
			holder.mImg1 = (ImageView)convertView.findViewById(R.id.list_item_img1);
			holder.mImg2 = (ImageView)convertView.findViewById(R.id.list_item_img2);
			holder.mImg3 = (ImageView)convertView.findViewById(R.id.list_item_img3);
		}
		private void getView_02(ViewHolder holder,View convertView){
			holder.mName = (TextView)convertView.findViewById(R.id.list_item_name);
			holder.mNum =  (TextView)convertView.findViewById(R.id.list_item_num);
			holder.mComments =  (TextView)convertView.findViewById(R.id.list_item_comments);
			holder.mImg = (ImageView)convertView.findViewById(R.id.list_item_img);
		}
		class ConvertViewHolder{
			LinearLayout mConvertView;
		}
		class ViewHolder{
			TextView mName,mNum,mComments;
			ImageView mImg1,mImg2,mImg3,mImg;
		}
	}
	/**
	 * Converts dp to pixels rounded to nearest, e.g. 16 dp at density 2.0 gives 32; returns 0
	 * while no activity is attached.
	 */
	private int dip2px(float dipValue) {
		if (getActivity() == null) {
			return 0;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return (int) (metrics.density * dipValue + 0.5f);
	}
	private final static int TYPE_1 = 1;
	private final static int TYPE_2 = 2;
	@Override
	public void onDestroy() {
		// Cancels every request tagged with this fragment, so no response callback reaches the
		// list views after destruction.
		queue.cancelAll(this);
		super.onDestroy();
	}
}
