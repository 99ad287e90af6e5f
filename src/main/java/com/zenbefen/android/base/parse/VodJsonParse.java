/*
 * Converts JSON array text into lists of on-demand column beans and video detail beans, copying
 * listed keys as strings. Image and video addresses are built by joining host, dir, filepath and
 * filename from nested objects inside their own try blocks, so a missing nested object only leaves
 * that field unset. Any exception outside those blocks clears the list and is logged under TAG, so
 * callers receive all entries or an empty list.
 */
package com.zenbefen.android.base.parse;

import com.zenbefen.android.base.bean.VodColumnBean;
import com.zenbefen.android.base.bean.VodDetailBean;
import com.zenbefen.android.base.util.BaseJsonUtil;
import com.zenbefen.android.base.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VodJsonParse {
	
	private static final String TAG = "VodJsonParse";

	/**
	 * Each element must be an object in a top-level array; otherwise the outer catch empties the
	 * result.
	 */
	public static List<VodColumnBean> getColumnBean(String json){
		List<VodColumnBean> list = new ArrayList<VodColumnBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				VodColumnBean columnBean = new VodColumnBean();
				JSONObject object = jsonArray.getJSONObject(i);
				columnBean.setId(BaseJsonUtil.parseJsonBykey(object, "id"));
				columnBean.setName(BaseJsonUtil.parseJsonBykey(object, "name"));
				columnBean.setCreate_time(BaseJsonUtil.parseJsonBykey(object, "create_time"));
				columnBean.setContent_update_time(BaseJsonUtil.parseJsonBykey(object, "content_update_time"));
				columnBean.setUpdate_time(BaseJsonUtil.parseJsonBykey(object, "update_time"));
				columnBean.setIs_audio(BaseJsonUtil.parseJsonBykey(object, "is_audio"));
				columnBean.setContent(BaseJsonUtil.parseJsonBykey(object, "content"));
				columnBean.setBrief(BaseJsonUtil.parseJsonBykey(object, "brief"));
				try {
					// The icon is reached through icon, icon_1 and default; a gap anywhere in that
					// chain skips only the icon.
					JSONObject iconObject = object.getJSONObject("icon").getJSONObject("icon_1").getJSONObject("default");
					StringBuilder iconBuilder = new StringBuilder();
					
					iconBuilder.append(BaseJsonUtil.parseJsonBykey(iconObject, "host"))
							   .append(BaseJsonUtil.parseJsonBykey(iconObject, "dir"))
							   .append(BaseJsonUtil.parseJsonBykey(iconObject, "filepath"))
							   .append(BaseJsonUtil.parseJsonBykey(iconObject, "filename"));
					columnBean.setIcon(iconBuilder.toString());
				} catch (Exception e) {
				}
				list.add(columnBean);
			}
		} catch (Exception e) {
			list.clear();
			// The cause is logged before the empty list returns, since callers cannot tell a
			// failure from an empty array.
			BaseUtil.d(TAG, "e = " + e);
		}
		return list;
	}
	
	
	public static List<VodDetailBean> getVodDetailData(String json){
		List<VodDetailBean> list = new ArrayList<VodDetailBean>();
		
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				VodDetailBean detailBean = new VodDetailBean();
				detailBean.setId(BaseJsonUtil.parseJsonBykey(jsonObject, "id"));
				detailBean.setTitle(BaseJsonUtil.parseJsonBykey(jsonObject, "title"));
				detailBean.setCreate_time(BaseJsonUtil.parseJsonBykey(jsonObject, "create_time"));
				detailBean.setUpdate_time(BaseJsonUtil.parseJsonBykey(jsonObject, "update_time"));
				detailBean.setContent_url(BaseJsonUtil.parseJsonBykey(jsonObject, "content_url"));
				try {
					JSONObject indexpicObject = jsonObject.getJSONObject("indexpic");
					StringBuilder indexpicBuilder = new StringBuilder();
					indexpicBuilder.append(BaseJsonUtil.parseJsonBykey(indexpicObject, "host"))
								   .append(BaseJsonUtil.parseJsonBykey(indexpicObject, "dir"))
								   .append(BaseJsonUtil.parseJsonBykey(indexpicObject, "filepath"))
								   .append(BaseJsonUtil.parseJsonBykey(indexpicObject, "filename"));
					detailBean.setIndexpic(indexpicBuilder.toString());
				} catch (Exception e) {
				}
				
				// Duration is set before the URL is built, so it is kept even when a later read in
				// this block throws.
				try {
					JSONObject videoObject = jsonObject.getJSONObject("video");
					detailBean.setDuration(BaseJsonUtil.parseJsonBykey(videoObject, "duration"));
					StringBuilder videoBuilder = new StringBuilder();
					videoBuilder.append(BaseJsonUtil.parseJsonBykey(videoObject, "host"))
								.append(BaseJsonUtil.parseJsonBykey(videoObject, "dir"))
								.append("/")
								.append(BaseJsonUtil.parseJsonBykey(videoObject, "filepath"))
								.append(BaseJsonUtil.parseJsonBykey(videoObject, "filename"));
					detailBean.setVideo(videoBuilder.toString());
				} catch (Exception e) {
				}

				list.add(detailBean);
			}
		} catch (Exception e) {
			list.clear();
			BaseUtil.d(TAG, "e = " + e);
		}
		
		return list;
	}
}
