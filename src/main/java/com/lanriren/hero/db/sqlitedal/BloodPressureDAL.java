/*
 * Stores and reads blood pressure readings through a greenDAO DAO from the inherited session, with
 * Time as the key for matching an incoming reading to a stored one. insertOrUpdate either reuses
 * the stored id and updates, or inserts under the highest existing id plus one. Writes and range
 * queries log ids and times through KLog. Lists are ordered newest first by Time.
 */
package com.lanriren.hero.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.hero.db.BaseSQLiteDAL;
import com.lanriren.hero.db.bean.BloodPressure;
import com.lanriren.hero.db.bean.dao.BloodPressureDao;
import com.socks.library.KLog;

import java.util.List;

public class BloodPressureDAL extends BaseSQLiteDAL {

    private BloodPressureDao mBloodPressureDao = null;

    /**
     * The field is still null when the constructor runs, so the DAO is always fetched here;
     * OnCreate fetches it again.
     */
    public BloodPressureDAL() {
        if (mBloodPressureDao == null) {
            mBloodPressureDao = mDaoSession.getBloodPressureDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mBloodPressureDao = mDaoSession.getBloodPressureDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    public void insertOrUpdateAll(List<BloodPressure> list) {

        // A null or empty list returns before anything is logged or written.
        if (list == null || list.size() == 0)
            return;

        for (BloodPressure hr : list) {
            KLog.e(hr.getTime());
            this.insertOrUpdate(hr);
        }
    }

    /**
     * Runs under this instance's lock. The nested call to the synchronized getAvailableId takes
     * the same lock again, which Java allows because the lock is reentrant.
     */
    public synchronized void insertOrUpdate(BloodPressure hr) {

        // A match on exact Time means the reading is already stored, so the incoming object takes
        // its id and replaces its columns.
        BloodPressure liShui = this.query(hr.getTime());
        if (liShui != null) {
            long id = liShui.getId();
            hr.setId(id);
            KLog.e(hr.getId() + "~" + hr.getTime());
            update(hr);
            KLog.e(id);
        } else {
            hr.setId(getAvailableId());
            KLog.e(hr.getId() + "~" + hr.getTime());
            insert(hr);
        }
    }

    /**
     * Any id already on the object is replaced with the highest id plus one, so an insert never
     * reuses an existing key.
     */
    public long insert(BloodPressure temperatureTable) {
        temperatureTable.setId(getAvailableId());
        return mBloodPressureDao.insert(temperatureTable);
    }

    public void update(final BloodPressure hr) {
        mBloodPressureDao.update(hr);
    }

    public void delete(BloodPressure hr) {
        mBloodPressureDao.delete(hr);
    }

    public void deleteAll() {
        mBloodPressureDao.deleteAll();
    }

    /**
     * Returns null when no row has exactly this time.
     */
    public BloodPressure query(long time) {

        List<BloodPressure> result = mBloodPressureDao.queryBuilder().where(BloodPressureDao.Properties.Time.eq(time)).list();
        return (result == null || result.size() == 0) ? null : result.get(0);
    }

    public List<BloodPressure> query(boolean isSync) {

        List<BloodPressure> result = mBloodPressureDao.queryBuilder().where(BloodPressureDao.Properties.IsSync.eq(isSync)).orderDesc(BloodPressureDao.Properties.Time).list();
        return result;
    }

    public List<BloodPressure> queryAll() {
        List<BloodPressure> list = mBloodPressureDao.queryBuilder().orderDesc(BloodPressureDao.Properties.Time).list();
        return list;
    }

    /**
     * SQL BETWEEN includes both ends, so rows at exactly start or end are returned; each match is
     * logged before the list is returned.
     */
    public List<BloodPressure> query(long start, long end) {
        KLog.e(start + "~" + end);
        List<BloodPressure> list = mBloodPressureDao.queryBuilder().where(BloodPressureDao.Properties.Time.between(start, end)).orderDesc(BloodPressureDao.Properties.Time).list();
        for (BloodPressure l : list) {
            KLog.e(l.getId() + "~" + l.getTime());
        }
        return list;
    }

    /**
     * Loads every row and counts it in memory.
     */
    public int getCount() {
        List<BloodPressure> list = queryAll();
        if (list == null)
            return 0;

        return list.size();
    }

    /**
     * Orders all rows by Id descending and takes the first. Ids 3 and 9 give 10, and an empty
     * table gives 1.
     */
    public synchronized long getAvailableId() {

        List<BloodPressure> result = mBloodPressureDao.queryBuilder().orderDesc(BloodPressureDao.Properties.Id).list();
        return (result == null || result.size() == 0) ? 1 : (result.get(0).getId() + 1);
    }
}
