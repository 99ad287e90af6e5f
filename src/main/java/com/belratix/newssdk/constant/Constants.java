/*
 * Holds the server endpoints and path fragments shared by the SDK as static strings; recom_url,
 * searchRecom_url and negativeRecom_url end in "?", so RAgentIDA appends its query parameters
 * directly after them.
 */
package com.belratix.newssdk.constant;

/**
 * 常量类
 *
 */
public class Constants {

		public static final String env_type = "pro";
		// 行为上传后面的固定格式
		public static final String SVR_CFG_URL = "/cfg/sdk";
		/**
		 * Each of these paths ends with "tm=", so a caller appends the value directly after it.
		 */
		public static final String RCV_CLICK_UEL = "/rcv/aclk?tm=";
		public static final String GZIP_BEHS_URL = "/rcv/m?tm=";
		public static final String GZIP_BEHS_URL_LBM = "/lbm/m?tm=";
		public static final String ACLK_BEHS_URL = "/rcv/aclk?tm=";
		public static final String APUSH_BEHS_URL = "/rcv/apush?tm=";
		public static final String ASHARE_BEHS_URL = "/rcv/ashare?tm=";
		public static final String ALIKE_BEHS_URL = "/rcv/afav?tm=";
		public static final String ACOMMENT_BEHS_URL = "/rcv/acomment?tm=";
		/** 缓存web页面的后面的固定格式 */
		public static final String CACHE_WEB = "/cacheweb";
	public static final String webview_url="https://recom.api.example/static/tpl/recom/default/recom.html?";

	/**
	 * recom_url and searchRecom_url hold the same string; feed and search requests differ only in
	 * their parameters.
	 */
	public static final String recom_url="https://recom.api.example/recom?";
	public static final String negativeRecom_url="https://recom.api.example/recom/negative?";
	public static final String searchRecom_url="https://recom.api.example/recom?";


		/*************************************************************************************************/
		public static String getId = "as";
		public static String as = "as";

		// 促销发送url后面的头

		public static String baseurl = "http://recom.api.example/promotion?from=m&u=";
		public static String send_pro_url = "http://recom.api.example/promotion/clk";

	public static String getWebviewUrl(){
		return webview_url;
	}

		/**
		 *定制推荐流上传url
		 * */


		public static String BEHS_ROOT_URL = "http://recom.api.example";
		public static String BEHS_ROOT_URL_UAR = "http://recom.api.example";
		public static String BEHS_ROOT_URL_UAR_DEV = "http://10.10.32.62:3000";
		public static String BEHS_ROOT_URL_UAR_TEST = "http://10.101.67.13:3000";


}
