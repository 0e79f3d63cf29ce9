/*
 * Login user record whose familyship, child and user parts are held as untyped objects and
 * converted on demand with fastjson. Each typed getter serialises the stored object to a JSON
 * string and parses it into the matching nested bean, returning null when that part is absent.
 * getUsername, getImg and getPhone build on getUserInfo and return an empty string when user is
 * missing.
 */
package com.zalsalia.qianzhou.entity;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class UserInfoBean {

    public String access_token;
    private Object familyship;
    public String login_type;
    public String tmp_token;
    private Object child;
    private Object user;
    public List<String> yw_pids;

    /**
     * Each call parses a fresh copy, so changes to the returned bean are not written back to
     * familyship.
     */
    public FamilyshipBean getFamilyshipBean() {
        if (familyship != null) {
            String json = JSON.toJSONString(familyship);
            FamilyshipBean fb = JSON.parseObject(json, FamilyshipBean.class);
            return fb;
        } else {
            return null;
        }
    }

    public ChildBean getChild() {
        if (child != null) {
            String json = JSON.toJSONString(child);
            ChildBean info = JSON.parseObject(json, ChildBean.class);
            return info;
        }else {
            return null;
        }
    }

    public UserBean getUserInfo() {
        if (user != null) {
            String json = JSON.toJSONString(user);
            UserBean info = JSON.parseObject(json, UserBean.class);
            return info;
        }else {
            return null;
        }
    }


    /**
     * Parses user again on every call, so reading several fields costs one JSON round trip each.
     */
    public String getUsername() {
        if (user != null) {
            return getUserInfo().username;
        } else {
            return "";
        }
    }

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
        public String cid;
        public String nickname;
        public int sex;
        public int score;
        public String birthday;
    }

    public static class FamilyshipBean {


        public int id;
        public String shipname;


    }


    public static class UserBean {

        public String username;
        public String headimgurl;
        public String phone;
        public int is_admin;
        public int user_id;

    }

}
