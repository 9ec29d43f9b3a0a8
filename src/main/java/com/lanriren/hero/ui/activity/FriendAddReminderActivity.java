/*
 * Adds or edits one reminder contact, made of a relation label and a mobile number. When started
 * through showUpdateReminderActivity with a name, the screen is in edit mode: it selects the label
 * that matches the name, or puts the name in the free-text slot, and keeps the old phone. Saving
 * validates the inputs. In edit mode it first deletes the entry stored under the old phone and
 * adds the new entry only after that succeeds, while a new entry is added directly. A successful
 * add closes the screen and posts RefreshFriendReminderEvent on the default EventBus.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.event.RefreshFriendReminderEvent;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.NetworkUtil;
import com.lanriren.hero.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class FriendAddReminderActivity extends HomeBaseActivity {

    private EditText mRelationEditor;
    private EditText mPhoneEditor;
    private TitleBar mTitleBar;

    private TextView[] mRelationArray;
    private String[] mRelationLabelArray;

    /**
     * Reused across save attempts. Each save overwrites both fields before validating them.
     */
    private ReminderFriend mFriend = new ReminderFriend();

    /**
     * Index into both the label and TextView arrays. Index 7 is the free-text slot that shows
     * mRelationEditor.
     */
    private int mSelectIndex = 0;

    /**
     * Non-empty only in edit mode. It makes uploadRelation delete this number before adding the
     * new entry.
     */
    private String mOldPhone = null;

    private static final String RELATION_NAME = "relation_name";
    private static final String RELATION_PHONE = "relation_phone";

    /**
     * Starting the activity without these extras opens it in add mode.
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

        mRelationArray = new TextView[] {
                (TextView) findViewById(R.id.relation_1),
                (TextView) findViewById(R.id.relation_2),
                (TextView) findViewById(R.id.relation_3),
                (TextView) findViewById(R.id.relation_4),
                (TextView) findViewById(R.id.relation_5),
                (TextView) findViewById(R.id.relation_6),
                (TextView) findViewById(R.id.relation_7),
                (TextView) findViewById(R.id.relation_8),
        };
        mRelationLabelArray = getResources().getStringArray(R.array.relation_label_array);
        mRelationEditor = (EditText) findViewById(R.id.relation_name);
        mPhoneEditor = (EditText) findViewById(R.id.relation_phone);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // The label array is used to index the 8 TextViews, so it can hold at most 8 labels.
        for (int i = 0; i < mRelationLabelArray.length; i++) {
            mRelationArray[i].setText(mRelationLabelArray[i]);
        }
    }

    @Override
    public void initData() {
        String name = null, phone = null;
        if (getIntent() != null) {
            name = getIntent().getStringExtra(RELATION_NAME);
            phone = getIntent().getStringExtra(RELATION_PHONE);
        }
        // Edit mode is entered when a name was passed, even if the phone extra is missing.
        if (!TextUtils.isEmpty(name)) {
            mOldPhone = phone;
            mTitleBar.setTitleText(getString(R.string.update_reminder_object));
            // mSelectIndex is set before the comparison, so a name with no matching label leaves
            // the last index. With 8 labels, a custom name such as "Coach" ends at 7 and goes into
            // the free-text editor.
            for (int i = 0; i < mRelationLabelArray.length; i++) {
                mSelectIndex = i;
                if (mRelationLabelArray[i].equalsIgnoreCase(name)) {
                    break;
                }
            }
            mPhoneEditor.setText(phone);
            if (mSelectIndex == 7) {
                mRelationEditor.setText(name);
            }
        } else {
            mSelectIndex = 0;
            mTitleBar.setTitleText(getString(R.string.add_reminder_object));
        }
        updateLabelView();
        updateEditorName();
    }

    private void updateLabelView() {
        for (int i = 0; i < mRelationLabelArray.length; i++) {
            // The selected label is filled with the accent color and white text. The other labels
            // get the normal background.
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
        for (TextView relation : mRelationArray) {
            relation.setOnClickListener(this);
        }
        findViewById(R.id.save_action).setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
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
            case R.id.save_action:
                uploadRelation();
                break;
        }
        // Runs after every click, including save, so the editor visibility and label colors always
        // follow mSelectIndex.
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

    private void uploadRelation() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(R.string.network_not_connected);
            return;
        }
        // The name comes from the editor for slot 7, and from the selected label for every other
        // slot.
        if (mSelectIndex == 7) {
            mFriend.name = mRelationEditor.getText().toString().trim();
        } else {
            mFriend.name = mRelationLabelArray[mSelectIndex];
        }
        mFriend.phone = mPhoneEditor.getText().toString().trim();
        // Checks run in order: name, then phone present, then phone format. The first failure
        // shows its toast and stops the save.
        if (TextUtils.isEmpty(mFriend.name)) {
            showToast(R.string.please_input_relation);
            return;
        } else if (TextUtils.isEmpty(mFriend.phone)) {
            showToast(R.string.please_input_phone);
            return;
        } else if (!StringUtils.isMobileNum(mFriend.phone)) {
            showToast(R.string.incorrect_phone_format);
            return;
        }
        showMyDialog();
        // The dialog opened above stays up through delete and add. Each path dismisses it on
        // failure or at the end.
        if (TextUtils.isEmpty(mOldPhone)) {
            addReminder();
        } else {
            deleteReminder();
        }
    }

    private void deleteReminder() {
        OkHttpUtils.deleteReminderFriends(mOldPhone, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
                LogUtil.log("删除提醒对象失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                // Only the status code is used, so the body is closed unread.
                response.body().close();
                if (response_code != 200) {
                    dismissMyDialog();
                    LogUtil.log("删除提醒对象失败 code = " + response_code);
                    return;
                }
                LogUtil.log("删除提醒对象成功");
                // After a successful delete, the add runs. The dialog stays shown until the add
                // finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addReminder();
                    }
                });
            }
        });
    }

    private void addReminder() {
        OkHttpUtils.updateReminderFriends(mFriend.phone, mFriend.name, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
                LogUtil.log("更新提醒对象失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Dismissed before the status check, so any response ends the dialog.
                dismissMyDialog();
                int response_code = response.code();
                response.body().close();
                if (response_code != 200) {
                    LogUtil.log("更新提醒对象失败 code = " + response_code);
                    return;
                }
                // On success, the screen closes and listeners for RefreshFriendReminderEvent are
                // notified to reload.
                finish();
                EventBus.getDefault().post(new RefreshFriendReminderEvent());
                LogUtil.log("更新提醒对象成功");
            }
        });
    }

    /**
     * Holds the name and phone read at the last save, which addReminder sends.
     */
    private static class ReminderFriend {
        public String name;
        public String phone;
    }
}
