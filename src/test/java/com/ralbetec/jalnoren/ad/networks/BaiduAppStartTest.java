/*
 * Loads Baidu's full-screen video and reward video through the BFullVideo and BRewardVideo facades
 * on a running MainActivity, then shows both and checks that their text lands in that Activity's
 * content view. Each facade gets a one-unit placement built from JSON and a listener that ignores
 * every callback. The main looper is run until both report loaded before either show is called.
 */
package com.ralbetec.jalnoren.ad.networks;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.shutdown.ShutdownAdExitTest;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.api.BFullVideo;
import com.ralbetec.jalnoren.ad.strategy.api.BFullVideoListener;
import com.ralbetec.jalnoren.ad.strategy.api.BRewardVideo;
import com.ralbetec.jalnoren.ad.strategy.api.BRewardVideoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import adsdk.Placeholder;

/**
 * Baidu's full-screen formats once the App has started: loaded through the facades while the main
 * screen is up, their show() (which takes no Activity) puts the ad over the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralbetec.jalnoren.ad.networks.baidustart")
public class BaiduAppStartTest {

    /**
     * The format number goes into both the placement id and the format field. The placement has
     * one hierarchy level, a 10 s total timeout, a 5 s unit timeout and a 10 min cache.
     */
    private static AdPlacement placement(int format, String unitId) {
        AdPlacement placement = new Gson().fromJson("{\"placementId\":\"4000" + format + "\",\"format\":" + format
                + ",\"hierarchyLimit\":1,\"totalOverLoadTimeMs\":10000,\"adUnitList\":[{\"unitId\":\"" + unitId
                + "\",\"adVertiserID\":2,\"unitOverLoadTimeMs\":5000,\"cacheTimeMs\":600000}]}", AdPlacement.class);
        // The JSON sets no placement id or provider on the unit, so both are copied in here.
        placement.getAdUnitList().get(0).setPlacementId(placement.getPlacementId());
        placement.getAdUnitList().get(0).setAdProviderType(AdProviderType.BAIDU);
        return placement;
    }

    @SuppressWarnings("unchecked")
    private static <T> T listener(Class<T> type) {
        // hashCode answers 0 and equals compares identity, so the proxy can sit in hash-based
        // collections. Every other method returns null, which only fits callbacks without a
        // primitive return type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) ->
                method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? proxy == args[0] : null);
    }

    @Test
    public void fullAndRewardVideoShowOverTheMainScreen() throws Exception {
        // The device creates the manifest's content providers as the app starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(Placeholder.Tracker.class);
        // setup() runs create, start and resume, so the facades load against a visible screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BFullVideo full = new BFullVideo(main);
        full.setParam(new AdParam.FullVideo());
        full.setAdPlacement(placement(3, "baidu-full"));
        full.setListener(listener(BFullVideoListener.class));
        BRewardVideo reward = new BRewardVideo(main);
        reward.setParam(new AdParam.RewardVideo());
        reward.setAdPlacement(placement(4, "baidu-reward"));
        reward.setListener(listener(BRewardVideoListener.class));
        full.load();
        reward.load();
        // Both loads must finish before show is called.
        ShutdownAdExitTest.WithShutdownUnit.runMainUntil(() -> full.isLoaded() && reward.isLoaded());

        assertTrue(full.show(main));
        assertTrue(reward.show(main));
        String shown = texts(main.findViewById(android.R.id.content));
        // On failure, the message carries all the text that was found.
        assertTrue(shown, shown.contains("Baidu full-screen video baidu-full") && shown.contains("Baidu reward video baidu-reward"));
    }

    /**
     * Joins the text of every TextView under the view, depth first, each followed by "|". A view
     * that is neither a TextView nor a ViewGroup gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
