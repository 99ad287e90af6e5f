/*
 * Shared static helpers for the app. They build API and image-resize addresses, check server
 * replies for error markers, and cache reply text in the FinalDb tables keyed by address. They
 * also cover small device, logging, time, pinyin, file and intent tasks. Much of their state lives
 * in Variable: getUrl reads the host and app keys, the log methods read IS_DEBUG, and
 * getDeviceToken fills DEVICE_TOKEN on first use. save and delete both go through find to locate
 * the row for a key. loadUrl blocks on the network and reads the body through FileHelper.readAll.
 */
package com.zenbefen.android.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenbefen.android.base.BaseApplication;
import com.zenbefen.android.base.bean.DBDetailBean;
import com.zenbefen.android.base.bean.DBListBean;
import com.zenbefen.android.base.variable.Variable;

import net.tsz.afinal.FinalDb;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * 基础工具：接口地址、网络、缓存、日志、设备信息等
 */
public class BaseUtil {

	/**
	 * 接口地址：API_HOST + name（没有扩展名时加 ".php"），再接上参数和应用的 appkey、appid。
	 * 例如 getUrl("card", null) 为 API_HOST + "card.php?appkey=..&appid=.."，
	 * getUrl("news.php?column_id=3", null) 为 API_HOST + "news.php?column_id=3&appkey=..&appid=.."。
	 * 参数值按原样拼接，需要编码的由调用方先编码。
	 */
	public static String getUrl(String name, Map<String, String> params) {
		StringBuilder url = new StringBuilder(Variable.API_HOST);
		// Only the part before the first '?' is treated as the path. Anything from the '?' on is
		// kept as an existing query string.
		int q = name.indexOf('?');
		String path = q < 0 ? name : name.substring(0, q);
		url.append(path);
		// Adds ".php" only when the last path segment has no dot. For "card" both indexes are -1,
		// so it gets the suffix. For "v2.1/card" the dot is at 2 and the slash at 4, so it also
		// gets the suffix, while "news.php" keeps its own.
		if (path.lastIndexOf('.') <= path.lastIndexOf('/')) {
			url.append(".php");
		}
		if (q < 0) {
			url.append('?');
		} else {
			url.append(name.substring(q));
			// A query that already ends in '?' or '&' gets no extra separator, so "news.php?"
			// becomes "news.php?appkey=..".
			if (!name.endsWith("?") && !name.endsWith("&")) {
				url.append('&');
			}
		}
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each pair ends with '&', which lets appkey follow directly. A null params map
				// adds nothing.
				url.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		url.append("appkey=").append(Variable.APP_KEY).append("&appid=").append(Variable.APP_ID);
		return url.toString();
	}

	/**
	 * 只给宽度的缩放地址，例如 http://h/a.jpg 宽200为 http://h/a.jpg?w=200
	 */
	public static String getImageUrlByWidthHeight(String url, int width) {
		if (isEmpty(url)) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "w=" + width;
	}

	/**
	 * 图片的缩放地址：原地址加上宽高参数，例如 http://h/a.jpg 宽200高100 为 http://h/a.jpg?w=200&h=100
	 */
	public static String getImageUrlByWidthHeight(String url, int width, int height) {
		if (isEmpty(url)) {
			return url;
		}
		// Uses the same separator rule as the width-only form, giving "?w=..&h=.." or
		// "&w=..&h=..".
		return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
	}

	/**
	 * True only when there is an active network that reports itself connected. Any exception while
	 * asking the system gives false.
	 */
	public static boolean isConnected() {
		try {
			ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Whitespace-only text counts as empty, so both "  " and null give true.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 数据是否可用：为空或含错误码（{"ErrorCode":..,"ErrorText":..}）时不可用，
	 * 并提示服务端的错误文本，没有时提示 msg
	 */
	public static boolean isValidData(Context context, String data) {
		return isValidData(context, data, null);
	}

	/**
	 * Treats null, blank text and the literal text "null" as no data. The error test is a plain
	 * substring search, so any reply whose text contains either marker counts as an error, whether
	 * or not it parses as JSON.
	 */
	public static boolean isValidData(Context context, String data, String msg) {
		if (isEmpty(data) || "null".equals(data.trim())) {
			showToast(context, msg);
			return false;
		}
		if (data.contains(Variable.ERRORCODE) || data.contains(Variable.ERRORTEXT)) {
			String text = null;
			try {
				// If the reply is not a JSON object, parsing throws and text stays null, so the
				// caller's msg is shown instead.
				text = BaseJsonUtil.parseJsonBykey(new JSONObject(data), Variable.ERRORTEXT);
			} catch (Exception e) {
			}
			showToast(context, isEmpty(text) ? msg : text);
			return false;
		}
		return true;
	}

	/**
	 * 数据可用时返回 "success"；含错误码时返回服务端的错误文本（没有时为错误码），为空时返回 ""。不提示
	 */
	public static String getValidData(Context context, String data) {
		// Returns "" without a toast for empty input. It also returns "" when an error reply
		// cannot be parsed as a JSON object.
		if (isEmpty(data) || "null".equals(data.trim())) {
			return "";
		}
		if (data.contains(Variable.ERRORCODE) || data.contains(Variable.ERRORTEXT)) {
			try {
				JSONObject obj = new JSONObject(data);
				String text = BaseJsonUtil.parseJsonBykey(obj, Variable.ERRORTEXT);
				// Prefers the error text; when that is blank, the error code itself is returned.
				return isEmpty(text) ? BaseJsonUtil.parseJsonBykey(obj, Variable.ERRORCODE) : text;
			} catch (Exception e) {
				return "";
			}
		}
		return "success";
	}

	/**
	 * Shows nothing when there is no context or the message is blank, so callers may pass a null
	 * msg.
	 */
	private static void showToast(Context context, String msg) {
		if (context != null && !isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 从缓存表（DBListBean 或 DBDetailBean）取出以 key（通常是请求地址，即该表的 id）保存的一条，没有时返回 null
	 */
	public static <T> T find(FinalDb fdb, Class<T> clazz, String key) {
		// A null database or key gives null before any query. Query errors are logged and also
		// give null, so callers cannot tell a miss from a failure.
		if (fdb == null || key == null) {
			return null;
		}
		try {
			return fdb.findById(key, clazz);
		} catch (Exception e) {
			e("BaseUtil", "find error : " + e);
			return null;
		}
	}

	/**
	 * 删除缓存表（DBListBean 或 DBDetailBean）中以 key 保存的一条
	 */
	public static void delete(FinalDb fdb, Class<?> clazz, String key) {
		// find returns null for a null database, which keeps fdb.delete from being reached with
		// one.
		Object old = find(fdb, clazz, key);
		if (old != null) {
			fdb.delete(old);
		}
	}

	/**
	 * 把数据以 key 存入缓存表（DBListBean 或 DBDetailBean），替换同 key 的旧数据，保存时间为当前毫秒数
	 */
	public static void save(FinalDb fdb, Class<?> clazz, String data, String key) {
		if (fdb == null || key == null) {
			return;
		}
		try {
			// Removing the old row first keeps a single row per key.
			Object old = find(fdb, clazz, key);
			if (old != null) {
				fdb.delete(old);
			}
			// The save time is the current epoch milliseconds as text, such as "1500000000000".
			String time = String.valueOf(System.currentTimeMillis());
			// Only the two cache bean classes are written. For any other class, the old row is
			// removed and nothing new is saved.
			if (clazz == DBListBean.class) {
				DBListBean bean = new DBListBean();
				bean.setId(key);
				bean.setData(data);
				bean.setSave_time(time);
				fdb.save(bean);
			} else if (clazz == DBDetailBean.class) {
				DBDetailBean bean = new DBDetailBean();
				bean.setId(key);
				bean.setData(data);
				bean.setSave_time(time);
				fdb.save(bean);
			}
		} catch (Exception e) {
			e("BaseUtil", "save error : " + e);
		}
	}

	/**
	 * Gives 0 when the package information cannot be read.
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Never returns null: a missing name or an unreadable package gives "".
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** 接口参数 debug：调试模式为 "1"，否则 "0" */
	public static String getDebug() {
		return Variable.IS_DEBUG ? "1" : "0";
	}

	public static String enCodeUtf8(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, "UTF-8");
	}

	/**
	 * Gives the lowercase hex MD5 of the UTF-8 bytes, 32 characters long when the digest succeeds.
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, so it prints as
				// "ff" instead of the sign-extended "ffffffff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 cannot be used, the string's hash code in decimal is returned, so in
			// that case the result is not a hex digest.
			return String.valueOf(s.hashCode());
		}
	}

	public static int dip2px(int dip) {
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 3 dip at
		// density 1.5 gives 4.5 + 0.5 = 5. The density is read from Variable.DESITY instead of
		// from a context.
		return (int) (dip * Variable.DESITY + 0.5f);
	}

	/**
	 * Uses the same rounding, with the density taken from the given context's display metrics.
	 */
	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Debug and info output appear only when Variable.IS_DEBUG is set; the e methods always log.
	 */
	public static void d(String tag, String msg) {
		if (Variable.IS_DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (Variable.IS_DEBUG) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Logs under Variable.DEFAULT_LOG_TAG.
	 */
	public static void e(String msg) {
		e(Variable.DEFAULT_LOG_TAG, msg);
	}

	public static void e(String tag, String msg) {
		// String.valueOf lets a null message be logged as "null".
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * A null view is ignored. Otherwise the keyboard is closed for the window the view is attached
	 * to.
	 */
	public static void hideSoftInput(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 停止应用的后台服务（Variable.SERVICE_NAMES 中的类名）
	 */
	public static void stopService(Context context) {
		// Each name in Variable.SERVICE_NAMES is stopped through an explicit intent built from
		// that class name within this app's package.
		for (String name : Variable.SERVICE_NAMES) {
			Intent intent = new Intent();
			intent.setClassName(context, name);
			context.stopService(intent);
		}
	}

	/**
	 * 服务是否正在运行（按类名）
	 */
	public static boolean isServiceRunning(String className) {
		ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(
				Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. The match is on the exact class name.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设备号：首次生成后保存在配置中
	 */
	public static String getDeviceToken(Context context) {
		// Looks in three places in order: the value held in Variable, the "device_token"
		// preference, and finally a new random UUID with its hyphens removed (32 hex characters).
		// Once found, the token stays in Variable, so later calls skip the preferences.
		if (isEmpty(Variable.DEVICE_TOKEN)) {
			SharedPreferenceService sp = SharedPreferenceService.getInstance(context);
			String token = sp.get("device_token", "");
			if (isEmpty(token)) {
				token = UUID.randomUUID().toString().replace("-", "");
				sp.put("device_token", token);
			}
			Variable.DEVICE_TOKEN = token;
		}
		return Variable.DEVICE_TOKEN;
	}

	/**
	 * 设备信息（JSON）：device_token, platform, system_version, device_model, app_version
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject obj = new JSONObject();
			// Calls getDeviceToken, so building the info also creates and stores a token on first
			// use.
			obj.put("device_token", getDeviceToken(context));
			obj.put("platform", "android");
			obj.put("system_version", Build.VERSION.RELEASE);
			obj.put("device_model", Build.MODEL);
			obj.put("app_version", getVersionName(context));
			return obj.toString();
		} catch (Exception e) {
			// Any failure while building the object yields an empty JSON object rather than null.
			return "{}";
		}
	}

	/**
	 * Leaves the stream open; the caller owns it and must close it.
	 */
	public static Bitmap getBackgroundResouceBitMap(InputStream is) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and drops alpha, half the memory of the four-byte
		// ARGB_8888 default.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * Opens the raw resource itself and closes it even when decoding throws. Errors from close are
	 * ignored.
	 */
	public static Bitmap getBackgroundResouceBitMap(Context context, int resId) {
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return getBackgroundResouceBitMap(is);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 通知图库扫描新保存的图片
	 */
	public static void updateGallery(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The path is handed to the media scanner as a file: URI in the intent data.
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	/**
	 * 毫秒时间转为显示文本：一小时内为 "N分钟前"，一天内为 "N小时前"，更早按 fmt 格式；不是数字时原样返回
	 */
	public static String converTime(String time, String fmt) {
		try {
			// A null or non-numeric time throws here, and the catch returns the input as it was.
			long t = Long.parseLong(time.trim());
			long diff = System.currentTimeMillis() - t;
			// For example, 125000 ms ago gives "2分钟前", 59 s ago gives "0分钟前", and 7200000 ms ago
			// gives "2小时前".
			if (diff >= 0 && diff < 3600000L) {
				return diff / 60000L + "分钟前";
			}
			// A future time makes diff negative and skips both relative forms, as does anything a
			// day or older. Those times are formatted with fmt in the device's default time zone.
			if (diff >= 0 && diff < 86400000L) {
				return diff / 3600000L + "小时前";
			}
			// An invalid fmt pattern throws here and also falls back to returning the input.
			return new SimpleDateFormat(fmt).format(new Date(t));
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * Uses the default format "yyyy-MM-dd HH:mm".
	 */
	public static String converTime(String time) {
		return converTime(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 毫秒时间转为 "yyyy-MM-dd HH:mm"
	 */
	public static String convertTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * 汉字转拼音（小写、不带声调），其它字符原样保留，例如 "常州" 为 "changzhou"
	 */
	public static String getPingYin(String s) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 becomes "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			String[] pinyin = null;
			try {
				// For a character with several readings, only the first is used. Characters with
				// no reading give null and are copied unchanged.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	/** 刷新时间的显示文本 */
	public static String getRefrshTime(long time) {
		// Shows month, day and time only, without the year.
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * 图片缓存目录（以 / 结尾）
	 */
	public static String getPath() {
		File dir = new File(BaseApplication.getInstance().getCacheDir(), "images");
		// mkdirs runs on every call and its result is ignored. The trailing '/' lets file names be
		// appended directly.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static boolean hasStorage() {
		// True only when external storage is mounted for reading and writing.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 同步GET，返回内容，失败返回 null（不可在主线程调用）
	 */
	public static String loadUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 15 s: one for connecting, and one for each wait while reading.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200, including other 2xx codes such as 204, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				// The body is always decoded as UTF-8, whatever charset the response declares.
				return new String(FileHelper.readAll(is), "UTF-8");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e("BaseUtil", "loadUrl error : " + e);
			return null;
		} finally {
			// The connection is released on every path, after the input stream has been closed.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static void sendEmail(Context context, String email, String subject, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// NEW_TASK lets this start from a non-Activity context such as the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void sendMsg(Context context, String tel, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
		// "sms_body" is the extra that messaging apps read as the prefilled text.
		intent.putExtra("sms_body", content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
