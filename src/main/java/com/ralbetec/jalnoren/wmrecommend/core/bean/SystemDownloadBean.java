/*
 * Mutable holder for the parameters of one download request. It carries the URL and unique id, an
 * operation type, whether a confirm dialog and a notification are wanted, and text for the name,
 * description and dialog title. All fields are public and start at Java's zero, false and null.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.meituan.robust.ChangeQuickRedirect;

public class SystemDownloadBean {
    // Robust 热修复补丁重定向入口
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Equals the default int value, so a bean whose type is never set already reads as TYPE_APP.
     */
    public static final int TYPE_APP = 0;

    //当前操作的类型
    public int type;

    //需要弹出对话框确认的操作
    public boolean isDownloadConfirm;
    //是否需要弹出通知
    public boolean isShowNotification;

    //下载必要参数 --url
    public String url;
    //下载必要参数 --唯一id 最好直接使用包名
    public String uniqueId;

    public String name;
    public String desc;

    //下载对话框标题
    public String downloadDialogTitle;

    /**
     * Getter for isDownloadConfirm; the field keeps its is prefix, so the paired setter is named
     * setDownloadConfirm.
     */
    public boolean isDownloadConfirm() {
        return isDownloadConfirm;
    }

    public String getDownloadDialogTitle() {
        return downloadDialogTitle;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public boolean isShowNotification() {
        return isShowNotification;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloadConfirm(boolean downloadConfirm) {
        isDownloadConfirm = downloadConfirm;
    }

    public void setDownloadDialogTitle(String downloadDialogTitle) {
        this.downloadDialogTitle = downloadDialogTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowNotification(boolean showNotification) {
        isShowNotification = showNotification;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
