/*
 * Wraps EcgCacheDao from the inherited session with record operations on EcgCache entries, which
 * are matched by their mStartTime field. insertOrUpdate copies the id of a stored entry with the
 * same start time into the incoming entry and updates that row, or otherwise inserts the entry as
 * given. Unlike the other DAL classes here, insert leaves mId as the caller set it and assigns no
 * id. queryAll clears the session before it reads, and getCount is built on queryAll.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.dao.EcgCacheDao;

import java.util.Iterator;
import java.util.List;

public class EcgCacheDAL extends BaseSQLiteDAL {
    private EcgCacheDao mEcgCacheDao = null;

    public EcgCacheDAL() {
        if (mEcgCacheDao == null) {
            mEcgCacheDao = mDaoSession.getEcgCacheDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mEcgCacheDao = mDaoSession.getEcgCacheDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {
    }


    public void insertOrUpdateAll(List<EcgCache> list) {
        if (list == null || list.size() == 0) return;
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            EcgCache ecgCache = (EcgCache) iter.next();
            insertOrUpdate(ecgCache);
        }
    }

    public synchronized void insertOrUpdate(EcgCache ecgCache) {
        // Looks up by start time; if several rows share it, the first one in query order is used.
        EcgCache stored = queryByTime(ecgCache.mStartTime);
        if (stored == null) {
            insert(ecgCache);
        } else {
            ecgCache.mId = stored.mId;
            update(ecgCache);
        }
    }

    public long insert(EcgCache ecg) {
        return mEcgCacheDao.insert(ecg);
    }

    public void update(EcgCache ecg) {
        mEcgCacheDao.update(ecg);
    }

    public void delete(EcgCache ecg) {
        mEcgCacheDao.delete(ecg);
    }

    public void deleteAll() {
        mEcgCacheDao.deleteAll();
    }

    /**
     * Returns synced or unsynced entries, newest start time first.
     */
    public List<EcgCache> query(boolean isSynce) {
        return mEcgCacheDao.queryBuilder().where(EcgCacheDao.Properties.MIsSync.eq(isSynce))
                .orderDesc(EcgCacheDao.Properties.MStartTime).list();
    }

    /**
     * BETWEEN includes both bounds, so entries starting exactly at min or max are returned.
     */
    public List<EcgCache> query(long min, long max) {
        return mEcgCacheDao.queryBuilder()
                .where(EcgCacheDao.Properties.MStartTime.between(min, max))
                .orderDesc(EcgCacheDao.Properties.MStartTime)
                .list();
    }

    public EcgCache queryByTime(long starttime) {
        List<EcgCache> list = mEcgCacheDao.queryBuilder().where(EcgCacheDao.Properties.MStartTime.eq(starttime)).list();
        if (list == null || list.size() == 0) return null;
        return list.get(0);
    }

    public List<EcgCache> queryAll() {
        // Clearing the session drops its cached entities, so the query builds fresh objects from
        // the database rather than returning instances that were loaded earlier.
        mDaoSession.clear();
        return mEcgCacheDao.queryBuilder().orderDesc(EcgCacheDao.Properties.MStartTime).list();
    }

    /**
     * Returns -1 when no entry has this start time, otherwise the id of the first match.
     */
    public long queryId(EcgCache ecgCache) {
        List<EcgCache> list = mEcgCacheDao.queryBuilder().where(EcgCacheDao.Properties.MStartTime.eq(ecgCache.mStartTime)).list();
        if (list == null || list.size() == 0) return -1;
        return list.get(0).mId;
    }

    /**
     * Counts by loading every entry, so each call also clears the session through queryAll.
     */
    public int getCount() {
        List<EcgCache> list = queryAll();
        if (list == null) return 0;
        return list.size();
    }

}
