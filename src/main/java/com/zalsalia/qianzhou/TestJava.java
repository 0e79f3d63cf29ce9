/*
 * Standalone main that prints sample values: date strings for the current month, its day count,
 * substrings cut from fixed URL-style strings, and a timestamped recording file name.
 */
package com.zalsalia.qianzhou;

import com.zalsalia.qianzhou.utils.TimeFormatUtils;
import com.zlw.main.recorderlib.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TestJava {
    public static void main(String[] args) {
        String startTime = TimeFormatUtils.getYear() + "-" + TimeFormatUtils.getMonth() + "-" + "01";
        // The end date uses a fixed day 30; the real number of days in the month is computed
        // separately below.
        String endTime = TimeFormatUtils.getYear() + "-" + TimeFormatUtils.getMonth() + "-" + "30";
        System.out.println("startTime:" + startTime);
        System.out.println("endTime:" + endTime);

        int day = TimeFormatUtils.getMonthOfDay(TimeFormatUtils.getYear(), TimeFormatUtils.getMonth());
        System.out.println("day:" + day);

        // Indices 38 to 40 are the last two characters of the 40-character string, the value after
        // "v=", here "16".
        System.out.println("text:" + "0_http://v.mediahost.example/vr.php?v=16".substring(38, 40));

        System.out.println("0");
        // Index 36 is the single character "v" of "v=16".
        System.out.println("0_http://v.mediahost.example/vr.php?v=16".substring(36, 37));

        // Index 31 is where the "1_" prefix starts and 73 is the string's end, so this keeps the
        // whole "1_http..." part after the full-width colon.
        String http_text = "接收到客户端IP地址 : 192.168.49.115的信息：1_http://v.mediahost.example/dr.php?k=1017".substring(31, 73);
        System.out.println("http_text:" + http_text);
        System.out.println("包含该字符串");
        String fileName = String.format(Locale.getDefault(), "record_%s", FileUtils.getNowString(new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE)));
        System.out.println("fileName:" + fileName);

        System.out.println("result2.length():" + 10);

        String result2 = "\ua9c1\uaade\uabed \u5927\u6811\u5e95\u4e0b" + "...";
        System.out.println("result2:" + result2);
    }

}
