/*
 * A file's name, path and creation time; time is 0 until set.
 */
package com.zalsalia.qianzhou.bean;

public class FileBean {
    public String creatTime;
    public String name;
    public String path;
    public long time = 0;
}
