/*
 * Holds a drawing points total as a string plus a list of drawing entries. Each entry carries an
 * id, a page number, a day, a creation time, a file and a mark file. The entry class is an inner
 * class, not a static one, so every entry is tied to an enclosing PaintingBean.
 */
package com.zalsalia.qianzhou.bean;

import java.util.List;

public class PaintingBean {


    /**
     * Held as a string, so callers must parse it before doing arithmetic with it.
     */
    private String drawing_points;
    private List<PaintingChildBean> list;

    public List<PaintingChildBean> getList() {
        return list;
    }

    public void setList(List<PaintingChildBean> list) {
        this.list = list;
    }

    public String getDrawing_points() {
        return drawing_points;
    }

    public void setDrawing_points(String drawing_points) {
        this.drawing_points = drawing_points;
    }

    /**
     * Non-static inner class: from outside it can only be constructed through a PaintingBean
     * instance, as in outer.new PaintingChildBean().
     */
    public class PaintingChildBean {
        private String id;
        /**
         * page is the only int here. It reads 0 when unset, while the string fields stay null.
         */
        private int page;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getMarkfile() {
            return markfile;
        }

        public void setMarkfile(String markfile) {
            this.markfile = markfile;
        }

        /**
         * These fields are declared below their accessors. The order has no effect on behaviour.
         */
        private String day;
        private String ctime;
        private String file;
        private String markfile;

    }
}
