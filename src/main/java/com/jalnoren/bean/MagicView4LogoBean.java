/*
 * Public-field data for the bottom-left icon. The click callback is transient and exists only in
 * memory.
 */
package com.jalnoren.bean;

import com.jalnoren.interfaces.IWeMediaClickCallback;

/**
 * 左下角图标数据
 */
public class MagicView4LogoBean {
    public String appKey;
    public String appName;
    public String tag;
    public String localImagePath;
    public String botid;
    /** 点击交互回调（持有本对象），不参与序列化 */
    public transient IWeMediaClickCallback mIWeMediaClickCallback;

    @Override
    public String toString() {
        // Lists the five data fields and leaves out the callback, so printing a bean does not walk
        // into the callback object.
        return "MagicView4LogoBean{appKey='" + appKey + "', appName='" + appName + "', tag='" + tag
                + "', localImagePath='" + localImagePath + "', botid='" + botid + "'}";
    }
}
