/*
 * Keeps saved accounts in one table of a version-1 SQLite database. Each static helper opens its
 * own writable connection through a new helper and closes it in a finally block, so no connection
 * outlives a call.
 */
package qs921.deepsea.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts saved on this device: table user(name, pwd, time, realname).
 */
public final class AccountDbHelper extends SQLiteOpenHelper {

    public AccountDbHelper(Context context) {
        super(context, "deepsea_user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists user(name text, pwd text, time text, realname text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void executeSql(Context context, String sql) {
        SQLiteDatabase db = new AccountDbHelper(context).getWritableDatabase();
        try {
            db.execSQL(sql);
        } finally {
            db.close();
        }
    }

    /**
     * Adds a text column that an older table lacks.
     */
    public static void addColumn(String column, String table, Context context) {
        // Table and column are pasted into the statement as given, so they must be plain
        // identifiers; adding a column the table already has makes execSQL throw.
        executeSql(context, "alter table " + table + " add column " + column + " text");
    }

    public static void updateSqlPwd(String account, String pwd, Context context) {
        SQLiteDatabase db = new AccountDbHelper(context).getWritableDatabase();
        try {
            // Values are bound as arguments, so quotes need no escaping; every row with that name
            // is updated.
            db.execSQL("update user set pwd = ? where name = ?", new Object[]{pwd, account});
        } finally {
            db.close();
        }
    }
}
