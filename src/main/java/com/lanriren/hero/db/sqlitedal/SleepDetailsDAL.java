/*
 * Keeps sleep records keyed by a date string through the SleepDetailsDao from the inherited
 * session. insertOrUpdate looks a record up by date and either reuses the stored id for an update
 * or falls through to insert, which assigns the highest id plus one itself. Other queries filter
 * by the sync flag, read every row, or find the greatest stored date.
 */
package com.lanriren.hero.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanriren.hero.db.BaseSQLiteDAL;
import com.lanriren.hero.db.bean.SleepDetails;
import com.lanriren.hero.db.bean.dao.SleepDetailsDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class SleepDetailsDAL extends BaseSQLiteDAL
{
    private SleepDetailsDao mSleepDetailsDao;

    public SleepDetailsDAL()
    {
        if (null == mSleepDetailsDao)
        {
            mSleepDetailsDao = mDaoSession.getSleepDetailsDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db)
    {
        mSleepDetailsDao = mDaoSession.getSleepDetailsDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db)
    {

    }

    /**
     * Replaces any id already on the object with the next free one before inserting, so callers
     * need not set it.
     */
    public long insert(SleepDetails detail)
    {
        detail.setId(getAvailableId());
        return mSleepDetailsDao.insert(detail);
    }

    public void update(SleepDetails detail)
    {
        mSleepDetailsDao.update(detail);
    }

    /**
     * The list must not be null; each element is upserted by date in list order.
     */
    public void insertOrUpdateAll(List<SleepDetails> details)
    {
        for (SleepDetails d : details)
        {
            insertOrUpdate(d);
        }
    }

    /**
     * The date is the key. A match copies its id onto the incoming object so update rewrites that
     * row; otherwise insert gives it a new id. Synchronized on this instance so another call
     * through it cannot run between the lookup and the write.
     */
    public synchronized void insertOrUpdate(SleepDetails detail)
    {
        SleepDetails sd = this.query(detail.getDate());

        if (null != sd)
        {
            detail.setId(sd.getId());
            this.update(detail);
        } else
        {
            this.insert(detail);
        }
    }

    public void delete(SleepDetails detail)
    {
        mSleepDetailsDao.delete(detail);
    }

    public void deleteAll()
    {
        mSleepDetailsDao.deleteAll();
    }

    /**
     * A null or empty date skips the query and yields null. Otherwise it returns the first row
     * with that exact date string, or null when there is none.
     */
    public SleepDetails query(String date)
    {
        SleepDetails sd = null;

        if (!TextUtils.isEmpty(date))
        {
            QueryBuilder<SleepDetails> qb = mSleepDetailsDao.queryBuilder()
                    .where(SleepDetailsDao.Properties.Date.eq(date));

            List<SleepDetails> list = qb.list();
            if (null != list && 0 != list.size())
            {
                sd = list.get(0);
            }
        }
        return sd;
    }

    public List<SleepDetails> query(boolean isSync)
    {
        QueryBuilder<SleepDetails> qb = mSleepDetailsDao.queryBuilder()
                .where(SleepDetailsDao.Properties.IsSync.eq(isSync));
        List<SleepDetails> list = qb.list();

        return list;
    }

    public List<SleepDetails> queryAll()
    {
        List<SleepDetails> list = mSleepDetailsDao.queryBuilder().list();
        if (null == list)
        {
            list = new ArrayList<SleepDetails>();
        }
        return list;
    }

    /**
     * Sorts descending on the Date column and returns the first row's date, or an empty string
     * when the table has no rows.
     */
    public String queryLatestSyncDate()
    {
        QueryBuilder<SleepDetails> qb = mSleepDetailsDao.queryBuilder().orderDesc(SleepDetailsDao.Properties.Date);
        List<SleepDetails> list = qb.list();
        if (null == list || 0 == list.size())
        {
            return "";
        }
        return list.get(0).getDate();
    }

    public int getCount()
    {
        List<SleepDetails> list = queryAll();

        if (null == list)
        {
            return 0;
        }
        return list.size();
    }

    /**
     * Returns the highest id plus one (for example, 12 gives 13), or 1 on an empty table.
     */
    public long getAvailableId()
    {
        QueryBuilder<SleepDetails> qb = mSleepDetailsDao.queryBuilder().orderDesc(SleepDetailsDao.Properties.Id);

        List<SleepDetails> list = qb.list();
        if (null != list && 0 != list.size())
        {
            return list.get(0).getId() + 1;
        }

        return 1;
    }
}
