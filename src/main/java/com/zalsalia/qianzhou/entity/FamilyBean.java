/*
 * Plain field holder for a family member: avatar URL, user id, username, shipname, type and
 * is_admin value.
 */
package com.zalsalia.qianzhou.entity;

public class FamilyBean {

    public String headimgurl;
    public int user_id;
    public String username;
    public String shipname;
    public String type;
    public int is_admin;
}
