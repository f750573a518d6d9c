package app.recommend.base;

/**
 * 推荐位处理任务的基类
 */
public abstract class RecommendTaskBase {
}
