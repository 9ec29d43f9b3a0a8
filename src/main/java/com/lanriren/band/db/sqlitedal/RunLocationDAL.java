/*
 * Keeps RunLocation rows in a DAO from the inherited session. Rows are matched by SplitTime for
 * upserts and grouped by DisplayId for lookup and deletion. insertOrUpdate reuses the id of a row
 * with the same split time, or assigns the highest stored id plus one before inserting.
 * delete(displayId) removes every location belonging to one display id, one row at a time.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.RunLocation;
import com.lanriren.band.db.bean.dao.RunLocationDao;

import java.util.List;

public class RunLocationDAL extends BaseSQLiteDAL {
    private RunLocationDao mRunLocationDao = null;

    public RunLocationDAL() {
        if (null == mRunLocationDao) {
            mRunLocationDao = mDaoSession.getRunLocationDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mRunLocationDao = mDaoSession.getRunLocationDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    public void insertOrUpdateAll(List<RunLocation> list) {
        if(list==null||list.size()==0){
            return;
        }
        for(RunLocation runLocation:list){
            insertOrUpdate(runLocation);
        }
    }

    /**
     * Synchronized so that, on one instance, a concurrent upsert cannot interleave between the
     * SplitTime lookup and the id allocation.
     */
    public synchronized void insertOrUpdate(RunLocation runLocation) {
        RunLocation entity = query(runLocation.getSplitTime());
        if (entity != null) {
            runLocation.setId(entity.getId());
            update(runLocation);
        } else {
            // The id must be set here because insert passes the object straight to the DAO.
            runLocation.setId(getAvailableId());
            insert(runLocation);
        }
    }

    public long insert(RunLocation runLocation) {
        return mRunLocationDao.insert(runLocation);
    }

    public void update(RunLocation runLocation) {
        mRunLocationDao.update(runLocation);
    }

    public void delete(RunLocation runLocation) {
        mRunLocationDao.delete(runLocation);
    }
    /**
     * queryList returns null rather than an empty list when nothing matches, which is why the null
     * check is needed before the loop.
     */
    public void delete(long displayId) {
        List<RunLocation> list = queryList(displayId);
        if (list != null) {
            for(RunLocation runLocation:list){
                mRunLocationDao.delete(runLocation);
            }
        }
    }
    public void deleteAll() {
        mRunLocationDao.deleteAll();
    }

    public RunLocation query(long date){
        // Despite the parameter name, the value is compared with SplitTime; the first exact match
        // wins.
        List<RunLocation> list = mRunLocationDao.queryBuilder().where(RunLocationDao.Properties.SplitTime.eq(date)).list();
        if(list==null || list.size()==0){
            return null;
        }
        return list.get(0);
    }
    /**
     * Returns null for no matches, so callers must check for null rather than for an empty list.
     */
    public List<RunLocation> queryList(long displayId){
        List<RunLocation> list = mRunLocationDao.queryBuilder().where(RunLocationDao.Properties.DisplayId.eq(displayId)).list();
        if(list==null || list.size()==0){
            return null;
        }
        return list;
    }

    public List<RunLocation> queryAll() {
        return mRunLocationDao.queryBuilder().orderDesc(RunLocationDao.Properties.SplitTime).list();
    }

    public int getCount() {
        List<RunLocation> list = queryAll();
        return null == list ? 0 : list.size();
    }

    /**
     * Highest id plus one, or 1 on an empty table; ids 4 and 7 give 8.
     */
    public long getAvailableId() {
        List<RunLocation> list = mRunLocationDao.queryBuilder().orderDesc(RunLocationDao.Properties.Id).list();
        if (list == null || list.size() == 0)
            return 1;
        return list.get(0).getId() + 1;
    }
}
