/*
 * Singleton open helper built on DaoMaster.DevOpenHelper. On create or upgrade it first lets the
 * parent run. It then builds one object for each name from BaseSQLiteDataConfig by reflection,
 * passing the stored Context, and calls that object's OnCreate or OnUpgrade hook.
 */
package com.lanriren.band.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.db.bean.dao.DaoMaster;
import com.lanriren.band.utils.Reflection;

import java.util.List;

/**
 * 数据库管理类
 */
public class SQLiteHelper extends DaoMaster.DevOpenHelper {

    private static SQLiteHelper instance;
    private Context mContext;
    private Reflection mReflection;

    private SQLiteHelper(Context context) {
        super(context, BaseSQLiteDataConfig.getDatabaseName(), null);
        this.mContext = context;
        this.mReflection = new Reflection();
    }

    public static SQLiteHelper getInstance(Context context) {
        // Only the first Context is kept; later calls return the same helper and ignore their
        // argument.
        if (instance == null) {
            instance = new SQLiteHelper(context);
        }
        return instance;
    }

    /**
     * 创建一系列表
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        List<String> modelNames = BaseSQLiteDataConfig.getTables();
        SQLiteDataTable dataTable;
        for (int i = 0; i < modelNames.size(); i++) {
            // An exception for one name is caught inside the loop, so the remaining names are
            // still processed.
            try {
                // Each named class needs a constructor taking a Context, and the new object must
                // implement SQLiteDataTable.
                dataTable = (SQLiteDataTable) mReflection.newInstance(modelNames.get(i), new Object[]{mContext}, new Class[]{Context.class});
                dataTable.OnCreate(db);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 数据库更新
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        List<String> modelNames = BaseSQLiteDataConfig.getTables();
        SQLiteDataTable dataTable;
        for (int i = 0; i < modelNames.size(); i++) {
            try {
                dataTable = (SQLiteDataTable) mReflection.newInstance(modelNames.get(i), new Object[]{mContext}, new Class[]{Context.class});
                dataTable.OnUpgrade(db);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 创建表的回调
     */
    public interface SQLiteDataTable {
        /**
         * Called for each configured table while the database is being created, after the parent
         * helper's own create step.
         */
        void OnCreate(SQLiteDatabase db);

        void OnUpgrade(SQLiteDatabase db);
    }
}
