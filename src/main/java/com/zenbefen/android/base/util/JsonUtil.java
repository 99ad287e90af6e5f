/*
 * Turns server response text into the app's bean objects. Each parser runs the text through
 * toArray, so a bare object and an array are handled alike. It then reads every item's fields by
 * key through BaseJsonUtil and builds picture addresses with getPicUrl. getHeadLines is built on
 * getNewsBeanList, and getConvenienceList forwards to getConvenienceList2. getSettingBean and
 * getCheckInBean differ from the rest: they declare JSONException and let errors reach the caller
 * instead of logging them.
 */
package com.zenbefen.android.base.util;

import com.zenbefen.android.base.bean.CarStyleBean;
import com.zenbefen.android.base.bean.CheckInBean;
import com.zenbefen.android.base.bean.ConvenienceBean;
import com.zenbefen.android.base.bean.CommentBean;
import com.zenbefen.android.base.bean.HeadLinesBean;
import com.zenbefen.android.base.bean.MineRemindBean;
import com.zenbefen.android.base.bean.NewsBean;
import com.zenbefen.android.base.bean.NewsDetailBean;
import com.zenbefen.android.base.bean.PicBean;
import com.zenbefen.android.base.bean.RoadBean;
import com.zenbefen.android.base.bean.RoadTagBean;
import com.zenbefen.android.base.bean.ScoreBean;
import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.bean.ShowBean;
import com.zenbefen.android.base.bean.SpecialBean;
import com.zenbefen.android.base.bean.SpecialContent;
import com.zenbefen.android.base.bean.Summary;
import com.zenbefen.android.base.bean.SubmitBean;
import com.zenbefen.android.base.bean.SubmitTagBean;
import com.zenbefen.android.base.bean.TagBean;
import com.zenbefen.android.base.bean.VoteBean;
import com.zenbefen.android.base.bean.VoteSortBean;
import com.zenbefen.android.base.bean.WeatherBean;
import com.zenbefen.android.base.bean.WeatherIndexBean;
import com.zenbefen.android.base.bean.WeiZhangResultBean;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 接口数据解析。图片都是 {host, dir, filepath, filename} 对象，地址为四段直接相连。
 * 列表解析失败时返回已解析的部分，不返回 null。
 */
public class JsonUtil {

	/**
	 * A thin wrapper, so the parsers here reach BaseJsonUtil through one local name.
	 */
	public static String parseJsonBykey(JSONObject obj, String key) {
		return BaseJsonUtil.parseJsonBykey(obj, key);
	}

	/**
	 * 栏目：[{id, name}]
	 */
	public static ArrayList<TagBean> getTagBeanList(String data) {
		ArrayList<TagBean> list = new ArrayList<TagBean>();
		try {
			// toArray trims the text, so surrounding whitespace is accepted. Null input throws,
			// and the catch leaves an empty list.
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				// getJSONObject throws for an entry that is not an object, which ends the loop
				// with only the items before it.
				JSONObject obj = array.getJSONObject(i);
				TagBean bean = new TagBean();
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setName(parseJsonBykey(obj, "name"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getTagBeanList error : " + e);
		}
		return list;
	}

	/**
	 * 带头条的新闻列表：{top: [新闻], list: [新闻]}；直接是新闻数组时（翻页）只有 list
	 */
	public static HeadLinesBean getHeadLines(FinalDb fdb, String data) {
		HeadLinesBean bean = new HeadLinesBean();
		// Both lists start empty, so the bean never holds a null list even when data is null or
		// malformed.
		bean.setTopList(new ArrayList<NewsBean>());
		bean.setList(new ArrayList<NewsBean>());
		try {
			// A leading '[' marks a page of plain news, which fills only the list. The top list
			// keeps the empty list set above.
			if (data.trim().startsWith("[")) {
				bean.setList(getNewsBeanList(fdb, data));
			} else {
				JSONObject obj = new JSONObject(data);
				// The "top" and "list" values come back from parseJsonBykey as strings and are
				// parsed again by getNewsBeanList, which returns an empty list for blank text.
				bean.setTopList(getNewsBeanList(fdb, parseJsonBykey(obj, "top")));
				bean.setList(getNewsBeanList(fdb, parseJsonBykey(obj, "list")));
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getHeadLines error : " + e);
		}
		return bean;
	}

	/**
	 * 新闻列表：[{id, module_id, content_fromid, title, brief, outlink, cssid, indexpic{图片}, childs_data[图片]}]
	 */
	public static ArrayList<NewsBean> getNewsBeanList(FinalDb fdb, String data) {
		ArrayList<NewsBean> list = new ArrayList<NewsBean>();
		// Blank text returns at once, without logging.
		if (BaseUtil.isEmpty(data)) {
			return list;
		}
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				NewsBean bean = new NewsBean();
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setModule_id(parseJsonBykey(obj, "module_id"));
				bean.setContent_fromId(parseJsonBykey(obj, "content_fromid"));
				bean.setTitle(parseJsonBykey(obj, "title"));
				bean.setBrief(parseJsonBykey(obj, "brief"));
				bean.setOutlink(parseJsonBykey(obj, "outlink"));
				bean.setCssid(parseJsonBykey(obj, "cssid"));
				// A missing or non-object indexpic gives "" through getPicUrl.
				bean.setImgUrl(getPicUrl(obj.optJSONObject("indexpic")));
				List<PicBean> childs = new ArrayList<PicBean>();
				JSONArray childArray = obj.optJSONArray("childs_data");
				if (childArray != null) {
					// Each child picture becomes a PicBean. A non-object entry still adds one,
					// with url "".
					for (int j = 0; j < childArray.length(); j++) {
						PicBean pic = new PicBean();
						pic.setUrl(getPicUrl(childArray.optJSONObject(j)));
						childs.add(pic);
					}
				}
				// Items without childs_data get an empty list, not null.
				bean.setChilds_data(childs);
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getNewsBeanList error : " + e);
		}
		return list;
	}

	/**
	 * 内容详情：[{title, brief, column_name, source, publish_time（秒）, content, content_url,
	 * indexpic{图片}, video{图片同样的四段}, material[图片], content_material_list{正文标记: 图集、视频、投票}}]
	 */
	public static ArrayList<NewsDetailBean> getNewsDetailContent(String data) {
		ArrayList<NewsDetailBean> list = new ArrayList<NewsDetailBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				NewsDetailBean bean = new NewsDetailBean();
				bean.setTitle(parseJsonBykey(obj, "title"));
				bean.setBrief(parseJsonBykey(obj, "brief"));
				bean.setColumn_name(parseJsonBykey(obj, "column_name"));
				bean.setSource(parseJsonBykey(obj, "source"));
				// publish_time is stored as the server's seconds text, unchanged.
				bean.setPublish_time(parseJsonBykey(obj, "publish_time"));
				bean.setContent(parseJsonBykey(obj, "content"));
				bean.setContent_url(parseJsonBykey(obj, "content_url"));
				bean.setIndexpic(getPicUrl(obj.optJSONObject("indexpic")));
				bean.setVideo_url(getPicUrl(obj.optJSONObject("video")));
				JSONArray material = obj.optJSONArray("material");
				// An absent material array gives a zero-length array. A non-object entry gives ""
				// at its index, so [{picture}, 5] yields [address, ""].
				String[] urls = new String[material == null ? 0 : material.length()];
				for (int j = 0; j < urls.length; j++) {
					urls[j] = getPicUrl(material.optJSONObject(j));
				}
				bean.setMaterial(urls);
				// The content_material_list value is kept as the string parseJsonBykey returns
				// rather than parsed here.
				bean.setContent_material_list(parseJsonBykey(obj, "content_material_list"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getNewsDetailContent error : " + e);
		}
		return list;
	}

	/**
	 * 天气：[{city_name, temp_range, image[图片], weather_brief, wind_level, humidity, ray, update_time, pm2_5, pm10,
	 * no2, so2, co, o3, air_index, air_quality, bg_img{图片}, index[{name, hint, des, img{图片}}]}]，第一项为今天
	 */
	public static ArrayList<WeatherBean> getWeatherList(String data) {
		ArrayList<WeatherBean> list = new ArrayList<WeatherBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				WeatherBean bean = new WeatherBean();
				// Every field is kept as the server's text; none is converted to a number here.
				bean.setTemp_range(parseJsonBykey(obj, "temp_range"));
				List<String> images = new ArrayList<String>();
				JSONArray imageArray = obj.optJSONArray("image");
				if (imageArray != null) {
					for (int j = 0; j < imageArray.length(); j++) {
						// Non-object entries in image give "" entries, keeping their positions.
						images.add(getPicUrl(imageArray.optJSONObject(j)));
					}
				}
				bean.setImage_url_list(images);
				bean.setCity_name(parseJsonBykey(obj, "city_name"));
				bean.setWeather_brief(parseJsonBykey(obj, "weather_brief"));
				bean.setWind_level(parseJsonBykey(obj, "wind_level"));
				bean.setHumidity(parseJsonBykey(obj, "humidity"));
				bean.setRay(parseJsonBykey(obj, "ray"));
				bean.setUpdate_time(parseJsonBykey(obj, "update_time"));
				bean.setPm2_5(parseJsonBykey(obj, "pm2_5"));
				bean.setPm10(parseJsonBykey(obj, "pm10"));
				bean.setNo2(parseJsonBykey(obj, "no2"));
				bean.setSo2(parseJsonBykey(obj, "so2"));
				bean.setCo(parseJsonBykey(obj, "co"));
				bean.setO3(parseJsonBykey(obj, "o3"));
				bean.setAir_index(parseJsonBykey(obj, "air_index"));
				bean.setAir_quality(parseJsonBykey(obj, "air_quality"));
				bean.setBg_img_url(getPicUrl(obj.optJSONObject("bg_img")));
				List<WeatherIndexBean> indexes = new ArrayList<WeatherIndexBean>();
				JSONArray indexArray = obj.optJSONArray("index");
				if (indexArray != null) {
					for (int j = 0; j < indexArray.length(); j++) {
						// Unlike image, each index entry must be an object. getJSONObject throws
						// otherwise, which ends the whole loop.
						JSONObject item = indexArray.getJSONObject(j);
						WeatherIndexBean index = new WeatherIndexBean();
						index.setName(parseJsonBykey(item, "name"));
						index.setHint(parseJsonBykey(item, "hint"));
						index.setDes(parseJsonBykey(item, "des"));
						index.setImgUrl(getPicUrl(item.optJSONObject("img")));
						indexes.add(index);
					}
				}
				// Always set, and empty when index is absent.
				bean.setWeather_index_list(indexes);
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getWeatherList error : " + e);
		}
		return list;
	}

	/**
	 * 用户及设置项：[{access_token, member_id, member_name, name, password, mark, type, avatar（地址或图片）,
	 * phone, email, extensionTel, groupname, isSign, myjifen, copywriting_credit, is_exist_password, about,
	 * bind{平台标识: 绑定值}, mydata[{title, url, total}]}]，各项都可缺省
	 */
	public static ArrayList<SettingBean> getSettingList(String data) {
		ArrayList<SettingBean> list = new ArrayList<SettingBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				SettingBean bean = new SettingBean();
				bean.setAccess_token(parseJsonBykey(obj, "access_token"));
				bean.setMember_id(parseJsonBykey(obj, "member_id"));
				bean.setMember_name(parseJsonBykey(obj, "member_name"));
				bean.setName(parseJsonBykey(obj, "name"));
				bean.setPassword(parseJsonBykey(obj, "password"));
				bean.setMark(parseJsonBykey(obj, "mark"));
				bean.setType(parseJsonBykey(obj, "type"));
				JSONObject avatar = obj.optJSONObject("avatar");
				// avatar may be a picture object or a plain address string. The object form is
				// joined by getPicUrl; anything else is read as text.
				bean.setAvatar(avatar != null ? getPicUrl(avatar) : parseJsonBykey(obj, "avatar"));
				bean.setPhone(parseJsonBykey(obj, "phone"));
				bean.setEmail(parseJsonBykey(obj, "email"));
				bean.setExtensionTel(parseJsonBykey(obj, "extensionTel"));
				bean.setGroupname(parseJsonBykey(obj, "groupname"));
				bean.setIsSign(parseJsonBykey(obj, "isSign"));
				bean.setMyjifen(parseJsonBykey(obj, "myjifen"));
				bean.setCopywriting_credit(parseJsonBykey(obj, "copywriting_credit"));
				bean.setIs_exist_password(parseJsonBykey(obj, "is_exist_password"));
				bean.setAbout(parseJsonBykey(obj, "about"));
				JSONObject bind = obj.optJSONObject("bind");
				if (bind != null) {
					Map<String, String> bindMap = new HashMap<String, String>();
					// Every key in bind is copied with its value read as text. bindMap stays unset
					// when bind is absent.
					Iterator<String> keys = bind.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						bindMap.put(key, parseJsonBykey(bind, key));
					}
					bean.setBindMap(bindMap);
				}
				JSONArray mydata = obj.optJSONArray("mydata");
				if (mydata != null) {
					List<MineRemindBean> reminds = new ArrayList<MineRemindBean>();
					for (int j = 0; j < mydata.length(); j++) {
						JSONObject item = mydata.getJSONObject(j);
						MineRemindBean remind = new MineRemindBean();
						remind.setTitle(parseJsonBykey(item, "title"));
						remind.setUrl(parseJsonBykey(item, "url"));
						remind.setTotal(parseJsonBykey(item, "total"));
						reminds.add(remind);
					}
					// myDate is set only when mydata is present, so it may stay unset for some
					// items.
					bean.setMyDate(reminds);
				}
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getSettingList error : " + e);
		}
		return list;
	}

	/**
	 * 第三方平台的用户信息：新浪 users/show {screen_name, avatar_large}，
	 * 腾讯微博 user/info {data: {nick, head, openid}}
	 */
	public static SettingBean getSettingBean(String data) throws JSONException {
		// Throws JSONException for text that is not a JSON object, an array included. Unlike the
		// list parsers, it does not catch.
		JSONObject obj = new JSONObject(data);
		SettingBean bean = new SettingBean();
		// Both platforms' replies go through the same code. Sina fields are read at the top level;
		// Tencent fields are read only when a data object is present.
		bean.setSina_name(parseJsonBykey(obj, "screen_name"));
		bean.setSina_avatar_url(parseJsonBykey(obj, "avatar_large"));
		JSONObject tencent = obj.optJSONObject("data");
		if (tencent != null) {
			bean.setTencent_nick(parseJsonBykey(tencent, "nick"));
			bean.setTencent_head(parseJsonBykey(tencent, "head"));
			bean.setTencent_openid(parseJsonBykey(tencent, "openid"));
		}
		return bean;
	}

	/**
	 * 签到：{status, copywriting_credit}，status 为 "1" 表示成功
	 */
	public static CheckInBean getCheckInBean(String data) throws JSONException {
		// Uses only the first item. An empty array makes getJSONObject(0) throw, and that
		// JSONException, like a parse error, reaches the caller.
		JSONObject obj = toArray(data).getJSONObject(0);
		CheckInBean bean = new CheckInBean();
		bean.setStatus(parseJsonBykey(obj, "status"));
		bean.setCopywriting_credit(parseJsonBykey(obj, "copywriting_credit"));
		return bean;
	}

	/**
	 * 得分：[{copywriting, copywriting_credit}]
	 */
	public static ArrayList<ScoreBean> getScore(String data) {
		ArrayList<ScoreBean> list = new ArrayList<ScoreBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				ScoreBean bean = new ScoreBean();
				bean.setCopywriting(parseJsonBykey(obj, "copywriting"));
				// Both values are kept as text, including the credit amount.
				bean.setCopywriting_credit(parseJsonBykey(obj, "copywriting_credit"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getScore error : " + e);
		}
		return list;
	}

	/**
	 * 评论：[{username, create_time（秒）, content}]，pubTime 存为毫秒
	 */
	public static ArrayList<CommentBean> getCommentBeanList(String data) {
		ArrayList<CommentBean> list = new ArrayList<CommentBean>();
		if (BaseUtil.isEmpty(data)) {
			return list;
		}
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				CommentBean bean = new CommentBean();
				bean.setUserName(parseJsonBykey(obj, "username"));
				String time = parseJsonBykey(obj, "create_time");
				// Seconds become milliseconds by appending three zeros, so "1400000000" becomes
				// "1400000000000". Blank times are kept as they are.
				bean.setPubTime(BaseUtil.isEmpty(time) ? time : time + "000");
				bean.setContent(parseJsonBykey(obj, "content"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getCommentBeanList error : " + e);
		}
		return list;
	}

	/**
	 * 报料：[{id, user_name, tel, client, create_time（yyyy-MM-dd HH:mm:ss）, brief, sort_name, avatar{图片},
	 * opinion（回复）, audit（审核状态）}]；详情另有 title, text, is_audio（"0" 视频 / "1" 音频）,
	 * video_source（音视频地址）, video_img{图片}, indexpic{图片}, pics[图片]
	 */
	public static ArrayList<SubmitBean> getSubmitList(String data) {
		ArrayList<SubmitBean> list = new ArrayList<SubmitBean>();
		if (BaseUtil.isEmpty(data)) {
			return list;
		}
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				SubmitBean bean = new SubmitBean();
				// id goes to dataId and sort_name to name. List and detail replies share this
				// parser, so detail-only fields are also read for list items.
				bean.setDataId(parseJsonBykey(obj, "id"));
				bean.setUserName(parseJsonBykey(obj, "user_name"));
				bean.setTel(parseJsonBykey(obj, "tel"));
				bean.setClient(parseJsonBykey(obj, "client"));
				bean.setCreate_time(parseJsonBykey(obj, "create_time"));
				bean.setBrief(parseJsonBykey(obj, "brief"));
				bean.setName(parseJsonBykey(obj, "sort_name"));
				bean.setAvatarUrl(getPicUrl(obj.optJSONObject("avatar")));
				bean.setOpinion(parseJsonBykey(obj, "opinion"));
				bean.setAudit(parseJsonBykey(obj, "audit"));
				bean.setTitle(parseJsonBykey(obj, "title"));
				bean.setText(parseJsonBykey(obj, "text"));
				bean.setIs_audio(parseJsonBykey(obj, "is_audio"));
				bean.setVideoSource(parseJsonBykey(obj, "video_source"));
				// video_img is joined into videoUrl as a picture address, separate from the
				// videoSource text.
				bean.setVideoUrl(getPicUrl(obj.optJSONObject("video_img")));
				bean.setIndexPic(getPicUrl(obj.optJSONObject("indexpic")));
				ArrayList<String> pics = new ArrayList<String>();
				JSONArray picArray = obj.optJSONArray("pics");
				if (picArray != null) {
					for (int j = 0; j < picArray.length(); j++) {
						// Non-object entries in pics add "".
						pics.add(getPicUrl(picArray.optJSONObject(j)));
					}
				}
				bean.setPicList(pics);
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getSubmitList error : " + e);
		}
		return list;
	}

	/**
	 * 报料分类：[{id, name, brief（输入框提示）}]
	 */
	public static ArrayList<SubmitTagBean> getSubmitTag(String data) {
		ArrayList<SubmitTagBean> list = new ArrayList<SubmitTagBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				SubmitTagBean bean = new SubmitTagBean();
				bean.setDataId(parseJsonBykey(obj, "id"));
				bean.setName(parseJsonBykey(obj, "name"));
				bean.setBrief(parseJsonBykey(obj, "brief"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getSubmitTag error : " + e);
		}
		return list;
	}

	/**
	 * 投票：[{id, title, pic{图片}, isUserLogin（"1" 需登录）, status_flag（"ing" 进行中 / "over" 已结束）}]
	 */
	public static ArrayList<VoteBean> getVoteList(String data) {
		ArrayList<VoteBean> list = new ArrayList<VoteBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				VoteBean bean = new VoteBean();
				bean.setDataID(parseJsonBykey(obj, "id"));
				bean.setTitle(parseJsonBykey(obj, "title"));
				bean.setPicUrl(getPicUrl(obj.optJSONObject("pic")));
				// isUserLogin and status_flag are kept as the server's text; nothing here turns
				// them into flags.
				bean.setIsUserLogin(parseJsonBykey(obj, "isUserLogin"));
				bean.setStatus_flag(parseJsonBykey(obj, "status_flag"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getVoteList error : " + e);
		}
		return list;
	}

	/**
	 * 投票分类：[{id（数字）, name}]
	 */
	public static ArrayList<VoteSortBean> getVoteSortList(String data) {
		ArrayList<VoteSortBean> list = new ArrayList<VoteSortBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				VoteSortBean bean = new VoteSortBean();
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setText(parseJsonBykey(obj, "name"));
				// The same id is kept twice: as text, and as a number through optLong, which gives
				// 0 when id is missing or cannot be read as a number.
				bean.set_id(obj.optLong("id"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getVoteSortList error : " + e);
		}
		return list;
	}

	/**
	 * 专题列表：[{id, title, indexpic{图片}}]
	 */
	public static ArrayList<SpecialBean> getSpecialList(String data) {
		ArrayList<SpecialBean> list = new ArrayList<SpecialBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				SpecialBean bean = new SpecialBean();
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setTitle(parseJsonBykey(obj, "title"));
				// The list form stores the picture through setPic, while getSpecialDetail stores
				// it through setImgUrl.
				bean.setPic(getPicUrl(obj.optJSONObject("indexpic")));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getSpecialList error : " + e);
		}
		return list;
	}

	/**
	 * 专题详情：[{id, title, indexpic{图片}, summary[{title, content}]}]
	 */
	public static ArrayList<SpecialBean> getSpecialDetail(String data) {
		ArrayList<SpecialBean> list = new ArrayList<SpecialBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				SpecialBean bean = new SpecialBean();
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setTitle(parseJsonBykey(obj, "title"));
				bean.setImgUrl(getPicUrl(obj.optJSONObject("indexpic")));
				JSONArray summary = obj.optJSONArray("summary");
				// A missing summary gives a zero-length array.
				Summary[] summarys = new Summary[summary == null ? 0 : summary.length()];
				for (int j = 0; j < summarys.length; j++) {
					summarys[j] = new Summary();
					// Each summary entry must be an object. getJSONObject throws otherwise and
					// ends the whole loop.
					summarys[j].setTitle(parseJsonBykey(summary.getJSONObject(j), "title"));
					summarys[j].setContent(parseJsonBykey(summary.getJSONObject(j), "content"));
				}
				bean.setSummary(summarys);
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getSpecialDetail error : " + e);
		}
		return list;
	}

	/**
	 * 专题内容：[{id, module_id, title, outlink, indexpic{图片}, column_name}]，按 column_name 分栏
	 */
	public static ArrayList<SpecialContent> getSpecialContent(String data) {
		ArrayList<SpecialContent> list = new ArrayList<SpecialContent>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				SpecialContent bean = new SpecialContent();
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setModuleId(parseJsonBykey(obj, "module_id"));
				bean.setTitle(parseJsonBykey(obj, "title"));
				bean.setOutlink(parseJsonBykey(obj, "outlink"));
				bean.setImgUrl(getPicUrl(obj.optJSONObject("indexpic")));
				// Items are not grouped here; each one carries its own column name.
				bean.setSpecialContentColumn(parseJsonBykey(obj, "column_name"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getSpecialContent error : " + e);
		}
		return list;
	}

	/**
	 * 便民电话栏目：[{id（数字）, title}]
	 */
	public static ArrayList<ConvenienceBean> getConvenienceList(String data) {
		// Column lists and number lists are parsed by the same code, so phone_num is read for
		// both.
		return getConvenienceList2(data);
	}

	/**
	 * 便民电话号码：[{id, title, phone_num}]
	 */
	public static ArrayList<ConvenienceBean> getConvenienceList2(String data) {
		ArrayList<ConvenienceBean> list = new ArrayList<ConvenienceBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				ConvenienceBean bean = new ConvenienceBean();
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setTitle(parseJsonBykey(obj, "title"));
				bean.setPhone_num(parseJsonBykey(obj, "phone_num"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getConvenienceList error : " + e);
		}
		return list;
	}

	/**
	 * 票务：[{id, title, indexpic{图片}, venue, address, show_time, content（HTML）, tel}]
	 */
	public static ArrayList<ShowBean> getShowBeanList(String data) {
		ArrayList<ShowBean> list = new ArrayList<ShowBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				ShowBean bean = new ShowBean();
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setTitle(parseJsonBykey(obj, "title"));
				bean.setImgUrl(getPicUrl(obj.optJSONObject("indexpic")));
				bean.setVenue(parseJsonBykey(obj, "venue"));
				bean.setAddress(parseJsonBykey(obj, "address"));
				bean.setShow_time(parseJsonBykey(obj, "show_time"));
				// The HTML content is stored as text, without conversion.
				bean.setContent(parseJsonBykey(obj, "content"));
				bean.setTel(parseJsonBykey(obj, "tel"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getShowBeanList error : " + e);
		}
		return list;
	}

	/**
	 * 路况分类：[{id, title, color（#rrggbb）}]
	 */
	public static ArrayList<RoadTagBean> getRoadTagBeanList(String data) {
		ArrayList<RoadTagBean> list = new ArrayList<RoadTagBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				RoadTagBean bean = new RoadTagBean();
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setTitle(parseJsonBykey(obj, "title"));
				// The color is stored as given, such as "#ff0000", and is not parsed here.
				bean.setColor(parseJsonBykey(obj, "color"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getRoadTagBeanList error : " + e);
		}
		return list;
	}

	/**
	 * 路况：[{id, sort_name（事故/拥堵/施工/管制/其他）, color, update_time（秒）, effect_time（分钟）, content,
	 * address, indexpic{图片}, latitude, longitude}]
	 */
	public static ArrayList<RoadBean> getRoadBeanList(String data) {
		ArrayList<RoadBean> list = new ArrayList<RoadBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				RoadBean bean = new RoadBean();
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setSort_name(parseJsonBykey(obj, "sort_name"));
				bean.setColor(parseJsonBykey(obj, "color"));
				// update_time and effect_time are kept as raw text; no unit conversion happens
				// here.
				bean.setUpdateTime(parseJsonBykey(obj, "update_time"));
				bean.setEffectTime(parseJsonBykey(obj, "effect_time"));
				bean.setContent(parseJsonBykey(obj, "content"));
				bean.setAddress(parseJsonBykey(obj, "address"));
				bean.setImgURI(getPicUrl(obj.optJSONObject("indexpic")));
				// Latitude and longitude stay as strings.
				bean.setLatitude(parseJsonBykey(obj, "latitude"));
				bean.setLongitude(parseJsonBykey(obj, "longitude"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getRoadBeanList error : " + e);
		}
		return list;
	}

	/**
	 * 车辆类型：[{id（数字）, name}]
	 */
	public static ArrayList<CarStyleBean> getCarStyleList(String data) {
		ArrayList<CarStyleBean> list = new ArrayList<CarStyleBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				CarStyleBean bean = new CarStyleBean();
				// The id is stored as text even though the server sends a number.
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setName(parseJsonBykey(obj, "name"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getCarStyleList error : " + e);
		}
		return list;
	}

	/**
	 * 违章记录：[{datetime, place, memo（违章行为）, pls（扣分）}]
	 */
	public static ArrayList<WeiZhangResultBean> getWeiZhangResultList(String data) {
		ArrayList<WeiZhangResultBean> list = new ArrayList<WeiZhangResultBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				WeiZhangResultBean bean = new WeiZhangResultBean();
				bean.setDatetime(parseJsonBykey(obj, "datetime"));
				bean.setPlace(parseJsonBykey(obj, "place"));
				bean.setMemo(parseJsonBykey(obj, "memo"));
				// All four fields are kept as text, the points value included.
				bean.setPls(parseJsonBykey(obj, "pls"));
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getWeiZhangResultList error : " + e);
		}
		return list;
	}

	/**
	 * 城市名：["常州", "苏州"]
	 */
	public static ArrayList<String> getCityNameList(String data) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getCityNameList error : " + e);
		}
		return list;
	}

	/**
	 * 图片地址：host + dir + filepath + filename
	 */
	private static String getPicUrl(JSONObject pic) {
		// A missing picture gives "" rather than null.
		if (pic == null) {
			return "";
		}
		return parseJsonBykey(pic, "host") + parseJsonBykey(pic, "dir") + parseJsonBykey(pic, "filepath")
				+ parseJsonBykey(pic, "filename");
	}

	/**
	 * 数组原样解析；单个对象当作只有一项的数组
	 */
	private static JSONArray toArray(String data) throws JSONException {
		// Null data throws NullPointerException here. The list parsers' catch blocks turn that
		// into an empty list.
		String s = data.trim();
		if (s.startsWith("{")) {
			// A leading '{' is wrapped into a one-item array, so {"id":"1"} parses like
			// [{"id":"1"}]. Anything else, "" included, goes to the JSONArray constructor, which
			// throws unless the text is an array.
			return new JSONArray().put(new JSONObject(s));
		}
		return new JSONArray(s);
	}
}
