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
    public IWeMediaClickCallback mIWeMediaClickCallback;

    @Override
    public String toString() {
        return "MagicView4LogoBean{appKey='" + appKey + "', appName='" + appName + "', tag='" + tag
                + "', localImagePath='" + localImagePath + "', botid='" + botid + "'}";
    }
}
