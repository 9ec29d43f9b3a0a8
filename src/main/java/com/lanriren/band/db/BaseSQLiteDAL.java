/*
 * Base class for table access objects. initDatabase opens one writable database and a DaoSession
 * into static fields, and every subclass instance then reads through those same handles.
 */
package com.lanriren.band.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.db.bean.dao.DaoMaster;
import com.lanriren.band.db.bean.dao.DaoSession;

public abstract class BaseSQLiteDAL implements SQLiteHelper.SQLiteDataTable {
    
    protected static final String TAG = "Jxr35";
    private static SQLiteDatabase mSQLiteDataBase;
    protected static DaoMaster mDaoMaster;
    protected static DaoSession mDaoSession;

    /**
     * Must run before exeSql, getCount or mDaoSession are used, because those fields stay null
     * until then.
     */
    public static void initDatabase(Context context) {
        mSQLiteDataBase = SQLiteHelper.getInstance(context).getWritableDatabase();
        mDaoMaster = new DaoMaster(mSQLiteDataBase);
        mDaoSession = mDaoMaster.newSession();
    }

    public SQLiteDatabase getSQLiteDataBase() {
        return mSQLiteDataBase;
    }
    
    /**
     * 获取总数
     * @param key 统计列
     * @param table 表
     * @param where 附加在 "Where 1=1 " 之后的筛选条件，可以为空
     * @return 记录数
     */
    public int getCount(String key, String table, String where) {
        // Counts rows by reading the cursor's row count, not with COUNT. An empty where matches
        // all rows, and where "And id > 5" gives "Select id From T Where 1=1 And id > 5".
        Cursor cursor = exeSql("Select " + key + " From " + table + " Where 1=1 " + where);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public Cursor exeSql(String sql) {
        return getSQLiteDataBase().rawQuery(sql, null);
    }
}
