/*
 * Bridges the network result into RecommendManager. A success, even with a null bean, goes to
 * onRequestSuccess. Any failure ignores the error text and falls back to the cached response
 * through loadCachedData.
 */
package recommend.operational.data;

import androidx.annotation.Nullable;

import com.ralbetec.jalnoren.wmrecommend.core.bean.ResultDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestCallback;

class RecommendCallback implements IRequestCallback {
    private final RecommendManager manager;

    RecommendCallback(RecommendManager manager) {
        this.manager = manager;
    }

    @Override
    public void success(@Nullable ResultDataBean bean) {
        manager.onRequestSuccess(bean);
    }

    @Override
    public void fail(String error) {
        manager.loadCachedData();
    }
}
