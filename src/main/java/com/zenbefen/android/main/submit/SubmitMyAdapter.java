/*
 * Binds a list of SubmitBean records to list rows, each showing a name, a brief, an audit-status
 * badge and a creation time, and opens SubmitDetailActivity when a row is tapped. getView reuses
 * row views through a ViewHolder kept in the view tag. It turns the create_time string into epoch
 * millis with converTime before formatting it. The constructor keeps the given list reference, and
 * addItems appends to that same list and refreshes the view, so the list must be non-null by the
 * time addItems is called.
 */
package com.zenbefen.android.main.submit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.base.bean.SubmitBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.garriza.android.changzhou.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SubmitMyAdapter extends SubmitListAdapter{
    private Context                mContext;
	private List<SubmitBean> list;


	public SubmitMyAdapter(Context context, List<SubmitBean> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be built before any data arrives.
		return list == null ? 0 : list.size();
	}
	@Override
	public void addItems(ArrayList<SubmitBean> res) {
		list.addAll(res);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// An empty dataId maps to id 0; any other dataId must be numeric, or Long.parseLong throws
		// NumberFormatException.
		return Long.parseLong(TextUtils.isEmpty(list.get(position).getDataId()) ? "0"
				: list.get(position).getDataId());
	}

	class ViewHolder {
		TextView mSortTv;
		TextView mContentTv;
		TextView mTimeTv;
		TextView mStateTv;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// With no recycled row, a new row is inflated and its four TextViews are looked up once
		// and cached in the tag; a recycled row reuses the holder it already carries.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.submit_my_item, null);
			holder.mSortTv = (TextView) convertView.findViewById(R.id.submit_my_sort_tv);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.submit_my_content_tv);
			holder.mStateTv = (TextView) convertView.findViewById(R.id.submit_my_state_tv);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.submit_my_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, including empty text, so a recycled row never shows
		// values left over from another record.
		SubmitBean bean=list.get(position);
		if (!BaseUtil.isEmpty(bean.getName())) {
			holder.mSortTv.setText(bean.getName());
		} else {
			holder.mSortTv.setText("");
		}
		// An empty or unparsable create_time gives null, and the time view turns INVISIBLE, which
		// keeps its space in the row.
		Long createMillis = BaseUtil.isEmpty(bean.getCreate_time()) ? null : converTime(bean.getCreate_time());
		if (createMillis != null) {
			holder.mTimeTv.setVisibility(View.VISIBLE);
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm",Locale.CHINA);
			String createime=sdf.format(new Date(createMillis.longValue()));
			SimpleDateFormat sdft = new SimpleDateFormat("MM月dd日 HH:mm",Locale.CHINA);
			String nowTime=sdft.format(new Date(System.currentTimeMillis()));
			if(!TextUtils.isEmpty(createime)&&!TextUtils.isEmpty(nowTime)){
				// The yyyy-MM-dd date decides the "today" label: "03月05日 14:20" on the current
				// date shows "今天14:20".
				String ctime=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(new Date(converTime(bean.getCreate_time()).longValue()));
				// Both dates come from the device clock and default time zone, so the label
				// follows local midnight.
				String btime=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(new Date(System.currentTimeMillis()));
				if(!TextUtils.isEmpty(ctime)&&ctime.equals(btime)){
					holder.mTimeTv.setText("今天"+createime.split(" ")[1]);
				}else{
					if(!TextUtils.isEmpty(createime)){
						holder.mTimeTv.setText(createime);
					}
				}
			}
		} else {
			holder.mTimeTv.setVisibility(View.INVISIBLE);
		}
		if(!BaseUtil.isEmpty(bean.getAudit())){
			// The status is trimmed before matching, so padded values still get their color;
			// unlisted statuses keep their text with no color.
			holder.mStateTv.setVisibility(View.VISIBLE);
			if("已审核".equals(bean.getAudit().trim())){
				holder.mStateTv.setBackgroundColor(0xFF38C697);
			}else if("未审核".equals(bean.getAudit().trim())){
				holder.mStateTv.setBackgroundColor(0xFFB8B8B8);
			}else if("被打回".equals(bean.getAudit().trim())){
				holder.mStateTv.setBackgroundColor(0xFFDD5858);
			}else{
				holder.mStateTv.setBackgroundColor(0x00000000);
			}
			// The badge shows the untrimmed status text, while the color match above uses the
			// trimmed value.
			holder.mStateTv.setText(bean.getAudit());
		}else{
			// GONE takes the badge out of the layout, unlike the time view, which keeps its space.
			holder.mStateTv.setVisibility(View.GONE);	
		}
		if (!TextUtils.isEmpty(bean.getBrief())) {
			holder.mContentTv.setText(bean.getBrief
					());
		} else {
			holder.mContentTv.setText("");
		}
		// A new listener is set on each bind and captures this row's bean, so a recycled row opens
		// the record it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SubmitDetailActivity.class);
				intent.putExtra("id", bean.getDataId());
				intent.putExtra("headerName", "我的报料");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Parses text in the form yyyy-MM-dd HH:mm:ss in the default time zone and returns epoch
	 * millis, or null when parsing fails, which getView treats as having no time.
	 */
	public Long converTime(String timestamp){
	    long currentTime = 0;
	    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date date;
	    try {
			date = formatter.parse(timestamp);
			currentTime =date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		};
	    return currentTime;
	}

}
