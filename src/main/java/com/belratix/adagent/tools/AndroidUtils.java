/*
 * Static helpers that collect device facts (an identifier, OS version, model, screen size, free
 * memory and storage, root state, installed apps) and keep small values in two private
 * SharedPreferences files. One file holds config and the other holds runtime values such as the
 * uuid and the time the app went to background. generateUUID joins getIMEI and getMacAddress and
 * hashes the result with MD5, and saveUUID and readUUID store it. Several methods read or write
 * files under external storage, either below ALBUM_PATH or at a path the caller gives.
 * isRootSystem caches its answer in a static field for the life of the process, and all logging
 * goes through TLog.
 */
package com.belratix.adagent.tools;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.belratix.adagent.AdAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtils {
    /**
     * Computed once when the class loads as the external storage root plus a trailing slash, so
     * saveFile and readClickurl can append a bare file name.
     */
    public static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/";
    /**
     * Tri-state values for systemRootState, where -1 means the su search has not run yet.
     */
    private static final int kSystemRootStateUnknow = -1;
    private static final int kSystemRootStateDisable = 0;
    private static final int kSystemRootStateEnable = 1;
    /**
     * Preference file names: appcfgdata is the store that the saveCfgData and readCfgData methods
     * use, and apprtdata holds the "uuid" and "backtm" keys.
     */
    private static final String SHARED_PREFERENCES_KEY_APPCFGDATA = "appcfgdata";
    private static final String SHARED_PREFERENCES_KEY_APPRTDATA = "apprtdata";
    /**
     * Cached result of isRootSystem. It is static and in memory only, so every caller shares it
     * and it resets when the process restarts.
     */
    private static int systemRootState = kSystemRootStateUnknow;
    public static final int UNSUPPORTED = -1;
    public static final int BUFFER_SIZE = 4 * 1024;
    public static final String DEV_FILE = "/proc/self/net/dev";
    private static File srcfile;
    public static final String ETHLINE = "eth0";
    public static final String WIFILINE = "tiwlan0";
    public static final String GPRSLINE = "rmnet0";
    /**
     * Two rows of down/up strings, indexed by the rs argument of setTraffic.
     */
    private static String[][] traffic = { { "0", "0" }, { "0", "0" } };

    /**
     * Uses AdAgent.context rather than a parameter, so that field must be set before this runs.
     * Returns null when the permission is missing or the card is not mounted. When the file does
     * not exist it also returns null and makes its parent directory.
     */
    public static Bitmap readBitmapFile(String filename) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        // 需要具有READ_EXTERNAL_STORAGE权限并且SD卡可用
        if (ContextCompat.checkSelfPermission(AdAgent.context,Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED&&checkSDCardAvailable()) {
            TLog.log("sd  readBitmapFile.....................");
            // 如果SD卡已准备好
            File dir = new File(Environment.getExternalStorageDirectory() + "/images/" + filename); // 图片文件路径
            if (dir.exists()) {// 判断图片文件是否存在
                try {
                    fis = new FileInputStream(dir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // decodeStream returns null when the bytes are not a decodable image, so callers
                // must handle a null bitmap even when the file exists.
                bitmap = BitmapFactory.decodeStream(fis);
                try {
                    if (fis != null) fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Only the images folder is created, not the file, so a later write into that
                // folder has a parent to land in.
                dir.getParentFile().mkdirs();
            }
        }
        return bitmap;
    }
    public static boolean checkSDCardAvailable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount reports the card as unavailable.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }
    /**
     * Returns "" for a null context and "unknown" while READ_PHONE_STATE is not granted. In that
     * case an Activity context also requests the permission.
     */
    public static String getIMEI(Context c) {
        if (c == null) {
            return "";
        }
        String imei = "unknown";
        if (ActivityCompat.checkSelfPermission(c, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // requestPermissions is asynchronous, so this call still returns "unknown"; a later
            // call can succeed once the user grants the permission.
            if (c instanceof Activity) ActivityCompat.requestPermissions((Activity) c, new String[] {Manifest.permission.READ_PHONE_STATE},0);
        }else{
            TelephonyManager tm = (TelephonyManager) c .getSystemService(Context.TELEPHONY_SERVICE);
            if(tm.getDeviceId()!=null&& !tm.getDeviceId().equals("")){
                imei=tm.getDeviceId();
            }else {
                // The slot-0 fallback runs only above API 23. On API 23 and below an empty device
                // id leaves imei as "unknown".
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
                    imei= tm.getDeviceId(0);
                }
            }
        }
        TLog.log("when proc imei is ===="  + imei);
        return imei;
    }
    /**
     * 系统版本号
     *
     * @return
     */
    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        // A literal "null" string is treated the same as a missing value, and both become "".
        if (osVersion == null || osVersion.equalsIgnoreCase("null"))
            osVersion = "";
        return osVersion;
    }
    /**
     * 生成长uuid
     *
     * @param ctx
     *            ‘Context对象’
     * @return ： 长uuid
     */
    public static String generateUUID(Context ctx) {
        // 通过手机IMEI，手机的MAC地址，组成长uuid--》MD5
        String strIMEINumber = getIMEI(ctx);
        String strMacAddress = getMacAddress(ctx);
        // 组成长uuid，进行MD5摘要
        String strLongUUID = strIMEINumber + strMacAddress;
        MessageDigest m = null;
        try {
            // MD5 is a digest every Java platform must provide, so this catch is not expected to
            // run.
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(strLongUUID.getBytes(), 0, strLongUUID.length());
        byte[] p_md5Data = m.digest();
        String strUuid = new String();
        for (int i = 0; i < p_md5Data.length; i++) {
            // Each byte is masked to 0..255 and padded to two hex digits. For example, byte -1
            // becomes 255 and then "ff", and byte 10 becomes "0a". 16 digest bytes give 32
            // characters, upper-cased below to "FF" and "0A".
            int b = 0xFF & p_md5Data[i];
            if (b <= 0xF)
                strUuid += "0";
            strUuid += Integer.toHexString(b);
        }
        strUuid = strUuid.toUpperCase();
        return strUuid;

    }

    /**
     * 获取手机设备型号
     */
    public static String getPhoneDevBuild() {
        return Build.MODEL.trim();
    }

    /**
     * 获取手机内部存储可用大小(单位KB)
     */
    public static float getPhoneAvailMemory() {
        File dir = Environment.getDataDirectory();
        StatFs statFS = new StatFs(dir.getPath());
        // Free bytes are blockSize times availableBlocks as a long, then divided by 1024 for KB.
        // For example, 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000 bytes, which
        // gives 4,000,000 KB.
        long blockSize = statFS.getBlockSize();
        long availableBlocks = statFS.getAvailableBlocks();
        return blockSize * availableBlocks * 1.0f / 1024;
    }

    /**
     * 获取SD卡可用容量大小(单位KB)，SD卡不可用时返回-1
     */
    public static float getSDCardAvailMemory() {
        float size = -1.0f;
        // 判断当前手机是否有sd卡
        String sdcardState = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, read-only included, returns the -1 sentinel.
        if (!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            return size;
        }
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sdStatFS = new StatFs(sdcardDir.getPath());
        long blockSize = sdStatFS.getBlockSize();
        long availableBlocks = sdStatFS.getAvailableBlocks();
        size = blockSize * availableBlocks * 1.0f / 1024;
        return size;
    }

    private static void setTraffic(int rs, String down, String up) {
        // Only rows 0 and 1 exist, so an rs above 1 is dropped without effect.
        if (rs <= 1) {
            traffic[rs][0] = down;
            traffic[rs][1] = up;
        }
    }
    /**
     * 获取手机MAC地址，现在不一定能获得
     */
    public static String getMacAddress(Context ctx) {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The value is passed on unchanged, so generateUUID hashes whatever string WifiInfo
        // reports here.
        return info.getMacAddress();
    }

    /**
     * 获取手机空闲内存大小(单位M)
     */
    public static String getMemoryInfo(Context ctx) {
        if (ctx == null) {
            return "";
        }
        String fm = null;
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

            ActivityManager activityManager = (ActivityManager) ctx
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            // availMem is in bytes, and integer division gives whole MiB. For example,
            // 1,610,612,736 bytes becomes 1536.
            long availableSize = memoryInfo.availMem / (1024 * 1024);

            fm = String.valueOf(availableSize);
        } catch (Throwable t) {
            TLog.log("读取内存出现异常:" + t);
        }
        return fm;
    }

    /**
     * 获取手机分辨率大小
     */
    public static String getRS(Context ctx) {
        if (ctx == null) {
            return "";
        }
        int width = 0;
        int height = 0;
        // Stays "0" when no display metrics are available.
        String rs = "0";
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        if (dm != null) {
            width = dm.widthPixels;
            height = dm.heightPixels;
            // The smaller side always comes first, so the string does not depend on orientation.
            // For example, a landscape 1920x1080 reading gives "1080*1920".
            if (width > height) {
                rs = String.valueOf(height + "*" + width);
            } else {
                rs = String.valueOf(width + "*" + height);
            }
        }
        return rs;
    }

    /**
     * 保存uuid uuid在应用每次启动的时候就要生成
     */

    public static void saveUUID(Context ctx, String puuid) {
        try {
            SharedPreferences preference = ctx.getSharedPreferences(
                    SHARED_PREFERENCES_KEY_APPRTDATA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("uuid", puuid);
            // commit writes synchronously before returning, so a readUUID right after sees the new
            // value.
            editor.commit();
        } catch (Throwable t) {
            TLog.log(" 将uuid保存在手机上出现异常:" + t);
        }
    }

    public static String readUUID(Context ctx) {
        if (ctx == null) {
            return "";
        }
        String uuid = null;
        try {
            SharedPreferences sharedPreferences = ctx.getSharedPreferences(
                    SHARED_PREFERENCES_KEY_APPRTDATA, Context.MODE_PRIVATE);
            // Yields "" when no uuid was ever saved. If reading throws, uuid stays null instead.
            uuid = sharedPreferences.getString("uuid", "");
        } catch (Throwable t) {
            TLog.log(" 读取uuid出现异常:" + t);
        }
        return uuid;
    }

    public static Long readToBackTm(Context ctx) {
        Long lastbacktm = null;
        try {
            SharedPreferences sharedPreferences = ctx.getSharedPreferences(
                    SHARED_PREFERENCES_KEY_APPRTDATA, Context.MODE_PRIVATE);
            // Yields 0 when no time was saved, and null when reading throws.
            lastbacktm = sharedPreferences.getLong("backtm", 0L);
        } catch (Throwable t) {
            TLog.log(" 读取进入后台的时间出现异常:" + t);
        }
        return lastbacktm;
    }

    public static void saveToBackTm(Context ctx, Long backtime) {
        try {
            SharedPreferences sharedPreferences = ctx.getSharedPreferences(
                    SHARED_PREFERENCES_KEY_APPRTDATA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // putLong unboxes backtime, so a null argument throws inside the try and is only
            // logged.
            editor.putLong("backtm", backtime);
            editor.commit();
        } catch (Throwable t) {
            TLog.log(" 保存进入后台的时间出现异常:" + t);
        }
    }

    /**
     * 保存各种配置数据，保存前清空已有的配置
     */
    public static void saveCfgData(Context ctx, Map<String, String> cfgdata) {
        // A null map leaves stored config untouched, while an empty map wipes it through clear
        // below.
        if (cfgdata == null) {
            return;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(
                SHARED_PREFERENCES_KEY_APPCFGDATA, Context.MODE_PRIVATE);
        Iterator<String> it = cfgdata.keySet().iterator();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear and the puts share one editor, so after commit the store holds exactly the map's
        // entries and any key missing from the map is removed. Unlike the single-key overload,
        // failures here are not caught.
        editor.clear();
        while(it.hasNext()){
            String k = it.next();
            String v = cfgdata.get(k);
            editor.putString(k, v);
        }
        editor.commit();
    }

    /*
     * 保存单个配置信息
     */
    public static void saveCfgData(Context ctx, String key, String value) {
        try {
            SharedPreferences preference = ctx.getSharedPreferences(
                    SHARED_PREFERENCES_KEY_APPCFGDATA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Throwable t) {
            TLog.log(" 将服务器配置保存在手机上出现异常:" + t);
        }
    }

    public static Map<String, String> readCfgData(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(
                SHARED_PREFERENCES_KEY_APPCFGDATA, Context.MODE_PRIVATE);
        Map<String, ?> ks = sharedPreferences.getAll();
        // The cast is unchecked. getAll returns every stored value, and the shown savers store
        // only Strings.
        return (Map<String, String>) ks;
    }

    /**
     * 读取单个配置信息
     */
    public static String readCfgData(Context ctx, String key) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(
                SHARED_PREFERENCES_KEY_APPCFGDATA, Context.MODE_PRIVATE);
        // Returns "" for a key that was never saved.
        return sharedPreferences.getString(key, "");
    }

    // 将图片保存到SDCard上面
    @SuppressWarnings("finally")
    public static byte[] saveFile(InputStream picinput, String filename) {
        ByteArrayOutputStream swapStream = null;
        FileOutputStream fo = null;
        try {
            swapStream = new ByteArrayOutputStream();
            // The whole stream is buffered in memory in 100-byte chunks before one write to
            // ALBUM_PATH plus filename.
            byte[] buff = new byte[100];
            int rc = 0;
            while ((rc = picinput.read(buff, 0, 100)) > 0) {
                swapStream.write(buff, 0, rc);
            }
            fo = new FileOutputStream(ALBUM_PATH + filename);
            fo.write(swapStream.toByteArray());
        } catch (Throwable e) {
        } finally {
            try {
                swapStream.close();
                picinput.close();
                fo.close();
            } catch (Throwable e) {
            }
            // Because the return sits in finally, every exception is swallowed and the caller gets
            // whatever bytes were buffered, even if the file write failed.
            return swapStream.toByteArray();
        }
    }

    @SuppressWarnings({"resource", "finally"})
    public static byte[] readFile(String filename) {
        File file = null;
        FileInputStream inputStream = null;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            file = new File(filename);
            inputStream = new FileInputStream(file);
            byte[] temp = new byte[1024];
            int size = 0;
            outStream = new ByteArrayOutputStream();
            while ((size = inputStream.read(temp)) != -1) {
                outStream.write(temp, 0, size);
            }
            // lastModified is wrapped in a java.sql.Date only to read it back; getTime gives the
            // same milliseconds.
            Date date = new Date(file.lastModified());
            long da = date.getTime();
            long miao = System.currentTimeMillis();
            // 超过一天的文件删除
            if (miao - da > 86400000L) {
                file.delete();
                throw new FileNotFoundException();
            }

        } catch (FileNotFoundException e) {
        } catch (Throwable e) {
        } finally {
            try {
                outStream.close();
                inputStream.close();
            } catch (Throwable e) {

            }
            return outStream.toByteArray();
        }

    }

    public static String readClickurl(String filename) {
        File file = null;
        FileInputStream inputStream = null;
        ByteArrayOutputStream outStreams = null;
        // The path is ALBUM_PATH plus the name, and the buffer is created before the file is
        // opened, so a missing file yields "".
        file = new File(ALBUM_PATH + filename);
        try {
            outStreams = new ByteArrayOutputStream();
            inputStream = new FileInputStream(file);
            byte[] temp = new byte[1024];
            int size = 0;
            while ((size = inputStream.read(temp)) != -1) {
                outStreams.write(temp, 0, size);
            }
        } catch (FileNotFoundException e) {
        } catch (Throwable e) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable e) {

            }
        }
        // Bytes are turned into text with the platform default charset.
        return outStreams.toString();
    }

    /**
     * 检查机器是否已经ROOT，结果会缓存
     */
    public static boolean isRootSystem(){

        // Only the first call searches the file system; later calls answer from the cached state.
        if (systemRootState == kSystemRootStateEnable) {
            return true;
        } else if (systemRootState == kSystemRootStateDisable) {
            return false;
        }
        File f = null;
        // The device counts as rooted if a file named su exists in any of these five directories;
        // the first hit ends the search.
        final String kSuSearchPaths[] = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
        try {
            for (int i = 0; i < kSuSearchPaths.length; i++) {
                f = new File(kSuSearchPaths[i] + "su");
                if (f != null && f.exists()) {
                    systemRootState = kSystemRootStateEnable;
                    return true;
                }
            }
        } catch (Exception e) {
        }
        // Also reached after an exception, so a failed search is cached as not rooted.
        systemRootState = kSystemRootStateDisable;
        return false;
    }

    /**
     * 获取安装的app信息  appName packageName
     *
     * @param context
     * @return
     */
    public static JSONObject getInstallPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        JSONObject trackEvent =new JSONObject();
        //查询设备上所有安装的应用程序
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        try {
            //遍历所有安装了的应用程序
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                //获取应用程序的包名
                String packageName = packageInfo.packageName;
                String appName = packageInfo.applicationInfo.loadLabel(pm).toString();// 拿到应用程序的名字
                // Keyed by package name, so each package appears once and maps to its display
                // label.
                trackEvent.put(packageName, appName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trackEvent;
    }
    /*
    * 获取当前日期
    * */
    public static String getCurrentDateString(){
        Date nowTime = new Date(System.currentTimeMillis());
        // Formats in the default time zone as zero-padded year-month-day.
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd");
        return sdFormatter.format(nowTime);
    }
    /**
     * Description：将字符串转换为布尔值
     * @param value
     * @return 去掉首尾空格后为"1"时返回真，其他情况返回假。
     */
    public static boolean string2Bool( String value ){
        return (null != value && value.trim().equalsIgnoreCase( "1" ));
    }
    /**
     * Description：判断字符串是否为null或只包含空白字符
     * @param str
     * @return
     */
    public static boolean isEmptyString( String str ){
        return (null == str || 0 == str.trim().length());
    }
}
