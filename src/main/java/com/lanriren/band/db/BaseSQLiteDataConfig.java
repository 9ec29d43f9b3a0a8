/*
 * Holds the database name, the version and the table class names that SQLiteHelper walks when
 * tables are created or upgraded.
 */
package com.lanriren.band.db;

import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.SleepDetails;
import com.lanriren.band.db.bean.StepDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库配置信息
 */
public class BaseSQLiteDataConfig {

    /**
     * 版本号
     */
    private final static int VERSION = 1;
    /**
     * 数据库名称
     */
    private final static String DATABASE_NAME = "lanriren_database";

    /**
     * Simple class names without a package, in the order the tables are set up.
     */
    private final static String[] TABLE_NAMES = {
            HeartRate.class.getSimpleName(),
            StepDetails.class.getSimpleName(),
            SleepDetails.class.getSimpleName(),
    };

    /**
     * 获得创建表的类名
     * @return 类名
     */
    public static List<String> getTables() {
        // Builds a new list on each call, so callers may change it without touching TABLE_NAMES.
        List<String> tables = new ArrayList<>();
        for (int i = 0, length = TABLE_NAMES.length; i < length; i++) {
            tables.add(TABLE_NAMES[i]);
        }
        return tables;
    }

    public static String getDatabaseName() {
        return DATABASE_NAME;
    }

    public static int getVersion() {
        return VERSION;
    }
}
