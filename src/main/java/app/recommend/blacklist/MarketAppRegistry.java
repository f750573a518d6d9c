/*
 * Holds the process-wide registry that InstalledAppChecker fills: installed package names that
 * pass a prefix test, installed names found in a fixed list of market packages, and a flag for a
 * restricted install list. getInstance creates the single instance lazily with double-checked
 * locking. The lists start empty and are public, so callers read and append to them directly.
 */
package app.recommend.blacklist;

import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已安装的 JalnoRen 产品与可用的应用市场
 */
public class MarketAppRegistry {

    public boolean hasChecked;                                 // 已安装列表获取受限时置为true

    public List<String> jalnoRenApps = new ArrayList<>();          // 已安装 JalnoRen 产品
    public List<String> installedMarketApps = new ArrayList<>();  // 已安装 可用市场列表
    public List<String> marketCandidates = new ArrayList<>();     // 初始化市场包名列表

    /**
     * Source for marketCandidates; order has no effect because lookups use contains, and the
     * trailing comma after the last entry adds no element.
     */
    public static final String[] marketPackages = {
            // 主流应用商店
            "com.huawei.appmarket",        // 华为应用市场
            "com.oppo.market",             // OPPO应用商店
            "com.heytap.market",           // OPPO新版商店
            "com.bbk.appstore",            // vivo应用商店
            "com.xiaomi.market",           // 小米应用商店
            "com.eebbk.bbkmiddlemarket",   // 步步高应用市场
            "cn.dream.android.appstore",
            "com.sec.android.app.samsungapps", // 三星应用商店
            "com.meizu.mstore",            // 魅族应用商店
            "com.noahedu.appdetail.curtainapp",

            // 第三方市场
            "com.tencent.android.qqdownloader", // 应用宝
            "com.qihoo.appstore",          // 360手机助手
            "com.baidu.appsearch",         // 百度手机助手
            "com.pp.assistant",            // PP助手
            "com.wandoujia.phoenix2",      // 豌豆荚
            "com.lenovo.leos.appstore",    // 联想乐商店
            "com.sogou.androidtool",        // 搜狗手机助手

    };

    public WMRConfig config;

    public static MarketAppRegistry instance;


    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a registry.
     */
    public static MarketAppRegistry getInstance() {
        if(instance == null) {
            synchronized (MarketAppRegistry.class) {
                if(instance == null){
                    instance = new MarketAppRegistry();
                }
            }
        }
        return instance;
    }

    public List<String> getJalnoRenApps() {
        // Recreates the list if a caller has set the public field to null, so this getter always
        // returns a non-null list.
        if(jalnoRenApps == null){
            jalnoRenApps = new ArrayList<>();
        }
        return jalnoRenApps;
    }

    // 判断是否为BabyBus产品
    public final boolean isJalnoRenPackage(String pkgName) {
        // Plain prefix match, so pkgName must be non-null; for example com.ralbetec.foo passes,
        // and so does cn.kidsgame, because cn.kid has no trailing dot.
        return pkgName.startsWith("com.ralbetec.") ||
                pkgName.startsWith("com.yw.") ||
                pkgName.startsWith("com.kid58.") ||
                pkgName.startsWith("cn.kid") ||
                pkgName.startsWith("com.ailiyong");
    }


}
