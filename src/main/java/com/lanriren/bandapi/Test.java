/*
 * Exercises the band API: each feature builds a request object and hands it to
 * OdmHandle.executeReqCmd with an IOdmOpResponse, whose onDataResponse gets a typed response
 * carrying a status. Events the device sends on its own are subscribed through addNotifyListener
 * under numeric keys (2, 13 and 105 here), and one listener may also serve as a request callback.
 * Several settings share one listener between their read request and their write request. The
 * constructor ends with the DfuHandle upgrade, in which each successful step's onActionResult
 * starts the next step.
 */
package com.lanriren.bandapi;

import android.content.Context;

import com.lanriren.bandapi.entity.AlarmEntity;
import com.lanriren.bandapi.entity.StartEndTimeEntity;
import com.lanriren.bandapi.req.BindAncsReq;
import com.lanriren.bandapi.req.BpReadConformReq;
import com.lanriren.bandapi.req.BpSettingReq;
import com.lanriren.bandapi.req.DndReq;
import com.lanriren.bandapi.req.FindDeviceReq;
import com.lanriren.bandapi.req.IntellReq;
import com.lanriren.bandapi.req.PalmScreenReq;
import com.lanriren.bandapi.req.ReadAlarmReq;
import com.lanriren.bandapi.req.ReadDrinkAlarmReq;
import com.lanriren.bandapi.req.ReadSleepDetailsReq;
import com.lanriren.bandapi.req.ReadTotalSportDataReq;
import com.lanriren.bandapi.req.SetANCSReq;
import com.lanriren.bandapi.req.SetAlarmReq;
import com.lanriren.bandapi.req.SetDrinkAlarmReq;
import com.lanriren.bandapi.req.SetSitLongReq;
import com.lanriren.bandapi.req.SetTimeReq;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.bandapi.req.StartHeartRateReq;
import com.lanriren.bandapi.req.StopHeartRateReq;
import com.lanriren.bandapi.req.TimeFormatReq;
import com.lanriren.bandapi.rsp.BatteryRsp;
import com.lanriren.bandapi.rsp.BpDataRsp;
import com.lanriren.bandapi.rsp.BpSettingRsp;
import com.lanriren.bandapi.rsp.CameraNotifyRsp;
import com.lanriren.bandapi.rsp.DndRsp;
import com.lanriren.bandapi.rsp.IntellRsp;
import com.lanriren.bandapi.rsp.PalmScreenRsp;
import com.lanriren.bandapi.rsp.ReadANCSRsp;
import com.lanriren.bandapi.rsp.ReadAlarmRsp;
import com.lanriren.bandapi.rsp.ReadSitLongRsp;
import com.lanriren.bandapi.rsp.ReadSleepDetailsRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.bandapi.rsp.StartHeartRateRsp;
import com.lanriren.bandapi.rsp.StopHeartRateRsp;
import com.lanriren.bandapi.rsp.TimeFormatRsp;
import com.lanriren.bandapi.rsp.TodaySportDataRsp;
import com.lanriren.bandapi.rsp.TotalSportDataRsp;
import com.lanriren.nble.base.BleOperateManager;

public class Test {

    Context mContext;

    /**
     * Field initializers run before the constructor body, so every call below goes through this
     * single handle.
     */
    OdmHandle odmHandle = OdmHandle.getInstance(mContext);
    public Test() {
        // 同步时间
        odmHandle.executeReqCmd(new SetTimeReq(),
                new IOdmOpResponse<SimpleStatusRsp>() {
                    @Override
                    public void onDataResponse(SimpleStatusRsp resultEntity) {
                        int status = resultEntity.getStatus();
                        // TODO: status == 0 表示设置成功
                    }

                    // onActionResult gets a plain int result separate from the typed data
                    // response; every callback in this class leaves it empty.
                    @Override
                    public void onActionResult(int result) {

                    }
                });
        // 开启监听手机端点击 拍照通知
        IOdmOpResponse cameraNotifyListener = new IOdmOpResponse<CameraNotifyRsp>() {
            @Override
            public void onDataResponse(CameraNotifyRsp resultEntity) {
                // Only responses with status 0 are examined; any other status is ignored without a
                // report.
                if (resultEntity.getStatus() == 0) {
                    switch (resultEntity.getAction()) {
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onActionResult(int result) {

            }

        };

        // Unlike the callbacks passed to executeReqCmd, this listener is registered under key 2,
        // and nothing in this class removes it.
        odmHandle.addNotifyListener(2, cameraNotifyListener);

        // 读取电量
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 3), new IOdmOpResponse<BatteryRsp>() {
            @Override
            public void onDataResponse(BatteryRsp resultEntity) {
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });

        // 绑定anscs通知
        odmHandle.executeReqCmd(new BindAncsReq(), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp resultEntity) {
                // TODO: status == 0 绑定成功
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });

        // 掌屏亮屏， 灭屏功能
        IOdmOpResponse palmScreenListener = new IOdmOpResponse<PalmScreenRsp>() {
            @Override
            public void onDataResponse(PalmScreenRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    int action = resultEntity.getAction();
                }
            }

            @Override
            public void onActionResult(int result) {

            }
        };

        // 读取亮屏状态
        odmHandle.executeReqCmd(PalmScreenReq.getReadInstance(), palmScreenListener);
        // 设置亮屏
        odmHandle.executeReqCmd(PalmScreenReq.getWriteInstance(true, false), palmScreenListener);

        // 勿扰模式
        IOdmOpResponse dndListener = new IOdmOpResponse<DndRsp>() {
            @Override
            public void onDataResponse(DndRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    int action = resultEntity.getAction();
                }
            }

            @Override
            public void onActionResult(int result) {

            }
        };
        // 读取 勿扰模式状态
        odmHandle.executeReqCmd(DndReq.getReadInstance(), dndListener);
        // 设置 勿扰模式
        odmHandle.executeReqCmd(DndReq.getWriteInstance(true,
                new StartEndTimeEntity(22,30, 6,45)), dndListener);

        // 读取运动信息
        odmHandle.executeReqCmd(new ReadTotalSportDataReq(5), new IOdmOpResponse<TotalSportDataRsp>() {
            @Override
            public void onDataResponse(TotalSportDataRsp resultEntity) {
                int status = resultEntity.getStatus();


            }

            @Override
            public void onActionResult(int result) {

            }
        });

        // 智能预筹
        IOdmOpResponse intellListener = new IOdmOpResponse<IntellRsp>() {
            @Override
            public void onDataResponse(IntellRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    int action = resultEntity.getAction();
                }
            }

            @Override
            public void onActionResult(int result) {

            }
        };
        // 读取智能预筹
        odmHandle.executeReqCmd(IntellReq.getReadInstance(), intellListener);
        // 设置智能预筹
        odmHandle.executeReqCmd(IntellReq.getWriteInstance(true, (byte) 5), intellListener);

        // 时间格式
        IOdmOpResponse timeFormatListener = new IOdmOpResponse<TimeFormatRsp>() {
            @Override
            public void onDataResponse(TimeFormatRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    int action = resultEntity.getAction();
                }
            }

            @Override
            public void onActionResult(int result) {

            }
        };
        // 读取时间格式
        odmHandle.executeReqCmd(TimeFormatReq.getReadInstance(), timeFormatListener);
        // 设置时间格式
        odmHandle.executeReqCmd(TimeFormatReq.getWriteInstance(true, (byte) 0), timeFormatListener);

        // 设置血压设置
        IOdmOpResponse bpSettingListener = new IOdmOpResponse<BpSettingRsp>() {
            @Override
            public void onDataResponse(BpSettingRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    int action = resultEntity.getAction();
                }
            }

            @Override
            public void onActionResult(int result) {

            }
        };
        // 读取血压设置
        odmHandle.executeReqCmd(BpSettingReq.getReadInstance(), bpSettingListener);
        // 设置血压设置
        odmHandle.executeReqCmd(BpSettingReq.getWriteInstance(true,
                new StartEndTimeEntity(10,0,16,0),60), bpSettingListener);

        // Registered under key 13 and also passed as the callback for the SimpleKeyReq with key
        // 13. Inside the anonymous class, `this` is the listener itself, not Test, so
        // removeNotifyListener unregisters exactly this object. It does so when a status-0
        // response arrives without a blood pressure entity.
        IOdmOpResponse bpDataListener = new IOdmOpResponse<BpDataRsp>() {
            @Override
            public void onDataResponse(BpDataRsp resultEntity) {
                if (resultEntity.getStatus() == 0 && resultEntity.getBpDataEntity() == null) {
                    // 没有血压数据时移除当前回调
                    odmHandle.removeNotifyListener(13, this);
                }
            }

            @Override
            public void onActionResult(int result) {

            }
        };
        // 添加血压测量监听
        odmHandle.addNotifyListener(13, bpDataListener);
        // 开启血压测量
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 13), bpDataListener);

        // 血压测量 结果读取：
        odmHandle.executeReqCmd(new BpReadConformReq(true), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp resultEntity) {
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });

        // 设置闹钟：
        odmHandle.executeReqCmd(new SetAlarmReq(new AlarmEntity(1, 1, 7, 30, (byte) 0b01111110)), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp resultEntity) {
                // TODO: status == 0 设置闹钟成功
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });
        // 读取闹钟：
        odmHandle.executeReqCmd(new ReadAlarmReq(1), new IOdmOpResponse<ReadAlarmRsp>() {
            @Override
            public void onDataResponse(ReadAlarmRsp resultEntity) {
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });

        // 久坐提醒：
        odmHandle.executeReqCmd(new SetSitLongReq(new StartEndTimeEntity(9,0, 18, 0), (byte) 0b01111110, 60), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp resultEntity) {
                // TODO: status == 0 设置 成功
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });
        // 读取久坐提醒
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 0x26), new IOdmOpResponse<ReadSitLongRsp>() {
            @Override
            public void onDataResponse(ReadSitLongRsp resultEntity) {
                // TODO: status == 0 读取 成功
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });

        // 喝水提醒
        odmHandle.executeReqCmd(new SetDrinkAlarmReq(new AlarmEntity(1, 1, 7, 30, (byte) 0b01111110)), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp resultEntity) {
                // TODO: status == 0 设置喝水提醒 成功
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });
        // 读取喝水提醒：
        odmHandle.executeReqCmd(new ReadDrinkAlarmReq(1), new IOdmOpResponse<ReadAlarmRsp>() {
            @Override
            public void onDataResponse(ReadAlarmRsp resultEntity) {
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });

        // 读取睡眠数据
        odmHandle.executeReqCmd(new ReadSleepDetailsReq(1, 0, 95), new IOdmOpResponse<ReadSleepDetailsRsp>() {
            @Override
            public void onDataResponse(ReadSleepDetailsRsp resultEntity) {
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });

        // 读取当日的 运动数据：
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 0x48), new IOdmOpResponse<TodaySportDataRsp>() {
            @Override
            public void onDataResponse(TodaySportDataRsp resultEntity) {
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });


        // 查找设备
        odmHandle.executeReqCmd(new FindDeviceReq(), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp resultEntity) {
                // TODO: status == 0 查找设备 成功
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });

        // 绑定anscs
        short bindData = 8;
        // 8 | 2 gives 10 (binary 1010), so the request carries two flag bits; further flags would
        // be OR-ed in the same way.
        bindData |= 2;
        odmHandle.executeReqCmd(new SetANCSReq(bindData), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onActionResult(int result) {

            }

            @Override
            public void onDataResponse(SimpleStatusRsp resultEntity) {

            }
        });
        // 读取anscs
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 0x61), new IOdmOpResponse<ReadANCSRsp>() {
            @Override
            public void onDataResponse(ReadANCSRsp resultEntity) {
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });


        // 开始心率测量
        odmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 0x02), new IOdmOpResponse<StartHeartRateRsp>() {
            @Override
            public void onDataResponse(StartHeartRateRsp resultEntity) {
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });

        // 正在监听中
        IOdmOpResponse heartRateNotifyListener = new IOdmOpResponse<StartHeartRateRsp>() {
            @Override
            public void onDataResponse(StartHeartRateRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    int type = resultEntity.getType();
                }
            }

            @Override
            public void onActionResult(int result) {

            }

        };
        // 监听 开始测量数据结果广播
        odmHandle.addNotifyListener(105, heartRateNotifyListener);


        // 开始实时心率测量
        odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate((byte) 0x01), new IOdmOpResponse<StartHeartRateRsp>() {
            @Override
            public void onDataResponse(StartHeartRateRsp resultEntity) {
                int status = resultEntity.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });
        // 监听 测量出错回调
        IOdmOpResponse realtimeHeartRateListener = new IOdmOpResponse<StartHeartRateRsp>() {
            @Override
            public void onDataResponse(StartHeartRateRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    int type = resultEntity.getType();
                    // Only responses of type 0x06 are read for an error code; every other type is
                    // ignored by this listener.
                    if (type == 0x06) {
                        int errCode = resultEntity.getErrCode();
                    }
                }
            }

            @Override
            public void onActionResult(int result) {

            }

        };
        // 监听 开始测量数据结果广播
        odmHandle.addNotifyListener(105, realtimeHeartRateListener);

        // 结束测量
        odmHandle.executeReqCmd(StopHeartRateReq.stopBloodPressure((byte) 0x3c, (byte) 0x5a), new IOdmOpResponse<StopHeartRateRsp>() {
            @Override
            public void onActionResult(int result) {

            }

            @Override
            public void onDataResponse(StopHeartRateRsp resultEntity) {

            }
        });


        // 测试短信功能
        odmHandle.pushMsg(1, "这是一条测试短信");

        // 升级处理实例
        DfuHandle dfuHandle = new DfuHandle(BleOperateManager.getInstance(mContext));
        // 升级文件检错
        dfuHandle.checkFile("升级文件路径");


        // 升级
        dfuHandle.start(new DfuHandle.IOpResult() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onActionResult(int resultAction, int resultCode) { // 这两个回调下来，可以根据您的交互情况，看是否需要处理交互
                // No call is made in the error branch, so any nonzero code halts the chain at that
                // step.
                if (resultCode != 0) { // 表示本次执行有错误，请自行决策是否继续
                } else { // 表示本次成功执行
                    // Successes chain strictly in order: action 1 calls init, 2 calls sendPacket,
                    // 3 calls check and 4 calls endAndRelease. An action outside 1..4 matches no
                    // case, so nothing follows it.
                    switch (resultAction) {
                        case 1:
                            dfuHandle.init();
                            break;
                        case 2:
                            dfuHandle.sendPacket();
                            break;
                        case 3:
                            dfuHandle.check();
                            break;
                        case 4:
                            // After this final step nothing in the callback calls dfuHandle again.
                            dfuHandle.endAndRelease();
                            break;
                    }
                }


            }
        });
    }
}
