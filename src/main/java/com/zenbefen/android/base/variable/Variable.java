/*
 * Holds the app's process-wide settings and state as public static fields, with no methods: server
 * and SDK configuration, screen metrics, location, login details, preference keys and the string
 * ids of content modules. Any class can read or overwrite the non-final fields at any time, with
 * no locking, so a value is only as current as the last write. The shared collections are plain
 * HashMap, ArrayList and HashSet instances. READED_ITEM_IDS is a set, so it keeps each id once
 * however often it is added. MainActivity and ModuleActivity use MODULE_ID as the intent extra key
 * and compare incoming ids against HOME and NEWS. They also scale sizes by DESITY and test swipes
 * against LEFT_RIGHT_DISTANCE.
 */
package com.zenbefen.android.base.variable;

import com.zenbefen.android.base.bean.ModuleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Variable {

    /** API主机根地址 **/
    public static String API_HOST = "";
    /**
     * APP_KEY 应用
     *
     */
    public static String APP_KEY = "";
    public static String APP_ID = "";
    /** SQLite数据库名 **/
    public static String DATABASE_NAME = "";
    /** SQLite数据库版本 **/
    public static int DATABASE_VERSION = 1;
    /** Android OS 版本号 **/
    public static int SDK_VERSION = 0;
    /** 是否调试模式 **/
    public static boolean IS_DEBUG = true;

    /**
     * 是否注册为系统的处理全局未捕捉异常的处理器
     */
    public static boolean CRASH_2_FILE = true;

    /**
     * 日志Tag
     */
    public static String DEFAULT_LOG_TAG = "BaseLibrary";
    /**
     * 版本名称
     */
    public static String APP_VERSION_NAME = "0.0.0";
    /**
     * 版本号
     */
    public static String APP_VERSION_CODE = "0";

    /**
     * 文件路径
     */
    public static String FILE_PATH = "";

    /**
     * 日志路径
     */
    public static String LOG_PATH = "";
    /**
     * 包名
     */
    public static String PACKAGE_NAME = "";

    /** 默认每页显示条数 **/
    public final static int DETAULT_COUNT = 1;

    /**
     * 启动APP计数器，可用于判断是否是第一次启动
     */
    public static int OPEN_TIME = 0;

    /**
     * 屏幕分辨率
     */
    public static float DESITY = 1.0f;
    /**
     * Screen size fields start at 0, so code that reads them before any assignment gets zero
     * rather than a real size. DESITY, just above, is a multiplier: MainActivity sizes its logo as
     * 109 by 27 times DESITY, so at 1.5 the width is (int) 163.5 = 163.
     */
    public static int WIDTH = 0;
    public static int HEIGHT = 0;

    /**
     * 默认城市
     */
    public static String CITY_NAME = "南京市";
    /**
     * 当前纬度
     */
    public static String LAT = "";
    /**
     * 当前经度
     */
    public static String LNG = "";
    /**
     * 当前城市
     */
    public static String LOC_CITY = "";
    /**
     * 当前城市
     */
    public static final String CURRENT_CITY = "current_city";
    /**
     * 判别是否是第一次打开APP
     */
    public static boolean IS_FIRST_OPEN = false;
    /**
     * 广告图路径
     */
    public static String AD_PATH = null;


    /**
     * 个人信息的设置项
     */
    // 是否接受推送
    public static boolean IS_RECEIVE_NOTIFY = true;
    /**
     * This field and the constant below hold the same key text, but only the constant is final.
     * Reassigning this one changes it, while IS_REVEIVE_NOTIFY keeps the original.
     */
    public static String RECEIVE_NOTIFY_TAG = "is_receive_notify";
    public static final String IS_REVEIVE_NOTIFY = "is_receive_notify";


    /**
     * 推荐应用是否开启，主要用于推荐应用的广告条
     */
    public static boolean RECOMMENDAPPS_OPEN = false;


    /**
     * Module ids are matched with String.equals, so they are case-sensitive.
     * MainActivity.changeTab also passes HOME and NEWS straight to MobclickAgent as event ids, so
     * changing a value here also changes the reported event name.
     */
    public static final String HOME = "home";
    /**
     * 栏目
     */
    public static final String NEWS = "news";
    /**
     * 图集
     */
    public static final String TUJI = "tuji";
    /**
     * 直播
     */
    public static final String LIVE = "live";
    /**
     * 视频点播
     */
    public static final String VOD = "vod";
    /**
     * 互动
     */
    public static final String VOTE = "vote";
    /**
     * 话题
     */
    public static final String SPECIAL = "special";
    /**
     * 我行
     */
    public static final String TRAVEL = "travel";
    /**
     * 公交
     */
    public static final String GONGJIAO = "gongjiao";
    /**
     * 停车场
     */
    public static final String CARPARK = "carpark";
    /**
     * 博客
     */
    public static final String BLOGGROUP = "bloggroup";
    /**
     * 参与大家
     */
    public static final String CONTRIBUTE = "contribute";

    /**
     * 公共自行车
     */
    public static final String PUBLICBICYCLE = "publicbicycle";
    /**
     * 汽车陆况
     */
    public static final String LUKUANG = "lukuang";
    /**
     * 动物防疫
     */
    public static final String ZHENGWU = "zhengwu";
    /**
     * 违法处理查询
     */
    public static final String VIOLATE = "violate";
    /**
     * 天气预报
     */
    public static final String WEATHER = "weather";
    /**
     * 阅读清单
     */
    public static final String READ = "read";
    /**
     * WEB
     */
    public static final String WEB = "web";

    /**
     * 微官网
     */
    public static final String INDEX = "index";

    /**
     * 门票
     */
    public static final String PIAOWU = "piaowu";
    /**
     * 商超
     */
    public static final String SUPERMARKET = "supermarket";

    /**
     * 二维码
     */
    public static final String QRCODE = "qrcode";


    /**
     * 新浪网页授权
     */
	public static String SINA_SUNSUMER_KEY = "YOUR_SINA_APP_KEY";
    public static String SINA_REDIRECT_URL = "http://callback.example/callback/callback.php";

    /**
     * This is a comma-separated permission list and it is final. SCOPE below holds the same text
     * but can be reassigned, so the two can differ at runtime.
     */
    public static final String SINA_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";

    public static String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";

    public static String TENCENT_SUNSUMER_KEY="";
    /**
     * The Tencent and WeChat credentials are non-final, so they can be assigned at runtime before
     * the SDK code reads them.
     */
    public static String TENCENT_REDIRECT_URL="";
    public static String TENCENT_APP_SECRET="";

    //微信的APP_ID
    public static String WEIXIN_APP_ID="";

    //腾讯(空间\微博)
    public static String TENCENT_ZONE_APP_ID="";
    public static String TENCENT_ZONE_APP_KEY="";



    //错误码变量名，错误文本变量名
    public static String ERRORCODE = "ErrorCode";
    public static String ERRORTEXT = "ErrorText";


    //第三个界面动作生效距离

    public static int LEFT_RIGHT_DISTANCE = 200;
    /**
     * 设备号
     */
    public static String DEVICE_TOKEN = "";

    /**
     * 模块Map
     */
    public static Map<String, ModuleBean> mModuleMap = new HashMap<String, ModuleBean>();
    /**
     * 登录的用户名
     */
    public static String SETTING_USER_NAME = null;
    /**
     * 密码
     */
    public static String SETTING_USER_TOKEN = null;
    /**
     * 类型
     */
    public static String SETTING_USER_TYPE = null;

    /**
     * 用户ID
     */
    public static String SETTING_USER_ID= null;

    /**
     * User avatar and mobile, like the other session fields here, start as null rather than empty,
     * so readers must check for null.
     */
    public static String SETTING_USER_AVATAR= null;

    public static String SETTING_USER_MOBILE = null;

    /**
     * 详情界面字体级别
     */
    public static int CONTENT_TEXT_SIZE_LEVEL = 1;


    /**moduleid */
    public static String MODULE_ID = "module_id";


    /**服务名列表 */
    public static List<String> SERVICE_NAMES = new ArrayList<String>();

    /**已读新闻列表 */
    public static Set<String> READED_ITEM_IDS = new HashSet<String>();


    public static int SHARE_NUMCOLUMNS = 0;


    /** 默认每页显示条数 **/
    public static int DEFAULT_COUNT = 20;

    /**
     * 是否已经设置了安全密码
     */
    public static String IS_EXIST_PASSWORD = "";

    /**
     * 分享平台
     */
    public static String SHARE_PLATS = "";
}
