/*
 * Stores SportPlusCache records in the database and uses the start time as the key for upserts.
 * insertOrUpdate looks a record up with queryByTime, then either reuses the stored mId for an
 * update or inserts a new row. insertOrUpdateAll sends each list element through that path.
 * query(boolean) selects records by sync flag, newest start first.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.cache.SportPlusCache;
import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.dao.SportPlusEntityDao;

import java.util.List;

public class SportPlusCacheDAL extends BaseSQLiteDAL {


    private SportPlusEntityDao mSportPlusDao = null;

    public SportPlusCacheDAL() {
        if ( mSportPlusDao == null ) {
            mSportPlusDao = mDaoSession.getSportPlusEntityDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mSportPlusDao = mDaoSession.getSportPlusEntityDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    public void insertOrUpdateAll(List<SportPlusCache> sportPlusList) {
        if (sportPlusList == null || sportPlusList.size() == 0)
            return;
        for (SportPlusCache sportPlus : sportPlusList) {
            insertOrUpdate(sportPlus);
        }
    }
    /**
     * Example: a record with mStartTime 1000 arrives while row 7 already has that time, so it gets
     * mId 7 and update overwrites row 7. The lookup and the write share this instance's lock, so
     * concurrent calls on the same object cannot both insert one start time.
     */
    public synchronized void insertOrUpdate(SportPlusCache sportPlus) {
        SportPlusCache stored = queryByTime(sportPlus.mStartTime);
        if ( stored != null ) {
            sportPlus.mId = stored.mId;
            update(sportPlus);
        } else {
            insert(sportPlus);
        }
    }
    public long insert(SportPlusCache sportPlus) {
        return mSportPlusDao.insert(sportPlus);
    }
    public void update(SportPlusCache sportPlus) {
        mSportPlusDao.update(sportPlus);
    }
    public void delete(SportPlusCache sportPlus) {
        mSportPlusDao.delete(sportPlus);
    }
    public void deleteAll() {
        mSportPlusDao.deleteAll();
    }
    public List<SportPlusCache> query(boolean isSync) {
        return mSportPlusDao.queryBuilder().where(
                SportPlusEntityDao.Properties.MIsSync.eq(isSync)).orderDesc(
                SportPlusEntityDao.Properties.MStartTime).list();
    }


    public SportPlusCache queryByTime(long startTime) {
        List<SportPlusCache> list = mSportPlusDao.queryBuilder().where(
                SportPlusEntityDao.Properties.MStartTime.eq(startTime)).list();
        if (list==null||list.size()==0)
            return null;
        return list.get(0);
    }

    /**
     * Clearing the session first drops cached entity instances, so the list reflects the database
     * rather than objects held from earlier loads.
     */
    public List<SportPlusCache> queryAll() {
        mDaoSession.clear();
        return mSportPlusDao.queryBuilder().orderDesc(
                SportPlusEntityDao.Properties.MStartTime).list();
    }

    /**
     * Returns -1 when no stored row has the same start time.
     */
    public long queryId(SportPlusCache sportPlusCache) {
        List<SportPlusCache> list = mSportPlusDao.queryBuilder().where(
                SportPlusEntityDao.Properties.MStartTime.eq(sportPlusCache.mStartTime)).list();
        if (list==null||list.size()==0)
            return -1;
        return list.get(0).mId;
    }

    /**
     * Loads every row through queryAll, including its session clear, only to take the size.
     */
    public int getCount() {
        List<SportPlusCache> list = queryAll();
        if (list == null)
            return 0;
        return list.size();
    }



}
