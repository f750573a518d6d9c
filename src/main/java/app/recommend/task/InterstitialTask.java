/*
 * Recommendation task for type 16, using the base download cap of one.
 */
package app.recommend.task;

public class InterstitialTask extends RecommendTask {
    public InterstitialTask() {
        {
            sceneName = "插屏";
            super.setup(16);
        }
    }
}
