/*
 * Maps RunLocation objects to rows of the RUN_LOCATION SQLite table through greenDAO's
 * AbstractDao. The static methods create or drop the table, bindValues writes the seven fields
 * into a statement, and the read methods rebuild a key or an entity from a cursor row. Each row
 * holds a display id, a split time, and four REAL values for longitude, latitude, speed and
 * accuracy. After an insert, the new key is written back into the entity.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.db.bean.RunLocation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RUN_LOCATION".
*/
public class RunLocationDao extends AbstractDao<RunLocation, Long> {

    public static final String TABLENAME = "RUN_LOCATION";

    /**
     * Properties of entity RunLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * DisplayId is a plain long column. The table declares no foreign key or index on
         * DISPLAY_ID, so nothing here checks that the value matches another row.
         */
        public final static Property DisplayId = new Property(1, long.class, "displayId", false, "DISPLAY_ID");
        public final static Property SplitTime = new Property(2, long.class, "splitTime", false, "SPLIT_TIME");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(4, double.class, "latitude", false, "LATITUDE");
        public final static Property Speed = new Property(5, double.class, "speed", false, "SPEED");
        public final static Property Accuracy = new Property(6, double.class, "accuracy", false, "ACCURACY");
    }


    public RunLocationDao(DaoConfig config) {
        super(config);
    }
    
    public RunLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the positions used in Properties, bindValues and both
        // readEntity methods. Swapping LONGITUDE and LATITUDE in one place but not the others
        // would silently exchange the two coordinates.
        db.execSQL("CREATE TABLE " + constraint + "\"RUN_LOCATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DISPLAY_ID\" INTEGER NOT NULL ," + // 1: displayId
                "\"SPLIT_TIME\" INTEGER NOT NULL ," + // 2: splitTime
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 4: latitude
                "\"SPEED\" REAL NOT NULL ," + // 5: speed
                "\"ACCURACY\" REAL NOT NULL );"); // 6: accuracy
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RUN_LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RunLocation entity) {
        // The statement is reused, so clearing removes the bindings left by the previous entity
        // before the seven new ones are set.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getDisplayId());
        stmt.bindLong(3, entity.getSplitTime());
        // Longitude is bound at index 4 and latitude at index 5, one above their Properties
        // positions 3 and 4.
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindDouble(6, entity.getSpeed());
        stmt.bindDouble(7, entity.getAccuracy());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public RunLocation readEntity(Cursor cursor, int offset) {
        // All seven columns are NOT NULL, so each getter reads a value directly. With offset 3,
        // for example, speed is read from column 8.
        RunLocation entity = new RunLocation(
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // displayId
            cursor.getLong(offset + 2), // splitTime
            cursor.getDouble(offset + 3), // longitude
            cursor.getDouble(offset + 4), // latitude
            cursor.getDouble(offset + 5), // speed
            cursor.getDouble(offset + 6) // accuracy
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RunLocation entity, int offset) {
        // Overwrites every field of an existing instance from the row at offset, including its id.
        // Because isEntityUpdateable returns true, the base class may take this path instead of
        // building a new object.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDisplayId(cursor.getLong(offset + 1));
        entity.setSplitTime(cursor.getLong(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setLatitude(cursor.getDouble(offset + 4));
        entity.setSpeed(cursor.getDouble(offset + 5));
        entity.setAccuracy(cursor.getDouble(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RunLocation entity, long rowId) {
        // Copies SQLite's row id for the insert into the entity, because _id is the INTEGER
        // PRIMARY KEY and therefore the row id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RunLocation entity) {
        // A null entity yields a null key instead of an exception; otherwise the primitive id is
        // boxed.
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
