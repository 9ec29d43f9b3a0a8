/*
 * Lets the user pick metric or imperial units, shows a tick on the chosen row, saves the choice,
 * and sends it to a connected band. initUI sets the tick from the stored unit. initData reads the
 * cached time format into m12Format, which each unit change resends alongside the new unit. A
 * progress dialog is shown only when a command goes out, and timeFormatRspIOdmOpResponse closes it
 * when the band replies.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.Constants;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.TimeFormatReq;
import com.lanriren.bandapi.rsp.TimeFormatRsp;
import com.lanriren.nble.base.BleOperateManager;

public class MetricActivity extends HomeBaseActivity {
    private RelativeLayout mRlMetric;
    private RelativeLayout mImperial;
    private ImageView mMetric_units;
    private ImageView mImperial_unit;
    private OdmHandle odmHandle;
    /**
     * Defaults to true when the cache has no Boolean. Its negation is the first argument of every
     * TimeFormatReq sent here, so a unit change also rewrites the time-format field with its
     * current value.
     */
    private boolean m12Format = true;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_metric);
        mMetric_units = (ImageView) findViewById(R.id.im_metric_units);
        mImperial_unit = (ImageView) findViewById(R.id.im_imperial_unit);
        mRlMetric = (RelativeLayout) findViewById(R.id.rl_metric_units);
        mImperial = (RelativeLayout) findViewById(R.id.rl_imperial_unit);
        // 0 = metric, 1 = imperial
        if (AppConfig.getSystemUnit() == Constants.SYSTEM_METRIC_UNIT) {
            mMetric_units.setVisibility(View.VISIBLE);
            mImperial_unit.setVisibility(View.INVISIBLE);
        } else {
            mMetric_units.setVisibility(View.INVISIBLE);
            mImperial_unit.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void initData() {
        odmHandle = OdmHandle.getInstance(this);
        // A cached value is used only if it is a Boolean; anything else keeps the default.
        Object ob = DeviceCache.getInstanse().get(DeviceCache.sTimeformat);
        if (ob != null && ob instanceof Boolean) {
            m12Format = (Boolean) ob;
        }

    }
    @Override
    public void initListener() {
        mRlMetric.setOnClickListener(this);
        mImperial.setOnClickListener(this);
        ((TitleBar) findViewById(R.id.title_bar)).
                setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
                    @Override
                    public void onLeftImageClick() {
                        finish();
                    }
                });
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.rl_metric_units:
                mMetric_units.setVisibility(View.VISIBLE);
                mImperial_unit.setVisibility(View.INVISIBLE);
                // The choice is saved locally even when no band is connected. The dialog opens
                // only when a command is actually sent, because only the response callback closes
                // it.
                AppConfig.setSystemUnit(Constants.SYSTEM_METRIC_UNIT);
                // 通知手环
                if (BleOperateManager.getInstance(this).isConnected()) {
                    // The second argument is the unit byte: 0 here for metric, 1 in the imperial
                    // branch.
                    odmHandle.executeReqCmd(TimeFormatReq.getWriteInstance(!m12Format, (byte) 0), timeFormatRspIOdmOpResponse);
                    showMyDialog();
                }
                break;
            case R.id.rl_imperial_unit:
                mImperial_unit.setVisibility(View.VISIBLE);
                mMetric_units.setVisibility(View.INVISIBLE);
                AppConfig.setSystemUnit(Constants.SYSTEM_INCH_UNIT);
                // 通知手环
                if (BleOperateManager.getInstance(this).isConnected()) {
                    odmHandle.executeReqCmd(TimeFormatReq.getWriteInstance(!m12Format, (byte) 1), timeFormatRspIOdmOpResponse);
                    showMyDialog();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Every onDataResponse outcome closes the dialog, whatever the status or action.
     * onActionResult closes it only on a non-zero status, and leaves status 0 to be handled by the
     * data response.
     */
    private IOdmOpResponse<TimeFormatRsp> timeFormatRspIOdmOpResponse = new IOdmOpResponse<TimeFormatRsp>() {
        @Override
        public void onDataResponse(TimeFormatRsp result) {
            if (result.getStatus() == 0) {
                if (result.getAction() == 1) {
                    dismissMyDialog();
                } else {
                    dismissMyDialog();
                }
            } else {
                dismissMyDialog();
            }
        }

        @Override
        public void onActionResult(int resultStatus) {
            if (resultStatus != 0) {
                dismissMyDialog();
            }
        }
    };
}
