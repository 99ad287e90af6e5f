package com.zenbefen.android.main.util;

import android.text.TextUtils;

import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.variable.Variable;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.util.concurrent.CountDownLatch;

public class UserUtil {
    static boolean isValidate = true;
    /**
     * Returns false for a null or empty token without any request. Otherwise it starts a GET to
     * m_member.php with the token as access_token, waits for its reply and returns whether the
     * token was accepted. The reply comes on the main thread, so this runs on another thread (the
     * web page's script bridge).
     */
    public static boolean isValidateToken(String token,final FinalDb fdb){
    	boolean isValiate = false;
    	 if ( ! TextUtils.isEmpty( token ) ) {
 			FinalHttp fh = new FinalHttp();
 			String url = BaseUtil.getUrl( "m_member.php?access_token="+token, null );
             isValidate = true;
             final CountDownLatch replied = new CountDownLatch(1);
 			fh.get( url,new AjaxCallBack<String>(){
				@Override
				public void onSuccess(String t, String url) {
					// A non-empty reply naming ErrorCode or ErrorText counts as a rejected token.
					// The stored SettingBean rows and every cached user field are then cleared.
					if ( !TextUtils.isEmpty(t) && (t.contains( "ErrorCode" ) || t.contains( "ErrorText" ))) {
                           isValidate = false;
                           //清理表中的数据
                           fdb.deleteByWhere( SettingBean.class, null );
                           Variable.SETTING_USER_NAME = "";
                           Variable.SETTING_USER_TOKEN = "";
                           Variable.SETTING_USER_ID = "";
                           Variable.SETTING_USER_AVATAR = "";
                           Variable.SETTING_USER_TYPE = "";
                           Variable.SETTING_USER_MOBILE = "";
                       }  
                       replied.countDown();
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					// A failed request leaves the stored user data as it is.
					super.onFailure( t, strMsg );
					replied.countDown();
				}
 			});
             try {
                 replied.await();
             } catch (InterruptedException e) {
                 e.printStackTrace();
             }
             isValiate = isValidate;
    	 }
    	 return isValiate;
    }
}
