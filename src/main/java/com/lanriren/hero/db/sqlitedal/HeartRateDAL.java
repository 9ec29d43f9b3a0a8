/*
 * Stores and reads heart rate readings through a greenDAO DAO from the inherited session, with
 * Time as the key that decides whether a reading is new. insertOrUpdate matches by exact time,
 * then either updates the stored row under its own id or inserts under the highest id plus one,
 * and logs each outcome. Range reads come newest first or oldest first. getAvgHr averages the
 * whole table.
 */
package com.lanriren.hero.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanriren.hero.db.BaseSQLiteDAL;
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.db.bean.dao.HeartRateDao;

import java.util.List;

public class HeartRateDAL extends BaseSQLiteDAL {

    private HeartRateDao mHeartRateDao = null;

    /**
     * The field is still null when the constructor runs, so the DAO is always fetched here;
     * OnCreate fetches it again.
     */
    public HeartRateDAL() {
        if (mHeartRateDao == null) {
            mHeartRateDao = mDaoSession.getHeartRateDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mHeartRateDao = mDaoSession.getHeartRateDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    public void insertOrUpdateAll(List<HeartRate> list) {

        // A null or empty list writes nothing.
        if (list == null || list.size() == 0)
            return;

        for (HeartRate hr : list) {
            this.insertOrUpdate(hr);
        }
    }

    /**
     * Lookup and write run under this instance's lock, so two calls on the same DAL cannot both
     * miss and both insert a row for one time.
     */
    public synchronized void insertOrUpdate(HeartRate hr) {

        HeartRate liShui = this.query(hr.getTime());
        // A stored row with the same time means the reading is already present, so its id is
        // copied across and the row's columns are replaced by the incoming values.
        if (liShui != null) {
            long id = liShui.getId();
            hr.setId(id);
            update(hr);
            Log.i("jxr","update... rate: "+hr.getValue()+", time: "+hr.getTime());
        } else {
            hr.setId(getAvailableId());
            insert(hr);
            Log.i("jxr","insert... rate: "+hr.getValue()+", time: "+hr.getTime());
        }
    }

    /**
     * Overwrites any id on the object with the highest existing id plus one.
     */
    public long insert(HeartRate temperatureTable) {
        temperatureTable.setId(getAvailableId());
        return mHeartRateDao.insert(temperatureTable);
    }

    public void update(final HeartRate hr) {
        mHeartRateDao.update(hr);
    }

    public void delete(HeartRate hr) {
        mHeartRateDao.delete(hr);
    }

    public void deleteAll() {
        mHeartRateDao.deleteAll();
    }

    /**
     * Returns null when no row has exactly this time; with several matches the first returned
     * wins.
     */
    public HeartRate query(long time) {

        List<HeartRate> result = mHeartRateDao.queryBuilder().where(HeartRateDao.Properties.Time.eq(time)).list();
        return (result == null || result.size() == 0) ? null : result.get(0);
    }

    public List<HeartRate> query(boolean isSync) {

        List<HeartRate> result = mHeartRateDao.queryBuilder()
                .where(HeartRateDao.Properties.IsSync.eq(isSync))
                .orderDesc(HeartRateDao.Properties.Time).list();
        return result;
    }

    /**
     * Because queryAll sorts by Time descending, index 0 is the reading with the largest time.
     */
    public HeartRate queryLatest() {

        List<HeartRate> list = queryAll();
        return (list == null || list.size() == 0) ? null : list.get(0);
    }

    public List<HeartRate> queryAll() {

        return mHeartRateDao.queryBuilder().orderDesc(HeartRateDao.Properties.Time).list();
    }

    /**
     * Inclusive on both ends, newest first.
     */
    public List<HeartRate> query(long start, long end) {

        return mHeartRateDao.queryBuilder().where(HeartRateDao.Properties.Time.between(start, end)).orderDesc(HeartRateDao.Properties.Time).list();
    }

    /**
     * Same inclusive range as query(start, end), but oldest first.
     */
    public List<HeartRate> queryOrderAsc(long start, long end) {

        return mHeartRateDao.queryBuilder().where(HeartRateDao.Properties.Time.between(start, end)).orderAsc(HeartRateDao.Properties.Time).list();
    }

    public int getCount() {
        List<HeartRate> list = queryAll();
        if (list == null) {
            return 0;
        }

        return list.size();
    }

    /**
     * Ids 1, 2 and 10 give 11, and an empty table gives 1.
     */
    public long getAvailableId() {

        List<HeartRate> result = mHeartRateDao.queryBuilder().orderDesc(HeartRateDao.Properties.Id).list();
        return (result == null || result.size() == 0) ? 1 : (result.get(0).getId() + 1);
    }


    /**
     * Adds every value into an int and divides by the row count using integer division. Rates 70,
     * 71 and 72 give 213 / 3 = 71, and 70 and 71 give 141 / 2 = 70. The getCount check returns 0
     * for an empty table instead of dividing by zero.
     */
    public int getAvgHr(){
        int avgHr = 0;
        if(getCount()!=0){
            for(HeartRate lt : queryAll()){
                avgHr += lt.getValue();
            }
            avgHr /= getCount();
        }
        return avgHr;
    }

}
