/*
 * Maps RunDisplay objects to rows of the RUN_DISPLAY SQLite table for greenDAO's AbstractDao,
 * which calls the methods here. createTable and dropTable manage the schema, and bindValues fills
 * an insert or update statement from an entity. The readKey and readEntity methods turn a cursor
 * row back into a key or an object. Each column has one fixed position that must agree across
 * Properties, the CREATE statement, the 1-based bind indices and the cursor offsets. After an
 * insert, updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.db.bean.RunDisplay;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RUN_DISPLAY".
*/
public class RunDisplayDao extends AbstractDao<RunDisplay, Long> {

    public static final String TABLENAME = "RUN_DISPLAY";

    /**
     * Properties of entity RunDisplay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position. bindValues binds each column at
         * that position plus one, and the read methods fetch it at offset plus that position, so
         * Distance at 3 is bound at index 4 and read from offset + 3. Only Id is marked as the
         * primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, long.class, "startTime", false, "START_TIME");
        public final static Property Duration = new Property(2, long.class, "duration", false, "DURATION");
        public final static Property Distance = new Property(3, double.class, "distance", false, "DISTANCE");
        public final static Property IsSync = new Property(4, boolean.class, "isSync", false, "IS_SYNC");
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
    }


    public RunDisplayDao(DaoConfig config) {
        super(config);
    }
    
    public RunDisplayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already has the table makes
        // SQLite fail and execSQL throw. With true, the statement does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RUN_DISPLAY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"START_TIME\" INTEGER NOT NULL ," + // 1: startTime
                "\"DURATION\" INTEGER NOT NULL ," + // 2: duration
                "\"DISTANCE\" REAL NOT NULL ," + // 3: distance
                "\"IS_SYNC\" INTEGER NOT NULL ," + // 4: isSync
                "\"STATE\" INTEGER NOT NULL ," + // 5: state
                "\"TYPE\" INTEGER NOT NULL );"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RUN_DISPLAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RunDisplay entity) {
        // The compiled statement is reused across rows, so clearing drops the previous entity's
        // values before the seven fresh binds.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getDuration());
        stmt.bindDouble(4, entity.getDistance());
        // The boolean is stored as 1 or 0 in the INTEGER IS_SYNC column, and both readEntity
        // methods map any nonzero value back to true.
        stmt.bindLong(5, entity.getIsSync() ? 1L: 0L);
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public RunDisplay readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so with offset 2 the distance
        // comes from column 5.
        RunDisplay entity = new RunDisplay(
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // startTime
            cursor.getLong(offset + 2), // duration
            cursor.getDouble(offset + 3), // distance
            cursor.getShort(offset + 4) != 0, // isSync
            cursor.getInt(offset + 5), // state
            cursor.getInt(offset + 6) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RunDisplay entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setDuration(cursor.getLong(offset + 2));
        entity.setDistance(cursor.getDouble(offset + 3));
        entity.setIsSync(cursor.getShort(offset + 4) != 0);
        entity.setState(cursor.getInt(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RunDisplay entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, which SQLite uses as the row id, so the row id
        // returned by the insert is the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RunDisplay entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
