/*
 * Plain record of a file's path and name, with a numeric time that defaults to 0 and a separate
 * creation-time string.
 */
package com.zalsalia.qianzhou.entity;

public class FileBean {
    public String path;
    public String name;
    public long time = 0;
    public String creatTime;
}
