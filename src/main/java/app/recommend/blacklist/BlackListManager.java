/*
 * Splits queued recommendation beans into a default group and an online group, and hands each
 * group to its own manager's blacklist update. Producers fill primaryList and backupList. Each run
 * of processTask drains exactly one of them, chosen by useBackupList, and then flips the flag so
 * the next run drains the other. Null beans are dropped before the split.
 */
package app.recommend.blacklist;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.DefaultDataManager;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.OperationalManager;

import java.util.ArrayList;
import java.util.List;

public class BlackListManager {

    // 轮流取出两个列表中的数据，按是否默认数据分别更新黑名单
    public Runnable processTask;

    /**
     * False means the next run drains primaryList; the run sets it true before copying, so
     * successive runs alternate a, b, a.
     */
    public boolean useBackupList;

    public final List<RecommendsBean> primaryList = new ArrayList<>();
    public final List<RecommendsBean> backupList = new ArrayList<>();

    public static BlackListManager instance;

    public BlackListManager() {
        processTask = new Runnable() {
            @Override
            public void run() {
                WMRLog.i("WMR_线程", "开始处理黑名单数据");
                List<RecommendsBean> tempList = new ArrayList<>();
                if (!useBackupList) {
                    WMRLog.i("WMR_线程", "处理a列表");
                    useBackupList = true;
                    tempList.addAll(primaryList);
                    primaryList.clear();
                } else {
                    WMRLog.i("WMR_线程", "处理b列表");
                    useBackupList = false;
                    tempList.addAll(backupList);
                    backupList.clear();
                }

                List<RecommendsBean> onlineList = new ArrayList<>();
                List<RecommendsBean> defaultList = new ArrayList<>();
                // Beans with isDefaultData true go to DefaultDataManager and the rest to
                // OperationalManager; both updates are called even when a group is empty.
                for (RecommendsBean temp : tempList) {
                    if (null == temp) {
                        continue;
                    }
                    if (temp.isDefaultData()) {
                        defaultList.add(temp);
                    } else {
                        onlineList.add(temp);
                    }
                }
                OperationalManager.getInstance().updateBlackList(onlineList);
                DefaultDataManager.getInstance().updateBlackList(defaultList);
            }
        };
    }

}
