/*
 * Shows a swipeable gallery of photos, either fetched from the server by album id or built from a
 * list of URLs passed in the launching intent. onCreate reads the extras, binds views and
 * listeners, then calls getData when an id is present or setPagerData when only URLs are. Both
 * paths fill items, install a PhotoPagerAdapter and call setData. setData posts the page index to
 * handler, which refreshes the caption, the "n/total" counter and the picUrl/content_url fields
 * that the share and download buttons read. Tapping a photo shows or hides the header and footer
 * with slide animations, and the favourite icon is re-synced with the favourites store in every
 * onResume.
 */
package com.zenbefen.android.main.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.bean.DataBean;
import com.zenbefen.android.base.bean.FavorBean;
import com.zenbefen.android.base.listener.OnClickEffectiveListener;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.favor.FavoriteUtil;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.views.PhotoViewPager;
import com.zenbefen.android.widget.fimg.interfaces.OnImageViewHideListener;
import com.zenbefen.android.widget.fimg.interfaces.OnImageViewShowListener;
import com.zenbefen.android.widget.fimg.zoom.PhotoView;
import com.zenbefen.android.widget.pic.imagezoom.ImageViewTouch;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses members it does not declare (loader, queue, fdb, actionBar, mCanL2R, mContext, showToast),
 * so they come from BaseActivity or its ancestors.
 */
public class PhotoDetailActivity extends BaseActivity{
	
	/**
	 * The comment, share and favourite buttons are hidden whenever the screen was opened with a
	 * "from" extra or with a plain URL list.
	 */
	private ImageView mHeaderCommentBtn, mFooterShareBtn, mFooterCommentBtn, mFooterFavorBtn, mFooterDownloadBtn, mNoDataBg;
	private ImageView mBackBtn;
	private PhotoViewPager mPager;
	private LinearLayout mContentLayout, mFooter;
	private RelativeLayout mHeader;
	private TextView mTitle, mIndex, mBrief;
	
	private DisplayImageOptions options;
	
	/**
	 * One bean per pager page, built by getData or setPagerData; it stays null until one of them
	 * succeeds, and the adapter, handler and favourite button all read it.
	 */
	private ArrayList<DataBean> items;
	private ArrayList<String> urls;
	/**
	 * title is shared by every page, while picUrl and content_url follow the currently shown page
	 * because handler overwrites them on each page change; the empty defaults keep the share text
	 * concatenation from producing "null" before any data arrives.
	 */
	private String id, title = "", picUrl = "", content_url = "",  from="";
	/**
	 * Mirrors whether this album id is stored under the "tuji" module in the favourites database;
	 * set in onResume and flipped by the favourite button.
	 */
	private boolean isFavor = false;
	
	private Animation anim_top_in, anim_bottom_in, anim_top_out, anim_bottom_out;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_detail);
		
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		urls = intent.getStringArrayListExtra("urls");
		from = intent.getStringExtra("from");
		// The layout supplies its own header with back and comment buttons, so the inherited
		// action bar is hidden.
		actionBar.setVisibility(View.GONE);
		
		getViews();
		setListeners();
		
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for
		// full-screen photos; failed or empty URIs fall back to the 640x340 default picture.
		options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_pic_640x340).showImageForEmptyUri(R.drawable.default_pic_640x340)
			.resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();
		
		// An id takes precedence over a URL list; if neither is supplied nothing is loaded and the
		// pager stays empty.
		if(!TextUtils.isEmpty(id)){
			if(!TextUtils.isEmpty(from)&&"carpark".equals(from)){
				getData();
			}else{
				getData();
			}
		}else if(urls != null && urls.size() > 0){
			setPagerData(urls);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the image loader and sets the static ImageViewTouch.isShow back to true, because a
		// static field outlives this activity.
		loader.stop();
		ImageViewTouch.isShow = true;
		super.onDestroy();
	}
	
	private void getViews(){
		mHeader = (RelativeLayout) findViewById(R.id.photo_detail_header);
		mFooter = (LinearLayout) findViewById(R.id.photo_detail_footer);
		mBackBtn = (ImageView) findViewById(R.id.photo_detail_header_back_btn);
		mHeaderCommentBtn = (ImageView) findViewById(R.id.photo_detail_header_comment_btn);
		mFooterShareBtn = (ImageView) findViewById(R.id.photo_detail_footer_share_btn);
		mFooterCommentBtn = (ImageView) findViewById(R.id.photo_detail_footer_comment_btn);
		mFooterFavorBtn = (ImageView) findViewById(R.id.photo_detail_footer_favor_btn);
		mFooterDownloadBtn = (ImageView) findViewById(R.id.photo_detail_footer_download_btn);
		mPager = (PhotoViewPager) findViewById(R.id.photo_pager);
		mContentLayout = (LinearLayout) findViewById(R.id.photo_detail_text_layout);
		mTitle = (TextView) findViewById(R.id.photo_detail_title);
		mIndex = (TextView) findViewById(R.id.photo_detail_index);
		mBrief = (TextView) findViewById(R.id.photo_detail_brief);
		mNoDataBg=(ImageView)findViewById(R.id.photo_detail_no_data_bg);

		// Any non-empty "from" value strips the social controls; INVISIBLE keeps the brief's space
		// in the layout, while GONE removes the buttons entirely.
		if(!TextUtils.isEmpty(from)){
			mBrief.setVisibility(View.INVISIBLE);
			mHeaderCommentBtn.setVisibility(View.GONE);
			mFooterCommentBtn.setVisibility(View.GONE);
			mFooterShareBtn.setVisibility(View.GONE);
			mFooterFavorBtn.setVisibility(View.GONE);
		}
		
		anim_top_in = AnimationUtils.loadAnimation(this, com.zenbefen.base.library.R.anim.anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(this, com.zenbefen.base.library.R.anim.anim_top_out);
		anim_bottom_in = AnimationUtils.loadAnimation(this, com.zenbefen.base.library.R.anim.anim_bottom_in);
		// Unlike the other three animations, this one is loaded from the app's own resources
		// rather than the base library's.
		anim_bottom_out = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
	}
	
	private void setListeners(){
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mHeaderCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Comments need the album id, so in URL-list mode (no id) the tap does nothing.
				if(!TextUtils.isEmpty(id)){
					Intent it = new Intent(PhotoDetailActivity.this, CommentListActivity.class);
					it.putExtra("cmid", id);
					startActivity(it);
				}
				
			}
		});
		mFooterShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The share text is the current title, then the current page's content_url, then
				// the "shared by" suffix string, all read at tap time.
				String content = title + content_url + getString(R.string.share_by_user);
				Intent intent = new Intent(PhotoDetailActivity.this, SharePlatsActivity.class);
				intent.putExtra("content", content);
				intent.putExtra("img_url", picUrl);
				intent.putExtra("module", "tuji");
				intent.putExtra("title", title);
				intent.putExtra("content_url", content_url);
				startActivityNoAnim(intent);
			}
		});
		mFooterCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!TextUtils.isEmpty(id)){
					Intent it = new Intent(PhotoDetailActivity.this, CreateCommentActivity.class);
					it.putExtra("cmid", id);
					startActivity(it);
				}
			}
		});
		mFooterFavorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removal only needs the id, but adding builds a full FavorBean, so it requires
				// loaded items and a non-empty title, otherwise the failure toast is shown.
				if (isFavor) {
					FavoriteUtil.removeFavor(fdb, id, "tuji");
					mFooterFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_white2x);
					isFavor = !isFavor;
					showToast(R.string.remove_favor_success);
				} else {
					if(items != null && items.size() > 0 && !TextUtils.isEmpty(title)){
						FavorBean favorBean = new FavorBean();
						favorBean.setSave_time(System.currentTimeMillis() + "");
						favorBean.setTitle(title);
						// Keep up to the first three pictures as favourite thumbnails
						for(int i = 0; i < items.size(); i++){
							if(i == 0){
								favorBean.setPic1(items.get(0).getIndexpic());
							}else if(i == 1){
								favorBean.setPic2(items.get(1).getIndexpic());
							}else if(i == 2){
								favorBean.setPic3(items.get(2).getIndexpic());
								break;
							}
						}
						favorBean.setModule_id("tuji");
						favorBean.setData_id(id);
						FavoriteUtil.addFavor(fdb, favorBean);
						mFooterFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
						isFavor = !isFavor;
						showToast("收藏成功!");
						showToast(R.string.add_favor_success);
					}else{
						showToast(R.string.add_favor_fail);
					}
				}
			}
		});
		mFooterDownloadBtn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// Saves the picture of the currently shown page into the public Pictures
				// directory, creating it if it is missing.
				if(!TextUtils.isEmpty(picUrl)){
					showToast("图片正在保存中...");
					String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
					File dir = new File(path);
					if(!dir.exists()){
						dir.mkdirs();
					}
					FinalHttp fh = new FinalHttp();
					// The file name is the MD5 of the URL, so saving the same picture again
					// targets the same file rather than adding a copy.
					String savePath = path + BaseUtil.md5(picUrl) + ".png";
					fh.download(picUrl, savePath, new AjaxCallBack<File>() {
						@Override
						public void onFailure(Throwable t, String strMsg) {
							showToast(R.string.download_fail);
						}
						@Override
						public void onSuccess(File file) {
							showToast("图片已保存到"+file.getAbsolutePath(), 2000);
							// Hands the saved path to BaseUtil.updateGallery after the success
							// toast.
							BaseUtil.updateGallery(mContext, file.getPath());
						}
					});
				}
			}
		});
		
		// mCanL2R is true only while page 0 is shown; every page change also refreshes the caption
		// and counter through setData.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if(position == 0){
					mCanL2R = true;
				}else{
					mCanL2R = false;
				}
				setData(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	/**
	 * Looks the album up by id under the "tuji" module and keeps the icon and the isFavor flag in
	 * step with the stored state.
	 */
	private void isFavor() {
		if (FavoriteUtil.isFavor(fdb, id, "tuji")) {
			mFooterFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
			isFavor = true;
		} else {
			mFooterFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_white2x);
			isFavor = false;
		}
	}
	
	private void getData(){
		// Without a connection only a toast is shown; items stays null and the pager stays empty.
		if(!BaseUtil.isConnected()){
			showToast(com.zenbefen.base.library.R.string.no_connection);
		}else{
			String url = BaseUtil.getUrl("tuji_detail.php?id="+id, null);
			com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						// The response must be a JSON array whose first element is the album; a
						// parse failure or missing key lands in the catch, which shows the no-data
						// background and hides the footer.
						JSONArray jsonArray = new JSONArray(response);
						JSONObject json = jsonArray.getJSONObject(0);
						title = JsonUtil.parseJsonBykey(json, "title");
					
						JSONArray array = json.getJSONArray("tuji_pics");
						items = new ArrayList<DataBean>();
						for(int i = 0; i < array.length(); i++){
							JSONObject object = array.getJSONObject(i);
							DataBean bean = new DataBean();
							bean.setBrief(JsonUtil.parseJsonBykey(object, "brief"));
							
							JSONObject picJson = object.getJSONObject("pic");
							String host = JsonUtil.parseJsonBykey(picJson, "host");
							String dir = JsonUtil.parseJsonBykey(picJson, "dir");
							String filePath = JsonUtil.parseJsonBykey(picJson, "filepath");
							String filename = JsonUtil.parseJsonBykey(picJson, "filename");
							// The full picture URL is the four parts joined with no separator, so
							// each part must already carry its own slashes.
							String path = host + dir + filePath + filename;
							bean.setIndexpic(path);
							// Each page gets the album's content_url plus "#" and the picture id,
							// e.g. album URL "X" and picture id 7 give "X#7".
							bean.setContent_url(JsonUtil.parseJsonBykey(json, "content_url") + "#" + JsonUtil.parseJsonBykey(object, "id"));
							items.add(bean);
						}
						// The adapter is installed before setData(0) so that page 0's caption and
						// counter match the first visible picture.
						mPager.setAdapter(new PhotoPagerAdapter(items));
						setData(0);
					} catch (Exception e) {
						hideFooter();
						Log.d("wuxi", "PhotoDetailActivity getData e = "+e.toString());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// The connection-error toast is shown only while still online; either way the
					// footer is hidden.
					if(BaseUtil.isConnected()){
						showToast(com.zenbefen.base.library.R.string.error_connection);
					}
					hideFooter();
				}
			});
			queue.add(request);
		}
	}
	
	private void setPagerData(ArrayList<String> list){
		// Plain URLs carry no album id, so the comment, favourite and share controls are removed.
		mFooterCommentBtn.setVisibility(View.GONE);
		mFooterFavorBtn.setVisibility(View.GONE);
		mFooterShareBtn.setVisibility(View.GONE);
		mHeaderCommentBtn.setVisibility(View.GONE);
		
		items = new ArrayList<DataBean>();
		for(int i = 0; i < list.size(); i++){
			DataBean bean = new DataBean();
			bean.setIndexpic(list.get(i));
			bean.setBrief("");
			bean.setContent_url("");
			items.add(bean);
		}
		
		mPager.setAdapter(new PhotoPagerAdapter(items));
		// setData(0) fills the caption first; if the "position" extra is non-zero, setCurrentItem
		// then fires onPageSelected, which refreshes it for that page.
		setData(0);
		mPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
	
	/**
	 * Posts the index to handler, so the text views update on a later pass of the main loop; an
	 * empty or null list instead shows the no-data background.
	 */
	private void setData(int index){
		if(items != null&&items.size()>0){
			mNoDataBg.setVisibility(View.GONE);
			handler.sendEmptyMessage(index);
		}else{
			hideFooter();
		}
	}
	
	/**
	 * Besides hiding the footer, this disables the header comment button.
	 */
	private void hideFooter(){
		mNoDataBg.setVisibility(View.VISIBLE);
		mFooter.setVisibility(View.GONE);
		mHeaderCommentBtn.setClickable(false);
	}
	
	// Message "what" carries the position of the page to show
	Handler handler = new Handler(){
		// msg.what is used directly as an index into items, e.g. what=2 with 5 items shows "3/5"
		// and takes that bean's picture URL and content URL.
		public void handleMessage(Message msg) {
			DataBean bean = items.get(msg.what);
			mTitle.setText(TextUtils.isEmpty(title) ? "" : title);
			mBrief.setText(TextUtils.isEmpty(bean.getBrief()) ? "" : bean.getBrief());
			mIndex.setText(msg.what + 1 + "/" + items.size());
			picUrl = bean.getIndexpic();
			content_url = bean.getContent_url();
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Builds each page on demand from the list it was created with; it holds that same list
	 * object, not a copy.
	 */
	private class PhotoPagerAdapter extends PagerAdapter{
		private ArrayList<DataBean> list;
		public PhotoPagerAdapter(ArrayList<DataBean> list){
			this.list = list;
		}
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			// A fresh page view is inflated for every instantiation; nothing is recycled between
			// positions.
			View view = getLayoutInflater().inflate(R.layout.photo_pager, null);
			PhotoView img = (PhotoView) view.findViewById(R.id.photo_pager_img);
			final ProgressBar spinner = (ProgressBar) view.findViewById(com.zenbefen.base.library.R.id.progressBar);
			DataBean bean = list.get(position);
			// The URL is rewritten by BaseUtil.getImageUrlByWidthHeight with the screen width, and
			// the spinner is visible only between load start and completion or failure.
			loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getIndexpic(), Variable.WIDTH), img, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});
			// Both listeners toggle the shared header, footer and caption, so a tap on any page
			// affects the whole screen's chrome.
			img.setOnImageViewShowListener(new OnImageViewShowListener() {
				@Override
				public void show() {
					mContentLayout.setVisibility(View.VISIBLE);
					mHeader.setVisibility(View.VISIBLE);
					mFooter.setVisibility(View.VISIBLE);		
					mHeader.startAnimation(anim_top_in);
					mFooter.startAnimation(anim_bottom_in);
				}
			});
			img.setOnImageViewHideListener(new OnImageViewHideListener() {
				@Override
				public void hide() {
					mContentLayout.setVisibility(View.GONE);
					mHeader.setVisibility(View.GONE);
					mFooter.setVisibility(View.GONE);	
					mHeader.startAnimation(anim_top_out);
					mFooter.startAnimation(anim_bottom_out);
				}
			});
			((ViewPager)container).addView(view, 0);
			return view;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes ViewPager discard and rebuild every page whenever the
			// adapter is notified of a change.
			return POSITION_NONE;
		}
		@Override
		public Parcelable saveState() {
			// Returning null means no adapter state is saved across configuration changes.
			return null;
		}
	}
	@Override
	public void left2Right() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks the favourite state on every return to the screen, so changes made in other
		// screens show up here.
		isFavor();
	}
	
	@Override
	protected void onStop() {
		// Cancels requests in the shared queue that are tagged with this activity before it stops.
		queue.cancelAll(this);
		super.onStop();
	}
}
