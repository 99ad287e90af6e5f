package com.zenbefen.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换
 */
public class DataConvertUtil {
    public static String timestampToString(long time, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
    }

    /** "刚刚", "n分钟前", "n小时前" within a day, otherwise the date in the given format. */
    public static String getRefrshTime(long time, String format) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return timestampToString(time, format);
    }

    /** ISO time such as 2018-05-01T20:30:00 as "yyyy.MM.dd HH:mm"; the input as it is when it doesn't parse. */
    public static String fromISOTimeOne(String isoTime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).parse(isoTime);
            return timestampToString(date.getTime(), "yyyy.MM.dd HH:mm");
        } catch (Exception e) {
            return isoTime;
        }
    }
}
