/*
 * Declares the app's HTTP calls for Retrofit. Each method names a server path through the
 * constants statically imported from GlobalField and returns an RxJava Observable, so a request is
 * made only when the Observable is subscribed. Most calls send form-encoded @Field values, uploads
 * send multipart bodies built from a name-to-RequestBody map, and a few take a serialized @Body or
 * a full @Url. All results are parsed into RequestResult, apart from the two WeChat calls, which
 * parse into WXAccessToken and WXTicket. Several methods share one path and differ only in the
 * fields they send. For example, folder and file create, rename and delete are told apart by the
 * "type" field.
 */
package com.zalsalia.qianzhou.http;

import com.zalsalia.qianzhou.bean.WXAccessToken;
import com.zalsalia.qianzhou.bean.WXTicket;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

import static com.zalsalia.qianzhou.http.GlobalField.*;

/**
 * Retrofit generates the implementation, resolving each path against the base URL and converters
 * of the Retrofit instance that creates it.
 */
public interface APIService {
    @GET
    Observable<RequestResult> get(@Url String subUrl);

    /**
     * The body object is turned into the request body by whichever converter is registered on the
     * Retrofit instance.
     */
    @POST
    Observable<RequestResult> post(@Url String subUrl, @Body Object body);

    /**
     * 登陆相关
     */
    @FormUrlEncoded
    @POST(NEW_LOGIN)
    Observable<RequestResult> onNewLogin(@Field("type") String type, @Field("code") String code,
                                         @Field("phone") String phone, @Field("pwd") String pwd,
                                         @Field("agreement") String agreement);

    /**
     * 修改密码（未登录状态下）
     */
    @FormUrlEncoded
    @POST(UPDATE_PASSWORD_NOT_LOGGED)
    Observable<RequestResult> onUpdatePasswordNotLogged(@Field("phone") String phone, @Field("smscode") String smscode,
                                                        @Field("newpwd") String newpwd, @Field("repwd") String repwd);

    /**
     * 检测新版本
     */
    @FormUrlEncoded
    @POST(VERSION_UPGRADE)
    Observable<RequestResult> onGetNewVersion(@Field("type") String type);

    /**
     * 微信授权
     */
    @GET
    Observable<WXAccessToken> getWxAccessToken(@Url String subUrl, @Query("grant_type") String grant_type,
                                               @Query("appid") String appID, @Query("secret") String secret);

    /**
     * 微信授权(获取签名)
     */
    @GET
    Observable<WXTicket> getWxTicket(@Url String subUrl, @Query("access_token") String accessToken, @Query("type") String type);






    /**
     * *************************************t2相关****************************************
     */
    /**
     * 绑定 PID
     */
    @FormUrlEncoded
    @POST(PARROT_BIND_PIE)
    Observable<RequestResult> onBindPid(@Field("pid") String pid);

    /**
     * 获取 PID 和 赞 的 历史记录
     */
    @FormUrlEncoded
    @POST(GET_VOICE_HISTORY)
    Observable<RequestResult> getVoiceHistoryFile(@Field("page") String page, @Field("show") String show, @Field("pid") String pid);

    /**
     * 删除历史记录
     */
    @FormUrlEncoded
    @POST(DELETE_HISTORY)
    Observable<RequestResult> deleteHistory(@Field("id") String id, @Field("type") String type);

    /**
     * 声音设置
     */
    @FormUrlEncoded
    @POST(PARROT_SET_VOICE)
    Observable<RequestResult> onSetVoice(@Field("id") String id, @Field("pid") String pid);

    /**
     * 声音获取
     */
    @FormUrlEncoded
    @POST(PARROT_GET_VOICE)
    Observable<RequestResult> onGetVoice(@Field("pid") String pid);

    /**
     * 解绑 PID
     */
    @FormUrlEncoded
    @POST(PARROT_UNBIND_PIE)
    Observable<RequestResult> onUnBindPid(@Field("pid") String pid);

    /**
     * 录音上传服务器
     */
    @Multipart
    @POST(UPDATE_AUDIO)
    Observable<RequestResult> uploadAudio(@PartMap HashMap<String, RequestBody> params);

    /**
     * 获取 qut 列表数据
     */
    @FormUrlEncoded
    @POST(PARROT_GET_PARROT_LIST_DATA)
    Observable<RequestResult> onGetPrrotListData(@Field("pid") String pid, @Field("page") String page, @Field("show") String show);


    /**
     * *************************************用户信息相关************************************
     */

    /**
     * 发送短信验证
     */
    @FormUrlEncoded
    @POST(GET_VER_CODE)
    Observable<RequestResult> getMesCode(@Field("type") String type, @Field("phone") String phone);

    /**
     * 更新密码
     */
    @FormUrlEncoded
    @POST(UPDATE_PASSWORD)
    Observable<RequestResult> onUpdatePassword(@Field("type") String type, @Field("pwd") String pwd,
                                               @Field("smscode") String smscode, @Field("newpwd") String newpwd,
                                               @Field("repwd") String repwd);

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST(BINDING_PHONE)
    Observable<RequestResult> onBindPhone(@Field("phone") String phone, @Field("smscode") String smscode,
                                          @Field("pwd") String pwd, @Field("repwd") String repwd);

    /**
     * 微信登录后绑定手机号：tmp_token 指明待绑定的微信用户
     */
    @FormUrlEncoded
    @POST(BINDING_PHONE)
    Observable<RequestResult> onBindPhone(@Field("phone") String phone, @Field("smscode") String smscode,
                                          @Field("pwd") String pwd, @Field("repwd") String repwd,
                                          @Field("tmp_token") String tmp_token);

    /**
     * 绑定微信：access_token 为空时绑定当前登录用户
     */
    @FormUrlEncoded
    @POST(BIND_WECHAT)
    Observable<RequestResult> onBindWeChat(@Field("access_token") String access_token, @Field("code") String code);

    /**
     * 更换手机号
     */
    @FormUrlEncoded
    @POST(UPDATE_PHONE)
    Observable<RequestResult> onUpdatePhone(@Field("phone") String phone, @Field("smscode") String smscode);

    /**
     * 绑定钱周id
     */
    @FormUrlEncoded
    @POST(BIND_CID)
    Observable<RequestResult> onBindQianZhouID(@Field("cid") String cid);

    /**
     * 解绑钱周id
     */
    @FormUrlEncoded
    @POST(UN_BIND)
    Observable<RequestResult> onUnBindQianZhouId(@Field("type") String type, @Field("user_id") String user_id);

    /**
     * 申请钱周id号
     */
    @FormUrlEncoded
    @POST(CREATE_QZ_ID)
    Observable<RequestResult> onApplyQianZhouId(@Field("username") String username, @Field("sex") String sex,
                                                @Field("birthday") String birthday);

    /**
     * 获取 用户信息
     */
    @POST(GET_USER_INFO)
    Observable<RequestResult> getUserInfo();

    /**
     * 修改 用户信息
     */
    @POST(USER_INFO_SETTING)
    Observable<RequestResult> onUpdateUserInfo(@Body Object body);

    /**
     * 更新 头像
     */
    @Multipart
    @POST(USER_INFO_SETTING)
    Observable<RequestResult> onUpdateHeadPortrait(@PartMap HashMap<String, RequestBody> params);

    /**
     * 设置 家人
     */
    @FormUrlEncoded
    @POST(SET_FAMILY)
    Observable<RequestResult> onSetFamily(@Field("type") String type, @Field("ship_id") String ship_id,
                                          @Field("shipname") String shipname);

    /**
     * 申请 家庭成员列表
     */
    @POST(FAMILY_LIST)
    Observable<RequestResult> onGetFamilyMemberList();

    /**
     * 群成员 列表
     */
    @POST(FAMILY_MEMBERS)
    Observable<RequestResult> onGetFamilyMembers();

    /**
     * 加群 列表
     */
    @POST(APPLY_LIST)
    Observable<RequestResult> onGetApplyList();

    /**
     * 审核 管理员权限
     */
    @FormUrlEncoded
    @POST(APPROVE_MANAGER)
    Observable<RequestResult> onApproveManager(@Field("user_id") String user_id, @Field("is_pass") String is_pass);







    /**
     * *************************************图片相关****************************************
     */

    /**
     * 下载服务器云端数据
     */
    @POST(PICTURE_FOLDER_FILES)
    Observable<RequestResult> requestDownloadServerData();

    /**
     * 下载服务器文件夹数据
     */
    @FormUrlEncoded
    @POST(PICTURE_LOAD_FOLDER_FILES)
    Observable<RequestResult> downloadServerPhotoFolder(@Field("type") String type);

    /**
     * 创建文件夹
     * 更新文件夹名称
     * 删除文件夹
     */
    @FormUrlEncoded
    @POST(PICTURE_APP_FOLDER)
    Observable<RequestResult> requestAddPhotoFolder(@Field("type") String type, @Field("folder_name") String folder_name);

    /**
     * Sent to the same path as folder creation; the "type" value chooses renaming, and folder_id
     * names the folder to change.
     */
    @FormUrlEncoded
    @POST(PICTURE_APP_FOLDER)
    Observable<RequestResult> requestUpdatePhotoFolder(@Field("type") String type, @Field("folder_id") String folder_id,
                                                       @Field("folder_name") String folder_name);

    /**
     * Deletion sends only the action type and the folder id, with no name field.
     */
    @FormUrlEncoded
    @POST(PICTURE_APP_FOLDER)
    Observable<RequestResult> requestDelPhotoFolder(@Field("type") String type, @Field("folder_id") String folder_id);

    /**
     * 上传 服务器 文件
     * 更新文件名称
     * 删除文件
     */
    @Multipart
    @POST(PICTURE_APP_FILE)
    Observable<RequestResult> requestAddPhotoFile(@PartMap HashMap<String, RequestBody> params);

    /**
     * Renames a stored file on the same path as upload, choosing the action by "type" and the
     * target by file_id.
     */
    @FormUrlEncoded
    @POST(PICTURE_APP_FILE)
    Observable<RequestResult> requestUpdatePhotoFile(@Field("type") String type, @Field("file_id") String file_id, @Field("file_name") String file_name);

    /**
     * Removes a stored file; only the action type and file_id are sent.
     */
    @FormUrlEncoded
    @POST(PICTURE_APP_FILE)
    Observable<RequestResult> requestDelPhotoFile(@Field("type") String type, @Field("file_id") String file_id);

    /**
     * Also a multipart request to the file path: every part, including any action type, must be in
     * the map, with each key used as the part name.
     */
    @Multipart
    @POST(PICTURE_APP_FILE)
    Observable<RequestResult> requestUpdatePhotoforPhotoFile(@PartMap HashMap<String, RequestBody> params);

    /**
     * Multipart upload in which each map key becomes a form part name and each RequestBody
     * supplies that part's content and media type.
     */
    @Multipart
    @POST(DRAW_UPPIC)
    Observable<RequestResult> onSetDrawUpload(@PartMap HashMap<String, RequestBody> params);

    /**
     * The only input is the edition string, sent as a form field.
     */
    @FormUrlEncoded
    @POST(DRAWING_INFO)
    Observable<RequestResult> onGetDrawingInfo(@Field("edition") String edition);

    /**
     * 上传日志
     */
    @Multipart
    @POST(APP_ADD_LOG)
    Observable<RequestResult> appDebugLog(@PartMap HashMap<String, RequestBody> params);


    /**
     * *************************************kkc相关****************************************
     */
    // 获取课程视频信息
    @FormUrlEncoded
    @POST(KKC_USER_VIDEO)
    Observable<RequestResult> onGetVideoMessage(@Field("cardId") String cardId);

    // 分享卡牌
    @FormUrlEncoded
    @POST(KKC_APP_SHARE_PLAY)
    Observable<RequestResult> onKKCAppSharePlayCard(@Field("key") String key,
                                                    @Field("lang") String lang,
                                                    @Field("qr_code") String qrCode);

    // 分享视频
    @FormUrlEncoded
    @POST(KKC_APP_SHARE_PLAY)
    Observable<RequestResult> onKKCAppSharePlayVideo(@Field("key") String cardId,
                                                     @Field("qr_code") String qrCode);

    /**
     * *************************************成长记录相关********************************
     */

    // 学分数据请求
    @POST(KKC_CREDITS)
    Observable<RequestResult> requestCreditsData();

    // 学分详细信息
    @FormUrlEncoded
    @POST(KKC_RECORDS)
    Observable<RequestResult> requestCreditsMsgData(@Field("first_type") String first_type,
                                                    @Field("from_date") String from_date,
                                                    @Field("to_date") String to_date,
                                                    @Field("page") String page,
                                                    @Field("show") String show);

    // 扑克 棋类请求
    @FormUrlEncoded
    @POST(POKER_RECORDS)
    Observable<RequestResult> requestChinesePokerData(@Field("from_date") String from_date,
                                                      @Field("to_date") String to_date,
                                                      @Field("page") String page,
                                                      @Field("show") String show);

    // 绘本课堂
    @FormUrlEncoded
    @POST(HHB_RECORDS)
    Observable<RequestResult> requestPaintingBookData(@Field("page") String page,
                                                      @Field("show") String show);

    // 最近成长记录
    @POST(GROWING_HISTROY)
    Observable<RequestResult> requestGrowingHistory();

    /**
     * *************************************即时通信****************************************
     */
    @FormUrlEncoded
    @POST(CHAT_LOGIN)
    Observable<RequestResult> onChatLogin(@Field("account") String account, @Field("pwd") String pwd);

    /**
     * Sends the given socketId as the only form field.
     */
    @FormUrlEncoded
    @POST(CHAT_MESSAGES)
    Observable<RequestResult> onTimelyCommunications(@Field("socketId") String socketId);

    /**
     * Sent as a POST with no fields, so any identification must come from headers added outside
     * this interface.
     */
    @POST(CHAT_FRIENDS)
    Observable<RequestResult> onGetContacts();
}
