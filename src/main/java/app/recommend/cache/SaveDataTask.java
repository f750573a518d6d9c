/*
 * Writes prepared recommendation JSON into the owner's directory for its type, then calls the
 * callback's end, which therefore runs on the same thread and only after the write returns. It
 * updates only the file, not the owner's in-memory prepared lists, and a null callback is skipped.
 */
package app.recommend.cache;

import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRFileUtil;
import com.ralbetec.jalnoren.wmrecommend.core.defaultdata.DefaultDataImpl;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IProcessData;

/**
 * Description: 保存准备好的推荐数据
 */
public class SaveDataTask implements Runnable {

    public final String data;
    public final int type;
    public final IProcessData callback;
    public final PreparedDataCache owner;

    public SaveDataTask(PreparedDataCache owner, String data, int type, IProcessData callback) {
        this.owner = owner;
        this.data = data;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        WMRFileUtil.saveData(data, owner.typeDir(type),
                DefaultDataImpl.getInstance().getPreparedDataFileName());
        //数据处理完回调
        if (callback != null) {
            callback.end();
        }
    }
}
