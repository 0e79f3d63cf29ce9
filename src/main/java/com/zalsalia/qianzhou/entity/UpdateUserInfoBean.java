/*
 * Plain set of user profile fields, including child name, sex and birthday, all held as strings.
 */
package com.zalsalia.qianzhou.entity;

public class UpdateUserInfoBean {
    public String username;
    public String type;
    public String file;
    public String child_birthday;
    public String child_name;
    public String child_sex;

}
