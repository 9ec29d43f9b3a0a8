/*
 * Shows the user's friend list, fetched from the server, below a header with add, care and ranking
 * entries. A footer appears when the fetch returns no friends. On every resume, the header badge
 * compares the newly accepted friends list with the accepted list held in AppConfig. The list is
 * fetched again when a RefreshFriendsEvent arrives that did not come from this user, and Back
 * always returns to MainActivity instead of the previous screen.
 */
package com.lanriren.band.ui.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.lanriren.band.ui.adapter.FriendCircleAdapter;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

public class FriendCircleActivity extends HomeBaseActivity {
    private static final String TAG = "Jxr35";
    private ListView mFriendListView;
    private View mHeader;
    private View mFooter;
    private FriendCircleAdapter mAdapter;
    private ImageView mUpdateFriends;
    private TextView mFriendCare;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_friend_circle);
        mFriendListView = (ListView) findViewById(R.id.friend_list);
        mHeader = LayoutInflater.from(this).inflate(R.layout.header_friend_circle, null);
        mUpdateFriends = (ImageView) mHeader.findViewById(R.id.update_toast);
        // Header and footer are added as non-selectable, so item clicks on them do nothing, and
        // any item without Friend data is ignored on click.
        mFriendListView.addHeaderView(mHeader, null, false);
        mFooter = LayoutInflater.from(this).inflate(R.layout.footer_friend_circle, null);
        mFriendListView.addFooterView(mFooter, null, false);
        mFriendCare = (TextView) mHeader.findViewById(R.id.friend_care);
        // The care entry appears only for a Chinese locale that is not Taiwan; elsewhere it is
        // gone and its click listener can never fire.
        if (AppConfig.isChinese(this) && !AppConfig.isChineseTw(this)) {
            mFriendCare.setVisibility(View.VISIBLE);
        } else {
            mFriendCare.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // The adapter is attached before any data arrives, so with no network the list stays empty
        // and only a toast is shown.
        mAdapter = new FriendCircleAdapter(this, mImageOptions);
        mFriendListView.setAdapter(mAdapter);
        if (NetworkUtil.isNetworkConnected(this)) {
            syncFriendsData();
        } else {
            showToast(R.string.net_timeout_toast);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<String> newFriendList = AppConfig.getNewAcceptFriendList();
        List<String> oldFriendList = AppConfig.getAcceptFriendList();
        Log.i(TAG, "onResume.. new List before remove size: " + newFriendList.size() + ", old size: " + oldFriendList.size());
        // Leaves only newly accepted friends not yet in the accepted list, matched by
        // friend id. Any left over shows the badge.
        newFriendList.removeAll(oldFriendList);
        Log.i(TAG, "onResume.. new List after size: " + newFriendList.size());
        // INVISIBLE, not GONE, keeps the badge's space in the header layout, so the header does
        // not shift when the badge toggles.
        if (newFriendList.size() > 0) {
            mUpdateFriends.setVisibility(View.VISIBLE);
        } else {
            mUpdateFriends.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the friend list asynchronously. Both callbacks run off the main thread, so the
     * successful result is handed to bindFriendsList to be applied on the UI thread.
     */
    private void syncFriendsData() {
        OkHttpUtils.getMyFriends(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failure is logged and told to the user; the list keeps what it showed before.
                LogUtil.log("获取亲友信息失败");
                showToast(R.string.net_timeout_toast);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // The whole body is read before the code is checked; a non-OK reply is only logged
                // and the list keeps what it showed.
                String respStr = response.body().string();
                if (code != HttpURLConnection.HTTP_OK) {
                    LogUtil.log("获取亲友信息失败" + " code = " + code);
                } else {
                    bindFriendsList(respStr);
                }
            }
        });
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
        mHeader.findViewById(R.id.add_layout).setOnClickListener(this);
        mHeader.findViewById(R.id.friend_care).setOnClickListener(this);
        mHeader.findViewById(R.id.friend_rank).setOnClickListener(this);
        mFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView's own adapter wraps the header and footer, so the raw position maps
                // straight to an item; header and footer rows yield the null data they were added
                // with, which the instanceof check rejects.
                Object obj = parent.getAdapter().getItem(position);
                if (obj != null && obj instanceof Friend) {
                    Friend friend = (Friend) obj;
                    FriendHealthInfoActivity.showFriendHealth(FriendCircleActivity.this, friend);
                }
            }
        });
    }

    /**
     * EventBus chooses the main thread from this method name. Events with formMe set are skipped,
     * and every other one triggers a full refetch.
     */
    public void onEventMainThread(RefreshFriendsEvent event) {
        if (!event.formMe) {
            syncFriendsData();
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.add_layout:
                UIHelper.showFriendAdd(this);
                break;
            case R.id.friend_care:
                UIHelper.showFriendSettings(this);
                break;
            case R.id.friend_rank:
                UIHelper.showFriendRank(this);
                break;
        }
    }

    /**
     * Parsing and binding both run on the UI thread. A null or empty parse shows the footer, and
     * the adapter still receives that result, replacing what it held.
     */
    private void bindFriendsList(final String respStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Friend> friendList = ParamJson.paramFriends(respStr);
                if (friendList == null || friendList.size() == 0) {
                    mFooter.setVisibility(View.VISIBLE);
                } else {
                    mFooter.setVisibility(View.GONE);
                }
                mAdapter.setData(friendList);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The title bar's back icon also goes through here, so every exit from this screen reopens
        // MainActivity with argument 4 before finishing.
        MainActivity.showMainActivity(this, 4);
        finish();
    }
}
