/*
 * Sets up JPush for this app. initJpush turns the build type, channel, SIM serial, phone number
 * and version into tags, and registers them with an alias from getDeviceToken. It then initialises
 * JPush, installs a custom notification layout as builder 1, and resumes or stops push according
 * to the flag. The other helpers read device and package info, falling back to empty strings, null
 * or fixed strings when it is unavailable.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.zenbefen.android.factory.comppushjpush.BuildConfig;
import com.zenbefen.android.factory.comppushjpush.R;

import java.security.MessageDigest;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPushInitUtil {
    public static void initJpush(Context mContext, Boolean IS_RECEIVE_NOTIFY) {
        String FLAVOR_Debug = "debug";
        String FLAVOR_Release = "release";
        // The first tag is "debug" or "release", taken from BuildConfig.DEBUG_MODE.
        String flavor = BuildConfig.DEBUG_MODE ? FLAVOR_Debug : FLAVOR_Release;
        Log.d("push", "该版本是：" + flavor);
        String cardType = getPhoneNum(mContext);
        String sn_iccid = getICCID(mContext);
        // Null or empty phone and SIM values are replaced with fixed zero strings; a null would
        // otherwise throw inside isValidTagAndAlias.
        if (TextUtils.isEmpty(cardType)) {
            cardType = "00000000000";
        }
        if (TextUtils.isEmpty(sn_iccid)) {
            sn_iccid = "00000000000000000000";
        }
        // Dots are not allowed by the tag pattern, so a version such as "1.2.3" becomes the tag
        // "1_2_3".
        String appVersionCode = String.valueOf(getVersionName(mContext)).replaceAll("\\.", "_");


        // Order matters because the loop stops at the first invalid tag. If the channel is
        // invalid, for example, only the flavor tag is kept.
        final String[] sArray = new String[]{
                flavor,
                getUmengChannel(mContext),
                sn_iccid,//ICCID
                cardType,//PhoneNum
                appVersionCode


        };

        // 遇到第一个不合法的 tag 就停止添加
        Set<String> tagSet = new LinkedHashSet<String>();

        // The LinkedHashSet keeps the array order and drops duplicate values.
        for (String sTagItme : sArray) {
            if (!isValidTagAndAlias(sTagItme)) {
                break;
            }
            tagSet.add(sTagItme);
        }
        // 以设备标识作为别名
        JPushInterface.setAliasAndTags(mContext, JPushInitUtil.getDeviceToken(mContext), tagSet);
        JPushInterface.init(mContext);     		// 初始化 JPush

        // The notification layout and its icon, title and text view ids are supplied here, and the
        // builder is registered under id 1.
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(mContext, R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);

        // 指定定制的 Notification Layout
        builder.statusBarDrawable = R.drawable.app_logo;
        builder.layoutIconDrawable = R.drawable.app_logo;
        JPushInterface.setPushNotificationBuilder(1, builder);

        // IS_RECEIVE_NOTIFY is unboxed here, so a null Boolean throws.
        if (IS_RECEIVE_NOTIFY) {
            openPush(mContext);//主动开启推送
        } else {
            closePush(mContext);
        }

    }

    public static void openPush(Context mContext) {
        Log.d("push", "开启jpush推送");
        //恢复推送
        if (JPushInterface.isPushStopped(mContext)) {
            JPushInterface.resumePush(mContext);
        }
    }

    public static void closePush(Context mContext) {
        Log.d("push", "关闭jpush推送");
        if (!JPushInterface.isPushStopped(mContext)) {
            JPushInterface.stopPush(mContext);
        }
    }


    /**
     * Returns "Unknown" when the package is not found and "test_version" when versionName is null.
     */
    public static String getVersionName(Context context) {
        String version = "Unknown";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi.versionName == null) {
                version = "test_version";
            } else {
                version = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * 校验Tag Alias 只能是数字、英文字母、中文、下划线和连字符
     */
    public static boolean isValidTagAndAlias(String s) {
        // The pattern allows CJK characters in the range U+4E00–U+9FA5, digits, ASCII letters,
        // underscore and hyphen. Because the quantifier is {0,}, an empty string is valid.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * 获取 SIM 卡 ICCID，失败时返回空串
     */
    public static String getICCID(Context c) {
        // "" is returned only when an exception is thrown; getSimSerialNumber itself may return
        // null, so callers must handle null as well.
        String iccId = "";
        try {
            TelephonyManager telephonemanage = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            iccId = telephonemanage.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iccId;
    }

    /**
     * 获取 IMEI，失败时返回空串
     */
    public static String getIMEI(Context c) {
        String imeiStr = "";
        try {
            TelephonyManager telephonemanage = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            // As with getICCID, the result may be null when getDeviceId returns null.
            imeiStr = telephonemanage.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imeiStr;
    }


    public static String getPhoneNum(Context c) {

        String number = "";
        try {
            TelephonyManager telephonemanage = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            // The number may be null or empty on devices that do not expose it; initJpush replaces
            // that with a placeholder.
            String phoneNum = telephonemanage.getLine1Number();
            number = phoneNum;
            //手机号码，有的可得，有的不可得
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * 读取 AndroidManifest.xml 中配置的 UMENG_CHANNEL 值
     */
    public static String getUmengChannel(Context context) {
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Returns "" when the package is not found, and null when the UMENG_CHANNEL key is
            // absent, since Bundle.getString returns null then.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * The token is the MD5 of ANDROID_ID plus the package name. When ANDROID_ID equals the one
     * excluded fixed value, the device ID is used instead, and null is returned if that is empty.
     */
    public static String getDeviceToken(Context c) { // 获得设备唯一标识
        String deviceToken = null;
        if (deviceToken == null) {
            String miid = Settings.Secure.getString(
                    c.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!"9774d56d682e549c".equals(miid)) {
                deviceToken = md5(miid + c.getPackageName());
            } else {
                String tmDevice = "";
                try {
                    tmDevice = ((TelephonyManager) c
                            .getSystemService(Context.TELEPHONY_SERVICE))
                            .getDeviceId();
                } catch (Exception e) {
                }
                // The package name is appended so the token differs per app on the same device.
                // Without a device ID no token is made, since it would be shared across devices.
                if (!TextUtils.isEmpty(tmDevice)) {
                    deviceToken = md5(tmDevice + c.getPackageName());
                }
            }
        }
        return deviceToken;
    }

    /**
     * Returns null for null or empty input; otherwise it returns 32 lowercase hex characters.
     */
    public static String md5(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    data.getBytes("UTF-8"));
        } catch (Exception e) {
            // Checked exceptions from the digest or the encoding are rethrown unchecked.
            throw new RuntimeException(e.getMessage(), e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // A zero is padded so each byte gives two hex digits; for example, 0x0A becomes "0a",
            // not "a".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
