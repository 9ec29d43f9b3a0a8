/*
 * Shows friends in a ranked list and opens a friend's sport details on tap. initUI creates the
 * adapter, initData fetches the friend list when online, and the callback passes the JSON body to
 * bindFriendsList, which parses it and sets the adapter data on the UI thread. A
 * RefreshFriendsEvent with formMe false repeats the fetch.
 */
package com.lanriren.hero.ui.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanriren.hero.R;
import com.lanriren.hero.db.bean.Friend;
import com.lanriren.hero.event.RefreshFriendsEvent;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.http.ParamJson;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.adapter.FriendRankAdapter;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.NetworkUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 亲友排行界面
 *
 */
public class FriendRankActivity extends HomeBaseActivity {

    private ListView mRankList;

    private FriendRankAdapter mAdapter;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_friend_rank);
        mRankList = (ListView) findViewById(R.id.rank_list);
        mAdapter = new FriendRankAdapter(this,mImageOptions);
        mRankList.setAdapter(mAdapter);
    }

    @Override
    public void initData() {


        // Offline, no request is made and the list stays empty apart from the toast.
        if (NetworkUtil.isNetworkConnected(this)) {
            syncFriendsData();
        } else {
            showToast(R.string.network_not_connected);
        }
    }


    private void syncFriendsData() {
        // Same fetch as the circle screen. The callback runs off the main thread and tells the user
        // when the request fails.
        OkHttpUtils.getMyFriends(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取亲友信息失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.network_not_connected);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                // The body is read before the status check, so it is consumed for error codes too;
                // only a 200 updates the list.
                String body = response.body().string();
                if (response_code != 200) {
                    LogUtil.log("获取亲友信息失败 code = " + response_code);
                } else {
                    bindFriendsList(body);
                }
            }
        });
    }

    private void bindFriendsList(final String body) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parse runs on the UI thread and its result, null or empty included, goes
                // straight to the adapter; unlike the circle screen there is no empty-state
                // footer.
                mAdapter.setData(ParamJson.paramFriends(body));
            }
        });
    }


    /**
     * Called by EventBus on the main thread while this activity is registered; deletes and remark
     * changes in the friend info screen post formMe false and trigger a refetch.
     */
    public void onEventMainThread(RefreshFriendsEvent event) {
        if (!event.formMe) {
            syncFriendsData();
        }
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                FriendRankActivity.this.finish();
            }
        });

        mRankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                Object oo = adapter.getItem(position);
                if(oo != null && oo instanceof Friend){
                    Friend friend = (Friend) oo;
                    // With no header views, position is the zero-based data index, so the first
                    // row stores rank index 0; the Friend held by the adapter is changed before it
                    // is passed on.
                    friend.setRankIndex(position);
                    FriendSportInfoActivity.showFriendSport(FriendRankActivity.this, friend);
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }
}
