/*
 * Persists SportPlusCache records, one row per recorded workout, in SPORT_PLUS_ENTITY through
 * greenDAO's AbstractDao. It accesses the object's public fields directly. Properties assigns
 * twenty positions, 0 to 19. createTable, bindValues (at position plus one), both readEntity
 * methods and readKey all depend on that shared order, so adding or moving a column means changing
 * every one of them together. Numeric columns and the sync flag are NOT NULL, while the key,
 * M_RATE_VALUE, M_DEVICE_ID and M_DEVICE_TYPE may be NULL and are handled with explicit null
 * checks. After an insert, the generated row id is copied into mId.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.cache.SportPlusCache;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SPORT_PLUS_ENTITY".
*/
public class SportPlusEntityDao extends AbstractDao<SportPlusCache, Long> {

    public static final String TABLENAME = "SPORT_PLUS_ENTITY";

    /**
     * Properties of entity SportPlusCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this Property has true as its fourth argument, which marks the primary key. It maps
         * field mId to the SQLite _id column.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "_id");
        public final static Property MSportType = new Property(1, int.class, "mSportType", false, "M_SPORT_TYPE");
        public final static Property MStartTime = new Property(2, long.class, "mStartTime", false, "M_START_TIME");
        public final static Property MDuration = new Property(3, long.class, "mDuration", false, "M_DURATION");
        public final static Property MDistance = new Property(4, double.class, "mDistance", false, "M_DISTANCE");
        public final static Property MCalories = new Property(5, double.class, "mCalories", false, "M_CALORIES");
        public final static Property MSpeedAvg = new Property(6, double.class, "mSpeedAvg", false, "M_SPEED_AVG");
        public final static Property MSpeedMax = new Property(7, double.class, "mSpeedMax", false, "M_SPEED_MAX");
        public final static Property MRateAvg = new Property(8, int.class, "mRateAvg", false, "M_RATE_AVG");
        public final static Property MRateMin = new Property(9, int.class, "mRateMin", false, "M_RATE_MIN");
        public final static Property MRateMax = new Property(10, int.class, "mRateMax", false, "M_RATE_MAX");
        public final static Property MElevation = new Property(11, double.class, "mElevation", false, "M_ELEVATION");
        public final static Property MUphill = new Property(12, double.class, "mUphill", false, "M_UPHILL");
        public final static Property MDownhill = new Property(13, double.class, "mDownhill", false, "M_DOWNHILL");
        public final static Property MStepRate = new Property(14, int.class, "mStepRate", false, "M_STEP_RATE");
        public final static Property MSportCount = new Property(15, int.class, "mSportCount", false, "M_SPORT_COUNT");
        /**
         * M_RATE_VALUE, M_DEVICE_ID and M_DEVICE_TYPE are the nullable text columns. Their fields
         * are bound only when non-null and read back as null when the column is NULL.
         */
        public final static Property MRateValue = new Property(16, String.class, "mRateValue", false, "M_RATE_VALUE");
        public final static Property MIsSync = new Property(17, boolean.class, "mIsSync", false, "M_IS_SYNC");
        public final static Property MDeviceId = new Property(18, String.class, "mDeviceId", false, "M_DEVICE_ID");
        public final static Property MDeviceType = new Property(19, String.class, "mDeviceType", false, "M_DEVICE_TYPE");
    };


    public SportPlusEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SportPlusEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are declared at positions 0 to 19 in the same order as Properties. NOT NULL
        // appears on every column except the key and the three TEXT columns at positions 16, 18
        // and 19.
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT_PLUS_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mId
                "\"M_SPORT_TYPE\" INTEGER NOT NULL ," + // 1: mSportType
                "\"M_START_TIME\" INTEGER NOT NULL ," + // 2: mStartTime
                "\"M_DURATION\" INTEGER NOT NULL ," + // 3: mDuration
                "\"M_DISTANCE\" REAL NOT NULL ," + // 4: mDistance
                "\"M_CALORIES\" REAL NOT NULL ," + // 5: mCalories
                "\"M_SPEED_AVG\" REAL NOT NULL ," + // 6: mSpeedAvg
                "\"M_SPEED_MAX\" REAL NOT NULL ," + // 7: mSpeedMax
                "\"M_RATE_AVG\" INTEGER NOT NULL ," + // 8: mRateAvg
                "\"M_RATE_MIN\" INTEGER NOT NULL ," + // 9: mRateMin
                "\"M_RATE_MAX\" INTEGER NOT NULL ," + // 10: mRateMax
                "\"M_ELEVATION\" REAL NOT NULL ," + // 11: mElevation
                "\"M_UPHILL\" REAL NOT NULL ," + // 12: mUphill
                "\"M_DOWNHILL\" REAL NOT NULL ," + // 13: mDownhill
                "\"M_STEP_RATE\" INTEGER NOT NULL ," + // 14: mStepRate
                "\"M_SPORT_COUNT\" INTEGER NOT NULL ," + // 15: mSportCount
                "\"M_RATE_VALUE\" TEXT," + // 16: mRateValue
                "\"M_IS_SYNC\" INTEGER NOT NULL ," + // 17: mIsSync
                "\"M_DEVICE_ID\" TEXT," + // 18: mDeviceId
                "\"M_DEVICE_TYPE\" TEXT);"); // 19: mDeviceType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPORT_PLUS_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SportPlusCache entity) {
        // The statement is reused for each entity, so clearing it keeps values from the prior
        // entity out of the slots that are bound conditionally: 1, 17, 19 and 20. Any of these
        // left unbound is stored as NULL.
        stmt.clearBindings();
 
        Long mId = entity.mId;
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
        // Primitive fields are always bound. Int and long values use bindLong and double values
        // use bindDouble, so zero is stored as 0, never as NULL.
        stmt.bindLong(2, entity.mSportType);
        stmt.bindLong(3, entity.mStartTime);
        stmt.bindLong(4, entity.mDuration);
        stmt.bindDouble(5, entity.mDistance);
        stmt.bindDouble(6, entity.mCalories);
        stmt.bindDouble(7, entity.mSpeedAvg);
        stmt.bindDouble(8, entity.mSpeedMax);
        stmt.bindLong(9, entity.mRateAvg);
        stmt.bindLong(10, entity.mRateMin);
        stmt.bindLong(11, entity.mRateMax);
        stmt.bindDouble(12, entity.mElevation);
        stmt.bindDouble(13, entity.mUphill);
        stmt.bindDouble(14, entity.mDownhill);
        stmt.bindLong(15, entity.mStepRate);
        stmt.bindLong(16, entity.mSportCount);
 
        // The field is read once into a local so that the null check and the bind see the same
        // value. When it is null, slot 17 stays cleared and the column becomes NULL.
        String mRateValue = entity.mRateValue;
        if (mRateValue != null) {
            stmt.bindString(17, mRateValue);
        }
        // Slot 18 holds the sync flag as 1 or 0. readEntity maps any non-zero value back to true.
        stmt.bindLong(18, entity.mIsSync ? 1L: 0L);
 
        String mDeviceId = entity.mDeviceId;
        if (mDeviceId != null) {
            stmt.bindString(19, mDeviceId);
        }
 
        String mDeviceType = entity.mDeviceType;
        if (mDeviceType != null) {
            stmt.bindString(20, mDeviceType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the offset, giving null when the row has no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SportPlusCache readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its position. For example, with offset 2, mStartTime
        // comes from cursor column 4 and mDeviceType from column 21. Only positions 0, 16, 18 and
        // 19 check for NULL, because those columns allow it.
        SportPlusCache entity = new SportPlusCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mId
            cursor.getInt(offset + 1), // mSportType
            cursor.getLong(offset + 2), // mStartTime
            cursor.getLong(offset + 3), // mDuration
            cursor.getDouble(offset + 4), // mDistance
            cursor.getDouble(offset + 5), // mCalories
            cursor.getDouble(offset + 6), // mSpeedAvg
            cursor.getDouble(offset + 7), // mSpeedMax
            cursor.getInt(offset + 8), // mRateAvg
            cursor.getInt(offset + 9), // mRateMin
            cursor.getInt(offset + 10), // mRateMax
            cursor.getDouble(offset + 11), // mElevation
            cursor.getDouble(offset + 12), // mUphill
            cursor.getDouble(offset + 13), // mDownhill
            cursor.getInt(offset + 14), // mStepRate
            cursor.getInt(offset + 15), // mSportCount
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mRateValue
            cursor.getShort(offset + 17) != 0, // mIsSync
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // mDeviceId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // mDeviceType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SportPlusCache entity, int offset) {
        // Updates an existing object in place, field by field, in the same column order as the
        // constructor form above. A NULL column resets the matching object field to null.
        entity.mId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.mSportType = cursor.getInt(offset + 1);
        entity.mStartTime = cursor.getLong(offset + 2);
        entity.mDuration = cursor.getLong(offset + 3);
        entity.mDistance = cursor.getDouble(offset + 4);
        entity.mCalories = cursor.getDouble(offset + 5);
        entity.mSpeedAvg = cursor.getDouble(offset + 6);
        entity.mSpeedMax = cursor.getDouble(offset + 7);
        entity.mRateAvg = cursor.getInt(offset + 8);
        entity.mRateMin = cursor.getInt(offset + 9);
        entity.mRateMax = cursor.getInt(offset + 10);
        entity.mElevation = cursor.getDouble(offset + 11);
        entity.mUphill = cursor.getDouble(offset + 12);
        entity.mDownhill = cursor.getDouble(offset + 13);
        entity.mStepRate = cursor.getInt(offset + 14);
        entity.mSportCount = cursor.getInt(offset + 15);
        entity.mRateValue = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        // The flag is read as a short and compared with zero, so a stored 1 becomes true and 0
        // becomes false.
        entity.mIsSync = cursor.getShort(offset + 17) != 0;
        entity.mDeviceId = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.mDeviceType = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SportPlusCache entity, long rowId) {
        // Copies the row id that SQLite generated into mId and returns it as the entity's key.
        entity.mId = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SportPlusCache entity) {
        // Returns null for a null entity and for an entity whose mId is not yet set.
        if(entity != null) {
            return entity.mId;
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class store generated keys in entities after an insert.
        return true;
    }
    
}
