/*
 * Captures the generic type List<RecommendsMarketSilentData> so that Gson can deserialize a JSON
 * array into that list despite type erasure.
 */
package app.recommend.blacklist;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsMarketSilentData;

import java.util.List;

public class SilentMarketListType extends TypeToken<List<RecommendsMarketSilentData>> {
    public SilentMarketListType(MarketConfig config) {}
}
