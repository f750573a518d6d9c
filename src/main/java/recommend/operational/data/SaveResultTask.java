/*
 * Persists a response on a worker thread. It serializes the response with the manager's Gson and
 * stores the string under REQUEST_DATA in the babybuswmrsdk preferences, the same entry that
 * loadCachedData reads when no response is held in memory.
 */
package recommend.operational.data;

import app.context.AppContextHolder;

import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRSPUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.ResultDataBean;

class SaveResultTask implements Runnable {

    private final ResultDataBean data;
    private final RecommendManager manager;

    SaveResultTask(RecommendManager manager, ResultDataBean data) {
        this.manager = manager;
        this.data = data;
    }

    @Override
    public void run() {
        String json = manager.gson.toJson(data);
        WMRSPUtil.putString(AppContextHolder.getContext(),
                "babybuswmrsdk",
                "REQUEST_DATA",
                json);
    }
}
