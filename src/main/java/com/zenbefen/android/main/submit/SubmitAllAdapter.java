/*
 * Binds a list of SubmitBean records to list rows, each showing an avatar, a display name, a
 * category, a brief, a creation time and a reply marker. A tap on a row opens SubmitDetailActivity
 * with that record's id. getView reuses rows through a ViewHolder kept as the view tag, and loads
 * avatars through the given ImageLoader with options built once in the constructor. Creation times
 * arrive as "yyyy-MM-dd HH:mm:ss" strings, which converTime parses before they are formatted.
 */
package com.zenbefen.android.main.submit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.base.bean.SubmitBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SubmitAllAdapter extends SubmitListAdapter{
	private Context mContext;
	private List<SubmitBean> list;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader loader;
	
	public SubmitAllAdapter(Context mContext, ImageLoader loader, ArrayList<SubmitBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.loader=loader;
		// The stub, empty-URI and failure cases all show the same default avatar, and RGB_565
		// drops alpha to halve bitmap memory compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.baoliao_default_user_2x)
				.showImageForEmptyUri(R.drawable.baoliao_default_user_2x)
				.showImageOnFail(R.drawable.baoliao_default_user_2x)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}
	
	@Override
	public void addItems(ArrayList<SubmitBean> list) {
		this.list.addAll(list);
		// Needed so the list view redraws and includes the appended rows.
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// An empty dataId maps to 0; otherwise the id must be numeric, e.g. "1024" gives 1024L,
		// and non-numeric text throws NumberFormatException.
		return Long.parseLong(TextUtils.isEmpty(list.get(position).getDataId())? "0":list.get(position).getDataId());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and look up child views only for a new row; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.submit_all_item, null);
			holder.mHeadImg = (RoundAngleImageView) convertView.findViewById(R.id.submit_all_head_img);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.submit_all_name_tv);
			holder.mSortTv = (TextView) convertView.findViewById(R.id.submit_all_sort_img);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.submit_all_content_tv);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.submit_all_time_tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SubmitBean bean =  list.get(position);
		// Name priority: a real user name that is not one of the two client labels, then a masked
		// phone number, then a per-client label, then a generic label.
		if (!BaseUtil.isEmpty(bean.getUserName())&&!"Android客户端".equals(bean.getUserName())&&!"ios客户端".equals(bean.getUserName())) {
			holder.mNameTv.setText(bean.getUserName());
		}else if (!BaseUtil.isEmpty(bean.getTel())) {
			// Mask the middle digits of the phone number
			String tel = bean.getTel().substring(0,3)+"****"+bean.getTel().substring(bean.getTel().length()-4, bean.getTel().length());
			holder.mNameTv.setText(tel);
		}else if (TextUtils.equals("Android客户端", bean.getClient())) {
			holder.mNameTv.setText(mContext.getString(R.string.android_user));
		}else if (TextUtils.equals("ios客户端", bean.getClient())) {
			holder.mNameTv.setText(mContext.getString(R.string.ios_user));
		}else {
			holder.mNameTv.setText(mContext.getString(R.string.other_user));
		}
		// Null means the time is missing or could not be parsed, and in that case the time view is
		// hidden.
		Long createMillis = BaseUtil.isEmpty(bean.getCreate_time()) ? null : converTime(bean.getCreate_time());
		if (createMillis != null) {
			holder.mTimeTv.setVisibility(View.VISIBLE);
			SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
			String createime = formatter.format(new Date(createMillis));			
			SimpleDateFormat formatter2 = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
			String nowTime = formatter2.format(new Date(System.currentTimeMillis()));
			if (!BaseUtil.isEmpty(createime)&&!BaseUtil.isEmpty(nowTime)) {
				String ctime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(converTime(bean.getCreate_time())));
				String btime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis()));
				// Same day as now: show "today" plus the time only
				if (!TextUtils.isEmpty(ctime)&&ctime.equals(btime)) {
					holder.mTimeTv.setText("今天"+createime.split(" ")[1]);
				}else if (!TextUtils.isEmpty(createime)) {
					holder.mTimeTv.setText(createime);
				}
			}
		}else {
			// INVISIBLE rather than GONE keeps the row height stable.
			holder.mTimeTv.setVisibility(View.INVISIBLE);
		}
		holder.mContentTv.setText(BaseUtil.isEmpty(bean.getBrief())?"":bean.getBrief());
		holder.mSortTv.setText(BaseUtil.isEmpty(bean.getName())?"":bean.getName());
		if (!TextUtils.isEmpty(bean.getAvatarUrl())) {
			loader.displayImage(BaseUtil.getImageUrlByWidthHeight(bean.getAvatarUrl(), 40, 40), holder.mHeadImg, options, animateFirstListener);
		}else {
			// Setting the drawable directly also clears an avatar left over from a recycled row.
			holder.mHeadImg.setImageResource(R.drawable.baoliao_default_user_2x);
		}
		// Both branches set visibility because a recycled row may still show the previous record's
		// marker.
		if (!BaseUtil.isEmpty(bean.getOpinion())) {
			convertView.findViewById(R.id.submit_all_reply_img).setVisibility(View.VISIBLE);
		}else {
			convertView.findViewById(R.id.submit_all_reply_img).setVisibility(View.GONE);
		}
		// The listener is replaced on each bind so the captured bean matches this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SubmitDetailActivity.class);
				intent.putExtra("id", bean.getDataId());
				intent.putExtra("headerName", "大家的报料");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Parses in the default time zone and returns epoch milliseconds, or null when the text does
	 * not match the pattern.
	 */
	public Long converTime(String time){
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        long l = -1;
        try {
            date = format.parse(time);
            l = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return l;
    }

	/**
	 * Caches child views so findViewById runs only when a row is inflated.
	 */
	class ViewHolder{
		RoundAngleImageView mHeadImg;
		TextView mNameTv,mSortTv,mContentTv,mTimeTv;
	}
}
