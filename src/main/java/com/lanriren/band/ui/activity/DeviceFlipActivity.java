/*
 * Lets the user turn the band's flip-wrist setting on or off and choose a left or right hand,
 * using a FlipEntity as the page's working copy. onResume fills that copy from DeviceCache or by
 * reading the band. Each toggle or hand tap changes the entity and the views at once, then writes
 * the whole entity while a dialog blocks the page. One shared response callback handles read
 * replies, write acknowledgements and failures. On failure the entity is rolled back to the values
 * last saved by markConfirmed, and successful reads and writes are cached again.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.FlipEntity;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.PalmScreenReq;
import com.lanriren.bandapi.rsp.PalmScreenRsp;
import com.lanriren.nble.base.BleOperateManager;

/**
 * 翻腕
 */

public class DeviceFlipActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener {

    private SettingItemView mFlipCheck;
    private ImageView mRightIcon;
    private RelativeLayout mRightLayout;
    private RelativeLayout mLeftLayout;
    private ImageView mLeftIcon;
    /**
     * Working copy that clicks and toggles change before the band confirms them; it stays null
     * until a cache hit or a read reply sets it.
     */
    private FlipEntity mEntity;
    private OdmHandle odmHandle;
    /**
     * Last enable and hand values the band accepted or reported. onSetFanwanFailed copies them
     * back into mEntity, so a rejected write does not leave the views showing an unsaved choice.
     */
    private boolean mConfirmedEnable;
    private boolean mConfirmedLeft;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_fanwan);
        mPageName = this.getClass().getSimpleName();
        mFlipCheck = (SettingItemView) findViewById(R.id.flip_check);
        mLeftIcon = (ImageView) findViewById(R.id.iv_left_hand);
        mRightIcon = (ImageView) findViewById(R.id.iv_right_hand);
        mRightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        mLeftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        odmHandle = OdmHandle.getInstance(this);
    }

    @Override
    public void initListener() {
        mRightLayout.setOnClickListener(this);
        mLeftLayout.setOnClickListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);
            finish();
        } else {
            // sFlip holds the flip settings. On a hit the views are filled with no device
            // round trip. On a miss the band is read and the page waits behind the dialog.
            Object object = DeviceCache.getInstanse().get(DeviceCache.sFlip);
            if (object != null && object instanceof FlipEntity) {
                mEntity = (FlipEntity) object;
                markConfirmed();
                updateCheckView();
                updateFlipView();
            } else {
                odmHandle.executeReqCmd(PalmScreenReq.getReadInstance(), palmScreenRspIOdmOpResponse);
                showMyDialog();
            }
        }

    }

    /**
     * Exactly one hand marker is shown: left=true shows only the left icon, and false shows only
     * the right icon.
     */
    private void updateFlipView() {
        if (mEntity.left) {
            mLeftIcon.setVisibility(View.VISIBLE);
            mRightIcon.setVisibility(View.GONE);
        } else {
            mLeftIcon.setVisibility(View.GONE);
            mRightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The hand rows are visible only while the feature is enabled, so switching it off also hides
     * the hand choice.
     */
    private void updateCheckView() {
        // 设置选择状态先不监听
        setCheckListener(false);
        // The listener stays detached around this call, so a programmatic change cannot reach
        // onToggleCheckedChanged, which would run updateCheckView and send another write.
        mFlipCheck.setToggleChecked(mEntity.enable);
        if (mEntity.enable) {
            mRightLayout.setVisibility(View.VISIBLE);
            mLeftLayout.setVisibility(View.VISIBLE);
        } else {
            mRightLayout.setVisibility(View.GONE);
            mLeftLayout.setVisibility(View.GONE);

        }
        // 设置选择状态完后监听
        setCheckListener(true);
    }

    private void setCheckListener(boolean set) {
        mFlipCheck.setOnCheckChangeListener(set ? this : null);
    }

    @Override
    public void initData() {

    }

    /**
     * A tap on a hand row changes mEntity and the icons before any reply, then writes the full
     * entity. Any other view id leaves the hand unchanged but still sends a write.
     */
    @Override
    protected void processClick(View view) {
        final int id = view.getId();
        if (id == R.id.right_layout) {
            mEntity.left = false;
        } else if (id == R.id.left_layout) {
            mEntity.left = true;
        }
        updateFlipView();
        odmHandle.executeReqCmd(mEntity.getFlipInput(), palmScreenRspIOdmOpResponse);
        showMyDialog();
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mEntity.enable = isChecked;
        updateCheckView();
        odmHandle.executeReqCmd(mEntity.getFlipInput(), palmScreenRspIOdmOpResponse);
        showMyDialog();
    }

    /**
     * Runs on a write acknowledgement: the accepted values become the new rollback point, and the
     * same entity object is cached.
     */
    public void onSetFanwanSuccess() {
        dismissMyDialog();
        markConfirmed();
        DeviceCache.getInstanse().put(DeviceCache.sFlip, mEntity);
    }

    private void markConfirmed() {
        mConfirmedEnable = mEntity.enable;
        mConfirmedLeft = mEntity.left;
    }

    /**
     * Shared by error status, non-zero action results and timeouts. The null check covers a failed
     * first read, when no entity exists yet, and the dialog is still closed in that case.
     */
    private void onSetFanwanFailed() {
        dismissMyDialog();
        if (mEntity != null) {
            mEntity.enable = mConfirmedEnable;
            mEntity.left = mConfirmedLeft;
            updateCheckView();
            updateFlipView();
        }
    }

    /**
     * The reply is wrapped in a new FlipEntity, cached, then read back, so mEntity is the cached
     * instance; it also becomes the rollback point.
     */
    public void onGetFanwanSuccess(PalmScreenRsp rsp) {
        dismissMyDialog();
        DeviceCache.getInstanse().put(DeviceCache.sFlip, new FlipEntity(rsp));
        Object object = DeviceCache.getInstanse().get(DeviceCache.sFlip);
        if (object != null && object instanceof FlipEntity) {
            mEntity = (FlipEntity) object;
            markConfirmed();
            updateCheckView();
            updateFlipView();
        }
    }


    /**
     * One callback instance serves the read from onResume and every write, so replies are told
     * apart by action rather than by the call that sent them.
     */
    private IOdmOpResponse<PalmScreenRsp> palmScreenRspIOdmOpResponse = new IOdmOpResponse<PalmScreenRsp>() {
        @Override
        public void onDataResponse(PalmScreenRsp palmScreenRsp) {
            // Action 1 is the reply to the read, and any other action with status 0 counts as a
            // write acknowledgement. A non-zero status closes the dialog and restores the last
            // confirmed values.
            if (palmScreenRsp.getStatus() == 0) {
                if (palmScreenRsp.getAction() == 1) {
                    onGetFanwanSuccess(palmScreenRsp);
                } else {
                    onSetFanwanSuccess();
                }
            } else {
                onSetFanwanFailed();
            }
        }

        @Override
        public void onActionResult(int result) {
            // Only non-zero results count as failures; after a zero result, onDataResponse closes
            // the dialog.
            if (result != 0) {
                onSetFanwanFailed();
            }
        }
    };

    @Override
    public void onTimeOut() {
        onSetFanwanFailed();
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }

}
