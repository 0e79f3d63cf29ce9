/*
 * Holds the base URL and the endpoint paths that the APIService annotations and the
 * PhotoRequestUtils subscriber tags refer to.
 */
package com.zalsalia.qianzhou.photo.http;

/*
 * 网络请求常量
 * */
public class GlobalField {


    /**
     * Retrofit requires a base URL ending in a slash, and it resolves the paths below, which start
     * with a slash, from the host root, so any path segment added here would be dropped.
     */
    public static final String BASEURL = "https://api.service.example/";

    //图片操作
    public static final String PICTURE_APP_FOLDER = "/picture/app/folder";
    public static final String PICTURE_APP_FILE = "/picture/app/picture";
    public static final String PICTURE_FOLDER_FILES = "/picture/user/folder-files";
    public static final String PICTURE_LOAD_FOLDER_FILES = "/picture/user/load-folder-files";
    //成长档案
    public static final String GROWING_HISTROY = "/growth-record/today-record";//获取历史数据
    public static final String KKC_CREDITS = "/growth-record/kkc-all-records";//kkc数据
    public static final String KKC_RECORDS = "/growth-record/kkc-records";//kkc当月数据
    public static final String POKER_RECORDS = "/growth-record/poker-records";//chinese poker 当月数据


    /*
     * 上传声音的地址*/
    public static final String UPDATE_AUDIO = "/yw/app/up-audio";
    //获取音频列表
    public static final String GET_VOICE_HISTORY = "/yw/user/prv-labels";
    //删除音频
    public static final String DELETE_HISTORY = "/yw/user/prv-labels-edit";

    //获取发音列表
    public static final String PARROT_GET_VOICE = "/api/yw/prv/power_sounds";
    //设置发音
    public static final String PARROT_SET_VOICE = "/api/yw/prv/set_power_sound";
    //获取鹦鹉列表数据
    public static final String PARROT_GET_PARROT_LIST_DATA = "/api/qut/dots_detail";
    //绑定鹦鹉
    public static final String PARROT_BIND_PIE = "/api/yw/prv/userbind";
    //解绑鹦鹉
    public static final String PARROT_UNBIND_PIE = "/api/yw/prv/unbind";


}
