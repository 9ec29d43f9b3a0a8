/*
 * Keeps ScheduleCache objects in a DAO from the inherited session, reading their public mId,
 * mCreateTime and mIsSync fields directly. insertOrUpdate matches on mCreateTime and either copies
 * the stored mId onto the object and updates it, or inserts the object without assigning an id.
 * queryAll clears the session before querying, and getCount and queryAll both rely on that.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.cache.ScheduleCache;
import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.dao.ScheduleCacheDao;

import java.util.List;

public class ScheduleCacheDAL extends BaseSQLiteDAL {
    private ScheduleCacheDao mScheduleCacheDao = null;

    public ScheduleCacheDAL() {
        if (null == mScheduleCacheDao) {
            mScheduleCacheDao = mDaoSession.getScheduleCacheDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mScheduleCacheDao = mDaoSession.getScheduleCacheDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }
    public void insertOrUpdateAll(List<ScheduleCache> list) {
        if(list==null||list.size()==0){
            return;
        }
        for(ScheduleCache scheduleCache:list){
            insertOrUpdate(scheduleCache);
        }
    }
    public synchronized void insertOrUpdate(ScheduleCache scheduleCache) {
        // Creation time is the match key, so two schedules with the same mCreateTime map to one
        // row.
        ScheduleCache entity = queryByTime(scheduleCache.mCreateTime);
        if (entity != null) {
            scheduleCache.mId = entity.mId;
            update(scheduleCache);
        } else {
            // Unlike the other DAL classes here, no id is computed before the insert, so the
            // object goes in with whatever mId it already holds.
            insert(scheduleCache);
        }
    }

    public long insert(ScheduleCache scheduleCache) {
        return mScheduleCacheDao.insert(scheduleCache);
    }

    public void update(ScheduleCache scheduleCache) {
        mScheduleCacheDao.update(scheduleCache);
    }

    public void delete(ScheduleCache scheduleCache) {
        mScheduleCacheDao.delete(scheduleCache);
    }

    public void deleteAll() {
        mScheduleCacheDao.deleteAll();
    }

    public List<ScheduleCache> query(boolean isSync) {
        return mScheduleCacheDao.queryBuilder().where(ScheduleCacheDao.Properties.MIsSync.eq(isSync)).orderDesc(ScheduleCacheDao.Properties.MCreateTime).list();
    }
    public ScheduleCache queryByTime(long time) {
        List<ScheduleCache> list = mScheduleCacheDao.queryBuilder().where(ScheduleCacheDao.Properties.MCreateTime.eq(time)).list();
        if (null == list || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    public List<ScheduleCache> queryAll() {
        // Clearing the session drops its cached entities, so the list is rebuilt from the database
        // and not from objects held in memory; this also applies to every getCount call.
        mDaoSession.clear();
        return mScheduleCacheDao.queryBuilder().orderDesc(ScheduleCacheDao.Properties.MCreateTime).list();
    }
    /**
     * Looks up the stored id by creation time and returns -1 when no row matches, so a negative
     * result means "not stored".
     */
    public long queryId(ScheduleCache scheduleCache) {
        List<ScheduleCache> list = mScheduleCacheDao.queryBuilder()
                .where(ScheduleCacheDao.Properties.MCreateTime.eq(scheduleCache.mCreateTime))
                .list();
        if (null == list || list.size() == 0) {
            return -1;
        }
        return list.get(0).mId;
    }
    /**
     * Goes through queryAll, so counting also clears the session.
     */
    public int getCount() {
        List<ScheduleCache> list = queryAll();
        return null == list ? 0 : list.size();
    }
}
