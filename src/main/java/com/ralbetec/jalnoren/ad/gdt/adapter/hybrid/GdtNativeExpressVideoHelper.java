/*
 * Adapts the SDK's native express ads to the shared video patch helper. The base class gets its
 * loader from getNativeExpressHelper and reads each loaded ad object back through the two getters
 * below, for its duration and for the view to show.
 */
package com.ralbetec.jalnoren.ad.gdt.adapter.hybrid;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.nativeexpress.BaseNativeExpressVideoPatchHelper;
import com.ralbetec.jalnoren.ad.gdt.adapter.GdtNativeExpressHelper;

public class GdtNativeExpressVideoHelper extends BaseNativeExpressVideoPatchHelper {

    public GdtNativeExpressVideoHelper(Context context) {
        super(context);
    }

    @Override
    public BaseNativeExpressHelper getNativeExpressHelper(Context context) {
        return new GdtNativeExpressHelper(context);
    }

    @Override
    public int getVideoTime(Object object) {
        int time = 0;
        // A null object, an object that is not a NativeExpressADView, or a view with no bound data
        // all give a duration of 0.
        if (object == null) {
            return time;
        }
        if (object instanceof NativeExpressADView) {
            AdData data = ((NativeExpressADView) object).getBoundData();
            if (data != null) {
                time = data.getVideoDuration();
            }
        }
        return time;
    }

    @Override
    public View getExpressAdViewFromObject(Object object) {
        View view = null;
        if (object == null) {
            return view;
        }
        // The loaded ad object is itself the view to show, so it is only cast; a non-View object
        // throws ClassCastException here.
        view = (View) object;
        return view;
    }
}
