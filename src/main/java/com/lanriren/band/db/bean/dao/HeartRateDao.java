/*
 * Maps HeartRate readings (one int value per timestamp, plus device fields and a sync flag) to the
 * HEART_RATE table through greenDAO. bindValues fills insert and update statements, readEntity and
 * readKey rebuild entities from cursor rows, and the static DDL methods create and drop the table.
 * The id is a nullable Long that SQLite generates on insert when it is left null, and
 * updateKeyAfterInsert writes it back. TIME is unique, so the table holds one reading per
 * timestamp.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.db.bean.HeartRate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HEART_RATE".
*/
public class HeartRateDao extends AbstractDao<HeartRate, Long> {

    public static final String TABLENAME = "HEART_RATE";

    /**
     * Properties of entity HeartRate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeiveType = new Property(1, String.class, "deiveType", false, "DEIVE_TYPE");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Value = new Property(4, int.class, "value", false, "VALUE");
        public final static Property IsSync = new Property(5, boolean.class, "isSync", false, "IS_SYNC");
    }


    public HeartRateDao(DaoConfig config) {
        super(config);
    }
    
    public HeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VALUE is INTEGER here, matching the int field. The UNIQUE constraint on TIME makes a
        // plain insert of a duplicate time fail.
        db.execSQL("CREATE TABLE " + constraint + "\"HEART_RATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEIVE_TYPE\" TEXT NOT NULL ," + // 1: deiveType
                "\"DEVICE_ID\" TEXT NOT NULL ," + // 2: deviceId
                "\"TIME\" INTEGER NOT NULL UNIQUE ," + // 3: time
                "\"VALUE\" INTEGER NOT NULL ," + // 4: value
                "\"IS_SYNC\" INTEGER NOT NULL );"); // 5: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEART_RATE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HeartRate entity) {
        stmt.clearBindings();
 
        // Leaving a null id unbound makes it NULL, which lets AUTOINCREMENT assign the next key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Neither string may be null: bindString throws IllegalArgumentException on null, and both
        // columns are NOT NULL.
        stmt.bindString(2, entity.getDeiveType());
        stmt.bindString(3, entity.getDeviceId());
        stmt.bindLong(4, entity.getTime());
        // The int is widened to long for binding, so a value of 72 is stored as the integer 72 and
        // is read back with getInt.
        stmt.bindLong(5, entity.getValue());
        stmt.bindLong(6, entity.getIsSync() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key becomes null, so callers can tell an absent key from id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HeartRate readEntity(Cursor cursor, int offset) {
        HeartRate entity = new HeartRate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // deiveType
            cursor.getString(offset + 2), // deviceId
            cursor.getLong(offset + 3), // time
            cursor.getInt(offset + 4), // value
            cursor.getShort(offset + 5) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HeartRate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeiveType(cursor.getString(offset + 1));
        entity.setDeviceId(cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setValue(cursor.getInt(offset + 4));
        entity.setIsSync(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HeartRate entity, long rowId) {
        // For example, an entity inserted with id null that SQLite stores as rowid 15 leaves here
        // with id 15, so later updates by key reach that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HeartRate entity) {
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
