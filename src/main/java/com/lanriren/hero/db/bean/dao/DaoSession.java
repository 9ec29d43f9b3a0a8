/*
 * Holds one greenDAO session over a SQLite database and owns a DAO for each of eleven entity
 * types, from heart rate and sleep data to run locations and band sports. For each DAO class, the
 * constructor takes the shared DaoConfig and clones it. It then gives the clone its own identity
 * scope of the requested type, builds the DAO on it, and registers that DAO under its entity class
 * so that generic session calls can find it. The DAOs and configs stay fixed for the session's
 * lifetime; callers fetch them through the getters, and clear() empties every identity scope.
 */
package com.lanriren.hero.db.bean.dao;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.hero.db.bean.BandSport;
import com.lanriren.hero.db.bean.BloodOxygen;
import com.lanriren.hero.db.bean.BloodPressure;
import com.lanriren.hero.db.bean.Fatigue;
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.db.bean.RealRate;
import com.lanriren.hero.db.bean.RunDisplay;
import com.lanriren.hero.db.bean.RunLocation;
import com.lanriren.hero.db.bean.SleepDetails;
import com.lanriren.hero.db.bean.StepDetails;
import com.lanriren.hero.db.bean.StepTotal;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session clones of the shared configs. Each one carries the identity scope that
     * its DAO caches entities in, and clear() reaches those caches through these fields.
     */
    private final DaoConfig heartRateDaoConfig;
    private final DaoConfig bloodPressureDaoConfig;
    private final DaoConfig bloodOxygenDaoConfig;
    private final DaoConfig fatigueDaoConfig;
    private final DaoConfig stepDetailsDaoConfig;
    private final DaoConfig stepTotalDaoConfig;
    private final DaoConfig sleepDetailsDaoConfig;

    private final HeartRateDao heartRateDao;
    private final BloodPressureDao bloodPressureDao;
    private final BloodOxygenDao bloodOxygenDao;
    private final FatigueDao fatigueDao;
    private final StepDetailsDao stepDetailsDao;
    private final StepTotalDao stepTotalDao;
    private final SleepDetailsDao sleepDetailsDao;

    private final DaoConfig realRateDaoConfig;

    private final RealRateDao realRateDao;

    private final DaoConfig runLocationDaoConfig;
    private final DaoConfig runDisplayDaoConfig;

    private final RunLocationDao runLocationDao;
    private final RunDisplayDao runDisplayDao;

    private final DaoConfig bandSportDaoConfig;

    private final BandSportDao bandSportDao;

    /**
     * daoConfigMap must hold an entry for each of the eleven DAO classes. A missing entry makes
     * get return null, and the clone call then throws a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope set up on the next line private to this session, rather
        // than shared through the map's config.
        heartRateDaoConfig = daoConfigMap.get(HeartRateDao.class).clone();
        heartRateDaoConfig.initIdentityScope(type);

        bloodPressureDaoConfig = daoConfigMap.get(BloodPressureDao.class).clone();
        bloodPressureDaoConfig.initIdentityScope(type);

        bloodOxygenDaoConfig = daoConfigMap.get(BloodOxygenDao.class).clone();
        bloodOxygenDaoConfig.initIdentityScope(type);

        fatigueDaoConfig = daoConfigMap.get(FatigueDao.class).clone();
        fatigueDaoConfig.initIdentityScope(type);

        stepDetailsDaoConfig = daoConfigMap.get(StepDetailsDao.class).clone();
        stepDetailsDaoConfig.initIdentityScope(type);

        stepTotalDaoConfig = daoConfigMap.get(StepTotalDao.class).clone();
        stepTotalDaoConfig.initIdentityScope(type);

        sleepDetailsDaoConfig = daoConfigMap.get(SleepDetailsDao.class).clone();
        sleepDetailsDaoConfig.initIdentityScope(type);

        // The configs are initialized before any DAO is built, because a greenDAO DAO takes its
        // identity scope from the config when it is constructed.
        heartRateDao = new HeartRateDao(heartRateDaoConfig, this);
        bloodPressureDao = new BloodPressureDao(bloodPressureDaoConfig, this);
        bloodOxygenDao = new BloodOxygenDao(bloodOxygenDaoConfig, this);
        fatigueDao = new FatigueDao(fatigueDaoConfig, this);
        stepDetailsDao = new StepDetailsDao(stepDetailsDaoConfig, this);
        stepTotalDao = new StepTotalDao(stepTotalDaoConfig, this);
        sleepDetailsDao = new SleepDetailsDao(sleepDetailsDaoConfig, this);

        // registerDao ties each entity class to its DAO, so AbstractDaoSession methods that take
        // an entity or a class can pick the right DAO. A class that was never registered would not
        // be found by those methods.
        registerDao(HeartRate.class, heartRateDao);
        registerDao(BloodPressure.class, bloodPressureDao);
        registerDao(BloodOxygen.class, bloodOxygenDao);
        registerDao(Fatigue.class, fatigueDao);
        registerDao(StepDetails.class, stepDetailsDao);
        registerDao(StepTotal.class, stepTotalDao);
        registerDao(SleepDetails.class, sleepDetailsDao);

        realRateDaoConfig = daoConfigMap.get(RealRateDao.class).clone();
        realRateDaoConfig.initIdentityScope(type);

        realRateDao = new RealRateDao(realRateDaoConfig, this);

        registerDao(RealRate.class, realRateDao);

        runLocationDaoConfig = daoConfigMap.get(RunLocationDao.class).clone();
        runLocationDaoConfig.initIdentityScope(type);

        runDisplayDaoConfig = daoConfigMap.get(RunDisplayDao.class).clone();
        runDisplayDaoConfig.initIdentityScope(type);

        runLocationDao = new RunLocationDao(runLocationDaoConfig, this);
        runDisplayDao = new RunDisplayDao(runDisplayDaoConfig, this);

        registerDao(RunLocation.class, runLocationDao);
        registerDao(RunDisplay.class, runDisplayDao);

        bandSportDaoConfig = daoConfigMap.get(BandSportDao.class).clone();
        bandSportDaoConfig.initIdentityScope(type);

        bandSportDao = new BandSportDao(bandSportDaoConfig, this);

        registerDao(BandSport.class, bandSportDao);
    }
    
    public void clear() {
        // Emptying the caches means later loads and queries build fresh objects from the database
        // rather than returning instances already handed out. The tables themselves are left
        // untouched.
        heartRateDaoConfig.getIdentityScope().clear();
        bloodPressureDaoConfig.getIdentityScope().clear();
        bloodOxygenDaoConfig.getIdentityScope().clear();
        fatigueDaoConfig.getIdentityScope().clear();
        realRateDaoConfig.getIdentityScope().clear();
        stepDetailsDaoConfig.getIdentityScope().clear();
        stepTotalDaoConfig.getIdentityScope().clear();
        sleepDetailsDaoConfig.getIdentityScope().clear();
        runLocationDaoConfig.getIdentityScope().clear();
        runDisplayDaoConfig.getIdentityScope().clear();
        bandSportDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same DAO instance for the whole session.
     */
    public HeartRateDao getHeartRateDao() {
        return heartRateDao;
    }

    public BloodPressureDao getBloodPressureDao() {
        return bloodPressureDao;
    }

    public BloodOxygenDao getBloodOxygenDao() {
        return bloodOxygenDao;
    }

    public FatigueDao getFatigueDao() {
        return fatigueDao;
    }

    public StepDetailsDao getStepDetailsDao() {
        return stepDetailsDao;
    }

    public StepTotalDao getStepTotalDao() {
        return stepTotalDao;
    }

    public SleepDetailsDao getSleepDetailsDao() {
        return sleepDetailsDao;
    }

    public RealRateDao getRealRateDao() {
        return realRateDao;
    }

    public RunLocationDao getRunLocationDao() {
        return runLocationDao;
    }

    public RunDisplayDao getRunDisplayDao() {
        return runDisplayDao;
    }

    public BandSportDao getBandSportDao() {
        return bandSportDao;
    }

}
