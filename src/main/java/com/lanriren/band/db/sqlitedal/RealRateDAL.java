/*
 * Keeps RealRate rows in a DAO from the inherited session, matched by StartTime. When
 * insertOrUpdate finds a row with the same start time, it only flips that stored row's sync flag;
 * otherwise it inserts the object under the next id (highest stored id plus one), logging which
 * path it took. Sync-state queries sort by UpdateTime, while full and range queries sort newest
 * StartTime first.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.db.bean.dao.RealRateDao;
import com.lanriren.band.utils.LogUtil;

import java.util.List;

public class RealRateDAL extends BaseSQLiteDAL {
    private RealRateDao mRealRateDao = null;

    public RealRateDAL() {
        if (null == mRealRateDao) {
            mRealRateDao = mDaoSession.getRealRateDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mRealRateDao = mDaoSession.getRealRateDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    public void insertOrUpdateAll(List<RealRate> list) {
        if(list==null||list.size()==0){
            return;
        }
        for(RealRate realRate:list){
            insertOrUpdate(realRate);
        }
    }


    public synchronized void insertOrUpdate(RealRate realRate) {
        // The lookup key is StartTime, not an id. A record sent again with a known start time
        // counts as already stored.
        RealRate entity = query(realRate.getStartTime());
        if (entity != null) {
            // an existing record is only marked as synced
            LogUtil.log("update id = " + entity.getId());
            // Only the stored entity is written here, so every other field on the incoming
            // realRate is ignored.
            entity.setIsSync(true);
            update(entity);
        } else {
            long id = getAvailableId();
            LogUtil.log("insert id = " + id);
            realRate.setId(id);
            insert(realRate);
        }
    }

    /**
     * A constraint violation and any other exception each get logged under their own message. In
     * both cases the method returns 0 instead of the DAO result.
     */
    public long insert(RealRate realRate) {
        long rtn = 0;
        try {
            // Overwrites whatever id the caller set with a freshly computed one.
            realRate.setId(getAvailableId());
            rtn = mRealRateDao.insert(realRate);
        }catch (SQLiteConstraintException e){
            e.printStackTrace();
            Log.i("RealRateDAL","insert RealRate SQLiteConstraintException。。");
        }catch (Exception e){
            e.printStackTrace();
            Log.i("RealRateDAL","insert RealRate Exception。。");
        }
        return rtn;
    }

    public void update(RealRate realRate) {
        mRealRateDao.update(realRate);
    }

    public void delete(RealRate realRate) {
        mRealRateDao.delete(realRate);
    }

    public void deleteAll() {
        mRealRateDao.deleteAll();
    }

    public RealRate query(long time) {
        List<RealRate> list = mRealRateDao.queryBuilder().where(RealRateDao.Properties.StartTime.eq(time)).list();
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    public List<RealRate> query(boolean isSync) {
        // Sorted by UpdateTime descending, unlike the other queries, which sort by StartTime.
        return mRealRateDao.queryBuilder().where(RealRateDao.Properties.IsSync.eq(isSync)).orderDesc(RealRateDao.Properties.UpdateTime).list();
    }

    public RealRate queryLatest() {
        List<RealRate> list = queryAll();
        if (null == list || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    public List<RealRate> queryAll() {
        return mRealRateDao.queryBuilder().orderDesc(RealRateDao.Properties.StartTime).list();
    }

    public List<RealRate> query(long start, long end) {
        // Inclusive StartTime window, newest first.
        return mRealRateDao.queryBuilder().where(RealRateDao.Properties.StartTime.between(start, end))
                .orderDesc(RealRateDao.Properties.StartTime).list();
    }

    public int getCount() {
        List<RealRate> list = queryAll();
        return null == list ? 0 : list.size();
    }

    /**
     * Highest stored id plus one, or 1 when the table is empty.
     */
    public long getAvailableId() {
        List<RealRate> list = mRealRateDao.queryBuilder().orderDesc(RealRateDao.Properties.Id).list();
        if (list == null || list.size() == 0)
            return 1;
        return list.get(0).getId() + 1;
    }

}
