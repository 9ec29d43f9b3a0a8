/*
 * Wraps BloodPressureDao from the inherited session with record operations on BloodPressure
 * readings keyed by time. Before saving, insertOrUpdate swaps sbp and dbp when sbp is the smaller
 * value, so a reading saved through it has sbp no lower than dbp. It then updates the stored row
 * with the same time or inserts a new one. New rows get the highest existing id plus one from
 * getAvailableId. insert assigns this id itself and turns any exception into a 0 result. Queries
 * return readings newest time first.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.dao.BloodPressureDao;

import java.util.Iterator;
import java.util.List;

public class BloodPressureDAL extends BaseSQLiteDAL {
    private BloodPressureDao mBloodPressureDao;

    public BloodPressureDAL() {
        mBloodPressureDao = null;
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


    public void insertOrUpdateAll(List<BloodPressure> bps) {
        // A null or empty list returns without touching the database.
        if (bps == null || bps.size() == 0) return;
        Iterator iter = bps.iterator();
        while (iter.hasNext()) {
            BloodPressure bloodPressure = (BloodPressure) iter.next();
            insertOrUpdate(bloodPressure);
        }
    }

    /**
     * Synchronized on this instance, so the lookup by time and the write that follows it are not
     * interleaved with other insertOrUpdate calls on the same object.
     */
    public synchronized void insertOrUpdate(BloodPressure bloodPressure) {
            BloodPressure stored = query(bloodPressure.getTime());
            if (stored == null) {
                bloodPressure.setId(getAvailableId());
                // Swaps the values when they arrive reversed, e.g. sbp 80 and dbp 120 are saved as
                // sbp 120 and dbp 80; equal values are left unchanged.
                if (bloodPressure.getSbp()<bloodPressure.getDbp()){
                    double temp=bloodPressure.getSbp();
                    bloodPressure.setSbp(bloodPressure.getDbp());
                    bloodPressure.setDbp(temp);
                }
                insert(bloodPressure);
            } else {
                // Taking the stored id makes update rewrite the existing row for this time instead
                // of adding a second one.
                bloodPressure.setId(stored.getId());
                if (bloodPressure.getSbp()<bloodPressure.getDbp()){
                    double temp=bloodPressure.getSbp();
                    bloodPressure.setSbp(bloodPressure.getDbp());
                    bloodPressure.setDbp(temp);
                }
                update(bloodPressure);
            }
    }

    public  long insert(BloodPressure bloodPressure) {
        try {
            // Assigns the id here as well, so direct callers of insert also get highest id plus
            // one; a 0 return means the insert threw.
            bloodPressure.setId(getAvailableId());
            return mBloodPressureDao.insert(bloodPressure);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void update(BloodPressure bloodPressure) {
        mBloodPressureDao.update(bloodPressure);
    }

    public void delete(BloodPressure bloodPressure) {
        mBloodPressureDao.delete(bloodPressure);
    }

    public void deleteAll() {
        mBloodPressureDao.deleteAll();
    }

    public BloodPressure query(long time) {
        List<BloodPressure> listBp = mBloodPressureDao.queryBuilder().where(BloodPressureDao.Properties.Time.eq(time)).list();
        if (listBp == null || listBp.size() == 0) return null;
        return listBp.get(0);
    }

    public List<BloodPressure> query(boolean isSync) {
        return mBloodPressureDao.queryBuilder().where(BloodPressureDao.Properties.IsSync.eq(isSync))
                .orderDesc(BloodPressureDao.Properties.Time).list();
    }

    public List<BloodPressure> queryAll() {
        return mBloodPressureDao.queryBuilder().orderDesc(BloodPressureDao.Properties.Time).list();
    }

    /**
     * BETWEEN includes both ends, so readings at exactly min or max are returned.
     */
    public List<BloodPressure> query(long min, long max) {
        return mBloodPressureDao.queryBuilder()
                .where(BloodPressureDao.Properties.Time.between(min, max))
                .orderDesc(BloodPressureDao.Properties.Time)
                .list();
    }

    public int getCount() {
        List<BloodPressure> listBp = queryAll();
        if (listBp == null) return 0;
        return listBp.size();
    }

    /**
     * Synchronized on this instance like insertOrUpdate; e.g. with stored ids 3 and 9 it returns
     * 10, and it returns 1 for an empty table.
     */
    public synchronized long getAvailableId() {
        List<BloodPressure> list = mBloodPressureDao.queryBuilder().orderDesc(BloodPressureDao.Properties.Id).list();
        if (list == null || list.size() == 0) {
            return 1;
        }
        return list.get(0).getId() + 1;
    }
}
