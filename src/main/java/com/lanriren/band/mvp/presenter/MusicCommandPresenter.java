/*
 * Reads and toggles the band's music-control switch through OdmHandle and reports results to the
 * view. start() sends a read request and writeMusicSwitch sends a write. Both share one response
 * callback, which tells them apart by the response action.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;

import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.MusicSwitchReq;
import com.lanriren.bandapi.rsp.MusicSwitchRsp;

public class MusicCommandPresenter implements BasePresenter {
    
    private MusicCommandView mView;
    /**
     * Shared by reads and writes, so a failure from either ends up in onExecuteCmdFailure.
     */
    private IOdmOpResponse mOdmOpResponse = new IOdmOpResponse<MusicSwitchRsp>() {
        @Override
        public void onDataResponse(MusicSwitchRsp musicSwitchRsp) {
            if (musicSwitchRsp.getStatus() == 0) {
                // action 1 is a read, anything else a write
                if(musicSwitchRsp.getAction() == 1) {
                    mView.readMusicCommandSuccess(musicSwitchRsp.isEnable());
                } else {
                    mView.writeMusicCommandSuccess();
                }
            } else {
                // A nonzero response status is reported with the fixed code -1, while
                // onActionResult forwards its own nonzero code.
                mView.onExecuteCmdFailure(-1);
            }
        }

        @Override
        public void onActionResult(int code) {
            if(code != 0) {
                mView.onExecuteCmdFailure(code);
            }
        }
    };
    private OdmHandle odmHandle;

    public MusicCommandPresenter(MusicCommandView musicCommandView) {
        mView = musicCommandView;
        odmHandle = OdmHandle.getInstance(musicCommandView.getContext());
    }

    @Override
    public void start() {
        odmHandle.executeReqCmd(MusicSwitchReq.getReadInstance(), mOdmOpResponse);
    }

    public void writeMusicSwitch(boolean open) {
        odmHandle.executeReqCmd(MusicSwitchReq.getWriteInstance(open), mOdmOpResponse);
    }

    public interface MusicCommandView {
        Context getContext();
        void readMusicCommandSuccess(boolean isOpen);
        void writeMusicCommandSuccess();
        void onExecuteCmdFailure(int errCode);
    }
}
