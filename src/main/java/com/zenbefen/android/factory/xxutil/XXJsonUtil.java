/*
 * Turns JSON array strings into untyped lists of beans. getXXContentList reads each element's
 * distinguish_type: "notice" produces an XXNoticesBean and anything else an XXContentBean. Each
 * bean gets a nested user, and a content bean also gets a video, when those keys are non-empty.
 * getXXSlideList produces XXBean entries whose image URL is joined from the parts of indexpic.
 * Both methods return null for empty input, for an empty array, or when the string is not a JSON
 * array. A JSONException thrown partway through stops the loop and returns the entries parsed so
 * far.
 */
package com.zenbefen.android.factory.xxutil;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.XXBean;
import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.bean.XXVideoBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XXJsonUtil {

	public static ArrayList getXXContentList(String data) {
		ArrayList contentList = null;
		if (!Util.isEmpty(data)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(data);
				if (jsonArray != null && jsonArray.length() > 0) {
					contentList = new ArrayList();
					int j = jsonArray.length();
					for (int i = 0; i < j; i++) {
						// The element is cast directly, so every element must be a JSON object;
						// other element types raise ClassCastException, which is not a
						// JSONException.
						JSONObject obj = (JSONObject) jsonArray.get(i);
						if (obj != null) {
							// Only the exact string "notice" selects the notice branch; a missing
							// key or any other value goes to the content branch.
							String distinguish_type = JsonUtil.parseJsonBykey(obj, "distinguish_type");
							if (TextUtils.equals(distinguish_type, "notice")) {
								XXNoticesBean xxNoticesBean = new XXNoticesBean();
								xxNoticesBean.setId(JsonUtil.parseJsonBykey(obj, "id"));
								xxNoticesBean.setCover(JsonUtil.parseJsonBykey(obj, "cover"));
								xxNoticesBean.setCover_video(JsonUtil.parseJsonBykey(obj, "cover_video"));
								xxNoticesBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
								xxNoticesBean.setReservation(JsonUtil.parseIntJsonBykey(obj, "reservation"));
								xxNoticesBean.setDescription(JsonUtil.parseJsonBykey(obj, "description"));
								xxNoticesBean.setTime(JsonUtil.parseJsonBykey(obj, "time"));
								xxNoticesBean.setComments(JsonUtil.parseJsonBykey(obj, "comments"));
								// getJSONObject is called only after parseJsonBykey returns a
								// non-empty value for user. If user holds a non-object value,
								// getJSONObject throws, and the catch ends the whole loop.
								if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "user"))) {
									JSONObject userObject = null;
									userObject = obj.getJSONObject("user");
									if (userObject != null) {
										XXUserBean userBean = new XXUserBean();
										// A notice's user carries username, location and sex,
										// while a content item's user below carries zhubo_number
										// and receive_coin instead.
										userBean.setId(JsonUtil.parseIntJsonBykey(userObject, "id"));
										userBean.setUsername(JsonUtil.parseJsonBykey(userObject, "username"));
										userBean.setNick_name(JsonUtil.parseJsonBykey(userObject, "nick_name"));
										userBean.setAvatar(JsonUtil.parseJsonBykey(userObject, "avatar"));
										userBean.setLocation(JsonUtil.parseJsonBykey(userObject, "location"));
										userBean.setSex(JsonUtil.parseIntJsonBykey(userObject, "sex"));
										xxNoticesBean.setUser(userBean);
									}
								}
								contentList.add(xxNoticesBean);
							} else {
								XXContentBean contentBean = new XXContentBean();
								contentBean.setScreen_mode(JsonUtil.parseJsonBykey(obj, "screen_mode"));
								contentBean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
								contentBean.setDuration(JsonUtil.parseIntJsonBykey(obj, "duration"));
								contentBean.setId(JsonUtil.parseJsonBykey(obj, "id"));
								contentBean.setAudience_num(JsonUtil.parseJsonBykey(obj, "audience_num"));
								contentBean.setCover(JsonUtil.parseJsonBykey(obj, "cover"));
								contentBean.setIncome(JsonUtil.parseIntJsonBykey(obj, "income"));
								contentBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
								contentBean.setType(JsonUtil.parseJsonBykey(obj, "type"));
								contentBean.setRoom_id(JsonUtil.parseIntJsonBykey(obj, "room_id"));
								contentBean.setGroup_id(JsonUtil.parseJsonBykey(obj, "group_id"));
								// Only the literal string "true" sets the flag; a missing key,
								// "false" or any other text gives false.
								String source_config = JsonUtil.parseJsonBykey(obj, "source_config");
								if(TextUtils.equals(source_config,"true")){
									contentBean.setSource_config(true);
								}else{
									contentBean.setSource_config(false);
								}
								contentBean.setStream_url(JsonUtil.parseJsonBykey(obj, "stream_url"));
								contentBean.setPush_md5(JsonUtil.parseJsonBykey(obj, "push_md5"));
								contentBean.setLive_url(JsonUtil.parseJsonBykey(obj, "live_url"));
								if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "user"))) {
									JSONObject userObject = null;
									userObject = obj.getJSONObject("user");
									if (userObject != null) {
										XXUserBean userBean = new XXUserBean();
										userBean.setId(JsonUtil.parseIntJsonBykey(userObject, "id"));
										userBean.setAvatar(JsonUtil.parseJsonBykey(userObject, "avatar"));
										userBean.setNick_name(JsonUtil.parseJsonBykey(userObject, "nick_name"));
										userBean.setZhubo_number(JsonUtil.parseIntJsonBykey(userObject, "zhubo_number"));
										userBean.setReceive_coin(JsonUtil.parseIntJsonBykey(userObject, "receive_coin"));
										contentBean.setUser(userBean);
									}
								}
								if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "video"))) {
									JSONObject videoObject = null;
									// The video object's two string keys are copied unchanged into
									// an XXVideoBean.
									videoObject = obj.getJSONObject("video");
									if (videoObject != null) {
										XXVideoBean xxVideoBean = new XXVideoBean();
										xxVideoBean.setQiniu(JsonUtil.parseJsonBykey(videoObject, "qiniu"));
										xxVideoBean.setTengxun(JsonUtil.parseJsonBykey(videoObject, "tengxun"));
										contentBean.setVideo(xxVideoBean);
									}
								}
								contentList.add(contentBean);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contentList;
	}

	public static ArrayList getXXSlideList(String data) {
		ArrayList contentList = null;
		if (!Util.isEmpty(data)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(data);
				if (jsonArray != null && jsonArray.length() > 0) {
					contentList = new ArrayList();
					int j = jsonArray.length();
					for (int i = 0; i < j; i++) {
						JSONObject obj = (JSONObject) jsonArray.get(i);
						if (obj != null) {
							XXBean xxBean = new XXBean();
							xxBean.setId(JsonUtil.parseJsonBykey(obj, "id"));
							xxBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
							xxBean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
							xxBean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
							xxBean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
							xxBean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
							if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "indexpic"))) {
								JSONObject subscribeIndexPicObj = null;
								subscribeIndexPicObj = obj.getJSONObject("indexpic");
								if (subscribeIndexPicObj != null) {
									// The URL is plain concatenation with no separators added:
									// host "h/", dir "d/", filepath "p/" and filename "f.jpg" give
									// "h/d/p/f.jpg". The parts must therefore carry their own
									// slashes.
									xxBean.setIndexpic(JsonUtil.parseJsonBykey(subscribeIndexPicObj, "host")
											+ JsonUtil.parseJsonBykey(subscribeIndexPicObj, "dir")
											+ JsonUtil.parseJsonBykey(subscribeIndexPicObj, "filepath")
											+ JsonUtil.parseJsonBykey(subscribeIndexPicObj, "filename"));
								}
							}
							contentList.add(xxBean);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contentList;
	}
}
