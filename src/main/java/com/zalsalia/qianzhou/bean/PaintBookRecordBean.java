/*
 * Data holder nested as day, book and page; the getters return the public fields as they are.
 */
package com.zalsalia.qianzhou.bean;

import java.util.List;

/**
 * Painting-book learning records (/growth-record/hhb-records): the points, the number of days for
 * paging, and one entry per day.
 */
public class PaintBookRecordBean {

    /**
     * The only total in this answer; unlike the other records there is no month total.
     */
    public int drawing_points;
    /**
     * Number of days; reads as 0 when absent.
     */
    public int count;
    public List<PaintBookDayBean> list;

    public int getDrawing_points() {
        return drawing_points;
    }

    public int getCount() {
        return count;
    }

    public List<PaintBookDayBean> getList() {
        return list;
    }

    /**
     * One day: its date, its points and the books drawn in.
     */
    public static class PaintBookDayBean {
        public String day;
        public int day_points;
        public List<PaintBookDayChildBean> list;

        public String getDay() {
            return day;
        }

        public int getDay_points() {
            return day_points;
        }

        public List<PaintBookDayChildBean> getList() {
            return list;
        }
    }

    /**
     * One book; edition "1" or "2", with the pages drawn.
     */
    public static class PaintBookDayChildBean {
        /**
         * edition is text; values other than "1" or "2" are not checked here.
         */
        public String edition;
        public String theme_title;
        public List<PaintBookDayChildPageBean> list;

        public String getEdition() {
            return edition;
        }

        public String getTheme_title() {
            return theme_title;
        }

        public List<PaintBookDayChildPageBean> getList() {
            return list;
        }
    }

    /**
     * One page drawn, with its number and its label.
     */
    public static class PaintBookDayChildPageBean {
        /**
         * An int, so 0 when absent.
         */
        public int page;
        public String label_name;

        public int getPage() {
            return page;
        }

        public String getLabel_name() {
            return label_name;
        }
    }
}
