/*
 * Holds one photo file: its ids, folder id, name, image URL and time as strings, plus an int
 * selection state and an int upload state. Each field has a plain getter and setter, and the
 * setters accept any int.
 */
package com.zalsalia.qianzhou.photo.bean;

public class PhotoFileBean {

    /**
     * f_id is an int kept apart from the string file_id, and nothing here links the two.
     */
    private int f_id;
    private String file_id;
    private String file_folder_id;
    private String file_name;
    private String file_image_url;
    private String file_time;
    /**
     * A new bean starts unselected, because an int field defaults to 0.
     */
    private int select_state;  //0  未选中   1 选中
    /**
     * A new bean holds 0 here, which is outside the listed 1 to 3 until it is set.
     */
    private int file_upload_state;//状态, 1 为本地未上传，2为上传成功，3 为上传失败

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
        // The printed text leaves out f_id and select_state, so two beans that differ only in
        // those fields print the same.
        return "PhotoFileBean{  " +
                "file_id=" + file_id +
                ", file_folder_id" + file_folder_id  +
                ", file_name='" + file_name + '\'' +
                ", file_image_url='" + file_image_url + '\'' +
                ", file_time='" + file_time + '\'' +
                ", file_upload_state=" + file_upload_state +
                '}';
    }
}
