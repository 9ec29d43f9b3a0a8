/*
 * Wraps the DAO for SportLocation rows, which are looked up by their MSportPlusId value. The
 * constructor takes the DAO from the inherited session, and every other method goes straight
 * through it. Writes add rows without looking anything up, so several rows can share one
 * MSportPlusId. queryList and delete(long) act on all of those rows, while query returns only the
 * first match.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.cache.SportLocation;
import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.dao.SportLocationDao;

import java.util.List;

public class SportLocationDAL extends BaseSQLiteDAL {

    private SportLocationDao mSportLocationDao = null;

    /**
     * Field initializers run after the superclass constructor, so the field is still null here and
     * the DAO is always fetched from mDaoSession.
     */
    public SportLocationDAL() {
        if ( mSportLocationDao == null ) {
            mSportLocationDao = mDaoSession.getSportLocationDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mSportLocationDao = mDaoSession.getSportLocationDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    public void insertOrUpdateAll(List<SportLocation> sportLocationList) {
        if (sportLocationList == null || sportLocationList.size() == 0)
            return;
        for (SportLocation sportLocation : sportLocationList) {
            insertOrUpdate(sportLocation);
        }
    }
    /**
     * Calls insert with no lookup, so each call adds a new row even when a row with the same
     * MSportPlusId already exists.
     */
    public synchronized void insertOrUpdate(SportLocation sportLocation) {
        insert(sportLocation);
    }
    public long insert(SportLocation sportLocation) {
        return mSportLocationDao.insert(sportLocation);
    }
    public void update(SportLocation sportLocation) {
        mSportLocationDao.update(sportLocation);
    }
    public void delete(SportLocation sportLocation) {
        mSportLocationDao.delete(sportLocation);
    }

    /**
     * queryList yields null, not an empty list, when nothing matches, so the null check makes this
     * a no-op for an unknown id.
     */
    public void delete(long sportPlusId) {
        List<SportLocation> sportLocationList = queryList(sportPlusId);
        if (sportLocationList != null) {
            for (SportLocation sportLocation : sportLocationList) {
                mSportLocationDao.delete(sportLocation);
            }
        }
    }

    public void deleteAll() {
        mSportLocationDao.deleteAll();
    }


    /**
     * When several rows match, the first one in the list is returned; when none match, null is
     * returned.
     */
    public SportLocation query(long sportPlusId) {
        List<SportLocation> sportLocationList = mSportLocationDao.queryBuilder().where(
                SportLocationDao.Properties.MSportPlusId.eq(sportPlusId)).list();
        if (sportLocationList==null||sportLocationList.size()==0)
            return null;
        return sportLocationList.get(0);
    }


    public List<SportLocation> queryList(long sportPlusId) {
        List<SportLocation> list = mSportLocationDao.queryBuilder().where(
                SportLocationDao.Properties.MSportPlusId.eq(sportPlusId)).list();
        if (list==null||list.size()==0)
            return null;
        return list;
    }

    public List<SportLocation> queryAll() {
        return mSportLocationDao.queryBuilder().orderDesc(
                SportLocationDao.Properties.MSportPlusId).list();
    }


    public int getCount() {
        List<SportLocation> list = queryAll();
        if (list == null)
            return 0;
        return list.size();
    }


}
