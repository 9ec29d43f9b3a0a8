/*
 * Keeps one TimingHeartRate row per date string. insertOrUpdate looks the date up with query,
 * which first clears the session so the stored row is freshly loaded. If a row exists, it copies
 * the incoming sync flag, indexes and values onto that row and updates it; otherwise it inserts
 * the incoming entity. Reads sort by date descending, so the first element is the latest date.
 * Each upsert logs its details under TAG.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.TimingHeartRate;
import com.lanriren.band.db.bean.dao.TimingHeartRateDao;

import java.util.List;

public class TimingHeartRateDAL extends BaseSQLiteDAL {

    private final static String TAG = "jxr";

    private TimingHeartRateDao mHeartRateDao = null;

    public TimingHeartRateDAL() {
        if (mHeartRateDao == null) {
            mHeartRateDao = mDaoSession.getTimingHeartRateDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mHeartRateDao = mDaoSession.getTimingHeartRateDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    public void insertOrUpdateAll(List<TimingHeartRate> entities) {
        if ( entities == null || entities.size() == 0 )
            return;

        for ( TimingHeartRate entity : entities ) {
           insertOrUpdate(entity);
        }

    }

    /**
     * Only the sync flag, indexes and values are copied, so the stored row keeps its own id and
     * all other fields. The check and the write share this instance's lock, so concurrent calls on
     * the same object cannot both insert one date.
     */
    public synchronized void insertOrUpdate(TimingHeartRate entity) {
        TimingHeartRate heartRate = query(entity.getDate());
        if (heartRate != null) {
            heartRate.setSync(entity.isSync());
            heartRate.setIndexs(entity.getIndexs());
            heartRate.setValues(entity.getValues());
            update(heartRate);
            Log.i(TAG, "TimingHeartRateDAL => update.. Date: " + entity.getDate());
            Log.i(TAG, "entity => Index: " + entity.getIndexs());
            Log.i(TAG, "entity => Values:" + entity.getValues());
            Log.i(TAG, "heartRate => Index: " + heartRate.getIndexs());
            Log.i(TAG, "heartRate => Values:" + heartRate.getValues());
        } else {
            insert(entity);
            Log.i(TAG, "TimingHeartRateDAL => insert.. Date: " + entity.getDate());
            Log.i(TAG, "entity => Index: " + entity.getIndexs());
            Log.i(TAG, "entity => Values:" + entity.getValues());
        }

    }

    /**
     * The entity is inserted with whatever id it already holds; getAvailableId is not called here.
     */
    public long insert(TimingHeartRate entity) {
        return mHeartRateDao.insert(entity);
    }

    public void update(TimingHeartRate entity) {
        mHeartRateDao.update(entity);
    }

    public void delete(TimingHeartRate entity) {
        mHeartRateDao.delete(entity);
    }

    public void deleteAll() {
        mHeartRateDao.deleteAll();
    }


    public TimingHeartRate query(String date) {
        if (TextUtils.isEmpty(date))
            return null;
        // Clearing the session makes the returned row a new instance rather than one cached from
        // an earlier query, before insertOrUpdate modifies it.
        mDaoSession.clear();
        List<TimingHeartRate> list = mHeartRateDao.queryBuilder().where(
                TimingHeartRateDao.Properties.Date.eq(date)).orderDesc(TimingHeartRateDao.Properties.Date).list();
        if (list == null || list.size() == 0) {
            return null;
        }

        return list.get(0);
    }


    public List<TimingHeartRate> query(boolean isSync) {

        return mHeartRateDao.queryBuilder().where(
                TimingHeartRateDao.Properties.IsSync.eq(isSync)).orderDesc(TimingHeartRateDao.Properties.Date).list();
    }


    public TimingHeartRate queryLatest() {

        List<TimingHeartRate> list = queryAll();
        // queryAll sorts dates as text in descending order, so element 0 is the greatest date
        // string. An empty table gives null.
        if ( list == null || list.size() == 0 )
            return null;
        return list.get(0);
    }

    public List<TimingHeartRate> queryAll() {

        return mHeartRateDao.queryBuilder().orderDesc(TimingHeartRateDao.Properties.Date).list();
    }


    /**
     * Dates are compared as strings, and BETWEEN includes both ends, so rows dated exactly minDate
     * or maxDate are returned.
     */
    public List<TimingHeartRate> query(String minDate, String maxDate) {

        return mHeartRateDao.queryBuilder().where(TimingHeartRateDao.Properties.Date.between(minDate, maxDate)).orderDesc(TimingHeartRateDao.Properties.Date).list();
    }

    public int getCount() {
        List<TimingHeartRate> list = queryAll();
        if (list == null)
            return 0;
        return list.size();
    }

    /**
     * Returns the highest stored id plus one, or 1 for an empty table.
     */
    public long getAvailableId() {
        List<TimingHeartRate> list = mHeartRateDao.queryBuilder().orderDesc(TimingHeartRateDao.Properties.Id).list();
        if (list == null || list.size() == 0)
            return 1;
        else
            return list.get(0).getId() + 1;
    }

    public int getAvgHr() {
        return 0;
    }

}
