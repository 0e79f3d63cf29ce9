/*
 * Wraps every server endpoint in a one-line method that builds the APIService call and hands it to
 * request() together with a log tag. request() moves the work to an io thread, re-parses the
 * reply's data into a BaseObtainNew, and routes the outcome to the listener on the main thread.
 * The listener receives success, failure or error, with onComplete only after a success. The two
 * WeChat calls skip request() and feed their raw observable straight to the caller's observer. The
 * multipart uploads build their parts by hand before joining the same path.
 */
package com.zalsalia.qianzhou.network;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.zalsalia.qianzhou.base.BaseRequest;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.http.APIService;
import com.zalsalia.qianzhou.http.GlobalField;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.http.RetrofitUtils;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 网络请求：每个接口的结果交给 HttpResponseListener<BaseObtainNew>
 */
public class RequestManager {
    /**
     * Shared instance; onDestroy sets it to null so that the next getInstance builds a fresh one.
     */
    private static RequestManager requestManager;

    public RequestManager() {
    }

    /**
     * The outer check skips the lock once an instance exists; the inner one stops two threads that
     * both saw null from each making an instance.
     */
    public static RequestManager getInstance() {
        if (requestManager == null) {
            synchronized (RequestManager.class) {
                if (requestManager == null) {
                    requestManager = new RequestManager();
                }
            }
        }
        return requestManager;
    }

    /**
     * Drops the shared instance and the HTTP client, so the next request builds a client with the
     * token saved by the latest login or logout. The client reads the token through
     * utils.AccountManager, whose cached copy is dropped for the same reason.
     */
    public void onDestroy() {
        // Callers that still hold the old instance keep working, because every request fetches the
        // service through api().
        requestManager = null;
        AccountManager.getInstance().userInfo = null;
        RetrofitUtils.getInstance().onDestory();
    }

    /**
     * Taken at each request, so a client rebuilt after onDestroy is used.
     */
    private APIService api() {
        return RetrofitUtils.getInstance().getAPIService();
    }

    /**
     * Subscribes on io and answers on the main thread. As in BaseRequest, the body's data is parsed
     * again, and that inner result goes to onResponseSuccess, followed by onComplete. A body or
     * data that cannot be parsed goes to onResponseFailure, a missing one or a failed request to
     * onResponseError; HttpResponseListener ends both of these with onComplete itself.
     */
    private void request(Observable<RequestResult> observable, final HttpResponseListener<BaseObtainNew> listener, final String url) {
        // The network call runs on an io thread, while every listener callback arrives on the main
        // thread, so listeners may touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RequestResult>() {
                    // Set when onNext has already reported a failure or error, so that the
                    // onComplete which follows does not also report completion.
                    boolean failed;

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RequestResult response) {
                        // A reply without data is reported as a connection error, not as a parse
                        // failure.
                        if (response == null || response.data == null) {
                            failed = true;
                            listener.onResponseError("网络连接异常，请重试!!");
                            return;
                        }
                        BaseObtainNew result = null;
                        // The default message stays when parsing returns null without throwing; an
                        // exception replaces it with its own message.
                        String error = "数据解析失败";
                        try {
                            // data arrives as a generic tree, so it is written back to JSON text
                            // and parsed as BaseObtainNew. For example, data of
                            // {"status":1,"msg":"ok",...} yields a result with status 1 and msg
                            // "ok".
                            result = JSON.parseObject(JSON.toJSONString(response.data), BaseObtainNew.class);
                        } catch (Exception e) {
                            error = e.getMessage();
                        }
                        if (result == null) {
                            failed = true;
                            listener.onResponseFailure(error);
                            return;
                        }
                        // Called before the log line and the listener, so both see whatever it
                        // changes.
                        result.onChageStatus();
                        LogUtils.log("http: " + url + " status:" + result.status + " msg:" + result.msg);
                        listener.onResponseSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log("http: " + url + " -->异常：" + e.getMessage());
                        // Gson parse errors count as failures; any other throwable, such as an I/O
                        // error, counts as an error.
                        if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
                            listener.onResponseFailure(e.getMessage());
                        } else {
                            listener.onResponseError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Rx never calls onComplete after onError, so the flag only matters for
                        // the failures that onNext reports.
                        if (!failed) {
                            listener.onComplete();
                        }
                    }
                });
    }

    /**
     * 验证登录（获取用户信息）
     */
    public void verifyLogin(HttpResponseListener<BaseObtainNew> listener) {
        // The same call as onGetUserInfo, logged under the same url.
        request(api().getUserInfo(), listener, GlobalField.GET_USER_INFO);
    }

    /**
     * 获取用户信息
     */
    public void onGetUserInfo(HttpResponseListener<BaseObtainNew> listener) {
        request(api().getUserInfo(), listener, GlobalField.GET_USER_INFO);
    }

    /**
     * 检测新版本
     */
    public void doGetVersionData(HttpResponseListener<BaseObtainNew> listener) {
        request(api().onGetNewVersion("1"), listener, GlobalField.VERSION_UPGRADE);
    }

    /**
     * 登录，type "1" 为微信登录
     */
    public void onLoginNew3(String type, String code, String phone, String pwd, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onNewLogin(type, code, phone, pwd, "1"), listener, GlobalField.NEW_LOGIN);
    }

    /**
     * 旧版登录表单：带上 gj 与 newpwd。未绑定手机的新微信用户答 1007 与 tmp_token；以短信验证码注册的新手机号以
     * newpwd 为密码
     */
    public void onLoginNew3(String type, String code, String phone, String pwd, String newPwd, String gj, HttpResponseListener<BaseObtainNew> listener) {
        // The form is built by hand and posted through the generic post to the same NEW_LOGIN path
        // that the short overload uses.
        Map<String, String> body = new HashMap<>();
        body.put("type", type);
        body.put("code", code);
        body.put("phone", phone);
        body.put("pwd", pwd);
        body.put("newpwd", newPwd);
        body.put("agreement", "1");
        body.put("gj", gj);
        request(api().post(GlobalField.NEW_LOGIN, body), listener, GlobalField.NEW_LOGIN);
    }

    /**
     * 获取微信AccessToken：结果直接交给 observer
     */
    public void getWxAccessToken(DisposableObserver observer) {
        // This call bypasses request(), so the answer is neither re-parsed nor passed through
        // onChageStatus, and errors reach observer.onError directly.
        api().getWxAccessToken(GlobalField.server(GlobalField.GET_WX_ACCESS_TOKEN), "client_credential", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取微信Ticket：结果直接交给 observer
     */
    public void onGetWeChatTicket(String accessToken, DisposableObserver observer) {
        // The caller must already hold accessToken, for example from the getWxAccessToken answer;
        // like that call, this one bypasses request().
        api().getWxTicket(GlobalField.server(GlobalField.GET_WX_TICKET), accessToken, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 绑定钱周id
     */
    public void onBindQianZhouID(String cid, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onBindQianZhouID(cid), listener, GlobalField.BIND_CID);
    }

    /**
     * 解绑：type "1" 手机号，"2" 移除成员，"3" 转让管理员，"4" 解散家庭
     */
    public void onUnBindQianZhouId(String type, String userId, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onUnBindQianZhouId(type, userId), listener, GlobalField.UN_BIND);
    }

    /**
     * 家庭成员
     */
    public void onGetFamilyMembers(HttpResponseListener<BaseObtainNew> listener) {
        request(api().onGetFamilyMembers(), listener, GlobalField.FAMILY_MEMBERS);
    }

    /**
     * 申请加入家庭的用户
     */
    public void onGetApplyList(HttpResponseListener<BaseObtainNew> listener) {
        request(api().onGetApplyList(), listener, GlobalField.APPLY_LIST);
    }

    /**
     * 审核申请：isPass "1" 通过，"2" 拒绝
     */
    public void onApplyManager(String isPass, String userId, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onApproveManager(userId, isPass), listener, GlobalField.APPROVE_MANAGER);
    }

    /**
     * 家人身份列表
     */
    public void onFamliyList(HttpResponseListener<BaseObtainNew> listener) {
        request(api().onGetFamilyMemberList(), listener, GlobalField.FAMILY_LIST);
    }

    /**
     * 设置家人身份：type "1" 选择，"2" 自定义名称
     */
    public void onSetFamlity(String type, int shipId, String shipName, HttpResponseListener<BaseObtainNew> listener) {
        // shipId is sent as text, for example 7 becomes "7".
        request(api().onSetFamily(type, Integer.toString(shipId), shipName), listener, GlobalField.SET_FAMILY);
    }

    /**
     * 获取课程视频信息
     */
    public void getVideoMessage(String cardId, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onGetVideoMessage(cardId), listener, GlobalField.KKC_USER_VIDEO);
    }

    /**
     * 学习记录上传（JSON）
     */
    public void onUpdateData(Object body, HttpResponseListener<BaseObtainNew> listener) {
        request(api().post(GlobalField.LEARNING_RECORD, body), listener, GlobalField.LEARNING_RECORD);
    }

    /**
     * 绑定手机号
     */
    public void onBindPhone(String phone, String code, String pwd, HttpResponseListener<BaseObtainNew> listener) {
        // pwd is passed twice, so the two password arguments always match.
        request(api().onBindPhone(phone, code, pwd, pwd), listener, GlobalField.BINDING_PHONE);
    }

    /**
     * 微信登录后绑定手机号（tmp_token 来自登录返回的 1007）
     */
    public void onBindPhone(String phone, String code, String pwd, String tmpToken, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onBindPhone(phone, code, pwd, pwd, tmpToken), listener, GlobalField.BINDING_PHONE);
    }

    /**
     * 绑定微信：accessToken 为 null 时绑定当前登录用户
     */
    public void onBindWeChat(String accessToken, String code, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onBindWeChat(accessToken, code), listener, GlobalField.BIND_WECHAT);
    }

    /**
     * 发送短信验证码
     */
    public void getMesCode(String type, String phone, HttpResponseListener<BaseObtainNew> listener) {
        request(api().getMesCode(type, phone), listener, GlobalField.GET_VER_CODE);
    }

    /**
     * 修改用户信息（JSON）
     */
    public void onUpdateUserInfo(Object body, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onUpdateUserInfo(body), listener, GlobalField.USER_INFO_SETTING);
    }

    /**
     * 更新头像：上传 filePath 的图片
     */
    public void onUpdateHeadPortrait(String type, String filePath, HttpResponseListener<BaseObtainNew> listener) {
        File file = new File(filePath);
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("type", BaseRequest.parseRequestBodyString(type));
        // Retrofit puts a part map key inside name="…", so the embedded quotes turn it into
        // name="file"; filename="a.jpg" for /sdcard/a.jpg, which gives the part a file name.
        params.put("file\"; filename=\"" + file.getName(), BaseRequest.parseRequestBody(file));
        request(api().onUpdateHeadPortrait(params), listener, GlobalField.USER_INFO_SETTING);
    }

    /**
     * 录音上传：fields 为 oid、label_name、duration、pid
     */
    public void uploadAudio(HashMap<String, String> fields, String filePath, HttpResponseListener<BaseObtainNew> listener) {
        File file = new File(filePath);
        HashMap<String, RequestBody> params = new HashMap<>();
        // type is put first, so a "type" entry in fields would overwrite it; VoiceModel's fields
        // are oid, label_name, duration and pid.
        params.put("type", BaseRequest.parseRequestBodyString("1"));
        for (Map.Entry<String, String> field : fields.entrySet()) {
            params.put(field.getKey(), BaseRequest.parseRequestBodyString(field.getValue()));
        }
        // The same file-name key trick is used as for the avatar; the parts follow HashMap
        // iteration order, not the order in which they were put.
        params.put("file\"; filename=\"" + file.getName(), BaseRequest.parseRequestBody(file));
        request(api().uploadAudio(params), listener, GlobalField.UPDATE_AUDIO);
    }

    /**
     * 修改密码（未登录）
     */
    public void onUpdatePasswordBeforeLogin(String phone, String code, String newPwd, HttpResponseListener<BaseObtainNew> listener) {
        // newPwd is passed twice, so the confirmation always matches.
        request(api().onUpdatePasswordNotLogged(phone, code, newPwd, newPwd), listener, GlobalField.UPDATE_PASSWORD_NOT_LOGGED);
    }

    /**
     * 修改密码：type "1" 用原密码，"2" 用验证码
     */
    public void onUpdatePassword(String type, String pwd, String code, String newPwd, HttpResponseListener<BaseObtainNew> listener) {
        // pwd and code are always both sent, whichever type is chosen, and newPwd is passed twice.
        request(api().onUpdatePassword(type, pwd, code, newPwd, newPwd), listener, GlobalField.UPDATE_PASSWORD);
    }

    /**
     * 获取 qut 列表数据
     */
    public void onGetPrrotListData(String pid, String page, String show, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onGetPrrotListData(pid, page, show), listener, GlobalField.PARROT_GET_PARROT_LIST_DATA);
    }

    /**
     * 绑定 PID
     */
    public void onBindPid(String pid, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onBindPid(pid), listener, GlobalField.PARROT_BIND_PIE);
    }

    /**
     * 解绑 PID
     */
    public void onUnBindPid(String pid, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onUnBindPid(pid), listener, GlobalField.PARROT_UNBIND_PIE);
    }

    /**
     * 申请钱周id号
     */
    public void onApplyQianZhouId(String nickname, String sex, String birthday, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onApplyQianZhouId(nickname, sex, birthday), listener, GlobalField.CREATE_QZ_ID);
    }

    /**
     * 开机声音获取
     */
    public void onGetVoice(String pid, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onGetVoice(pid), listener, GlobalField.PARROT_GET_VOICE);
    }

    /**
     * 开机声音设置
     */
    public void onSetVoice(String id, String pid, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onSetVoice(id, pid), listener, GlobalField.PARROT_SET_VOICE);
    }

    /**
     * 修改手机号
     */
    public void onUpdatePhone(String phone, String code, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onUpdatePhone(phone, code), listener, GlobalField.UPDATE_PHONE);
    }

    /**
     * 历史语音，每页20条
     */
    public void getVoiceHistoryFile(int page, String pid, HttpResponseListener<BaseObtainNew> listener) {
        // page is sent as text with a fixed page size, so page 2 asks for items 21 to 40.
        request(api().getVoiceHistoryFile(Integer.toString(page), "20", pid), listener, GlobalField.GET_VOICE_HISTORY);
    }

    /**
     * 删除历史语音，ids 以逗号分隔
     */
    public void deleteHistory(String ids, HttpResponseListener<BaseObtainNew> listener) {
        // ids is passed through as given, for example "3,8,12".
        request(api().deleteHistory(ids, "2"), listener, GlobalField.DELETE_HISTORY);
    }

    /**
     * 即时通信：登录
     */
    public void onLogin(String account, String pwd, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onChatLogin(account, pwd), listener, GlobalField.CHAT_LOGIN);
    }

    /**
     * 即时通信：注册通信id
     */
    public void onTimelyCommunications(String socketId, HttpResponseListener<BaseObtainNew> listener) {
        request(api().onTimelyCommunications(socketId), listener, GlobalField.CHAT_MESSAGES);
    }

    /**
     * 即时通信：联系人
     */
    public void onGetContacts(HttpResponseListener<BaseObtainNew> listener) {
        request(api().onGetContacts(), listener, GlobalField.CHAT_FRIENDS);
    }
}
