/*
 * Reads and writes the step, calorie and distance goals on the band through OdmHandle, and sends
 * goals to the server through OkHttpUtils.updateGoals. Both band commands share mOdmOpResponse,
 * which tells a read from a write by the action in the response and passes the result to the view.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.TargetSettingReq;
import com.lanriren.bandapi.rsp.TargetSettingRsp;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目标设置
 */
public class TargetSettingPresenter implements BasePresenter {

    private OdmHandle odmHandle;
    private TargetSettingView mTargetView;

    public TargetSettingPresenter(TargetSettingView view) {
        this.mTargetView = view;
        this.odmHandle = OdmHandle.getInstance(view.getContext());
    }

    @Override
    public void start() {

    }

    public void updateGoals() {
        OkHttpUtils.updateGoals(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mTargetView.updateFailure(e.getMessage());
                Log.i("Jxr35", "====更新目标数据失败, " + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // The body is read once into res before the status check, because both branches
                // may need it.
                String res = response.body().string();
                // Only an exact 200 counts as success. Any other code, such as 201 or 500, is
                // treated as an error and its body is parsed for a message.
                if (code != 200) {
                    try {
                        // If an error body is not JSON, the view gets a failure callback with the
                        // parse error message.
                        JSONObject object = new JSONObject(res);
                        // optString gives an empty string when there is no "message" key, so the
                        // view may show an empty message.
                        String message = object.optString("message");
                        mTargetView.showMessage(message);
                        mTargetView.updateFailure(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mTargetView.updateFailure(e.getMessage());
                    }
                } else {
                    mTargetView.updateSuccess();
                }
            }
        });
    }

    /**
     * 读取健康目标
     */
    public void readTargetSetting() {
        // The reply comes back through mOdmOpResponse with action 1 and carries the stored goals.
        odmHandle.executeReqCmd(TargetSettingReq.getReadInstance(), mOdmOpResponse);
    }

    /**
     * 写入健康目标
     */
    public void writeTargetSetting(int step, int calorie, int distance) {
        Log.i("Jxr35", "=======================[写入健康目标] step: " + step + ", calorie: " + calorie + ", distance: " + distance);
        // Logs the goal values sent to the band; the reply arrives through mOdmOpResponse with an
        // action other than 1.
        odmHandle.executeReqCmd(TargetSettingReq.getWriteInstance(step, calorie, distance), mOdmOpResponse);
    }

    /**
     * 读取健康目标和写入成功与否链接
     */
    private IOdmOpResponse mOdmOpResponse = new IOdmOpResponse<TargetSettingRsp>() {
        @Override
        public void onDataResponse(TargetSettingRsp targetSettingRsp) {
            int status = targetSettingRsp.getStatus();
            // Only status 0 is success. Any other status is reported to the view as error code -1.
            if (status == 0) {
                int action = targetSettingRsp.getAction();//1：读取；其他：写入
                if (action == 1) {
                    mTargetView.readTargetSuccess(targetSettingRsp.getStep(), targetSettingRsp.getCalorie(), targetSettingRsp.getDistance());
                } else {
                    mTargetView.writeTargetSuccess();
                }
            } else {
                mTargetView.onExecuteCmdFailure(-1);
            }
        }

        @Override
        public void onActionResult(int resultCode) {
            // Result code 0 is ignored here because success is handled in onDataResponse. A
            // nonzero code is passed on, so the view can get failures from both methods.
            if (resultCode != 0) {
                mTargetView.onExecuteCmdFailure(resultCode);
            }
        }
    };

    public interface TargetSettingView {
        Context getContext();

        void readTargetSuccess(int step, int calorie, int distance);

        void writeTargetSuccess();

        void onExecuteCmdFailure(int errorCode);

        void updateFailure(String msg);

        void updateSuccess();

        void showMessage(String msg);
    }
}
