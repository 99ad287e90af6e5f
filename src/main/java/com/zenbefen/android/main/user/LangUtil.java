/*
 * Fetches the "lang" resource over HTTP, copies selected entries of its JSON body into shared
 * preferences, then reports the outcome through LangCallBack. getLangContent starts an
 * asynchronous GET, and the anonymous AjaxCallBack validates and parses the reply. Each of eight
 * keys is copied only when it is present and non-empty. Four keys are stored as "name-value"
 * strings and the other four as their value alone. The caller learns the result only through
 * loadLangSuc or loadLangFail.
 */
package com.zenbefen.android.main.user;

import android.content.Context;

import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.util.SharedPreferenceService;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LangUtil {

	/**
	 * Neither method carries data, so callers read the stored preferences after loadLangSuc.
	 */
	public interface LangCallBack {
		public void loadLangSuc();

		public void loadLangFail();
	}

	/**
	 * Returns at once, and the preferences are written later on the callback, so callers must wait
	 * for loadLangSuc before reading them.
	 */
	public static void getLangContent(final FinalHttp fh,
			final SharedPreferenceService mSharedPreferenceService,
			final Context mContext, final LangCallBack mLangCallBack) {
		fh.get(BaseUtil.getUrl("lang", null), new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String result, String url) {
				// An invalid body reports failure to the caller and returns here.
				if (!BaseUtil.isValidData(mContext, result)) {
					mLangCallBack.loadLangFail();
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					String name = "";
					String value = "";
					// Each block checks the key through parseJsonBykey first; getJSONObject then
					// throws JSONException if the entry is not an object, which sends the whole
					// load to the failure path. For example,
					// {"rebind_num":{"name":"a","value":"3"}} stores "a-3" under rebind_num.
					if (!BaseUtil.isEmpty(JsonUtil.parseJsonBykey(json,
							"mobile_login"))) {
						JSONObject data = json.getJSONObject("mobile_login");
						name = JsonUtil.parseJsonBykey(data, "name");
						value = JsonUtil.parseJsonBykey(data, "value");
						mSharedPreferenceService.put("mobile_login", name
								+ "-" + value);
					}

					if (!BaseUtil.isEmpty(JsonUtil.parseJsonBykey(json,
							"rebind_num"))) {
						JSONObject data = json.getJSONObject("rebind_num");
						name = JsonUtil.parseJsonBykey(data, "name");
						value = JsonUtil.parseJsonBykey(data, "value");
						mSharedPreferenceService.put("rebind_num", name + "-"
								+ value);
					}

					if (!BaseUtil.isEmpty(JsonUtil.parseJsonBykey(json,
							"now_bind"))) {
						JSONObject data = json.getJSONObject("now_bind");
						name = JsonUtil.parseJsonBykey(data, "name");
						value = JsonUtil.parseJsonBykey(data, "value");
						mSharedPreferenceService.put("now_bind", name + "-"
								+ value);
					}

					if (!BaseUtil.isEmpty(JsonUtil.parseJsonBykey(json,
							"mobile_bind_suc"))) {
						JSONObject data = json.getJSONObject("mobile_bind_suc");
						name = JsonUtil.parseJsonBykey(data, "name");
						value = JsonUtil.parseJsonBykey(data, "value");
						mSharedPreferenceService.put("mobile_bind_suc", name
								+ "-" + value);
					}
					// From here on only value is stored; name is read for this key but never used.
					if (!BaseUtil.isEmpty(JsonUtil.parseJsonBykey(json,
							"choujian_url"))) {
						JSONObject data = json.getJSONObject("choujian_url");
						name = JsonUtil.parseJsonBykey(data, "name");
						value = JsonUtil.parseJsonBykey(data, "value");
						mSharedPreferenceService.put("choujian_url", value);
					}
					if (!BaseUtil.isEmpty(JsonUtil.parseJsonBykey(json,
							"md_mobile"))) {
						JSONObject data = json.getJSONObject("md_mobile");
						value = JsonUtil.parseJsonBykey(data, "value");
						mSharedPreferenceService.put("md_mobile", value);
					}
					if (!BaseUtil.isEmpty(JsonUtil.parseJsonBykey(json,
							"bl_mobile"))) {
						JSONObject data = json.getJSONObject("bl_mobile");
						value = JsonUtil.parseJsonBykey(data, "value");
						mSharedPreferenceService.put("bl_mobile", value);
					}
					if (!BaseUtil.isEmpty(JsonUtil.parseJsonBykey(json,
							"qd_mobile"))) {
						JSONObject data = json.getJSONObject("qd_mobile");
						value = JsonUtil.parseJsonBykey(data, "value");
						mSharedPreferenceService.put("qd_mobile", value);
					}
					// Reached only when every present key parsed without a JSONException.
					mLangCallBack.loadLangSuc();
				} catch (JSONException e) {
					e.printStackTrace();
					// Entries put before the exception are not undone here, so a failed load can
					// leave some keys already updated.
					mLangCallBack.loadLangFail();

				}

			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				super.onFailure(t, strMsg, url);
				mLangCallBack.loadLangFail();
			}

		});
	}

}
