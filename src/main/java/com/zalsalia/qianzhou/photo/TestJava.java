/*
 * Prints the first and thirtieth day of the current month, built from TimeFormatUtils year and
 * month values, then the value getMonthOfDay returns for that same year and month.
 */
package com.zalsalia.qianzhou.photo;

import com.zalsalia.qianzhou.photo.utils.TimeFormatUtils;

public class TestJava {
    public static void main(String[] args) {
        String startTime = TimeFormatUtils.getYear() + "-" + TimeFormatUtils.getMonth() + "-" + "01";
        String endTime = TimeFormatUtils.getYear() + "-" + TimeFormatUtils.getMonth() + "-" + "30";
        System.out.println("startTime:"+startTime);
        System.out.println("endTime:"+endTime);
        int monthOfDay = TimeFormatUtils.getMonthOfDay(TimeFormatUtils.getYear(), TimeFormatUtils.getMonth());
        System.out.println("day:"+ monthOfDay);
    }


}
