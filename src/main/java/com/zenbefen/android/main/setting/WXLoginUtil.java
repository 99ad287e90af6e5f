/*
 * Static helpers that build WeChat OAuth request URLs. One joins Variable.WEIXIN_APP_ID with the
 * given secret and authorization code for the access-token exchange. Another joins an access token
 * and openid for the user-info query. Values are appended as given, without URL encoding.
 */
package com.zenbefen.android.main.setting;

import com.zenbefen.android.base.variable.Variable;

public class WXLoginUtil {

	/**
	 * 用来换取accessToken
	 * 
	 * @param code
	 * @param appSecret
	 */
	public static void  getAccessToken(String code, String appSecret) {

		StringBuffer buf = new StringBuffer();

		buf.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
		buf.append("appid=");
		buf.append(Variable.WEIXIN_APP_ID);
		buf.append("&secret=");
		buf.append(appSecret);
		buf.append("&code=");
		buf.append(code);
		// The grant type is fixed to authorization_code, matching the code argument.
		buf.append("&grant_type=authorization_code");

		String url = buf.toString();
		
	}

	/**
	 * accessToken 的刷新
	 */
	public static void refreshToken() {
	}

	/**
	 * 获取微信用户信息
	 * 
	 * @param openId
	 * @param accessToken
	 */
	public static void getUserInfo(String openId, String accessToken) {
		StringBuffer buf = new StringBuffer();
		buf.append("https://api.weixin.qq.com/sns/userinfo?");
		buf.append("access_token=");
		buf.append(accessToken);
		buf.append("&openid=");
		buf.append(openId);
		
		String url = buf.toString();
	}
}
