/*
 * Keeps daily step totals keyed by a date string through the StepTotalDao from the inherited
 * session. Upserts match by date, and insert assigns the highest id plus one. queryAll sorts
 * ascending by Date, so the "last" readers take the final element while the average and total
 * readers fold over every row. Each aggregate reruns queryAll, and getCount runs it again, so one
 * call reads the table several times.
 */
package com.lanriren.hero.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanriren.hero.db.BaseSQLiteDAL;
import com.lanriren.hero.db.bean.StepTotal;
import com.lanriren.hero.db.bean.dao.StepTotalDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class StepTotalDAL extends BaseSQLiteDAL
{
    private final String TAG = StepTotalDAL.class.getSimpleName();

    private StepTotalDao mStepTotalDao = null;


    public StepTotalDAL()
    {
        if(null == mStepTotalDao)
        {
            mStepTotalDao = mDaoSession.getStepTotalDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void OnUpgrade(SQLiteDatabase db)
    {

    }

    /**
     * Replaces the object's id with the next free id before inserting.
     */
    public long insert(StepTotal stepTotal)
    {
        stepTotal.setId(getAvailableId());
        return mStepTotalDao.insert(stepTotal);
    }
    
    /**
     * Inserts each item exactly as given: no id is assigned and no date lookup is done, unlike
     * insert and insertOrUpdate.
     */
    public void insertAll(List<StepTotal> stepTotals)
    {
        for (StepTotal item : stepTotals)
        {
            mStepTotalDao.insert(item);
        }
    }

    /**
     * The list must not be null; each element is upserted by date in list order.
     */
    public void insertOrUpdateAll(List<StepTotal> details)
    {
        for (StepTotal d : details)
        {
            insertOrUpdate(d);
        }
    }

    /**
     * The date is the key. A match lends its id so update rewrites that row; otherwise insert
     * assigns a new id. Synchronized on this instance between lookup and write.
     */
    public synchronized void insertOrUpdate(StepTotal detail)
    {
        StepTotal sd = this.query(detail.getDate());

        if (null != sd)
        {
            detail.setId(sd.getId());
            this.update(detail);
        } else
        {
            this.insert(detail);
        }
    }

    public void update(StepTotal stepTotal)
    {
        mStepTotalDao.update(stepTotal);
    }

    public void delete(StepTotal stepTotal)
    {
        mStepTotalDao.delete(stepTotal);
    }

    public void deleteAll()
    {
        mStepTotalDao.deleteAll();
    }

    /**
     * A null or empty date returns null without querying; otherwise it returns the first exact
     * match, or null.
     */
    public StepTotal query(String date)
    {
        StepTotal stepTotal = null;

        if(!TextUtils.isEmpty(date))
        {
            QueryBuilder<StepTotal> qb = mStepTotalDao.queryBuilder()
                    .where(StepTotalDao.Properties.Date.eq(date))
                    .orderDesc(StepTotalDao.Properties.Date);

            List<StepTotal> list = qb.list();
            if(null != list && 0 != list.size())
            {
                stepTotal = list.get(0);
            }
        }

        return stepTotal;
    }

    /**
     * Returns the last element of the list from queryAll, which is ordered by date ascending. Returns
     * null when the table is empty.
     */
    public StepTotal queryLatest(){
        List<StepTotal> list = queryAll();
        if (list != null && list.size() > 0) {
            return list.get(list.size() - 1);
        } else {
            return null;
        }
    }

    public List<StepTotal> queryAll()
    {
        List<StepTotal> list = mStepTotalDao.queryBuilder().orderAsc(StepTotalDao.Properties.Date).list();
        if(null == list)
        {
            list = new ArrayList<StepTotal>();
        }

        return list;
    }

    public int getCount()
    {
        List<StepTotal> list = queryAll();

        if(null == list)
        {
            return 0;
        }
        return list.size();
    }

    /**
     *  找到表中最大的Id的记录，并返回该Id +1 的值
     *  没有找到该Id记录，并认为returnValue=1
     */
    public long getAvailableId()
    {
        QueryBuilder<StepTotal> qb = mStepTotalDao.queryBuilder().orderDesc(StepTotalDao.Properties.Id);

        List<StepTotal> list = qb.list();
        if (null != list && 0 != list.size())
        {
            return list.get(0).getId() + 1;
        }

        return 1;
    }

    /**
     * Sums getCounts over every row, then divides by the row count using integer division. For
     * example, 10 and 11 give 21 / 2 = 10. An empty table returns 0 and skips the division.
     */
    public int getAvgSteps()
    {
        int mSteps = 0;
        if (0 != getCount())
        {
            for (StepTotal st : queryAll())
            {
                mSteps += st.getCounts();

            }
            mSteps = mSteps / getCount();
        }

        return mSteps;
    }

    /**
     * Reads the last element of the date-ascending list. The table must hold at least one row,
     * since an empty list makes get(-1) throw.
     */
    public int getLastSteps()
    {
        List<StepTotal> stepTotals = queryAll();

        return stepTotals.get(stepTotals.size() - 1).getCounts();
    }

    /**
     * The compound += casts the running total back to int after each addition, so each row's
     * getMiles value is narrowed step by step, not once at the end. Returns 0 for an empty table.
     */
    public int getAllDistances()
    {
        int distances = 0;
        for (StepTotal item : queryAll())
        {
                distances += item.getMiles();
        }

        return distances;
    }
    /**
     * Same scheme as getAvgSteps but over getMiles. The running sum is narrowed to int at each
     * step before the final integer division.
     */
    public int getAvgDistances()
    {
        int mDistances = 0;
        if (0 != getCount())
        {
            for (StepTotal st : queryAll())
            {
                mDistances += st.getMiles();

            }
            mDistances = mDistances / getCount();
        }

        return mDistances;
    }

    public int getLastDistances()
    {
        List<StepTotal> stepTotals = queryAll();

        return (int) stepTotals.get(stepTotals.size() - 1).getMiles();
    }

    /**
     * Averages getCalories over all rows with the same narrowing per addition and integer
     * division; returns 0 when the table is empty.
     */
    public int getAvgCalories()
    {
        int mCalories = 0;
        if(0 != getCount())
        {
            for (StepTotal st : queryAll())
            {
                mCalories += st.getCalories();
            }
            mCalories = mCalories/getCount();
        }

        return mCalories;
    }

    public int getLastCalories()
    {
        List<StepTotal> stepTotals = queryAll();

        return (int) stepTotals.get(stepTotals.size() - 1).getCalories();
    }

    /**
     * Totals getCalories over every row, narrowing to int at each addition; returns 0 when the
     * table is empty.
     */
    public int getAllCalories()
    {
        int calories = 0;
        for (StepTotal item : queryAll())
        {
            calories += item.getCalories();
        }

        return calories;
    }
}
