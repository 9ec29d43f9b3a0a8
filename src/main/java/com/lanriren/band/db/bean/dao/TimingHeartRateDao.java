/*
 * Maps TimingHeartRate entities to the TIMING_HEART_RATE table through greenDAO AbstractDao hooks.
 * bindValues turns an entity into statement parameters, the two readEntity methods turn a cursor
 * row back into an entity, and updateKeyAfterInsert stores the generated key on the entity. Column
 * order is shared by the Properties ordinals, createTable, the cursor offsets and the bind
 * positions (ordinal plus one), so adding or moving a column means changing all four. The boolean
 * isSync is stored in an INTEGER column as 1 or 0, because SQLite has no boolean type.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.db.bean.TimingHeartRate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TIMING_HEART_RATE".
*/
public class TimingHeartRateDao extends AbstractDao<TimingHeartRate, Long> {

    /**
     * Must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "TIMING_HEART_RATE";

    /**
     * Properties of entity TimingHeartRate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property and maps to column _id; it is a Long so that it can
         * be null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property Indexs = new Property(2, String.class, "indexs", false, "INDEXS");
        /**
         * VALUES is an SQL keyword, which is why createTable wraps every identifier in double
         * quotes.
         */
        public final static Property Values = new Property(3, String.class, "values", false, "VALUES");
        public final static Property DeviceId = new Property(4, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property DeviceType = new Property(5, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property Interval = new Property(6, int.class, "interval", false, "INTERVAL");
        public final static Property UpdateTime = new Property(7, long.class, "updateTime", false, "UPDATE_TIME");
        /**
         * The Java type is boolean, but the column holds 0 or 1.
         */
        public final static Property IsSync = new Property(8, boolean.class, "isSync", false, "IS_SYNC");
    }


    public TimingHeartRateDao(DaoConfig config) {
        super(config);
    }
    
    public TimingHeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE is UNIQUE, so a second row with the same date string fails to insert; every non-key
        // column is NOT NULL, so the entity's String fields must all be set before it is saved.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMING_HEART_RATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" TEXT NOT NULL UNIQUE ," + // 1: date
                "\"INDEXS\" TEXT NOT NULL ," + // 2: indexs
                "\"VALUES\" TEXT NOT NULL ," + // 3: values
                "\"DEVICE_ID\" TEXT NOT NULL ," + // 4: deviceId
                "\"DEVICE_TYPE\" TEXT NOT NULL ," + // 5: deviceType
                "\"INTERVAL\" INTEGER NOT NULL ," + // 6: interval
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 7: updateTime
                "\"IS_SYNC\" INTEGER NOT NULL );"); // 8: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMING_HEART_RATE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimingHeartRate entity) {
        // Clears values left over from the previous entity; with a null id, position 1 stays
        // unbound and SQLite fills the AUTOINCREMENT key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString rejects null, so date, indexs, values, deviceId and deviceType must be
        // non-null, which matches the NOT NULL columns.
        stmt.bindString(2, entity.getDate());
        stmt.bindString(3, entity.getIndexs());
        stmt.bindString(4, entity.getValues());
        stmt.bindString(5, entity.getDeviceId());
        stmt.bindString(6, entity.getDeviceType());
        stmt.bindLong(7, entity.getInterval());
        stmt.bindLong(8, entity.getUpdateTime());
        // true binds 1 and false binds 0; when reading, any nonzero value becomes true.
        stmt.bindLong(9, entity.isSync() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 at the given offset holds the key; a SQL NULL becomes a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TimingHeartRate readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, each read at offset plus the property ordinal; only
        // id is null-checked, because it is the only nullable column.
        TimingHeartRate entity = new TimingHeartRate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // date
            cursor.getString(offset + 2), // indexs
            cursor.getString(offset + 3), // values
            cursor.getString(offset + 4), // deviceId
            cursor.getString(offset + 5), // deviceType
            cursor.getInt(offset + 6), // interval
            cursor.getLong(offset + 7), // updateTime
            cursor.getShort(offset + 8) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimingHeartRate entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.getString(offset + 1));
        entity.setIndexs(cursor.getString(offset + 2));
        entity.setValues(cursor.getString(offset + 3));
        entity.setDeviceId(cursor.getString(offset + 4));
        entity.setDeviceType(cursor.getString(offset + 5));
        entity.setInterval(cursor.getInt(offset + 6));
        entity.setUpdateTime(cursor.getLong(offset + 7));
        entity.setSync(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TimingHeartRate entity, long rowId) {
        // rowId equals the _id value because _id is the INTEGER PRIMARY KEY, e.g. 1 for the first
        // insert into an empty table.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TimingHeartRate entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that these entities may be written back with update.
        return true;
    }
    
}
