/*
 * Caches the news and government column lists and turns a column id into a MainActivity launch.
 * initColumnData must run first: it reads the cached responses of two column requests from the
 * local FinalDb, parses them into TagBean lists and stores them in the static mColumnTagMap under
 * "news" and "zhengwu". onNewsColumnAction then searches those lists and starts MainActivity with
 * the module and a tab index.
 */
package com.zenbefen.android.main.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.bean.TagBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 加载新闻、政务的栏目</br>
 * 从数据库缓存中读取两个页面的栏目数据，用于按栏目id跳转</br>
 * 
 */
public class ColumnTool {

	/**
	 * Stays null until at least one non-empty list has loaded. It is never cleared, so a list from
	 * an earlier load remains when a later load finds nothing.
	 */
	public static Map<String, List<TagBean>> mColumnTagMap = null;

	public static void initColumnData(Context c) {

		try {
			
			FinalDb fdb = FinalDb.create(c, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, null);

			List<TagBean> newsTags = null;
			// The cache row is looked up by the request URL built for news_column.php, so it only
			// finds data that was stored under that same URL.
			DBListBean bean_news = BaseUtil.find(fdb, DBListBean.class, BaseUtil.getUrl("news_column.php", null));

			if (bean_news != null) {
				try {
					newsTags = JsonUtil.getTagBeanList(bean_news.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (newsTags != null && newsTags.size() > 0) {
				if (mColumnTagMap == null) {
					mColumnTagMap = new HashMap<String, List<TagBean>>();
				}
				mColumnTagMap.put("news", newsTags);
			}

			List<TagBean> goverTags = null;
			DBListBean bean_gover = BaseUtil.find(fdb, DBListBean.class, BaseUtil.getUrl("zw_column.php", null));

			if (bean_gover != null) {
				try {
					goverTags = JsonUtil.getTagBeanList(bean_gover.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (goverTags != null && goverTags.size() > 0) {
				if (mColumnTagMap == null) {
					mColumnTagMap = new HashMap<String, List<TagBean>>();
				}
				mColumnTagMap.put("zhengwu", goverTags);
			}
		} catch (Exception e) {
			// Any failure, including opening the database, is logged and leaves the map as it was.
			e.printStackTrace();
			BaseUtil.e("init", "初始化新闻、政务的column异常 ： " + e);
		}
	}

	/**
	 * News columns are searched before government ones, and the first id match wins. With no map
	 * or no match, nothing is started.
	 */
	public static void onNewsColumnAction(Context c, String column_id) {

		if (mColumnTagMap != null) {

			List<TagBean> newsTags = mColumnTagMap.get("news");

			if (newsTags != null && newsTags.size() > 0) {

				int sn = newsTags.size();
				for (int i = 0; i < sn; i++) {

					TagBean bean = newsTags.get(i);
					if (bean != null) {

						if (TextUtils.equals(bean.getId(), column_id)) {

							// The news index is the list position plus one, so the third news
							// column (i = 2) sends index 3.
							onGoNGAction(c, "news", i + 1);
							return;
						}
					}
				}
			}

			List<TagBean> goverTags = mColumnTagMap.get("zhengwu");

			if (goverTags != null && goverTags.size() > 0) {

				int gn = goverTags.size();

				for (int i = 0; i < gn; i++) {

					TagBean bean = goverTags.get(i);

					if (bean != null) {

						if (TextUtils.equals(bean.getId(), column_id)) {

							// Government columns pass the zero-based list position unchanged.
							onGoNGAction(c, "zhengwu", i);
							return;
						}
					}
				}
			}
		}
	}

	private static void onGoNGAction(Context c, String module_id, int index) {
		
		Intent it = new Intent(c, MainActivity.class);
		it.putExtra(Variable.MODULE_ID, module_id);
		it.putExtra("index", index);
		c.startActivity(it);
	}

}
