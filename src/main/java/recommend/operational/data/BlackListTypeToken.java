/*
 * Carries the generic type List<BlackListBean> so Gson can deserialize blacklist arrays.
 */
package recommend.operational.data;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.wmrecommend.core.bean.BlackListBean;

import java.util.List;

public class BlackListTypeToken extends TypeToken<List<BlackListBean>> {
}
