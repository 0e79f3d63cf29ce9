/*
 * Wraps the app's server calls for photo folders and files, growth records, device binding, audio,
 * drawing books, account settings and login, with one method per call. Each method may log its
 * inputs, turns them into arguments for the inherited apiService, runs the request on RxJava's IO
 * scheduler and delivers the result on the Android main thread. Most results reach the caller
 * through an OnHttpCallBack that is handed to the inherited createSubscriber together with a tag
 * string, usually the endpoint path. The two WeChat calls instead subscribe a caller-supplied
 * DisposableObserver directly. Upload methods first build a multipart parameter map with the
 * inherited parseRequestBodyString and parseRequestBody helpers. The class adds no fields, so its
 * methods share only what BaseRequest provides.
 */
package com.zalsalia.qianzhou.http;

import com.zalsalia.qianzhou.base.BaseRequest;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

/**
 * description：照片http请求
 */

public class PhotoRequestUtils extends BaseRequest{

    /**
     * 上传照片文件夹
     */
    public void requestAddPhotoFolder(String type, String folder_name, OnHttpCallBack onHttpCallBack){
        // The log line runs on the caller's thread before anything is sent. The request itself
        // starts only at subscribe: subscribeOn(Schedulers.io()) moves the network work off the
        // caller's thread, and observeOn(AndroidSchedulers.mainThread()) brings the result back to
        // the main thread, so the callback may update views. Every method in this class uses this
        // same chain, and each returns at once without waiting for the server.
        LogUtils.log("http: 上传文件夹 type:" + type + ",folder_name:" + folder_name);
        // The add, delete and update folder methods all pass the same tag "/picture/app/folder",
        // so a handler that looks only at the tag cannot tell these three calls apart.
        apiService.requestAddPhotoFolder(type,folder_name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/picture/app/folder"));
    }

    /**
     * 删除照片文件夹
     */
    public void requestDelPhotoFolder(String type, String folder_id, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http: 上传删除文件夹 type:" + type + ",folder_id:" + folder_id);
        // folder_id is not parsed or checked here. Whatever the caller gives, null included, goes
        // straight to apiService.
        apiService.requestDelPhotoFolder(type,folder_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/picture/app/folder"));
    }

    /**
     * 下载服务器上面的文件夹目录
     * @param type
     * @param onHttpCallBack
     */
    public void downloadServerPhotoFolder(String type, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http: 下载服务器上面的文件夹目录 type:" + type);
        // This tag, "/picture/user/folder-files", is shared with requestDownloadServerData, which
        // takes no type argument.
        apiService.downloadServerPhotoFolder(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/picture/user/folder-files"));
    }


    /**
     * 更新照片文件夹
     */
    public void requestUpdatePhotoFolder(String type, String folder_id, String folder_name, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http: 上传更新文件夹 type:" + type + ",folder_id:" + folder_id + ",folder_name:" + folder_name);
        apiService.requestUpdatePhotoFolder(type,folder_id,folder_name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/picture/app/folder"));
    }

    /**
     * 上传照片文件
     * @param bean 文件bean
     * @param onHttpCallBack
     */
    public void requestAddPhotoFile(String type, PhotoFileBean bean, OnHttpCallBack onHttpCallBack){
        // The bean's file_image_url is used as a local filesystem path, not a URL. new File does
        // not touch the disk, so this line does not check that the file exists.
        File fileImage = new File(bean.getFile_image_url());
        HashMap paramMap = new HashMap<>();
        LogUtils.log("上传文件 type:" + type
                + ",folder_id:" + bean.getFile_folder_id()
                + ",file_name:" + bean.getFile_name());
        // Each text value becomes its own part through parseRequestBodyString. The keys in this
        // map are all distinct, so no entry overwrites another.
        paramMap.put("type", parseRequestBodyString(type));
        paramMap.put("folder_id", parseRequestBodyString(bean.getFile_folder_id()));
        paramMap.put("file_name", parseRequestBodyString(bean.getFile_name()));
        // The key embeds quote characters so that, used as a multipart part name, the header reads
        // name="file"; filename="<name>". Example: for the path /sdcard/DCIM/a.jpg, getName gives
        // "a.jpg" and the key becomes file"; filename="a.jpg. Directories are never part of the
        // sent name.
        paramMap.put("file\"; filename=\""+fileImage.getName(), parseRequestBody(fileImage));
        // The whole map, with three text parts and one file part, goes to apiService as a single
        // argument.
        apiService.requestAddPhotoFile(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/picture/app/picture"));
    }

    /**
     * 更新照片文件
     */
    public void requestUpdatePhotoFile(String type, String file_id, String file_name,
                                       OnHttpCallBack onHttpCallBack){
        LogUtils.log("http: 上传更新文件 type:" + type
                + ",file_id:" + file_id
                + ",file_name:" + file_name);
        // Sends only the new name, with no image part. requestUpdatePhotoforPhotoFile is the
        // variant that also uploads a replacement file.
        apiService.requestUpdatePhotoFile(type,file_id,file_name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/picture/app/picture"));
    }

    /**
     * 更新照片文件（带图片）
     * @param file_path 文件本地路径
     */
    public void requestUpdatePhotoforPhotoFile(String type, String file_id, String file_name,
                                               String file_path,OnHttpCallBack onHttpCallBack){
        // Unlike the other upload methods, this one logs nothing before building its parts.
        File file = new File(file_path);
        HashMap paramMap = new HashMap<>();
        paramMap.put("type", parseRequestBodyString(type));
        paramMap.put("file_id", parseRequestBodyString(file_id));
        paramMap.put("file_name", parseRequestBodyString(file_name));
        // Same key trick as in requestAddPhotoFile. For example, /x/y/IMG_1.png yields the key
        // file"; filename="IMG_1.png.
        paramMap.put("file\"; filename=\"" + file.getName(), parseRequestBody(file));
        apiService.requestUpdatePhotoforPhotoFile(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/picture/app/picture"));
    }

    /**
     * 删除照片文件
     */
    public void requestDelPhotoFile(String type,String file_id, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http: 上传删除文件 type:" + type + ",file_id:" + file_id);
        apiService.requestDelPhotoFile(type,file_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/picture/app/picture"));
    }

    /**
     * 下载服务器的数据
     */
    public void requestDownloadServerData(OnHttpCallBack onHttpCallBack){
        // Takes no arguments and logs nothing. It shares the tag "/picture/user/folder-files" with
        // downloadServerPhotoFolder.
        apiService.requestDownloadServerData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/picture/user/folder-files"));
    }

    /**
     * 成长历史
     * @param onHttpCallBack
     */
    public void requestGrowingHistory(OnHttpCallBack onHttpCallBack){
        // This call has no parameters. Its tag is the only one in the class under
        // "/growth-record/today-record".
        apiService.requestGrowingHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/growth-record/today-record"));
    }

    /**
     * 卡卡车学分
     * @param onHttpCallBack
     */
    public void requestCreditsData(OnHttpCallBack onHttpCallBack){
        // The tag "/growth-record/kkc-all-records" is also used by requestCreditsMsgData, so the
        // tag alone does not show which of the two calls answered.
        apiService.requestCreditsData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/growth-record/kkc-all-records"));
    }

    /**
     * 卡卡车学分数据详情
     * @param onHttpCallBack
     */
    public void requestCreditsMsgData(String first_type, String from_date, String to_date,
                                      String page, String show,OnHttpCallBack onHttpCallBack){
        LogUtils.log("http: 卡卡车学分数据详情 first_type:" + first_type
            + ",from_date:" + from_date + ",to_date:" + to_date + ",page:" + page + ",show:" + show);

        // All five values, including page and show, are forwarded as strings in their declared
        // order without checks. The caller is responsible for their format.
        apiService.requestCreditsMsgData(first_type,from_date,to_date,page,show)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/growth-record/kkc-all-records"));
    }

    /**
     * 国学扑克学习
     * @param onHttpCallBack
     */
    public void requestChinesePokerData( String from_date, String to_date,
                                      String page, String show,OnHttpCallBack onHttpCallBack){
        LogUtils.log("http: 国学扑克学习详情 from_date:" + from_date + ",to_date:" + to_date + ",page:" + page + ",show:" + show);
        // Same paging and date-range arguments as requestCreditsMsgData, but without first_type,
        // under the tag "/growth-record/poker-records".
        apiService.requestChinesePokerData(from_date,to_date,page,show)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/growth-record/poker-records"));
    }

    /**
     * 绑定pid
     * @param pid
     * @param onHttpCallBack
     */
    public void onBindPid(String pid, OnHttpCallBack onHttpCallBack) {
        LogUtils.log("http: 绑定设备PID pid:" + pid);
        // Binding uses the tag "/api/yw/prv/userbind". The matching unbind call, onUnBindPid, uses
        // "/api/yw/prv/unbind".
        apiService.onBindPid(pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/api/yw/prv/userbind"));
    }

    /**
     * 上传音频文件
     * @param stringHashMap
     * @param audio
     * @param onHttpCallBack
     */
    public void uploadAudio(HashMap<String,String> stringHashMap,String audio, OnHttpCallBack onHttpCallBack) {
        // audio is a local file path. new File does not read it, so nothing here checks that the
        // file exists.
        File fileAudio = new File(audio);
        HashMap paramMap = new HashMap<>();
        // The type part is always "1", whatever the caller's map contains.
        paramMap.put("type", parseRequestBodyString("1"));
        // The oid, label_name, duration and pid values come from the caller's map. A missing key
        // makes get return null, and that null is passed on unchanged.
        paramMap.put("oid", parseRequestBodyString(stringHashMap.get("oid")));
        paramMap.put("label_name", parseRequestBodyString(stringHashMap.get("label_name")));
        paramMap.put("duration", parseRequestBodyString(stringHashMap.get("duration")));
        paramMap.put("pid", parseRequestBodyString(stringHashMap.get("pid")));
        // The same quoted-key trick as the photo uploads, so the audio part carries the file's own
        // name without its directories.
        paramMap.put("file\"; filename=\"" + fileAudio.getName(), parseRequestBody(fileAudio));
        apiService.uploadAudio(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/yw/app/up-audio"));
    }

    /**
     * 获取音频文件列表
     * @param page
     * @param pid
     * @param onHttpCallBack
     */
    public void getVoiceHistoryFile(int page, String pid, OnHttpCallBack onHttpCallBack) {
        LogUtils.log("http: 获取声音文件列表 page:" + page + ",pid:" +pid);

        // The page number is turned into a string, and the page size is fixed at "20". For
        // example, page 3 with pid "p1" sends ("3", "20", "p1").
        apiService.getVoiceHistoryFile(Integer.toString(page),"20",pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/yw/user/prv-labels"));
    }

    /**
     * 删除相关数据
     * @param ids
     * @param onHttpCallBack
     */
    public void deleteHistory(String ids, OnHttpCallBack onHttpCallBack) {
        LogUtils.log("http: 删除历史文件 ids:" + ids);

        // The second argument is always "2". ids is forwarded as one string, in whatever format
        // the caller built.
        apiService.deleteHistory(ids,"2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/yw/user/prv-labels-edit"));
    }

    /**
     * 获取鹦鹉开机音
     * @param pid
     * @param onHttpCallBack
     */
    public void onGetVoice(String pid, OnHttpCallBack onHttpCallBack) {
        LogUtils.log("http: 获取鹦鹉开机音 pid:" +pid);
        // Takes only the device pid. onSetVoice takes an id as well as the pid.
        apiService.onGetVoice(pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/api/yw/prv/power_sounds"));
    }

    /**
     * 设置鹦鹉开机音
     * @param id
     * @param pid
     * @param onHttpCallBack
     */
    public void onSetVoice(String id, String pid, OnHttpCallBack onHttpCallBack) {
        LogUtils.log("http: 设置鹦鹉开机音 id:" + id + ",pid:" + pid);
        // id and pid are forwarded in that order, matching the parameter order.
        apiService.onSetVoice(id,pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/api/yw/prv/set_power_sound"));
    }

    /**
     * 获取绘画本列表
     * @param edition
     * @param onHttpCallBack
     */
    public void onGetDrawingInfo(String edition, OnHttpCallBack onHttpCallBack) {
        LogUtils.log("http: 获取绘画本列表 edition:" + edition);
        apiService.onGetDrawingInfo(edition)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/wechat/draw/drawing-info"));
    }

    /**
     * 上传绘画本
     * @param edition
     * @param page
     * @param onHttpCallBack
     */
    public void onSetDrawUpload(String edition, String page,String filePath, OnHttpCallBack onHttpCallBack) {
        // filePath is logged in full before the upload starts.
        LogUtils.log("http: 上传绘画本 edition:" + edition+",page:"+page+",filePath:"+filePath);
        File fileAudio = new File(filePath);
        HashMap paramMap = new HashMap<>();
        // edition and page are sent as text parts next to the file part. The map holds no type
        // part.
        paramMap.put("edition", parseRequestBodyString(edition));
        paramMap.put("page", parseRequestBodyString(page));
        paramMap.put("file\"; filename=\"" + fileAudio.getName(), parseRequestBody(fileAudio));
        apiService.onSetDrawUpload(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/wechat/draw/uppic"));
    }

    /**
     * 绘画本学习详情
     * @param page
     * @param show
     * @param onHttpCallBack
     */
    public void requestPaintingBookData(String page, String show, OnHttpCallBack onHttpCallBack) {
        LogUtils.log("http: 绘画本学习详情 page:" + page + ",show:" + show);
        // page and show are forwarded as given, with no date range, unlike the other growth-record
        // queries.
        apiService.requestPaintingBookData(page,show)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/growth-record/hhb-records"));
    }

    /**
     * 获取视频卡
     * @param key
     * @param qr_code
     * @param onHttpCallBack
     */
    public void onKKCAppSharePlayVideo(String key, String qr_code, OnHttpCallBack onHttpCallBack) {
        LogUtils.log("http: 获取视频卡 key:" + key + ",qr_code:" + qr_code);
        // The video-card and cognition-card requests share the tag "/kkc/app/share-play". The card
        // variant adds lang between key and qr_code.
        apiService.onKKCAppSharePlayVideo(key,qr_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/kkc/app/share-play"));
    }

    /**
     * 获取认知卡
     * @param key
     * @param qr_code
     * @param onHttpCallBack
     */
    public void onKKCAppSharePlayCard(String key, String lang, String qr_code, OnHttpCallBack onHttpCallBack) {
        LogUtils.log("http: 获取认知卡 key:" + key + ",lang:"+lang+",qr_code:" + qr_code);
        // The argument order passed to apiService is key, lang, qr_code.
        apiService.onKKCAppSharePlayCard(key,lang,qr_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/kkc/app/share-play"));
    }

    /**
     * app上传日志
     */
    public void appDebugLog(String path, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http: 上传Debug日志 path:" + path);
        File fileAudio = new File(path);
        HashMap paramMap = new HashMap<>();
        // The file part is the only entry, so the map holds no text fields at all.
        paramMap.put("file\"; filename=\"" + fileAudio.getName(), parseRequestBody(fileAudio));
        apiService.appDebugLog(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/app/add-log"));
    }

    /**
     * 获取个人信息
     */
    public void getUserInfo(OnHttpCallBack onHttpCallBack){
        // This call has no parameters and writes no log line.
        apiService.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/user/personal-info"));
    }

    /**
     * 成员解绑千舟id
     */
    public void onUnBindQianZhouId(String type, String userId, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http: 千舟ID type:" + type + ",userId:" + userId);
        // type and userId are forwarded in their declared order.
        apiService.onUnBindQianZhouId(type,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/user/unbind"));
    }

    /**
     * 申请加入列表
     */
    public void onGetApplyList(OnHttpCallBack onHttpCallBack){
        // Fetches the list of join applications. It takes no arguments.
        apiService.onGetApplyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/app/apply-users"));
    }

    /**
     * 检查更新
     *
     * @param onHttpCallBack
     */
    public void doGetVersionData(OnHttpCallBack onHttpCallBack) {
        // The argument is fixed at "1", so callers cannot choose what is sent.
        apiService.onGetNewVersion("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack,"/api/upgrade"));
    }

    /**
     * 解除 unbind
     * @param pid
     * @param onHttpCallBack
     */
    public void onUnBindPid(String pid, OnHttpCallBack onHttpCallBack) {
        LogUtils.log("http:鹦鹉解除删除设备:pid" + pid);
        // The pid is forwarded unchanged to the unbind endpoint.
        apiService.onUnBindPid(pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/api/yw/prv/unbind"));
    }

    /**
     * 修改昵称，生日
     * @param onHttpCallBack
     */
    public void onUpdateUserInfo(Object object,OnHttpCallBack onHttpCallBack){
        // The object is handed to apiService unchanged. Its conversion into a request body happens
        // outside this class.
        apiService.onUpdateUserInfo(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/app/settings"));
    }

    /**
     * 更新头像
     * @param file_path
     * @param onHttpCallBack
     */
    public void onUpdateHeadPortrait(String type,String file_path, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http:上传头像:type"+type+",path:"+file_path);
        File fileAudio = new File(file_path);
        HashMap paramMap = new HashMap<>();
        // The type part is always "1". The type parameter appears only in the log line above.
        paramMap.put("type", parseRequestBodyString("1"));
        paramMap.put("file\"; filename=\"" + fileAudio.getName(), parseRequestBody(fileAudio));
        // The size string is computed only for the log. It runs on the calling thread before the
        // request starts.
        LogUtils.log("图片大小："+ FileUtils.getAutoFileOrFilesSize(fileAudio.getAbsolutePath()));
        apiService.onUpdateHeadPortrait(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/app/settings"));
    }

    /**
     * 获取短信验证码
     * @param type
     * @param phone
     * @param onHttpCallBack
     */
    public void getMesCode(String type,String phone, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http:获取短信验证码:type"+type+",phone:"+phone);
        // type and phone are forwarded in their declared order.
        apiService.getMesCode(type,phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/api/sms"));
    }

    /**
     * 更换手机号码
     * @param phone
     * @param code
     * @param onHttpCallBack
     */
    public void onUpdatePhone(String phone, String code , OnHttpCallBack onHttpCallBack){
        LogUtils.log("http:更换手机号码:phone"+phone+",code:"+code);
        // phone and code are forwarded in the same order as the parameters.
        apiService.onUpdatePhone(phone,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/user/change-phone"));
    }

    /**
     * 更改密码
     * @param type
     * @param pwd
     * @param smsCode
     * @param newPwd
     * @param onHttpCallBack
     */
    public void onUpdatePassword(String type, String pwd, String smsCode, String newPwd, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http:短信修改密码:type"+type+",smscode"+smsCode);
        // newPwd is passed for both of the last two arguments, so the two values the service
        // receives always match.
        apiService.onUpdatePassword(type,pwd,smsCode,newPwd,newPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/user/reset"));
    }

    /**
     * 找回密码
     * @param phone
     * @param smsCode
     * @param newPwd
     * @param onHttpCallBack
     */
    public void onUpdatePasswordNotLogged(String phone, String smsCode, String newPwd, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http:找回密码:phone"+phone+",smscode:"+smsCode);
        // newPwd is sent twice here as well, after phone and smsCode.
        apiService.onUpdatePasswordNotLogged(phone,smsCode,newPwd,newPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/api/reset"));
    }

    /**
     * 绑定手机号码
     * @param code
     * @param password
     * @param phone
     * @param onHttpCallBack
     */
    public void onBindPhone(String code, String password, String phone, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http:绑定手机号码:verifyCode"+code+",phone"+phone);
        // The order differs from this method's parameters: phone goes first, then code, then
        // password twice. For example, onBindPhone("1234", "pw", "555") sends ("555", "1234",
        // "pw", "pw").
        apiService.onBindPhone(phone,code,password,password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/user/bind-phone"));
    }

    /**
     * 获取千舟ID
     * @param nick_name
     * @param sex
     * @param born_date
     * @param onHttpCallBack
     */
    public void onApplyQianZhouId(String nick_name, String sex, String born_date, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http:申请千舟ID:nickName"+nick_name+",sex:"+sex+"bornData:"+born_date);
        // nick_name, sex and born_date are forwarded as strings in declared order. born_date is
        // not checked here.
        apiService.onApplyQianZhouId(nick_name,sex,born_date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/user/create_child_id"));
    }

    /**
     * 获取家庭成员数量
     * @param onHttpCallBack
     */
    public void onGetFamilyMembers(OnHttpCallBack onHttpCallBack){
        // Fetches the family member count. It takes no arguments.
        apiService.onGetFamilyMembers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/app/family-members"));
    }

    /**
     * 普通成员绑定千舟ID号
     * @param cid
     * @param onHttpCallBack
     */
    public void onBindQianZhouID(String cid, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http:普通成员绑定千舟ID:cid"+cid);
        // cid is forwarded unchanged.
        apiService.onBindQianZhouID(cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/user/bind-cid"));
    }

    /**
     * 获取家庭成员列表（用户）
     * @param onHttpCallBack
     */
    public void onGetFamilyMemberList(OnHttpCallBack onHttpCallBack){
        // Fetches the family member list. It takes no arguments.
        apiService.onGetFamilyMemberList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/app/family-list"));
    }

    /**
     * 设置身份（用户）
     * @param type
     * @param ship_id
     * @param ship_name
     * @param onHttpCallBack
     */
    public void onSetFamily(String type, int ship_id, String ship_name, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http:设置身份:type"+type+",ship_id:"+ship_id+",shipname:"+ship_name);
        // ship_id is turned into a decimal string before sending. For example, 5 becomes "5".
        apiService.onSetFamily(type,Integer.toString(ship_id),ship_name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/app/set-family"));
    }

    /**
     * 管理员审核成员
     * @param is_pass
     * @param userId
     * @param onHttpCallBack
     */
    public void onApproveManager(String is_pass, String userId, OnHttpCallBack onHttpCallBack){
        LogUtils.log("http:审核成员:is_pass"+is_pass+",userId:"+userId);
        // The order is swapped relative to the parameters: userId goes first, then is_pass. Keep
        // this order if the method signature changes.
        apiService.onApproveManager(userId,is_pass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/user/approve-member"));
    }

    /**
     * 登录新接口
     * @param phone
     * @param code
     * @param onHttpCallBack
     */
    public void onNewLogin(String phone, String code, String isWxLogin, String cid,OnHttpCallBack onHttpCallBack){
        // A fixed "1" is added as the fifth argument after the caller's four values.
        apiService.onNewLogin(phone,code,isWxLogin,cid,"1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/api/new-login"));
    }

    /**
     * 获取微信AccessToken
     * @param onHttpCallBack
     */
    public void getWxAccessToken(DisposableObserver onHttpCallBack){
        // The URL comes from GlobalField.server with a constant, and the grant type is fixed to
        // "client_credential". The caller's DisposableObserver is subscribed directly, without
        // createSubscriber, so its own onNext and onError receive the raw result. The caller holds
        // the Disposable and can dispose it.
        apiService.getWxAccessToken(GlobalField.server(GlobalField.GET_WX_ACCESS_TOKEN),"client_credential","YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onHttpCallBack);
    }

    /**
     * 获取微信Ticket
     * @param accessToken
     * @param onHttpCallBack
     */
    public void onGetWeChatTicket(String accessToken, DisposableObserver onHttpCallBack){
        // The third argument is fixed at "2". A caller that gets accessToken from getWxAccessToken
        // must wait for that observer's result before making this call.
        apiService.getWxTicket(GlobalField.server(GlobalField.GET_WX_TICKET),accessToken,"2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onHttpCallBack);
    }

    /**
     * 获取视频信息
     * @param cardId
     * @param onHttpCallBack
     */
    public void doGetVideoMessage(String cardId, OnHttpCallBack onHttpCallBack){
        LogUtils.log("获取视频信息 getVideoMessage cardId:" + cardId);
        // cardId is logged and forwarded unchanged.
        apiService.onGetVideoMessage(cardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, "/kkc/user/video"));
    }

    /**
     * 卡卡车数据使用数据上传
     * @param object
     * @param onHttpCallBack
     */
    public void onUpdateData(Object object,OnHttpCallBack onHttpCallBack){
        // Delegates to post with a fixed path. The description string becomes part of the tag
        // only, not of the request.
        String path = "/kkc/app/learning-record";
        post(path, object, onHttpCallBack, "卡卡车数据使用数据上传");
    }

    /**
     * Package-private generic POST. The tag is the uri with the description in parentheses; for
     * example, "/kkc/app/learning-record" and "x" give "/kkc/app/learning-record(x)".
     */
    void post(String uri, Object object, OnHttpCallBack onHttpCallBack, String postStr){
        apiService.post(uri, object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallBack, uri + "(" + postStr + ")"));
    }

    /**
     * Public generic GET. The tag is path and httpTag joined with no separator, so "/a" with "b"
     * gives "/ab". Callers wanting a readable tag must add their own delimiter.
     */
    public void get(String path, OnHttpCallBack onHttpCallback, String httpTag) {
        apiService.get(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(onHttpCallback, path + httpTag));
    }

}
