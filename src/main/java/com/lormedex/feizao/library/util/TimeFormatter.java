/*
 * Formats a conversation timestamp and a remaining duration as short text.
 */
package com.lormedex.feizao.library.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeFormatter {

    /**
     * 会话时间：当天显示 HH:mm，否则 MM-dd
     *
     * @param seconds 秒级时间戳
     */
    public static String formatTime(long seconds) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(seconds * 1000);
        Calendar now = Calendar.getInstance();
        // Same year and same day of year in the device time zone means today; otherwise only month
        // and day show.
        boolean today = time.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.getDefault()).format(time.getTime());
    }

    /**
     * 剩余时间，如 1d 2h 3m；不足一分钟为 1m
     *
     * @param seconds 剩余秒数
     */
    public static String convertLeftTime(long seconds) {
        // Rounds up to whole minutes, at least 1; for example 93784 seconds becomes 1564 minutes,
        // shown as 1d 2h 4m, since 1564/1440 is 1, 1564/60%24 is 2 and 1564%60 is 4.
        long minutes = Math.max(1, (seconds + 59) / 60);
        StringBuilder builder = new StringBuilder();
        if (minutes >= 1440) {
            builder.append(minutes / 1440).append("d ");
        }
        if (minutes >= 60) {
            builder.append(minutes / 60 % 24).append("h ");
        }
        return builder.append(minutes % 60).append("m").toString();
    }
}
