/*
 * Keeps HeartRate rows in a DAO from the inherited session, keyed by their Time value for updates.
 * insertOrUpdate either updates the row that has the same time, reusing its id, or inserts the
 * object under the largest stored id plus one. Range queries come newest first or oldest first,
 * and getAvgHr gives the integer mean of Value over every row.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.dao.HeartRateDao;

import java.util.List;

public class HeartRateDAL extends BaseSQLiteDAL {
    private HeartRateDao mHeartRateDao = null;

    public HeartRateDAL() {
        if (null == mHeartRateDao) {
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
        if(list==null||list.size()==0){
            return;
        }
        for(HeartRate heartRate:list){
            insertOrUpdate(heartRate);
        }
    }

    /**
     * Synchronized so that, on one instance, a concurrent upsert cannot run between the time
     * lookup and the id allocation.
     */
    public synchronized void insertOrUpdate(HeartRate heartRate) {
        HeartRate entity = query(heartRate.getTime());
        if (entity != null) {
            heartRate.setId(entity.getId());
            update(heartRate);
        } else {
            // insert assigns the next free id again. No write happens in between, so both calls
            // compute the same value.
            heartRate.setId(getAvailableId());
            insert(heartRate);
        }
    }

    /**
     * Returns 0 when the insert throws, because the exception is printed and swallowed.
     */
    public long insert(HeartRate heartRate) {
        long rtn = 0;
        try {
            heartRate.setId(getAvailableId());
            rtn = mHeartRateDao.insert(heartRate);
        }catch (Exception e){
            e.printStackTrace();
        }
        return rtn;
    }

    public void update(HeartRate heartRate) {
        mHeartRateDao.update(heartRate);
    }

    public void delete(HeartRate heartRate) {
        mHeartRateDao.delete(heartRate);
    }

    public void deleteAll() {
        mHeartRateDao.deleteAll();
    }

    public HeartRate query(long time){
        // Exact match on Time. If several rows share the time, the first one returned is used.
        List<HeartRate> list = mHeartRateDao.queryBuilder().where(HeartRateDao.Properties.Time.eq(time)).list();
        if(list==null || list.size()==0){
            return null;
        }
        return list.get(0);
    }

    public List<HeartRate> query(boolean isSync) {
        return mHeartRateDao.queryBuilder().where(HeartRateDao.Properties.IsSync.eq(isSync)).orderDesc(HeartRateDao.Properties.Time).list();
    }

    public HeartRate queryLatest() {
        List<HeartRate> list = queryAll();
        if (null == list || list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

    public List<HeartRate> queryAll() {
        return mHeartRateDao.queryBuilder().orderDesc(HeartRateDao.Properties.Time).list();
    }

    /**
     * Both bounds are inclusive, since the builder's between maps to SQL BETWEEN. Results come
     * newest first.
     */
    public List<HeartRate> query(long start, long end) {
        return mHeartRateDao.queryBuilder().where(HeartRateDao.Properties.Time.between(start, end))
                .orderDesc(HeartRateDao.Properties.Time).list();
    }

    /**
     * Same inclusive time window as query(start, end), but sorted oldest first.
     */
    public List<HeartRate> queryOrderAsc(long start, long end) {
        return mHeartRateDao.queryBuilder().where(HeartRateDao.Properties.Time.between(start, end))
                .orderAsc(HeartRateDao.Properties.Time).list();
    }


    public int getCount() {
        List<HeartRate> list = queryAll();
        return null == list ? 0 : list.size();
    }

    /**
     * Next id is the highest existing id plus one, and 1 for an empty table; stored ids 3 and 8
     * give 9.
     */
    public long getAvailableId() {
        List<HeartRate> list = mHeartRateDao.queryBuilder().orderDesc(HeartRateDao.Properties.Id).list();
        if (list == null || list.size() == 0)
            return 1;
        return list.get(0).getId() + 1;
    }

    /**
     * Truncating average: values 60, 61 and 61 sum to 182, and 182 / 3 gives 60. An empty table
     * returns 0 before any division.
     */
    public int getAvgHr() {
        int sum=0;
        if(getCount()==0){
            return 0;
        }
        for(HeartRate heartRate:queryAll()){
            sum+=heartRate.getValue();
        }
        return sum/getCount();
    }
}
