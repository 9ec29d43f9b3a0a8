/*
 * Stores and reads location samples of runs through the RunLocationDao from the inherited session.
 * Upserts use each sample's split time as the key, and new rows get the highest id plus one from
 * getAvailableId. Samples are grouped by a display id, which queryList and delete(long) use to
 * fetch or remove every sample of one run.
 */
package com.lanriren.hero.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.hero.db.BaseSQLiteDAL;
import com.lanriren.hero.db.bean.RunLocation;
import com.lanriren.hero.db.bean.dao.RunLocationDao;

import de.greenrobot.dao.query.QueryBuilder;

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

    //批量插入或修改数据
    public void insertOrUpdateAll(List<RunLocation> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (RunLocation rd : list) {
            insertOrUpdate(rd);
        }
    }

    /**
     * Split time is the lookup key. A match lends its id to the incoming object so update replaces
     * that row, and a miss assigns the next free id before insert. Synchronized so calls through
     * this instance do not interleave between the lookup and the write.
     */
    public synchronized void insertOrUpdate(RunLocation rl) {
        RunLocation rl2 = query(rl.getSplitTime());
        if (rl2 != null) {
            rl.setId(rl2.getId());
            update(rl);
        } else {
            rl.setId(getAvailableId());
            insert(rl);
        }
    }

    public long insert(RunLocation rl) {
        return mRunLocationDao.insert(rl);
    }

    public void update(RunLocation rl) {
        mRunLocationDao.update(rl);
    }

    public void delete(RunLocation rl) {
        mRunLocationDao.delete(rl);
    }

    /**
     * Deletes the run's samples one row at a time. The null check is needed because queryList
     * returns null, not an empty list, when nothing matches.
     */
    public void delete(long displayId) {
        List<RunLocation> rls = queryList(displayId);
        if (rls != null) {
            for (RunLocation rl : rls) {
                mRunLocationDao.delete(rl);
            }
        }
    }

    public void deleteAll() {
        mRunLocationDao.deleteAll();
    }

    public RunLocation query(long splitTime) {
        QueryBuilder<RunLocation> qb = mRunLocationDao.queryBuilder()
                .where(RunLocationDao.Properties.SplitTime.eq(splitTime));

        List<RunLocation> list = qb.list();
        RunLocation rl = null;
        if (list != null && list.size() != 0) {
            rl = list.get(0);
        }
        return rl;
    }

    /**
     * An empty result is turned into null, so callers must check for null before iterating.
     */
    public List<RunLocation> queryList(long displayId) {
        QueryBuilder<RunLocation> qb = mRunLocationDao.queryBuilder()
                .where(RunLocationDao.Properties.DisplayId.eq(displayId));

        List<RunLocation> list = qb.list();
        if (list == null || list.size() == 0) {
            list = null;
        }
        return list;
    }

    public List<RunLocation> queryAll() {
        return mRunLocationDao.queryBuilder()
                .orderDesc(RunLocationDao.Properties.SplitTime)
                .list();
    }

    public int getCount() {
        List<RunLocation> list = queryAll();
        if (null == list) {
            return 0;
        }
        return list.size();
    }

    /**
     * Returns the highest stored id plus one; for example, ids up to 7 give 8. An empty table
     * gives 1.
     */
    public long getAvailableId() {
        QueryBuilder<RunLocation> qb = mRunLocationDao.queryBuilder().orderDesc(RunLocationDao.Properties.Id);

        List<RunLocation> list = qb.list();
        if (list != null && list.size() != 0) {
            return list.get(0).getId() + 1;
        }

        return 1;
    }
}
