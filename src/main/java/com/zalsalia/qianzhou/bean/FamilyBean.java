/*
 * Public fields describing one family member, including admin flag and user id.
 */
package com.zalsalia.qianzhou.bean;

public class FamilyBean {
    public String type;
    public String shipname;
    public String username;
    public String headimgurl;
    public int is_admin;
    public int user_id;
}
