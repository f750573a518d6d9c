/*
 * Recommendation task for type 2, using the base download cap of one.
 */
package app.recommend.task;

public class ExitScreenTask extends RecommendTask {

    public ExitScreenTask() {
        sceneName = "退屏";
        super.setup(2);
    }
}
