/*
 * Reads and sets the band's 12/24-hour format and sends the current time to the band through
 * OdmHandle. Format reads and writes share one listener that reports to a DeviceTimeView. The
 * time-setting requests are sent with a null listener, so the view gets no reply from them.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SetTimeReq;
import com.lanriren.bandapi.req.TimeFormatReq;
import com.lanriren.bandapi.rsp.TimeFormatRsp;

public class DeviceTimePresenter implements BasePresenter {

    private DeviceTimeView mTimeView;
    private Context mContext;
    private OdmHandle mOdmHandle;

    public DeviceTimePresenter(DeviceTimeView timeView){
        mTimeView = timeView;
        mContext = timeView.getContext();
        mOdmHandle = OdmHandle.getInstance(mContext);
    }

    @Override
    public void start() {
        mOdmHandle.executeReqCmd(TimeFormatReq.getReadInstance(), mTimeFormatRspIOdmOpResponse);
    }

    public void setTimeFormat(boolean is12) {
        // The request takes a 24-hour flag, hence !is12, plus the system unit from AppConfig cast
        // to a byte.
        mOdmHandle.executeReqCmd(TimeFormatReq.getWriteInstance(!is12, (byte) AppConfig.getSystemUnit()), mTimeFormatRspIOdmOpResponse);
    }

    public void setTimeAuto() {
        mOdmHandle.executeReqCmd(new SetTimeReq(0){
            {
                // This instance initializer runs after the SetTimeReq constructor and sets
                // language byte 0 for Chinese and 1 otherwise; offset 0 marks automatic time.
                int mode = AppConfig.isChinese(mContext) ? 0 : 1;
                setLanguage((byte) mode);
            }
        }, null);
    }

    public void setTimeManual(int offsetSeconds) {
        // Same request as setTimeAuto(), but it carries the caller's offset in seconds.
        mOdmHandle.executeReqCmd(new SetTimeReq(offsetSeconds) {
            {
                int mode = AppConfig.isChinese(mContext) ? 0 : 1;
                setLanguage((byte) mode);
            }
        },null);
    }

    private IOdmOpResponse<TimeFormatRsp> mTimeFormatRspIOdmOpResponse = new IOdmOpResponse<TimeFormatRsp>() {
        @Override
        public void onDataResponse(TimeFormatRsp timeFormatRsp) {
            if(timeFormatRsp.getStatus() == 0){
                // action 1: read response
                if(timeFormatRsp.getAction() == 1) {
                    // The band reports 24-hour mode, so the value is inverted into the view's
                    // 12-hour flag.
                    mTimeView.onGetTimeModeSuccess(!timeFormatRsp.is24());
                } else {
                    mTimeView.onSetTimeModeSuccess();
                }
            }else{
                // Failures reach this view without an error code, whether they come from a bad
                // status or a transport error.
                mTimeView.onExecuteCmdFailure();
            }
        }

        @Override
        public void onActionResult(int errCode) {
            if(errCode != 0){
                mTimeView.onExecuteCmdFailure();
            }
        }
    };

    public interface DeviceTimeView {

        void onGetTimeModeSuccess(boolean is12);

        void onSetTimeModeSuccess();

        void onExecuteCmdFailure();

        Context getContext();
    }
}
