/*
 * Runs the app's start-up steps and stores every result in Variable fields. init first loads
 * system properties and screen metrics. It then records version information, creates the ad and
 * image directories, and updates the open counter and first-open flag. Finally it reads the
 * notification switch, fills the module table, and restores the last logged-in user from the
 * database.
 */
package com.zenbefen.android.base.util;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.variable.Variable;

import net.tsz.afinal.FinalDb;

import java.io.File;
import java.util.List;

/**
 * 启动时的初始化：系统配置、屏幕参数、版本、文件目录、首次打开、推送开关、模块表和已登录的用户
 */
public class InitUtil {

	/**
	 * @param iconId    应用图标
	 * @param channelId 渠道名的字符串资源
	 * @param rawId     系统配置的raw资源
	 * @param force     是否重新读取系统配置
	 */
	public static void init(Activity activity, int iconId, int channelId, int rawId, boolean force) {
		SystemPropertyUtil.initSystemProperties(activity, null, rawId, force);
		ScreenUtil.initScreenProperties(activity);

		Variable.PACKAGE_NAME = activity.getPackageName();
		Variable.APP_VERSION_NAME = BaseUtil.getVersionName(activity);
		Variable.APP_VERSION_CODE = String.valueOf(BaseUtil.getVersionCode(activity));
		Variable.SDK_VERSION = Build.VERSION.SDK_INT;

		// 开屏广告图放在应用私有目录，用户保存的图片放在公共图片目录
		Variable.AD_PATH = mkdirs(new File(activity.getFilesDir(), "ad"));
		// The public pictures directory is used only while external storage is mounted; otherwise
		// images go under the app's internal files directory.
		File pictures = BaseUtil.hasStorage() ? Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : activity.getFilesDir();
		Variable.FILE_PATH = mkdirs(new File(pictures, Variable.PACKAGE_NAME));

		// 每个版本第一次打开时显示引导页
		SharedPreferenceService sp = SharedPreferenceService.getInstance(activity);
		// Counts every call to init. On a first install the stored 0 becomes 1.
		Variable.OPEN_TIME = sp.get("open_time", 0) + 1;
		sp.put("open_time", Variable.OPEN_TIME);
		// The stored version is compared before it is overwritten, since reading after the put
		// would always match. With no stored value the comparison is against "", which counts as a
		// first open.
		Variable.IS_FIRST_OPEN = !Variable.APP_VERSION_CODE.equals(sp.get("open_version", ""));
		sp.put("open_version", Variable.APP_VERSION_CODE);
		// Notifications are on unless false has been stored.
		Variable.IS_RECEIVE_NOTIFY = sp.get(Variable.RECEIVE_NOTIFY_TAG, true);

		FileHelper.initModule(activity);
		initUser(activity);
	}

	/**
	 * 恢复上次登录的用户（登录时保存在 SettingBean 表中）
	 */
	private static void initUser(Activity activity) {
		try {
			// Opens the app database with an upgrade listener that does nothing when the version
			// changes.
			FinalDb fdb = FinalDb.create(activity, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION,
					new FinalDb.DbUpdateListener() {
						@Override
						public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
						}
					});
			List<SettingBean> list = fdb.findAll(SettingBean.class);
			// Only the first SettingBean row is used. With no rows, the user fields keep their
			// earlier values.
			if (list != null && list.size() > 0) {
				SettingBean bean = list.get(0);
				Variable.SETTING_USER_TOKEN = bean.getAccess_token();
				Variable.SETTING_USER_ID = bean.getMember_id();
				Variable.SETTING_USER_NAME = bean.getMember_name();
				Variable.SETTING_USER_MOBILE = bean.getPhone();
				Variable.SETTING_USER_TYPE = bean.getType();
				Variable.SETTING_USER_AVATAR = bean.getAvatar();
				Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
			}
		} catch (Exception e) {
			BaseUtil.e("InitUtil", "initUser error : " + e);
		}
	}

	/**
	 * Returns the absolute path with a trailing '/' so file names can be appended.
	 */
	private static String mkdirs(File dir) {
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
