/*
 * Captures the generic type List<BlackListBean> so Gson can parse a JSON array; the cache argument
 * is ignored.
 */
package app.recommend.cache;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.wmrecommend.core.bean.BlackListBean;

import java.util.List;

/**
 * Description: Gson解析黑名单数据
 */
public class BlackListType extends TypeToken<List<BlackListBean>> {

    public BlackListType(PreparedDataCache cache) {
    }
}
