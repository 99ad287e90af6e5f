/*
 * Turns server JSON strings into lists of module, shake and registration beans, and applies the ad
 * and config sections to shared preferences. Each list parser fills a fresh list and returns it.
 * getLifeModuleList and getRegisterData clear the list on any failure, so callers get all entries
 * or none. getShakeList keeps entries parsed before a JSONException. Image URLs are built in
 * several places by joining host, dir, filepath and filename from a nested object. parseAd and
 * parseConfig return nothing; their effects are preference writes, a file delete and an async
 * download whose success later records AD_IMG.
 */
package com.zenbefen.android.main.util;

import static com.zenbefen.android.base.util.BaseJsonUtil.parseJsonBykey;

import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.base.util.BaseJsonUtil;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.FileHelper;
import com.zenbefen.android.base.util.SharedPreferenceService;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.bean.LifeModuleBean;
import com.zenbefen.android.main.bean.RegisterBean;
import com.zenbefen.android.main.shake.ShakeBean;
import com.zenbefen.android.main.shake.ShakeChannelBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {

	/**
	 * 解析模块
	 * @param dataString
	 * @return
	 */
	public static List<LifeModuleBean> getLifeModuleList(String dataString) {
		// The list is returned even when nothing parses, so callers never receive null.
		List<LifeModuleBean> moduleLists = new ArrayList<LifeModuleBean>();
		try {
			JSONObject result = new JSONObject(dataString);
			JSONArray array = result.getJSONArray("module");
			int len = array.length();
			JSONObject obj = null;
			LifeModuleBean bean = null;
			for (int i = 0; i < len; i++) {
				obj = array.getJSONObject(i);
				bean = new LifeModuleBean();
				bean.setName(parseJsonBykey(obj, "name"));
				// A failure here, such as a missing modules key or an error inside getModuleData,
				// is swallowed. The bean is still added, just without modules.
				try {
					bean.setModules(BaseJsonUtil.getModuleData(obj.getString("modules"), MainApplication.getInstance()));
				} catch (Exception e2) {
				}
				moduleLists.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("cz", "e = "+e);
			// Clearing drops entries already added, so one bad entry empties the whole result
			// rather than returning a partial list.
			moduleLists.clear();
		}
		return moduleLists;
	}

	/******************************************摇一摇**********************************************/


	/**
	 * 解析摇一摇数据
	 * @param json
	 */
	public static List<ShakeBean> getShakeList(String json) {
		List<ShakeBean> shakeLists = new ArrayList<ShakeBean>();
		try {

			// The input must be a top-level array. An object string throws JSONException and
			// yields an empty list.
			JSONArray jsonArray = new JSONArray(json);
			// These are reused by all three image blocks and reassigned before each use.
			String host, dir, filePath, filename = "";
			int l = jsonArray.length();
			for (int i = 0; i < l; i++) {
				// A new list for each item keeps items from sharing channel lists.
				List<ShakeChannelBean> subList = new ArrayList<ShakeChannelBean>();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ShakeBean shakeBean = new ShakeBean();
				shakeBean.setId(parseJsonBykey(jsonObject, "id"));
				shakeBean.setName(parseJsonBykey(jsonObject, "name"));

				if(!BaseUtil.isEmpty(parseJsonBykey(jsonObject, "subset"))) {
					// subset is read as a string and parsed again. A value that is not a JSON
					// array throws JSONException, which ends parsing of every remaining item.
					JSONArray subsetJsonArray = new JSONArray(parseJsonBykey(jsonObject, "subset"));
					if (subsetJsonArray != null && subsetJsonArray.length() > 0) {
						int n = subsetJsonArray.length();
						for (int m = 0; m < n; m++) {
							JSONObject subJsonObject = subsetJsonArray.getJSONObject(m);
							ShakeChannelBean channelBean = new ShakeChannelBean();
							channelBean.setId(parseJsonBykey(subJsonObject, "id"));
							channelBean.setName(parseJsonBykey(subJsonObject, "name"));
							channelBean.setFid(parseJsonBykey(subJsonObject, "fid"));
							subList.add(channelBean);
						}
						// Set only when at least one channel exists, so an empty subset leaves the
						// bean's sub list unset.
						shakeBean.setSubList(subList);
					}
				}
				shakeBean.setBrief(parseJsonBykey(jsonObject, "brief"));
				if(!BaseUtil.isEmpty(parseJsonBykey(jsonObject, "indexpic"))) {
					JSONObject img_obj = new JSONObject(parseJsonBykey(jsonObject, "indexpic"));
					host = parseJsonBykey(img_obj, "host");
					dir = parseJsonBykey(img_obj, "dir");
					filePath = parseJsonBykey(img_obj, "filepath");
					filename = parseJsonBykey(img_obj, "filename");
					// No separators are inserted: host "h/", dir "d/", filepath "p/" and filename
					// "f.png" give "h/d/p/f.png".
					shakeBean.setIndexpic(host + dir + filePath + filename);
				}
				shakeBean.setStatus(parseJsonBykey(jsonObject, "status"));
				shakeBean.setUn_start_desc(parseJsonBykey(jsonObject, "un_start_desc"));
				if(!BaseUtil.isEmpty(parseJsonBykey(jsonObject, "un_start_icon"))) {
					JSONObject img_obj = new JSONObject(parseJsonBykey(jsonObject, "un_start_icon"));
					host = parseJsonBykey(img_obj, "host");
					dir = parseJsonBykey(img_obj, "dir");
					filePath = parseJsonBykey(img_obj, "filepath");
					filename = parseJsonBykey(img_obj, "filename");
					shakeBean.setUn_start_icon(host + dir + filePath + filename);
				}
				shakeBean.setUn_start_tip(parseJsonBykey(jsonObject, "un_start_tip"));
				shakeBean.setScore_type(parseJsonBykey(jsonObject, "score_type"));
				shakeBean.setScores(parseJsonBykey(jsonObject, "scores"));
				shakeBean.setSense_desc(parseJsonBykey(jsonObject, "sense_desc"));
				shakeBean.setSense_num(parseJsonBykey(jsonObject, "sense_num"));
				shakeBean.setSense_tip(parseJsonBykey(jsonObject, "sense_tip"));
				if(!BaseUtil.isEmpty(parseJsonBykey(jsonObject, "sense_icon"))) {
					JSONObject img_obj = new JSONObject(parseJsonBykey(jsonObject, "sense_icon"));
					host = parseJsonBykey(img_obj, "host");
					dir = parseJsonBykey(img_obj, "dir");
					filePath = parseJsonBykey(img_obj, "filepath");
					filename = parseJsonBykey(img_obj, "filename");
					shakeBean.setSense_icon(host + dir + filePath + filename);
				}
				shakeBean.setStart_flag(parseJsonBykey(jsonObject, "start_flag"));

				shakeLists.add(shakeBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shakeLists;
	}

	/******************************************************摇一摇结束*********************************************************/

	/******************************************************广告页*********************************************************/
	/** 
	 * 解析广告并加载
	 */
	public static void parseAd(String data)	{
		// Null or empty data leaves every ad preference unchanged.
		if(!TextUtils.isEmpty(data))
		{
			try {
				JSONObject dObj = new JSONObject(data);
				// A missing ad or before node also leaves preferences untouched, because has()
				// guards each getJSONObject.
				JSONObject ad = dObj.has("ad") ? dObj.getJSONObject("ad") : null;
				if(ad != null)
				{
					JSONObject before = ad.has("before") ? ad.getJSONObject("before") : null;
					if(before != null)
					{	
						JSONObject image = null;					
						// If image is present but not an object, the error is ignored and adimg
						// stays empty, which the force branch treats as no image.
						try {
							image = before.has("image") ? before.getJSONObject("image") : null;
						} catch (Exception e1) {
						}

						String adimg = "";				
						if(image != null)
						{
							adimg = parseJsonBykey(image, "host") + parseJsonBykey(image, "dir") + parseJsonBykey(image, "filepath") + parseJsonBykey(image, "filename");
						}

						String adforce = parseJsonBykey(before, "force");
						String adtime = parseJsonBykey(before, "time");

						String link = parseJsonBykey(before, "link");
						// The literal text "null" is treated as no link.
						if(TextUtils.isEmpty(link) || link.equals("null")){
							link = "";
						}
						final SharedPreferenceService sf = SharedPreferenceService.getInstance(MainApplication.getInstance());
						// AD_LINK is written before the force check, so it is updated on every
						// path that reaches this point.
						sf.put("AD_LINK", link);
						//强制广告的保存处理
						if(TextUtils.equals(adforce, "1"))	
						{
							// A forced ad with no image clears AD_IMG and deletes the cached file,
							// but AD_FORCE and AD_TIME keep their earlier values.
							if(TextUtils.isEmpty(adimg))
							{
								sf.put("AD_IMG", "");
								FileHelper.deleteFile(Variable.AD_PATH, "ad.png");//删除之前的广告页
							} 
							else 
							{
								sf.put("AD_FORCE", adforce);
								sf.put("AD_TIME", adtime);
								//保存广告URL							
								final String f_adimg = adimg;
								FinalHttp fh = new FinalHttp();					

								// AD_FORCE and AD_TIME are already stored before the download
								// finishes. AD_IMG is written only in onSuccess, so a non-empty
								// AD_IMG means the file finished downloading. On failure, AD_IMG
								// keeps its previous value.
								fh.download(adimg, Variable.AD_PATH + "ad.png",
										new AjaxCallBack<File>() {
									public void onLoading(long count, long current) {
									}	
									@Override
									public void onSuccess(File t) {
										Log.i("final", "下载广告图成功");
										sf.put("AD_IMG",f_adimg);										
									}	 
									@Override
									public void onFailure(Throwable t, String strMsg, String url) {
										super.onFailure(t, strMsg, url);
										Log.e("final", "下载广告图失败");
									}
								});


							}
						}
						else
						{
							// Any force value other than "1", including empty, clears all three ad
							// keys and removes the cached image.
							sf.put("AD_FORCE", "");
							sf.put("AD_TIME", "");
							sf.put("AD_IMG", "");
							FileHelper.deleteFile(Variable.AD_PATH, "ad.png");//删除之前的广告页
						}




					}
				}



			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	}

	/** 解析config节点
	 * 
	 */
	public static void parseConfig(String data)
	{
		if(!TextUtils.isEmpty(data))
		{
			try {
				JSONObject dObj = new JSONObject(data);
				// Without a config node, WEBURL keeps whatever was stored earlier.
				JSONObject config = dObj.has("config") ? dObj.getJSONObject("config") : null;
				if(config != null)
				{
					String weburl = parseJsonBykey(config, "weburl");
					// weburl is stored as returned, with no empty or "null" check like the one
					// used for the ad link.
					SharedPreferenceService.getInstance(MainApplication.getInstance()).put("WEBURL", weburl);
				}



			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	}

	/**
	 * 将我要报名的json串解析成相应的列表
	 * @param data
	 * @return
	 */
	public static List<RegisterBean> getRegisterData(String data)
	{

		List<RegisterBean> registerList = new ArrayList<RegisterBean>();

		try {
			// Like getShakeList, this expects a top-level array.
			JSONArray array = new JSONArray(data);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				RegisterBean bean = new RegisterBean();
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setTitle(parseJsonBykey(obj, "title"));
				bean.setBrief(parseJsonBykey(obj, "brief"));
				bean.setStatus(parseJsonBykey(obj, "status"));
				bean.setIs_login(parseJsonBykey(obj, "is_login"));
				bean.setIs_verifycode(parseJsonBykey(obj, "is_verifycode"));
				bean.setIs_credit(parseJsonBykey(obj, "is_credit"));
				bean.setUrl(parseJsonBykey(obj, "url"));
				bean.setProcess(parseJsonBykey(obj, "process"));
				bean.setProcess_status(parseJsonBykey(obj, "process_status"));
				bean.setAdmin_reply_count(parseJsonBykey(obj, "admin_reply_count"));
				try {

					// getJSONObject throws when indexpic is missing or not an object. The catch
					// then leaves indexpic unset but still adds the bean.
					JSONObject imgObj = obj.getJSONObject("indexpic");
					StringBuilder sb = new StringBuilder();
					sb.append(parseJsonBykey(imgObj, "host")).append(parseJsonBykey(imgObj, "dir")).append(parseJsonBykey(imgObj, "filepath")).append(parseJsonBykey(imgObj, "filename"));
					bean.setIndexpic(sb.toString());

				} catch (Exception e) {
				}
				registerList.add(bean);
			}
		} catch (Exception e) {
			// Any failure outside the indexpic block empties the list, giving all-or-nothing
			// results.
			registerList.clear();
		}

		return registerList;
	}

}
