/*
 * Captures List<RecommendsBean> so Gson can parse the prepared-data JSON array; the cache argument
 * is ignored.
 */
package app.recommend.cache;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;

import java.util.List;

/**
 * Description: Gson解析准备好的数据
 */
public class RecommendsListType extends TypeToken<List<RecommendsBean>> {

    public RecommendsListType(PreparedDataCache cache) {
    }
}
