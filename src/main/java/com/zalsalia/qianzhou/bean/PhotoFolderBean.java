/*
 * Holds one photo folder: string id, name, cover image URL and time, plus a file count and a
 * selection state. It is Serializable, so it can be written with Java serialization. toString
 * summarises the folder but leaves out the image URL and selection state.
 */
package com.zalsalia.qianzhou.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape. Adding or removing
 * members changes it and stops earlier serialized copies from being read back.
 */
public class PhotoFolderBean implements Serializable {

    private String folder_id;//id
    private String folder_name;//名称
    private String folder_image_url;//图片
    private String folder_time;//时间
    /**
     * An int that reads 0 until set, so an unset count looks the same as an empty folder.
     */
    private int file_count;//文件数量
    private int select_state;//选中状态，默认 0，表示未选中

    public String getFolder_id() {
        return folder_id;
    }

    public void setFolder_id(String folder_id) {
        this.folder_id = folder_id;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public String getFolder_time() {
        return folder_time;
    }

    public void setFolder_time(String folder_time) {
        this.folder_time = folder_time;
    }

    public int getSelect_state() {
        return select_state;
    }

    public void setSelect_state(int select_state) {
        this.select_state = select_state;
    }

    public int getFile_count() {
        return file_count;
    }

    public void setFile_count(int file_count) {
        this.file_count = file_count;
    }

    public String getFolder_image_url() {
        return folder_image_url;
    }

    public void setFolder_image_url(String folder_image_url) {
        this.folder_image_url = folder_image_url;
    }

    @Override
    public String toString() {
        // Leaves out folder_image_url and select_state, so two folders that differ only in those
        // fields print the same text.
        return "PhotoFolderBean{" +
                "  folder_id=" + folder_id +
                ", folder_name='" + folder_name + '\'' +
                ", folder_time='" + folder_time + '\'' +
                ", file_count=" + file_count +
                '}';
    }
}
