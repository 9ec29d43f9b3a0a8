/*
 * Stores per-day step detail records in the STEP_DETAILS table for greenDAO's AbstractDao, reading
 * and writing them through the entity's getters and setters. The column order fixed by Properties
 * is shared by createTable, the bind slots in bindValues (position plus one) and the cursor
 * offsets in the readEntity methods. Every column other than the key is NOT NULL, so every string
 * getter must return a value, and DATE is UNIQUE, which allows at most one row per date string.
 * The base class calls updateKeyAfterInsert so the entity receives its generated id.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.db.bean.StepDetails;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STEP_DETAILS".
*/
public class StepDetailsDao extends AbstractDao<StepDetails, Long> {

    public static final String TABLENAME = "STEP_DETAILS";

    /**
     * Properties of entity StepDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceType = new Property(1, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Interval = new Property(4, int.class, "interval", false, "INTERVAL");
        /**
         * TOTAL_ACTIVE_TIME sits at position 5, so everything after it is shifted by one compared
         * with SLEEP_DETAILS, and the string columns start at position 6.
         */
        public final static Property TotalActiveTime = new Property(5, int.class, "totalActiveTime", false, "TOTAL_ACTIVE_TIME");
        public final static Property Indexs = new Property(6, String.class, "indexs", false, "INDEXS");
        public final static Property Counts = new Property(7, String.class, "counts", false, "COUNTS");
        public final static Property Miles = new Property(8, String.class, "miles", false, "MILES");
        public final static Property Calories = new Property(9, String.class, "calories", false, "CALORIES");
        public final static Property IsSync = new Property(10, boolean.class, "isSync", false, "IS_SYNC");
    };


    public StepDetailsDao(DaoConfig config) {
        super(config);
    }
    
    public StepDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE is both NOT NULL and UNIQUE, so inserting a second record with the same date string
        // fails with a constraint error. IS_SYNC holds the boolean as an INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "'STEP_DETAILS' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'DEVICE_TYPE' TEXT NOT NULL ," + // 1: deviceType
                "'DEVICE_ID' TEXT NOT NULL ," + // 2: deviceId
                "'DATE' TEXT NOT NULL UNIQUE ," + // 3: date
                "'INTERVAL' INTEGER NOT NULL ," + // 4: interval
                "'TOTAL_ACTIVE_TIME' INTEGER NOT NULL ," + // 5: totalActiveTime
                "'INDEXS' TEXT NOT NULL ," + // 6: indexs
                "'COUNTS' TEXT NOT NULL ," + // 7: counts
                "'MILES' TEXT NOT NULL ," + // 8: miles
                "'CALORIES' TEXT NOT NULL ," + // 9: calories
                "'IS_SYNC' INTEGER NOT NULL );"); // 10: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STEP_DETAILS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StepDetails entity) {
        // Clearing is required because the statement is reused. Slot 1 is bound only for a
        // non-null id; if left unbound it is NULL, and SQLite generates the key through
        // AUTOINCREMENT.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's bindString rejects a null argument, so each of these string getters must
        // return non-null, which matches the NOT NULL columns.
        stmt.bindString(2, entity.getDeviceType());
        stmt.bindString(3, entity.getDeviceId());
        stmt.bindString(4, entity.getDate());
        stmt.bindLong(5, entity.getInterval());
        // The int values for interval and active time are widened to long for bindLong.
        stmt.bindLong(6, entity.getTotalActiveTime());
        stmt.bindString(7, entity.getIndex());
        stmt.bindString(8, entity.getCounts());
        stmt.bindString(9, entity.getMiles());
        stmt.bindString(10, entity.getCalories());
        // Slot 11 receives 1 for true and 0 for false.
        stmt.bindLong(11, entity.getIsSync() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StepDetails readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus their position, so with offset 0 the calories string
        // comes from column 9 and the sync flag from column 10.
        StepDetails entity = new StepDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // deviceType
            cursor.getString(offset + 2), // deviceId
            cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // interval
            cursor.getInt(offset + 5), // totalActiveTime
            cursor.getString(offset + 6), // indexs
            cursor.getString(offset + 7), // counts
            cursor.getString(offset + 8), // miles
            cursor.getString(offset + 9), // calories
            cursor.getShort(offset + 10) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StepDetails entity, int offset) {
        // Overwrites every property of the given entity from the row, including its id, in the
        // same order as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceType(cursor.getString(offset + 1));
        entity.setDeviceId(cursor.getString(offset + 2));
        entity.setDate(cursor.getString(offset + 3));
        entity.setInterval(cursor.getInt(offset + 4));
        entity.setTotalActiveTime(cursor.getInt(offset + 5));
        entity.setIndex(cursor.getString(offset + 6));
        entity.setCount(cursor.getString(offset + 7));
        entity.setMile(cursor.getString(offset + 8));
        entity.setCalorie(cursor.getString(offset + 9));
        entity.setIsSync(cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StepDetails entity, long rowId) {
        // Sets the entity's id to the row id returned by the insert and returns that value as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StepDetails entity) {
        // Returns null for a null entity, and also for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write the generated id into the entity after an
        // insert.
        return true;
    }
    
}
