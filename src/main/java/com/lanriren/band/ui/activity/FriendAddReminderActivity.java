/*
 * Lets the user add or edit one reminder contact, a relation name plus a mobile number, and save
 * it to the server. The user picks one of eight relation labels; the eighth shows a free-text name
 * field. In edit mode the old phone is deleted on the server first, and the new entry is added
 * only after that succeeds. A successful add closes the screen and posts
 * RefreshFriendReminderEvent so other screens can reload. The relation choice lives in
 * mSelectIndex, which sets both the label highlight and whether the name editor is visible.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.event.RefreshFriendReminderEvent;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;

public class FriendAddReminderActivity extends HomeBaseActivity {

    /**
     * Intent extra keys; initData reads them, and a non-empty name there switches the screen into
     * edit mode.
     */
    private static final String RELATION_NAME = "relation_name";
    private static final String RELATION_PHONE = "relation_phone";
    private TitleBar mTitleBar;
    private TextView[] mRelationArray;
    private String[] mRelationLabelArray;
    private EditText mRelationEditor;
    private EditText mPhoneEditor;
    /**
     * A single instance, refilled on every save attempt, so a retry after a failed request sends
     * the latest field values.
     */
    private ReminderFriend mFriend = new ReminderFriend();
    /**
     * Index of the chosen relation, 0 to 7; index 7 is the custom entry whose name comes from
     * mRelationEditor.
     */
    private int mSelectIndex = 0;
    /**
     * Phone of the entry being edited; it stays null when adding, and uploadRelation uses that to
     * skip the delete step.
     */
    private String mOldPhone = null;

    /**
     * Opens the screen in edit mode with an existing relation name and phone; starting the
     * activity without these extras opens it in add mode.
     */
    public static void showUpdateReminderActivity(Context context, String name, String phone) {
        Intent intent = new Intent(context, FriendAddReminderActivity.class);
        intent.putExtra(RELATION_NAME, name);
        intent.putExtra(RELATION_PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_friend_add_reminder);
        mRelationArray = new TextView[8];
        mRelationArray[0] = (TextView) findViewById(R.id.relation_1);
        mRelationArray[1] = (TextView) findViewById(R.id.relation_2);
        mRelationArray[2] = (TextView) findViewById(R.id.relation_3);
        mRelationArray[3] = (TextView) findViewById(R.id.relation_4);
        mRelationArray[4] = (TextView) findViewById(R.id.relation_5);
        mRelationArray[5] = (TextView) findViewById(R.id.relation_6);
        mRelationArray[6] = (TextView) findViewById(R.id.relation_7);
        mRelationArray[7] = (TextView) findViewById(R.id.relation_8);
        // The label array must have no more than eight entries, because each label is written into
        // the matching TextView by index below.
        mRelationLabelArray = getResources().getStringArray(R.array.relation_label_array);
        mRelationEditor = (EditText) findViewById(R.id.relation_name);
        mPhoneEditor = (EditText) findViewById(R.id.relation_phone);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        for (int i = 0; i < mRelationLabelArray.length; i++) {
            mRelationArray[i].setText(mRelationLabelArray[i]);
        }

    }


    @Override
    public void initData() {
        String name = null;
        String phone = null;
        if (getIntent() != null) {
            name = getIntent().getStringExtra(RELATION_NAME);
            phone = getIntent().getStringExtra(RELATION_PHONE);
        }
        // With no name passed, the first label is preselected and the phone field starts empty.
        if (TextUtils.isEmpty(name)) {
            mSelectIndex = 0;
            mTitleBar.setTitleText(getString(R.string.add_reminder_object));
        } else {
            mOldPhone = phone;
            mTitleBar.setTitleText(getString(R.string.update_reminder_object));
            // A name matching no label ends on the last (custom) entry
            for (int i = 0; i < mRelationLabelArray.length; i++) {
                mSelectIndex = i;
                if (mRelationLabelArray[i].equalsIgnoreCase(name)) {
                    break;
                }
            }
            mPhoneEditor.setText(phone);
            // Only the custom entry copies the stored name into the editor. For example, a name
            // equal to the label at index 2 leaves mSelectIndex at 2, and the editor stays hidden
            // and empty.
            if (mSelectIndex == 7) {
                mRelationEditor.setText(name);
            }
        }
        // The highlight and the editor visibility both depend on mSelectIndex, so both must run
        // after it is settled.
        updateLabelView();
        updateEditorName();


    }

    /**
     * Repaints every label, not just the changed one, so exactly one label carries the accent
     * background and the others return to the normal style.
     */
    private void updateLabelView() {
        for (int i = 0; i < mRelationLabelArray.length; i++) {
            if (i == mSelectIndex) {
                mRelationArray[i].setBackgroundColor(getResources().getColor(R.color.app_accent));
                mRelationArray[i].setTextColor(getResources().getColor(R.color.white));
            } else {
                mRelationArray[i].setBackgroundResource(R.drawable.dr_relation_normal_background);
                mRelationArray[i].setTextColor(getResources().getColor(R.color.relation_normal_text));
            }
        }
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
        for (TextView textView : mRelationArray) {
            textView.setOnClickListener(this);
        }
        findViewById(R.id.save_action).setOnClickListener(this);

    }

    /**
     * Relation views only move mSelectIndex. The save button starts the upload, and any other id
     * leaves the choice unchanged.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.relation_1:
                mSelectIndex = 0;
                break;
            case R.id.relation_2:
                mSelectIndex = 1;
                break;
            case R.id.relation_3:
                mSelectIndex = 2;
                break;
            case R.id.relation_4:
                mSelectIndex = 3;
                break;
            case R.id.relation_5:
                mSelectIndex = 4;
                break;
            case R.id.relation_6:
                mSelectIndex = 5;
                break;
            case R.id.relation_7:
                mSelectIndex = 6;
                break;
            case R.id.relation_8:
                mSelectIndex = 7;
                break;

            case R.id.save_action: {
                uploadRelation();
                break;
            }
        }
        // Runs after every click, the save button included; this is harmless because the save path
        // does not change mSelectIndex.
        updateEditorName();
        updateLabelView();
    }

    private void updateEditorName() {
        if (mSelectIndex == 7) {
            mRelationEditor.setVisibility(View.VISIBLE);
        } else {
            mRelationEditor.setVisibility(View.GONE);
        }
    }

    /**
     * Checks, in order: network, then non-empty name, then non-empty phone, then mobile-number
     * format. The first failure shows a toast and stops before any dialog or request.
     */
    private void uploadRelation() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(R.string.net_timeout_toast);
            return;
        }
        if (mSelectIndex == 7) {
            // For the custom entry the trimmed text is used, so a name made only of spaces becomes
            // empty and is rejected below.
            mFriend.name = mRelationEditor.getText().toString().trim();
        } else {
            mFriend.name = mRelationLabelArray[mSelectIndex];
        }

        mFriend.phone = mPhoneEditor.getText().toString().trim();

        if (TextUtils.isEmpty(mFriend.name)) {
            showToast(R.string.please_input_relation);
            return;
        }

        if (TextUtils.isEmpty(mFriend.phone)) {
            showToast(R.string.please_input_phone);
            return;
        }

        if (!StringUtils.isMobileNum(mFriend.phone)) {
            showToast(R.string.incorrect_phone_format);
            return;
        }

        // The progress dialog is dismissed by whichever request callback ends the chain: a failure
        // or non-OK delete, or either outcome of the add.
        showMyDialog();

        // Updating an existing entry removes the old phone first, then adds the new one
        if (TextUtils.isEmpty(mOldPhone)) {
            addReminder();
        } else {
            deleteReminder();
        }
    }

    /**
     * A failed or non-OK delete is only logged, with no toast; the dialog closes, the screen stays
     * open, and no add is tried.
     */
    private void deleteReminder() {
        OkHttpUtils.deleteReminderFriends(mOldPhone, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
                LogUtil.log("删除提醒对象失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The status code is read before the body is closed, and the body is closed on
                // both branches.
                int code = response.code();
                response.body().close();
                if (code != HttpURLConnection.HTTP_OK) {
                    dismissMyDialog();
                    LogUtil.log("删除提醒对象失败" + " code = " + code);
                } else {
                    LogUtil.log("删除提醒对象成功");
                    // OkHttp delivers this callback off the main thread, so the add is posted back
                    // to the UI thread; the dialog stays up meanwhile.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addReminder();
                        }
                    });

                }
            }
        });
    }

    /**
     * Sends the current phone and name. Only an HTTP 200 closes the screen and broadcasts the
     * refresh; any other code or an IOException is only logged, leaving the form open for another
     * try.
     */
    private void addReminder() {
        OkHttpUtils.updateReminderFriends(mFriend.phone, mFriend.name, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
                LogUtil.log("更新提醒对象失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int code = response.code();
                response.body().close();
                if (code != HttpURLConnection.HTTP_OK) {
                    LogUtil.log("更新提醒对象失败" + " code = " + code);
                } else {
                    finish();
                    EventBus.getDefault().post(new RefreshFriendReminderEvent());
                    LogUtil.log("更新提醒对象成功");

                }
            }
        });
    }

    /**
     * Holds the values checked in uploadRelation and then sent by addReminder.
     */
    private static class ReminderFriend {
        public String phone;
        public String name;
    }
}
