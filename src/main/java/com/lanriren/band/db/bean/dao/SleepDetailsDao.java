/*
 * Maps sleep-detail entities to the SLEEP_DETAILS SQLite table for the greenDAO base class
 * AbstractDao. Properties fixes each field's position and column name, and createTable lays out
 * the columns in that same order. The base class then drives the rest: bindValues fills insert and
 * update statements, the readEntity pair and readKey turn cursor rows back into objects, and
 * updateKeyAfterInsert plus getKey keep the entity's id in step with the generated row id. Every
 * column except the key is NOT NULL, and DATE is UNIQUE, so only one row can exist per date
 * string.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.db.bean.SleepDetails;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SLEEP_DETAILS".
*/
public class SleepDetailsDao extends AbstractDao<SleepDetails, Long> {

    public static final String TABLENAME = "SLEEP_DETAILS";

    /**
     * Properties of entity SleepDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position, counted from 0. It must match the
         * column order in createTable and the cursor offsets in readEntity, and bindValues uses it
         * plus one, because SQLite bind indexes start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceType = new Property(1, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Interval = new Property(4, int.class, "interval", false, "INTERVAL");
        public final static Property Indexs = new Property(5, String.class, "indexs", false, "INDEXS");
        public final static Property Qualitys = new Property(6, String.class, "qualitys", false, "QUALITYS");
        public final static Property IsSync = new Property(7, boolean.class, "isSync", false, "IS_SYNC");
    };


    public SleepDetailsDao(DaoConfig config) {
        super(config);
    }
    
    public SleepDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // when the table is already there does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE carries a UNIQUE constraint, so inserting a second row whose date string matches an
        // existing one fails with a constraint error rather than adding a row.
        db.execSQL("CREATE TABLE " + constraint + "'SLEEP_DETAILS' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'DEVICE_TYPE' TEXT NOT NULL ," + // 1: deviceType
                "'DEVICE_ID' TEXT NOT NULL ," + // 2: deviceId
                "'DATE' TEXT NOT NULL UNIQUE ," + // 3: date
                "'INTERVAL' INTEGER NOT NULL ," + // 4: interval
                "'INDEXS' TEXT NOT NULL ," + // 5: indexs
                "'QUALITYS' TEXT NOT NULL ," + // 6: qualitys
                "'IS_SYNC' INTEGER NOT NULL );"); // 7: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SLEEP_DETAILS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SleepDetails entity) {
        // The statement object is reused across entities. Clearing first matters when the id is
        // null: slot 1 is then left unbound, which means NULL, and SQLite assigns a fresh
        // AUTOINCREMENT id instead of reusing the previous entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's bindString rejects a null value, so these getters must return non-null
        // strings; this matches the NOT NULL columns.
        stmt.bindString(2, entity.getDeviceType());
        stmt.bindString(3, entity.getDeviceId());
        stmt.bindString(4, entity.getDate());
        stmt.bindLong(5, entity.getInterval());
        stmt.bindString(6, entity.getIndex());
        stmt.bindString(7, entity.getQualitys());
        // The boolean is stored as INTEGER 1 for true or 0 for false, and readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(8, entity.getIsSync() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SleepDetails readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its position, so a cursor whose entity columns start
        // at index 3 reads DATE from column 6.
        SleepDetails entity = new SleepDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // deviceType
            cursor.getString(offset + 2), // deviceId
            cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // interval
            cursor.getString(offset + 5), // indexs
            cursor.getString(offset + 6), // qualitys
            cursor.getShort(offset + 7) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SleepDetails entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceType(cursor.getString(offset + 1));
        entity.setDeviceId(cursor.getString(offset + 2));
        entity.setDate(cursor.getString(offset + 3));
        entity.setInterval(cursor.getInt(offset + 4));
        entity.setIndex(cursor.getString(offset + 5));
        entity.setQuality(cursor.getString(offset + 6));
        entity.setIsSync(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SleepDetails entity, long rowId) {
        // Writes the SQLite row id back into the entity after an insert and returns it, so that
        // getKey sees the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SleepDetails entity) {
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
