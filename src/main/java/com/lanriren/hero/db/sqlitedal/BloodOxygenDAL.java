package com.lanriren.hero.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.hero.db.BaseSQLiteDAL;
import com.lanriren.hero.db.bean.BloodOxygen;
import com.lanriren.hero.db.bean.dao.BloodOxygenDao;

import java.util.List;

public class BloodOxygenDAL extends BaseSQLiteDAL {

    private BloodOxygenDao bloodOxygenDao = null;

    /**
     * The field is still null when the constructor runs, so the DAO is always fetched here from
     * the inherited session.
     */
    public BloodOxygenDAL() {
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

    public void insertOrUpdateAll(List<BloodOxygen> list) {

        // A null or empty list writes nothing.
        if (list == null || list.size() == 0)
            return;

        for (BloodOxygen hr : list) {
            this.insertOrUpdate(hr);
        }
    }

    /**
     * Lookup and write run under this instance's lock, so two calls on the same DAL cannot both
     * miss and both insert a row for one time.
     */
    public synchronized void insertOrUpdate(BloodOxygen hr) {

        // Exact match on Time; if several rows share a time, the first one the query returns
        // supplies the id.
        BloodOxygen oxygen = this.query(hr.getTime());
        if (oxygen != null) {
            long id = oxygen.getId();
            hr.setId(id);
            update(hr);
        } else {
            hr.setId(getAvailableId());
            insert(hr);
        }
    }

    public long insert(BloodOxygen oxygen) {
        oxygen.setId(getAvailableId());
        return bloodOxygenDao.insert(oxygen);
    }

    public void update(final BloodOxygen oxygen) {
        bloodOxygenDao.update(oxygen);
    }

    public void delete(BloodOxygen hr) {
        bloodOxygenDao.delete(hr);
    }

    public void deleteAll() {
        bloodOxygenDao.deleteAll();
    }

    /**
     * Returns null when no row has exactly this time.
     */
    public BloodOxygen query(long time) {

        List<BloodOxygen> result = bloodOxygenDao.queryBuilder().where(BloodOxygenDao.Properties.Time.eq(time)).list();
        return (result == null || result.size() == 0) ? null : result.get(0);
    }

    public List<BloodOxygen> query(boolean isSync) {

        List<BloodOxygen> result = bloodOxygenDao.queryBuilder().where(BloodOxygenDao.Properties.IsSync.eq(isSync)).orderDesc(BloodOxygenDao.Properties.Time).list();
        return result;
    }

    public BloodOxygen queryLatest() {

        List<BloodOxygen> list = queryAll();
        return (list == null || list.size() == 0) ? null : list.get(0);
    }


    public List<BloodOxygen> queryAll() {
        List<BloodOxygen> list = bloodOxygenDao.queryBuilder().orderDesc(BloodOxygenDao.Properties.Time).list();
        return list;
    }

    /**
     * SQL BETWEEN includes both ends, so a row stamped exactly start or end is returned.
     */
    public List<BloodOxygen> query(long start, long end) {

        List<BloodOxygen> list = bloodOxygenDao.queryBuilder().where(BloodOxygenDao.Properties.Time.between(start, end)).orderDesc(BloodOxygenDao.Properties.Time).list();
        return list;
    }

    public int getCount() {
        List<BloodOxygen> list = queryAll();
        if (list == null)
            return 0;

        return list.size();
    }

    /**
     * Reads every row ordered by Id descending and takes the first. Ids 1, 2 and 7 give 8, and an
     * empty table gives 1.
     */
    public long getAvailableId() {

        List<BloodOxygen> result = bloodOxygenDao.queryBuilder().orderDesc(BloodOxygenDao.Properties.Id).list();
        return (result == null || result.size() == 0) ? 1 : (result.get(0).getId() + 1);
    }


    /**
     * Sums the values in an int and divides by the row count with integer division, which
     * truncates. Readings 97, 98 and 98 sum to 293, and 293 / 3 gives 97. getCount is checked
     * first, so an empty table returns 0 and never divides by zero.
     */
    public int getAvgoxygen(){
        int avgFatigue = 0;
        if(getCount()!=0){
            for(BloodOxygen f : queryAll()){
                avgFatigue += f.getValue();
            }
            avgFatigue /= getCount();
        }
        return avgFatigue;
    }
}
