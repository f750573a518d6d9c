/*
 * Gson type token that carries the generic type List<RecommendsMarketData>, which jumpMarketAction
 * uses to parse MarketConfig's market list.
 */
package app.recommend.blacklist;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsMarketData;

import java.util.List;

public class MarketListType extends TypeToken<List<RecommendsMarketData>> {
    public MarketListType(MarketConfig config) {}
}
