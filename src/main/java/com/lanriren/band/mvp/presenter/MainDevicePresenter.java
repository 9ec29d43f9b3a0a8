/*
 * Reads the band's firmware, hardware and software versions over BLE and writes the user's step,
 * calorie and distance targets to it. readBandInfo sets a pending-read counter to three, clears
 * the shared VersionEntity and issues three reads through IBleManagerSrv. Each answer or error
 * ends in tryCompleteBandInfo, which counts down and hands the entity to the view once the count
 * reaches zero. writeTargetSettings takes the targets from AppConfig and sends them through
 * OdmHandle, and only logs the outcome. Both singletons are fetched in the constructor from the
 * view's Context.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.VersionEntity;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.TargetSettingReq;
import com.lanriren.bandapi.rsp.TargetSettingRsp;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.IBleManagerSrv;
import com.lanriren.nble.ble_base_srv.DeviceInfoHandle;
import com.lanriren.nble.ble_base_srv.IOpResponse;

public class MainDevicePresenter implements BasePresenter {

    private MainDeviceView mDeviceView;
    private IBleManagerSrv mBleManagerSrv;
    /**
     * One entity is reused across calls; readBandInfo clears and refills it rather than creating a
     * new one.
     */
    private VersionEntity mVersionEntity = new VersionEntity();
    /**
     * Number of version reads still outstanding; readBandInfo sets it and tryCompleteBandInfo
     * decrements it.
     */
    private int mObtainBandInfo = 0;
    private OdmHandle odmHandle;

    public MainDevicePresenter(MainDeviceView deviceView) {
        mDeviceView = deviceView;
        odmHandle = OdmHandle.getInstance(deviceView.getContext());
        mBleManagerSrv = BleOperateManager.getInstance(deviceView.getContext());
    }

    @Override
    public void start() {
        
    }

    public void readBandInfo() {
        Log.i("Jxr35", "==========================[读取版本数据]");
        // three reads pending: firmware, hardware, software
        mObtainBandInfo = 3;
        mVersionEntity.clear();
        mBleManagerSrv.execute(DeviceInfoHandle.getReadFwRequest(), new IOpResponse<DeviceInfoHandle, String>() {
            @Override
            public void onReceivedData(String data) {
                Log.i("Jxr35", "【固件版本】 = " + data);
                mVersionEntity.fwVersion = data;
                AppConfig.setCurrentRomVersion(data);
                // The shared entity is cached under DeviceCache.sVersion after each field arrives,
                // so the cache can hold a partly filled entity until all three reads answer.
                DeviceCache.getInstanse().put(DeviceCache.sVersion, mVersionEntity);
                tryCompleteBandInfo();
            }

            @Override
            public void onOpResult(int code) {
                // A nonzero code means the read failed; it still counts toward completion, so one
                // failed read does not keep the view from being notified, and that field is left
                // unfilled. Code 0 is left to onReceivedData, which does its own countdown.
                if (code != 0) {
                    tryCompleteBandInfo();
                }
            }
        });

        mBleManagerSrv.execute(DeviceInfoHandle.getReadHwRequest(), new IOpResponse<DeviceInfoHandle, String>() {
            @Override
            public void onReceivedData(String data) {
                Log.i("Jxr35", "【硬件版本】 = " + data);
                mVersionEntity.hwVersion = data;
                AppConfig.setCurrentHVersion(data);
                DeviceCache.getInstanse().put(DeviceCache.sVersion, mVersionEntity);
                tryCompleteBandInfo();
            }

            @Override
            public void onOpResult(int code) {
                if(code != 0) {
                    tryCompleteBandInfo();
                }
            }
        });

        mBleManagerSrv.execute(DeviceInfoHandle.getReadSoftRequest(), new IOpResponse<DeviceInfoHandle, String>() {
            @Override
            public void onReceivedData(String data) {
                Log.i("Jxr35", "【软件版本】 = " + data);
                // Unlike the firmware and hardware values, the software value is not copied into
                // AppConfig.
                mVersionEntity.softInfo = data;
                DeviceCache.getInstanse().put(DeviceCache.sVersion, mVersionEntity);
                tryCompleteBandInfo();
            }

            @Override
            public void onOpResult(int code) {
                if(code != 0) {
                    tryCompleteBandInfo();
                }
            }
        });
    }

    /**
     * Called once per finished read, whether it succeeded or failed. Example: after the firmware
     * and hardware reads answer, the counter is 1; a failed software read takes it to 0, and the
     * view gets the entity with softInfo unfilled.
     */
    private void tryCompleteBandInfo() {
        mObtainBandInfo--;
        if (mObtainBandInfo <= 0) {
            mDeviceView.readBandInfoSuccess(mVersionEntity);
        }
    }

    public void writeTargetSettings() {
        // Targets are read from AppConfig when this runs, so new values must be saved there before
        // calling it.
        final int step = AppConfig.getSportTarget();
        final int calorie = AppConfig.getCalorieTarget();
        final int distance = AppConfig.getDistanceTarget();
        Log.i("Jxr35", "==========================[写入健康目标] step: " + step + ", calorie: " + calorie
                + ", distance: " + distance);
        odmHandle.executeReqCmd(TargetSettingReq.getWriteInstance(step, calorie, distance), new IOdmOpResponse<TargetSettingRsp>() {
            @Override
            public void onDataResponse(TargetSettingRsp targetSettingRsp) {
                // Status 0 with action 2 is logged as success, status 0 with any other action logs
                // nothing, and a nonzero status logs failure.
                if (targetSettingRsp.getStatus() == 0) {
                    if (targetSettingRsp.getAction() == 2) {
                        Log.i("Jxr35", "==========================[写入健康目标成功!]");
                    }
                } else {
                    Log.i("Jxr35", "==========================[写入健康目标失败!]");
                }
            }

            @Override
            public void onActionResult(int code) {
                if (code != 0) {
                    Log.i("Jxr35", "==========================[写入健康目标失败!]");
                }
            }
        });
    }

    /**
     * Implemented by the screen: it supplies the Context used to get the BLE and ODM singletons
     * and receives the filled VersionEntity.
     */
    public interface MainDeviceView {
        Context getContext();

        void readBandInfoSuccess(VersionEntity entity);
    }
}
