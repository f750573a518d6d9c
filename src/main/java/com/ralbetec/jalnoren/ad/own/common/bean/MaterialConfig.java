package com.ralbetec.jalnoren.ad.own.common.bean;

import com.ralbetec.jalnoren.ad.own.base.bean.AdInfo;

import java.util.List;

/**
 * Material list of one orientation of an own ad.
 */
public class MaterialConfig {
    public List<AdInfo> a;
}
