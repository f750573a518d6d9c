/*
 * Recommendation task for type 10003, using the base download cap of one.
 */
package app.recommend.task;

public class MvRecommendTask extends RecommendTask {
    public MvRecommendTask() {
        sceneName = "MV推荐";
        super.setup(10003);
    }
}
