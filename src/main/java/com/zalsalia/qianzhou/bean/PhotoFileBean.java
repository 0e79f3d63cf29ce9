/*
 * Holds one photo file record: an integer auto-increment id, string ids for the file and its
 * folder, name, image URL and creation time. It also carries an upload state and a selection
 * state. All fields are private and reached through accessors. toString gives a one-line summary
 * for logging, but it leaves out some fields.
 */
package com.zalsalia.qianzhou.bean;

public class PhotoFileBean {

    /**
     * The only numeric id. file_id and file_folder_id are strings, so the two kinds of id are not
     * interchangeable.
     */
    private int f_id;//自增id
    private String file_id;//文件id
    private String file_folder_id;//文件文件夹id
    private String file_name;//文件名字
    private String file_image_url;//文件路径
    private String file_time;//创建时间
    /**
     * No default is given, so it reads 0 until set, the same default select_state documents.
     */
    private int file_upload_state;
    private int select_state;//选中状态，默认 0，表示未选中

    public int getF_id() {
        return f_id;
    }

    public void setF_id(int f_id) {
        this.f_id = f_id;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getFile_folder_id() {
        return file_folder_id;
    }

    public void setFile_folder_id(String file_folder_id) {
        this.file_folder_id = file_folder_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_image_url() {
        return file_image_url;
    }

    public void setFile_image_url(String file_image_url) {
        this.file_image_url = file_image_url;
    }

    public String getFile_time() {
        return file_time;
    }

    public void setFile_time(String file_time) {
        this.file_time = file_time;
    }

    public int getSelect_state() {
        return select_state;
    }

    public void setSelect_state(int select_state) {
        this.select_state = select_state;
    }

    public int getFile_upload_state() {
        return file_upload_state;
    }

    public void setFile_upload_state(int file_upload_state) {
        this.file_upload_state = file_upload_state;
    }

    @Override
    public String toString() {
        // Leaves out f_id and select_state, so two beans that differ only in those fields print
        // the same text.
        return "PhotoFileBean{" +
                "  file_id=" + file_id +
                ", file_folder_id" + file_folder_id +
                ", file_name='" + file_name + '\'' +
                ", file_image_url='" + file_image_url + '\'' +
                ", file_time='" + file_time + '\'' +
                ", file_upload_state=" + file_upload_state +
                '}';
    }
}
