/*
 * Reads and writes the band's display brightness through the shared OdmHandle and reports the
 * results to BrightnessSettingsActivity. start() sends a read request and writeBrightness() sends
 * a write, and both share one response listener that tells them apart by the response action.
 */
package com.lanriren.band.mvp.presenter;

import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.ui.activity.device.BrightnessSettingsActivity;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.BrightnessSettingsReq;
import com.lanriren.bandapi.rsp.BrightnessSettingsRsp;

public class BrightnessSettingsPresenter implements BasePresenter {

    private BrightnessSettingsActivity mView;
    private OdmHandle odmHandle;

    public BrightnessSettingsPresenter(BrightnessSettingsActivity view){
        mView = view;
        odmHandle = OdmHandle.getInstance(mView);
    }

    @Override
    public void start() {
        odmHandle.executeReqCmd(BrightnessSettingsReq.getReadInstance(), mOdmOpResponse);
    }

    public void writeBrightness(int level){
        odmHandle.executeReqCmd(BrightnessSettingsReq.getWriteInstance(level), mOdmOpResponse);
    }

    private IOdmOpResponse<BrightnessSettingsRsp> mOdmOpResponse = new IOdmOpResponse<BrightnessSettingsRsp>() {
        @Override
        public void onDataResponse(BrightnessSettingsRsp userResponse) {
            // Status 0 means success; any other status is reported to the view as failure code -1.
            if(userResponse.getStatus() == 0){
                // action 1: read response
                if(userResponse.getAction() == 1){
                    mView.onReadBrightnessSuccess(userResponse.getLevel());
                }else {
                    // Any action other than 1 is taken as the reply to writeBrightness().
                    mView.onWriteBrightnessSuccess();
                }
            }else {
                mView.onExecuteCmdFailure(-1);
            }
        }

        @Override
        public void onActionResult(int errCode) {
            // Only a non-zero errCode is forwarded, with its own value; 0 is dropped, leaving
            // success to onDataResponse.
            if(errCode != 0){
                mView.onExecuteCmdFailure(errCode);
            }
        }
    };

}
