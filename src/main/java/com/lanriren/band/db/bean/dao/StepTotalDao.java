/*
 * Maps StepTotal entities to rows of the STEP_TOTAL SQLite table for the greenDAO AbstractDao base
 * class, which drives insert, update and load through the hooks defined here. Properties gives
 * each column an ordinal, a Java field name and a column name. The ordinals match the column order
 * in createTable and the cursor offsets in both readEntity methods, and plus one they match the
 * bind positions in bindValues, so all of these must change together. The primary key is a
 * nullable Long: when it is null the row gets an AUTOINCREMENT id, which updateKeyAfterInsert
 * copies back into the entity.
 */
package com.lanriren.band.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanriren.band.db.bean.StepTotal;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STEP_TOTAL".
*/
public class StepTotalDao extends AbstractDao<StepTotal, Long> {

    /**
     * Must match the table name spelled out in createTable and dropTable.
     */
    public static final String TABLENAME = "STEP_TOTAL";

    /**
     * Properties of entity StepTotal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key (the true argument) and maps to column
         * _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property TotalActiveTime = new Property(2, int.class, "totalActiveTime", false, "TOTAL_ACTIVE_TIME");
        public final static Property Counts = new Property(3, int.class, "counts", false, "COUNTS");
        public final static Property Miles = new Property(4, float.class, "miles", false, "MILES");
        public final static Property Calories = new Property(5, float.class, "calories", false, "CALORIES");
    }


    public StepTotalDao(DaoConfig config) {
        super(config);
    }
    
    public StepTotalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'STEP_TOTAL' (...),
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE is UNIQUE, so inserting a second row with the same date string fails with a
        // constraint error; the other value columns are NOT NULL, which the primitive int and
        // float fields always satisfy.
        db.execSQL("CREATE TABLE " + constraint + "'STEP_TOTAL' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'DATE' TEXT NOT NULL UNIQUE ," + // 1: date
                "'TOTAL_ACTIVE_TIME' INTEGER NOT NULL ," + // 2: totalActiveTime
                "'COUNTS' INTEGER NOT NULL ," + // 3: counts
                "'MILES' REAL NOT NULL ," + // 4: miles
                "'CALORIES' REAL NOT NULL );"); // 5: calories
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STEP_TOTAL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StepTotal entity) {
        // The statement is reused from one entity to the next, so old values are cleared first;
        // with a null id, position 1 stays unbound, SQLite reads it as NULL and AUTOINCREMENT
        // assigns the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Positions are property ordinals plus one, because SQLite parameters start at 1; date
        // must be non-null, since bindString rejects null.
        stmt.bindString(2, entity.getDate());
        stmt.bindLong(3, entity.getTotalActiveTime());
        stmt.bindLong(4, entity.getCounts());
        stmt.bindDouble(5, entity.getMiles());
        stmt.bindDouble(6, entity.getCalories());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code can read
        // a row that carries other columns first; column 0 is the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StepTotal readEntity(Cursor cursor, int offset) {
        StepTotal entity = new StepTotal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // date
            cursor.getInt(offset + 2), // totalActiveTime
            cursor.getInt(offset + 3), // counts
            cursor.getFloat(offset + 4), // miles
            cursor.getFloat(offset + 5) // calories
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StepTotal entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.getString(offset + 1));
        entity.setTotalActiveTime(cursor.getInt(offset + 2));
        entity.setCounts(cursor.getInt(offset + 3));
        entity.setMiles(cursor.getFloat(offset + 4));
        entity.setCalories(cursor.getFloat(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StepTotal entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite rowid is the _id value itself, e.g. the
        // first insert into an empty table with a null id gets 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StepTotal entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that StepTotal entities may be written back with update.
        return true;
    }
    
}
