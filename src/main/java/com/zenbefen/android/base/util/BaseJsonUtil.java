/*
 * Turns server JSON into app objects. parseJsonBykey reads any value as text, and getModuleData
 * builds one ModuleBean per array element, copies normal and detail values from the shared module
 * table and saves each module name in preferences. map2json goes the other way, from a String map
 * to JSON text.
 */
package com.zenbefen.android.base.util;

import android.content.Context;

import com.zenbefen.android.base.bean.ModuleBean;
import com.zenbefen.android.base.variable.Variable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON 基础解析
 */
public class BaseJsonUtil {

	/**
	 * 取出 key 对应的值的文本（对象和数组为其 JSON 文本）；没有该 key 或值为 null 时返回 ""
	 */
	public static String parseJsonBykey(JSONObject obj, String key) {
		try {
			if (obj == null || !obj.has(key) || obj.isNull(key)) {
				return "";
			}
			return obj.getString(key);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 解析模块数组：[{id, name, module_id, type, url, icon{force, host, dir, filepath, filename}}]。
	 * 每个模块的页面类名取自模块表（FileHelper.initModule），服务端给的名称存为 "m_"+module_id，作为该模块页面的标题。
	 */
	public static List<ModuleBean> getModuleData(String data, Context context) {
		List<ModuleBean> list = new ArrayList<ModuleBean>();
		// Fills the shared table only when it is empty; if that fill leaves it empty, the next
		// call tries again.
		if (Variable.mModuleMap.isEmpty()) {
			FileHelper.initModule(context);
		}
		SharedPreferenceService sp = SharedPreferenceService.getInstance(context);
		try {
			// A bad array or element throws here or in the loop. The catch logs it, and the beans
			// parsed so far are still returned.
			JSONArray array = new JSONArray(data);
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				ModuleBean bean = new ModuleBean();
				bean.setId(parseJsonBykey(obj, "id"));
				bean.setTitle(parseJsonBykey(obj, "name"));
				bean.setModule_id(parseJsonBykey(obj, "module_id"));
				bean.setType(parseJsonBykey(obj, "type"));
				bean.setOutlink(parseJsonBykey(obj, "url"));
				JSONObject icon = obj.optJSONObject("icon");
				if (icon != null) {
					bean.setForce(parseJsonBykey(icon, "force"));
					// The parts are joined with no separator, and an absent key adds "": h/ + d/ +
					// "" + f.png gives h/d/f.png.
					bean.setIcon(parseJsonBykey(icon, "host") + parseJsonBykey(icon, "dir")
							+ parseJsonBykey(icon, "filepath") + parseJsonBykey(icon, "filename"));
				}
				ModuleBean module = Variable.mModuleMap.get(bean.getModule_id());
				if (module != null) {
					bean.setNormal(module.getNormal());
					bean.setDetail(module.getDetail());
				}
				// Saved only when both are non-empty; a later module with the same module_id
				// overwrites the saved name.
				if (!BaseUtil.isEmpty(bean.getModule_id()) && !BaseUtil.isEmpty(bean.getTitle())) {
					sp.put("m_" + bean.getModule_id(), bean.getTitle());
				}
				list.add(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("BaseJsonUtil", "getModuleData error : " + e);
		}
		return list;
	}

	public static String map2json(Map<String, String> map) {
		return new JSONObject(map).toString();
	}
}
