package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.dao.EcgCacheDao;

import java.util.Iterator;
import java.util.List;

public class EcgCacheDAL extends BaseSQLiteDAL {
    private EcgCacheDao mSportPlusDao = null;

    public EcgCacheDAL() {
        if (mSportPlusDao == null) {
            mSportPlusDao = mDaoSession.getEcgCacheDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mSportPlusDao = mDaoSession.getEcgCacheDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {
    }


    public void insertOrUpdateAll(List<EcgCache> etm) {
        if (etm == null || etm.size() == 0) return;
        Iterator iter = etm.iterator();
        while (iter.hasNext()) {
            EcgCache sport = (EcgCache) iter.next();
            insertOrUpdate(sport);
        }
    }

    /**
     * Rows are matched on mStartTime. An existing row's mId is copied over so update overwrites
     * that row.
     */
    public synchronized void insertOrUpdate(EcgCache ecgCache) {
        EcgCache dbSport = queryByTime(ecgCache.mStartTime);
        if (dbSport == null) {
            insert(ecgCache);
        } else {
            ecgCache.mId = dbSport.mId;
            update(ecgCache);
        }
    }

    /**
     * Unlike the other DALs, no id is assigned here. The entity is inserted with whatever mId it
     * already carries.
     */
    public long insert(EcgCache ecg) {
        return mSportPlusDao.insert(ecg);
    }

    public void update(EcgCache ecg) {
        mSportPlusDao.update(ecg);
    }

    public void delete(EcgCache ecg) {
        mSportPlusDao.delete(ecg);
    }

    public void deleteAll() {
        mSportPlusDao.deleteAll();
    }

    public List<EcgCache> query(boolean isSynce) {
        return mSportPlusDao.queryBuilder().where(EcgCacheDao.Properties.MIsSync.eq(isSynce))
                .orderDesc(EcgCacheDao.Properties.MStartTime).list();
    }

    /**
     * BETWEEN includes both min and max. Results are ordered newest start time first.
     */
    public List<EcgCache> query(long min, long max) {
        return mSportPlusDao.queryBuilder()
                .where(EcgCacheDao.Properties.MStartTime.between(min, max))
                .orderDesc(EcgCacheDao.Properties.MStartTime)
                .list();
    }

    public EcgCache queryByTime(long starttime) {
        List<EcgCache> list = mSportPlusDao.queryBuilder().where(EcgCacheDao.Properties.MStartTime.eq(starttime)).list();
        if (list == null || list.size() == 0) return null;
        return list.get(0);
    }

    public List<EcgCache> queryAll() {
        // Clears the whole session cache first, so the query builds fresh objects instead of
        // returning cached instances. getCount goes through this path too.
        mDaoSession.clear();
        List<EcgCache> list = mSportPlusDao.queryBuilder().orderDesc(EcgCacheDao.Properties.MStartTime).list();
        return list;
    }

    public long queryId(EcgCache ecgCache) {
        List<EcgCache> list = mSportPlusDao.queryBuilder().where(EcgCacheDao.Properties.MStartTime.eq(ecgCache.mStartTime)).list();
        // Returns -1 when no row has this start time.
        if (list == null || list.size() == 0) return -1;
        return list.get(0).mId;
    }

    public int getCount() {
        List<EcgCache> listSport = queryAll();
        if (listSport == null) return 0;
        return listSport.size();
    }

}
