/*
 * Asks the server's comment endpoint for a total count and hands it to a caller-supplied Handler.
 * The two convenience overloads build a parameter map, either a single cmid or the cid,
 * mod_uniqueid and app_uniqueid triple, and both pass it to the map-based overload. That overload
 * adds the count action, builds the URL and issues an asynchronous GET. Only a successful,
 * non-empty reply carrying an integer "total" produces a message; offline, failed or unparseable
 * requests send nothing.
 */
package com.zenbefen.android.main.comment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenbefen.android.base.util.BaseUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * get the comment count of the news
 * 
 */
public class CommentCountProcessor {

	public static final String TAG = "CommentCountProcessor";
	/**
	 * get comment count
	 * 
	 * @param mContext
	 * @param cmid
	 * @param mHandler
	 */
	public void getCommentCount(Context mContext,String cmid,Handler mHandler){
		Map<String, String> map = new HashMap<String, String>();
		map.put("cmid", cmid);
		getCommentCount(mContext, map, mHandler);
	}
	public void getCommentCount(Context mContext,String cid,String mod_uniqueid,String app_uniqueid,Handler mHandler) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", cid);
		map.put("mod_uniqueid", mod_uniqueid);
		map.put("app_uniqueid", app_uniqueid);
		getCommentCount(mContext, map, mHandler);
		
	}
	/**
	 * get comment count by request parameters; the result is sent to the handler as message 2000
	 * @param mContext
	 * @param map
	 * @param mHandler
	 */
	public void getCommentCount(Context mContext,Map<String, String> map,final Handler mHandler){
		// Writes into the caller's map, so a map passed in directly comes back with "a" set to
		// "count".
		map.put("a", "count");
		String url = BaseUtil.getUrl("comment.php?", map);
		// When offline only a log line is written and the handler never hears back.
		if (!BaseUtil.isConnected()) {
			BaseUtil.e(TAG, "NETWORK IS ERROR");
		}else {
			FinalHttp fh = new FinalHttp();
			AjaxCallBack<String> callBack = new AjaxCallBack<String>(){

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String t, String url) {
					super.onSuccess(t, url);
					if(!TextUtils.isEmpty(t)){
						try {
							JSONObject obj = new JSONObject(t);
							int nCount = obj.getInt("total");
							// Message what is 2000, and the count rides in arg1, arg2 and, boxed,
							// in obj, so a reply of {"total":7} delivers 7 in all three.
							mHandler.obtainMessage(2000, nCount, nCount, nCount).sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					super.onFailure(t, strMsg, url);
				}
				
			};
			fh.get(url, callBack);
		}
		
	}

}
