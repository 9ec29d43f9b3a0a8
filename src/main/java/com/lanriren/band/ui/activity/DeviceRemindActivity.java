/*
 * Lets the user switch notification reminders per message source and keeps the switches in step
 * with the band. On resume it needs a live connection. It then draws the switches from the
 * MessageEntity in DeviceCache; when none is cached, it asks the band for its state mask, caches
 * an entity built from it and draws from that. Each toggle flips one entry of the cached states
 * array, sends the entity to the band and shows the dialog, and a failed reply flips the entry
 * back.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.MessageEntity;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.bandapi.rsp.ReadANCSRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.nble.base.BleOperateManager;

/**
 * Shows one toggle per message source. State is read from and written to the MessageEntity cached
 * under DeviceCache.sMessage, and every change is pushed to the band.
 */
public class DeviceRemindActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener, SettingItemView.ItemClickListener {



    /**
     * Twelve switches in a fixed order. Position i pairs with states[i + 2] of the cached
     * MessageEntity, so this order must agree with the indices used in onToggleCheckedChanged.
     */
    private SettingItemView[] mSocialMessage;


    private OdmHandle mCmdHandle;



    @Override
    public void initUI() {
        setContentView(R.layout.activity_remind_detail);
        mPageName = getClass().getSimpleName();


        mSocialMessage = new SettingItemView[]{
                ((SettingItemView) findViewById(R.id.qq_switch)),
                ((SettingItemView) findViewById(R.id.wechat_switch)),
                ((SettingItemView) findViewById(R.id.facebook_switch)),
                ((SettingItemView) findViewById(R.id.whatsapp_switch)),
                ((SettingItemView) findViewById(R.id.twitter_switch)),
                ((SettingItemView) findViewById(R.id.skype_switch)),
                ((SettingItemView) findViewById(R.id.line_switch)),
                ((SettingItemView) findViewById(R.id.link_switch)),
                ((SettingItemView) findViewById(R.id.instagram_switch)),
                ((SettingItemView) findViewById(R.id.tim_switch)),
                ((SettingItemView) findViewById(R.id.snap_switch)),
                ((SettingItemView) findViewById(R.id.other_switch))
        };
    }


    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });

    }


    private void setCheckListener(boolean flag) {
        if (flag) {
            for (SettingItemView itemView : mSocialMessage) {
                itemView.setOnCheckChangeListener(this);
            }
        } else {
            for (SettingItemView itemView : mSocialMessage) {
                itemView.setOnCheckChangeListener(null);
            }
        }
    }

    private void updateMessageByCache() {
        // Listeners are cleared while switches are set from the cache, so these programmatic
        // changes do not come back through onToggleCheckedChanged and send commands to the band.
        setCheckListener(false);
        Object msgObj = DeviceCache.getInstanse().get(DeviceCache.sMessage);
        if (msgObj != null && msgObj instanceof MessageEntity) {
            for (int i = 0; i < mSocialMessage.length; i++) {
                // Example: the first switch (i = 0) shows states[2] and the last (i = 11) shows
                // states[13].
                mSocialMessage[i].setToggleChecked(((MessageEntity) msgObj).states[i + 2]);
            }
        }
        setCheckListener(true);
    }

    @Override
    public void initData() {
        mCmdHandle = OdmHandle.getInstance(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        //判断设备是否连接
        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);
            finish();
            return;
        }

        Object msgObj = DeviceCache.getInstanse().get(DeviceCache.sMessage);
        // A cached entity avoids a round trip. Otherwise the state is read from the band, and the
        // dialog covers the wait.
        if (msgObj != null && msgObj instanceof MessageEntity) {
            updateMessageByCache();
        } else {
            obtainMessageSettings();
            showMyDialog();
        }
    }


    private void obtainMessageSettings() {
        // A data response with status 0 is success and any other status is failure. onActionResult
        // treats only a non-zero result as failure and leaves a zero result to the data response.
        mCmdHandle.executeReqCmd(new SimpleKeyReq((byte) 0x61), new IOdmOpResponse<ReadANCSRsp>() {
            @Override
            public void onDataResponse(ReadANCSRsp rsp) {
                if (rsp.getStatus() == 0) {
                    onGetMessageSuccess(rsp);
                } else {
                    onGetMessageFailed();
                }
            }

            @Override
            public void onActionResult(int result) {
                if (result != 0) {
                    onGetMessageFailed();
                }
            }
        });
    }

    private void onGetMessageSuccess(ReadANCSRsp rsp) {
        dismissMyDialog();
        // The entity built from the mask is cached under DeviceCache.sMessage, where later toggles
        // and redraws read it.
        MessageEntity entity = new MessageEntity(rsp.getStateMask());
        DeviceCache.getInstanse().put(DeviceCache.sMessage, entity);
        updateMessageByCache();
    }

    private void onGetMessageFailed() {
        dismissMyDialog();
    }


    @Override
    protected void processClick(View view) {

    }


    @Override
    protected void processDatePickClick(String s) {

    }

    @Override
    public void onDisconnectBle() {
        finish();
    }

    @Override
    public void onItemClick(View view) {

    }

    /**
     * Maps each switch id to its index in states, from 2 for the first switch to 13 for the last.
     * An id not listed is ignored.
     */
    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tgl_alarm_qq:
                setMessageReminder(2, isChecked);
                break;
            case R.id.tgl_alarm_wechat:
                setMessageReminder(3, isChecked);
                break;
            case R.id.tgl_alarm_facebook:
                setMessageReminder(4, isChecked);
                break;
            case R.id.tgl_alarm_whatsapp:
                setMessageReminder(5, isChecked);
                break;
            case R.id.tgl_alarm_twitter:
                setMessageReminder(6, isChecked);
                break;
            case R.id.tgl_alarm_skype:
                setMessageReminder(7, isChecked);
                break;
            case R.id.tgl_alarm_line:
                setMessageReminder(8, isChecked);
                break;
            case R.id.tgl_alarm_link:
                setMessageReminder(9, isChecked);
                break;
            case R.id.tgl_alarm_instagram:
                setMessageReminder(10, isChecked);
                break;
            case R.id.tgl_alarm_tim:
                setMessageReminder(11, isChecked);
                break;
            case R.id.tgl_alarm_snap:
                setMessageReminder(12, isChecked);
                break;
            case R.id.tgl_alarm_other:
                setMessageReminder(13, isChecked);
                break;
        }
    }


    private void setMessageReminder(final int which, final boolean isChecked) {
        // With no cached entity, the toggle is neither stored nor sent and no dialog appears.
        Object msgObj = DeviceCache.getInstanse().get(DeviceCache.sMessage);
        if (msgObj != null && msgObj instanceof MessageEntity) {
            final MessageEntity entity = (MessageEntity) msgObj;
            // The cached entity changes in place before the band confirms, and onSetMessageResult
            // undoes it on failure. Example: turning the third switch on sets states[4] to true
            // now, and back to false if the band returns a non-zero result.
            entity.states[which] = isChecked;
            DeviceCache.getInstanse().put(DeviceCache.sMessage, entity);
            // The request is built from the whole entity through getMessageInput. which and
            // isChecked are captured so the result handler can undo this one change.
            mCmdHandle.executeReqCmd(entity.getMessageInput(), new IOdmOpResponse<SimpleStatusRsp>() {
                @Override
                public void onDataResponse(SimpleStatusRsp simpleStatusRsp) {
                    onSetMessageResult(simpleStatusRsp.getStatus(), entity, which, isChecked);
                }

                @Override
                public void onActionResult(int result) {
                    onSetMessageResult(result, entity, which, isChecked);
                }
            });
            showMyDialog();
        }
    }

    /**
     * Both callbacks close the dialog whatever the result. A non-zero result puts the switch the
     * band did not take back in the cache and on screen.
     */
    private void onSetMessageResult(int result, MessageEntity entity, int which, boolean isChecked) {
        dismissMyDialog();
        if (result != 0) {
            entity.states[which] = !isChecked;
            updateMessageByCache();
        }
    }


}
