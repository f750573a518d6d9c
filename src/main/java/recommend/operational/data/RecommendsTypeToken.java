/*
 * Carries the generic type List<RecommendsBean> so Gson can deserialize recommendation arrays.
 */
package recommend.operational.data;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;

import java.util.List;

public class RecommendsTypeToken extends TypeToken<List<RecommendsBean>> {
}
