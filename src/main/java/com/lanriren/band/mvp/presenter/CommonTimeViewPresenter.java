/*
 * Manages the band's time-display settings and uploads a custom time background image. Read, write
 * and delete requests go through OdmHandle with one listener that routes replies by action 1, 2 or
 * 3. The background image goes through a FileHandle built on the BLE operate manager, which
 * reports progress and completion through mCallback. The FileHandle is initialised in the
 * constructor and is released by clear().
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.lanriren.band.cache.TimeViewCache;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.file.FileHandle;
import com.lanriren.bandapi.req.DisplayTimeReq;
import com.lanriren.bandapi.rsp.DisplayTimeRsp;
import com.lanriren.nble.base.BleOperateManager;

public class CommonTimeViewPresenter implements BasePresenter{

    /**
     * Every background upload is sent under this one fixed name.
     */
    private final static String FILE_NAME = "time2_bg_img.ui";

    private OdmHandle odmHandle;
    private CommonTimeView mTimeView;
    private FileHandle mFileHandle;

    public CommonTimeViewPresenter(CommonTimeView timeView){
        mTimeView = timeView;
        odmHandle = OdmHandle.getInstance(timeView.getContext());
        mFileHandle = new FileHandle(BleOperateManager.getInstance(mTimeView.getContext()));
        // mCallback is already set here: field initializers run before the constructor body even
        // though it is declared further down.
        mFileHandle.init(mCallback);
    }

    public void writeBackgroundFile(byte[] data){
        try {
            // If checkData() rejects the data, nothing is sent and the view gets no callback.
            // Otherwise cmdFileInit() starts the transfer, whose progress arrives through
            // mCallback.
            if(mFileHandle.checkData(data)){
                mFileHandle.cmdFileInit(FILE_NAME);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception from checking or starting the transfer is reported as failure -1.
            mTimeView.onExecuteCmdFailure(-1);
        }
    }

    public void readTimeView(){
        odmHandle.executeReqCmd(DisplayTimeReq.getReadInstance(),mOdmOpResponse);
    }

    public void writeTimeView(TimeViewCache timeViewCache){
        // The first argument is always 0; only the display type and alpha come from the cache.
        odmHandle.executeReqCmd(DisplayTimeReq.getWriteInstance(0,timeViewCache.mDisplayType,timeViewCache.mAlpha), mOdmOpResponse);
    }

    public void deleteTimeView(){
        odmHandle.executeReqCmd(DisplayTimeReq.getDeleteInstance(), mOdmOpResponse);
    }

    public void clear(){
        Log.i(TAG, "CommonTimeViewPresenter.. clear");
        // Stops and releases the FileHandle that was set up in the constructor.
        mFileHandle.endAndRelease();
    }

    @Override
    public void start() {

    }

    private FileHandle.SimpleCallback mCallback = new FileHandle.SimpleCallback() {
        @Override
        public void onProgress(int percent) {
            Log.i(TAG, "onProgress.. percent: " + percent);
            // Clamped so the view never sees more than 100; for example, 103 becomes 100.
            mTimeView.writeBackgroundProgress(percent > 100 ? 100 : percent);
        }

        @Override
        public void onComplete() {
            Log.i(TAG, "onComplete..");
            mTimeView.writeBackgroundSuccess();
        }
    };

    private IOdmOpResponse mOdmOpResponse = new IOdmOpResponse<DisplayTimeRsp>() {
        @Override
        public void onDataResponse(DisplayTimeRsp displayTimeRsp) {
            if(displayTimeRsp.getStatus() == 0){
                // action 1: read, 2: write, 3: delete
                if(displayTimeRsp.getAction() == 1){
                    mTimeView.readTimeViewSuccess(displayTimeRsp.isCustom(),displayTimeRsp.getAlpha(), displayTimeRsp.getDisplayType());
                }else if(displayTimeRsp.getAction() == 2){
                    mTimeView.writeTimeViewSuccess();
                }else if(displayTimeRsp.getAction() == 3){
                    // A successful reply with any other action falls through without notifying the
                    // view.
                    mTimeView.deleteTimeViewSuccess();
                }
            }else {
                mTimeView.onExecuteCmdFailure(-1);
            }
        }

        @Override
        public void onActionResult(int errCode) {
            if(errCode != 0){
                mTimeView.onExecuteCmdFailure(errCode);
            }
        }
    };

    public interface CommonTimeView{

        void onExecuteCmdFailure(int errCode);

        void readTimeViewSuccess(boolean isCustom, int alpha, int displayType);

        void writeBackgroundProgress(int progress);

        void writeBackgroundSuccess();

        void writeTimeViewSuccess();

        void deleteTimeViewSuccess();

        Context getContext();

    }

}
