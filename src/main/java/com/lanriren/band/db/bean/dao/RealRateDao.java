/*
 * Maps RealRate records to the REAL_RATE table through greenDAO. Each record spans a start and an
 * end time and carries its data as two text strings. bindValues writes an entity into a statement,
 * readKey and the two readEntity overloads read it back, and createTable and dropTable manage the
 * schema. The key is a primitive long supplied by the entity rather than generated. Each row also
 * stores an isDeleted flag, an updateTime and a sync flag, so a record can be flagged as deleted
 * while its row stays in the table.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.db.bean.RealRate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "REAL_RATE".
*/
public class RealRateDao extends AbstractDao<RealRate, Long> {

    public static final String TABLENAME = "REAL_RATE";

    /**
     * Properties of entity RealRate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match cursor offsets and are one below bind indexes; for example, IsDeleted is
         * ordinal 7, is read at offset + 7 and is bound at index 8.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DeiveType = new Property(1, String.class, "deiveType", false, "DEIVE_TYPE");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property StartTime = new Property(3, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, long.class, "endTime", false, "END_TIME");
        public final static Property TimeString = new Property(5, String.class, "timeString", false, "TIME_STRING");
        public final static Property ValueString = new Property(6, String.class, "valueString", false, "VALUE_STRING");
        public final static Property IsDeleted = new Property(7, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property UpdateTime = new Property(8, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property IsSync = new Property(9, boolean.class, "isSync", false, "IS_SYNC");
    }


    public RealRateDao(DaoConfig config) {
        super(config);
    }
    
    public RealRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and the numeric columns are NOT NULL, and the device fields and both strings
        // may be NULL. Unlike the reading tables, no time column here is UNIQUE, so records may
        // share or overlap in time.
        db.execSQL("CREATE TABLE " + constraint + "\"REAL_RATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DEIVE_TYPE\" TEXT ," + // 1: deiveType
                "\"DEVICE_ID\" TEXT ," + // 2: deviceId
                "\"START_TIME\" INTEGER NOT NULL ," + // 3: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 4: endTime
                "\"TIME_STRING\" TEXT ," + // 5: timeString
                "\"VALUE_STRING\" TEXT ," + // 6: valueString
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 7: isDeleted
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 8: updateTime
                "\"IS_SYNC\" INTEGER NOT NULL );"); // 9: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REAL_RATE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RealRate entity) {
        // Needed because the compiled statement is reused. Any nullable string skipped below must
        // end up NULL, not the value bound for the previous entity.
        stmt.clearBindings();
 
        // The id is always bound, so the row key is exactly the entity's id. A new object left at
        // 0 is stored with id 0, and a second one with the same id conflicts unless the insert
        // replaces it.
        stmt.bindLong(1, entity.getId());
 
        // Each of the four nullable strings is bound only when present; a null stays NULL after
        // clearBindings.
        String deiveType = entity.getDeiveType();
        if (deiveType != null) {
            stmt.bindString(2, deiveType);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
 
        String timeString = entity.getTimeString();
        if (timeString != null) {
            stmt.bindString(6, timeString);
        }
 
        String valueString = entity.getValueString();
        if (valueString != null) {
            stmt.bindString(7, valueString);
        }
        // Both flags are stored as 1 or 0 and are read back as true for any non-zero value.
        stmt.bindLong(8, entity.getIsDeleted() ? 1L: 0L);
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getIsSync() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without a null check because _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RealRate readEntity(Cursor cursor, int offset) {
        // Text columns are guarded with isNull so that a stored NULL comes back as null; numeric
        // columns are read directly because they are NOT NULL.
        RealRate entity = new RealRate( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deiveType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.getLong(offset + 3), // startTime
            cursor.getLong(offset + 4), // endTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // timeString
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // valueString
            cursor.getShort(offset + 7) != 0, // isDeleted
            cursor.getLong(offset + 8), // updateTime
            cursor.getShort(offset + 9) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RealRate entity, int offset) {
        // Uses the same mapping as the constructing overload but fills an existing object.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDeiveType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.getLong(offset + 3));
        entity.setEndTime(cursor.getLong(offset + 4));
        entity.setTimeString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setValueString(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsDeleted(cursor.getShort(offset + 7) != 0);
        entity.setUpdateTime(cursor.getLong(offset + 8));
        entity.setIsSync(cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RealRate entity, long rowId) {
        // The rowid equals the id that was bound, so this write-back leaves the entity's id
        // unchanged.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RealRate entity) {
        // A null entity yields null; otherwise the primitive id is boxed, so an unsaved object
        // reports 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes to an existing row back by key.
        return true;
    }
    
}
