/*
 * Wraps the BandSportDao taken from the inherited session with record-level operations on
 * BandSport rows, which are matched by start time. insertOrUpdate looks for a stored row with the
 * same start time, then either inserts with a fresh id or copies the stored id into the incoming
 * object and updates that row. Ids come from getAvailableId, which adds one to the current highest
 * id. Reads are ordered by start time, newest first.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.BandSport;
import com.lanriren.band.db.bean.dao.BandSportDao;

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



    public long insert(BandSport bandSport) {
        // Overwrites any id the caller set, e.g. with stored ids 1, 2 and 5 the new row gets 6.
        bandSport.setId(getAvailableId());
        return mBandSportDao.insert(bandSport);
    }

    public void update(BandSport bandSport) {
        mBandSportDao.update(bandSport);
    }

    public void insertOrUpdateAll(List<BandSport> list) {
        for (BandSport bs : list) {
            insertOrUpdate(bs);
        }
    }

    /**
     * Synchronized on this instance, so the lookup and the write that follows it run as one step
     * relative to other insertOrUpdate calls on the same object.
     */
    public synchronized void insertOrUpdate(BandSport bandSport) {
        BandSport stored =  query(bandSport.getStartTime());
        if (stored == null) {
            insert(bandSport);
        } else {
            bandSport.setId(stored.getId());
            update(bandSport);
        }
    }

    public void delete(BandSport entity) {
        mBandSportDao.delete(entity);
    }

    public void deleteAll() {
        mBandSportDao.deleteAll();
    }

    public BandSport query(long startTime) {
        List<BandSport> list = mBandSportDao.queryBuilder().where(BandSportDao.Properties.StartTime.eq(startTime)).list();
        if (list == null || list.size() == 0) return null;
        return list.get(0);

    }

    public List<BandSport> query(boolean isSync) {
        return mBandSportDao.queryBuilder().where(BandSportDao.Properties.IsSync.eq(isSync)).list();
    }

    public BandSport queryLatest() {
        List<BandSport> list = queryAll();
        if (list == null || list.size() == 0) return null;
        return list.get(0);
    }

    public List<BandSport> queryAll() {
        // Descending start time puts the newest row first, and queryLatest relies on that order.
        List<BandSport> list = mBandSportDao.queryBuilder().orderDesc(BandSportDao.Properties.StartTime).list();
        if (list == null) return new ArrayList<>();
        return list;
    }

    public int getCount() {
        List<BandSport> list = queryAll();
        if (list == null) return 0;
        return list.size();
    }

    public long getAvailableId() {
        List<BandSport> list =  mBandSportDao.queryBuilder().orderDesc(BandSportDao.Properties.Id).list();
        if (list == null || list.size() == 0) {
            return 1;
        }
        return list.get(0).getId()+1;
    }
}
