package com.ralbetec.jalnoren.ad.core.internal.render;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one network's native ad into a BaseNativeView: collects the click views, wires the close
 * views and sets the network's logo. A network's render adds its SDK's binding on top.
 */
public abstract class BaseNativeViewRender {
    protected AdParam.Native mParam;
    /**
     * Views whose click opens the ad, filled by prepare.
     */
    protected List<View> mClickViewList = new ArrayList<>();
    private boolean mShowCalled;

    public BaseNativeViewRender(AdParam.Native param) {
        mParam = param;
    }

    /**
     * The network's logo drawable; 0 for none.
     */
    public abstract int getLogoRes();

    /**
     * True when a part is missing; the listener then hears a render failure.
     */
    public boolean checkNull(Activity activity, BaseNativeView nativeView, AdNativeBean nativeBean, ViewGroup container,
                             IBaseNativeViewListener listener) {
        int code = 0;
        if (nativeBean == null || nativeBean.getContent() == null) {
            code = CoreErrorCode.nativeAdIsNull;
        } else if (nativeView == null) {
            code = CoreErrorCode.renderViewIsNull;
        } else if (container == null && nativeBean.getAdProviderType() != AdProviderType.WEMEDIA) {
            // A WEMEDIA bean may render without a container (self-render), as the show limits allow.
            code = CoreErrorCode.containerIsNull;
        }
        if (code != 0 && listener != null) {
            listener.onAdRenderFail(code, CoreErrorCode.getErrorMessage(code));
        }
        return code != 0;
    }

    public void prepare(Activity activity, BaseNativeView nativeView, AdNativeBean nativeBean, ViewGroup container,
                        final IBaseNativeViewListener listener) {
        mShowCalled = false;
        mClickViewList = new ArrayList<>();
        List<View> clickViews = nativeView.getClickViewList();
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null && !mClickViewList.contains(view)) {
                    mClickViewList.add(view);
                }
            }
        }
        List<View> closeViews = nativeView.getCloseViewList();
        if (closeViews != null) {
            for (View view : closeViews) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onAdClose();
                        }
                    });
                }
            }
        }
        ImageView logoView = nativeView.getLogoView();
        if (logoView != null && getLogoRes() != 0) {
            logoView.setImageResource(getLogoRes());
        }
    }

    /**
     * The listener as the network's callbacks should use it: the show reported once per prepare.
     */
    public IBaseNativeViewListener getNativeViewCallback(final IBaseNativeViewListener listener) {
        return new IBaseNativeViewListener() {
            @Override
            public void onAdShow() {
                if (!mShowCalled) {
                    mShowCalled = true;
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onAdRenderFail(int code, String msg) {
                if (listener != null) {
                    listener.onAdRenderFail(code, msg);
                }
            }

            @Override
            public void onEventCallBack(int event) {
                if (listener != null) {
                    listener.onEventCallBack(event);
                }
            }
        };
    }

    /**
     * Shows the video layout and hides the images for a video ad, and the other way round; the
     * hidden part takes no clicks.
     */
    public void changeVideoAndImageVisible(List<ImageView> imageViewList, ViewGroup videoLayout, List<View> clickViewList,
                                           boolean isVideo) {
        if (imageViewList != null) {
            for (ImageView imageView : imageViewList) {
                if (imageView != null) {
                    imageView.setVisibility(isVideo ? View.GONE : View.VISIBLE);
                    if (isVideo && clickViewList != null) {
                        clickViewList.remove(imageView);
                    }
                }
            }
        }
        if (videoLayout != null) {
            videoLayout.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            if (!isVideo && clickViewList != null) {
                clickViewList.remove(videoLayout);
            }
        }
    }

    public boolean isMute() {
        return mParam == null || mParam.isMute();
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    public void destroy() {
        mClickViewList = new ArrayList<>();
    }
}
