/*
 * Declares the Retrofit endpoints for photo folders and files, growth-record data and the parrot
 * voice features. Each returns an RxJava Observable<RequestResult> that PhotoRequestUtils
 * subscribes to, and the HTTP call only runs once that subscription is made. Form methods send
 * plain fields, multipart methods take a prebuilt map of parts, and several calls share one path,
 * differing only in the type value the caller supplies.
 */
package com.zalsalia.qianzhou.photo.http;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface APIService {

    /***
     * 创建图片文件夹
     */
    @FormUrlEncoded
    @POST(GlobalField.PICTURE_APP_FOLDER)
    Observable<RequestResult> requestAddPhotoFolder(@Field("type") String type,@Field("folder_name") String folder_name);

    /***
     * 删除图片文件夹
     */
    @FormUrlEncoded
    @POST(GlobalField.PICTURE_APP_FOLDER)
    Observable<RequestResult> requestDelPhotoFolder(@Field("type") String type, @Field("folder_id") String folder_id);

    /***
     * 文件夹 列表 图片 视频
     */
    @FormUrlEncoded
    @POST(GlobalField.PICTURE_LOAD_FOLDER_FILES)
    Observable<RequestResult> downloadServerPhotoFolder(@Field("type") String type);

    /***
     * 更新图片文件夹
     */
    @FormUrlEncoded
    @POST(GlobalField.PICTURE_APP_FOLDER)
    Observable<RequestResult> requestUpdatePhotoFolder(@Field("type") String type, @Field("folder_id") String folder_id,@Field("folder_name") String folder_name);

    /***
     * 创建图片
     */
    @Multipart
    @POST(GlobalField.PICTURE_APP_FILE)
    Observable<RequestResult> requestAddPhotoFile(@PartMap HashMap<String, RequestBody> upfile);


    /***
     * 更新文件名称 1
     */
    @FormUrlEncoded
    @POST(GlobalField.PICTURE_APP_FILE)
    Observable<RequestResult> requestUpdatePhotoFile(@Field("type") String type, @Field("file_id") String file_id,@Field("file_name") String file_name);

    /***
     * 更新图片 2
     */
    @Multipart
    @POST(GlobalField.PICTURE_APP_FILE)
    Observable<RequestResult> requestUpdatePhotoforPhotoFile(@PartMap HashMap<String, RequestBody> upfile);

    /***
     * 删除图片
     */
    @FormUrlEncoded
    @POST(GlobalField.PICTURE_APP_FILE)
    Observable<RequestResult> requestDelPhotoFile(@Field("type") String type, @Field("file_id") String file_id);

    /***
     * 下载文件和文件夹
     */
    @POST(GlobalField.PICTURE_FOLDER_FILES)
    Observable<RequestResult> requestDownloadServerData();

    /***
     * 成长档案 首页数据
     */
    @POST(GlobalField.GROWING_HISTROY)
    Observable<RequestResult> requestGrowingHistory();

    /***
     * 成长档案 kkc数据
     */
    @POST(GlobalField.KKC_CREDITS)
    Observable<RequestResult> requestCreditsData();

    /***
     * 成长档案 credits 当月数据获取
     *
     *@param first_type
     *@param from_date
     *@param to_date
     *@param page
     *@param show
     */
    @FormUrlEncoded
    @POST(GlobalField.KKC_RECORDS)
    Observable<RequestResult> requestCreditsMsgData(@Field("first_type") String first_type, @Field("from_date") String from_date, @Field("to_date") String to_date, @Field("page") String page, @Field("show") String show);

    /***
     * 成长档案 chinese poker 当月数据获取
     */
    @FormUrlEncoded
    @POST(GlobalField.POKER_RECORDS)
    Observable<RequestResult> requestChinesePokerData(@Field("from_date") String from_date, @Field("to_date") String to_date, @Field("page") String page, @Field("show") String show);

    /***
     * 鹦鹉 绑定设备
     */
    @FormUrlEncoded
    @POST(GlobalField.PARROT_BIND_PIE)
    Observable<RequestResult> onBindPid(@Field("pid") String pid);

    /*
     * 上传音频*/
    @Multipart
    @POST(GlobalField.UPDATE_AUDIO)
    Observable<RequestResult> uploadAudio(@PartMap HashMap<String, RequestBody> upfile);

    /*
     * 获取历史声音*/
    @FormUrlEncoded
    @POST(GlobalField.GET_VOICE_HISTORY)
    Observable<RequestResult> getVoiceHistoryFile(@Field("page") String page, @Field("show") String show, @Field("pid") String pid);

    /*
     * 历史声音删除*/
    @FormUrlEncoded
    @POST(GlobalField.DELETE_HISTORY)
    Observable<RequestResult> deleteHistory(@Field("id") String id, @Field("type") String type);

    /*
     * 鹦鹉获取发音列表*/
    @FormUrlEncoded
    @POST(GlobalField.PARROT_GET_VOICE)
    Observable<RequestResult> onGetVoice(@Field("pid") String pid);

    /*
     * 鹦鹉设置发音*/
    @FormUrlEncoded
    @POST(GlobalField.PARROT_SET_VOICE)
    Observable<RequestResult> onSetVoice(@Field("id") String id, @Field("pid") String pid);

    /**
     * 取消鹦鹉绑定
     */
    @FormUrlEncoded
    @POST(GlobalField.PARROT_UNBIND_PIE)
    Observable<RequestResult> onUnBindPid(@Field("pid") String pid);
}
