/*
 * Routes navigation requests to the right screen. goWhich(Context, ModuleBean) switches on the
 * bean's type: an empty type passes to the string overload, "1" switches module and "2" opens a
 * web page. The string overload reads the outlink: empty opens the module's detail class, an http
 * or https link opens the webview action, "module#" switches module, and "module#id" opens that
 * module's detail with the id. Module classes come from Variable.mModuleMap by reflection, and
 * module_list decides which modules are tabs in MainActivity rather than pages in ModuleActivity.
 */
package com.zenbefen.android.main.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.BaseFragment;
import com.zenbefen.android.base.bean.ModuleBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.setting.MessageActivity;
import com.zenbefen.android.main.web.WebActivity;
import com.zenbefen.android.main.web.WebFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转工具
 * 
 * 外链形式：http 链接打开 webview，module_id# 切换模块，module_id#id 打开模块详情
 * 
 */
public class GotoUtil {

	/**
	 * Module ids shown as tabs of MainActivity; any other module id is opened in ModuleActivity.
	 */
	private static List<String> module_list = new ArrayList<String>() {
		{
			add("home");
			add("news");
			add("life");
			add("interactive");
			add("mine");
		}
	};

	/**
	 * 根据类名加载类，失败时返回 null
	 */
	public static Class clazzFroName(String clazzName) {

		Class c = null;
		try {
			c = Class.forName(clazzName);
		} catch (Exception e) {
			BaseUtil.e("WUtil-clazzFroName error:" + e);
		}
		return c;
	}

	/**
	 * 获取模块的详情名
	 */
	public static Class getModuleDetail(String moduleId) {

		// A missing module (null bean), a bad class name or any other error is swallowed and gives
		// null.
		Class c = null;
		try {
			ModuleBean wBean = Variable.mModuleMap.get(moduleId);
			c = clazzFroName(wBean.getDetail());
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * 获取模块的正常页面
	 */
	public static BaseFragment getModuleNormal(String moduleId, String title) {

		// Returns null when the module is unknown; an empty title falls back to the module's own
		// title.
		ModuleBean wBean = Variable.mModuleMap.get(moduleId);

		Object obj = null;
		if (wBean == null) {
			return null;
		} else {
			if (TextUtils.isEmpty(title)) {
				title = wBean.getTitle();
			}
		}

		try {
			Class<?> classType = Class.forName(wBean.getNormal());
			// The module's normal class needs a public constructor taking one String and must
			// extend BaseFragment. A missing constructor gives null, while a class of another type
			// fails at the cast below.
			obj = classType.getConstructor(new Class[] { String.class }).newInstance(title);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (obj == null) {
			return null;
		} else {
			BaseFragment fragment = (BaseFragment) obj;
			Bundle b = new Bundle();
			// The module id is passed as a fragment argument under Variable.MODULE_ID so the page
			// can look up its own module.
			b.putString(Variable.MODULE_ID, moduleId);
			fragment.setArguments(b);

			return fragment;
		}
	}

	/**
	 * 获取模块的正常页面
	 */
	public static BaseFragment getModuleNormal(String moduleId) {

		// Unlike the two-argument form there is no null check here, so an unknown module id throws
		// inside the try and ends as null.
		ModuleBean wBean = Variable.mModuleMap.get(moduleId);

		Object obj = null;
		try {
			Class<?> classType = Class.forName(wBean.getNormal());
			obj = classType.getConstructor(new Class[] { String.class }).newInstance(wBean.getTitle());
		} catch (Exception e) {
			e.printStackTrace();
			BaseUtil.d("cz", "e = " + e);
		}

		if (obj == null) {
			return null;
		} else {
			BaseFragment fragment = (BaseFragment) obj;
			Bundle b = new Bundle();
			b.putString(Variable.MODULE_ID, moduleId);
			fragment.setArguments(b);

			return fragment;
		}
	}

	/**
	 * 判断跳转到哪里
	 */
	public static void goWhich(Context c, ModuleBean bean) {

		if (bean == null) {
			return;
		} else {
			String id = bean.getId();
			String type = bean.getType();
			String module_id = bean.getModule_id();
			String outlink = bean.getOutlink();
			String title = bean.getTitle();

			BaseUtil.d("cz", "module_id = " + module_id);

			BaseUtil.d("cz", "type = " + type);

			// Any type value other than empty, "1" or "2" does nothing.
			if (TextUtils.isEmpty(type)) {
				goWhich(c, id, title, module_id, outlink);
			} else if (TextUtils.equals(type, "1")) { // 切换tab
				
				// Inside ModuleActivity, a tab module restarts MainActivity, while any other
				// module replaces the current fragment in place.
				if (c instanceof ModuleActivity) {

					if (module_list.contains(module_id)) {

						Intent intent = new Intent(c, MainActivity.class);
						intent.putExtra(Variable.MODULE_ID, module_id);
						c.startActivity(intent);
					} else {

						((BaseActivity) c).changeBaseFragment(null, module_id);
					}
				} else if (c instanceof MainActivity) { // 切换 TAB

					if (module_list.contains(module_id)) {

						((MainActivity) c).changeTab(module_id);
					} else {
						Intent intent = new Intent(c, ModuleActivity.class);
						intent.putExtra(Variable.MODULE_ID, module_id);
						c.startActivity(intent);
					}

				} else {
					if (module_list.contains(module_id)) {

						Intent intent = new Intent(c, MainActivity.class);
						intent.putExtra(Variable.MODULE_ID, module_id);
						c.startActivity(intent);
					} else {

						Intent intent = new Intent(c, ModuleActivity.class);
						intent.putExtra(Variable.MODULE_ID, module_id);
						c.startActivity(intent);
					}
				}

			} else if (TextUtils.equals(type, "2")) { // 跳转页面
				if (c instanceof ModuleActivity) {
					// Inside ModuleActivity, the link is shown as a fragment in the same activity
					// instead of starting WebActivity.
					WebFragment fragment = new WebFragment(title, outlink);
					((BaseActivity) c).changeBaseFragment(fragment, bean.getModule_id());
				} else {
					Intent intent = new Intent(c, WebActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("url", outlink);
					c.startActivity(intent);
				}
			}
		}
	}

	/**
	 * 点击新闻：根据module_id获取详情类名，直播(module_id = livevideo)按系统版本选择页面
	 * 
	 * @param c
	 * @param id
	 *            id
	 * @param module_id
	 *            模块id，如news、interactive等
	 * @param outlink
	 *            外链链接地址
	 */
	public static void goWhich(Context c, String id, String title, String module_id, String outlink) {
		Intent it;
		if (TextUtils.isEmpty(outlink)) {

			Class clazz;

			if (module_id.equals("livevideo")) {
				// Devices with an API level above GINGERBREAD_MR1 (10) use the interactive live
				// page; older devices get LiveDetailActivity.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					clazz = GotoUtil.clazzFroName("com.zenbefen.android.main.live.interactive.LiveVideoInteractiveActivity");
				} else {
					clazz = GotoUtil.clazzFroName("com.zenbefen.android.main.live.LiveDetailActivity");
				}
			} else {
				clazz = GotoUtil.getModuleDetail(module_id);
			}
			if (clazz != null) {
				it = new Intent(c, clazz);
				it.putExtra("id", id);
				// A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android
				// needs to start an activity from outside an activity.
				if (!(c instanceof BaseActivity)) {
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				c.startActivity(it);
			}

		} else if (outlink.contains("http://") || outlink.contains("https://")) {

			// Uses an implicit action built from the package name plus ".webview", so some
			// activity must declare that action to receive the intent.
			it = new Intent(c.getPackageName() + ".webview");
			it.putExtra("url", outlink);
			it.putExtra("title", title);
			if (c instanceof BaseActivity) {

				((BaseActivity) c).startActivity(it);
			} else {
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(it);
			}
		} else if (outlink.endsWith("#")) {
			// Removes every "#", so "news#" becomes "news".
			String s = outlink.replace("#", "");
			// The four personal pages are matched before the tab logic and open whatever the
			// current context is.
			if (s.equals("mybaoming")) {
				Intent intent = new Intent(c, ModuleActivity.class);
				intent.putExtra(Variable.MODULE_ID, s);
				intent.putExtra("index", 1);
				c.startActivity(intent);
			} else if (s.equals("mycontribute")) {
				Intent intent = new Intent(c, ModuleActivity.class);
				intent.putExtra(Variable.MODULE_ID, s);
				intent.putExtra("index", 1);
				c.startActivity(intent);
			} else if (s.equals("myshoucang")) {
				c.startActivity(new Intent(c, FavoriteActivity.class));
			} else if (s.equals("myjifen")) {
				Intent intent = new Intent(c, MessageActivity.class);
				c.startActivity(intent);
			} else if (c instanceof ModuleActivity) {
				if (module_list.contains(s)) {

					Intent intent = new Intent(c, MainActivity.class);
					intent.putExtra(Variable.MODULE_ID, s);
					c.startActivity(intent);
				} else {

					((BaseActivity) c).changeBaseFragment(null, s);
				}
			} else if (c instanceof MainActivity) { // 切换 TAB

				if (module_list.contains(s)) {

					((MainActivity) c).changeTab(s);
				} else {
					Intent intent = new Intent(c, ModuleActivity.class);
					intent.putExtra(Variable.MODULE_ID, s);
					c.startActivity(intent);
				}

			} else {
				if (module_list.contains(s)) {

					Intent intent = new Intent(c, MainActivity.class);
					intent.putExtra(Variable.MODULE_ID, s);
					c.startActivity(intent);
				} else {

					Intent intent = new Intent(c, ModuleActivity.class);
					intent.putExtra(Variable.MODULE_ID, s);
					c.startActivity(intent);
				}
			}
		} else {

			// For "news#32115", arr[0] is "news" and selects the detail class, and arr[1] is
			// "32115" and becomes the "id" extra.
			String[] arr = outlink.split("#");
			Class clazz;

			if (arr[0].equals("livevideo")) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					clazz = GotoUtil.clazzFroName("com.zenbefen.android.main.live.interactive.LiveVideoInteractiveActivity");
				} else {
					clazz = GotoUtil.clazzFroName("com.zenbefen.android.main.live.LiveDetailActivity");
				}
			} else {
				clazz = GotoUtil.getModuleDetail(arr[0]);
			}
			if (clazz != null) {
				it = new Intent(c, clazz);
				it.putExtra("id", arr[1]);
				if (c instanceof BaseActivity) {

					((BaseActivity) c).startActivity(it);
				} else {
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(it);
				}
			}
		}
	}
}
