/*
 * Holds one day's growth record: a day string, a ListBean of per-category points stored as
 * strings, and a ScoreInfoBean with a user's integer point totals. Every field is private and is
 * reached through a getter and setter pair, so property names follow the underscored field names.
 * The nested objects stay null until set, so callers must check them before reading their values.
 */
package com.zalsalia.qianzhou.bean;

public class GrowthRecordBean {

    private String day;
    private ListBean list;
    /**
     * The underscored name carries into the accessors getScore_info and setScore_info, so renaming
     * the field also changes the property name.
     */
    private ScoreInfoBean score_info;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public ScoreInfoBean getScore_info() {
        return score_info;
    }

    public void setScore_info(ScoreInfoBean score_info) {
        this.score_info = score_info;
    }

    /**
     * Static nested, so it can be created without a GrowthRecordBean. All four values are strings:
     * callers must parse them before doing arithmetic, and an unset value is null rather than
     * zero.
     */
    public static class ListBean {

        private String drawing_point;
        private String poker_point;
        private String kkc_point;
        private String yw_point;

        public String getDrawing_point() {
            return drawing_point;
        }

        public void setDrawing_point(String drawing_point) {
            this.drawing_point = drawing_point;
        }

        public String getPoker_point() {
            return poker_point;
        }

        public void setPoker_point(String poker_point) {
            this.poker_point = poker_point;
        }

        public String getKkc_point() {
            return kkc_point;
        }

        public void setKkc_point(String kkc_point) {
            this.kkc_point = kkc_point;
        }

        public String getYw_point() {
            return yw_point;
        }

        public void setYw_point(String yw_point) {
            this.yw_point = yw_point;
        }
    }

    /**
     * Static nested score summary. The integer totals read 0 when unset, so a missing total cannot
     * be told apart from a real zero.
     */
    public static class ScoreInfoBean {

        private String username;
        private String cid;
        /**
         * Stored on its own. Nothing here sums the four category points into it.
         */
        private int total_points;
        private int kkc_points;
        private int yw_points;
        /**
         * This breakdown includes poem_points, which has no counterpart in ListBean.
         */
        private int poem_points;
        private int drawing_points;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public int getTotal_points() {
            return total_points;
        }

        public void setTotal_points(int total_points) {
            this.total_points = total_points;
        }

        public int getKkc_points() {
            return kkc_points;
        }

        public void setKkc_points(int kkc_points) {
            this.kkc_points = kkc_points;
        }

        public int getYw_points() {
            return yw_points;
        }

        public void setYw_points(int yw_points) {
            this.yw_points = yw_points;
        }

        public int getPoem_points() {
            return poem_points;
        }

        public void setPoem_points(int poem_points) {
            this.poem_points = poem_points;
        }

        public int getDrawing_points() {
            return drawing_points;
        }

        public void setDrawing_points(int drawing_points) {
            this.drawing_points = drawing_points;
        }
    }
}
