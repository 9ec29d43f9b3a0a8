/*
 * Shows the user's friend list under a header with entries for adding friends, care settings and
 * ranking, and a footer for an empty result. initUI builds the list with header and footer,
 * initData attaches the adapter and fetches when online, and the fetch callback hands the JSON
 * body to bindFriendsList, which parses it and fills the adapter on the UI thread. A
 * RefreshFriendsEvent with formMe false repeats the fetch, and onResume toggles a header marker
 * when new accepted friends exist.
 */
package com.lanriren.hero.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.db.bean.Friend;
import com.lanriren.hero.event.RefreshFriendsEvent;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.http.ParamJson;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.adapter.FriendCircleAdapter;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.NetworkUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

/**
 * 亲友圈界面
 *
 */
public class FriendCircleActivity extends HomeBaseActivity {

    private ListView mFriendListView;

    private FriendCircleAdapter mAdapter;

    private View mHeader;
    private View mFooter;

    private ImageView mUpdateFriends;

    private TextView mFriendCare;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_friend_circle);
        mFriendListView = (ListView) findViewById(R.id.friend_list);
        mHeader = LayoutInflater.from(this).inflate(R.layout.header_friend_circle, null);
        mUpdateFriends = (ImageView) mHeader.findViewById(R.id.update_toast);
        // Header and footer are added with no data and as non-selectable, so the ListView wraps
        // the adapter and reports positions that count the header row; the item click handler
        // relies on this.
        mFriendListView.addHeaderView(mHeader, null, false);
        mFooter = LayoutInflater.from(this).inflate(R.layout.footer_friend_circle, null);
        mFriendListView.addFooterView(mFooter, null, false);
        //护理配置入口
        mFriendCare = (TextView) mHeader.findViewById(R.id.friend_care);
        // The care entry is shown only when AppConfig.isChinese is true and AppConfig.isChineseTw
        // is false; otherwise it is hidden without keeping its space.
        if (AppConfig.isChinese(this) && !AppConfig.isChineseTw(this)) {
            mFriendCare.setVisibility(View.VISIBLE);
        } else {
            mFriendCare.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        mAdapter = new FriendCircleAdapter(this,mImageOptions);
        mFriendListView.setAdapter(mAdapter);
        // Offline, no request is made and the list stays empty until a RefreshFriendsEvent
        // triggers a fetch.
        if (NetworkUtil.isNetworkConnected(this)) {
            syncFriendsData();
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<String> newList = AppConfig.getNewAcceptFriendList();
        List<String> oldList = AppConfig.getAcceptFriendList();
        // Leaves only entries of the new list that are absent from the old one: new [a, b, c] and
        // old [a, b] leave [c], size 1, so the marker shows. The list returned by
        // getNewAcceptFriendList is changed in place.
        newList.removeAll(oldList);
        if (newList.size() > 0) {
            mUpdateFriends.setVisibility(View.VISIBLE);
        } else {
            mUpdateFriends.setVisibility(View.INVISIBLE);
        }
    }

    private void syncFriendsData() {
        OkHttpUtils.getMyFriends(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取亲友信息失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                // The body is read to a string on the callback thread before the status check, so
                // it is consumed for error codes too; only a 200 reaches the list.
                String body = response.body().string();
                if (response_code != 200) {
                    LogUtil.log("获取亲友信息失败 code = " + response_code);
                } else {
                    bindFriendsList(body);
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
                FriendCircleActivity.this.onBackPressed();
            }
        });
        mHeader.findViewById(R.id.add_layout).setOnClickListener(this);
        mHeader.findViewById(R.id.friend_care).setOnClickListener(this);
        mHeader.findViewById(R.id.friend_rank).setOnClickListener(this);

        mFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() returns the header-wrapping adapter, so getItem(position)
                // maps past the header; the header row yields its null data and fails the Friend
                // check.
                Adapter adapter = parent.getAdapter();
                Object oo = adapter.getItem(position);
                if (oo != null && oo instanceof Friend) {
                    Friend friend = (Friend) oo;
                    FriendHealthInfoActivity.showFriendHealth(FriendCircleActivity.this, friend);
                }
            }
        });
    }

    /**
     * Called by EventBus on the main thread for each posted RefreshFriendsEvent while this
     * activity is registered; formMe false, as posted after a delete or remark change, refetches
     * the list.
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
                //护理配置入口
                UIHelper.showFriendSettings(this);
                break;
            case R.id.friend_rank:
                //亲友Rank入口
                UIHelper.showFriendRank(this);
                break;
        }
    }

    private void bindFriendsList(final String body) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Friend> friends = ParamJson.paramFriends(body);
                // A null or empty parse result shows the footer; the adapter still receives the
                // result, null included.
                if (friends == null || friends.size() == 0) {
                    mFooter.setVisibility(View.VISIBLE);
                } else {
                    mFooter.setVisibility(View.GONE);
                }
                mAdapter.setData(friends);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens the main activity with argument 4 and finishes this one instead of using the
        // default back navigation.
        MainActivity.showMainActivity(this, 4);
        finish();
    }
}
