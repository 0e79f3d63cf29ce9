/*
 * A pid, QR code and path with accessors. The fields are package-private, so classes in this
 * package can also read them directly.
 */
package com.zalsalia.qianzhou.bean;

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
