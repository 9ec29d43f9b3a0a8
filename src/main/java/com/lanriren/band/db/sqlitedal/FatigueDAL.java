/*
 * Reads and writes Fatigue rows through a DAO taken from the session the base class provides,
 * matching rows by their Time value. Writes go through insertOrUpdate, which either reuses the id
 * of a row with the same time and updates it, or inserts the object under a new id equal to the
 * largest stored id plus one. List queries sort newest time first, so queryLatest takes the head
 * of queryAll, and getAvgFatigue averages Value over the whole table.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.dao.FatigueDao;

import java.util.List;

public class FatigueDAL extends BaseSQLiteDAL {
    private FatigueDao mFatigueDao = null;

    public FatigueDAL() {
        // The field is still null when the constructor runs, so this check always passes and the
        // DAO comes from the inherited session.
        if (null == mFatigueDao) {
            mFatigueDao = mDaoSession.getFatigueDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mFatigueDao = mDaoSession.getFatigueDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    public void insertOrUpdateAll(List<Fatigue> list) {
        if(list==null||list.size()==0){
            return;
        }
        for(Fatigue fatigue:list){
            insertOrUpdate(fatigue);
        }
    }

    /**
     * Synchronized on this instance so that another insertOrUpdate call on the same object cannot
     * slip in between the lookup by time and the id allocation; direct calls to insert or update
     * are not covered by this lock.
     */
    public synchronized void insertOrUpdate(Fatigue fatigue) {
        Fatigue oldDataFatigue = query(fatigue.getTime());
        if (oldDataFatigue != null) {
            // Copying the stored id makes update overwrite that row instead of adding a second row
            // for the same time.
            fatigue.setId(oldDataFatigue.getId());
            update(fatigue);
        } else {
            insert(fatigue);
        }
    }

    public long insert(Fatigue fatigue) {
        long rtn = 0;
        try {
            // Any id already on the object is replaced with the next free id; on failure the trace
            // is printed and 0 is returned instead of the DAO result.
            fatigue.setId(getAvailableId());
            rtn = mFatigueDao.insert(fatigue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return rtn;
    }

    public void update(Fatigue fatigue) {
        mFatigueDao.update(fatigue);
    }

    public void delete(Fatigue fatigue) {
        mFatigueDao.delete(fatigue);
    }

    public void deleteAll() {
        mFatigueDao.deleteAll();
    }

    public Fatigue query(long time){
        List<Fatigue> list = mFatigueDao.queryBuilder().where(FatigueDao.Properties.Time.eq(time)).list();
        if(list==null || list.size()==0){
            return null;
        }
        return list.get(0);
    }

    public List<Fatigue> query(boolean isSync) {
        return mFatigueDao.queryBuilder().where(FatigueDao.Properties.IsSync.eq(isSync)).orderDesc(FatigueDao.Properties.Time).list();
    }

    public Fatigue queryLatest() {
        List<Fatigue> list = queryAll();
        if (null == list || list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

    public List<Fatigue> queryAll() {
        return mFatigueDao.queryBuilder().orderDesc(FatigueDao.Properties.Time).list();
    }

    public List<Fatigue> query(long start, long end) {
        return mFatigueDao.queryBuilder().where(FatigueDao.Properties.Time.between(start, end))
                .orderDesc(FatigueDao.Properties.Time).list();
    }

    public int getCount() {
        List<Fatigue> list = queryAll();
        return null == list ? 0 : list.size();
    }

    /**
     * Loads every row sorted by id descending and returns the top id plus one, or 1 when the table
     * is empty; stored ids 1, 2 and 5 give 6.
     */
    public long getAvailableId() {
        List<Fatigue> list = mFatigueDao.queryBuilder().orderDesc(FatigueDao.Properties.Id).list();
        if (list == null || list.size() == 0)
            return 1;
        return list.get(0).getId() + 1;
    }

    /**
     * The integer mean truncates: values 70, 75 and 76 sum to 221, and 221 / 3 gives 73. An empty
     * table returns 0 before any division, and each getCount call reloads the full table.
     */
    public int getAvgFatigue() {
        int sum=0;
        if(getCount()==0){
            return 0;
        }
        for(Fatigue fatigue:queryAll()){
            sum+=fatigue.getValue();
        }
        return sum/getCount();
    }
}
