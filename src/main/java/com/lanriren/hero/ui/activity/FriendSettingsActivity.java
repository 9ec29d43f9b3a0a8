/*
 * Shows a heart-rate reminder screen with up to three contacts and a rate threshold with an on/off
 * switch, loads both from the server and sends changes back. initData shows a placeholder value
 * and then starts two requests. Each request's callback decrements the shared counter mInteger, so
 * the progress dialog closes only after both have answered. Changes from the switch or the rate
 * picker go through uploadValue, which saves them to AppConfig only on a 200 reply. The contact
 * list is fetched again after a deletion or a RefreshFriendReminderEvent, with the counter reset
 * to 1 because only one request is then pending.
 */
package com.lanriren.hero.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.event.RefreshFriendReminderEvent;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.PickerView;
import com.lanriren.hero.ui.view.SettingItemView;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.NetworkUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clicks registered with setOnClickListener(this) are handled in processClick, long presses on
 * contact rows in onLongClick, and switch changes in onToggleCheckedChanged.
 */
public class FriendSettingsActivity extends HomeBaseActivity
        implements SettingItemView.CheckChangeListener, View.OnLongClickListener {

    /**
     * Row that holds the reminder toggle; its listener is detached while code sets the toggle so
     * that only user changes trigger an upload.
     */
    private SettingItemView mSwitchSettings;
    private ViewGroup mContentView;
    private ViewGroup mMoreAction;
    private ViewGroup mRateEditor;
    /**
     * Three row containers, index-aligned with mNames, mPhones and mAllFriends: row i shows entry
     * i of the fetched list.
     */
    private ViewGroup[] mFriends;

    private TextView mAddAction;
    private TextView mRateValue;
    private TextView[] mNames;
    private TextView[] mPhones;
    // Number of pending requests before the progress dialog is dismissed
    private AtomicInteger mInteger = new AtomicInteger(2);
    /**
     * Last fetched contact list, in server order; row clicks and deletions look entries up here by
     * row index.
     */
    private List<ReminderFriend> mAllFriends = new ArrayList<>();
    /**
     * Rate picked in the dialog but not yet confirmed; starts as the saved rate and is overwritten
     * by the server value once it arrives.
     */
    private int mSelectRate = AppConfig.getReminderRate();
    /**
     * Current switch state, sent along when a new rate is confirmed from the picker.
     */
    private boolean mEnable = AppConfig.getReminderRateState();

    @Override
    public void initUI() {
        setContentView(R.layout.activity_friend_settings);
        mSwitchSettings = (SettingItemView) findViewById(R.id.reminder_settings);
        mContentView = (ViewGroup) findViewById(R.id.content_layout);
        mMoreAction = (ViewGroup) findViewById(R.id.more_detail);
        mRateEditor = (ViewGroup) findViewById(R.id.editor_action);
        mFriends = new ViewGroup[] {
                (ViewGroup) findViewById(R.id.friend_one),
                (ViewGroup) findViewById(R.id.friend_two),
                (ViewGroup) findViewById(R.id.friend_three)
        };
        mAddAction = (TextView) findViewById(R.id.add_action);
        mNames = new TextView[] {
                (TextView) findViewById(R.id.name_one),
                (TextView) findViewById(R.id.name_two),
                (TextView) findViewById(R.id.name_three)
        };
        mPhones = new TextView[] {
                (TextView) findViewById(R.id.phone_one),
                (TextView) findViewById(R.id.phone_two),
                (TextView) findViewById(R.id.phone_three)
        };
        mRateValue = (TextView) findViewById(R.id.rate_value);
    }

    @Override
    public void initData() {
        // Until the server answers, the label shows 160 and the switch shows off, whatever
        // AppConfig holds.
        updateReminderValue(160, false);
        syncNetData();
    }

    /**
     * The two requests started here are exactly the two that mInteger's initial value of 2 waits
     * for.
     */
    private void syncNetData() {
        syncMaxRate();
        syncReminderFriends();
        showMyDialog();
    }

    /**
     * With the counter at 2, the first callback leaves 1 and the second reaches 0 and dismisses;
     * any further calls push it below zero and still dismiss.
     */
    private void tryDismissDialog() {
        mInteger.decrementAndGet();
        if(mInteger.get() <= 0) {
            dismissMyDialog();
        }
    }

    /**
     * Any answer, whether a failure, a non-200 code or a response that fails to parse, counts
     * toward dismissing the progress dialog, so it never stays open waiting on this request.
     */
    private void syncReminderFriends() {
        OkHttpUtils.getReminderFriends(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取提醒对象失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog();
                int response_code = response.code();
                // The body is read before the status check, so it is consumed on every path.
                String body = response.body().string();
                if(response_code != 200) {
                    LogUtil.log("获取提醒对象失败 code = " + response_code);
                    return;
                }
                try {
                    final List<ReminderFriend> friends = new ArrayList<>();
                    // Expects a JSON array of objects; optString gives an empty string when
                    // "relationship" or "phone" is missing instead of failing.
                    JSONArray jsonArray = new JSONArray(body);
                    for(int i=0;i<jsonArray.length();i++) {
                        ReminderFriend friend = new ReminderFriend();
                        JSONObject json = jsonArray.getJSONObject(i);
                        friend.name = json.optString("relationship");
                        friend.phone = json.optString("phone");
                        friends.add(friend);
                    }
                    // OkHttp invokes this callback off the main thread, so the views are updated
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFriendsView(friends);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.log("获取提醒对象失败 " + e);

                }
            }
        });
    }

    /**
     * Copies the list and shows only the first size rows; for example, two contacts leave rows 0
     * and 1 visible, hide row 2 and keep the add action visible, which disappears at three.
     */
    private void updateFriendsView(List<ReminderFriend> friends) {
        mAllFriends.clear();
        for(ReminderFriend friend : friends) {
            mAllFriends.add(friend);
        }
        int size = friends.size();
        for (int i=0;i<mFriends.length; i++) {
            mFriends[i].setVisibility( i < size ? View.VISIBLE : View.GONE);
        }
        for(int i=0;i<friends.size();i++) {
            mNames[i].setText(friends.get(i).name);
            mPhones[i].setText(friends.get(i).phone);
        }
        if(size >= 3) {
            mAddAction.setVisibility(View.GONE);
        } else {
            mAddAction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the threshold as a JSON object; a missing "value" becomes 0 and a missing "is-on"
     * becomes false through optInt and optBoolean.
     */
    private void syncMaxRate() {
        OkHttpUtils.getFriendMaxRate(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取心率阈值错误");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog();
                int response_code = response.code();
                String body = response.body().string();
                if(response_code != 200) {
                    LogUtil.log("获取心率阈值错误 code = " + response_code);
                    return;
                }
                try{
                    JSONObject jsonObject = new JSONObject(body);
                    final int rateValue = jsonObject.optInt("value");
                    final boolean enable = jsonObject.optBoolean("is-on");
                    // Saved to AppConfig and to the fields on the background thread; only the view
                    // update is posted to the UI thread.
                    AppConfig.setReminderRate(rateValue);
                    AppConfig.setReminderRateState(enable);
                    // Keeping the fields in step lets the picker and the next upload start from
                    // the server's values.
                    mSelectRate = rateValue;
                    mEnable = enable;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateReminderValue(rateValue, enable);
                        }
                    });
                }catch (Exception e) {
                    LogUtil.log("获取心率阈值错误 " + e);

                }
            }
        });
    }

    private void updateReminderValue(int value, boolean enable) {
        mRateValue.setText("" + value);
        updateSwitchView(enable);
    }

    /**
     * The listener is removed around setToggleChecked so this programmatic change does not call
     * onToggleCheckedChanged and send another upload; it is attached again afterwards.
     */
    private void updateSwitchView(boolean enable) {
        setToggleCheckedEnable(false);
        mSwitchSettings.setToggleChecked(enable);
        setToggleCheckedEnable(true);
    }

    /**
     * Offered when the reminder is switched on while no contact exists; the positive button opens
     * the add-contact screen.
     */
    private void showAddDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.add_reminder_tip)
                .setNegativeButton(R.string.no_right_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.add_right_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UIHelper.showAddFriendReminder(FriendSettingsActivity.this);
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
        setToggleCheckedEnable(true);
        mMoreAction.setOnClickListener(this);
        mRateEditor.setOnClickListener(this);
        mAddAction.setOnClickListener(this);
        // Each contact row takes a tap to edit its entry and a long press to delete it.
        for (ViewGroup friend : mFriends) {
            friend.setOnLongClickListener(this);
            friend.setOnClickListener(this);
        }
    }

    /**
     * Passing null removes the listener; passing this routes changes to onToggleCheckedChanged.
     */
    private void setToggleCheckedEnable(boolean enable) {
        if(enable) {
            mSwitchSettings.setOnCheckChangeListener(this);
        } else {
            mSwitchSettings.setOnCheckChangeListener(null);
        }
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.add_action:
                UIHelper.showAddFriendReminder(this);
                break;
            case R.id.more_detail:
                UIHelper.showFriendHelp(this);
                break;
            case R.id.editor_action:
                showPickValueDialog();
                break;
                
            // Row ids map to list indexes 0 to 2, and updateFriendsView shows a row only when the
            // list has an entry at that index.
            case R.id.friend_one :
                FriendAddReminderActivity.showUpdateReminderActivity(this, mAllFriends.get(0).name, mAllFriends.get(0).phone);
                break;
            case R.id.friend_two :
                FriendAddReminderActivity.showUpdateReminderActivity(this, mAllFriends.get(1).name, mAllFriends.get(1).phone);
                break;
            case R.id.friend_three :
                FriendAddReminderActivity.showUpdateReminderActivity(this, mAllFriends.get(2).name, mAllFriends.get(2).phone);
                break;
            default: break;
        }
    }

    /**
     * Only the reminder_switch id reacts. The upload pairs the new state with the rate saved in
     * AppConfig, not with mSelectRate.
     */
    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.reminder_switch) {
            mEnable = isChecked;
            // Re-applies the state with the listener detached.
            updateSwitchView(isChecked);
            uploadValue(AppConfig.getReminderRate(), isChecked);
            // Switching on with no contacts prompts the user to add one.
            if(isChecked && mAllFriends.size() == 0) {
                showAddDialog();
            }
        }
    }

    /**
     * Without a network connection only a toast is shown; nothing is sent and AppConfig keeps its
     * old values.
     */
    private void uploadValue(final int value, final boolean isChecked) {
        if(!NetworkUtil.isNetworkConnected(this)) {
            showToast(R.string.network_not_connected);
        } else {
            // This dialog is not tied to mInteger; each callback dismisses it directly.
            showMyDialog();
            OkHttpUtils.updateFriendMaxRate(value, isChecked, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtil.log("更新提醒心率值失败");
                    dismissMyDialog();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    dismissMyDialog();
                    int response_code = response.code();
                    // The body is not needed, so it is closed to release the response.
                    response.body().close();
                    if(response_code != 200) {
                        LogUtil.log("更新提醒心率值失败 code = " + response_code);
                    } else {
                        // On success the values passed in, which the server received, are saved as
                        // the local settings.
                        AppConfig.setReminderRate(value);
                        AppConfig.setReminderRateState(isChecked);
                        LogUtil.log("更新提醒心率值成功");
                    }
                }
            });
        }
    }

    /**
     * Only the contact list is fetched again, so the counter is set to 1 and the single callback
     * closes the dialog.
     */
    public void onEventMainThread(RefreshFriendReminderEvent event) {
        mInteger.set(1);
        showMyDialog();
        syncReminderFriends();
    }

    @Override
    public boolean onLongClick(View v) {
        // Row ids map to the same indexes 0 to 2 that processClick uses.
        switch (v.getId()) {
            case R.id.friend_one:
                showConfirmDeleteDialog(0);
                break;
            case R.id.friend_two:
                showConfirmDeleteDialog(1);
                break;
            case R.id.friend_three:
                showConfirmDeleteDialog(2);
                break;
            default: break;
        }
        // Returns true, consuming the event so the row's click does not also fire.
        return true;
    }

    /**
     * index is the row position, which is also the position in mAllFriends.
     */
    private void showConfirmDeleteDialog(final int index) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.ask_delete_reminder)
                .setNegativeButton(R.string.setting_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteReminderFriend(index);
                    }
                }).create();
        dialog.show();
    }

    /**
     * With an empty list there is nothing to delete and no request is sent.
     */
    private void deleteReminderFriend(int index) {
        if(mAllFriends.size() == 0) {
            return;
        }
        if(!NetworkUtil.isNetworkConnected(this)) {
            showToast(R.string.network_not_connected);
        } else {
            showMyDialog();
            // The server identifies the contact by the phone number of the entry at this index.
            OkHttpUtils.deleteReminderFriends(mAllFriends.get(index).phone, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    dismissMyDialog();
                    LogUtil.log("删除提醒对象失败");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    dismissMyDialog();
                    int response_code = response.code();
                    response.body().close();
                    if(response_code != 200) {
                        LogUtil.log("删除提醒对象失败 code = " + response_code);
                    } else {
                        LogUtil.log("删除提醒对象成功");
                        // showMyDialog touches the UI, so the refresh is posted to the main
                        // thread. The counter is reset to 1 for the single list request that
                        // follows.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mInteger.set(1);
                                showMyDialog();
                                syncReminderFriends();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The picker lists 100 to 240 inclusive, 141 entries; "%02d" leaves these three-digit numbers
     * unchanged. A saved rate of 160 selects index 60.
     */
    private void showPickValueDialog() {
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_rate_max_pick);
        Button rateSetting = (Button) dialog.findViewById(R.id.rate_setting);
        PickerView ratePick = (PickerView) dialog.findViewById(R.id.value_pick);
        List<String> valueList = new ArrayList<>();
        for(int i=100;i<=240;i++) {
            valueList.add(String.format("%02d", i));
        }
        ratePick.setData(valueList);
        // Picker values start at 100, so the index is the offset from 100
        ratePick.setSelected(AppConfig.getReminderRate() - 100);
        // Moving the picker only updates mSelectRate; nothing is saved or sent until the button is
        // pressed.
        ratePick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectRate = Integer.parseInt(text);
            }
        });
        // Confirming updates the label right away and uploads the picked rate with the current
        // switch state. AppConfig changes only if the upload succeeds.
        rateSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mRateValue.setText(""+mSelectRate);
                uploadValue(mSelectRate,mEnable);
            }
        });
        dialog.show();
    }

    /**
     * One contact as parsed from the server list: name comes from the "relationship" key and phone
     * from "phone".
     */
    private static class ReminderFriend {
        public String name;
        public String phone;
    }

}
