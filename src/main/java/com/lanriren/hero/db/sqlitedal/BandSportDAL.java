/*
 * Stores and reads blood oxygen readings through a greenDAO DAO taken from the inherited session,
 * with Time as the key that decides whether a reading is new. insertOrUpdate looks a reading up by
 * time, then either copies the stored id onto the incoming object and updates, or inserts it under
 * an id from getAvailableId. Lists come back newest first; queryLatest, getCount and getAvgoxygen
 * all build on queryAll.
 */
package com.lanriren.hero.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.hero.db.BaseSQLiteDAL;
import com.lanriren.hero.db.bean.BandSport;
import com.lanriren.hero.db.bean.dao.BandSportDao;

import java.util.ArrayList;
import java.util.List;

public class BandSportDAL extends BaseSQLiteDAL {

    private BandSportDao mBandSportDao;

    public BandSportDAL() {
        if (mBandSportDao == null) {
            mBandSportDao = mDaoSession.getBandSportDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mBandSportDao = mDaoSession.getBandSportDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }


    public long insert(BandSport data) {

        data.setId(getAvailableId());
        return mBandSportDao.insert(data);
    }

    public void update(BandSport data) {
        mBandSportDao.update(data);
    }

    public void insertOrUpdateAll(List<BandSport> BandSports) {
        for (BandSport data : BandSports) {
            insertOrUpdate(data);
        }
    }

    public synchronized void insertOrUpdate(BandSport data) {

        BandSport hr = this.query(data.getStartTime());
        if (hr != null) {
            data.setId(hr.getId());
            update(data);
        } else {
            insert(data);
        }
    }

    public void delete(BandSport data) {
        mBandSportDao.delete(data);
    }

    public void deleteAll() {
        mBandSportDao.deleteAll();
    }

    public BandSport query(long time) {

        List<BandSport> result = mBandSportDao.queryBuilder().where(BandSportDao.Properties.StartTime.eq(time)).list();
        return (result == null || result.size() == 0) ? null : result.get(0);
    }

    public List<BandSport> query(boolean isSync) {

        List<BandSport> result = mBandSportDao.queryBuilder().where(BandSportDao.Properties.IsSync.eq(isSync)).list();
        return result;
    }

    public List<BandSport> queryAll() {

        List<BandSport> result = mBandSportDao.queryBuilder().orderDesc(BandSportDao.Properties.StartTime).list();
        if (result == null)
            result = new ArrayList<>();
        return result;
    }

    public BandSport queryLatest() {

        List<BandSport> list = queryAll();
        return (list == null || list.size() == 0) ? null : list.get(0);
    }

    public int getCount() {
        List<BandSport> list = queryAll();
        if (list == null)
            return 0;

        return list.size();
    }

    public long getAvailableId() {

        List<BandSport> result = mBandSportDao.queryBuilder().orderDesc(BandSportDao.Properties.Id).list();
        return (result == null || result.size() == 0) ? 1 : (result.get(0).getId() + 1);
    }
}
