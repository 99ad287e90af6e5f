/*
 * Shows a list of news items as cards, each drawn in one of seven layouts chosen by the item's
 * cssid. getView keeps one LinearLayout container per row. bindView and addItemLayout empty that
 * container and inflate a fresh card layout for the current item, set its text, and ask the shared
 * ImageLoader for images sized from the screen width. Items live in one list, which setList
 * replaces and addMoreData appends to, and both then redraw the list. A click on a row records the
 * item as read in the FinalDb and opens a screen chosen by the item's module id.
 */
package com.zenbefen.android.main.interactive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.base.bean.NewsBean;
import com.zenbefen.android.base.bean.PicBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.ReadedUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.GotoUtil;
import com.zenbefen.android.main.util.ModuleUtil;
import com.zenbefen.android.main.vod.NewsVodDetailActivity;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class CardAdapter extends BaseAdapter{
	/**
	 * Database handle that is only passed on to ReadedUtil when a card is clicked.
	 */
	private FinalDb fdb;
	private Context mContext;
	/**
	 * Pixel width of full-width cards, set once in initDate; the 0*DESITY term subtracts nothing,
	 * so it equals Variable.WIDTH.
	 */
	private int cardWidth;
	/**
	 * Options for small thumbnails on card types 2, 3 and 4. The same 160x100 placeholder is shown
	 * while loading, for an empty URL and on failure.
	 */
	private DisplayImageOptions options_8x5;
	/**
	 * Options for wide images on card types 1 and 7, where the height is about 0.569 of the width.
	 */
	private DisplayImageOptions options_56;
	/**
	 * Options for the tall image on card type 6, where the height is 0.92 of the width.
	 */
	private DisplayImageOptions options_92;
	private ImageLoader loader;
	/**
	 * Starts empty so getCount returns 0 before any data arrives.
	 */
	private List<NewsBean> list=new ArrayList<NewsBean>();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Built once in initDate and shared by every type-1 card; mBigImageLayoutParams_6 is shared
	 * the same way by type 6.
	 */
	private AbsListView.LayoutParams mBigImageLayoutParams_1;
	private AbsListView.LayoutParams mBigImageLayoutParams_6;
	
	/**
	 * initDate runs here because getView relies on the loader, cardWidth and the options it sets.
	 */
	public CardAdapter(FinalDb fdb,Context mContext){
		this.fdb=fdb;
		this.mContext=mContext;
		initDate();
	}
	private void initDate() {
		loader=ImageLoader.getInstance();
		cardWidth=(int) (Variable.WIDTH-0*Variable.DESITY);
		options_8x5=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic_160x100)
		.showImageForEmptyUri(R.drawable.default_pic_160x100)
		.showImageOnFail(R.drawable.default_pic_160x100)
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		options_56=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic_580x330)
		.showImageForEmptyUri(R.drawable.default_pic_580x330)
		.showImageOnFail(R.drawable.default_pic_580x330)
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		options_92=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic_200x200)
		.showImageForEmptyUri(R.drawable.default_pic_200x200)
		.showImageOnFail(R.drawable.default_pic_200x200)
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// For example, a cardWidth of 720 gives a height of 409 here, and 662 for the 0.92 ratio
		// on the next line.
		mBigImageLayoutParams_1 = new AbsListView.LayoutParams(cardWidth, (int) (cardWidth*0.56896552));
		mBigImageLayoutParams_6 = new AbsListView.LayoutParams(cardWidth, (int) (cardWidth*0.92));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Stores the given reference without copying it, so later addMoreData calls append to the
	 * caller's list object.
	 */
	public void setList(List<NewsBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * Appends after the existing items, so items already shown keep their positions.
	 */
	public void addMoreData(List<NewsBean> list){
		this.list.addAll(list);
		notifyDataSetChanged(); 
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id points to a different item after setList replaces
		// the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder vh;
		// A new row inflates the container and caches its holder in the tag. A recycled row reuses
		// the holder, and bindView then rebuilds its card.
		if (convertView == null) {
			vh = new CardViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.newscard_content_layout,null);
			vh.cardContent =(LinearLayout) convertView.findViewById(R.id.card_content);
			convertView.setTag(vh);
		} else {
			vh = (CardViewHolder) convertView.getTag();
		}
		bindView(vh, position);
		// Declared final so the click listener can capture it. The listener is replaced on every
		// bind, so a recycled row always acts on its current item.
		final NewsBean cBean = (NewsBean) getItem(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The Handler is created inside onClick on the UI thread. The read-mark save is
				// queued on that thread and runs after this click handler returns, once navigation
				// has already started.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					public void run() {
						ReadedUtil.saveReaded(fdb, "news", cBean.getId());
					}
				});
				
				// "vod" items open NewsVodDetailActivity with the item id. "vote" items send
				// content_fromId to GotoUtil in place of the id, and all other items send the id.
				if("vod".equals(cBean.getModule_id())){
					Intent intent = new Intent(mContext,NewsVodDetailActivity.class);
					intent.putExtra("id", cBean.getId());
					mContext.startActivity(intent);
				}else if("vote".equals(cBean.getModule_id())){
					GotoUtil.goWhich(mContext, cBean.getContent_fromId(),cBean.getTitle(),cBean.getModule_id(),cBean.getOutlink());
				}else{
					GotoUtil.goWhich(mContext, cBean.getId(),cBean.getTitle(),cBean.getModule_id(),cBean.getOutlink());
				}
			}
		});
		return convertView;
	}
	private void bindView(CardViewHolder holder, int position) {
		NewsBean cBean = (NewsBean)getItem(position);
		// Rebinds only while the container holds at most one child; addItemLayout leaves exactly
		// one card for cssid 1 to 7, so recycled rows always qualify. Any exception thrown while
		// building the card is caught here and printed, and the row keeps whatever the container
		// held at that point.
		if(cBean!=null&&holder.cardContent.getChildCount()<=1){
			try{
				addItemLayout(holder, cBean);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	private void addItemLayout(CardViewHolder holder, NewsBean cBean) {
		if(cBean!=null){
			// Used when cssid is null or empty, since TextUtils.isEmpty is true for both.
			int cssid = 3;
			if(!TextUtils.isEmpty(cBean.getCssid())){
				// Empty or non-numeric cssid falls back to 3, as do 0 and anything above 7. A negative
				// value reaches the default branch, so the container is emptied and no card is added.
				try{
					cssid = Integer.parseInt(cBean.getCssid());
				}catch(NumberFormatException e){
					cssid = 3;
				}
				if (cssid > 7 || cssid==0)
					cssid = 3;
			}
			// Runs after cssid is resolved, so the recycled card from the previous item is always
			// cleared.
			holder.cardContent.removeAllViews();
			// Each case from 1 to 7 inflates a new layout and adds it as the single child of the
			// container.
			switch (cssid) {
				case 1:
					addCard_1_Layout(holder, cBean);
					break;
				case 2:
					addCard_2_Layout(holder, cBean);
					break;
				case 3:
					addCard_3_Layout(holder, cBean);
					break;
				case 4:
					addCard_4_Layout(holder, cBean);
					break;
				case 5:
					addCard_5_Layout(holder, cBean);
					break;
				case 6:
					addCard_6_Layout(holder, cBean);
					break;
				case 7:
					addCard_7_Layout(holder, cBean);
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Row-level holder kept in the row's tag. It holds only the container, because the card inside
	 * is rebuilt on every bind.
	 */
	class CardViewHolder{
		LinearLayout cardContent; 
	}
	/**
	 * Created anew for each card built and never cached. Each addCard method fills only the fields
	 * for its own type, and the header and footer fields are filled only by getHeaderViews and
	 * getFooterViews.
	 */
	class ContentViewHolder{
		LinearLayout headerLayout;
		TextView header_text;
		LinearLayout card_1_layout;
		ImageView card_1_img;
		TextView   card_1_text;
		ImageView card_1_playBtn;
		LinearLayout card_2_layout;
		ImageView card_2_img;
		TextView   card_2_text;
		TextView   card_2_module_lab_moduletext;
		ImageView card_2_playBtn;
		LinearLayout card_3_layout;
		ImageView card_3_img;
		TextView   card_3_text;
		TextView   card_3_module_lab_moduletext;
		ImageView card_3_playBtn;
		LinearLayout card_4_layout;
		ImageView card_4_img1;
		ImageView card_4_img2;
		ImageView card_4_img3;
		TextView   card_4_text;
		LinearLayout card_5_layout;
		TextView   card_5_text1;
		TextView   card_5_text2;
		LinearLayout card_6_layout;
		ImageView card_6_img;
		LinearLayout card_7_layout;
		ImageView card_7_img;
		ImageView card_7_playBtn;
		TextView   card_7_text1;
		TextView   card_7_text2;
		RelativeLayout  footerLayout;
		TextView   footer_lab_text; 
		TextView   footer_lab_moudletext;
	}
	/**
	 * Type 1 is a full-width image card with an optional title and a play button. Its whole layout
	 * is sized by the shared params.
	 */
	private void addCard_1_Layout(CardViewHolder holder, NewsBean bean) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.home_card_1, null);
		getCard_1_Views(hv, view);

		String title = bean.getTitle();
		// An empty or null title hides the text view, so the card shows only the image.
		if (TextUtils.isEmpty(title)) {
			hv.card_1_text.setVisibility(View.GONE);
		} else {
			hv.card_1_text.setText(title);
			hv.card_1_text.setVisibility(View.VISIBLE);
		}
		String moudleId=bean.getModule_id();
		// A null module id shows no play button. Both "live" and "vod" show the play button.
		if("live".equals(moudleId)||"vod".equals(moudleId)){
			hv.card_1_playBtn.setVisibility(View.VISIBLE);
		}else{
			hv.card_1_playBtn.setVisibility(View.GONE);
		}
		// Requests the image at the same size as the layout, for example 720x409 when cardWidth is
		// 720.
		loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getImgUrl(), cardWidth, (int) (cardWidth*0.56896552)), hv.card_1_img,
				options_56, animateFirstListener);
		
		hv.card_1_layout.setLayoutParams(mBigImageLayoutParams_1);
		holder.cardContent.addView(view);
	}
	/**
	 * Type 2 is a thumbnail card with a title, a play button and a module label.
	 */
	private void addCard_2_Layout(CardViewHolder holder, NewsBean bean) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.home_card_2, null);
		getCard_2_Views(hv, view);

		String moudleId=bean.getModule_id();
		String title = bean.getTitle();
		hv.card_2_text.setText(title);
		if("live".equals(moudleId)||"vod".equals(moudleId)){
			hv.card_2_playBtn.setVisibility(View.VISIBLE);
		}else{
			hv.card_2_playBtn.setVisibility(View.GONE);
		}
		// Skips the ModuleUtil lookup for a null module id, so the label stays hidden. An empty
		// result from the lookup also hides it.
		String mm = moudleId == null ? null : ModuleUtil.getModuleLabModuleText(moudleId);
		if (TextUtils.isEmpty(mm)) {
			hv.card_2_module_lab_moduletext.setVisibility(View.GONE);
		} else {
			hv.card_2_module_lab_moduletext.setVisibility(View.VISIBLE);
			hv.card_2_module_lab_moduletext.setText(mm);
		}
		// Converts 80x50 dp to pixels, for example 160x100 at a density of 2.
		loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getImgUrl(), (int) (80*Variable.DESITY), (int) (50*Variable.DESITY)),
				hv.card_2_img, options_8x5, animateFirstListener);
		holder.cardContent.addView(view);
	}
	/**
	 * Type 3 applies the same title, play-button, label and thumbnail rules as type 2, using the
	 * home_card_3 layout.
	 */
	private void addCard_3_Layout(CardViewHolder holder, NewsBean bean) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.home_card_3, null);
		getCard_3_Views(hv, view);
		
		String moudleId=bean.getModule_id();
		hv.card_3_text.setText(bean.getTitle());
		if("live".equals(moudleId)||"vod".equals(moudleId)){
			hv.card_3_playBtn.setVisibility(View.VISIBLE);
		}else{
			hv.card_3_playBtn.setVisibility(View.GONE);
		}
		String mm = moudleId == null ? null : ModuleUtil.getModuleLabModuleText(moudleId);
		if (TextUtils.isEmpty(mm)) {
			hv.card_3_module_lab_moduletext.setVisibility(View.GONE);
		} else {
			hv.card_3_module_lab_moduletext.setVisibility(View.VISIBLE);
			hv.card_3_module_lab_moduletext.setText(mm);
		}
		loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getImgUrl(), (int) (80*Variable.DESITY), (int) (50*Variable.DESITY)), hv.card_3_img,
				options_8x5, animateFirstListener);
		holder.cardContent.addView(view);
	}
	/**
	 * Type 4 shows up to three pictures from getChilds_data in a row under an optional title.
	 */
	private void addCard_4_Layout(CardViewHolder holder, NewsBean bean) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.home_card_4, null);
		getCard_4_Views(hv, view);
		String title = bean.getTitle();
		if (TextUtils.isEmpty(title)) {
			hv.card_4_text.setVisibility(View.GONE);
		} else {
			hv.card_4_text.setVisibility(View.VISIBLE);
			hv.card_4_text.setText(title);
		}
		// The list may be null or hold fewer than three entries. Each picture sits in its own try
		// block, so a missing one leaves only that ImageView without an image, and the others
		// still load.
		List<PicBean> pics = bean.getChilds_data();
		// For example, WIDTH 720 and DESITY 2 give (720-200)/3 = 173 wide and 115 high.
		int picWidth=(int) ((Variable.WIDTH-100*Variable.DESITY)/3);
		int picHeight=(int) (picWidth*0.666667);
		try {
			if(pics.get(0)!=null)
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(pics.get(0).getUrl(), picWidth, picHeight), hv.card_4_img1, options_8x5,
						animateFirstListener);
		} catch (Exception e) {
		}
		try {
			if(pics.get(1)!=null)
			loader.displayImage(BaseUtil.getImageUrlByWidthHeight(pics.get(1).getUrl(), picWidth, picHeight), hv.card_4_img2, options_8x5,
					animateFirstListener);
		} catch (Exception e) {
		}
		try {
			if(pics.get(2)!=null)
			loader.displayImage(BaseUtil.getImageUrlByWidthHeight(pics.get(2).getUrl(), picWidth, picHeight), hv.card_4_img3, options_8x5,
					animateFirstListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the middle image gets margins. All three have weight 1, so they share the row
		// evenly.
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(picWidth, picHeight, 1);
		// 10 dp side margins, e.g. 15 px at a density of 1.5.
		par.setMargins((int) (Variable.DESITY*10), 0, (int) (Variable.DESITY*10), 0);
		
		hv.card_4_img1.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight, 1));
		hv.card_4_img2.setLayoutParams(par);
		hv.card_4_img3.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight, 1));
		
		holder.cardContent.addView(view);
	}
	/**
	 * Type 5 is a text-only card with a title and a brief.
	 */
	private void addCard_5_Layout(CardViewHolder holder, NewsBean bean) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.home_card_5, null);
		getCard_5_Views(hv, view);
		String title = bean.getTitle();
		hv.card_5_text1.setText(title);
		// Because the view is inflated fresh on every bind, hiding an empty brief never has to be
		// undone for a later item.
		if(!TextUtils.isEmpty(bean.getBrief())){
			hv.card_5_text2.setText(bean.getBrief());
		}else{
			hv.card_5_text2.setVisibility(View.GONE);
		}
		holder.cardContent.addView(view);
	}
	/**
	 * Type 6 is a single tall image at 0.92 of cardWidth. Both the layout and the image are given
	 * that size.
	 */
	private void addCard_6_Layout(CardViewHolder holder, NewsBean bean) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.home_card_6, null);
		getCard_6_Views(hv, view);

		hv.card_6_layout.setLayoutParams(mBigImageLayoutParams_6);
		loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getImgUrl(), cardWidth, (int) (cardWidth*0.92)), hv.card_6_img, options_92,
				animateFirstListener);
		// For example, a cardWidth of 720 gives an image of 720x662, the same size that was
		// requested from the URL helper.
		hv.card_6_img.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, (int) (cardWidth*0.92)));
		holder.cardContent.addView(view);
	}

	/**
	 * Type 7 shows a wide image with a title and a brief, sized like type 1.
	 */
	private void addCard_7_Layout(CardViewHolder holder, NewsBean bean) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.home_card_7, null);
		getCard_7_Views(hv, view);

		// The play button is looked up but its visibility is left as the layout defines it.
		hv.card_7_text1.setText(bean.getTitle());
		if(!TextUtils.isEmpty(bean.getBrief())){
			hv.card_7_text2.setText(bean.getBrief());
		}else{
			hv.card_7_text2.setVisibility(View.GONE);
		}
		loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getImgUrl(), cardWidth, (int) (cardWidth*0.56896552)), hv.card_7_img, options_56,
				animateFirstListener);
		// Sizes the image to match the requested URL dimensions, for example 720x409.
		FrameLayout.LayoutParams vml = new FrameLayout.LayoutParams(cardWidth, (int) (cardWidth*0.56896552));
		hv.card_7_img.setLayoutParams(vml);
		holder.cardContent.addView(view);
	}
	/**
	 * Each getCard lookup casts by id. If a layout declared a different view type under that id,
	 * the cast would throw, and bindView would catch and print the error.
	 */
	private void getCard_1_Views(ContentViewHolder vh, View view) {
		vh.card_1_layout=(LinearLayout) view.findViewById(R.id.card_1_layout);
		vh.card_1_text=(TextView) view.findViewById(R.id.card_1_text);
		vh.card_1_img=(ImageView) view.findViewById(R.id.card_1_img);
		vh.card_1_playBtn=(ImageView) view.findViewById(R.id.card_1_video_playbtn);
	}
	private void getCard_2_Views(ContentViewHolder vh, View view) {
		vh.card_2_layout=(LinearLayout) view.findViewById(R.id.card_2_layout);
		vh.card_2_text=(TextView) view.findViewById(R.id.card_2_text);
		vh.card_2_img=(ImageView) view.findViewById(R.id.card_2_img);
		vh.card_2_module_lab_moduletext=(TextView) view.findViewById(R.id.card_2_module_lab_moduletext);
		vh.card_2_playBtn=(ImageView) view.findViewById(R.id.card_2_video_playbtn);
	}
	private void getCard_3_Views(ContentViewHolder vh, View view) {
		vh.card_3_layout=(LinearLayout) view.findViewById(R.id.card_3_layout);
		vh.card_3_text=(TextView) view.findViewById(R.id.card_3_text);
		vh.card_3_img=(ImageView) view.findViewById(R.id.card_3_img);
		vh.card_3_module_lab_moduletext=(TextView) view.findViewById(R.id.card_3_module_lab_moduletext);
		vh.card_3_playBtn=(ImageView) view.findViewById(R.id.card_3_video_playbtn);
	}
	private void getCard_4_Views(ContentViewHolder vh, View view) {
		vh.card_4_layout=(LinearLayout) view.findViewById(R.id.card_4_layout);
		vh.card_4_text=(TextView) view.findViewById(R.id.card_4_text);
		vh.card_4_img1=(ImageView) view.findViewById(R.id.card_4_img1);
		vh.card_4_img2=(ImageView) view.findViewById(R.id.card_4_img2);
		vh.card_4_img3=(ImageView) view.findViewById(R.id.card_4_img3);
	}
	private void getCard_5_Views(ContentViewHolder vh, View view) {
		vh.card_5_layout=(LinearLayout) view.findViewById(R.id.card_5_layout);
		vh.card_5_text1=(TextView) view.findViewById(R.id.card_5_text1);
		vh.card_5_text2=(TextView) view.findViewById(R.id.card_5_text2);
	}
	private void getCard_6_Views(ContentViewHolder vh, View view) {
		vh.card_6_layout=(LinearLayout) view.findViewById(R.id.card_6_layout);
		vh.card_6_img=(ImageView) view.findViewById(R.id.card_6_img);
		
	}
	private void getCard_7_Views(ContentViewHolder vh,View view){
		vh.card_7_layout = (LinearLayout) view.findViewById(R.id.card_7_layout);
		vh.card_7_img=(ImageView) view.findViewById(R.id.card_7_img);
		vh.card_7_playBtn=(ImageView) view.findViewById(R.id.card_7_video_playbtn);
		vh.card_7_text1=(TextView) view.findViewById(R.id.card_7_text1);
		vh.card_7_text2=(TextView) view.findViewById(R.id.card_7_text2);
	}
	/**
	 * Looks up the footer views by id into the holder's footer fields.
	 */
	private void getFooterViews(ContentViewHolder vh,View view){
		vh.footerLayout=(RelativeLayout) view.findViewById(R.id.card_footer_layout);
		vh.footer_lab_text=(TextView) view.findViewById(R.id.home_card_footer_lab_text);
		vh.footer_lab_moudletext=(TextView) view.findViewById(R.id.home_card_footer_lab_moudletext);
	}
	/**
	 * Looks up the header views by id into the holder's header fields.
	 */
	private void getHeaderViews(ContentViewHolder vh,View view){
		vh.headerLayout=(LinearLayout) view.findViewById(R.id.card_header_layout);
		vh.header_text=(TextView) view.findViewById(R.id.home_card_header_text);
	}
}
