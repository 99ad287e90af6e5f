/*
 * Builds the home screen's card list: each CardBean becomes one row whose LinearLayout container
 * holds an optional title header, then one view per CardItemBean, picked by the item's numeric
 * cssid. getView keeps one row per position in a SparseArray, and bindView fills a row only while
 * its container is empty, so each row's content is built once. Each addCard_N_Layout method
 * inflates a style layout and gets its views through the matching getCard_N_Views into a
 * ContentViewHolder. It loads images through the shared ImageLoader with one of the prebuilt
 * option sets and wires clicks to GotoUtil.goWhich with a ModuleBean copied from the item. The
 * header result from addHeaderLayout, together with the item's place in the list, decides whether
 * each item's mTopVIew is hidden.
 */
package com.zenbefen.android.main.home;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.base.bean.ModuleBean;
import com.zenbefen.android.base.listener.OnClickEffectiveListener;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.bean.CardBean;
import com.zenbefen.android.main.bean.CardItemBean;
import com.zenbefen.android.main.bean.CardPicBean;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.GotoUtil;
import com.zenbefen.android.main.util.ModuleUtil;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeCardAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Kept as the given reference; getCount, getItem and getItemId read it directly on every call.
	 */
	private List<CardBean> cards;
	/**
	 * Supplied by the caller and also handed to each HomeGridAdapter that style 8 creates, so grid
	 * pictures go through the same loader.
	 */
	private ImageLoader loader;
	/**
	 * One listener instance is passed to every displayImage call in this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Each option set is chosen by card style: options_56 for styles 1 and 7, options_8x5 for
	 * styles 2, 3 and 4, options_92 for style 6.
	 */
	private DisplayImageOptions options_7x5;
	private DisplayImageOptions options_8x5;
	private DisplayImageOptions options_56;
	private DisplayImageOptions options_92;

	/**
	 * Full width and 40 × Variable.DESITY high, built in initImgOptions; with Variable.DESITY at 3
	 * the height is 120.
	 */
	private AbsListView.LayoutParams mHeaderFooterLayoutParams;
	private LayoutInflater mInflater;
	/**
	 * Maps an adapter position to the row view built for it; getView reads it before inflating, so
	 * each position has its own row.
	 */
	private SparseArray<View> sArray = null;
	
	/**
	 * Computed once in the constructor as Variable.WIDTH minus 30 × Variable.DESITY; with 1080 and
	 * 3 it is 1080 - 90 = 990. It sizes the full-width images of styles 1, 6 and 7 and the style 8
	 * grid.
	 */
	private int cardWidth = 0;
	
	
	
	/**
	 * The inflater and row cache are set up before initImgOptions. cardWidth reflects the Variable
	 * values at the moment the adapter is constructed, not later changes.
	 */
	public HomeCardAdapter(Context mContext, List<CardBean> cards,
			ImageLoader loader) {
		super();
		this.mContext = mContext;
		this.cards = cards;
		this.loader = loader;
		mInflater = LayoutInflater.from(mContext);
		sArray = new SparseArray<View>();
		cardWidth = (int) (Variable.WIDTH - 30 * Variable.DESITY);
		initImgOptions();
	}
	
	/**
	 * The option sets share memory and disc caching, EXACTLY scaling and RGB_565 bitmaps, which
	 * take 2 bytes per pixel instead of the 4 of ARGB_8888. Within each set the same drawable is
	 * used while loading, for an empty URI and on failure. The sets differ only in that drawable.
	 */
	private void initImgOptions(){
		options_7x5 = new  DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic_140x104)
		.showImageForEmptyUri(R.drawable.default_pic_140x104)
		.showImageOnFail(R.drawable.default_pic_140x104)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
		.build();
		
		options_8x5 = new  DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic_160x100)
		.showImageForEmptyUri(R.drawable.default_pic_160x100)
		.showImageOnFail(R.drawable.default_pic_160x100)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
		.build();
		
		options_56 = new  DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic_580x330)
		.showImageForEmptyUri(R.drawable.default_pic_580x330)
		.showImageOnFail(R.drawable.default_pic_580x330)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
		.build();
		
		options_92 = new  DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_pic_200x200)
		.showImageForEmptyUri(R.drawable.default_pic_200x200)
		.showImageOnFail(R.drawable.default_pic_200x200)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
		.build();
		
		
		mHeaderFooterLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(40 * Variable.DESITY));
	}

	@Override
	public int getCount() {
		// Requires a non-null list; a null list throws here.
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the card's numeric id as the item id. For example, "42" gives 42, while a
		// non-numeric id such as "abc" is logged and the position is returned instead.
		if (cards == null) {
			return position;
		} else {
			CardBean bean = cards.get(position);
			long res = -1;
			try {
				res = Long.parseLong(bean.getCardId());
			} catch (NumberFormatException e) {
				e.printStackTrace();
				BaseUtil.e("card ,获取cardid error ： "+e);
				return position;
			}
			return res;
		}
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows come from sArray rather than from convertView, so a row is never handed over to a
		// different position. A position seen before gets back the exact row it had.
		View row = sArray.get(position);
		CardViewHolder vh = null;

		// First visit to this position: inflate the row, keep its holder in the tag, and cache it
		// so later calls take the else branch.
		if (row == null) {
			vh = new CardViewHolder();
			row = mInflater.inflate(R.layout.homecard_content_layout, null);
			vh.cardContent = (LinearLayout) row.findViewById(R.id.card_content);
			row.setTag(vh);
			sArray.put(position, row);
		} else
			vh = (CardViewHolder) row.getTag();
		
		// Called on every getView, but bindView returns without change once the row's container
		// has children.
		bindView(vh, position);
		return row;

	}
	
	

	/**
	 * Builds content only when the container is still empty, so repeated getView calls for one
	 * position add nothing twice. The header is added outside the try block. If an item throws,
	 * the views already added stay and the remaining items of that card are skipped.
	 */
	private void bindView(CardViewHolder holder, int position) {
		CardBean cBean = (CardBean) getItem(position);
		if (cBean != null && holder.cardContent.getChildCount() < 1) {
			boolean hasTitle = addHeaderLayout(holder,cBean);
			try {
				addItemLayout(holder, cBean,hasTitle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}

	/**
	 * Always inflates the header layout, but attaches it only when is_title equals "1". The
	 * returned flag tells addItemLayout whether the first item sits directly under a shown header.
	 * For any other value, including null or empty, nothing is added and false is returned.
	 */
	private boolean addHeaderLayout(CardViewHolder holder, final CardBean cBean) {
		boolean res = false;
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_header, null);
		getHeaderViews(hv, view);
		String is_title = cBean.getIs_title();
		if(!TextUtils.isEmpty(is_title)&&is_title.equals("1")){
			res = true;
			hv.header_text.setText(cBean.getTitle());
			hv.headerLayout.setVisibility(View.VISIBLE);
			// With a more link, the more icon shows and the whole header opens a ModuleBean
			// carrying only that outlink. Without one, the icon is GONE and no click listener is
			// set.
			if (!TextUtils.isEmpty(cBean.getMore_link())) {
				hv.header_more.setVisibility(View.VISIBLE);
				hv.headerLayout.setOnClickListener(new OnClickEffectiveListener() {
					@Override
					public void onClickEffective(View v) {
						ModuleBean wb = new ModuleBean();
						wb.setOutlink(cBean.getMore_link());
						GotoUtil.goWhich(mContext, wb);
					}
				});
			} else {
				hv.header_more.setVisibility(View.GONE);
			}
			
			holder.cardContent.addView(view);
		}
		
		return res;
	}
	
	private void addFooterLayout(CardViewHolder holder, CardBean cBean) {
		final ContentViewHolder hv;
		View view = null;
		
		if (cBean != null) {
			final List<CardItemBean> itemBeans = cBean.getCardItems();
			hv = new ContentViewHolder();
			view = mInflater.inflate(R.layout.home_card_footer, null);
			getFooterViews(hv, view);
			
			if (!TextUtils.isEmpty(cBean.getContentnumber())&&itemBeans != null && itemBeans.size() == 1 && cBean.getContentnumber().equals("1")) {
				CardItemBean iBean = itemBeans.get(0);
				hv.footerLayout.setVisibility(View.VISIBLE);
				String moduleId = null;
				if(iBean != null){
					moduleId = iBean.getModule_id();
				}
				if(iBean!=null&&!TextUtils.isEmpty(moduleId)&&ModuleUtil.isFooter(moduleId)){
					hv.footer_lab_moudletext.setText(ModuleUtil.getModuleLabModuleText(moduleId,true));
					hv.footer_lab_text.setText(ModuleUtil.getModuleLabText(moduleId));
					hv.footerLayout.setLayoutParams(mHeaderFooterLayoutParams);
					holder.cardContent.addView(view);
				}
			} else {
				hv.footerLayout.setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemBeans != null && itemBeans.size() > 0){
						ModuleBean wb = new ModuleBean();
						wb.setId(itemBeans.get(0).getContent_id());
						wb.setModule_id(itemBeans.get(0).getModule_id());
						wb.setOutlink(itemBeans.get(0).getOutlink());
						GotoUtil.goWhich(mContext, wb);
					}
				}
			});
		}
	}

	private void addItemLayout(CardViewHolder holder, CardBean cBean,boolean hasTitle) {
		// Items are appended to the container in list order, after any header. A null list adds no
		// item views.
		List<CardItemBean> ibs = cBean.getCardItems();
		if (ibs != null) {
			boolean isFirst = true;
			for (CardItemBean ib : ibs) {
				// A null or non-numeric cssid throws NumberFormatException here, which ends the
				// loop and is caught in bindView.
				int cssid = Integer.parseInt(ib.getCssid());
				switch (cssid) {
				case 1:
					addCard_1_Layout(holder, ib,hasTitle,isFirst);
					break;
				case 2:
					addCard_2_Layout(holder, ib,hasTitle,isFirst);
					break;
				case 3:
					addCard_3_Layout(holder, ib,hasTitle,isFirst);
					break;
				case 4:
					addCard_4_Layout(holder, ib,hasTitle,isFirst);
					break;
				case 5:
					addCard_5_Layout(holder, ib,hasTitle,isFirst);
					break;
				case 6:
					addCard_6_Layout(holder, ib,hasTitle,isFirst);
					break;
				case 7:
					addCard_7_Layout(holder, ib,hasTitle,isFirst);
					break;
				case 8:
					addCard_8_Layout(holder, ib,hasTitle,isFirst);
					break;
				// An unknown style adds no view for that item.
				default:
					break;
				}
				// isFirst is cleared after every item, including skipped ones. If the first item
				// has cssid 9 and adds nothing, the second item is not treated as first and keeps
				// its mTopVIew visible.
				isFirst = false;
			}
		}
	}

	/**
	 * Full-width picture whose height is cardWidth × 0.56896552; with cardWidth 990 that is
	 * 563.27, truncated to 563. The same width and height go both to
	 * BaseUtil.getImageUrlByWidthHeight and to the ImageView's layout params. The title row is
	 * GONE when the title is empty.
	 */
	private void addCard_1_Layout(CardViewHolder holder, CardItemBean bean, boolean hasTitle, boolean isFirst) {
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_1, null);
		getCard_1_Views(hv, view);
		
		
		String title = bean.getTitle();
		if(TextUtils.isEmpty(title)){
			hv.card_1_text.setVisibility(View.GONE);
		}else{
			hv.card_1_text.setText(title);
			hv.card_1_text.setVisibility(View.VISIBLE);
		}
		
		String moudleId = bean.getModule_id();
		// The play button shows only for module ids "live" and "vod". equals is called on the id
		// itself, so a null id throws here and is caught in bindView.
		if(moudleId.equals("live")||moudleId.equals("vod")){
			hv.card_1_playBtn.setVisibility(View.VISIBLE);
		}else{
			hv.card_1_playBtn.setVisibility(View.GONE);
		}
		
		loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getIndexpic().getUrl(), cardWidth, (int) (cardWidth*0.56896552)), 
				hv.card_1_img, options_56, animateFirstListener);
		hv.card_1_img.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, (int) (cardWidth*0.56896552)));
		
		// Built once at bind time, so a click navigates with the item's values as they were when
		// the row was built.
		final ModuleBean wb = new ModuleBean();
		wb.setId(bean.getContent_id());
		wb.setModule_id(bean.getModule_id());
		wb.setOutlink(bean.getOutlink());
		hv.card_1_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GotoUtil.goWhich(mContext, wb);
			}
		});
		
		// mTopVIew is hidden only for the first item directly below a shown header; every other
		// item keeps it visible.
		if(hasTitle&&isFirst){
			hv.mTopVIew.setVisibility(View.GONE);
		}else{
			hv.mTopVIew.setVisibility(View.VISIBLE);
		}
		
		holder.cardContent.addView(view);
	}

	/**
	 * Thumbnail card: the picture is requested at 80 × 50 scaled by Variable.DESITY, so with 3
	 * that is 240 × 150. The title is set without an empty check, unlike styles 1 and 4.
	 */
	private void addCard_2_Layout(CardViewHolder holder, CardItemBean bean, boolean hasTitle, boolean isFirst) {
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_2, null);
		getCard_2_Views(hv, view);
		
		String moudleId = bean.getModule_id();
		
		String title = bean.getTitle();
		hv.card_2_text.setText(title);
		
		if(moudleId.equals("live")||moudleId.equals("vod")){
			hv.card_2_playBtn.setVisibility(View.VISIBLE);
		}else{
			hv.card_2_playBtn.setVisibility(View.GONE);
		}
		
		// The label text comes from ModuleUtil for this module id and is shown only when it is
		// non-empty.
		String mm = ModuleUtil.getModuleLabModuleText(moudleId);
		if(TextUtils.isEmpty(mm)){
			hv.card_2_module_lab_moduletext.setVisibility(View.GONE);
		}else{
			hv.card_2_module_lab_moduletext.setVisibility(View.VISIBLE);
			hv.card_2_module_lab_moduletext.setText(mm);
		}
		
		loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getIndexpic().getUrl(), (int)(80.0f*Variable.DESITY), (int)(50.0f*Variable.DESITY)), 
				hv.card_2_img, options_8x5, animateFirstListener);

		final ModuleBean wb = new ModuleBean();
		wb.setId(bean.getContent_id());
		wb.setModule_id(bean.getModule_id());
		wb.setOutlink(bean.getOutlink());
		hv.card_2_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GotoUtil.goWhich(mContext, wb);
			}

		});
		
		if(hasTitle&&isFirst){
			hv.mTopVIew.setVisibility(View.GONE);
		}else{
			hv.mTopVIew.setVisibility(View.VISIBLE);
		}
		
		holder.cardContent.addView(view);

	}

	/**
	 * Binds the same way as style 2, but into the home_card_3 layout and its card_3 views.
	 */
	private void addCard_3_Layout(CardViewHolder holder, CardItemBean bean, boolean hasTitle, boolean isFirst) {
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_3, null);
		getCard_3_Views(hv, view);
		
		final String moudleId = bean.getModule_id();
		hv.card_3_text.setText(bean.getTitle());
		
		if(moudleId.equals("live")||moudleId.equals("vod")){
			hv.card_3_playBtn.setVisibility(View.VISIBLE);
		}else{
			hv.card_3_playBtn.setVisibility(View.GONE);
		}
		
		String mm = ModuleUtil.getModuleLabModuleText(moudleId);
		if(TextUtils.isEmpty(mm)){
			hv.card_3_module_lab_moduletext.setVisibility(View.GONE);
		}else{
			hv.card_3_module_lab_moduletext.setVisibility(View.VISIBLE);
			hv.card_3_module_lab_moduletext.setText(mm);
		}

		loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getIndexpic().getUrl(), (int)(80.0f*Variable.DESITY), (int)(50.0f*Variable.DESITY)), 
				hv.card_3_img, options_8x5, animateFirstListener);

		final ModuleBean wb = new ModuleBean();
		wb.setId(bean.getContent_id());
		wb.setModule_id(bean.getModule_id());
		wb.setOutlink(bean.getOutlink());
		hv.card_3_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GotoUtil.goWhich(mContext, wb);
			}

		});
		
		if(hasTitle&&isFirst){
			hv.mTopVIew.setVisibility(View.GONE);
		}else{
			hv.mTopVIew.setVisibility(View.VISIBLE);
		}
		
		holder.cardContent.addView(view);
	}

	/**
	 * Title plus up to three pictures taken from getChilds_data in order; the title is hidden when
	 * empty.
	 */
	private void addCard_4_Layout(CardViewHolder holder, CardItemBean bean, boolean hasTitle, boolean isFirst) {
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_4, null);
		getCard_4_Views(hv, view);
		
		String title = bean.getTitle();
		if(TextUtils.isEmpty(title)){
			hv.card_4_text.setVisibility(View.GONE);
		}else{
			hv.card_4_text.setVisibility(View.VISIBLE);
			hv.card_4_text.setText(title);
		}
		List<CardPicBean> pics = bean.getChilds_data();
		
		// Three pictures share Variable.WIDTH minus 100 × Variable.DESITY; with 1080 and 3 that is
		// (1080 - 300) / 3 = 260 wide and 260 × 0.666667 = 173 high.
		int  picWidth = (int) ((Variable.WIDTH - 100*Variable.DESITY)/3);
		int  picHeight = (int) ((picWidth)*0.666667);
		
		// Each picture has its own try block. A list shorter than three, a null list or a null
		// entry skips only that ImageView, and the layout params below are still applied to all
		// three.
		try {
			if (pics.get(0) != null) {
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(pics.get(0).getUrl(),picWidth ,
						picHeight), hv.card_4_img1, options_8x5, animateFirstListener);
			}
		} catch (Exception e) {}
		try {
			if (pics.get(1) != null) {
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(pics.get(1).getUrl(),picWidth ,
						picHeight), hv.card_4_img2, options_8x5, animateFirstListener);
			}
		} catch (Exception e) {}
		try {
			if (pics.get(2) != null) {
				loader.displayImage(BaseUtil.getImageUrlByWidthHeight(pics.get(2).getUrl(), picWidth ,
						picHeight), hv.card_4_img3, options_8x5, animateFirstListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// All three images get weight 1 at picWidth × picHeight. Only the middle one gets 10 ×
		// Variable.DESITY margins on the left and right, which puts the gaps between the pictures.
		LinearLayout.LayoutParams  par = new LinearLayout.LayoutParams(picWidth ,picHeight, (float)1);
		
		par.setMargins((int)(Variable.DESITY*10), 0, (int)(Variable.DESITY*10), 0);
		
		hv.card_4_img1.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight, (float)1));
		hv.card_4_img2.setLayoutParams(par);
		hv.card_4_img3.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight,(float)1));

		final ModuleBean wb = new ModuleBean();
		wb.setId(bean.getContent_id());
		wb.setModule_id(bean.getModule_id());
		wb.setOutlink(bean.getOutlink());
		hv.card_4_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GotoUtil.goWhich(mContext, wb);
			}

		});
		
		if(hasTitle&&isFirst){
			hv.mTopVIew.setVisibility(View.GONE);
		}else{
			hv.mTopVIew.setVisibility(View.VISIBLE);
		}
		
		holder.cardContent.addView(view);

	}

	/**
	 * Text-only card: the title is set as is, and the brief view is GONE when the brief is empty.
	 */
	private void addCard_5_Layout(CardViewHolder holder, CardItemBean bean, boolean hasTitle, boolean isFirst) {
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_5, null);
		getCard_5_Views(hv, view);
		
		String title = bean.getTitle();
		hv.card_5_text1.setText(title);
		if(!TextUtils.isEmpty(bean.getBrief())){
			hv.card_5_text2.setText(bean.getBrief());
		}else{
			hv.card_5_text2.setVisibility(View.GONE);
		}
		
		final ModuleBean wb = new ModuleBean();
		wb.setId(bean.getContent_id());
		wb.setModule_id(bean.getModule_id());
		wb.setOutlink(bean.getOutlink());
		hv.card_5_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GotoUtil.goWhich(mContext, wb);
			}

		});
		
		if(hasTitle&&isFirst){
			hv.mTopVIew.setVisibility(View.GONE);
		}else{
			hv.mTopVIew.setVisibility(View.VISIBLE);
		}
		
		holder.cardContent.addView(view);

	}

	/**
	 * Full-width picture only, with height cardWidth × 0.92; with cardWidth 990 that is 910.8,
	 * truncated to 910.
	 */
	private void addCard_6_Layout(CardViewHolder holder, CardItemBean bean, boolean hasTitle, boolean isFirst) {
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_6, null);
		getCard_6_Views(hv, view);

		loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getIndexpic().getUrl(),cardWidth,(int)(cardWidth*0.92)), 
				hv.card_6_img, options_92, animateFirstListener);
		hv.card_6_img.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, (int) (cardWidth*0.92)));
		
		final ModuleBean wb = new ModuleBean();
		wb.setId(bean.getContent_id());
		wb.setModule_id(bean.getModule_id());
		wb.setOutlink(bean.getOutlink());
		hv.card_6_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GotoUtil.goWhich(mContext, wb);
			}

		});
		
		if(hasTitle&&isFirst){
			hv.mTopVIew.setVisibility(View.GONE);
		}else{
			hv.mTopVIew.setVisibility(View.VISIBLE);
		}
		
		holder.cardContent.addView(view);

	}

	/**
	 * Picture sized like style 1, with the title above it. A non-empty brief is rendered through
	 * Html.fromHtml so its markup becomes styled text; an empty brief hides that view.
	 */
	private void addCard_7_Layout(CardViewHolder holder, CardItemBean bean, boolean hasTitle, boolean isFirst) {
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_7, null);
		getCard_7_Views(hv, view);
		
		hv.card_7_text1.setText(bean.getTitle());
		if(!TextUtils.isEmpty(bean.getBrief())){
			hv.card_7_text2.setText(Html.fromHtml(bean.getBrief()));
		}else{
			hv.card_7_text2.setVisibility(View.GONE);
		}
		
		loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getIndexpic().getUrl(),cardWidth, (int) (cardWidth * 0.56896552)), 
				hv.card_7_img, options_56, animateFirstListener);
		android.widget.FrameLayout.LayoutParams vml = new android.widget.FrameLayout.LayoutParams(cardWidth, (int) (cardWidth * 0.56896552));
		hv.card_7_img.setLayoutParams(vml);
		
		// The constant is on the left, so a null module id just hides the button. INVISIBLE keeps
		// the button's space, unlike the GONE used by styles 1 to 3.
		if("vod".equals(bean.getModule_id())||"live".equals(bean.getModule_id())){
			hv.card_7_playBtn.setVisibility(View.VISIBLE);
		}else{
			hv.card_7_playBtn.setVisibility(View.INVISIBLE);
		}
		
		final ModuleBean wb = new ModuleBean();
		wb.setId(bean.getContent_id());
		wb.setModule_id(bean.getModule_id());
		wb.setOutlink(bean.getOutlink());
		hv.card_7_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GotoUtil.goWhich(mContext, wb);
			}

		});
		
		if(hasTitle&&isFirst){
			hv.mTopVIew.setVisibility(View.GONE);
		}else{
			hv.mTopVIew.setVisibility(View.VISIBLE);
		}
		
		holder.cardContent.addView(view);

	}

	
	/**
	 * Grid of pictures from getChilds_data, shown through a HomeGridAdapter. With a null or empty
	 * list nothing is added, though addItemLayout still clears isFirst afterwards.
	 */
	private void addCard_8_Layout(CardViewHolder holder, CardItemBean bean, boolean hasTitle, boolean isFirst) {
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_9, null);
		getCard_8_Views(hv, view);

		final List<CardPicBean> picbean = bean.getChilds_data();
		if (picbean != null && picbean.size() > 0) {
			int modelsize = picbean.size();
			// Column count: up to 4 pictures take one column each, 5 or 6 use 3 columns, and 7 or
			// more use 4. For example, 2 pictures give 2 columns, 5 give 3, and 9 give 4.
			int columnNum = 4;
			if(modelsize <= 4){
				columnNum = picbean.size();
			}else if(4 <modelsize&&modelsize <7){
				columnNum = 3;
			}else if(modelsize>=7){
				columnNum = 4;
			}
			
			// Rows are the ceiling of pictures over columns: 5 pictures in 3 columns give 1 full
			// row plus 1, so 2 rows.
			final int rownum;
			if(picbean.size()%columnNum==0){
				rownum = picbean.size()/columnNum;
			}else{
				rownum = picbean.size()/columnNum+1;
			}
			
			// Splits cardWidth among the columns after 10 × Variable.DESITY gaps between them.
			// With cardWidth 990, 3 columns and Variable.DESITY 3, that is (990 - 60) / 3 = 310.
			int itemWidth = (int) ((cardWidth - (columnNum-1)*10*Variable.DESITY)/columnNum);
			HomeGridAdapter gAdapter = new HomeGridAdapter(mContext, picbean, itemWidth, loader);
			hv.card_8_gridview.setNumColumns(columnNum);
			hv.card_8_gridview.setAdapter(gAdapter);
			// A fixed height of itemWidth × 1.18 per row fits every row at once. For example, 310
			// × 1.18 × 2 = 731.6, truncated to 731.
			hv.card_8_gridview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(itemWidth * 1.18 * rownum)));
			// A tap opens the tapped picture. The ModuleBean carries its id, outlink and title,
			// but no module id.
			hv.card_8_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CardPicBean bean = picbean.get(position);
					ModuleBean module = new ModuleBean();
					module.setId(bean.getId());
					module.setOutlink(bean.getOutlink());
					module.setTitle(bean.getTitle());
					
					try {
						// The analytics event id comes from the outlink: if it ends with "#",
						// every "#" is removed; otherwise the text before the first "#" is used.
						// For example, "abc#" gives "abc" and "abc#x" gives "abc". Any failure,
						// such as a null outlink, is swallowed so navigation still runs.
						MobclickAgent.onEvent(mContext, bean.getOutlink().endsWith("#")?bean.getOutlink().replace("#", ""):bean.getOutlink().split("#")[0]);
					} catch (Exception e) {}
					GotoUtil.goWhich(mContext, module);
				}
			});
			
			if(hasTitle&&isFirst){
				hv.mTopVIew.setVisibility(View.GONE);
			}else{
				hv.mTopVIew.setVisibility(View.VISIBLE);
			}
			
			holder.cardContent.addView(view);
		}
		
	
		
	}
	
	
	/**
	 * One holder type serves every style and the header. Each getter fills only mTopVIew and its
	 * own style's fields, so the fields of other styles stay null in a given instance.
	 */
	class ContentViewHolder {
		
		View mTopVIew;

		LinearLayout card_1_layout;
		ImageView card_1_img;
		ImageView card_1_playBtn;
		TextView card_1_text;

		LinearLayout card_2_layout;
		ImageView card_2_img;
		TextView card_2_text;
		TextView card_2_module_lab_moduletext;
		ImageView card_2_playBtn;

		LinearLayout card_3_layout;
		ImageView card_3_img;
		TextView card_3_text;
		TextView card_3_module_lab_moduletext;
		ImageView card_3_playBtn;

		LinearLayout card_4_layout;
		ImageView card_4_img1;
		ImageView card_4_img2;
		ImageView card_4_img3;
		TextView card_4_text;

		LinearLayout card_5_layout;
		TextView card_5_text1;
		TextView card_5_text2;

		LinearLayout card_6_layout;
		ImageView card_6_img;

		LinearLayout card_7_layout;
		ImageView card_7_img;
		TextView card_7_text1;
		TextView card_7_text2;
		ImageView card_7_playBtn;

		LinearLayout card_8_layout;
		GridView card_8_gridview;
		
		RelativeLayout headerLayout;
		TextView header_text;
		ImageView header_more;
		
		RelativeLayout footerLayout;
		TextView footer_lab_moudletext;
		TextView footer_lab_text;
	}

	/**
	 * Stored in each row's tag; cardContent is the container that receives the header and item
	 * views.
	 */
	class CardViewHolder {
		LinearLayout cardContent;
	}
	

	/**
	 * The card_topview id is looked up in every style layout and the header, so each item can hide
	 * or show its mTopVIew the same way.
	 */
	private void getCard_1_Views(ContentViewHolder vh, View view) {
		vh.mTopVIew = view.findViewById(R.id.card_topview);
		vh.card_1_layout = (LinearLayout) view.findViewById(R.id.card_1_layout);
		vh.card_1_text = (TextView) view.findViewById(R.id.card_1_text);
		vh.card_1_img = (ImageView) view.findViewById(R.id.card_1_img);
		vh.card_1_playBtn = (ImageView) view.findViewById(R.id.card_1_video_playbtn);
	}

	private void getCard_2_Views(ContentViewHolder vh, View view) {
		vh.mTopVIew = view.findViewById(R.id.card_topview);
		vh.card_2_layout = (LinearLayout) view.findViewById(R.id.card_2_layout);
		vh.card_2_text = (TextView) view.findViewById(R.id.card_2_text);
		vh.card_2_img = (ImageView) view.findViewById(R.id.card_2_img);
		vh.card_2_module_lab_moduletext = (TextView) view.findViewById(R.id.card_2_module_lab_moduletext);
		vh.card_2_playBtn = (ImageView) view.findViewById(R.id.card_2_video_playbtn);
	}

	private void getCard_3_Views(ContentViewHolder vh, View view) {
		vh.mTopVIew = view.findViewById(R.id.card_topview);
		vh.card_3_layout = (LinearLayout) view.findViewById(R.id.card_3_layout);
		vh.card_3_text = (TextView) view.findViewById(R.id.card_3_text);
		vh.card_3_img = (ImageView) view.findViewById(R.id.card_3_img);
		vh.card_3_module_lab_moduletext = (TextView) view.findViewById(R.id.card_3_module_lab_moduletext);
		vh.card_3_playBtn = (ImageView) view.findViewById(R.id.card_3_video_playbtn);
	}

	private void getCard_4_Views(ContentViewHolder vh, View view) {
		vh.mTopVIew = view.findViewById(R.id.card_topview);
		vh.card_4_layout = (LinearLayout) view.findViewById(R.id.card_4_layout);
		vh.card_4_text = (TextView) view.findViewById(R.id.card_4_text);
		vh.card_4_img1 = (ImageView) view.findViewById(R.id.card_4_img1);
		vh.card_4_img2 = (ImageView) view.findViewById(R.id.card_4_img2);
		vh.card_4_img3 = (ImageView) view.findViewById(R.id.card_4_img3);
	}

	private void getCard_5_Views(ContentViewHolder vh, View view) {
		vh.mTopVIew = view.findViewById(R.id.card_topview);
		vh.card_5_layout = (LinearLayout) view.findViewById(R.id.card_5_layout);
		vh.card_5_text1 = (TextView) view.findViewById(R.id.card_5_text1);
		vh.card_5_text2 = (TextView) view.findViewById(R.id.card_5_text2);
	}

	private void getCard_6_Views(ContentViewHolder vh, View view) {
		vh.mTopVIew = view.findViewById(R.id.card_topview);
		vh.card_6_layout = (LinearLayout) view.findViewById(R.id.card_6_layout);
		vh.card_6_img = (ImageView) view.findViewById(R.id.card_6_img);
	}

	private void getCard_7_Views(ContentViewHolder vh, View view) {
		vh.mTopVIew = view.findViewById(R.id.card_topview);
		vh.card_7_layout = (LinearLayout) view.findViewById(R.id.card_7_layout);
		vh.card_7_img = (ImageView) view.findViewById(R.id.card_7_img);
		vh.card_7_playBtn = (ImageView) view.findViewById(R.id.card_7_video_playbtn);
		vh.card_7_text1 = (TextView) view.findViewById(R.id.card_7_text1);
		vh.card_7_text2 = (TextView) view.findViewById(R.id.card_7_text2);
	}
	
	/**
	 * Style 8 reads the card_9_layout and card_9_gridview ids, matching the home_card_9 layout
	 * that addCard_8_Layout inflates.
	 */
	private void getCard_8_Views(ContentViewHolder vh, View view) {
		vh.mTopVIew = view.findViewById(R.id.card_topview);
		vh.card_8_layout = (LinearLayout) view.findViewById(R.id.card_9_layout);
		vh.card_8_gridview = (GridView) view.findViewById(R.id.card_9_gridview);
	}
	
	private void getFooterViews(ContentViewHolder vh,View view){
		vh.mTopVIew = view.findViewById(R.id.card_topview);
		vh.footerLayout = (RelativeLayout) view.findViewById(R.id.card_footer_layout);
		vh.footer_lab_text = (TextView) view.findViewById(R.id.home_card_footer_lab_text);
		vh.footer_lab_moudletext = (TextView) view.findViewById(R.id.home_card_footer_lab_moudletext);
	}
	
	/**
	 * Fills the header fields used by addHeaderLayout; the header_more icon is toggled there
	 * according to the more link.
	 */
	private void getHeaderViews(ContentViewHolder vh,View view){
		vh.mTopVIew = view.findViewById(R.id.card_topview);
		vh.headerLayout = (RelativeLayout) view.findViewById(R.id.card_header_layout);
		vh.header_text = (TextView) view.findViewById(R.id.home_card_header_text);
		vh.header_more = (ImageView) view.findViewById(R.id.home_card_header_more);
	}

	
	
}
