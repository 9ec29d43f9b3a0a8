/*
 * Reads and toggles the band's AGPS data synchronization flag over OdmHandle and passes the
 * outcome to a CommonAGPSView. The view supplies the Context used to obtain the OdmHandle. start()
 * and writeAgps() share one listener that routes each reply by its action: 1 for a read, anything
 * else for a write.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.AgpsReq;
import com.lanriren.bandapi.rsp.AgpsRsp;

public class CommonAGPSPresenter implements BasePresenter {

    /**
     * Field initializers run before the constructor body, so this listener exists before start()
     * or writeAgps() can send a request.
     */
    private IOdmOpResponse mOdmOpResponse = new IOdmOpResponse<AgpsRsp>() {
        @Override
        public void onDataResponse(AgpsRsp agpsRsp) {
            if(agpsRsp.getStatus() == 0){
                Log.i("Jxr35", "action: " + agpsRsp.getAction());
                // action 1: read response
                if(agpsRsp.getAction() == 1){
                    mAgpsView.readAGPSSuccess(agpsRsp.isEnable());
                }else {
                    mAgpsView.writeAGPSSuccess();
                }
            }else {
                // A non-zero status is reported as -1, while errors from onActionResult pass their
                // own code through.
                mAgpsView.onExecuteCmdFailure(-1);
            }
        }

        @Override
        public void onActionResult(int errCode) {
            if(errCode != 0){
                mAgpsView.onExecuteCmdFailure(errCode);
            }
        }
    };
    private OdmHandle odmHandle;
    private CommonAGPSView mAgpsView;

    public CommonAGPSPresenter(CommonAGPSView agpsView){
        mAgpsView = agpsView;
        odmHandle = OdmHandle.getInstance(agpsView.getContext());
    }

    @Override
    public void start() {
        odmHandle.executeReqCmd(AgpsReq.getReadInstance(), mOdmOpResponse);
    }

    /**
     * 同步AGPS数据到手环.
     * @param status
     *    true           Start AGPS data synchronization
     *    false          Shut down AGPS data synchronization
     * */
    public void writeAgps(boolean status){
        odmHandle.executeReqCmd(AgpsReq.getWriteInstance(status),mOdmOpResponse);
    }

    /**
     * getContext() must return a usable Context, because the presenter's constructor calls it at
     * once to obtain the OdmHandle.
     */
    public interface CommonAGPSView{

        void readAGPSSuccess(boolean status);

        void writeAGPSSuccess();

        void onExecuteCmdFailure(int errCode);

        Context getContext();

    }

}
