/*
 * Runs a reward-video ad through load and show, driving a RewardVideoLoadManager and passing its
 * results to one user listener while reporting request, impression, click and close events. load
 * checks the context, placement, param and listener, then gives the manager an AdLoadListener that
 * wraps each fill in a BAdInfo on the UI thread. show moves to the main thread, checks show limits
 * and calls showAd with a RewardVideoShowListener whose callbacks share one tracking record. When
 * the param asks for it, closing the ad starts a background preload for the next show.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdFormat;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.BBaseAd;
import com.ralbetec.jalnoren.ad.strategy.cache.AdTracker;
import com.ralbetec.jalnoren.ad.strategy.loader.rewardvideo.RewardVideoLoadManager;
import com.ralbetec.jalnoren.ad.strategy.loader.rewardvideo.RewardVideoShowListener;
import com.ralbetec.jalnoren.ad.strategy.tracking.AdReporter;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoadListener;

import java.util.List;

public class BRewardVideo extends BBaseAd<RewardVideoLoadManager, AdParam.RewardVideo> implements IBaseAd {


	/**
	 * The single receiver of all load and show callbacks; each callback reads it when it fires, so
	 * a listener replaced during a show gets the remaining events.
	 */
	private BRewardVideoListener mListener;

	public BRewardVideo(Context context) {
		super(context);
	}

	@Override
	public RewardVideoLoadManager getAdLoadManager(Context context, String packageName, String className) {
		return RewardVideoLoadManager.create(context, packageName, className);
	}

	public void load() {
		// Loads started here are user requests; preloads (true) start only from onClose.
		load(false);
	}

	/**
	 * preLoad 是否是预加载
	 */
	private void load(final boolean preLoad) {
		// 事件回传
		AdReporter.report(mPlacementId,  AdFormat.getFormatName(mAdPlacement),"request", "start",preLoad,this);
		// If any input is missing, the method returns before the manager is called; the failure is
		// posted to the UI thread and checks mListener again there, because it may be the missing
		// piece.
		if (mContext == null || mAdPlacement == null || mParam == null || mListener == null) {
			LogUtil.e(this::describeState);
			ThreadHelper.postUiThread(() -> {
				if (mListener != null) {
					mListener.onFail(AdErrorFactory.createError("401"));
				}
			});
			return;
		}
		AdLoadListener loadListener = new AdLoadListener() {

			@Override
			public void onFail(final AdError adError) {
				// The manager hears about the error first, on the calling thread, before the user
				// callback is queued.
				if (mAdLoadManager != null) {
					mAdLoadManager.onLoadError(adError);
				}
				ThreadHelper.postUiThread(() -> {
					if (mListener != null) {
						mListener.onFail(adError);
					}
				});
			}

			@Override
			public void onLoad(AdParam.Base adParam, AdPlacement.AdUnit adUnit, List<AdNativeBean> adNativeBeanList) {
				ThreadHelper.postUiThread(() -> {
					if (mListener != null) {
						// The info wraps the ad unit that filled and carries the preLoad flag, so
						// the caller can tell a background refill from its own request.
						BAdInfo info = new BAdInfo(adUnit);
						info.setPreLoad(preLoad);
						mListener.onLoad(info);
					}
				});
			}
		};
		if (mAdLoadManager != null) {
			mAdLoadManager.loadAd(mContext, mAdPlacement, mParam, loadListener, preLoad);
		}
	}


	public void setListener(BRewardVideoListener listener) {
		LogUtil.iP(mPlacementId, "SDK", () -> describeListener(listener));
		this.mListener = listener;
	}

	private String describeListener(BRewardVideoListener listener) {
		// A null listener is logged as an empty string rather than "null".
		return "setListener " + (listener != null ? listener.toString() : "") + "," + this;
	}

	private String describeState() {
		return "context:" + mContext + ",adPlacement:" + mAdPlacement + ",param:" + mParam + ",mListener:" + mListener
				+ "," + this;
	}

	public boolean show(Activity activity) {
		return swichToMainThread(() -> tryShow(activity));
	}

	private boolean tryShow(Activity activity) {
		return showInMainThread(activity);
	}

	private boolean showInMainThread(Activity activity) {
		// 事件回传
		AdReporter.report(mPlacementId,  AdFormat.getFormatName(mAdPlacement),"impression", "start",this);
		// 检查是否达到展示限制条件
		if (!checkMeetShowLimit(activity, mListener)) {
			return false;
		}
		RewardVideoShowListener showListener = new RewardVideoShowListener() {
			// Shared by this show's callbacks: onShow or onRenderFail sets it, and onClick and
			// onClose report it, so a click before onShow reports null.
			AdTrackInfo mAdTrackingInfo = null;

			@Override
			public void onVideoCached(BAdInfo adInfo) {
				if (mListener != null) {
					mListener.onVideoCached(adInfo);
				}
			}


			@Override
			public void onVideoComplete(BAdInfo adInfo) {
				if (mListener != null) {
					mListener.onVideoComplete(adInfo);
				}
			}


			@Override
			public void onReward(BAdInfo adInfo) {
				if (mListener != null) {
					mListener.onReward(adInfo);
				}
			}


			@Override
			public void onSkip(BAdInfo adInfo) {
				if (mListener != null) {
					mListener.onSkip(adInfo);
				}
			}


			@Override
			public void onShow(BAdInfo adInfo) {
				if (mListener != null) {
					mListener.onShow(adInfo);
				}
				// 事件回传
				AdReporter.report(mAdTrackingInfo = getAdTrackInfo(adInfo), "impression", "success","");
				// Uses the flag that is reset by setShowHasCallback(false) just before showAd to
				// decide whether handleAfterShow runs.
				runShowWhenHasNotCallback(() -> handleAfterShow(mAdTrackingInfo));
			}


			@Override
			public void onRenderFail(BAdInfo adInfo, AdError adError) {
				// Clears the showing flag so a failed render does not leave the ad marked as on
				// screen.
				mShowing = false;
				if (mListener != null) {
					if (adError != null) {
						adError.setRenderError(true);	// 设置是渲染失败
					}
					mListener.onFail(adError);
				}
				// 事件回传
				mAdTrackingInfo = getAdTrackInfo(adInfo);
				AdReporter.report(mAdTrackingInfo,"impression", "fail",adError==null?"":adError.toString());
				// handleAfterShowFail runs only when tracking info could be built from adInfo.
				if(mAdTrackingInfo != null) {
					mAdTrackingInfo.setAdError(adError);
					handleAfterShowFail(mAdTrackingInfo);
				}
			}

			@Override
			public void onClick(BAdInfo adInfo) {
				if (mListener != null) {
					mListener.onClick(adInfo);
				}
				// 事件回传
				AdReporter.report(mAdTrackingInfo,  "click", "success","");
				// 记录点击
				AdTracker.getInstance(JalnoRenAd.getInstance().getContext()).track(6, mAdTrackingInfo);
			}


			@Override
			public void onClose(BAdInfo adInfo) {
				// Cleared before the user callback, so a show called from onClose passes the
				// showing check.
				mShowing = false;
				if (mListener != null) {
					mListener.onClose(adInfo);
				}
				// 事件回传
				AdReporter.report(mAdTrackingInfo,  "close", "success","");

				// Refills the cache only after close, as a preload, so the load result comes back
				// with preLoad set.
				if (mParam != null && mParam.isPreLoadNext()) {
					load(true);
				}
			}

		};

		if (mAdLoadManager != null) {
			setShowHasCallback(false);
			boolean showResult = mAdLoadManager.showAd(activity, showListener);
			// A false return from showAd becomes error "313", marked as a render failure; success
			// marks the ad as showing.
			if (showResult == false) {
				if (mListener != null) {
					AdError error = AdErrorFactory.createError("313");
					if (error != null) {
						error.setRenderError(true);	// 设置是渲染失败
					}
					mListener.onFail(error);
				}
			} else {
				mShowing = true;
			}
			return showResult;
		}
		// With no manager, the caller gets error "316" and show returns false.
		if (mListener != null) {
			AdError error = AdErrorFactory.createError("316");	// 广告加载管理器为 null
			if (error != null) {
				error.setRenderError(true);	// 设置是渲染失败
			}
			mListener.onFail(error);
		}
		return false;
	}


}
