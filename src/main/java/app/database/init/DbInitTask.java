/*
 * Prepares the encrypted database on whatever thread runs it: it loads the SQLCipher native
 * libraries, stores the opened database on the provider, and then marks the provider ready, so the
 * flag is set only after the database field is filled.
 */
package app.database.init;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.data.WMRContentProvider;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Description: 数据库db初始化任务
 */
public class DbInitTask implements Runnable {

    public final WMRContentProvider provider;

    public DbInitTask(WMRContentProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        //数据库初始化
        SQLiteDatabase.loadLibs(provider.getContext());
        provider.database = provider.getDatabase();
        //标记数据库初始化
        WMRContentProvider.setDbReady(provider, true);
        WMRLog.i("WMR_数据库", "数据库初始化结束");
    }

}
