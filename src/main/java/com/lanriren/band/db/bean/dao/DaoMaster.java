/*
 * Sets up the database schema and creates sessions for every DAO in it. createAllTables and
 * dropAllTables call each DAO's static DDL method. OpenHelper creates the tables when Android
 * first creates the database file, and DevOpenHelper adds an upgrade that drops and recreates
 * every table. A DaoMaster built on an open database registers each DAO class, and newSession then
 * returns DaoSession objects that share that database and configuration.
 */
package com.lanriren.band.db.bean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version. Raising it makes Android call onUpgrade
     * on an existing file whose stored version is lower.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if any of these tables already exists; with true,
        // existing tables are skipped and only missing ones are created.
        HeartRateDao.createTable(db, ifNotExists);
        TimingHeartRateDao.createTable(db, ifNotExists);
        BloodPressureDao.createTable(db, ifNotExists);
        BloodOxygenDao.createTable(db, ifNotExists);
        FatigueDao.createTable(db, ifNotExists);
        StepDetailsDao.createTable(db, ifNotExists);
        StepTotalDao.createTable(db, ifNotExists);
        SleepDetailsDao.createTable(db, ifNotExists);
        SportLocationDao.createTable(db, ifNotExists);
        SportPlusEntityDao.createTable(db, ifNotExists);
        ScheduleCacheDao.createTable(db, ifNotExists);
        EcgCacheDao.createTable(db, ifNotExists);
        RealRateDao.createTable(db, ifNotExists);
        RunLocationDao.createTable(db, ifNotExists);
        RunDisplayDao.createTable(db, ifNotExists);
        BandSportDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        HeartRateDao.dropTable(db, ifExists);
        TimingHeartRateDao.dropTable(db, ifExists);
        BloodPressureDao.dropTable(db, ifExists);
        BloodOxygenDao.dropTable(db, ifExists);
        FatigueDao.dropTable(db, ifExists);
        StepDetailsDao.dropTable(db, ifExists);
        StepTotalDao.dropTable(db, ifExists);
        SleepDetailsDao.dropTable(db, ifExists);
        SportLocationDao.dropTable(db, ifExists);
        SportPlusEntityDao.dropTable(db, ifExists);
        ScheduleCacheDao.dropTable(db, ifExists);
        EcgCacheDao.dropTable(db, ifExists);
        RealRateDao.dropTable(db, ifExists);
        RunLocationDao.dropTable(db, ifExists);
        RunDisplayDao.dropTable(db, ifExists);
        BandSportDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because it implements only onCreate, so a subclass must supply onUpgrade.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a brand-new database, so the tables are created without IF
            // NOT EXISTS.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table and all its rows are removed before recreation, so an upgrade from
            // version 1 to 2, for example, leaves an empty database. Passing ifExists true keeps
            // the drop from failing on a table that is missing.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Registration builds a DaoConfig per DAO class in daoConfigMap, which newSession hands to
     * each DaoSession; a DAO left out here gets no config.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(HeartRateDao.class);
        registerDaoClass(TimingHeartRateDao.class);
        registerDaoClass(BloodPressureDao.class);
        registerDaoClass(BloodOxygenDao.class);
        registerDaoClass(FatigueDao.class);
        registerDaoClass(StepDetailsDao.class);
        registerDaoClass(StepTotalDao.class);
        registerDaoClass(SleepDetailsDao.class);
        registerDaoClass(SportLocationDao.class);
        registerDaoClass(SportPlusEntityDao.class);
        registerDaoClass(ScheduleCacheDao.class);
        registerDaoClass(EcgCacheDao.class);
        registerDaoClass(RealRateDao.class);
        registerDaoClass(RunLocationDao.class);
        registerDaoClass(RunDisplayDao.class);
        registerDaoClass(BandSportDao.class);
    }

    /**
     * The Session identity scope keeps one object per key within the session, so loading the same
     * row twice returns the same instance.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets callers choose a scope, such as None, when caching loaded objects is not wanted.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
