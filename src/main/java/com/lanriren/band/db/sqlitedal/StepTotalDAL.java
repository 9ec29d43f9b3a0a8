/*
 * Stores one StepTotal row per date and derives aggregate figures from those rows. insert assigns
 * the next free id, and insertOrUpdate matches on the date string; insertAll skips both and
 * inserts the items as given. Most reads start from queryAll, which sorts by date ascending.
 * queryLatest and the getLast methods therefore take the last element as the most recent day.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.StepTotal;
import com.lanriren.band.db.bean.dao.StepTotalDao;

import java.util.ArrayList;
import java.util.List;

public class StepTotalDAL extends BaseSQLiteDAL {

    private final String TAG = StepTotalDAL.class.getSimpleName();

    private StepTotalDao mStepTotalDao = null;

    public StepTotalDAL() {
        if (mStepTotalDao == null) {
            mStepTotalDao = mDaoSession.getStepTotalDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {

    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    public long insert(StepTotal stepTotal) {
        stepTotal.setId(getAvailableId());
        return mStepTotalDao.insert(stepTotal);
    }

    /**
     * Unlike insert, this assigns no id, so each item is written with whatever id it already
     * holds.
     */
    public void insertAll(List<StepTotal> list) {
        for (StepTotal item : list) {
            mStepTotalDao.insert(item);
        }
    }

    public void insertOrUpdateAll(List<StepTotal> stepTotalList) {
        for (StepTotal stepTotal : stepTotalList) {
            insertOrUpdate(stepTotal);
        }
    }

    /**
     * On a date match the stored id is copied so update replaces that row; otherwise insert
     * assigns a new id.
     */
    public synchronized void insertOrUpdate(StepTotal stepTotal) {

        StepTotal stored = query(stepTotal.getDate());
        if (stored != null) {
            stepTotal.setId(stored.getId());
            update(stepTotal);
        } else {
            insert(stepTotal);
        }
    }

    public void update(StepTotal stepTotal) {
        mStepTotalDao.update(stepTotal);
    }

    public void delete(StepTotal stepTotal) {
        mStepTotalDao.delete(stepTotal);
    }

    public void deleteAll() {
        mStepTotalDao.deleteAll();
    }

    public StepTotal query(String date) {
        if (TextUtils.isEmpty(date))
            return null;
        List<StepTotal> list = mStepTotalDao.queryBuilder().where(
                StepTotalDao.Properties.Date.eq(date)).orderDesc(StepTotalDao.Properties.Date).list();

        if (list==null||list.size()==0)
            return null;

        return list.get(0);
    }

    /**
     * Dates are sorted as text in ascending order, so the last element is the greatest date
     * string. An empty table gives null.
     */
    public StepTotal queryLatest() {

        List<StepTotal> list = queryAll();
        if (list==null||list.size()<=0)
            return null;
        return list.get(list.size() - 1);
    }

    public List<StepTotal> queryAll() {
        List<StepTotal> allList = mStepTotalDao.queryBuilder()
                .orderAsc(StepTotalDao.Properties.Date).list();
        if (allList == null) {
            return new ArrayList<>();
        } else {

            return allList;
        }
    }

    public int getCount() {
        List<StepTotal> list = queryAll();
        if (list == null)
            return 0;
        return list.size();
    }


    public long getAvailableId() {
        List<StepTotal> list = mStepTotalDao.queryBuilder().orderDesc(StepTotalDao.Properties.Id).list();
        if (list == null || list.size() == 0)
            return 1;
        else
            return ( list.get(0).getId() + 1 );
    }


    /**
     * Integer division truncates: counts of 10 and 15 sum to 25, and 25 / 2 gives 12. getCount
     * re-reads the whole table, both for the guard and for the divisor.
     */
    public int getAvgSteps() {
        if ( getCount() == 0 )
            return 0;
        int steps = 0;
        for (StepTotal item : queryAll()) {
            steps += item.getCounts();
        }

        return ( steps / getCount() );
    }

    /**
     * Requires at least one row; on an empty table, get(-1) throws IndexOutOfBoundsException.
     */
    public int getLastSteps() {
        List<StepTotal> list = queryAll();
       return list.get(list.size()-1).getCounts();
    }

    /**
     * The compound += casts each running total back to int. If getMiles returns a fractional
     * value, the fraction is dropped at every step, so 1.5 plus 1.5 gives 2, not 3.
     */
    public int getAllDistances() {
        int distances = 0;
        for (StepTotal item : queryAll()) {
            distances += item.getMiles();
        }
        return distances;
    }

    public int getAvgDistances() {
        if ( getCount() == 0 )
            return 0;
        int distances = 0;
        for (StepTotal item : queryAll()) {
            distances += item.getMiles();
        }

        return ( distances / getCount() );
    }

    /**
     * Like getLastSteps, this needs a non-empty table, and the cast drops any fractional part of
     * the latest day's mileage.
     */
    public int getLastDistances() {
        List<StepTotal> list = queryAll();
        return (int) list.get(list.size()-1).getMiles();
    }

    /**
     * Uses the same truncating average as getAvgSteps, applied to calories.
     */
    public int getAvgCalories() {
        if ( getCount() == 0 )
            return 0;
        int calories = 0;
        for (StepTotal item : queryAll()) {
            calories += item.getCalories();
        }

        return ( calories / getCount() );
    }

    public int getLastCalories() {
        List<StepTotal> list = queryAll();
        return (int) list.get(list.size()-1).getCalories();
    }

    public int getAllCalories() {
        int calories = 0;
        for (StepTotal item : queryAll()) {
            calories += item.getCalories();
        }

        return calories;
    }
}
