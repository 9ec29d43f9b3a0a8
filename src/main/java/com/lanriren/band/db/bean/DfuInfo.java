/*
 * Carries firmware-update details as four Strings, each null until its setter runs; it is
 * Serializable, so it can travel by Java serialization.
 */
package com.lanriren.band.db.bean;

import java.io.Serializable;

/**
 * 固件升级信息
 */
public class DfuInfo implements Serializable {
    /**
     * 版本号
     **/
    private String version;
    /**
     * 发布日期
     **/
    private String date;
    /**
     * 版本说明
     **/
    private String desc;
    /**
     * 下载地址
     **/
    private String downloadUrl;

    public DfuInfo() {
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDate() {
        return this.date;
    }

    /**
     * The date is kept as given text; nothing here parses or checks it.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    /**
     * Stored as given; this class does not check the address.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
