/*
 * Holds one photo folder: id, name and time as strings, a file count, a selection state and a
 * cover image URL. It implements Serializable, and every field is a String or an int, so it can go
 * through Java serialization, for example as a Serializable extra in an Intent.
 */
package com.zalsalia.qianzhou.photo.bean;

import java.io.Serializable;

public class PhotoFolderBean implements Serializable {


    /**
     * folder_id : 88ab8fa0f70d11e7adfb00163e004b9b
     * folder_name : a.后缀
     * folder_time : 1512668435
     * file_count : 22
     */

    private String folder_id;
    private String folder_name;
    private String folder_time;
    private int file_count;
    /**
     * Starts at 0, unselected, because int fields default to 0.
     */
    private int select_state;  //0  未选中   1 选中
    /**
     * folder_image_url is not in the sample above.
     */
    private String folder_image_url;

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
        // The printed text leaves out select_state and folder_image_url.
        return "PhotoFolderBean{  " +
                "folder_id=" + folder_id +
                ", folder_name='" + folder_name + '\'' +
                ", folder_time='" + folder_time + '\'' +
                ", file_count=" + file_count +
                '}';
    }
}
