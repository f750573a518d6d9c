/*
 * Recommendation task for type 1, using the base download cap of one.
 */
package app.recommend.task;

public class SplashTask extends RecommendTask {
    public SplashTask() {
        sceneName = "开屏";
        super.setup(1);
    }
}
