/*
 * Stores and reads run summary records through the RunDisplayDao taken from the inherited session.
 * Records are matched by start time or by id. The upsert methods look up an existing row and reuse
 * its id for an update, or else take the next id from getAvailableId and insert. List queries
 * return the newest run first by sorting on StartTime descending. queryLatest and getCount build
 * on queryAll, so each call reads the whole table again.
 */
package com.lanriren.hero.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.hero.db.BaseSQLiteDAL;
import com.lanriren.hero.db.bean.RunDisplay;
import com.lanriren.hero.db.bean.dao.RunDisplayDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class RunDisplayDAL extends BaseSQLiteDAL
{
    /**
     * DAO for run records, set in the constructor and set again in OnCreate.
     */
    private RunDisplayDao mRunDisplayDao = null;

    public RunDisplayDAL()
    {
        if(null == mRunDisplayDao){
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

    //批量插入或修改数据
    public void insertOrUpdateAll(List<RunDisplay> list){
        if(list == null || list.size() == 0){
            return;
        }
        for (RunDisplay rd:list) {
            insertOrUpdateByTime(rd);
        }
    }
    /**
     * Start time acts as the key. A match lends its id to the incoming object so update rewrites
     * that row. A miss assigns the highest id plus one before insert. Synchronized on this
     * instance, so two calls through it cannot both miss the lookup and insert twice.
     */
    public synchronized void insertOrUpdateByTime(RunDisplay rd){
        RunDisplay rd2 = queryByTime(rd.getStartTime());
        if(rd2 != null){
            rd.setId(rd2.getId());
            update(rd);
        }else{
            rd.setId(getAvailableId());
            insert(rd);
        }
    }

    public synchronized void insertOrUpdate(RunDisplay rd){
        RunDisplay rd2 = queryById(rd.getId());
        if(rd2 != null){
            update(rd2);
        }else{
            long id = getAvailableId();
            rd.setId(id);
            insert(rd);
        }
    }

    public long insert(RunDisplay rd){
        return mRunDisplayDao.insert(rd);
    }

    public void update(RunDisplay rd){
        mRunDisplayDao.update(rd);
    }

    public void delete(RunDisplay rd){
        mRunDisplayDao.delete(rd);
    }

    public void deleteAll(){
        mRunDisplayDao.deleteAll();
    }

    /**
     * Returns the first row with exactly this start time, or null when none match. No ordering is
     * applied, so if several rows match, the one returned is whichever the query yields first.
     */
    public RunDisplay query(long startTime){
        QueryBuilder<RunDisplay> qb = mRunDisplayDao.queryBuilder()
                .where(RunDisplayDao.Properties.StartTime.eq(startTime));

        List<RunDisplay> list = qb.list();
        RunDisplay rd = null;
        if(list!=null && list.size()!= 0){
            rd = list.get(0);
        }
        return rd;
    }

    public RunDisplay queryById(long id){
        QueryBuilder<RunDisplay> qb = mRunDisplayDao.queryBuilder()
                .where(RunDisplayDao.Properties.Id.eq(id));

        List<RunDisplay> list = qb.list();
        RunDisplay rd = null;
        if(list!=null && list.size()!= 0){
            rd = list.get(0);
        }
        return rd;
    }

    public RunDisplay queryByTime(long startTime){
        QueryBuilder<RunDisplay> qb = mRunDisplayDao.queryBuilder()
                .where(RunDisplayDao.Properties.StartTime.eq(startTime));

        List<RunDisplay> list = qb.list();
        RunDisplay rd = null;
        if(list!=null && list.size()!= 0){
            rd = list.get(0);
        }
        return rd;
    }

    /**
     * queryAll sorts by StartTime descending, so index 0 is the run with the greatest start time.
     * Returns null when the table is empty.
     */
    public RunDisplay queryLatest(){
        List<RunDisplay> list = queryAll();

        RunDisplay rd = null;
        if(list!=null && list.size()!= 0){
            rd = list.get(0);
        }

        return rd;
    }

    public List<RunDisplay> queryAll(){
        return mRunDisplayDao.queryBuilder()
                .orderDesc(RunDisplayDao.Properties.StartTime)
                .list();
    }

    public List<RunDisplay> query(boolean isSync){
        QueryBuilder<RunDisplay> qb = mRunDisplayDao.queryBuilder()
                .where(RunDisplayDao.Properties.IsSync.eq(isSync))
                .orderDesc(RunDisplayDao.Properties.StartTime);

        List<RunDisplay> list = qb.list();

        return list;
    }

    public int getCount(){
        List<RunDisplay> list = queryAll();
        if(null == list){
            return 0;
        }
        return list.size();
    }

    /**
     * Loads every row ordered by id descending and returns the top id plus one. For example, a
     * highest id of 41 gives 42, and an empty table gives 1.
     */
    public long getAvailableId(){
        QueryBuilder<RunDisplay> qb = mRunDisplayDao.queryBuilder().orderDesc(RunDisplayDao.Properties.Id);

        List<RunDisplay> list = qb.list();
        if(list!=null && list.size()!= 0){
            return list.get(0).getId() + 1;
        }

        return 1;
    }

    /**
     * between includes both ends, so runs starting exactly at start or at end are returned.
     * Results come newest first.
     */
    public List<RunDisplay> query(long start, long end){
        QueryBuilder<RunDisplay> qb = mRunDisplayDao.queryBuilder();
                qb.where(RunDisplayDao.Properties.StartTime.between(start,end))
                .orderDesc(RunDisplayDao.Properties.StartTime);
        List<RunDisplay> list = qb.list();
        return list;
    }
}
