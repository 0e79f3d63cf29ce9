/*
 * Public string fields for a profile update, including child details and a file; all start null.
 */
package com.zalsalia.qianzhou.bean;

public class UpdateUserInfoBean {

    public String username;
    public String type;
    public String child_name;
    public String child_sex;
    public String child_birthday;
    public String file;
}
