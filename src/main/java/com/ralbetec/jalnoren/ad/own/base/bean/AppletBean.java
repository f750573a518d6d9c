package com.ralbetec.jalnoren.ad.own.base.bean;

/**
 * OpenProgram (mini program) ad config, handed to IApiClickCallBack.toApplet.
 */
public class AppletBean {
    /**
     * Mini program platform (WeChat or QQ), the "type" of toApplet.
     */
    public int appletType;
    public String appletId;
    public String appletPath;
}
