/*
 * Holds app-wide values as public static, non-final fields that any code can read and overwrite.
 * Each value is the last one written, or its initializer until then. The groups cover screen
 * metrics, paging, the signed-in user, the live-stream user, currency and balances, and display
 * and share options.
 */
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
    /**
     * Starts at 1.0f rather than 0 until the screen is read.
     */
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
    /**
     * Name, token, avatar and mobile follow the same sync rule as the user id above.
     */
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_AVATAR = "";
    public static String SETTING_USER_MOBILE = "";

    /** 直播用户，登录直播后由 XXUtil.saveXXUserInfo 写入 */
    public static String MOD_XX_USER_ID = "";
    public static String MOD_XX_USER_NAME = "";
    /**
     * Sex and receive flags are ints that start at 0 until the live-stream login writes them.
     */
    public static int MOD_XX_USER_SEX = 0;
    public static int MOD_XX_USER_RECEIVE = 0;
    public static String MOD_XX_USER_MOBILE = "";
    public static String MOD_XX_USER_AVATAR = "";
    public static String MOD_XX_IM_TOKEN = "";
    /**
     * Stays false until the live-stream login sets it.
     */
    public static boolean MOD_XX_IS_LOGIN = false;
    public static String MOD_XX_SECRET = "";
    public static String MOD_XX_SALT = "";
    /** 直播货币的名称和图标 */
    public static String MOD_XX_CURRENCY_NAME = "";
    public static String MOD_XX_CURRENCY_ICON = "";
    /** 会员的金币和积分余额 */
    public static String MEMBER_GOLD = "0";
    /**
     * Both balances are kept as text starting at "0", so readers parse them before any arithmetic.
     */
    public static String GOLD_OR_JIFEN = "0";

    /** 应用的语言，"Korean" 时用韩文的图片 */
    public static String APP_LANGUAGE = "";
    /** 应用名（分享文案、图片分享卡片） */
    public static String APP_NAME = "";
    /** 分享页的默认地址，空则用内容自己的地址 */
    public static String SHARE_Default_Link = "";
    /** 是否接收推送，与主程序的设置同步 */
    public static boolean IS_RECEIVE_NOTIFY = true;
    /** 切换到指定页签前的等待（毫秒） */
    public static long DYNAMIC_TAB_DELAY = 300;
    /** 会员所在的会员组 */
    public static String GID = "";
    /** 推荐时是否带邀请码 */
    public static boolean HAS_INVITATIONCODE = false;
    /** 资讯SDK的资讯位 */
    public static String MAGENT_SPOT_TAG = "";
    /** 导航条的不透明度（0-255） */
    public static int ACTIONBAR_ALPHA = 255;
}
