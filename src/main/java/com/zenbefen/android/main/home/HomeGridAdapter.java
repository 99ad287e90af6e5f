/*
 * Adapts a list of CardPicBean entries to grid cells that show an icon and a title. The
 * constructor keeps the caller's list, cell width and shared ImageLoader, and it sets placeholder
 * and caching options. getView reuses cells through GridViewHolder and asks the loader for each
 * icon at a URL sized by cardWidth. It also sizes each cell to itemWidth wide by 1.1 times that
 * tall.
 */
package com.zenbefen.android.main.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.bean.CardPicBean;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CardPicBean> gridList=null;


	/**
	 * Cell width in pixels chosen by the caller; each cell's height is 1.1 times it.
	 */
	private int itemWidth;
	private DisplayImageOptions options_circle;
	private ImageLoader loader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private int cardWidth = 0;

	public HomeGridAdapter(Context context, List<CardPicBean> grids, int itemWidth,ImageLoader loader) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.gridList = grids;
		this.itemWidth = itemWidth;
		this.loader=loader;

		// 0.0f times DESITY is zero, so cardWidth equals Variable.WIDTH; with a width of 1080,
		// icons are requested at 1080 by 1080.
		cardWidth = (int)(Variable.WIDTH - 0.0f* Variable.DESITY);

		// One placeholder covers loading, an empty URL and failure; images are cached in memory
		// and on disk and decoded as RGB_565, which uses two bytes per pixel.
		options_circle = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic_circle)
				.showImageForEmptyUri(R.drawable.default_pic_circle)
				.showImageOnFail(R.drawable.default_pic_circle)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// Counts the caller's list directly, so the list must not be null.
		return gridList.size();
	}

	@Override
	public Object getItem(int position) {
		return gridList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder gv;
		// A cell is inflated only when no recycled view is offered; its holder is stored as the
		// view's tag, so reuse skips findViewById.
		if (convertView == null) {
			gv = new GridViewHolder();
			convertView = mInflater.inflate(R.layout.home_griditem, null);
			//视图
			gv.gridContent = (LinearLayout) convertView
					.findViewById(R.id.grid_layout);
			gv.gridIcon = (ImageView) convertView.findViewById(R.id.grid_icon);
			gv.gridName = (TextView) convertView.findViewById(R.id.grid_name);
			//加载TAG
			convertView.setTag(gv);
		} else {
			gv = (GridViewHolder) convertView.getTag();
		}

		CardPicBean bean = gridList.get(position);
		// A null entry skips both the icon load and the title, so a recycled cell keeps what it
		// last showed.
		if(bean!=null){
			loader.displayImage(
					BaseUtil.getImageUrlByWidthHeight(
							bean.getUrl(),
							cardWidth,
							cardWidth), gv.gridIcon,options_circle);

			gv.gridName.setText(bean.getTitle());
		}
		// Set on every call, recycled or not; for an itemWidth of 300, a cell is 300 by 330
		// pixels.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, (int)(itemWidth*1.1));
		convertView.setLayoutParams(params);
		return convertView;
	}

	/**
	 * Holds the child views of one cell and is attached to it as its tag.
	 */
	class GridViewHolder {
		LinearLayout gridContent;
		ImageView gridIcon;
		TextView gridName;
	}
}
