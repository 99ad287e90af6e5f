/*
 * Sends credit-for-share and video-detail requests using the stored user token, and turns the JSON
 * replies into custom toasts. shareCallBack and getVodJifen both return early without a token and
 * fetch asynchronously with FinalHttp. Each reads the first object of a JSON array reply and
 * passes text, plus an optional image URL, to a show method. The three show methods each inflate a
 * toast layout and load the image with ImageLoader only when a URL is given. They differ in
 * layout, gravity, and whether the text gets a plus sign.
 */
package com.zenbefen.android.main.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.base.util.BaseJsonUtil;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareCallBack {

  	/**分享成功后回调接口分享成功后，积金币*/
	public static void shareCallBack(final Context context,String opration){
		// TextUtils.isEmpty treats both null and "" as empty, so no request is sent in either
		// case.
		if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
			return;
		}
		// The opration argument is sent as app_uniqueid, while operation is fixed to share.
		String url = BaseUtil.getUrl("m_member_credit_rules_update.php?access_token="+Variable.SETTING_USER_TOKEN+"&operation=share&app_uniqueid="+opration,null);
		FinalHttp finalHttp = new FinalHttp();
		// The callback runs after this method has returned; the captured context is used then to
		// build the toast.
		finalHttp.get(url, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String object, String strMsg) {

				// When isValidData rejects the reply, the handler stops here and no credit is
				// shown.
				if (!BaseUtil.isValidData(context, object, "金币获取失败")) {
					return;
				}
				
				try {
					// A reply that is not a JSON array, or is an empty one, throws JSONException,
					// which the outer catch only prints.
					JSONObject obj = new JSONArray(object).getJSONObject(0);
					try {
						// getBoolean and getJSONObject throw on a missing key, so a reply lacking
						// updatecredit or credit_type ends in the inner catch with no toast.
						boolean updatecredit = obj.getBoolean("updatecredit");
						String credit = BaseJsonUtil.parseJsonBykey(obj, "credit1");
						JSONObject credit_obj = obj.getJSONObject("credit_type");
						String imgUrl = null;
						if(credit_obj!=null){
							JSONObject credit1 = credit_obj.getJSONObject("credit1");
							if(credit1!=null){
								BaseJsonUtil.parseJsonBykey(credit1, "title");
								JSONObject img_obj = credit1.getJSONObject("img");
								if(img_obj!=null && img_obj.has("host")){
									// The URL is the plain concatenation of host, dir, filepath
									// and filename, e.g. "h/" + "d/" + "p/" + "f.png" gives
									// "h/d/p/f.png".
									imgUrl = BaseJsonUtil.parseJsonBykey(img_obj, "host")+BaseJsonUtil.parseJsonBykey(img_obj, "dir")+BaseJsonUtil.parseJsonBykey(img_obj, "filepath")+
									         BaseJsonUtil.parseJsonBykey(img_obj, "filename");
								}
							}
						}
						// Both conditions must hold; imgUrl may still be null here, and the show
						// method then leaves the layout's own image.
						if(updatecredit && !TextUtils.isEmpty(credit)){
							// The credit amount is shown for the long toast duration.
							showScoreAnimofCenter(context, credit,imgUrl,Toast.LENGTH_LONG);//获取金币
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				// Failures go to the base callback and show nothing.
				super.onFailure(t, strMsg, url);
			}		
		});
	}
	
	
	/**获取视频详情中的积分文案并提示*/
   public static void getVodJifen(final Context context,String id){
	   // A video id is required as well as the token.
	   if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)||TextUtils.isEmpty(id)) {
			return;
		}
	   String url = BaseUtil.getUrl("vod_detail.php?id="+id+ "&access_token="+Variable.SETTING_USER_TOKEN, null);
	   FinalHttp finalHttp = new FinalHttp();
	   finalHttp.get(url, new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t, String strMsg) {
			try {
				// An empty reply is rejected before isValidData, which gets an empty failure
				// message.
				if ((!BaseUtil.isEmpty(t))&& BaseUtil.isValidData(context, t, "")) {
	            	JSONObject obj = new JSONArray(t).getJSONObject(0);
	            	if(obj!=null){
	            		String copy = BaseJsonUtil.parseJsonBykey(obj, "copywriting_credit");
	            		// The literal string "false" also means there is no credit text to show.
	            		if(!BaseUtil.isEmpty(copy)&& !"false".equals(copy)){
	            			// An empty image keeps the layout's own icon, and the text
	            			// is shown for the short toast duration.
	            			showScoreAnimofCenterText(context, copy, "",Toast.LENGTH_SHORT,true);
	            		}
	            	}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Request failures are silently ignored.
		@Override
		public void onFailure(Throwable t, String strMsg, String url) {						
		}
	});
   }
	/** 获取积分*/
	public static void showScoreAnim(Context context,String score,String img,int show_long) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.score_toast, null);

		ImageView iv = (ImageView) layout.findViewById(R.id.score_toast_img);
		if(!TextUtils.isEmpty(img)){
			imageLoader.displayImage(img, iv);
		}
		         
		TextView tv = (TextView) layout.findViewById(R.id.score_toast_text);
		// The score gets a leading plus and a trailing space, so "5" shows as "+5 ".
		tv.setText("+"+score+" ");
		Toast toast = new Toast(context);
		// Bottom-centre placement, shifted by the x offset 12 and the y offset 40.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 12, 40);
		// show_long goes straight to setDuration, so callers pass Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		toast.setDuration(show_long);
		toast.setView(layout);
		toast.show();
	}
	/**获取积分*/
	
	public static void showScoreAnimofCenter(Context context,String score,String img,int show_long) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.score_toast_center, null);

		ImageView iv = (ImageView) layout.findViewById(R.id.score_toast_img);
		if(!TextUtils.isEmpty(img)){
			imageLoader.displayImage(img, iv);
		}		 
		TextView tv = (TextView) layout.findViewById(R.id.score_toast_text);
		tv.setText("+"+score+" ");
		Toast toast = new Toast(context);
		// Centred on screen, but the same 12 and 40 offsets still shift it.
		toast.setGravity(Gravity.CENTER, 12, 40);
		toast.setDuration(show_long);
		toast.setView(layout);
		toast.show();
	}
	/**居中显示积分文案*/
	public static void showScoreAnimofCenterText(Context context,String score,String img,int show_long,boolean show_img) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.score_toast_center, null);

		ImageView iv = (ImageView) layout.findViewById(R.id.score_toast_img);
		// The image loads only when a URL is given and show_img is true; otherwise the layout's
		// image stays.
		if(!TextUtils.isEmpty(img) && show_img){
			imageLoader.displayImage(img, iv);
		}		 
		TextView tv = (TextView) layout.findViewById(R.id.score_toast_text);
		// Unlike the other two show methods, the text is shown exactly as passed, with no plus
		// sign.
		tv.setText(score);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 12, 40);
		toast.setDuration(show_long);
		toast.setView(layout);
		toast.show();
	}
}
