/*
 * Turns JSON array text into lists of live channel and program beans, copying each listed key as a
 * string via BaseJsonUtil.parseJsonBykey. Channel entries also build image URLs by joining host,
 * dir, filepath and filename from nested objects, and read the current and next program; each
 * nested block has its own catch, so failing to read it only leaves those fields unset. Any other
 * exception empties the whole list, so callers get every entry or none, never null.
 */
package com.zenbefen.android.base.parse;

import com.zenbefen.android.base.bean.LiveChannelBean;
import com.zenbefen.android.base.bean.LiveProgramBean;
import com.zenbefen.android.base.util.BaseJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveJsonParse {
	
	/**
	 * Expects a top-level array; text that is not an array, or an element that is not an object,
	 * throws to the outer catch.
	 */
	public static List<LiveChannelBean> getChannelData(String json){
		List<LiveChannelBean> mList = new ArrayList<LiveChannelBean>();
		
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				LiveChannelBean liveBean = new LiveChannelBean();
				JSONObject jsonObject =  jsonArray.getJSONObject(i);
				
				liveBean.setId(BaseJsonUtil.parseJsonBykey(jsonObject, "id"));
				liveBean.setName(BaseJsonUtil.parseJsonBykey(jsonObject, "name"));
				liveBean.setAudio_only(BaseJsonUtil.parseJsonBykey(jsonObject, "audio_only"));
				liveBean.setSave_time(BaseJsonUtil.parseJsonBykey(jsonObject, "save_time"));
				liveBean.setM3u8(BaseJsonUtil.parseJsonBykey(jsonObject, "m3u8"));
				try {
					JSONObject snapObject = jsonObject.getJSONObject("snap");
					StringBuilder snap = new StringBuilder();
					snap.append(BaseJsonUtil.parseJsonBykey(snapObject, "host"))
						.append(BaseJsonUtil.parseJsonBykey(snapObject, "dir"))
						.append(BaseJsonUtil.parseJsonBykey(snapObject, "filepath"))
						.append(BaseJsonUtil.parseJsonBykey(snapObject, "filename"));
					liveBean.setSnap(snap.toString());
				} catch (Exception e) {
				}
				
				try {
					// Only the rectangle variant of the logo is read.
					JSONObject logoObject = jsonObject.getJSONObject("logo").getJSONObject("rectangle");
					StringBuilder logo = new StringBuilder();
					logo.append(BaseJsonUtil.parseJsonBykey(logoObject, "host"))
						.append(BaseJsonUtil.parseJsonBykey(logoObject, "dir"))
						.append(BaseJsonUtil.parseJsonBykey(logoObject, "filepath"))
						.append(BaseJsonUtil.parseJsonBykey(logoObject, "filename"));
					liveBean.setLogo(logo.toString());
				} catch (Exception e) {
				}
				
				// Start time and name come from cur_program; if it is absent, neither is set.
				try {
					JSONObject cur_programObject = jsonObject.getJSONObject("cur_program");
					liveBean.setCur_program_time(BaseJsonUtil.parseJsonBykey(cur_programObject, "start_time"));
					liveBean.setCur_program_name(BaseJsonUtil.parseJsonBykey(cur_programObject, "program"));
				} catch (Exception e) {
				}
				
				try {
					JSONObject next_programObject = jsonObject.getJSONObject("next_program");
					liveBean.setNext_program_time(BaseJsonUtil.parseJsonBykey(next_programObject, "start_time"));
					liveBean.setNext_program_name(BaseJsonUtil.parseJsonBykey(next_programObject, "program"));
				} catch (Exception e) {
				}
				
				// Unlike the nested blocks, this read has no inner catch; an exception here
				// reaches the outer one.
				liveBean.setCopywriting_credit(BaseJsonUtil.parseJsonBykey(jsonObject, "copywriting_credit"));
				
				mList.add(liveBean);
			}
		} catch (Exception e) {
			// Entries added before the failure are removed, so a partial parse is never returned.
			mList.clear();
		}
		return mList;
	}
	
	/**
	 * Program objects are flat, with every field a direct key, and the same all-or-nothing rule
	 * applies.
	 */
	public static List<LiveProgramBean> getProgramData(String json){
		List<LiveProgramBean> mList = new ArrayList<LiveProgramBean>();
		
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				LiveProgramBean programBean = new LiveProgramBean();
				programBean.setId(BaseJsonUtil.parseJsonBykey(jsonObject, "id"));
				programBean.setStart_time(BaseJsonUtil.parseJsonBykey(jsonObject, "start_time"));
				programBean.setToff(BaseJsonUtil.parseJsonBykey(jsonObject, "toff"));
				programBean.setTheme(BaseJsonUtil.parseJsonBykey(jsonObject, "theme"));
				programBean.setDates(BaseJsonUtil.parseJsonBykey(jsonObject, "dates"));
				programBean.setStart(BaseJsonUtil.parseJsonBykey(jsonObject, "start"));
				programBean.setEnd(BaseJsonUtil.parseJsonBykey(jsonObject, "end"));
				programBean.setZhi_play(BaseJsonUtil.parseJsonBykey(jsonObject, "zhi_play"));
				programBean.setNow_play(BaseJsonUtil.parseJsonBykey(jsonObject, "now_play"));
				programBean.setDisplay(BaseJsonUtil.parseJsonBykey(jsonObject, "display"));
				programBean.setStime(BaseJsonUtil.parseJsonBykey(jsonObject, "stime"));
				programBean.setM3u8(BaseJsonUtil.parseJsonBykey(jsonObject, "m3u8"));
				programBean.setChannel_name(BaseJsonUtil.parseJsonBykey(jsonObject, "channel_name"));
				mList.add(programBean);
			}
		} catch (Exception e) {
			mList.clear();
		}
		
		return mList;
	}
}
