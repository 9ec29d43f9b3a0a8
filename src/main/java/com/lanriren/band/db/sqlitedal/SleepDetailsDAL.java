/*
 * Keeps SleepDetails rows in a DAO from the inherited session, keyed by a Date string.
 * insertOrUpdate updates the row with the same date, reusing its id, or inserts under a new id.
 * insert itself assigns that id as the highest stored id plus one. queryAll never returns null,
 * and queryLatestSyncDate reports the greatest stored Date string, or "" when the table is empty.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.SleepDetails;
import com.lanriren.band.db.bean.dao.SleepDetailsDao;

import java.util.ArrayList;
import java.util.List;

public class SleepDetailsDAL extends BaseSQLiteDAL {
    private SleepDetailsDao mSleepDetailsDao;

    public SleepDetailsDAL() {
        if (null == mSleepDetailsDao) {
            mSleepDetailsDao = mDaoSession.getSleepDetailsDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mSleepDetailsDao = mDaoSession.getSleepDetailsDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    /**
     * Always overwrites the caller's id with the next free one before inserting.
     */
    public long insert(SleepDetails sleepDetails) {
        sleepDetails.setId(getAvailableId());
        return mSleepDetailsDao.insert(sleepDetails);
    }

    public void update(SleepDetails sleep) {
        mSleepDetailsDao.update(sleep);
    }

    public void insertOrUpdateAll(List<SleepDetails> list) {
        for (SleepDetails sleepDetails : list) {
            insertOrUpdate(sleepDetails);
        }
    }

    public synchronized void insertOrUpdate(SleepDetails sleepDetails) {
        // The match is an exact comparison of Date strings, so two strings for the same day in
        // different formats count as different rows.
        SleepDetails sleep = query(sleepDetails.getDate());
        if (null != sleep) {
            sleepDetails.setId(sleep.getId());
            update(sleepDetails);
        } else {
            insert(sleepDetails);
        }
    }

    public void delete(SleepDetails sleepDetails) {
        mSleepDetailsDao.delete(sleepDetails);
    }

    public void deleteAll() {
        mSleepDetailsDao.deleteAll();
    }

    public SleepDetails query(String date) {
        // A null or empty date returns null, so insertOrUpdate always inserts such records as new
        // rows.
        if(TextUtils.isEmpty(date)){
            return null;
        }
        List<SleepDetails> list = mSleepDetailsDao.queryBuilder().where(SleepDetailsDao.Properties.Date.eq(date)).list();
        if (null == list) {
            return null;
        }
        if (0 == list.size()) {
            return null;
        }
        return list.get(0);
    }

    public List<SleepDetails> query(boolean isSync) {
        // No ordering is applied, unlike the sync queries in the other DAL classes.
        return mSleepDetailsDao.queryBuilder().where(SleepDetailsDao.Properties.IsSync.eq(isSync)).list();
    }

    public List<SleepDetails> queryAll() {
        // A null result is replaced with an empty list, so callers can iterate without a null
        // check.
        List<SleepDetails> list = mSleepDetailsDao.queryBuilder().list();
        if (null == list) {
            list = new ArrayList<SleepDetails>();
        }
        return list;
    }
    public String queryLatestSyncDate() {
        // Sorting is done on the Date column as stored, so the first row is the one with the
        // greatest date value in the column's ordering.
        List<SleepDetails> list = mSleepDetailsDao.queryBuilder().orderDesc(SleepDetailsDao.Properties.Date).list();
        if (list == null || list.size() == 0) {
            return "";
        }
        return list.get(0).getDate();
    }

    public int getCount() {
        List<SleepDetails> list = queryAll();
        return null == list ? 0 : list.size();
    }

    /**
     * Highest stored id plus one, or 1 for an empty table; stored ids 2 and 9 give 10.
     */
    public long getAvailableId() {
        List<SleepDetails> list = mSleepDetailsDao.queryBuilder().orderDesc(SleepDetailsDao.Properties.Id).list();
        if (list == null || list.size() == 0)
            return 1;
        return list.get(0).getId() + 1;
    }
}
