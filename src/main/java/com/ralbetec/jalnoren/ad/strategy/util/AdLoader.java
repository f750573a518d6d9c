/*
 * Bundles the context, placement, ad parameters and load listener for one ad load and exposes them
 * through getters. Construction also switches every ad unit of the placement to demo ids when the
 * SDK-wide app config asks for it, changing the placement object that was passed in.
 */
package com.ralbetec.jalnoren.ad.strategy.util;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

/**
 * description：广告加载器
 */
public class AdLoader<K extends AdParam.Base> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private K adParam;
    private AdPlacement placement;
    private AdLoadListener listener;
    private boolean useDemoId;

    /**
     * description:AdLoader构造函数,AdLoader保存了所有加载过程中的相关参数对象
     */
    public AdLoader(Context context, AdPlacement placement, K adParam, AdLoadListener listener, boolean useDemoId) {
        this.context = context;
        this.placement = placement;
        this.adParam = adParam;
        this.listener = listener;
        this.useDemoId = useDemoId;
        // Runs after the field assignments because the demo-id switch reads placement and adParam.
        enableDemoIds();
    }


    /**
     * description:启用demoId
     */
    private void enableDemoIds() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Only the global app config decides here; the useDemoId argument is stored for
            // isUseDemoId but not consulted. A null or empty unit list skips the loop.
            if (JalnoRenAd.getInstance().getAdConfig().isUseDemoIdForApp()
                    && placement != null && placement.getAdUnitList() != null && !placement.getAdUnitList().isEmpty()) {
                for (AdPlacement.AdUnit adUnit : placement.getAdUnitList()) {
                    adUnit.enableUseDemoId(adParam);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdPlacement getPlacement() {
        return placement;
    }

    public Context getContext() {
        return context;
    }

    public AdLoadListener getListener() {
        return listener;
    }

    public K getAdParam() {
        return adParam;
    }

    public boolean isUseDemoId() {
        return useDemoId;
    }
}
