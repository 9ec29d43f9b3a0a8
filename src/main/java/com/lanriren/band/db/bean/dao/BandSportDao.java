/*
 * Maps BandSport objects to rows of the BAND_SPORT SQLite table through greenDAO. The static
 * createTable and dropTable methods issue the table's DDL, bindValues writes an entity into an
 * insert or update statement, and readKey and the two readEntity overloads read a cursor row back.
 * Column order, Property ordinals and positional indexes all follow the same sequence (id through
 * isSync) and must stay aligned. The key is a primitive long that the entity supplies, not one
 * SQLite generates.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.db.bean.BandSport;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BAND_SPORT".
*/
public class BandSportDao extends AbstractDao<BandSport, Long> {

    public static final String TABLENAME = "BAND_SPORT";

    /**
     * Properties of entity BandSport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset of its column and is one less than its bind
         * position; for example, Distance is ordinal 3, is read at offset + 3 and is bound at
         * index 4.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, long.class, "startTime", false, "START_TIME");
        public final static Property Duration = new Property(2, int.class, "duration", false, "DURATION");
        public final static Property Distance = new Property(3, float.class, "distance", false, "DISTANCE");
        public final static Property Calories = new Property(4, float.class, "calories", false, "CALORIES");
        public final static Property StepCount = new Property(5, int.class, "stepCount", false, "STEP_COUNT");
        public final static Property SportType = new Property(6, int.class, "sportType", false, "SPORT_TYPE");
        public final static Property RateValue = new Property(7, String.class, "rateValue", false, "RATE_VALUE");
        public final static Property DeviceId = new Property(8, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property DeviceType = new Property(9, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property IsSync = new Property(10, boolean.class, "isSync", false, "IS_SYNC");
    }


    public BandSportDao(DaoConfig config) {
        super(config);
    }
    
    public BandSportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, and RATE_VALUE, DEVICE_ID and
        // DEVICE_TYPE are the only columns that may hold NULL; the other columns mirror primitive
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "\"BAND_SPORT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"START_TIME\" INTEGER NOT NULL ," + // 1: startTime
                "\"DURATION\" INTEGER NOT NULL ," + // 2: duration
                "\"DISTANCE\" REAL NOT NULL ," + // 3: distance
                "\"CALORIES\" REAL NOT NULL ," + // 4: calories
                "\"STEP_COUNT\" INTEGER NOT NULL ," + // 5: stepCount
                "\"SPORT_TYPE\" INTEGER NOT NULL ," + // 6: sportType
                "\"RATE_VALUE\" TEXT ," + // 7: rateValue
                "\"DEVICE_ID\" TEXT ," + // 8: deviceId
                "\"DEVICE_TYPE\" TEXT ," + // 9: deviceType
                "\"IS_SYNC\" INTEGER NOT NULL );"); // 10: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BAND_SPORT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BandSport entity) {
        // Clearing first matters because the same compiled statement is reused across entities.
        // Without it, a nullable string skipped below would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // The id is always bound, so a row's key is the entity's id, including 0 for an object
        // that was never given one. Inserting a second entity with the same id breaks the primary
        // key unless an insert-or-replace path is used.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getDuration());
        // The float is widened to double before binding, so 0.1f is stored as 0.10000000149011612
        // and comes back as 0.1f through getFloat.
        stmt.bindDouble(4, entity.getDistance());
        stmt.bindDouble(5, entity.getCalories());
        stmt.bindLong(6, entity.getStepCount());
        stmt.bindLong(7, entity.getSportType());
 
        String rateValue = entity.getRateValue();
        if (rateValue != null) {
            stmt.bindString(8, rateValue);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(9, deviceId);
        }
 
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(10, deviceType);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers turn any
        // non-zero value back into true.
        stmt.bindLong(11, entity.getIsSync() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets rows of wider
        // queries be read. There is no null check because _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BandSport readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches column order. Only the
        // three text columns are guarded with isNull, so a stored NULL comes back as null.
        BandSport entity = new BandSport( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // startTime
            cursor.getInt(offset + 2), // duration
            cursor.getFloat(offset + 3), // distance
            cursor.getFloat(offset + 4), // calories
            cursor.getInt(offset + 5), // stepCount
            cursor.getInt(offset + 6), // sportType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // rateValue
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // deviceId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // deviceType
            cursor.getShort(offset + 10) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BandSport entity, int offset) {
        // Refills an existing object in place, using the same column mapping as the constructing
        // overload.
        entity.setId(cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setDuration(cursor.getInt(offset + 2));
        entity.setDistance(cursor.getFloat(offset + 3));
        entity.setCalories(cursor.getFloat(offset + 4));
        entity.setStepCount(cursor.getInt(offset + 5));
        entity.setSportType(cursor.getInt(offset + 6));
        entity.setRateValue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDeviceId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDeviceType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsSync(cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BandSport entity, long rowId) {
        // Because the id is bound explicitly, the rowid SQLite reports equals that id, and writing
        // it back keeps the entity consistent with its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BandSport entity) {
        // Returns null only for a null entity; otherwise it boxes the primitive id, so a
        // never-saved object reports 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
