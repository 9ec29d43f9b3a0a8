/*
 * Maps SportLocation objects to the SPORT_LOCATION table for greenDAO's AbstractDao. The DAO reads
 * and writes the entity's public fields directly, not through getters. The column order set by
 * Properties is shared by createTable, the 1-based bind slots in bindValues and the cursor offsets
 * in both readEntity methods. M_SPORT_PLUS_ID is the one non-key column that may be NULL;
 * coordinates, rate and speed are all required. The base class fills mId from the generated row id
 * after an insert.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.cache.SportLocation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SPORT_LOCATION".
*/
public class SportLocationDao extends AbstractDao<SportLocation, Long> {

    public static final String TABLENAME = "SPORT_LOCATION";

    /**
     * Properties of entity SportLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property MId = new Property(0, Long.class, "mId", true, "_id");
        /**
         * This field is a Long object, not a primitive, and its column lacks NOT NULL, so a
         * location can be stored without this id. bindValues leaves the slot unbound (NULL) when
         * it is null.
         */
        public final static Property MSportPlusId = new Property(1, Long.class, "mSportPlusId", false, "M_SPORT_PLUS_ID");
        public final static Property MLongitude = new Property(2, double.class, "mLongitude", false, "M_LONGITUDE");
        public final static Property MLatitude = new Property(3, double.class, "mLatitude", false, "M_LATITUDE");
        public final static Property MRateReal = new Property(4, int.class, "mRateReal", false, "M_RATE_REAL");
        public final static Property MSpeedReal = new Property(5, double.class, "mSpeedReal", false, "M_SPEED_REAL");
    };


    public SportLocationDao(DaoConfig config) {
        super(config);
    }
    
    public SportLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Identifiers are quoted with double quotes, and the column order here must stay in line
        // with the Property positions, because binding and reading go by position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT_LOCATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mId
                "\"M_SPORT_PLUS_ID\" INTEGER ," + // 1: mSportPlusId
                "\"M_LONGITUDE\" REAL NOT NULL ," + // 2: mLongitude
                "\"M_LATITUDE\" REAL NOT NULL ," + // 3: mLatitude
                "\"M_RATE_REAL\" INTEGER NOT NULL ," + // 4: mRateReal
                "\"M_SPEED_REAL\" REAL NOT NULL );"); // 5: mSpeedReal
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPORT_LOCATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SportLocation entity) {
        // Clearing the bindings first keeps a value from the previous entity out of slots 1 and 2,
        // which are bound only when non-null. Without it, a null id could reuse an old key instead
        // of letting AUTOINCREMENT pick one.
        stmt.clearBindings();
 
        Long mId = entity.mId;
        if (mId != null) {
            stmt.bindLong(1, mId);
        }
 
        Long mSportPlusId = entity.mSportPlusId;
        if (mSportPlusId != null) {
            stmt.bindLong(2, mSportPlusId);
        }
        // Primitive double and int fields are always bound, and int mRateReal is widened to long
        // for bindLong.
        stmt.bindDouble(3, entity.mLongitude);
        stmt.bindDouble(4, entity.mLatitude);
        stmt.bindLong(5, entity.mRateReal);
        stmt.bindDouble(6, entity.mSpeedReal);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SportLocation readEntity(Cursor cursor, int offset) {
        // Null checks happen only at positions 0 and 1, the two nullable columns. For example,
        // with offset 0 a row with NULL in column 1 yields mSportPlusId null, not 0.
        SportLocation entity = new SportLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mSportPlusId
            cursor.getDouble(offset + 2), // mLongitude
            cursor.getDouble(offset + 3), // mLatitude
            cursor.getInt(offset + 4), // mRateReal
            cursor.getDouble(offset + 5) // mSpeedReal
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SportLocation entity, int offset) {
        // Overwrites every field of an existing object from the row, including mId, so the object
        // reflects exactly what the cursor holds.
        entity.mId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.mSportPlusId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.mLongitude = cursor.getDouble(offset + 2);
        entity.mLatitude = cursor.getDouble(offset + 3);
        entity.mRateReal = cursor.getInt(offset + 4);
        entity.mSpeedReal = cursor.getDouble(offset + 5);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SportLocation entity, long rowId) {
        // Stores the generated row id in mId and returns it as the key.
        entity.mId = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SportLocation entity) {
        // Returns null both for a null entity and for one not yet inserted, whose mId is still
        // null.
        if(entity != null) {
            return entity.mId;
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write generated keys back into entity objects after
        // an insert.
        return true;
    }
    
}
