/*
 * Keeps step detail records keyed by a date string through the StepDetailsDao from the inherited
 * session. insertOrUpdate finds a record by date and either updates it under the stored id or
 * inserts it, with insert assigning the highest id plus one. delByDtae removes a record by date.
 * queryLatest parses every row's date with DateUtils to find the newest day, while
 * queryLatestSyncDate relies on the database ordering of the Date column instead.
 */
package com.lanriren.hero.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanriren.hero.db.BaseSQLiteDAL;
import com.lanriren.hero.db.bean.StepDetails;
import com.lanriren.hero.db.bean.dao.StepDetailsDao;
import com.lanriren.hero.utils.DateUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StepDetailsDAL extends BaseSQLiteDAL
{
    private StepDetailsDao mStepDetailsDao = null;

    public StepDetailsDAL()
    {
        if(null == mStepDetailsDao)
        {
            mStepDetailsDao = mDaoSession.getStepDetailsDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db)
    {
        mStepDetailsDao = mDaoSession.getStepDetailsDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db)
    {

    }

     /**
      * Overwrites the object's id with the next free id before inserting.
      */
     public long insert(StepDetails stepDetails)
     {
         stepDetails.setId(getAvailableId());
         return mStepDetailsDao.insert(stepDetails);
     }

    /**
     * The list must not be null; each element is upserted by date in list order.
     */
    public void insertOrUpdateAll(List<StepDetails> sdList)
    {
        for (StepDetails sd : sdList)
        {
            insertOrUpdate(sd);
        }
    }

     /**
      * The date is the key. A match copies its id onto the incoming object so update replaces that
      * row, and a miss goes to insert, which assigns a fresh id. Synchronized on this instance so
      * calls through it do not interleave between lookup and write.
      */
     public synchronized void insertOrUpdate(StepDetails stepDetails)
     {
           StepDetails stepDetails1 = query(stepDetails.getDate());
           if (null != stepDetails1)
           {
             stepDetails.setId(stepDetails1.getId());
               update(stepDetails);
            }
             else
           {
                 insert(stepDetails);
            }
     }
    /**
     * Looks the record up by date and deletes it only when found. A null or empty string, or a
     * date with no row, leaves the table unchanged.
     */
    public synchronized void delByDtae(String data)
    {
        StepDetails stepDetails = query(data);
        if (null !=stepDetails)
        {
            delete(stepDetails);
        }
    }

     public void update(StepDetails stepDetail)
     {
         mStepDetailsDao.update(stepDetail);
     }

     public void delete(StepDetails stepDetail)
     {
         mStepDetailsDao.delete(stepDetail);
     }

     public void deleteAll()
     {
         mStepDetailsDao.deleteAll();
     }

     /**
      * A null or empty date returns null without querying. Otherwise it returns the first row
      * whose Date equals the string, or null.
      */
     public StepDetails query(String date)
     {
         StepDetails stepDetails = null;

         if(!TextUtils.isEmpty(date))
         {
             QueryBuilder<StepDetails> qb = mStepDetailsDao.queryBuilder()
                     .where(StepDetailsDao.Properties.Date.eq(date))
                     .orderDesc(StepDetailsDao.Properties.Date);


             List<StepDetails> list = qb.list();
             if(null != list && 0 != list.size())
             {
                 stepDetails = list.get(0);
             }
         }

         return stepDetails;
     }

    public List<StepDetails> query(boolean isSync)
    {
        QueryBuilder<StepDetails> qb = mStepDetailsDao.queryBuilder()
                .where(StepDetailsDao.Properties.IsSync.eq(isSync))
                .orderDesc(StepDetailsDao.Properties.Date);
        List<StepDetails> list = qb.list();

        return list;
    }

     /**
      * queryAll applies no ordering, so this scans every row and keeps the one with the latest
      * parsed date. after is strict, so on equal dates the row seen first stays. A row whose date
      * parse throws is logged and skipped; if the first row fails, targetDate stays null and the
      * next row becomes the candidate. An empty table returns null.
      */
     public StepDetails queryLatest()
     {
         List<StepDetails> stepDetailsList = queryAll();
         StepDetails targetStepDetail = null;
         Date targetDate = null;

         for (StepDetails item : stepDetailsList) {
             try {
                 if (targetDate == null) {
                     targetDate = DateUtils.convertToDate(item.getDate());
                     targetStepDetail = item;
                 } else {
                     Date tempDate = DateUtils.convertToDate(item.getDate());
                     if (tempDate.after(targetDate)){
                         targetDate = tempDate;
                         targetStepDetail = item;
                     }
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }

         return targetStepDetail;
     }

    /**
     * Sorts descending on Date and returns the top row's date string, or an empty string when the
     * table is empty.
     */
    public String queryLatestSyncDate()
    {
        QueryBuilder<StepDetails> qb = mStepDetailsDao.queryBuilder().orderDesc(StepDetailsDao.Properties.Date);
        List<StepDetails> list = qb.list();
        if (null == list || 0 == list.size())
        {
            return "";
        }
        return list.get(0).getDate();
    }

     /**
      * Never returns null; a null result from the query becomes an empty list.
      */
     public List<StepDetails> queryAll()
     {
         List<StepDetails> stepDetailsList = mStepDetailsDao.queryBuilder().
                         list();
         if(null == stepDetailsList)
         {
             stepDetailsList = new ArrayList<>();
         }

         return stepDetailsList;
     }

     public int getCount()
     {
         List<StepDetails> list = queryAll();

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
         QueryBuilder<StepDetails> qb = mStepDetailsDao.queryBuilder().orderDesc(StepDetailsDao.Properties.Id);

         List<StepDetails> list = qb.list();
         if (null != list && 0 != list.size())
         {
             return list.get(0).getId() + 1;
         }

         return 1;
     }


}
