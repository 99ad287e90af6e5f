package cn.zenbefen.base.constants;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数 （这里存放跟应用程序相关的常量）
 * 
 */
public class AppConfigConstants {

	public static boolean isDebug = true;

	/**
	 * App当前版本号
	 */
	public static String version = "1.1";

	/**
	 * App的标题
	 */
	private static String title = "星秀直播";

	/**
	 * App的签名
	 */
	private static String sign = "xxlive";

	/**
	 * 推荐界面的风格 true-代表为风格1 false-代表为风格2
	 */
	public static boolean recommend_anchor_style = true;

	/**
	 * 热门-全部 推荐风格 true-代表为风格1 false-代表为风格2
	 */
	public static boolean hot_video_style = false;

	/**
	 * 分享列表
	 */
	public static List<String> shareList = new ArrayList<String>();

	/**
	 * 是否显示特殊Tips信息 默认为不显示 false
	 */
	private static boolean isShowSpecialTips = false;

	/**
	 * 默认的主题色
	 */
	public static int main_color = Color.parseColor("#6CA816");

	/**
	 * AppKey
	 */
	public static String APP_KEY = "YOUR_APP_KEY";

	/**
	 * AppSecret
	 */
	public static String APP_SECRET = "YOUR_APP_SECRET";

	/**
	 * 获取分享列表
	 * 
	 * @return
	 */
	public static List<String> getShareList() {
		// Defaults are added only while the list is empty, so an empty list passed to setShareList
		// gets these five entries added into it. A null list throws here.
		if (shareList.size() == 0) {
			shareList.add("weiXinFriend");
			shareList.add("weiXinTimeline");
			shareList.add("qqZone");
			shareList.add("qq");
			shareList.add("sina");
		}
		// This is the live static list, not a copy, so a caller that edits it changes the shared
		// configuration.
		return shareList;
	}

	/**
	 * 设置分享列表
	 * 
	 * @param list
	 */
	public static void setShareList(List<String> list) {
		// A previous list object other than the new one is emptied before the reference is replaced,
		// so such a list obtained earlier from getShareList becomes empty. The new list is kept by reference.
		if (shareList != list) {
			shareList.clear();
		}
		shareList = list;
	}

	/**
	 * 设置APP的标题
	 * 
	 * @param appTitle
	 */
	public static void setTitle(String appTitle) {
		AppConfigConstants.title = appTitle;
	}

	/**
	 * 获取APP的标题
	 * 
	 * @return
	 */
	public static String getTitle() {
		return AppConfigConstants.title;
	}

	/**
	 * 设置APP的主题色
	 * 
	 * @param color
	 */
	public static void setMainColor(int color) {
		main_color = color;
	}

	/**
	 * 获取AppKey
	 * 
	 * @return
	 */
	public static String getAppKey() {
		return APP_KEY;
	}

	/**
	 * 设置AppKey
	 * 
	 * @param appKey
	 */
	public static void setAppKey(String appKey) {
		AppConfigConstants.APP_KEY = appKey;
	}

	/**
	 * 获取AppSecret
	 * 
	 * @return
	 */
	public static String getAppSecret() {
		return APP_SECRET;
	}

	/**
	 * 设置AppSecret
	 * 
	 * @param appSecret
	 */
	public static void setAppSecret(String appSecret) {
		AppConfigConstants.APP_SECRET = appSecret;
	}

	/**
	 * 设置是否显示特殊Tips信息
	 * 
	 * @param isShow
	 */
	public static void setIsShowSpecialTips(boolean isShow) {
		AppConfigConstants.isShowSpecialTips = isShow;
	}

	/**
	 * 获取是否显示特殊Tips信息
	 * 
	 * @return
	 */
	public static boolean isShowSpecialTips() {
		return AppConfigConstants.isShowSpecialTips;
	}

	/**
	 * 获取签名
	 * 
	 * @return
	 */
	public static String getSign() {
		return sign;
	}

	/**
	 * 设置签名
	 * 
	 * @param sign
	 */
	public static void setSign(String sign) {
		AppConfigConstants.sign = sign;
	}

}
