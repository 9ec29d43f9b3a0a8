/*
 * Stores and reads real-time rate records through a greenDAO DAO from the inherited session, with
 * StartTime as the key for matching. insertOrUpdate treats a record whose start time is already
 * stored as seen: it marks the stored row synced and leaves its other columns as they are. A new
 * start time is inserted under the highest existing id plus one. Unsynced or synced records are
 * listed by UpdateTime, and other reads by StartTime, newest first.
 */
package com.lanriren.hero.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.hero.db.BaseSQLiteDAL;
import com.lanriren.hero.db.bean.RealRate;
import com.lanriren.hero.db.bean.dao.RealRateDao;
import com.lanriren.hero.utils.LogUtil;

import java.util.List;

public class RealRateDAL extends BaseSQLiteDAL {

    private RealRateDao mRealRateDao = null;

    /**
     * The field is still null when the constructor runs, so the DAO is always fetched here from
     * the inherited session.
     */
    public RealRateDAL() {
        if (mRealRateDao == null) {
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

        // A null or empty list writes nothing.
        if (list == null || list.size() == 0)
            return;

        for (RealRate hr : list) {
            this.insertOrUpdate(hr);
        }
    }

    /**
     * Lookup and write run under this instance's lock, so two calls on the same DAL cannot both
     * miss and both insert for one start time.
     */
    public synchronized void insertOrUpdate(RealRate hr) {

        RealRate liShui = this.query(hr.getStartTime());
        if (liShui != null) {
            LogUtil.log("update id = " + liShui.getId());
            // Only the stored row is written back with its sync flag set, so the incoming record's
            // field values are not saved.
            liShui.setIsSync(true);
            update(liShui);
        } else {
            long id = getAvailableId();
            LogUtil.log("insert id = " + id);
            hr.setId(id);
            insert(hr);
        }
    }

    /**
     * Overwrites any id on the object with the highest existing id plus one.
     */
    public long insert(RealRate temperatureTable) {
        temperatureTable.setId(getAvailableId());
        return mRealRateDao.insert(temperatureTable);
    }

    public void update(final RealRate hr) {
        mRealRateDao.update(hr);
    }

    public void delete(RealRate hr) {
        mRealRateDao.delete(hr);
    }

    public void deleteAll() {
        mRealRateDao.deleteAll();
    }

    /**
     * Matches StartTime exactly and returns null when nothing matches.
     */
    public RealRate query(long time) {

        List<RealRate> result = mRealRateDao.queryBuilder().where(RealRateDao.Properties.StartTime.eq(time)).list();
        return (result == null || result.size() == 0) ? null : result.get(0);
    }

    /**
     * Ordered by UpdateTime descending, so the most recently updated records come first.
     */
    public List<RealRate> query(boolean isSync) {

        List<RealRate> result = mRealRateDao.queryBuilder()
                .where(RealRateDao.Properties.IsSync.eq(isSync))
                .orderDesc(RealRateDao.Properties.UpdateTime).list();
        return result;
    }

    public RealRate queryLatest() {

        List<RealRate> list = queryAll();
        return (list == null || list.size() == 0) ? null : list.get(0);
    }

    public List<RealRate> queryAll() {

        return mRealRateDao.queryBuilder().orderDesc(RealRateDao.Properties.StartTime).list();
    }

    /**
     * Inclusive range on StartTime, newest first.
     */
    public List<RealRate> query(long start, long end) {

        List<RealRate> list = mRealRateDao.queryBuilder().where(RealRateDao.Properties.StartTime.between(start, end)).orderDesc(RealRateDao.Properties.StartTime).list();
        return list;
    }

    public int getCount() {
        List<RealRate> list = queryAll();
        if (list == null)
            return 0;

        return list.size();
    }

    /**
     * Ids 2 and 5 give 6, and an empty table gives 1.
     */
    public long getAvailableId() {

        List<RealRate> result = mRealRateDao.queryBuilder().orderDesc(RealRateDao.Properties.Id).list();
        return (result == null || result.size() == 0) ? 1 : (long) (result.get(0).getId() + 1);
    }

}
