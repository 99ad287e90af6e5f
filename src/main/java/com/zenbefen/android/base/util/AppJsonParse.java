/*
 * Parses server JSON into app state: the "module" array becomes a list of ModuleBean, the
 * "ad.before" splash entry is written to SharedPreferenceService and its image downloaded to a
 * fixed file, and "config.weburl" is saved under WEBURL. Each parse method takes the whole
 * response text, returns quietly on empty input, and prints and swallows any parse exception.
 * Image URLs are built by joining the host, dir, filepath and filename fields of an image object.
 * fileExist and deleteFile let parseAd remove the cached splash image when the server forces an ad
 * that has no image.
 */
package com.zenbefen.android.base.util;

import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.base.BaseApplication;
import com.zenbefen.android.base.bean.ModuleBean;
import com.zenbefen.android.base.variable.Variable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppJsonParse {

	/**
	 * 模块
	 */
	public static List<ModuleBean> parseModule(String data) {
		// Empty input yields null rather than an empty list, as does a response without a "module"
		// key, so callers must handle both.
		if (TextUtils.isEmpty(data)) {
			return null;
		}

		List<ModuleBean> list = new ArrayList<ModuleBean>();
		try {

			// A parse failure anywhere below is caught at the end and the list built so far is
			// returned, so a malformed third entry gives a list of the first two.
			JSONObject dObj = new JSONObject(data);

			JSONArray moduleArr = null;
			if (dObj.has("module")) {
				moduleArr = dObj.getJSONArray("module");
			}

			if (moduleArr == null) {
				return null;
			} else {
				int count = moduleArr.length();
				for (int i = 0; i < count; i++) {
					JSONObject obj = moduleArr.getJSONObject(i);
					ModuleBean bean = new ModuleBean();
					bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
					bean.setTitle(JsonUtil.parseJsonBykey(obj, "name"));
					bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
					bean.setType(JsonUtil.parseJsonBykey(obj, "type"));
					bean.setOutlink(JsonUtil.parseJsonBykey(obj, "url"));
					if (obj.has("icon")) {
						JSONObject iconObj = obj.getJSONObject("icon");
						if (iconObj != null) {
							bean.setForce(JsonUtil.parseJsonBykey(iconObj,
									"force"));
							// The parts are joined with no separator, e.g. "h/" + "d/" + "p/" +
							// "f.png" gives "h/d/p/f.png".
							String imgurl = JsonUtil.parseJsonBykey(iconObj,
									"host")
									+ JsonUtil
											.parseJsonBykey(iconObj, "dir")
									+ JsonUtil.parseJsonBykey(iconObj,
											"filepath")
									+ JsonUtil.parseJsonBykey(iconObj,
											"filename");
							bean.setIcon(imgurl);
						}
					}
					list.add(bean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 开屏广告
	 */
	public static void parseAd(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		try {
			JSONObject dObj = new JSONObject(data);
			JSONObject adObj = null;
			if (dObj.has("ad")) {
				adObj = dObj.getJSONObject("ad");
			}

			if (adObj != null) {
				JSONObject beObj = null;
				if (adObj.has("before")) {
					beObj = adObj.getJSONObject("before");
				}

				if (beObj != null) {
					JSONObject imgObj = null;
					// A missing or malformed "image" leaves adimg empty instead of aborting, so
					// link, force and time are still read.
					try {
						if (beObj.has("image")) {
							imgObj = beObj.getJSONObject("image");
						}
					} catch (Exception e) {
					}

					String adimg = "";
					if (imgObj != null) {
						adimg = JsonUtil.parseJsonBykey(imgObj, "host")
								+ JsonUtil.parseJsonBykey(imgObj, "dir")
								+ JsonUtil.parseJsonBykey(imgObj, "filepath")
								+ JsonUtil.parseJsonBykey(imgObj, "filename");
					}
					String adforce = JsonUtil.parseJsonBykey(beObj, "force");
					String adtime = JsonUtil.parseJsonBykey(beObj, "time");
					String link = JsonUtil.parseJsonBykey(beObj, "link");
					// The literal text "null" is treated like a missing link and stored as empty.
					if (TextUtils.isEmpty(link) || link.equals("null")) {
						link = "";
					}
					final SharedPreferenceService sf = SharedPreferenceService
							.getInstance(BaseApplication.getInstance());
					// AD_LINK is written for every "before" entry, whatever the force flag says.
					sf.put("AD_LINK", link);
					// Only force "1" touches the stored image; any other value leaves AD_IMG,
					// AD_FORCE and AD_TIME as they were.
					if (TextUtils.equals(adforce, "1")) {
						if (TextUtils.isEmpty(adimg)) {
							// Clearing AD_IMG and deleting ad.png together keep the preference and
							// the cached file in step.
							sf.put("AD_IMG", "");
							deleteFile(Variable.AD_PATH, "ad.png");
						} else {
							sf.put("AD_FORCE", adforce);
							sf.put("AD_TIME", adtime);
							FinalHttp fh = new FinalHttp();
							final String finalAdImg = adimg;
							// The download runs asynchronously, so parseAd returns before the file
							// is written.
							fh.download(adimg, Variable.AD_PATH + "ad.png",
									new AjaxCallBack<File>() {
										@Override
										public void onLoading(long count,
												long current) {
										}

										@Override
										public void onSuccess(File t) {
											Log.i("final", "下载广告图成功");
											// AD_IMG takes the new URL only after the download
											// succeeds, so it is not updated until ad.png holds
											// the new image.
											sf.put("AD_IMG", finalAdImg);
										}

										@Override
										public void onFailure(Throwable t,
												String strMsg, String url) {
											super.onFailure(t, strMsg, url);
											Log.e("final", "下载广告图失败");
										}
									});
						}

					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Path and name are joined by plain concatenation, so filePath needs a trailing separator;
	 * true only for an existing regular file.
	 */
	public static boolean fileExist(String filePath, String fileName) {
		File appFile = new File(filePath + fileName);
		return appFile.exists() && !appFile.isDirectory();
	}

	public static boolean deleteFile(String filePath, String fileName) {
		try {
			// Returns false only when no file is there; once one exists the result is true even if
			// delete fails or throws.
			if (!fileExist(filePath, fileName)) {
				return false;
			} else {
				File file = new File(filePath, fileName);
				file.delete();
			}
		} catch (Exception e) {
			BaseUtil.e("delete file error : " + e);
		}
		return true;
	}

	/**
	 * 基础配置
	 */
	public static void parseConfig(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		try {

			JSONObject dObj = new JSONObject(data);

			JSONObject jsonObject = null;
			if (dObj.has("config")) {
				jsonObject = dObj.getJSONObject("config");
			}

			if (jsonObject != null) {
				// With no "config" object the stored WEBURL is left unchanged.
				String weburl = JsonUtil.parseJsonBykey(jsonObject, "weburl");
				SharedPreferenceService.getInstance(
						BaseApplication.getInstance()).put("WEBURL", weburl);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
