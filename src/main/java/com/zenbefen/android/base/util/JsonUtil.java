package com.zenbefen.android.base.util;

import com.zenbefen.android.base.bean.CheckInBean;
import com.zenbefen.android.base.bean.CommentBean;
import com.zenbefen.android.base.bean.HeadLinesBean;
import com.zenbefen.android.base.bean.MineRemindBean;
import com.zenbefen.android.base.bean.NewsBean;
import com.zenbefen.android.base.bean.NewsDetailBean;
import com.zenbefen.android.base.bean.PicBean;
import com.zenbefen.android.base.bean.ScoreBean;
import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.bean.TagBean;
import com.zenbefen.android.base.bean.WeatherBean;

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

	public static String parseJsonBykey(JSONObject obj, String key) {
		return BaseJsonUtil.parseJsonBykey(obj, key);
	}

	/**
	 * 栏目：[{id, name}]
	 */
	public static ArrayList<TagBean> getTagBeanList(String data) {
		ArrayList<TagBean> list = new ArrayList<TagBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				TagBean bean = new TagBean();
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setTitle(parseJsonBykey(obj, "name"));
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
		bean.setTopList(new ArrayList<NewsBean>());
		bean.setList(new ArrayList<NewsBean>());
		try {
			if (data.trim().startsWith("[")) {
				bean.setList(getNewsBeanList(fdb, data));
			} else {
				JSONObject obj = new JSONObject(data);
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
				bean.setImgUrl(getPicUrl(obj.optJSONObject("indexpic")));
				List<PicBean> childs = new ArrayList<PicBean>();
				JSONArray childArray = obj.optJSONArray("childs_data");
				if (childArray != null) {
					for (int j = 0; j < childArray.length(); j++) {
						PicBean pic = new PicBean();
						pic.setUrl(getPicUrl(childArray.optJSONObject(j)));
						childs.add(pic);
					}
				}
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
	 * indexpic{图片}, video{图片同样的四段}, material[图片]}]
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
				bean.setPublish_time(parseJsonBykey(obj, "publish_time"));
				bean.setContent(parseJsonBykey(obj, "content"));
				bean.setContent_url(parseJsonBykey(obj, "content_url"));
				bean.setIndexpic(getPicUrl(obj.optJSONObject("indexpic")));
				bean.setVideo_url(getPicUrl(obj.optJSONObject("video")));
				JSONArray material = obj.optJSONArray("material");
				String[] urls = new String[material == null ? 0 : material.length()];
				for (int j = 0; j < urls.length; j++) {
					urls[j] = getPicUrl(material.optJSONObject(j));
				}
				bean.setMaterial(urls);
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("JsonUtil", "getNewsDetailContent error : " + e);
		}
		return list;
	}

	/**
	 * 天气：[{temp_range, image[图片]}]，第一项为今天
	 */
	public static ArrayList<WeatherBean> getWeatherList(String data) {
		ArrayList<WeatherBean> list = new ArrayList<WeatherBean>();
		try {
			JSONArray array = toArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				WeatherBean bean = new WeatherBean();
				bean.setTemp_range(parseJsonBykey(obj, "temp_range"));
				List<String> images = new ArrayList<String>();
				JSONArray imageArray = obj.optJSONArray("image");
				if (imageArray != null) {
					for (int j = 0; j < imageArray.length(); j++) {
						images.add(getPicUrl(imageArray.optJSONObject(j)));
					}
				}
				bean.setImage_url_list(images);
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
		JSONObject obj = new JSONObject(data);
		SettingBean bean = new SettingBean();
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
	 * 图片地址：host + dir + filepath + filename
	 */
	private static String getPicUrl(JSONObject pic) {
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
		String s = data.trim();
		if (s.startsWith("{")) {
			return new JSONArray().put(new JSONObject(s));
		}
		return new JSONArray(s);
	}
}
