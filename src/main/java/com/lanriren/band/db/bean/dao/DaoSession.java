/*
 * Builds one database session that owns a DAO per stored record type and the configuration each
 * DAO runs on. The constructor takes a shared map of prepared DaoConfig objects keyed by DAO
 * class. For each DAO it clones the map entry, sets up the clone's identity scope with the
 * requested scope type, builds the DAO on the clone with this session as owner, and registers it
 * with the base session under an entity class. Callers reach the DAOs through the getters, and
 * clear() empties the identity scopes held by the cloned configs.
 */
package com.lanriren.band.db.bean.dao;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.cache.ScheduleCache;
import com.lanriren.band.cache.SportLocation;
import com.lanriren.band.cache.SportPlusCache;
import com.lanriren.band.db.bean.BandSport;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunLocation;
import com.lanriren.band.db.bean.SleepDetails;
import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.db.bean.StepTotal;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configs; each holds the identity scope its DAO uses, and
     * clear() reaches those scopes through these fields rather than through the DAOs.
     */
    private final DaoConfig heartRateDaoConfig;
    private final DaoConfig timingHeartRateDaoConfig;
    private final DaoConfig bloodPressureDaoConfig;
    private final DaoConfig bloodOxygenDaoConfig;
    private final DaoConfig fatigueDaoConfig;
    private final DaoConfig stepDetailsDaoConfig;
    private final DaoConfig stepTotalDaoConfig;
    private final DaoConfig sleepDetailsDaoConfig;
    private final DaoConfig sportLocationDaoConfig;
    private final DaoConfig sportPlusEntityDaoConfig;
    private final DaoConfig scheduleCacheDaoConfig;
    private final DaoConfig ecgCacheDaoConfig;

    /**
     * DAOs built on the configs above, each constructed with this session as owner and handed out
     * unchanged by the getters below.
     */
    private final HeartRateDao heartRateDao;
    private final TimingHeartRateDao timingHeartRateDao;
    private final BloodPressureDao bloodPressureDao;
    private final BloodOxygenDao bloodOxygenDao;
    private final FatigueDao fatigueDao;
    private final StepDetailsDao stepDetailsDao;
    private final StepTotalDao stepTotalDao;
    private final SleepDetailsDao sleepDetailsDao;
    private final SportLocationDao sportLocationDao;
    private final SportPlusEntityDao sportPlusEntityDao;
    private final ScheduleCacheDao scheduleCacheDao;
    private final EcgCacheDao ecgCacheDao;

    /**
     * The real-rate, run and band-sport configs and DAOs are set up after the first twelve, but
     * follow the same clone, init, build and register sequence.
     */
    private final DaoConfig realRateDaoConfig;

    private final RealRateDao realRateDao;

    private final DaoConfig runLocationDaoConfig;
    private final DaoConfig runDisplayDaoConfig;
    private final DaoConfig bandSportDaoConfig;

    private final RunLocationDao runLocationDao;
    private final RunDisplayDao runDisplayDao;
    private final BandSportDao bandSportDao;

    /**
     * The map must hold an entry for every DAO class looked up below; a missing entry makes get
     * return null and the following clone call throws NullPointerException, so the session is
     * never built. initIdentityScope is only called on the clones, never on the map entries
     * themselves.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Java requires the base constructor first; the base session keeps the database handle and
        // the registry that registerDao fills further down.
        super(db);

        // Clone first, then init the scope, so the scope of the given type is attached to this
        // session's copy and not to the config object other sessions built from the same map would
        // also clone.
        heartRateDaoConfig = daoConfigMap.get(HeartRateDao.class).clone();
        heartRateDaoConfig.initIdentityScope(type);

        timingHeartRateDaoConfig = daoConfigMap.get(TimingHeartRateDao.class).clone();
        timingHeartRateDaoConfig.initIdentityScope(type);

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

        sportLocationDaoConfig = daoConfigMap.get(SportLocationDao.class).clone();
        sportLocationDaoConfig.initIdentityScope(type);

        sportPlusEntityDaoConfig = daoConfigMap.get(SportPlusEntityDao.class).clone();
        sportPlusEntityDaoConfig.initIdentityScope(type);

        scheduleCacheDaoConfig = daoConfigMap.get(ScheduleCacheDao.class).clone();
        scheduleCacheDaoConfig.initIdentityScope(type);

        ecgCacheDaoConfig = daoConfigMap.get(EcgCacheDao.class).clone();
        ecgCacheDaoConfig.initIdentityScope(type);

        // DAOs are created only after their configs have scopes, since each DAO receives its
        // config at construction.
        heartRateDao = new HeartRateDao(heartRateDaoConfig, this);
        timingHeartRateDao = new TimingHeartRateDao(timingHeartRateDaoConfig, this);
        bloodPressureDao = new BloodPressureDao(bloodPressureDaoConfig, this);
        bloodOxygenDao = new BloodOxygenDao(bloodOxygenDaoConfig, this);
        fatigueDao = new FatigueDao(fatigueDaoConfig, this);
        stepDetailsDao = new StepDetailsDao(stepDetailsDaoConfig, this);
        stepTotalDao = new StepTotalDao(stepTotalDaoConfig, this);
        sleepDetailsDao = new SleepDetailsDao(sleepDetailsDaoConfig, this);
        sportLocationDao = new SportLocationDao(sportLocationDaoConfig, this);
        sportPlusEntityDao = new SportPlusEntityDao(sportPlusEntityDaoConfig, this);
        scheduleCacheDao = new ScheduleCacheDao(scheduleCacheDaoConfig, this);
        ecgCacheDao = new EcgCacheDao(ecgCacheDaoConfig, this);

        // Registration ties an entity class to its DAO in the base session, which is how the
        // session's generic entity operations pick the right DAO; note that SportPlusCache is
        // registered to SportPlusEntityDao.
        registerDao(HeartRate.class, heartRateDao);
        registerDao(BloodPressure.class, bloodPressureDao);
        registerDao(BloodOxygen.class, bloodOxygenDao);
        registerDao(Fatigue.class, fatigueDao);
        registerDao(StepDetails.class, stepDetailsDao);
        registerDao(StepTotal.class, stepTotalDao);
        registerDao(SleepDetails.class, sleepDetailsDao);
        registerDao(SportLocation.class, sportLocationDao);
        registerDao(SportPlusCache.class, sportPlusEntityDao);
        registerDao(ScheduleCache.class, scheduleCacheDao);
        registerDao(EcgCache.class, ecgCacheDao);

        realRateDaoConfig = daoConfigMap.get(RealRateDao.class).clone();
        realRateDaoConfig.initIdentityScope(type);

        realRateDao = new RealRateDao(realRateDaoConfig, this);

        registerDao(RealRate.class, realRateDao);

        runLocationDaoConfig = daoConfigMap.get(RunLocationDao.class).clone();
        runLocationDaoConfig.initIdentityScope(type);

        runDisplayDaoConfig = daoConfigMap.get(RunDisplayDao.class).clone();
        runDisplayDaoConfig.initIdentityScope(type);

        // The run location and run display DAOs are owned by this session like the others, and
        // their configs are also emptied by clear().
        runLocationDao = new RunLocationDao(runLocationDaoConfig, this);
        runDisplayDao = new RunDisplayDao(runDisplayDaoConfig, this);

        registerDao(RunLocation.class, runLocationDao);
        registerDao(RunDisplay.class, runDisplayDao);

        bandSportDaoConfig = daoConfigMap.get(BandSportDao.class).clone();
        bandSportDaoConfig.initIdentityScope(type);

        bandSportDao = new BandSportDao(bandSportDaoConfig, this);

        registerDao(BandSport.class, bandSportDao);
    }
    
    /**
     * Empties the identity scope of all sixteen configs, so entity objects held by the session are
     * dropped and later loads build new objects from the database instead of returning cached
     * instances; the rows in the database are not touched.
     */
    public void clear() {
        heartRateDaoConfig.getIdentityScope().clear();
        timingHeartRateDaoConfig.getIdentityScope().clear();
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
        sportLocationDaoConfig.getIdentityScope().clear();
        sportPlusEntityDaoConfig.getIdentityScope().clear();
        scheduleCacheDaoConfig.getIdentityScope().clear();
        ecgCacheDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same DAO instance on every call, fixed for the life of the session.
     */
    public HeartRateDao getHeartRateDao() {
        return heartRateDao;
    }

    public TimingHeartRateDao getTimingHeartRateDao() {
        return timingHeartRateDao;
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

    public SportLocationDao getSportLocationDao() {
        return sportLocationDao;
    }

    public SportPlusEntityDao getSportPlusEntityDao() {
        return sportPlusEntityDao;
    }

    public ScheduleCacheDao getScheduleCacheDao() {
        return scheduleCacheDao;
    }

    public EcgCacheDao getEcgCacheDao() {
        return ecgCacheDao;
    }
}
