/*
 * Reads and writes how long the band's display stays on, through the shared OdmHandle, and relays
 * the results to a DisplayTimeView. start() sends a read request and writeDisplayTime sends a
 * write; both share mOdmOpResponse, which tells them apart by the reply's action field.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;

import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.DisplayTimeReq;
import com.lanriren.bandapi.rsp.DisplayTimeRsp;

public class DisplayTimePresenter implements BasePresenter {

    public interface DisplayTimeView {

        Context getContext();

        void readDisplayTimeSuccess(int displaySecond);

        void writeDisplayTimeSuccess();

        void onExecuteCmdFailure(int errorCode);
    }

    private DisplayTimeView mView;
    private OdmHandle odmHandle;

    public DisplayTimePresenter(DisplayTimeView view){
        this.mView = view;
        odmHandle = OdmHandle.getInstance(mView.getContext());
    }

    @Override
    public void start() {
        odmHandle.executeReqCmd(DisplayTimeReq.getReadInstance(), mOdmOpResponse);
    }

    public void writeDisplayTime(int displaySecond){
        // Only the seconds value is set; the request's other two fields are passed as 0.
        odmHandle.executeReqCmd(DisplayTimeReq.getWriteInstance(displaySecond, 0, 0), mOdmOpResponse);
    }

    private IOdmOpResponse<DisplayTimeRsp> mOdmOpResponse = new IOdmOpResponse<DisplayTimeRsp>() {
        @Override
        public void onDataResponse(DisplayTimeRsp reply) {
            int status = reply.getStatus();
            // Status 0 means success; any other status is reported as failure with code -1, while
            // errors from onActionResult keep their own code.
            if(status == 0){
                int action = reply.getAction();
                // action 1 = read
                if(action == 1){
                    mView.readDisplayTimeSuccess(reply.getDisplayTime());
                }else{
                    mView.writeDisplayTimeSuccess();
                }
            }else {
                mView.onExecuteCmdFailure(-1);
            }
        }

        @Override
        public void onActionResult(int errorCode) {
            if(errorCode != 0){
                mView.onExecuteCmdFailure(errorCode);
            }
        }
    };
}
