/*
 * Task for the bottom-left scene, type 10001. It queues up to three downloads per run. It sends
 * the app IDs of the entries it serves to RecommendManager, and clears that ID list at the start
 * of each load.
 */
package app.recommend.task;

import java.util.ArrayList;
import java.util.List;

import recommend.operational.data.RecommendManager;

public class BottomLeftTask extends RecommendTask {
    public List<Integer> list = new ArrayList<>();
    public BottomLeftTask() {
        sceneName = "左下角";
        maxDownloadCount =3;
        super.setup(10001);
    }
    @Override
    public void onCountChanged(int id) {
        list.add(id);
    }

    @Override
    public void onRefresh(boolean isRefresh) {
        if(isRefresh) {
            list.clear();
        }
        RecommendManager.INSTANCE.setPlaceIds(list);
    }
}
