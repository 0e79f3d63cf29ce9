/*
 * Data holder with a getter and setter for each field, filled either from a list answer or by hand
 * from a local file.
 */
package com.zalsalia.qianzhou.bean;

/**
 * One uploaded recording (/yw/user/prv-labels list item), or a local one built from a file.
 * select marks it in delete mode and is not sent by the server.
 */
public class HistoryVoiceBean {

    /**
     * id and oid are both text; neither is parsed here.
     */
    public String id;
    public String oid;
    public String label_name;
    /**
     * duration and ctime stay as the text they arrive as.
     */
    public String duration;
    public String ctime;
    public String file;
    /**
     * select starts false, so a freshly loaded list has nothing marked.
     */
    public boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
