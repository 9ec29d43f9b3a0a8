/*
 * Keeps RunDisplay rows in a DAO from the inherited session and offers two upsert paths.
 * insertOrUpdateByTime matches on StartTime, while insertOrUpdate matches on the object's id.
 * Batch writes go through the time-keyed path. New rows take the highest stored id plus one,
 * assigned before insert, because insert here does not set an id itself. Full, sync-state and
 * range queries all sort newest StartTime first, so queryLatest returns the head of queryAll.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.dao.RunDisplayDao;

import java.util.List;

public class RunDisplayDAL extends BaseSQLiteDAL {
    private RunDisplayDao mRunDisplayDao = null;

    public RunDisplayDAL() {
        if (null == mRunDisplayDao) {
            mRunDisplayDao = mDaoSession.getRunDisplayDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mRunDisplayDao = mDaoSession.getRunDisplayDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    public void insertOrUpdateAll(List<RunDisplay> list) {
        if(list==null||list.size()==0){
            return;
        }
        // Batches use the StartTime match, so a list sent again updates the existing rows instead
        // of adding duplicates.
        for(RunDisplay runDisplay:list){
            insertOrUpdateByTime(runDisplay);
        }
    }

    public synchronized void insertOrUpdateByTime(RunDisplay runDisplay) {
        RunDisplay entity = queryByTime(runDisplay.getStartTime());
        if (entity != null) {
            // Reusing the stored id makes update replace the row that has this start time.
            runDisplay.setId(entity.getId());
            update(runDisplay);
        } else {
            runDisplay.setId(getAvailableId());
            insert(runDisplay);
        }
    }

    /**
     * Looks the row up by the caller's id. When it exists, the freshly loaded stored copy is what
     * gets passed to update, and the argument's own fields are not written. Only when no row has
     * that id is the argument inserted under a new id.
     */
    public synchronized void insertOrUpdate(RunDisplay runDisplay) {
        // getId() is passed where a primitive long is expected, so if the getter returns a boxed
        // value it is unboxed here.
        RunDisplay entity = queryById(runDisplay.getId());
        if (entity != null) {
            update(entity);
        } else {
            runDisplay.setId(getAvailableId());
            insert(runDisplay);
        }
    }

    /**
     * No id is assigned here, so callers other than the two upsert methods must set one
     * themselves.
     */
    public long insert(RunDisplay runDisplay) {
        return mRunDisplayDao.insert(runDisplay);
    }

    public void update(RunDisplay runDisplay) {
        mRunDisplayDao.update(runDisplay);
    }

    public void delete(RunDisplay runDisplay) {
        mRunDisplayDao.delete(runDisplay);
    }

    public void deleteAll() {
        mRunDisplayDao.deleteAll();
    }

    /**
     * Finds the same row as queryByTime: the first one with an equal StartTime.
     */
    public RunDisplay query(long time){
        List<RunDisplay> list = mRunDisplayDao.queryBuilder().where(RunDisplayDao.Properties.StartTime.eq(time)).list();
        if(list==null || list.size()==0){
            return null;
        }
        return list.get(0);
    }
    public RunDisplay queryById(long id){
        List<RunDisplay> list = mRunDisplayDao.queryBuilder().where(RunDisplayDao.Properties.Id.eq(id)).list();
        if(list==null || list.size()==0){
            return null;
        }
        return list.get(0);
    }

    public RunDisplay queryByTime(long time){
        List<RunDisplay> list = mRunDisplayDao.queryBuilder().where(RunDisplayDao.Properties.StartTime.eq(time)).list();
        if(list==null || list.size()==0){
            return null;
        }
        return list.get(0);
    }

    public RunDisplay queryLatest() {
        List<RunDisplay> list = queryAll();
        if (null == list || list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

    public List<RunDisplay> queryAll() {
        return mRunDisplayDao.queryBuilder().orderDesc(RunDisplayDao.Properties.StartTime).list();
    }

    public List<RunDisplay> query(boolean isSync) {
        return mRunDisplayDao.queryBuilder().where(RunDisplayDao.Properties.IsSync.eq(isSync))
                .orderDesc(RunDisplayDao.Properties.StartTime)
                .list();
    }

    public int getCount() {
        List<RunDisplay> list = queryAll();
        return null == list ? 0 : list.size();
    }

    /**
     * Loads all rows sorted by id descending and adds one to the top id; an empty table yields 1.
     */
    public long getAvailableId() {
        List<RunDisplay> list = mRunDisplayDao.queryBuilder().orderDesc(RunDisplayDao.Properties.Id).list();
        if (list == null || list.size() == 0)
            return 1;
        return list.get(0).getId() + 1;
    }

    /**
     * Inclusive StartTime bounds, newest first.
     */
    public List<RunDisplay> query(long start, long end) {
        return mRunDisplayDao.queryBuilder().where(RunDisplayDao.Properties.StartTime.between(start, end))
                .orderDesc(RunDisplayDao.Properties.StartTime).list();
    }
}
