/*
 * Holds the server paths used by the HTTP interface, plus a few absolute addresses, and a helper
 * that points a full URL at a different server. Paths that begin with "/" are resolved by Retrofit
 * from the host root, so any path segment in the base URL is dropped. server() reads the
 * qianzhou.server system property on each call and swaps a URL's scheme and host for it, leaving
 * the URL unchanged when the property is unset or empty.
 */
package com.zalsalia.qianzhou.http;

public class GlobalField {
    /**
     * 登陆相关
     */
    public static final String NEW_LOGIN = "/api/new-login";                                                    // 登陆
    /**
     * Used when no session exists, in contrast to UPDATE_PASSWORD, which sits under /user.
     */
    public static final String UPDATE_PASSWORD_NOT_LOGGED = "/api/reset";                                       // 修改密码（未登录状态下）
    /**
     * An absolute address of a web page, unlike the relative API paths around it.
     */
    public static final String USER_AGREEMENT = "http://agreement.example/qzwjc/h5/customer.html";              // 用户协议
    public static final String VERSION_UPGRADE = "/api/upgrade";                                                // 检测新版本
    public static final String GET_WX_ACCESS_TOKEN = "https://api.weixin.qq.com/cgi-bin/token";                 // 微信授权
    public static final String GET_WX_TICKET = "https://api.weixin.qq.com/cgi-bin/ticket/getticket";            //微信授权(获取签名)


    /**
     * 成长记录相关
     */
    public static final String KKC_CREDITS = "/growth-record/kkc-all-records";                  // 学分数据请求
    /**
     * Detail, poker and picture-book records share the /growth-record prefix with the summary
     * request above.
     */
    public static final String KKC_RECORDS = "/growth-record/kkc-records";                      // 学分详细信息
    public static final String POKER_RECORDS = "/growth-record/poker-records";                  // 扑克 象棋 请求
    public static final String HHB_RECORDS = "/growth-record/hhb-records";                      // 绘本课堂
    public static final String GROWING_HISTROY = "/growth-record/today-record";                 // 最近的成长记录


    /**
     * 用户基本信息 相关
     */
    public static final String GET_VER_CODE = "/api/sms";                                          // 发送短信验证
    public static final String UPDATE_PASSWORD = "/user/reset";                                             // 更新密码
    /**
     * Both overloads of onBindPhone post here; only the extra tmp_token field tells them apart.
     */
    public static final String BINDING_PHONE = "/user/bind-phone";                                         // 绑定手机号
    public static final String BIND_WECHAT = "/user/bind-wechat";                                         // 绑定微信
    public static final String UPDATE_PHONE = "/user/change-phone";                                         // 修改手机号
    public static final String BIND_CID = "/user/bind-cid";                                            // 绑定钱周id
    public static final String UN_BIND = "/user/unbind";                                              // 解绑钱周id
    public static final String CREATE_QZ_ID = "/user/create_child_id";                             // 申请钱周id号
    public static final String GET_USER_INFO = "/user/personal-info";                                // 获取 用户信息
    /**
     * This path takes both the JSON body update and the multipart avatar upload.
     */
    public static final String USER_INFO_SETTING = "/app/settings";                                           // 修改/设置 用户信息
    public static final String SET_FAMILY = "/app/set-family";                                         // 设置 家人
    public static final String FAMILY_LIST = "/app/family-list";                                         // 申请 家庭成员列表
    public static final String FAMILY_MEMBERS = "/app/family-members";                                     // 群成员
    public static final String APPLY_LIST = "/app/apply-users";                                        // 加群
    public static final String APPROVE_MANAGER = "/user/approve-member";                                     // 审核 管理员权限
    public static final String APP_ADD_LOG = "/app/add-log";                                           // 上传日志


    /**
     * 服务器图片 相关
     */
    public static final String PICTURE_LOAD_FOLDER_FILES = "/picture/user/load-folder-files";
    public static final String PICTURE_FOLDER_FILES = "/picture/user/folder-files";
    public static final String DRAWING_INFO = "/wechat/draw/drawing-info";
    public static final String DRAW_UPPIC = "/wechat/draw/uppic";
    /**
     * Folder create, rename and delete all post to this one path, selected by their "type" field.
     */
    public static final String PICTURE_APP_FOLDER = "/picture/app/folder";
    /**
     * File upload, rename, delete and replace all share this path.
     */
    public static final String PICTURE_APP_FILE = "/picture/app/picture";

    public static final String LEARNING_RECORD = "/kkc/app/learning-record";                            //最近学习记录
    public static final String KKC_USER_VIDEO = "/kkc/user/video";                                        // 获取课程视频信息
    /**
     * Both card sharing and video sharing post here with different field sets.
     */
    public static final String KKC_APP_SHARE_PLAY = "/kkc/app/share-play";                                // 分享卡牌、视频

    /**
     * t2相关
     */
    public static final String GET_VOICE_HISTORY = "/yw/user/prv-labels";                            // 获取 PID 和 赞 的 历史记录
    /**
     * Paired with GET_VOICE_HISTORY: one lists the history records and the other edits them.
     */
    public static final String DELETE_HISTORY = "/yw/user/prv-labels-edit";                         // 删除历史记录
    public static final String PARROT_BIND_PIE = "/api/yw/prv/userbind";                            // 绑定 PID
    public static final String PARROT_GET_VOICE = "/api/yw/prv/power_sounds";                     // 声音获取
    public static final String PARROT_SET_VOICE = "/api/yw/prv/set_power_sound";             // 声音设置
    public static final String PARROT_UNBIND_PIE = "/api/yw/prv/unbind";                           // 解绑 PID
    public static final String PARROT_GET_PARROT_LIST_DATA = "/api/qut/dots_detail";               // 获取 qut 列表数据
    /**
     * Receives a multipart upload of recorded audio through uploadAudio.
     */
    public static final String UPDATE_AUDIO = "/yw/app/up-audio";                                     // 录音上传服务器

    /**
     * 即时通信(测试服务器)
     */
    public static final String CHAT_LOGIN = "/chat/login";                                            // 登录
    public static final String CHAT_FRIENDS = "/chat/friends";                                        // 联系人
    public static final String CHAT_MESSAGES = "/chat/messages";                                      // 即时通信

    /**
     * The server address of a URL: with the system property qianzhou.server set (for example
     * "http://127.0.0.1:18080/"), that address followed by the URL's own path, so
     * "http://api.service.example/app/" becomes "http://127.0.0.1:18080/app/"; unset, the URL.
     */
    public static String server(String url) {
        // Read on every call, so changing the property affects URLs built afterwards.
        String server = System.getProperty("qianzhou.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // Skips past the "//" after the scheme and finds the next '/', where the path starts; if
        // the URL has no "//", the search starts at index 1.
        int path = url.indexOf('/', url.indexOf("//") + 2);
        // Trailing slashes on the override are removed so the join never doubles them:
        // "host:8080//" plus "/app/" gives "host:8080/app/". A URL with no path gets a single "/".
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }


}
