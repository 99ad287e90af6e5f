/*
 * Static helpers over the FavorBean table in a FinalDb, where a favorite is identified by its
 * data_id and module_id pair. Values are escaped before being put into the where clauses. Lists
 * come back ordered by save_time, ascending because no direction is given.
 */
package com.zenbefen.android.main.favor;

import com.zenbefen.android.base.bean.FavorBean;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class FavoriteUtil {

	// doubles single quotes so a value cannot break out of its SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Deleting first means saving the same pair again leaves one row for it.
	 */
	public static void addFavor(FinalDb fdb, FavorBean bean) {
		fdb.deleteByWhere(FavorBean.class, "data_id='" + escape(bean.getData_id()) + "' and module_id='"
				+ escape(bean.getModule_id()) + "'");
		fdb.save(bean);
	}

	public static void removeFavor(FinalDb fdb, String id, String module_id) {
		fdb.deleteByWhere(FavorBean.class, "data_id='" + escape(id) + "' and module_id='" + escape(module_id) + "'");
	}

	/**
	 * Any exception during the query is printed and treated as not a favorite.
	 */
	public static boolean isFavor(FinalDb fdb, String id, String module_id) {
		try {
			List<FavorBean> list = fdb.findAllByWhere(FavorBean.class, "data_id='" + escape(id) + "' and module_id='"
					+ escape(module_id) + "'");
			if (list != null && list.size() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static List<FavorBean> getFavorList(FinalDb fdb){
		// A null where clause returns all rows.
		return fdb.findAllByWhere(FavorBean.class, null, " save_time ");
	}
	public static List<FavorBean> getFavorListByModule(FinalDb fdb,String module){
		return fdb.findAllByWhere(FavorBean.class, "module_id='"+escape(module)+"'", " save_time ");
	}

}
