/*
 * Stores one StepDetails row per date and assigns row ids itself. insert sets the id to the
 * current highest id plus one. insertOrUpdate matches on the date string, then either copies the
 * stored id for an update or falls back to insert. The latest day can be found two ways:
 * queryLatest compares parsed dates and queryLatestSyncDate sorts the date column as text.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.db.bean.dao.StepDetailsDao;
import com.lanriren.band.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StepDetailsDAL extends BaseSQLiteDAL {

    private StepDetailsDao mStepDetailsDao = null;

    public StepDetailsDAL() {
        if ( mStepDetailsDao == null ) {
            mStepDetailsDao = mDaoSession.getStepDetailsDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mStepDetailsDao = mDaoSession.getStepDetailsDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    public long insert(StepDetails stepDetails) {
        // The id comes from getAvailableId rather than the database, so any id already set on the
        // object is overwritten.
        stepDetails.setId(getAvailableId());
        return mStepDetailsDao.insert(stepDetails);
    }

    public void insertOrUpdateAll(List<StepDetails> stepDetailsList) {
        // A null list throws here. Each element goes through insertOrUpdate, so dates that already
        // exist are updated in place.
        for (StepDetails stepDetails : stepDetailsList) {
            insertOrUpdate(stepDetails);
        }
    }

    /**
     * Keeps the stored id so update targets the existing row for that date; a date with no match
     * gets a fresh id through insert.
     */
    public synchronized void insertOrUpdate(StepDetails stepDetails) {
        StepDetails stored = query(stepDetails.getDate());
        if (stored != null) {
            stepDetails.setId(stored.getId());
            update(stepDetails);
        } else {
            insert(stepDetails);
        }

    }

    public synchronized void delByDtae(String date) {
        StepDetails stored = query(date);
        if (stored != null) {
            delete(stored);
        }
    }

    public void update(StepDetails stepDetails) {
        mStepDetailsDao.update(stepDetails);
    }

    public void delete(StepDetails stepDetails) {
        mStepDetailsDao.delete(stepDetails);
    }

    public void deleteAll() {

        mStepDetailsDao.deleteAll();
    }


    /**
     * An empty or null date returns null without querying; if several rows share one date, the
     * first is returned.
     */
    public StepDetails query(String date) {
        if (TextUtils.isEmpty(date))
            return null;
        List<StepDetails> list = mStepDetailsDao.queryBuilder().where(
                StepDetailsDao.Properties.Date.eq(date)).orderDesc(
                StepDetailsDao.Properties.Date).list();
        if (list==null||list.size()==0)
            return null;
        return list.get(0);
    }

    public List<StepDetails> query(boolean isSync) {

        return mStepDetailsDao.queryBuilder().where(
                StepDetailsDao.Properties.IsSync.eq(isSync)).orderDesc(
                StepDetailsDao.Properties.Date).list();
    }

    public StepDetails queryLatest() {
        Date latestSynchDate = null;
        List<StepDetails> list = queryAll();
        StepDetails latest = null;
        // Each date is parsed with DateUtils.convertToDate. A row whose date fails to parse is
        // printed and skipped, and on equal dates the earlier row in the list is kept. An empty
        // table gives null.
        for (StepDetails stepDetails : list) {
            try {
                if (latestSynchDate == null) {
                    latestSynchDate = DateUtils.convertToDate(stepDetails.getDate());
                    latest = stepDetails;
                } else {
                    Date tempDate = DateUtils.convertToDate(stepDetails.getDate());
                    if (tempDate.after(latestSynchDate)) {
                        latestSynchDate = tempDate;
                        latest = stepDetails;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return latest;
    }


    public String queryLatestSyncDate() {
        try {
            // Sorts the date column as text, while queryLatest compares parsed dates, so the two
            // agree only when the stored format sorts chronologically. An empty table or any
            // exception yields "".
            List<StepDetails> list = mStepDetailsDao.queryBuilder().orderDesc(
                    StepDetailsDao.Properties.Date).list();
            if (list==null||list.size()==0)
                return "";
            return list.get(0).getDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public List<StepDetails> queryAll() {

        List<StepDetails> allList = mStepDetailsDao.queryBuilder().list();
        if (allList == null) {
            return new ArrayList<>();
        } else {
            return allList;
        }
    }

    public int getCount() {
        List<StepDetails> list = queryAll();
        if (list == null)
            return 0;
        return list.size();
    }


    /**
     * Example: with ids 3, 4 and 9 stored, the descending sort puts 9 first and 10 is returned. An
     * empty table gives 1.
     */
    public long getAvailableId() {
        List<StepDetails> list = mStepDetailsDao.queryBuilder().orderDesc(StepDetailsDao.Properties.Id).list();
        if (list == null || list.size() == 0){
            return 1;
        }else{
            return ( list.get(0).getId() + 1 );
        }
    }
}
