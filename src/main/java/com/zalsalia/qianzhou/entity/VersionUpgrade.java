/*
 * Plain holder for an app upgrade entry: app name, APK URL, remark, a numeric code and id stored
 * as doubles, and a version string.
 */
package com.zalsalia.qianzhou.entity;

public class VersionUpgrade {
    public String app_name;
    public String apk_url;
    public String remark;
    public double code;
    public double id;
    public String version;
}
