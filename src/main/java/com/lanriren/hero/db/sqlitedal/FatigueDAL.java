/*
 * Stores and reads fatigue readings through a greenDAO DAO from the inherited session, with Time
 * as the key that decides whether a reading is new. insertOrUpdate either reuses the id of the
 * stored reading with the same time and updates it, or inserts under the highest existing id plus
 * one. Reads return rows newest first. getAvgFatigue reduces the whole table to one integer
 * average.
 */
package com.lanriren.hero.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.hero.db.BaseSQLiteDAL;
import com.lanriren.hero.db.bean.Fatigue;
import com.lanriren.hero.db.bean.dao.FatigueDao;

import java.util.List;

public class FatigueDAL extends BaseSQLiteDAL {

    private FatigueDao mFatigueDao = null;

    /**
     * The field is still null when the constructor runs, so the DAO is always fetched here from
     * the inherited session.
     */
    public FatigueDAL() {
        if (mFatigueDao == null) {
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

        if (list == null || list.size() == 0)
            return;

        for (Fatigue hr : list) {
            this.insertOrUpdate(hr);
        }
    }

    /**
     * Lookup and write run under this instance's lock, so two calls on the same DAL cannot both
     * miss and both insert a row for one time.
     */
    public synchronized void insertOrUpdate(Fatigue hr) {

        Fatigue liShui = this.query(hr.getTime());
        if (liShui != null) {
            long id = liShui.getId();
            hr.setId(id);
            update(hr);
        } else {
            hr.setId(getAvailableId());
            insert(hr);
        }
    }

    /**
     * Any id already on the object is overwritten with a fresh one.
     */
    public long insert(Fatigue temperatureTable) {
        temperatureTable.setId(getAvailableId());
        return mFatigueDao.insert(temperatureTable);
    }

    public void update(final Fatigue hr) {
        mFatigueDao.update(hr);
    }

    public void delete(Fatigue hr) {
        mFatigueDao.delete(hr);
    }

    public void deleteAll() {
        mFatigueDao.deleteAll();
    }

    /**
     * Returns null when no row has exactly this time.
     */
    public Fatigue query(long time) {

        List<Fatigue> result = mFatigueDao.queryBuilder().where(FatigueDao.Properties.Time.eq(time)).list();
        return (result == null || result.size() == 0) ? null : result.get(0);
    }

    public List<Fatigue> query(boolean isSync) {

        List<Fatigue> result = mFatigueDao.queryBuilder().where(FatigueDao.Properties.IsSync.eq(isSync)).orderDesc(FatigueDao.Properties.Time).list();
        return result;
    }

    public Fatigue queryLatest() {

        List<Fatigue> list = queryAll();
        return (list == null || list.size() == 0) ? null : list.get(0);
    }

    public List<Fatigue> queryAll() {
        List<Fatigue> list = mFatigueDao.queryBuilder().orderDesc(FatigueDao.Properties.Time).list();
        return list;
    }

    /**
     * Both bounds are inclusive because SQL BETWEEN includes its ends.
     */
    public List<Fatigue> query(long start, long end) {

        List<Fatigue> list = mFatigueDao.queryBuilder().where(FatigueDao.Properties.Time.between(start, end)).orderDesc(FatigueDao.Properties.Time).list();
        return list;
    }

    public int getCount() {
        List<Fatigue> list = queryAll();
        if (list == null)
            return 0;

        return list.size();
    }

    /**
     * Ids 4, 5 and 6 give 7, and an empty table gives 1.
     */
    public long getAvailableId() {

        List<Fatigue> result = mFatigueDao.queryBuilder().orderDesc(FatigueDao.Properties.Id).list();
        return (result == null || result.size() == 0) ? 1 : (result.get(0).getId() + 1);
    }


    /**
     * Integer sum divided by the row count with integer division, so fractions are dropped. Values
     * 3, 4 and 4 give 11 / 3 = 3. Checking getCount first keeps an empty table from dividing by
     * zero; it then returns 0.
     */
    public int getAvgFatigue(){
        int avgFatigue = 0;
        if(getCount()!=0){
            for(Fatigue f : queryAll()){
                avgFatigue += f.getValue();
            }
            avgFatigue /= getCount();
        }
        return avgFatigue;
    }
}
