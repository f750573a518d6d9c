/*
 * Opens the SQLCipher database file cipher_wmr_data.db at schema version 1 through one shared
 * helper, and defines its schema: a report_data table of identifier and data strings, and a
 * download_data table of download records. Creating the database builds both tables, a downgrade
 * drops and rebuilds them, and an upgrade only logs, which leaves the schema as it is.
 */
package app.database.store;

import android.content.Context;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Description: 数据库持有类
 */
public class CipherDbHelper extends SQLiteOpenHelper {

    public static CipherDbHelper instance;
    public static SQLiteDatabase database;

    public CipherDbHelper(Context context) {
        super(context, "cipher_wmr_data.db", null, 1);
    }

    /**
     * The helper is built once under the class lock, so later calls ignore their context and
     * return the first helper. If construction throws, the error is printed and null is returned,
     * and the next call tries again.
     */
    public static CipherDbHelper getInstance(Context context) {
        synchronized (CipherDbHelper.class) {
            if (instance == null) {
                synchronized (CipherDbHelper.class) {
                    if (instance == null) {
                        try {
                            instance = new CipherDbHelper(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return instance;
        }
    }

    @Override
    public void onCreate(net.sqlcipher.database.SQLiteDatabase sqLiteDatabase) {
        WMRLog.i("WMR_数据库", "数据库onCreate");
        if (null != sqLiteDatabase) {
            sqLiteDatabase.execSQL(
                    "CREATE TABLE IF NOT EXISTS report_data(identifier VARCHAR, data VARCHAR )");
            // Rows in download_data get an autoincrement _id. No other column has a constraint or
            // default, so any column left out of an insert is stored as NULL.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS download_data("
                    + "_id integer primary key autoincrement not null, "
                    + "type integer, "
                    + "uniqueId TEXT, "
                    + "downloadId integer, "
                    + "downloadUrl TEXT, "
                    + "path TEXT, "
                    + "statsKey TEXT, "
                    + "state integer, "
                    + "downloadTime integer )");
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        WMRLog.i("WMR_数据库", "数据库版本降级，oldVersion =" + oldVersion + ",newVersion = " + newVersion);
        if (null != sqLiteDatabase) {
            // Both tables are dropped and recreated empty, so their data is lost.
            sqLiteDatabase.execSQL("drop table if exists report_data");
            sqLiteDatabase.execSQL("drop table if exists download_data");
            onCreate(sqLiteDatabase);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        WMRLog.i("WMR_数据库", "数据库版本升级，oldVersion =" + oldVersion + ",newVersion = " + newVersion);
    }
}
