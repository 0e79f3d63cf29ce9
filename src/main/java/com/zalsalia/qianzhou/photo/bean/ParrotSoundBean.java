/*
 * Holds a pid, a qrCode string and a path, using package-private fields with plain getters and
 * setters that do no checking.
 */
package com.zalsalia.qianzhou.photo.bean;

public class ParrotSoundBean {

    String pid;
    String qrCode;
    String path;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


}
