/*
 * Lists the user's friends in rank order, fetched from the server when the screen starts, provided
 * a network is connected. The response is read in the OkHttp callback, then parsed and handed to
 * the adapter on the UI thread. A RefreshFriendsEvent whose formMe is false triggers the same
 * fetch again. Tapping a row stamps the friend with that row's position as its rank and opens the
 * sport detail screen.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanriren.band.R;
import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.event.RefreshFriendsEvent;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.FriendRankAdapter;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * descrition 好友排名
 **/
public class FriendRankActivity extends HomeBaseActivity {

    private FriendRankAdapter mAdapter;
    private ListView mRankList;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_friend_rank);
        mRankList = (ListView) findViewById(R.id.rank_list);
        // The adapter starts empty, and rows arrive only through bindFriendsList.
        mAdapter = new FriendRankAdapter(FriendRankActivity.this, mImageOptions);
        mRankList.setAdapter(mAdapter);
    }

    @Override
    public void initData() {

        // When offline, no request is made and the list stays empty apart from the toast.
        if (NetworkUtil.isNetworkConnected(this)) {
            syncFriendsData();
        }else{
            showToast(R.string.net_timeout_toast);
        }
    }

    private void syncFriendsData() {
        OkHttpUtils.getMyFriends(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failure is logged and told to the user; the list keeps its current rows.
                LogUtil.log("获取亲友信息失败");
                showToast(R.string.net_timeout_toast);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final int code = response.code();
                // string() reads the whole body and closes it, so the body is released whatever
                // the status code.
                final String res = response.body().string();
                if (code != 200) {
                    LogUtil.log("获取亲友信息失败 code = " + code);
                } else {
                    bindFriendsList(res);
                }
            }
        });
    }

    private void bindFriendsList(final String res) {
        // Both the JSON parsing and setData run on the main thread, since the adapter drives the
        // ListView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setData(ParamJson.paramFriends(res));
            }
        });
    }

    public void onEventMainThread(RefreshFriendsEvent event){
        // FriendInfoActivity posts false after a delete or a rename, so either of those changes
        // reloads this list.
        if(!event.formMe){// 非本页面操作
            syncFriendsData();
        }
    }

    @Override
    public void initListener() {

        ((TitleBar)findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){

            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
        mRankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                // Rows whose item is null or not a Friend are ignored.
                if (null != obj && obj instanceof Friend) {
                    Friend friend = (Friend) obj;
                    // The rank index is the zero-based row position, so the first row gets 0.
                    friend.setRankIndex(position);
                    FriendSportInfoActivity.showFriendSport(FriendRankActivity.this,friend);
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }
}
