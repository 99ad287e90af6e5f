/*
 * Parses server times, either numeric epoch values or ISO-like text tried against several
 * patterns, into Date, and formats them for display; other helpers convert between date picker
 * fields, plain dates and ISO text. Helpers built on parse return an empty string when it yields
 * null.
 */
package cn.zenbefen.utils.format;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式：服务器给出ISO时间（如2017-03-05T09:00:00+08:00）或秒数
 */
public class TimeUtil {

    /**
     * Order matters: parse(String) accepts a match on a prefix of the text, so longer patterns
     * come first; "yyyy-MM-dd" alone would drop any time part.
     */
    private static final String[] ISO_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /** 解析ISO时间或秒数，解析不了返回null */
    public static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String t = time.trim();
        // Digits with an optional fraction are epoch values: above 1e11 they are taken as
        // milliseconds, otherwise as seconds, so 1488675600 becomes 1488675600000 ms.
        if (t.matches("^\\d+(\\.\\d+)?$")) {
            double value = Double.parseDouble(t);
            // 毫秒或秒
            return new Date(value > 1e11 ? (long) value : (long) (value * 1000));
        }
        // A trailing Z becomes an explicit +00:00 offset before the patterns are tried.
        if (t.endsWith("Z")) {
            t = t.substring(0, t.length() - 1) + "+00:00";
        }
        for (String pattern : ISO_PATTERNS) {
            try {
                // A pattern the runtime rejects throws IllegalArgumentException from the
                // constructor; it is caught like a parse failure and the next pattern is tried.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                // Strict, so out-of-range fields such as month 13 fail instead of rolling over.
                format.setLenient(false);
                return format.parse(t);
            } catch (ParseException | IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        // Uses the default time zone, so the same instant shows different clock times on devices
        // set to different zones.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 年-月-日 */
    public static String getSimpleYearDate(String time) {
        Date date = parse(time);
        return date == null ? "" : format(date, "yyyy-MM-dd");
    }

    /** 月日 时:分 */
    public static String getDateAndTime2(String time) {
        Date date = parse(time);
        return date == null ? "" : format(date, "MM月dd日 HH:mm");
    }

    /** 列表里的相对时间：刚刚、几分钟前、几小时前，更早的给出日期（showTime时带上时分） */
    public static String getConverTime(String time, boolean showTime) {
        Date date = parse(time);
        if (date == null) {
            return "";
        }
        // Seconds elapsed; a future time gives a negative diff and shows 刚刚. Example: 7500 s gives
        // 7500 / 3600 = 2, so 2小时前; from 259200 s (3 days) on, a date is shown.
        long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 3600) {
            return diff / 3600 + "小时前";
        } else if (diff < 3 * 24 * 3600) {
            return diff / (24 * 3600) + "天前";
        }
        return format(date, showTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
    }

    /** 秒数转为 分:秒 */
    public static String parseSec2Min(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 125 gives 02:05; minutes are not capped, so 3725 gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** ISO时间转为 月-日 时:分 */
    public static String fromISOTimeOne(String time) {
        Date date = parse(time);
        return date == null ? "" : format(date, "MM-dd HH:mm");
    }

    /** 本地时间（年-月-日 时:分:秒，可不补零）转为ISO时间 */
    public static String forISOTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            // Single-letter fields accept values with or without leading zeros, such as 2017-3-5
            // 9:0:0; the output carries the default time zone's offset.
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.US);
            Date date = in.parse(time.trim());
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // On failure the input text comes back unchanged, unlike the other helpers.
            return time;
        }
    }

    /** DatePicker的年、月（从0起）、日转为 年-月-日 */
    public static String parseDate2Str(int year, int month, int day) {
        // Example: (2017, 2, 5) gives 2017-03-05.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    /** 年-月-日 转为日期，解析不了返回null */
    public static Date parseSimpleStr2Date(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Lenient by default, so 2017-02-30 rolls over to 2017-03-02 instead of returning
            // null.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
