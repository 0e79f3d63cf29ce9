/*
 * Holds a login result: an access token, a list of pids, flags, and three sections kept as untyped
 * Objects. Each typed getter converts its Object with a fastjson round trip, serializing it to
 * JSON and parsing that into a nested bean. Every call therefore builds a new object, and changes
 * made to a returned bean are not stored back. The convenience getters for name, image and phone
 * go through getUserInfo and return an empty string when no user section is present.
 */
package com.zalsalia.qianzhou.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

@SuppressWarnings("all")
public class UserInfoBean {


    private Object familyship;
    private Object child;
    private Object user;
    public String access_token;
    public List<String> yw_pids;
    public String new_people;
    public String login_type;

    /**
     * Returns null when familyship is absent. Otherwise it returns a new FamilyMembersBean, filled
     * from whichever keys match its id and shipname fields.
     */
    public FamilyMembersBean getFamilyshipBean() {
        if (this.familyship != null) {
            return JSON.parseObject(JSON.toJSONString(familyship), FamilyMembersBean.class);
        } else {
            return null;
        }
    }

    public ChildBean getChild() {
        if (this.child != null) {
            return JSON.parseObject(JSON.toJSONString(child), ChildBean.class);
        } else {
            return null;
        }
    }

    public UserBean getUserInfo() {
        if (this.user != null) {
            return JSON.parseObject(JSON.toJSONString(user), UserBean.class);
        } else {
            return null;
        }
    }

    /**
     * Returns "" only when user is absent. If user is present but has no username key, the result
     * is null.
     */
    public String getUsername() {
        if (user != null) {
            return getUserInfo().username;
        } else {
            return "";
        }
    }

    /**
     * Each of these getters runs a full conversion through getUserInfo, so reading name, image and
     * phone one after another converts the same data three times.
     */
    public String getImg() {
        if (user != null) {
            return getUserInfo().headimgurl;
        } else {
            return "";
        }
    }

    public String getPhone() {
        if (user != null) {
            return getUserInfo().phone;
        } else {
            return "";
        }
    }

    public static class ChildBean {
        public int score;
        public String nickname;
        public String cid;
        public int sex;
        public String birthday;
    }

    public static class UserBean {
        public int user_id;
        public String username;
        public String headimgurl;
        public String phone;
        public int is_admin;
    }

    public static class FamilyMembersBean {
        public int id;
        public String shipname;
    }

}
