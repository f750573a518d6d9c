/*
 * Records what happens when a user shows, clicks, cancels or continues a recommended app, and
 * hands the actual work to RecommendClickHandler. Each event becomes a StatsBean reported through
 * ReportManager. onClick stores the bean in the shared recommend field and sets a click state on
 * it: 3 when the app is installed, 2 when it is downloaded and waiting to install, 1 when it
 * should go to the market. cancel() reports against that stored bean, and next() later reads its
 * state to resume the matching action, so both do nothing until onClick has stored a bean.
 */
package app.recommend.click;

import android.text.TextUtils;

import app.recommend.blacklist.MarketConfig;
import app.recommend.blacklist.RecommendClickHandler;
import app.recommend.blacklist.ReportManager;

import app.context.AppContextHolder;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRApkUtil;
import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.StatsBean;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IClickActionCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRecommendsAppCallback;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import java.util.HashMap;

public class RecommendClickCallback implements IRecommendsAppCallback {

    /**
     * Last bean passed to onClick, read by cancel() and next(); a null argument to onClick resets
     * it to null.
     */
    public RecommendsBean recommend;

    @Override
    public void cancel() {
        if (recommend == null) {
            return;
        }
        //点击取消
        WMRLog.i("WMR_点击", "cancel");
        // A cancel is reported as a stats record whose AfterClick part has cancel set to 1, with
        // the final flag false where the click report below passes true.
        StatsBean statsBean = new StatsBean();
        StatsBean.AfterClick afterClick = new StatsBean.AfterClick();
        afterClick.setCancel(1);
        statsBean.setAfterClick(afterClick);
        ReportManager.getInstance().recordAndSchedule(recommend, statsBean, false);
    }

    /**
     * 点击事件
     *
     * @param recommendsBean 推荐数据
     */
    @Override
    public void onClick(RecommendsBean recommendsBean, IClickActionCallback clickActionCallback) {
        // Assigned before the null check, so a null click also clears the bean that next() and
        // cancel() use.
        this.recommend = recommendsBean;
        //点击
        RecommendClickHandler clickHandler = RecommendClickHandler.getInstance();
        WMRLog.i("WMR_运营推荐", "onClick");
        if (recommendsBean == null) {
            WMRLog.i("WMR_跳转市场", "clickAction recommendsBean == null");
            return;
        }
        StatsBean statsBean = new StatsBean();
        statsBean.setClick(1);
        // The click is counted before any branch, so it is reported even when a later step returns
        // early.
        ReportManager.getInstance().recordAndSchedule(recommendsBean, statsBean, true);
        int clickState;
        // Branch order: installed gives state 3; otherwise a bean not yet downloaded is downloaded
        // or sent to the market; otherwise a downloaded bean gives state 2.
        if (WMRApkUtil.isInstalled(AppContextHolder.getContext(), recommendsBean.getPackageNameKey())) {
            //已安装，启动
            clickState = 3;
            recommendsBean.setClickState(3);
            // With no callback the state is still stored for next(), but nothing is launched.
            if (clickActionCallback == null) {
                return;
            }
            // When filterCallback() is true the handler launches directly; otherwise control falls
            // through to callbackActionState(3, ...) at the end.
            if (clickActionCallback.filterCallback()) {
                clickHandler.launch(recommendsBean);
                return;
            }
        } else {
            if (!clickHandler.isDownloaded(recommendsBean)) {
                // && binds tighter than ||, so download-app mode alone forces a download;
                // otherwise a download needs downloads enabled and no market jump on the bean.
                // Example: mode off and downloads disabled leads to the market path below.
                if (WMRCoreImpl.getInstance().isDownloadAppMode()
                        || !MarketConfig.getInstance().isDownloadDisabled() && !recommendsBean.isJumpMarket()) {
                    clickHandler.clickDownload(recommendsBean, clickActionCallback);
                    return;
                }
                //跳转市场
                WMRLog.i("WMR_跳转市场", "isDisableDownloadApk:" + MarketConfig.getInstance().isDownloadDisabled());
                WMRLog.i("WMR_跳转市场", "recommendsBean.isJumpMarket():" + recommendsBean.isJumpMarket());
                recommendsBean.setClickState(1);
                if (clickActionCallback != null) {
                    // When the callback does not filter and a market tag exists, the caller gets
                    // state 1 with the tag in params instead of the handler opening the market.
                    // With a null callback neither happens, and only the state is stored.
                    if (!clickActionCallback.filterCallback() && !TextUtils.isEmpty(recommendsBean.getMarketTag())) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("marketTag", recommendsBean.getMarketTag());
                        clickHandler.callbackActionState(1, clickActionCallback, params);
                        return;
                    }
                    clickHandler.jumpMarket(recommendsBean);
                }
                return;
            }
            //已下载，安装
            clickState = 2;
            recommendsBean.setClickState(2);
            if (clickActionCallback == null) {
                return;
            }
            // Same split as for launching: filterCallback() true installs directly, false reports
            // state 2 to the callback.
            if (clickActionCallback.filterCallback()) {
                clickHandler.install(recommendsBean);
                return;
            }
        }
        // Reached only with a non-null callback whose filterCallback() returned false, with
        // clickState 3 or 2 and no extra params.
        clickHandler.callbackActionState(clickState, clickActionCallback, null);
    }

    /**
     * 展现事件
     *
     * @param recommends 推荐信息对象
     */
    @Override
    public void onShow(RecommendsBean recommends) {
        //展示统计
        WMRLog.i("WMR_运营推荐", "onShow");
        StatsBean statsBean = new StatsBean();
        statsBean.setView(1);
        // A view is reported with the flag false, like a cancel.
        ReportManager.getInstance().recordAndSchedule(recommends, statsBean, false);
        //更新黑名单
        WMRCoreManager.getInstance().updateBlackList(recommends);
    }

    /**
     * 执行完操作后进入下一步操作，比如安装完点击打开
     */
    @Override
    public void next() {
        // Replays the action that matches the state stored on the bean from the last click, and
        // only logs when the state is unknown.
        if (recommend == null) {
            return;
        }
        //进入下一步
        switch (recommend.getClickState()) {
            case 4:
                //继续下载
                RecommendClickHandler.getInstance().download(recommend);
                break;
            case 3:
                //点击后启动
                RecommendClickHandler.getInstance().launch(recommend);
                break;
            case 2:
                //下载完成后点击安装
                RecommendClickHandler.getInstance().install(recommend);
                break;
            case 1:
                //跳转市场
                RecommendClickHandler.getInstance().jumpMarket(recommend);
                break;
            default:
                WMRLog.i("WMR_点击", "状态不明");
                break;
        }
    }
}
