/*
 * Adapts Baidu native express results for the base video patch helper. It supplies the Baidu
 * express helper that does the loading, treats each returned object as a View, and reads the video
 * length from a NativeResponse stored as a FeedNativeView's tag.
 */
package com.ralbetec.jalnoren.ad.baidu.nativeexpress;

import android.content.Context;
import android.view.View;

import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.ralbetec.jalnoren.ad.baidu.helper.BaiduNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.nativeexpress.BaseNativeExpressVideoPatchHelper;

public class BaiduNativeExpressVideoHelper extends BaseNativeExpressVideoPatchHelper {

    public BaiduNativeExpressVideoHelper(Context context) {
        super(context);
    }

    @Override
    public BaseNativeExpressHelper getNativeExpressHelper(Context context) {
        return new BaiduNativeExpressHelper(context);
    }

    @Override
    public View getExpressAdViewFromObject(Object object) {
        // A direct cast: a non-null object that is not a View throws ClassCastException.
        return object == null ? null : ((View) object);
    }

    @Override
    public int getVideoTime(Object object) {
        // The result is 0 unless the object is a FeedNativeView whose tag is a NativeResponse;
        // otherwise it is that response's duration.
        if (object instanceof FeedNativeView) {
            Object tag = ((FeedNativeView) object).getTag();
            if (tag instanceof NativeResponse) {
                return ((NativeResponse) tag).getDuration();
            }
        }
        return 0;
    }
}
