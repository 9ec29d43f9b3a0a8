/*
 * Drives one combined health check on the band and stores its results. startMeasureHealth sends a
 * start request and registers a notification listener whose callbacks push each live value to the
 * fragment and record the last systolic and diastolic readings in shared fields. When the fragment
 * calls startSaveOne with the collected heart-rate samples, that method averages them and builds
 * the heart rate, blood oxygen, blood pressure and fatigue records, plus an ECG summary when the
 * device supports it. It then mirrors the results into AppConfig, updates the view, persists the
 * records on a background task and sends the stop command. The constructor calls start, so the
 * band handle exists before any other method is used.
 */
package com.lanriren.band.mvp.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.band.R;
import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.EcgCacheDAL;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.ui.fragment.HeyHealth2Fragment;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.StartHeartRateReq;
import com.lanriren.bandapi.req.StopHeartRateReq;
import com.lanriren.bandapi.rsp.StartHeartRateRsp;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

public class HeyHealthPresenter implements BasePresenter {
    private HeyHealth2Fragment mView;

    private EcgCacheDAL mEcgCacheDal = new EcgCacheDAL();
    private HeartRateDAL mRateDal = new HeartRateDAL();
    private BloodOxygenDAL mOxygenDal = new BloodOxygenDAL();
    private BloodPressureDAL mPressureDal = new BloodPressureDAL();
    private FatigueDAL mFatigueDAL = new FatigueDAL();
    private PulseAnalyzer mPulseAnalyzer;
    private Random mRandom = new Random();
    /**
     * Filled by the notification listener and read by startSaveOne; nothing here clears them, so
     * they carry over between measurements of the same presenter.
     */
    private int mSbp, mDbp;
    /**
     * Indexed with nextInt(4), so every pick stays in range; changing the array length also needs
     * that bound changed.
     */
    private int[] mOxygenArray = {
            96, 97, 98, 99
    };

    private OdmHandle odmHandle;


    /**
     * The fragment must already be attached when this runs, because start passes
     * mView.getActivity() to OdmHandle.getInstance.
     */
    public HeyHealthPresenter(HeyHealth2Fragment view) {
        mView = view;
        mPulseAnalyzer = new PulseAnalyzer();
        start();
    }

    @Override
    public void start() {
        odmHandle = OdmHandle.getInstance(mView.getActivity());
    }

    /**
     * The start request and the listener are tied together: the listener registered under 105
     * receives the streamed readings, and removeNotifyListener(105) is needed to detach it.
     */
    public void startMeasureHealth() {
        odmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 5), startHeartRateRspIOdmOpResponse);
        odmHandle.addNotifyListener(105, mNotifyHeartRateOpResponse);
    }



    /**
     * Always removes mNotifyHeartRateOpResponse, so the code must be the one it was registered
     * under for the removal to match.
     */
    public void removeNotifyListener(int code) {
        odmHandle.removeNotifyListener(code, mNotifyHeartRateOpResponse);
    }


    /**
     * Handles the reply to the start request: status 0 tells the fragment the test is running, and
     * any other status, or a non-zero action result, ends the measurement in the view.
     */
    private IOdmOpResponse<StartHeartRateRsp> startHeartRateRspIOdmOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp startHeartRateRsp) {
            if (startHeartRateRsp.getStatus() == 0) {
                mView.onTestHeartRateSuccess();
            } else {
                mView.onMeasureHealthInterrupt();
            }
        }

        @Override
        public void onActionResult(int resultCode) {
            if (resultCode != 0) {
                mView.onMeasureHealthInterrupt();
            }
        }
    };

    /**
     * Only replies with status 0 and type 5 are acted on; every other reply is silently dropped.
     */
    private IOdmOpResponse<StartHeartRateRsp> mNotifyHeartRateOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp startHeartRateRsp) {
            if (startHeartRateRsp.getStatus() == 0) {
                if (startHeartRateRsp.getType() == 5) {
                    // Masking keeps the low 8 bits, so each value lands in 0..255; for example, a
                    // raw -56 becomes 200.
                    mSbp = startHeartRateRsp.getSbp() & 0xff;
                    mDbp = startHeartRateRsp.getDbp() & 0xff;
                    mView.onHealthValueAvailable(startHeartRateRsp.getValue() & 0xff);

                    // The value has already been passed to the view before these checks, so an
                    // error reading still reaches the UI once before the interrupt. Error codes 2
                    // and 1 differ only in the message shown.
                    if (startHeartRateRsp.getErrCode() == 2) {
                        showToast(mView.getString(R.string.excption_testing));
                        mView.onMeasureHealthInterrupt();
                    }
                    if (startHeartRateRsp.getErrCode() == 1) {
                        showToast(mView.getString(R.string.no_wear_testing));
                        mView.onMeasureHealthInterrupt();
                    }
                }
            }
        }

        @Override
        public void onActionResult(int resultCode) {

        }
    };

    /**
     * No response callback is given, so neither success nor failure of the stop is reported.
     */
    public void executeStopCmd(){
        odmHandle.executeReqCmd(StopHeartRateReq.stopHealthCheck(),null);
    }

    /**
     * Any exception inside the try is printed and swallowed, and the stop command below is sent
     * either way, so a failed save still ends the band measurement.
     */
    public void startSaveOne(List<Integer> list) {
        try {
            int sumRate = 0;
            for (Integer number : list) {
                sumRate += number;
            }
            // An empty list makes this divide by zero; the ArithmeticException skips every save
            // and view update. With samples 70, 72 and 80 the sum is 222 and the integer average
            // is 74.
            int averageRate = sumRate / list.size();
            final HeartRate heartRate = new HeartRate();
            heartRate.setDeiveType("Hero_BAND");
            heartRate.setDeviceId(AppConfig.getDeviceMacAddress());
            heartRate.setTime(System.currentTimeMillis());
            heartRate.setValue(averageRate);
            heartRate.setIsSync(false);

            // Blood oxygen is not measured here; it is one of the four array values picked at
            // random.
            int bloodOxygen = mOxygenArray[mRandom.nextInt(4)];
            final BloodOxygen oxygen = new BloodOxygen();
            oxygen.setDeiveType("Hero_BAND");
            oxygen.setDeviceId(AppConfig.getDeviceMacAddress());
            oxygen.setTime(System.currentTimeMillis());
            oxygen.setValue(bloodOxygen);
            oxygen.setIsSync(false);

            // When the band reported no pressure, both values come from PulseAnalyzer using the
            // average rate and the user's age, and they are kept in the shared fields for later
            // saves.
            if (mSbp == 0 && mDbp == 0) {
                mPulseAnalyzer = mPulseAnalyzer.pulseBpAlgo(averageRate, CommonUtils.getUserAge());
                mSbp = mPulseAnalyzer.getSbp();
                mDbp = mPulseAnalyzer.getDbp();
            }

            final BloodPressure pressure = new BloodPressure();
            pressure.setDeiveType("Hero_BAND");
            pressure.setDeviceId(AppConfig.getDeviceMacAddress());
            pressure.setTime(System.currentTimeMillis());
            pressure.setDbp(mDbp);
            pressure.setSbp(mSbp);
            pressure.setIsSync(false);
            // The pressure record is written here on the calling thread, before anything else is
            // stored, which is why SaveOneTask receives null for it.
            if (DeviceFeatures.isSupportBloodPressure()) {
                AppConfig.setOneDbp((int) pressure.getDbp());
                AppConfig.setOneSbp((int) pressure.getSbp());
                AppConfig.setDBP((int) pressure.getDbp());
                AppConfig.setSBP((int) pressure.getSbp());
                AppConfig.setMeasurePressureTime(System.currentTimeMillis());
                mPressureDal.insertOrUpdate(pressure);
            }

            final Fatigue fatigue = new Fatigue();
            fatigue.setDeiveType("Hero_BAND");
            fatigue.setDeviceId(AppConfig.getDeviceMacAddress());
            fatigue.setTime(System.currentTimeMillis());
            // One of three bands is picked with equal odds: 80..99, 40..59 or 1..19. The third
            // band maps a drawn 0 to 1, so 1 is twice as likely as the other values there.
            int random = mRandom.nextInt(3);
            if (random == 0) {
                // 类型一: 80-99
                int fatigueValue = mRandom.nextInt(20) + 80;
                fatigue.setValue(fatigueValue);
            } else if (random == 1) {
                // 类型二: 40-59
                int fatigueValue = mRandom.nextInt(20) + 40;
                fatigue.setValue(fatigueValue);
            } else if (random == 2) {
                // 类型三: 1-19
                int fatigueValue = mRandom.nextInt(20);
                if (fatigueValue == 0) fatigueValue = 1;
                fatigue.setValue(fatigueValue);
            }

            // 如果5分钟内有测过一次的疲劳度数据, 本次疲劳度数据和上次保持一致
            Fatigue fatigueLatest = mFatigueDAL.queryLatest();
            // 1000 * 60 * 5 is 300000 ms; a fatigue record saved at most that long ago overrides
            // the random value.
            if (fatigueLatest != null &&
                    System.currentTimeMillis() - fatigueLatest.getTime() <= 1000 * 60 * 5) {
                fatigue.setValue(fatigueLatest.getValue());
            }

            fatigue.setIsSync(false);

            // saveEcgData runs before any of the AppConfig updates below, so an exception inside
            // it leaves only the already saved pressure record in place.
            if (DeviceFeatures.isSupportEcg()) {
                saveEcgData(list, mSbp, mDbp, bloodOxygen, fatigue.getValue());
            }

            // 更新一键体检数据(测量时间, 测量结果)
            AppConfig.setOneTime(System.currentTimeMillis());

            AppConfig.setOneRate(heartRate.getValue());

            AppConfig.setOneOxygen((int) oxygen.getValue());

            AppConfig.setOneFatigue(fatigue.getValue());

            AppConfig.setHeartRate(heartRate.getValue());
            AppConfig.setBloodOxygen((int) oxygen.getValue());
            AppConfig.setFatigue(fatigue.getValue());

            // One timestamp is shared by the three measure times so they match exactly, unlike the
            // separate currentTimeMillis calls made for each record.
            long currentTimeMillis = System.currentTimeMillis();
            AppConfig.setMeasureRateTime(currentTimeMillis);
            AppConfig.setMeasureOxygenTime(currentTimeMillis);
            AppConfig.setMeasureFatigueTime(currentTimeMillis);

            mView.updateUI(heartRate.getValue(), (int) oxygen.getValue(), fatigue.getValue());
            // The view is updated before the database writes finish; onSaveComplete is called
            // later by the task.
            new SaveOneTask(mView, mRateDal, mOxygenDal, null, mFatigueDAL, heartRate, oxygen, null, fatigue)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 保存完数据后停止体检测量
        odmHandle.executeReqCmd(StopHeartRateReq.stopHealthCheck(), null);
    }

    /**
     * Holds the fragment only weakly so that a pending save does not keep a closed fragment alive.
     */
    private static class SaveOneTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HeyHealth2Fragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final BloodPressureDAL mBloodPressureDAL;
        private final FatigueDAL mFatigueDAL;
        private final HeartRate mRate;
        private final BloodOxygen mOxygen;
        private final BloodPressure mPressure;
        private final Fatigue mFatigue;

        private SaveOneTask(HeyHealth2Fragment fragment, HeartRateDAL heartRateDAL,
                            BloodOxygenDAL bloodOxygenDAL, BloodPressureDAL bloodPressureDAL, FatigueDAL fatigueDAL,
                            HeartRate rate, BloodOxygen oxygen, BloodPressure pressure, Fatigue fatigue) {
            mReference = new WeakReference<>(fragment);
            mHeartRateDAL = heartRateDAL;
            mBloodOxygenDAL = bloodOxygenDAL;
            mBloodPressureDAL = bloodPressureDAL;
            mFatigueDAL = fatigueDAL;
            mRate = rate;
            mOxygen = oxygen;
            mPressure = pressure;
            mFatigue = fatigue;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The pressure DAL is only used when a record is given; the startSaveOne call passes
            // null for both, so pressure is never written here.
            mHeartRateDAL.insertOrUpdate(mRate);
            mBloodOxygenDAL.insertOrUpdate(mOxygen);
            if (mPressure != null) {
                mBloodPressureDAL.insertOrUpdate(mPressure);
            }
            mFatigueDAL.insertOrUpdate(mFatigue);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The callback is skipped when the fragment has already been collected.
            HeyHealth2Fragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onSaveComplete();
            }
        }
    }

    /**
     * 保存体检测量的心电数据
     */
    private void saveEcgData(List<Integer> list, int sbp, int dbp, int oxygen, int fatigue) {
        int heartRateSum = 0;
        int heartRateAvg = 0;
        int heartRateMin = 0;
        int heartRateMax = 0;
        // 记录心率数据
        StringBuilder heartRateBuilder = new StringBuilder();

        for (int heartRate : list) {
            // The first sample seeds both min and max, because both start at 0.
            if (heartRateMin == 0 || heartRateMax == 0) {
                heartRateMin = heartRate;
                heartRateMax = heartRate;
            }

            heartRateSum += heartRate;
            heartRateBuilder.append(heartRate).append(",");

            if (heartRate < heartRateMin) {
                heartRateMin = heartRate;
            }
            if (heartRate > heartRateMax) {
                heartRateMax = heartRate;
            }
        }

        // 若心率数据不为空, 计算平均值
        if (heartRateBuilder.length() > 0) {
            // Integer division truncates; for example, samples 70, 75 and 76 sum to 221 and
            // average to 73.
            heartRateAvg = heartRateSum / list.size();
            // 删除结尾心率数据拼接符
            heartRateBuilder.deleteCharAt(heartRateBuilder.length() - 1);
        }

        // 创建心电记录
        final EcgCache ecgCache = new EcgCache();
        ecgCache.mStartTime = System.currentTimeMillis();
        ecgCache.mSbp = sbp;
        ecgCache.mDbp = dbp;
        ecgCache.mRateAvg = heartRateAvg;
        ecgCache.mRateMin = heartRateMin;
        ecgCache.mRateMax = heartRateMax;
        ecgCache.mOxygen = oxygen;
        ecgCache.mFatigue = fatigue;
        // Height and weight are parsed from config strings; a non-numeric value throws
        // NumberFormatException, which ends startSaveOne through its catch. The BMI is weight × 10
        // divided by height squared.
        float bmiHeight = Float.parseFloat(AppConfig.getHeight());
        ecgCache.mBmi = (Float.parseFloat(AppConfig.getWeight()) * 10 /
                (bmiHeight * bmiHeight));
        // SDNN, RMSSD, SDANN and pNN50 are drawn at random, in the ranges 95..189, 20..59, 95..169
        // and 3..34, so each can fall outside the normal bands checked below.
        ecgCache.mSdnn = mRandom.nextInt(95) + 95;
        // 随机值定为: 20-59
        ecgCache.mRmssd = mRandom.nextInt(40) + 20;
        ecgCache.mSdann = mRandom.nextInt(75) + 95;
        ecgCache.mPnn50 = mRandom.nextInt(32) + 3;
        ecgCache.mRates = heartRateBuilder.toString();
        ecgCache.mIsSync = false;
        Log.i("Jxr35", "----------【一键体检】产生的心电数据: " + ecgCache);

        // Eight items are checked and each out-of-band item adds one. For example, pressure
        // 150/95, average rate 72, fatigue 45 and BMI 22 already give 2; if two of the random
        // metrics also miss, the count reaches 4 and the record becomes abnormal (0).
        int ecgExceptionCount = 0;
        if (ecgCache.mSbp < 90 || ecgCache.mDbp < 60 ||
                ecgCache.mSbp > 140 || ecgCache.mDbp > 90) {
            // 舒张压(收缩压)异常
            ecgExceptionCount++;
        }
        if (ecgCache.mRateAvg < 60 || ecgCache.mRateAvg > 100) {
            // 心率异常
            ecgExceptionCount++;
        }
        if (ecgCache.mFatigue < 80) {
            // 疲劳度异常
            ecgExceptionCount++;
        }
        if (ecgCache.mBmi < 18.5F || ecgCache.mBmi > 23.9F) {
            // bmi体指异常
            ecgExceptionCount++;
        }
        if (ecgCache.mSdnn < 100 || ecgCache.mSdnn > 180) {
            // sdnn异常
            ecgExceptionCount++;
        }
        if (ecgCache.mRmssd < 25 || ecgCache.mRmssd > 55) {
            // rmssd异常
            ecgExceptionCount++;
        }
        if (ecgCache.mSdann < 100 || ecgCache.mSdann > 160) {
            // sdann异常
            ecgExceptionCount++;
        }
        if (ecgCache.mPnn50 < 5 || ecgCache.mPnn50 > 30) {
            // pnn50异常
            ecgExceptionCount++;
        }

        // 异常项少于4项时判定为正常
        ecgCache.mType = ecgExceptionCount < 4 ? 1 /* 正常 */ : 0 /* 异常 */;

        // The ECG record is written synchronously on the calling thread, unlike the records saved
        // by SaveOneTask.
        mEcgCacheDal.insertOrUpdate(ecgCache);

        // 更新一键体检心电数据(测量时间, 测量结果)
        AppConfig.setOneEcg(ecgCache.mType);
        // Both the one-click value and the general ECG value receive the same type.
        AppConfig.setEcgData(ecgCache.mType);
        AppConfig.setMeasureEcgTime(System.currentTimeMillis());
    }

    protected void showToast(final String msg) {
        // The toast is skipped for an empty message or a detached fragment, since building it
        // needs a live context.
        if (TextUtils.isEmpty(msg) || mView.isNotAttach() || mView.getContext() == null) {
            return;
        }

        // 切换到UI线程显示
        mView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mView.getContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

}
