/*
 * Records that an item of a module was read under the key module_id, both in the in-memory
 * Variable.READED_ITEM_IDS and in the FinalDb table.
 */
package com.zenbefen.android.base.util;

import com.zenbefen.android.base.bean.DBReadedBean;
import com.zenbefen.android.base.variable.Variable;

import net.tsz.afinal.FinalDb;

/**
 * 已读记录：以 模块_内容id 为 id 保存在 DBReadedBean 表中，并记入 Variable.READED_ITEM_IDS
 */
public class ReadedUtil {

	public static void saveReaded(FinalDb fdb, String module, String id) {
		String key = module + "_" + id;
		// Added before the database step, so the in-memory record holds even with no database or
		// when saving fails.
		Variable.READED_ITEM_IDS.add(key);
		if (fdb == null) {
			return;
		}
		try {
			// Saves only when no row has the key yet, so reading an item again adds no second row.
			if (fdb.findById(key, DBReadedBean.class) == null) {
				DBReadedBean bean = new DBReadedBean();
				bean.setId(key);
				fdb.save(bean);
			}
		} catch (Exception e) {
			BaseUtil.e("ReadedUtil", "saveReaded error : " + e);
		}
	}
}
