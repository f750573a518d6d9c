package com.ralbetec.jalnoren.ad.own.base.bean;

/**
 * Business ad config: a link into the host app.
 */
public class BusinessBean {
    public String link;
}
