/*
 * Maps BloodPressure entities to the BLOOD_PRESSURE table through greenDAO: bindValues writes one
 * into a statement, readEntity and readKey read one back from a cursor, and createTable and
 * dropTable manage the schema. The id is a nullable Long that SQLite fills on insert when it is
 * absent, and updateKeyAfterInsert writes it back. Each row stores a dbp and an sbp value as
 * doubles, with at most one row per TIME.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.db.bean.BloodPressure;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BLOOD_PRESSURE".
*/
public class BloodPressureDao extends AbstractDao<BloodPressure, Long> {

    public static final String TABLENAME = "BLOOD_PRESSURE";

    /**
     * Properties of entity BloodPressure.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeiveType = new Property(1, String.class, "deiveType", false, "DEIVE_TYPE");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Dbp = new Property(4, double.class, "dbp", false, "DBP");
        public final static Property Sbp = new Property(5, double.class, "sbp", false, "SBP");
        public final static Property IsSync = new Property(6, boolean.class, "isSync", false, "IS_SYNC");
    }


    public BloodPressureDao(DaoConfig config) {
        super(config);
    }
    
    public BloodPressureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table has the same shape as the other reading tables but with two REAL value
        // columns. The UNIQUE TIME constraint rejects a second plain insert for a timestamp that
        // is already stored.
        db.execSQL("CREATE TABLE " + constraint + "\"BLOOD_PRESSURE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEIVE_TYPE\" TEXT NOT NULL ," + // 1: deiveType
                "\"DEVICE_ID\" TEXT NOT NULL ," + // 2: deviceId
                "\"TIME\" INTEGER NOT NULL UNIQUE ," + // 3: time
                "\"DBP\" REAL NOT NULL ," + // 4: dbp
                "\"SBP\" REAL NOT NULL ," + // 5: sbp
                "\"IS_SYNC\" INTEGER NOT NULL );"); // 6: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOOD_PRESSURE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BloodPressure entity) {
        stmt.clearBindings();
 
        // A null id is left unbound, so it is inserted as NULL and SQLite picks the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both strings are required, because bindString rejects null with IllegalArgumentException
        // and the columns are NOT NULL.
        stmt.bindString(2, entity.getDeiveType());
        stmt.bindString(3, entity.getDeviceId());
        stmt.bindLong(4, entity.getTime());
        // dbp goes to index 5 and sbp to index 6, matching DBP before SBP in the table. Both are
        // doubles, so swapping either the binds or the cursor reads would still compile but would
        // silently exchange the two values.
        stmt.bindDouble(5, entity.getDbp());
        stmt.bindDouble(6, entity.getSbp());
        stmt.bindLong(7, entity.getIsSync() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BloodPressure readEntity(Cursor cursor, int offset) {
        // Reads DBP at offset + 4 and SBP at offset + 5 into the constructor's dbp and sbp
        // parameters, in that order.
        BloodPressure entity = new BloodPressure( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // deiveType
            cursor.getString(offset + 2), // deviceId
            cursor.getLong(offset + 3), // time
            cursor.getDouble(offset + 4), // dbp
            cursor.getDouble(offset + 5), // sbp
            cursor.getShort(offset + 6) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BloodPressure entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeiveType(cursor.getString(offset + 1));
        entity.setDeviceId(cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setDbp(cursor.getDouble(offset + 4));
        entity.setSbp(cursor.getDouble(offset + 5));
        entity.setIsSync(cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BloodPressure entity, long rowId) {
        // Writes the rowid SQLite reports back into the entity, which turns a null id into the
        // stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BloodPressure entity) {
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
