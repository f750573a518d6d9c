/*
 * Shows and hides banner ads under a name that also resolves the host activity. The first show for
 * a name builds a holder, inflates a container, puts the ad view inside it and adds it over the
 * activity with the requested gravity. Later shows and hides only change the visibility of that
 * stored container. Ads that implement BaseBaseBanner also get a shown flag, and their container
 * is revealed only once they are loaded.
 */
package com.jalnoren.plugin.admanager.banner.cache;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.base.BaseBaseBanner;
import com.jalnoren.plugin.admanager.R;
import com.jalnoren.plugins.pao.BannerManagerPao;
import com.jalnoren.utils.BBLogUtil;

import java.util.Map;

/**
 * 横幅管理器
 */
public class BannerManager extends BannerStore {
    /**
     * A null map is replaced by an empty HashMap in the superclass.
     */
    public BannerManager(Map<String, BannerHolder> holders) {
        super(holders);
    }

    @Override
    public void show(int gravity, String name) {
        BannerHolder holder = holders.get(name);
        if (holder == null) {
            createBanner(gravity, name);
        } else {
            if (holder.container != null) {
                // adView is set only for BaseBaseBanner ads, so a null adView means a plain view
                // that can be made visible at once. A BaseBaseBanner that is not yet loaded leaves
                // the container's visibility as it was.
                if (holder.adView != null) {
                    if (holder.adView instanceof BaseBaseBanner) {
                        BaseBaseBanner bb = (BaseBaseBanner) holder.adView;
                        bb.setAdIsShow(true);
                        if (bb.getAdIsLoaded()) {
                            holder.container.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.container.setVisibility(View.VISIBLE);
                }
                BBLogUtil.ad("banner show:added");
            } else {
                BBLogUtil.ad("banner show error:ad lost");
            }
        }
    }

    @Override
    public void hide(String name) {
        BannerHolder holder = holders.get(name);
        if (holder != null) {
            hideHolder(holder);
        }
    }

    /**
     * 创建 Banner
     */
    private void createBanner(int gravity, String name) {
        // Both early returns happen before the holder is stored, so the next show for this name
        // tries to create it again.
        Activity act = App.get().getActivityByString(name);
        if (act == null) {
            BBLogUtil.ad("banner show error:activity error");
            return;
        }

        BannerHolder holder = new BannerHolder();
        // The callback receives the holder before its container exists.
        View adView = createAdView(holder);
        if (adView == null) {
            BBLogUtil.ad("banner show error:adview is Empty");
            return;
        }
        holder.container = (RelativeLayout) View.inflate(App.get(), R.layout.view_banner_int, null);

        if (adView instanceof BaseBaseBanner) {
            BaseBaseBanner bb = (BaseBaseBanner) adView;
            bb.setActivityName(name);
            // INVISIBLE rather than GONE keeps the container in the layout while the ad is not
            // loaded yet.
            if (bb.getAdIsLoaded()) {
                holder.container.setVisibility(View.VISIBLE);
            } else {
                holder.container.setVisibility(View.INVISIBLE);
            }
            holder.adView = bb;
        }

        RelativeLayout rlContent = holder.container.findViewById(R.id.admanager_fl_content);
        rlContent.addView(adView);

        holder.container.bringToFront();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        // FrameLayout params with the caller's gravity, added over the activity's existing content.
        act.addContentView(holder.container, params);
        if (adView instanceof BaseBaseBanner) {
            BaseBaseBanner bb = (BaseBaseBanner) adView;
            // Called only after the container is attached to the activity.
            bb.explore();
        }
        // Stored last, so only banners that were fully attached are reused by show and hide.
        holders.put(name, holder);
    }

    /**
     * 隐藏容器
     */
    private void hideHolder(BannerHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.container != null) {
            if (holder.adView != null) {
                if (holder.adView instanceof BaseBaseBanner) {
                    BaseBaseBanner bb = (BaseBaseBanner) holder.adView;
                    bb.setAdIsShow(false);
                }
            }
            // Hidden with INVISIBLE, not GONE, and never removed, so a later show reuses the same
            // views.
            holder.container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 创建广告
     */
    private View createAdView(BannerHolder holders) {
        BannerCreateCallback callback = new BannerCreateCallback(holders);
        return BannerManagerPao.INSTANCE.createBannerView(callback);
    }

}
