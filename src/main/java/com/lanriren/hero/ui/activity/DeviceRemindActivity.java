/*
 * Shows one switch per app for the band's message reminders and keeps them in step with a
 * MessageEntity held in DeviceCache slot 18. onResume fills the switches from that cache or, if it
 * is empty, reads the state mask from the band with a single-key request and caches the result.
 * Each toggle then updates one flag in the cached entity and sends a request built from that
 * entity to the band, with a dialog shown until a callback arrives. The array order of the
 * switches and the flag groups used in onToggleCheckedChanged line up: array index i matches flag
 * i + 2.
 */
package com.lanriren.hero.ui.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.bandapi.rsp.ReadANCSRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.cache.MessageEntity;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.SettingItemView;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.nble.base.BleOperateManager;

public class DeviceRemindActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener, SettingItemView.ItemClickListener {

    /**
     * Twelve switches in a fixed order that updateMessageByCache maps onto states[2] through
     * states[13].
     */
    private SettingItemView[] mSocialMessage;

    private OdmHandle mCmdHandle;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_remind_detail);
        mPageName = this.getClass().getSimpleName();
        mSocialMessage = new SettingItemView[]{
                (SettingItemView)findViewById(R.id.qq_switch),
                (SettingItemView)findViewById(R.id.wechat_switch),
                (SettingItemView)findViewById(R.id.facebook_switch),
                (SettingItemView)findViewById(R.id.whatsapp_switch),
                (SettingItemView)findViewById(R.id.twitter_switch),
                (SettingItemView)findViewById(R.id.skype_switch),
                (SettingItemView)findViewById(R.id.line_switch),
                (SettingItemView)findViewById(R.id.link_switch),
                (SettingItemView)findViewById(R.id.instagram_switch),
                (SettingItemView)findViewById(R.id.tim_switch),
                (SettingItemView)findViewById(R.id.snap_switch),
                (SettingItemView)findViewById(R.id.other_switch)};
    }

    @Override
    public void initListener() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
    }

    /**
     * Attaches or removes this listener on every switch at once, so cache loads can set the
     * switches without sending commands.
     */
    private void setCheckListener(boolean hasListener){
        if (hasListener){
            for (SettingItemView itemView : mSocialMessage) {
                itemView.setOnCheckChangeListener(this);
            }
        }else {
            for (SettingItemView itemView : mSocialMessage) {
                itemView.setOnCheckChangeListener(null);
            }
        }
    }

    private void updateMessageByCache(){
        // Listeners come off first so that setToggleChecked here does not reach
        // onToggleCheckedChanged and send the loaded values straight back to the band.
        setCheckListener(false);
        Object result = DeviceCache.getInstanse().get(18);
        if (result != null && (result instanceof MessageEntity)){
            // Switch order follows the message state slots starting at index 2
            for (int i = 0; i < mSocialMessage.length; i++) {
                // For example, the first switch reads states[2] and the last, at index 11, reads
                // states[13], so states must hold at least 14 flags.
                mSocialMessage[i].setToggleChecked(((MessageEntity) result).states[i+2]);
            }
        }
        setCheckListener(true);
    }

    @Override
    public void initData() {
        // The same handle sends the read in obtainMessageSettings and every write in
        // setMessageReminder.
        mCmdHandle = OdmHandle.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!BleOperateManager.getInstance(this).isConnected()){
            showToast(R.string.request_connect);
            finish();
        }else {
            // With nothing cached, the switches keep their layout defaults until the read reply
            // arrives.
            Object result = DeviceCache.getInstanse().get(18);
            if (result != null && (result instanceof MessageEntity)){
                updateMessageByCache();
            }else {
                obtainMessageSettings();
                showMyDialog();
            }
        }
    }

    @Override
    protected void processClick(View v) {

    }

    private void obtainMessageSettings(){
        // The reply is parsed as ReadANCSRsp; a non-zero status or a non-zero action code closes
        // the dialog and leaves the switches unchanged.
        mCmdHandle.executeReqCmd(new SimpleKeyReq((byte) 0x61),  new IOdmOpResponse<ReadANCSRsp>() {
            @Override
            public void onDataResponse(ReadANCSRsp result) {
                if (result.getStatus() == 0){
                    onGetMessageSuccess(result);
                }else {
                    onGetMessageFailed();
                }
            }

            @Override
            public void onActionResult(int resultCode) {
                if (resultCode !=0){
                    onGetMessageFailed();
                }
            }
        });
    }

    private void onGetMessageSuccess(ReadANCSRsp entity){
        dismissMyDialog();
        // The entity is built from the reply's state mask and cached before the switches are
        // refreshed from that cache.
        MessageEntity messageEntity = new MessageEntity(entity.getStateMask());
        DeviceCache.getInstanse().put(18, messageEntity);
        updateMessageByCache();
    }

    private void onGetMessageFailed(){
        dismissMyDialog();
    }

    @Override
    protected void processDatePickClick(String data) {

    }

    @Override
    public void onDisconnectBle() {
        finish();
    }

    @Override
    public void onItemClick(View view) {}

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The toggle ids here differ from the switch ids used in initUI. Each maps to the same
        // number as that switch's states index; for example, the qq toggle passes 0x02, matching
        // mSocialMessage[0] at states[2].
        switch (buttonView.getId()){
            case R.id.tgl_alarm_qq:
                setMessageReminder(0x02, isChecked);
                break;
            case R.id.tgl_alarm_wechat:
                setMessageReminder(0x03, isChecked);
                break;
            case R.id.tgl_alarm_twitter:
                setMessageReminder(0x06, isChecked);
                break;
            case R.id.tgl_alarm_facebook:
                setMessageReminder(0x04, isChecked);
                break;
            case R.id.tgl_alarm_skype:
                setMessageReminder(0x07, isChecked);
                break;
            case R.id.tgl_alarm_whatsapp:
                setMessageReminder(0x05, isChecked);
                break;
            case R.id.tgl_alarm_line:
                setMessageReminder(0x08, isChecked);
                break;
            case R.id.tgl_alarm_link:
                setMessageReminder(0x09, isChecked);
                break;
            case R.id.tgl_alarm_instagram:
                setMessageReminder(0x0a, isChecked);
                break;
            case R.id.tgl_alarm_tim:
                setMessageReminder(0x0b, isChecked);
                break;
            case R.id.tgl_alarm_snap:
                setMessageReminder(0x0c, isChecked);
                break;
            case R.id.tgl_alarm_other:
                setMessageReminder(0x0d, isChecked);
                break;
        }
    }

    private void setMessageReminder(int group, boolean enable){
        // With no cached entity the change is neither stored nor sent, and the switch keeps its
        // new position on screen.
        Object result = DeviceCache.getInstanse().get(18);
        if (result != null && (result instanceof MessageEntity)){
            MessageEntity entity = (MessageEntity) result;
            // The changed flag is written into the cached entity before the request is built from
            // that same entity.
            entity.states[group] = enable;
            DeviceCache.getInstanse().put(18, entity);
            mCmdHandle.executeReqCmd(entity.getMessageInput(), new IOdmOpResponse<SimpleStatusRsp>() {
                @Override
                public void onDataResponse(SimpleStatusRsp result) {
                    // Either callback closes the dialog without checking the status, and by then
                    // the cache already holds the new flag.
                    dismissMyDialog();
                }

                @Override
                public void onActionResult(int resultCode) {
                    dismissMyDialog();
                }
            });
            // The dialog is shown after the request is issued and stays up until one of the
            // callbacks above runs.
            showMyDialog();
        }
    }
}
