/*
 * Drives a heart-rate reminder settings screen with a threshold value, an on/off switch and up to
 * three reminder contacts shown in fixed rows. On start it shows a local default, then fetches the
 * threshold and the contact list over HTTP in parallel. A shared counter closes the progress
 * dialog once both requests have answered. Toggling the switch or confirming the picker uploads
 * the rate and state, and stores them in AppConfig on success. Deleting a contact, or receiving
 * RefreshFriendReminderEvent, refetches only the contact list, so the counter is reset to one
 * first.
 */
package com.lanriren.band.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.event.RefreshFriendReminderEvent;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendSettingsActivity extends HomeBaseActivity implements SettingItemView.CheckChangeListener,
        View.OnLongClickListener{
    private SettingItemView mSwitchSettings;
    private ViewGroup mContentView,mMoreAction,mRateEditor;
    private ViewGroup[] mFriends;
    private TextView mAddAction;
    private TextView mRateValue;
    private TextView[] mNames,mPhones;
    /**
     * Counts outstanding fetches for tryDismissDialog; starts at 2 because syncNetData issues two
     * requests, and is set to 1 before each contacts-only refetch.
     */
    private AtomicInteger mPendingRequests = new AtomicInteger(2);
    /**
     * Copy of the last fetched contacts; index i matches row i in mFriends, mNames and mPhones,
     * and click, long-click and delete handlers look contacts up by that index.
     */
    private List<ReminderFriend> mAllFriends = new ArrayList<ReminderFriend>();
    /**
     * Rate chosen in the picker, seeded from the stored rate and overwritten by the server value
     * and by picker scrolls.
     */
    private int mSelectRate = AppConfig.getReminderRate();
    /**
     * Switch state sent along with any rate upload from the picker.
     */
    private boolean mEnable = AppConfig.getReminderRateState();

    @Override
    public void initUI() {
        setContentView(R.layout.activity_friend_settings);
        mSwitchSettings = (SettingItemView) findViewById(R.id.reminder_settings);
        mContentView = (ViewGroup) findViewById(R.id.content_layout);
        mMoreAction = (ViewGroup) findViewById(R.id.more_detail);
        mRateEditor = (ViewGroup) findViewById(R.id.editor_action);
        mFriends = new ViewGroup[]{(ViewGroup) findViewById(R.id.friend_one),
                (ViewGroup) findViewById(R.id.friend_two),
                (ViewGroup) findViewById(R.id.friend_three)
        };

        mAddAction = (TextView) findViewById(R.id.add_action);
        mNames = new TextView[]{(TextView) findViewById(R.id.name_one),
                (TextView) findViewById(R.id.name_two),
                (TextView) findViewById(R.id.name_three)};
        mPhones = new TextView[]{(TextView) findViewById(R.id.phone_one),
                (TextView) findViewById(R.id.phone_two),
                (TextView) findViewById(R.id.phone_three)};
        mRateValue = (TextView) findViewById(R.id.rate_value);
    }

    @Override
    public void initData() {
        // Shows 160 with the switch off until syncMaxRate's callback replaces them with the
        // server's values.
        updateReminderValue(160,false);//local update until sync
        syncNetData();
    }

    private void syncNetData(){
        syncMaxRate();
        syncReminderFriends();
        showMyDialog();
    }

    private void tryDismissDialog(){
        // Closes the dialog on the call that brings the counter to zero or below, e.g. 2 → 1 on
        // the first answer and 1 → 0 on the second.
        if(mPendingRequests.decrementAndGet() <= 0){
            dismissMyDialog();
        }
    }

    private void syncReminderFriends(){
        // OkHttp runs this callback off the main thread, so view updates below go through
        // runOnUiThread.
        OkHttpUtils.getReminderFriends(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取提醒对象失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Counted before the status check, so a non-200 or unparsable reply still releases
                // its share of the progress dialog.
                tryDismissDialog();
                int code = response.code();
                // The body is read to a string before the status check, which consumes it on every
                // path.
                String result = response.body().string();
                if(code != 200){
                    LogUtil.log("获取提醒对象失败 code = "+code);
                }else{

                    try {
                        final List<ReminderFriend> friends = new ArrayList<ReminderFriend>();
                        // Expects a JSON array of objects; optString yields an empty string for a
                        // missing "relationship" or "phone" instead of throwing.
                        JSONArray array = new JSONArray(result);
                        for(int i = 0; i < array.length();i++){
                            ReminderFriend friend = new ReminderFriend();
                            JSONObject object = array.getJSONObject(i);
                            // The contact's display name is taken from the "relationship" field.
                            friend.name = object.optString("relationship");
                            friend.phone = object.optString("phone");
                            friends.add(friend);
                        }
                        // The list is built off the main thread and handed to the UI only when the
                        // whole array parsed; any parse error leaves the previous rows untouched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFriendsView(friends);
                            }
                        });
                    }catch (Exception e){
                        LogUtil.log("获取提醒对象失败 " + e);
                    }
                }
            }
        });
    }

    /**
     * Replaces mAllFriends and shows one row per contact; with two contacts, rows 0 and 1 are
     * visible, row 2 is gone and the add action stays visible.
     */
    private void updateFriendsView(List<ReminderFriend> friends){
        mAllFriends.clear();
        for(ReminderFriend friend : friends){
            mAllFriends.add(friend);
        }
        int count = friends.size();
        for(int i = 0; i < mFriends.length;i++){
            mFriends[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
        for(int i = 0; i < friends.size();i++){
            mNames[i].setText(friends.get(i).name);
            mPhones[i].setText(friends.get(i).phone);
        }
        // Three rows are the limit, so the add action disappears once all are filled.
        if(count >= 3){
            mAddAction.setVisibility(View.GONE);
        }else{
            mAddAction.setVisibility(View.VISIBLE);
        }
    }

    private void syncMaxRate(){
        OkHttpUtils.getFriendMaxRate(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取心率阈值错误");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog();
                int code = response.code();
                String result = response.body().string();
                if(code != 200){
                    LogUtil.log("获取心率阈值错误 code = "+code);
                }else{
                    LogUtil.logJson(result);
                    try{
                        // optInt and optBoolean give 0 and false when "value" or "is-on" is
                        // missing.
                        JSONObject object = new JSONObject(result);
                        if(object != null){
                            final int rateValue = object.optInt("value");
                            final boolean enable = object.optBoolean("is-on");
                            // Persisting here makes the toggle upload and the picker's starting
                            // position use the server value.
                            AppConfig.setReminderRate(rateValue);
                            AppConfig.setReminderRateState(enable);
                            mSelectRate = rateValue;
                            mEnable = enable;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateReminderValue(rateValue,enable);
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateReminderValue(160,false);//for init false data
                                }
                            });
                        }
                    }catch (Exception e){
                        LogUtil.log("获取心率阈值错误 " + e);
                    }
                }
            }
        });
    }

    private void updateReminderValue(int rateValue,boolean enable){
        LogUtil.printStackTrace(4);
        mRateValue.setText(""+rateValue);
        updateSwitchView(enable);
    }

    /**
     * Detaching the listener while setting the switch keeps this programmatic change from reaching
     * onToggleCheckedChanged and triggering another upload.
     */
    private void updateSwitchView(boolean enable){
        setToggleCheckedEnable(false);
        mSwitchSettings.setToggleChecked(enable);
        setToggleCheckedEnable(true);
    }

    private void showAddDialog(){
        new AlertDialog.Builder(this).setMessage(R.string.add_reminder_tip)
                .setNegativeButton(R.string.no_right_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.add_right_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UIHelper.showAddFriendReminder(FriendSettingsActivity.this);
            }
        }).create().show();
    }

    @Override
    public void initListener() {
        TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
        bar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
        // Attaches this activity as the switch's listener; updateSwitchView later detaches and
        // reattaches it around each programmatic change.
        setToggleCheckedEnable(true);
        mMoreAction.setOnClickListener(this);
        mRateEditor.setOnClickListener(this);
        mAddAction.setOnClickListener(this);
        for(ViewGroup friendView : mFriends){
            friendView.setOnLongClickListener(this);
            friendView.setOnClickListener(this);
        }
    }

    private void setToggleCheckedEnable(boolean enable){
        if(enable){
            mSwitchSettings.setOnCheckChangeListener(this);
        }else {
            mSwitchSettings.setOnCheckChangeListener(null);
        }
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if(id == R.id.more_detail){
            UIHelper.showFriendHelp(this);
        }else if(id == R.id.editor_action){
            showPickValueDialog();
        }else if(id == R.id.add_action){
            UIHelper.showAddFriendReminder(this);
        }else if(id == R.id.friend_one){
            FriendAddReminderActivity.showUpdateReminderActivity(this,
                    mAllFriends.get(0).name,
                    mAllFriends.get(0).phone);
        }else if(id == R.id.friend_two){
            FriendAddReminderActivity.showUpdateReminderActivity(this,
                    mAllFriends.get(1).name,
                    mAllFriends.get(1).phone);
        }else if(id == R.id.friend_three){
            FriendAddReminderActivity.showUpdateReminderActivity(this,
                    mAllFriends.get(2).name,
                    mAllFriends.get(2).phone);
        }
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton view, boolean isChecked) {
        int id = view.getId();
        if(id == R.id.reminder_switch){
            mEnable = isChecked;
            updateSwitchView(mEnable);
            uploadValue(AppConfig.getReminderRate(),mEnable);
            // Turning reminders on with no contacts prompts the user to add one.
            if(isChecked && mAllFriends.size() == 0){
                showAddDialog();
            }
        }
    }

    /**
     * Sends the rate and state to the server; with no connection it only shows a toast and neither
     * uploads nor stores anything.
     */
    private void uploadValue(final int rate,final boolean enable){
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(R.string.net_timeout_toast);
            return;
        }
        showMyDialog();
        OkHttpUtils.updateFriendMaxRate(rate, enable, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("更新提醒心率值失败");
                dismissMyDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int code = response.code();
                // The body is not needed, only the status, so it is closed unread.
                response.body().close();
                if(code != 200){
                    LogUtil.log("更新提醒心率值失败 code = "+code);
                }else {
                    // Stores the rate and enable arguments that were sent.
                    AppConfig.setReminderRate(rate);
                    AppConfig.setReminderRateState(enable);
                    LogUtil.log("更新提醒心率值成功");
                }
            }
        });
    }

    /**
     * Only the contact list is refetched here, so the counter is set to 1 and the single response
     * closes the dialog.
     */
    public void onEventMainThread(RefreshFriendReminderEvent event){
        mPendingRequests.set(1);
        showMyDialog();
        syncReminderFriends();
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if(id == R.id.friend_one){
            showConfirmDeleteDialog(0);
        }else if(id == R.id.friend_two){
            showConfirmDeleteDialog(1);
        }else if(id == R.id.friend_three){
            showConfirmDeleteDialog(2);
        }
        // Returning true consumes the long press, so the click handler does not also run when
        // the finger lifts.
        return true;
    }

    /**
     * The inner click parameter is named i so that the row index captured as which stays visible
     * inside the handler.
     */
    private void showConfirmDeleteDialog(final int which ){
        new AlertDialog.Builder(this).setMessage(R.string.ask_delete_reminder)
                .setNegativeButton(R.string.setting_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                deleteReminderFriend(which);
            }
        }).create().show();
    }

    /**
     * Deletion is keyed by the contact's phone number; an empty list returns early without a
     * request.
     */
    private void deleteReminderFriend(int which){
        if(mAllFriends.size() == 0){
            return;
        }
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(R.string.net_timeout_toast);
            return;
        }
        showMyDialog();
        OkHttpUtils.deleteReminderFriends(mAllFriends.get(which).phone, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
                LogUtil.log("删除提醒对象失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int code = response.code();
                response.body().close();
                if(code != 200){
                    LogUtil.log("删除提醒对象失败 code = "+code);
                }else{
                    LogUtil.log("删除提醒对象成功");
                    // A successful delete refetches the contacts on the main thread so the rows
                    // and mAllFriends reflect the server's list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // One request follows, so the counter is set to 1 for
                            // tryDismissDialog.
                            mPendingRequests.set(1);
                            showMyDialog();
                            syncReminderFriends();
                        }
                    });
                }
            }
        });
    }

    /**
     * Offers rates 100 to 240 inclusive, 141 entries, and uploads the chosen one together with the
     * current switch state.
     */
    private void showPickValueDialog(){
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_rate_max_pick);
        Button button = (Button) dialog.findViewById(R.id.rate_setting);
        PickerView pickView = (PickerView) dialog.findViewById(R.id.value_pick);
        List<String> lists = new ArrayList<String>();
        for(int i = 100; i <= 240; i++){
            // Every value has three digits, so "%02d" adds no padding and each entry parses back
            // to the same number.
            lists.add(String.format("%02d",i));
        }
        pickView.setData(lists);
        // Entry index is rate minus 100; a stored rate of 160 selects index 60.
        pickView.setSelected(AppConfig.getReminderRate()-100);
        mSelectRate = AppConfig.getReminderRate();
        pickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Runs only when the user scrolls the picker. Without a scroll, mSelectRate keeps
                // the stored rate the picker opened on.
                mSelectRate = Integer.parseInt(text);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Shows the chosen rate right away; AppConfig is updated only if the upload later
                // succeeds.
                mRateValue.setText(""+mSelectRate);
                uploadValue(mSelectRate,mEnable);
            }
        });
        dialog.show();
    }

    /**
     * Holds one contact parsed from the server list; name carries the "relationship" field.
     */
    private static class ReminderFriend{
        public String name;
        public String phone;
    }
}
