/*
 * Maps ScheduleCache objects to rows of the SCHEDULE_CACHE SQLite table for the greenDAO base
 * class. The base class calls the methods here to create or drop the table, bind an entity into an
 * insert or update statement, and build or refill an entity from a cursor row. Column order is the
 * contract they all share: Properties ordinal n, the n-th column in createTable, bind index n+1
 * and cursor offset+n must all name the same field. The row id in _id is the key, and after an
 * insert the new row id is written back into the entity.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.cache.ScheduleCache;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SCHEDULE_CACHE".
*/
public class ScheduleCacheDao extends AbstractDao<ScheduleCache, Long> {

    /**
     * Table name, the same quoted name that createTable and dropTable use.
     */
    public static final String TABLENAME = "SCHEDULE_CACHE";

    /**
     * Properties of entity ScheduleCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary key; it is a Long, so a new entity can have no id until
         * SQLite assigns one.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "_id");
        public final static Property MServerId = new Property(1, String.class, "mServerId", false, "M_SERVER_ID");
        public final static Property MTitle = new Property(2, String.class, "mTitle", false, "M_TITLE");
        /**
         * From here through MDetail the types are primitive, so these columns are NOT NULL and are
         * read without a null check.
         */
        public final static Property MCreateTime = new Property(3, long.class, "mCreateTime", false, "M_CREATE_TIME");
        public final static Property MStartTime = new Property(4, long.class, "mStartTime", false, "M_START_TIME");
        public final static Property MEndTime = new Property(5, long.class, "mEndTime", false, "M_END_TIME");
        public final static Property MRepeatType = new Property(6, int.class, "mRepeatType", false, "M_REPEAT_TYPE");
        public final static Property MDetail = new Property(7, int.class, "mDetail", false, "M_DETAIL");
        public final static Property MDetailValue = new Property(8, String.class, "mDetailValue", false, "M_DETAIL_VALUE");
        /**
         * Stored as INTEGER 1 or 0; see bindValues and readEntity.
         */
        public final static Property MIsSync = new Property(9, boolean.class, "mIsSync", false, "M_IS_SYNC");
    }


    public ScheduleCacheDao(DaoConfig config) {
        super(config);
    }
    
    public ScheduleCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCHEDULE_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mId
                "\"M_SERVER_ID\" TEXT ," + // 1: mServerId
                "\"M_TITLE\" TEXT ," + // 2: mTitle
                "\"M_CREATE_TIME\" INTEGER NOT NULL ," + // 3: mCreateTime
                "\"M_START_TIME\" INTEGER NOT NULL ," + // 4: mStartTime
                "\"M_END_TIME\" INTEGER NOT NULL ," + // 5: mEndTime
                "\"M_REPEAT_TYPE\" INTEGER NOT NULL ," + // 6: mRepeatType
                "\"M_DETAIL\" INTEGER NOT NULL ," + // 7: mDetail
                "\"M_DETAIL_VALUE\" TEXT ," + // 8: mDetailValue
                "\"M_IS_SYNC\" INTEGER NOT NULL );"); // 9: mIsSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE_CACHE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ScheduleCache entity) {
        // The statement is reused across entities, so old bindings are cleared first; a null field
        // is then left unbound and goes in as NULL.
        stmt.clearBindings();
 
        Long mId = entity.mId;
        // A null id leaves _id NULL, so AUTOINCREMENT picks the next row id on insert.
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
 
        String mServerId = entity.mServerId;
        if (mServerId != null) {
            stmt.bindString(2, mServerId);
        }
 
        String mTitle = entity.mTitle;
        if (mTitle != null) {
            stmt.bindString(3, mTitle);
        }
        // SQLite parameters are 1-based, so a column binds at its ordinal plus one: mCreateTime,
        // ordinal 3, binds at index 4.
        stmt.bindLong(4, entity.mCreateTime);
        stmt.bindLong(5, entity.mStartTime);
        stmt.bindLong(6, entity.mEndTime);
        stmt.bindLong(7, entity.mRepeatType);
        stmt.bindLong(8, entity.mDetail);
 
        String mDetailValue = entity.mDetailValue;
        if (mDetailValue != null) {
            stmt.bindString(9, mDetailValue);
        }
        // True is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(10, entity.mIsSync ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor row, and the key is that
        // first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ScheduleCache readEntity(Cursor cursor, int offset) {
        // Columns are read in the order the constructor takes its parameters; nullable columns are
        // checked with isNull so a NULL cell gives null, not the cursor's default.
        ScheduleCache entity = new ScheduleCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mServerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mTitle
            cursor.getLong(offset + 3), // mCreateTime
            cursor.getLong(offset + 4), // mStartTime
            cursor.getLong(offset + 5), // mEndTime
            cursor.getInt(offset + 6), // mRepeatType
            cursor.getInt(offset + 7), // mDetail
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mDetailValue
            cursor.getShort(offset + 9) != 0 // mIsSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScheduleCache entity, int offset) {
        // Refills an existing entity in place, with the same column mapping as the constructor
        // form above.
        entity.mId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.mServerId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.mTitle = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.mCreateTime = cursor.getLong(offset + 3);
        entity.mStartTime = cursor.getLong(offset + 4);
        entity.mEndTime = cursor.getLong(offset + 5);
        entity.mRepeatType = cursor.getInt(offset + 6);
        entity.mDetail = cursor.getInt(offset + 7);
        entity.mDetailValue = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.mIsSync = cursor.getShort(offset + 9) != 0;
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ScheduleCache entity, long rowId) {
        // Writes the assigned row id back into the entity, so a later update or delete of the same
        // object finds its row.
        entity.mId = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ScheduleCache entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.mId;
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class's update and refresh operations run for this table.
        return true;
    }
    
}
