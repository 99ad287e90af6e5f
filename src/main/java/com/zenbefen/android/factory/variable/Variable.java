package com.zenbefen.android.factory.variable;

/**
 * 全局变量
 */
public class Variable {
    /** 钉钉分享的APP_ID */
    public static String DINGTALK_APP_ID = "";

    /** 屏幕宽高（像素）和密度，由界面基类从屏幕取得 */
    public static int WIDTH = 0;
    public static int HEIGHT = 0;
    public static float DESITY = 1.0f;
    /** 列表每页条数 */
    public static int DEFAULT_COUNT = 20;
    /** 应用的 key，直播分享链接带上它 */
    public static String API_KEY = "";
    /** 推送的设备号，与主程序同步；直播间的连接带上它 */
    public static String DEVICE_TOKEN = "";
    /** 个推的安装 id，登录直播时传给服务端 */
    public static String GETUI_INSTALLATIONID = "";

    /** 应用的登录用户，与主程序的登录同步 */
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_AVATAR = "";
    public static String SETTING_USER_MOBILE = "";

    /** 直播用户，登录直播后由 XXUtil.saveXXUserInfo 写入 */
    public static String MOD_XX_USER_ID = "";
    public static String MOD_XX_USER_NAME = "";
    public static int MOD_XX_USER_SEX = 0;
    public static int MOD_XX_USER_RECEIVE = 0;
    public static String MOD_XX_USER_MOBILE = "";
    public static String MOD_XX_USER_AVATAR = "";
    public static String MOD_XX_IM_TOKEN = "";
    public static boolean MOD_XX_IS_LOGIN = false;
    public static String MOD_XX_SECRET = "";
    public static String MOD_XX_SALT = "";
    /** 直播货币的名称和图标 */
    public static String MOD_XX_CURRENCY_NAME = "";
    public static String MOD_XX_CURRENCY_ICON = "";
    /** 会员的金币和积分余额 */
    public static String MEMBER_GOLD = "0";
    public static String GOLD_OR_JIFEN = "0";
}
