/*
 * Data holder nested as range, day, card record and record content; the getters return the public
 * fields as they are.
 */
package com.zalsalia.qianzhou.bean;

import java.util.List;

/**
 * KaKa-car credit details for a date range (/growth-record/kkc-records): the range totals, the
 * number of days for paging, and one entry per day.
 */
public class KaKaCarCreditsMsgBean {

    public int total_points;
    public int month_points;
    public int count;
    /**
     * The day list sits under the JSON key "data" here, not "list", and the field name must match
     * that key.
     */
    public List<KaKaCarCreditsMsgChild> data;

    public int getTotal_points() {
        return total_points;
    }

    public int getMonth_points() {
        return month_points;
    }

    public int getCount() {
        return count;
    }

    public List<KaKaCarCreditsMsgChild> getData() {
        return data;
    }

    /**
     * One day: its date, its points and the card records.
     */
    public static class KaKaCarCreditsMsgChild {
        public String day;
        public int day_points;
        public List<KaKaCarCreditsMsgList> list;

        public String getDay() {
            return day;
        }

        public int getDay_points() {
            return day_points;
        }

        public List<KaKaCarCreditsMsgList> getList() {
            return list;
        }
    }

    /**
     * One card record; type 1 cognition, 2 video, 3 challenge.
     */
    public static class KaKaCarCreditsMsgList {
        /**
         * type is a plain int; which fields of data are filled depends on it.
         */
        public int type;
        /**
         * A single object per record, not a list.
         */
        public KaKaCarCreditsMsgListChild data;

        public int getType() {
            return type;
        }

        public KaKaCarCreditsMsgListChild getData() {
            return data;
        }
    }

    /**
     * The record's points; list is read for cognition, content for video, right_list and
     * wrong_list for challenge.
     */
    public static class KaKaCarCreditsMsgListChild {
        /**
         * Points of one record; day_points is not computed from these here.
         */
        public int points;
        public List<GrowthChildBean> list;
        public String content;
        public List<GrowthChildBean> right_list;
        /**
         * wrong_list is text, while right_list is a list of GrowthChildBean.
         */
        public String wrong_list;

        public int getPoints() {
            return points;
        }

        public List<GrowthChildBean> getList() {
            return list;
        }

        public String getContent() {
            return content;
        }

        public List<GrowthChildBean> getRight_list() {
            return right_list;
        }

        public String getWrong_list() {
            return wrong_list;
        }
    }

    /**
     * One named item, a cate_name and its content, used in both list and right_list.
     */
    public static class GrowthChildBean {
        public String cate_name;
        public String content;

        public String getCate_name() {
            return cate_name;
        }

        public String getContent() {
            return content;
        }
    }
}
