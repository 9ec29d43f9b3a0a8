/*
 * Wraps BloodOxygenDao from the inherited session with record operations on BloodOxygen readings,
 * each identified by its time value. insertOrUpdateAll passes each reading to insertOrUpdate. That
 * method reuses the id of a stored reading with the same time and updates it, or inserts with the
 * next id from getAvailableId (highest id plus one). Reads return readings newest time first, and
 * queryLatest and getAvgoxygen are built on queryAll.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.dao.BloodOxygenDao;

import java.util.Iterator;
import java.util.List;

public class BloodOxygenDAL extends BaseSQLiteDAL {
    private BloodOxygenDao bloodOxygenDao;

    public BloodOxygenDAL() {
        bloodOxygenDao = null;
        if (bloodOxygenDao == null) {
            bloodOxygenDao = mDaoSession.getBloodOxygenDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        bloodOxygenDao = mDaoSession.getBloodOxygenDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {
    }


    public void insertOrUpdateAll(List<BloodOxygen> bloodOxygens) {
        // A null or empty list returns without touching the database.
        if (bloodOxygens == null || bloodOxygens.size() == 0) return;
        Iterator iter = bloodOxygens.iterator();
        while (iter.hasNext()) {
            BloodOxygen bloodOxygen = (BloodOxygen) iter.next();
            insertOrUpdate(bloodOxygen);
        }
    }

    /**
     * Synchronized on this instance, so the lookup by time and the following insert or update are
     * not interleaved with another insertOrUpdate call on it.
     */
    public synchronized void insertOrUpdate(BloodOxygen bloodOxygen) {
        BloodOxygen stored = query(bloodOxygen.getTime());
        if (stored == null) {
            insert(bloodOxygen);
        } else {
            bloodOxygen.setId(stored.getId());
            update(bloodOxygen);
        }
    }

    public long insert(BloodOxygen bloodOxygen) {
        // Prints any exception from the id lookup or the insert, such as a constraint failure, and
        // returns 0; assigned ids start at 1, so 0 marks a failed insert.
        try {
            bloodOxygen.setId(getAvailableId());
            return bloodOxygenDao.insert(bloodOxygen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void update(BloodOxygen bloodOxygen) {
        bloodOxygenDao.update(bloodOxygen);
    }

    public void delete(BloodOxygen bloodOxygen) {
        bloodOxygenDao.delete(bloodOxygen);
    }

    public void deleteAll() {
        bloodOxygenDao.deleteAll();
    }

    public BloodOxygen query(long time) {
        List<BloodOxygen> list = bloodOxygenDao.queryBuilder().where(BloodOxygenDao.Properties.Time.eq(time)).list();
        if (list == null || list.size() == 0) return null;
        return list.get(0);
    }

    public List<BloodOxygen> query(boolean isSync) {
        return bloodOxygenDao.queryBuilder().where(BloodOxygenDao.Properties.IsSync.eq(isSync))
                .orderDesc(BloodOxygenDao.Properties.Time).list();
    }

    public BloodOxygen queryLatest() {
        List<BloodOxygen> list = queryAll();
        if (list == null || list.size() == 0) return null;
        return list.get(0);
    }

    public List<BloodOxygen> queryAll() {
        return bloodOxygenDao.queryBuilder().orderDesc(BloodOxygenDao.Properties.Time).list();
    }

    /**
     * SQL BETWEEN includes both ends, e.g. min 100 and max 200 also return readings at exactly 100
     * and 200.
     */
    public List<BloodOxygen> query(long min, long max) {
        return bloodOxygenDao.queryBuilder()
                .where(BloodOxygenDao.Properties.Time.between(min, max))
                .orderDesc(BloodOxygenDao.Properties.Time)
                .list();
    }

    public int getCount() {
        List<BloodOxygen> list = queryAll();
        if (list == null) return 0;
        return list.size();
    }

    public long getAvailableId() {
        // Descending by id, so the first element holds the highest id; an empty table yields 1,
        // otherwise e.g. highest id 12 yields 13.
        List<BloodOxygen> list =  bloodOxygenDao.queryBuilder().orderDesc(BloodOxygenDao.Properties.Id).list();
        if (list == null || list.size() == 0) {
            return 1;
        }
        return list.get(0).getId()+1;
    }

    /**
     * Integer mean of every stored value, returning 0 when there are no rows; the division is
     * between ints and truncates, e.g. values 97, 98 and 98 sum to 293, and 293 / 3 gives 97.
     */
    public int getAvgoxygen(){
        int oxygenSum = 0;
        int avgoxygen = 0;
        int oxygencount = getCount();
        if (oxygencount == 0) {
            avgoxygen = 0;
        } else {
            Iterator it = queryAll().iterator();
            while (it.hasNext()) {
                BloodOxygen bo = (BloodOxygen) it.next();
                oxygenSum += bo.getValue();
            }
            avgoxygen = oxygenSum / getCount();
        }
        return avgoxygen;
    }
}
