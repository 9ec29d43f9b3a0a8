/*
 * Shows two lists of friend requests, received and sent, under two tabs, and lets the user look up
 * another user by typed key or by scanning a QR code. initData opens one progress dialog and
 * starts both list requests. Every outcome of either request, including going offline, calls
 * tryDismissDialog, and the shared counter hides the dialog once two completions are counted.
 * Successful bodies are parsed on the UI thread into two FriendAddAdapter instances, which share
 * mRequestListener to use this activity's dialog and toasts. A scan result fills the search field
 * and runs the same search as the add button, and a search with no match may offer to share the
 * app with the typed key.
 */
package com.lanriren.band.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.event.RefreshFriendsEvent;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.FriendAddAdapter;
import com.lanriren.band.ui.view.NormalTabIndicator;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.ImageUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendAddActivity extends HomeBaseActivity {

    /**
     * Request code for the scanner activity. onActivityResult reacts only to this code.
     */
    private static final int REQUEST_SCAN = 0x0C;

    private EditText mSearchEditor;
    private TitleBar mTitleBar;
    private NormalTabIndicator mIndicator;
    /**
     * Tab order matches mCurrentIndex: index 0 is the received (accept) tab and index 1 is the
     * sent tab.
     */
    private TextView[] mTabs;

    private ListView mAcceptList;
    private ListView mSendList;

    /**
     * Selected tab, 0 for received and 1 for sent. Only processClick changes it, and
     * updateViewByTab applies it.
     */
    private int mCurrentIndex = 0;

    private FriendAddAdapter mSendAdapter;
    private FriendAddAdapter mAcceptAdapter;

    /**
     * Counts finished list requests while a dialog is shown. tryDismissDialog hides the dialog at
     * 2 and resets the count to 0.
     */
    private AtomicInteger mFinishedCount = new AtomicInteger(0);

    @Override
    public void initUI() {
        setContentView(R.layout.activity_friend_add);

        mTabs = new TextView[] {
                (TextView) findViewById(R.id.accept_tab),
                (TextView) findViewById(R.id.send_tab),
        };

        mSearchEditor = (EditText) findViewById(R.id.key_editor);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mIndicator = (NormalTabIndicator) findViewById(R.id.tab_indicator);

        mAcceptList = (ListView) findViewById(R.id.accept_list);
        mSendList = (ListView) findViewById(R.id.send_list);

        // The scan icon stays visible only for Chinese that is not the Taiwan variant. It is
        // hidden for every other language, and for Chinese with the Taiwan variant.
        if (!AppConfig.isChinese(this) || AppConfig.isChinese(this) && AppConfig.isChineseTw(this)) {
            mTitleBar.setRightImageVisibility(View.GONE);
        }

        // Both adapters share one listener, so a request from either list shows its dialog and
        // toasts through this activity.
        mAcceptAdapter = new FriendAddAdapter(this, mImageOptions, mRequestListener);
        mSendAdapter = new FriendAddAdapter(this, mImageOptions, mRequestListener);

        mAcceptList.setAdapter(mAcceptAdapter);
        mSendList.setAdapter(mSendAdapter);

        // Applies the initial state, tab 0, before any data arrives.
        updateViewByTab();
    }

    @Override
    public void initData() {
        // One dialog covers both requests. Each request reports completion through
        // tryDismissDialog, so the dialog closes after the second one.
        showMyDialog();
        syncAcceptFriend();
        syncSendFriend();
    }

    /**
     * Passed to the adapters so their own server calls can show or hide this activity's dialog and
     * post toasts.
     */
    private final RequestListener mRequestListener = new RequestListener() {
        @Override
        public void onShowDialog() {
            showMyDialog();
        }

        @Override
        public void onDismissDialog() {
            dismissMyDialog();
        }

        @Override
        public void onShowToast(String message) {
            showToast(message);
        }
    };

    /**
     * Refreshes only one list: formMe true reloads the sent list, otherwise the received list.
     * Setting the count to 1 first means that the single completion raises it to 2, which hides
     * the dialog.
     */
    public void onEventMainThread(RefreshFriendsEvent event) {
        if (event.formMe) {
            showMyDialog();
            mFinishedCount.getAndSet(1);
            syncSendFriend();
        } else {
            showMyDialog();
            mFinishedCount.getAndSet(1);
            syncAcceptFriend();
        }
    }

    // The dialog is dismissed only after both list requests have finished.
    private void tryDismissDialog() {
        // Example: the received list finishes (count 1), then the sent list finishes (count 2), so
        // the dialog hides and the count returns to 0. Completion order does not matter.
        if (mFinishedCount.incrementAndGet() >= 2) {
            dismissMyDialog();
            mFinishedCount.getAndSet(0);
        }
    }

    private void syncSendFriend() {
        // Offline still counts as a completion. Without this call, the other request alone could
        // never bring the count to 2.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_not_connected));
            tryDismissDialog();
            return;
        }

        OkHttpUtils.getMyRequestFriends(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog();
                LogUtil.log("获取自己已申请好友列表失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Counted before the status check, so a failed status still releases the dialog.
                tryDismissDialog();
                int response_code = response.code();
                String body = response.body().string();
                // On a non-200 status, the server's "message" field is shown and the list is left
                // unchanged. optString gives an empty string when the field is absent.
                if (response_code != 200) {
                    try {
                        showToast(new JSONObject(body).optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                updateSendList(body);
            }
        });
    }

    private void updateAcceptList(final String body) {
        // Called from a network callback, so parsing and the adapter change are moved onto the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Friend> friends  = ParamJson.paramAcceptFriends(body);
                List<String> friendList = new ArrayList<>();
                for (Friend friend : friends) {
                    // Stores the ids as strings, e.g. 42 becomes "42", and replaces the previously
                    // saved received-request id list.
                    friendList.add(friend.getId() + "");
                }
                AppConfig.setAcceptFriendList(friendList);

                mAcceptAdapter.setData(friends);
            }
        });

    }

    private void updateSendList(final String body) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The sent list only refreshes the adapter. No id list is saved for it.
                mSendAdapter.setData(ParamJson.paramAskFriends(body));
            }
        });

    }

    /**
     * Same flow as syncSendFriend, but it fills the received list and saves its ids.
     */
    private void syncAcceptFriend() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_not_connected));
            tryDismissDialog();
            return;
        }
        OkHttpUtils.getRequestFriends(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog();
                LogUtil.log("获取好友申请列表失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog();
                int response_code = response.code();
                String body = response.body().string();
                if (response_code != 200) {
                    try {
                        showToast(new JSONObject(body).optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                updateAcceptList(body);

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed scan returns no OK result and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCAN:
                    // The scanner returns its text in the "result" extra. Empty text and text
                    // without the expected prefix are dropped.
                    String scanResult = data.getExtras().getString("result");
                    if (!TextUtils.isEmpty(scanResult) && scanResult.startsWith("http://qrcode.example")) {
                        parseResult(scanResult);
                    }
                    break;
            }
        }
    }

    private void parseResult(String scanResult) {
        // The user id is the text between "uid=" and "&app=": "...?uid=123&app=x" gives "123". If
        // "&app=" is absent, the code is ignored.
        int end = scanResult.indexOf("&app=");
        if (end < 0) return;
        String userId = scanResult.substring(scanResult.indexOf("uid=") + 4, end);
        Log.i("dev", "parseResult.. scanResult: " + scanResult + ", userId: " + userId);
        mSearchEditor.setText(userId);
        // Runs the same lookup as tapping the add button, using the id just written to the field.
        doSearch();
    }

    @Override
    public void initListener() {
        // Tab clicks are handled in processClick, which sets mCurrentIndex.
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {
                // Runtime permission requests exist only from Android M. On older versions the
                // camera is used directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                    }
                    if (permissionList.size() > 0) {
                        String[] strings = new String[permissionList.size()];
                        permissionList.toArray(strings);
                        // 0x0B is used only here. onRequestPermissionsResult starts the scanner
                        // only when this code comes back granted.
                        requestPermissions(strings, 0x0B);
                    } else {
                        startScan();
                    }
                } else {
                    startScan();
                }
            }
        });
        findViewById(R.id.add_action).setOnClickListener(this);
        findViewById(R.id.search_close).setOnClickListener(this);

        mAcceptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Null items are skipped. A received item opens the handle-request screen, and a
                // sent item (listener below) opens showHanderFriend.
                Adapter adapter = adapterView.getAdapter();
                Object item = adapter.getItem(i);
                if (item == null) return;
                if (item instanceof Friend) {
                    Friend friend = (Friend) item;
                    UIHelper.showHanderRequest(FriendAddActivity.this, friend);
                }
            }
        });
        mSendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Adapter adapter = adapterView.getAdapter();
                Object item = adapter.getItem(i);
                if (item == null) return;
                if (item instanceof Friend) {
                    Friend friend = (Friend) item;
                    UIHelper.showHanderFriend(FriendAddActivity.this, friend);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera permission is ever requested here, so index 0 holds its result.
        if (requestCode == 0x0B && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        }
    }

    private void startScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // The result returns to onActivityResult under REQUEST_SCAN.
        startActivityForResult(intent, REQUEST_SCAN);
    }

    private void updateViewByTab() {
        if (mCurrentIndex == 0) {
            mAcceptList.setVisibility(View.VISIBLE);
            mSendList.setVisibility(View.GONE);
            mTabs[mCurrentIndex].setTextColor(getResources().getColor(R.color.new_theme_color));
        } else {
            mAcceptList.setVisibility(View.GONE);
            mSendList.setVisibility(View.VISIBLE);
        }

        // The selected tab gets the accent color and the other tab black. This loop runs after the
        // branch above, so its colors are the ones that remain.
        for (int i = 0; i < mTabs.length; i++) {
            if (i == mCurrentIndex) {
                mTabs[i].setTextColor(getResources().getColor(R.color.app_accent));
            } else {
                mTabs[i].setTextColor(getResources().getColor(R.color.black));
            }
        }
        // An offset of 0 places the indicator exactly at the selected tab.
        updateIndicator(mCurrentIndex, 0);
    }

    private void updateIndicator(int position, float positionOffset) {
        // The width between two 55dp margins is split into two tab slots. Example: width 1080px
        // with 55dp = 165px gives a slot of (1080 - 330) / 2 = 375, so tab 1 starts at 165 + 375 =
        // 540.
        int singleWidth = (ImageUtil.getScreenWidth(this) - DimenUtil.dp2px(this, 55f) * 2) / 2;
        float deltaX = DimenUtil.dp2px(this, 55f) + (position * singleWidth) + (singleWidth * positionOffset);
        mIndicator.setStartX((int) deltaX);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.add_action:
                doSearch();
                break;
            case R.id.search_close:
                // Clears the search text only. No request is made.
                mSearchEditor.setText(null);
                break;
            case R.id.accept_tab:
                mCurrentIndex = 0;
                updateViewByTab();
                break;
            case R.id.send_tab:
                mCurrentIndex = 1;
                updateViewByTab();
                break;
        }
    }

    private void doSearch() {
        // The key is trimmed. An empty key shows a prompt instead of searching.
        final String key = mSearchEditor.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            showMyDialog();
            OkHttpUtils.queryUsers(key, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    dismissMyDialog();
                    LogUtil.log("查询用户信息失败");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The dialog closes before the status is checked, so every response ends it.
                    dismissMyDialog();
                    int response_code = response.code();
                    String body = response.body().string();
                    if (response_code != 200) {
                        try {
                            showToast(new JSONObject(body).optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An error body that is not JSON falls back to the generic timeout
                            // toast.
                            showToast(R.string.net_timeout_toast);
                        }
                        return;
                    }
                    LogUtil.logJson(body);
                    List<Friend> friends = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(body);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Friend friend = new Friend();
                            JSONObject json = jsonArray.getJSONObject(i);
                            // The display name is the nickname, else the phone, else the email,
                            // each used only when the previous one left the name empty.
                            friend.setId(json.optInt("id"));
                            friend.setPhoto(json.optString("head-pic-url"));
                            JSONObject jsonInfo = json.optJSONObject("info");
                            if (jsonInfo != null) {
                                friend.setName(jsonInfo.optString("nickname"));
                            }
                            JSONObject jsonPhone = json.optJSONObject("phone");
                            if (TextUtils.isEmpty(friend.getName()) && jsonPhone != null) {
                                friend.setName(jsonPhone.optString("phone"));
                            }
                            JSONObject jsonEmail = json.optJSONObject("email");
                            if (TextUtils.isEmpty(friend.getName()) && jsonEmail != null) {
                                friend.setName(jsonEmail.optString("email"));
                            }
                            friends.add(friend);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the first matching user is shown.
                    if (friends.size() > 0) {
                        UIHelper.showQueryFriend(FriendAddActivity.this, friends.get(0));
                    } else {
                        // No match: tryInvite builds a dialog, so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tryInvite(key);
                            }
                        });
                    }
                }
            });
        } else {
            showToast(R.string.query_by_condition);
        }
    }

    private void tryInvite(final String key) {
        // Invites only for an 11-character key starting with "1" on a Chinese locale. The
        // characters after the first are not checked to be digits.
        if (key.length() == 11 && key.startsWith("1") && AppConfig.isChinese(this)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.invitor_friend)
                    .setPositiveButton(R.string.invitor_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Hands the typed key to the share screen.
                            SharedAppActivity.showSharedApp(FriendAddActivity.this, key);
                        }
                    })
                    .setNegativeButton(R.string.invitor_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create();

            dialog.show();
        } else {
            showToast(R.string.unaviable_user);
        }

    }

    /**
     * Callbacks through which the adapters drive the activity's dialog and toasts.
     */
    public interface RequestListener {
        void onShowDialog();

        void onDismissDialog();

        void onShowToast(String message);
    }
}
