/*
 * Builds one status list row. The constructor inflates a shared frame, places the subclass's own
 * view from getViewStatus into its status container, and looks up the common header, counter and
 * action views. setData fills the header and counters from a JSON object and keeps that object in
 * item for onClick, which reacts to taps on the action area. Subclasses supply the inner view and
 * can show or hide the location block through setLocation.
 */
package com.lorvotra.core.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.utils.format.TimeUtil;

import com.zenbefen.zbsq.core.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ItemStatusBase implements View.OnClickListener {
	protected Context mContext;
	
	
	/*xml父Layout*/
	protected View view_parent;
	/*列表item父Layout*/
	protected ViewGroup view_status_parent;
	/*列表Item的View*/
	protected View view_status;
	/*地址信息父Layout*/
	protected View view_location;
	/*头像*/
	protected ImageView iv_avatar;
	/*名称*/
	protected TextView tv_name;
	/*时间*/
	protected TextView tv_time;
	
	/*前言查阅数*/
	protected TextView tv_pre_count;
	/*行数*/
	protected TextView tv_line_count;
	/*转发数*/
	protected TextView tv_share_count;
	/*距离*/
	protected TextView tv_distance;
	
	
	/*操作栏父Layout*/
	protected View view_opt;
	/*操作栏图标*/
	protected ImageView iv_opt;
	
	
	/*json数据*/
	protected JSONObject item;
	
	public ItemStatusBase(Context context) {
		mContext=context;
		// The frame is inflated with no parent, so the caller decides where view_parent is
		// attached and which container supplies its layout params.
		view_parent=LayoutInflater.from(mContext).inflate(R.layout.xx_core_item_status_base, null);
		view_status_parent=(ViewGroup) view_parent.findViewById(R.id.layout_status);
		// getViewStatus runs from this constructor, before any subclass constructor body, so an
		// override cannot use fields that the subclass sets there. A null return leaves the status
		// container empty.
		view_status=getViewStatus();
		if(view_status!=null){
			view_status_parent.addView(view_status);			
		}
		
		
		
		view_location=view_parent.findViewById(R.id.layout_location);
		iv_avatar=(ImageView) view_parent.findViewById(R.id.iv_avatar);
		tv_name=(TextView) view_parent.findViewById(R.id.tv_name);
		tv_time=(TextView) view_parent.findViewById(R.id.tv_time);
		tv_pre_count=(TextView) view_parent.findViewById(R.id.tv_pre_count);
		tv_line_count=(TextView) view_parent.findViewById(R.id.tv_line_count);
		tv_share_count=(TextView) view_parent.findViewById(R.id.tv_share_count);
		tv_distance=(TextView) view_parent.findViewById(R.id.tv_distance);
		view_opt=view_parent.findViewById(R.id.layout_opt);
		iv_opt=(ImageView) view_parent.findViewById(R.id.iv_opt);
		// The base class itself listens for clicks on the action area, and onClick tells that area
		// apart by view id.
		view_opt.setOnClickListener(this);
	}
	
	protected abstract View getViewStatus();
	
	/**
	 * item is stored before parsing, so onClick sees it even when a key is missing. A
	 * JSONException stops at the first missing key, and the views after it stay empty.
	 */
	public void setData(JSONObject data){
		item=data;
		// The fields are cleared first so that a reused row does not keep the previous item's text
		// when the new JSON lacks a key.
		tv_name.setText("");
		tv_time.setText("");
		tv_pre_count.setText("");
		tv_line_count.setText("");
		tv_share_count.setText("");
		try {
			JSONObject user=item.getJSONObject("user");
			String avatar=user.getString("avatar");
			if(!TextUtils.isEmpty(avatar)){
				
			}
			
			
			tv_name.setText(user.getString("first_name"));
			tv_time.setText(TimeUtil.getSimpleYearDate(item.getString("create_time")));
			tv_pre_count.setText(item.getString("present_times"));
			tv_line_count.setText(item.getString("lines"));
			tv_share_count.setText(item.getString("delivery_times"));
			
		} catch (JSONException e) {
			
		}
	}
	
	/**
	 * This only switches between VISIBLE and GONE. GONE also frees the block's space in the
	 * layout.
	 */
	protected void setLocation(boolean able){
		if(able){
			view_location.setVisibility(View.VISIBLE);
		}else{
			view_location.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Matching is by id, so any view that shares view_opt's id and uses this listener is
		// handled the same way.
		if(v.getId()==view_opt.getId()){
			if(item!=null){
				
			}
		}
	}

}
