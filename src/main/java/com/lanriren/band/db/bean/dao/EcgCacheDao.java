/*
 * Maps EcgCache objects to rows of the ECG_CACHE table for the greenDAO base class, which calls
 * these methods when it inserts, loads, refreshes and updates entities. The Properties ordinals,
 * the column order in createTable, the 1-based bind positions in bindValues and the cursor offsets
 * in both readEntity methods all describe the same seventeen columns in the same order, so a
 * column added or moved must be changed in all of these places. The _id column is the key: it is
 * left NULL on insert when the entity has no id, and the row id SQLite assigns is written back
 * through updateKeyAfterInsert.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.cache.EcgCache;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ECG_CACHE".
*/
public class EcgCacheDao extends AbstractDao<EcgCache, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "ECG_CACHE";

    /**
     * Properties of entity EcgCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position, which is also its cursor offset
         * in readEntity; the fourth marks the primary key and the last is the SQL column name.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "_id");
        public final static Property MStartTime = new Property(1, long.class, "mStartTime", false, "M_START_TIME");
        public final static Property MSbp = new Property(2, int.class, "mSbp", false, "M_SBP");
        public final static Property MDbp = new Property(3, int.class, "mDbp", false, "M_DBP");
        public final static Property MRateAvg = new Property(4, int.class, "mRateAvg", false, "M_RATE_AVG");
        public final static Property MRateMin = new Property(5, int.class, "mRateMin", false, "M_RATE_MIN");
        public final static Property MRateMax = new Property(6, int.class, "mRateMax", false, "M_RATE_MAX");
        public final static Property MOxygen = new Property(7, int.class, "mOxygen", false, "M_OXYGEN");
        public final static Property MFatigue = new Property(8, int.class, "mFatigue", false, "M_FATIGUE");
        public final static Property MBmi = new Property(9, float.class, "mBmi", false, "M_BMI");
        public final static Property MSdnn = new Property(10, int.class, "mSdnn", false, "M_SDNN");
        public final static Property MRmssd = new Property(11, int.class, "mRmssd", false, "M_RMSSD");
        /**
         * The field name here is mSdann while the column is M_SDAAN, so queries must use this
         * constant rather than deriving the column name from the field.
         */
        public final static Property MSdaan = new Property(12, int.class, "mSdann", false, "M_SDAAN");
        public final static Property MPnn50 = new Property(13, int.class, "mPnn50", false, "M_PNN50");
        public final static Property MType = new Property(14, int.class, "mType", false, "M_TYPE");
        public final static Property MRates = new Property(15, String.class, "mRates", false, "M_RATES");
        public final static Property MIsSync = new Property(16, boolean.class, "mIsSync", false, "M_IS_SYNC");
    }


    /**
     * Constructs the DAO without an owning session, for use outside DaoSession.
     */
    public EcgCacheDao(DaoConfig config) {
        super(config);
    }
    
    public EcgCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from _id, M_RATES is the only nullable column; every other column is NOT NULL,
        // which bindValues satisfies by always binding a primitive value there.
        db.execSQL("CREATE TABLE " + constraint + "\"ECG_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mId
                "\"M_START_TIME\" INTEGER NOT NULL ," + // 1: mStartTime
                "\"M_SBP\" INTEGER NOT NULL ," + // 2: mSbp
                "\"M_DBP\" INTEGER NOT NULL ," + // 3: mDbp
                "\"M_RATE_AVG\" INTEGER NOT NULL ," + // 4: mRateAvg
                "\"M_RATE_MIN\" INTEGER NOT NULL ," + // 5: mRateMin
                "\"M_RATE_MAX\" INTEGER NOT NULL ," + // 6: mRateMax
                "\"M_OXYGEN\" INTEGER NOT NULL ," + // 7: mOxygen
                "\"M_FATIGUE\" INTEGER NOT NULL ," + // 8: mFatigue
                "\"M_BMI\" REAL NOT NULL ," + // 9: mBmi
                "\"M_SDNN\" INTEGER NOT NULL ," + // 10: mSdnn
                "\"M_RMSSD\" INTEGER NOT NULL ," + // 11: mRmssd
                "\"M_SDAAN\" INTEGER NOT NULL ," + // 12: mSdann
                "\"M_PNN50\" INTEGER NOT NULL ," + // 13: mPnn50
                "\"M_TYPE\" INTEGER NOT NULL ," + // 14: mType
                "\"M_RATES\" TEXT," + // 15: mRates
                "\"M_IS_SYNC\" INTEGER NOT NULL );"); // 16: mIsSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not present makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ECG_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EcgCache entity) {
        // The compiled statement can be reused across entities, so clearing matters: when mId or
        // mRates is null nothing is bound at that position, and without this call the previous
        // entity's value would be written instead of NULL.
        stmt.clearBindings();
 
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
        // Bind positions are the Property ordinal plus one, so mStartTime with ordinal 1 goes to
        // position 2 and mIsSync with ordinal 16 to position 17.
        stmt.bindLong(2, entity.getMStartTime());
        stmt.bindLong(3, entity.getMSbp());
        stmt.bindLong(4, entity.getMDbp());
        stmt.bindLong(5, entity.getMRateAvg());
        stmt.bindLong(6, entity.getMRateMin());
        stmt.bindLong(7, entity.getMRateMax());
        stmt.bindLong(8, entity.getMOxygen());
        stmt.bindLong(9, entity.getMFatigue());
        // The float BMI is widened to double for the REAL column and read back with getFloat.
        stmt.bindDouble(10, entity.getMBmi());
        stmt.bindLong(11, entity.getMSdnn());
        stmt.bindLong(12, entity.getMRmssd());
        stmt.bindLong(13, entity.getMSdann());
        stmt.bindLong(14, entity.getMPnn50());
        stmt.bindLong(15, entity.getMType());
 
        String mRates = entity.getMRates();
        if (mRates != null) {
            stmt.bindString(16, mRates);
        }
        // The boolean is stored as 1 or 0 in an INTEGER column; readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(17, entity.getMIsSync() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: 0 for a plain table
        // query, larger when the row holds other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EcgCache readEntity(Cursor cursor, int offset) {
        // Arguments follow the EcgCache constructor's parameter order, which here matches column
        // order; only offset+0 and offset+15 are null-checked because only those columns allow
        // NULL.
        EcgCache entity = new EcgCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mId
            cursor.getLong(offset + 1), // mStartTime
            cursor.getInt(offset + 2), // mSbp
            cursor.getInt(offset + 3), // mDbp
            cursor.getInt(offset + 4), // mRateAvg
            cursor.getInt(offset + 5), // mRateMin
            cursor.getInt(offset + 6), // mRateMax
            cursor.getInt(offset + 7), // mOxygen
            cursor.getInt(offset + 8), // mFatigue
            cursor.getFloat(offset + 9), // mBmi
            cursor.getInt(offset + 10), // mSdnn
            cursor.getInt(offset + 11), // mRmssd
            cursor.getInt(offset + 12), // mSdann
            cursor.getInt(offset + 13), // mPnn50
            cursor.getInt(offset + 14), // mType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // mRates
            cursor.getShort(offset + 16) != 0 // mIsSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EcgCache entity, int offset) {
        // Overwrites every field of an existing object from the row, for refreshing an entity
        // already held in memory instead of creating a new one.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMStartTime(cursor.getLong(offset + 1));
        entity.setMSbp(cursor.getInt(offset + 2));
        entity.setMDbp(cursor.getInt(offset + 3));
        entity.setMRateAvg(cursor.getInt(offset + 4));
        entity.setMRateMin(cursor.getInt(offset + 5));
        entity.setMRateMax(cursor.getInt(offset + 6));
        entity.setMOxygen(cursor.getInt(offset + 7));
        entity.setMFatigue(cursor.getInt(offset + 8));
        entity.setMBmi(cursor.getFloat(offset + 9));
        entity.setMSdnn(cursor.getInt(offset + 10));
        entity.setMRmssd(cursor.getInt(offset + 11));
        entity.setMSdann(cursor.getInt(offset + 12));
        entity.setMPnn50(cursor.getInt(offset + 13));
        entity.setMType(cursor.getInt(offset + 14));
        entity.setMRates(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMIsSync(cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EcgCache entity, long rowId) {
        // After an insert with a null mId SQLite picks the row id, say 42, and this stores 42 in
        // the entity so later updates and deletes by key find the row.
        entity.setMId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EcgCache entity) {
        // A null entity yields a null key rather than a NullPointerException, as does an entity
        // whose mId is still null.
        if(entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class the entity can be changed in place, which the key
        // write-back and the three-argument readEntity rely on.
        return true;
    }
    
}
