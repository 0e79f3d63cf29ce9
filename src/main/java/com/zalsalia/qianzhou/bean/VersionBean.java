/*
 * Getter layer over the remark, version, apk_url and code fields declared in VersionUpgrade.
 */
package com.zalsalia.qianzhou.bean;

import com.zalsalia.qianzhou.entity.VersionUpgrade;

/**
 * The newest app version (/api/upgrade). The fields are those of the older VersionUpgrade; this
 * adds the getters the program reads.
 */
public class VersionBean extends VersionUpgrade {

    public String getRemark() {
        return remark;
    }

    public String getVersion() {
        return version;
    }

    public String getApk_url() {
        return apk_url;
    }

    /**
     * Returned as a double, as code is declared in VersionUpgrade.
     */
    public double getCode() {
        return code;
    }
}
