/*
 * Stand-in for SQLCipher (its native libraries do not load on the JVM): an encrypted-database API
 * that hands every call on to Android's own SQLite. The password is accepted and not applied.
 */
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {
    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** SQLCipher loads its native libraries here; Android's SQLite needs none. */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }
}
