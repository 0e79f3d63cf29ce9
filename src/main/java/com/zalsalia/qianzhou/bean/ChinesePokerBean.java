/*
 * Data holder nested three levels: range, day and game; every getter returns its public field
 * unchanged.
 */
package com.zalsalia.qianzhou.bean;

import java.util.List;

/**
 * Chinese poker records for a date range (/growth-record/poker-records): the range totals, the
 * number of days for paging, and one entry per day with its detail rows.
 */
public class ChinesePokerBean {

    /**
     * An absent number reads as 0, since these are plain ints.
     */
    public int total_points;
    public int month_points;
    public int count;
    public List<ChinesePokerList> list;

    public int getTotal_points() {
        return total_points;
    }

    public int getMonth_points() {
        return month_points;
    }

    public int getCount() {
        return count;
    }

    public List<ChinesePokerList> getList() {
        return list;
    }

    /**
     * One day: its date, its points and the games played.
     */
    public static class ChinesePokerList {
        /**
         * day stays as the server's text; nothing here parses it.
         */
        public String day;
        public int day_points;
        public List<ChinesePokerDetail> detail;

        public String getDay() {
            return day;
        }

        public int getDay_points() {
            return day_points;
        }

        public List<ChinesePokerDetail> getDetail() {
            return detail;
        }
    }

    /**
     * One game; type 1-5 picks the badge.
     */
    public static class ChinesePokerDetail {
        /**
         * type is a plain int; values outside 1-5 are not rejected here.
         */
        public int type;
        public String title;
        /**
         * Points of a single game; day_points is sent separately and not summed from these here.
         */
        public int points;
        public String content;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public int getPoints() {
            return points;
        }

        public String getContent() {
            return content;
        }
    }
}
