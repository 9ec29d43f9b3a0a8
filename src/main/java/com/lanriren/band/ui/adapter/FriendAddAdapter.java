/*
 * Lists friend requests, showing each person's name, avatar and whether the entry is a request
 * received, which can be accepted, or one the user sent. Tapping accept sends the acceptance
 * through OkHttpUtils, while the activity's RequestListener shows and hides a progress dialog and
 * toasts the outcome. A successful accept posts RefreshFriendsEvent on EventBus so subscribers can
 * reload the friend list.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.event.RefreshFriendsEvent;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.FriendAddActivity;
import com.lanriren.band.ui.view.CircleImageView;
import com.lanriren.band.utils.LogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请好友列表适配器
 *
 */
public class FriendAddAdapter extends BaseAdapter{

	private final Context mContext;
	/** 图像载入器 */
	private final ImageLoader mLoader;
	/** 图片的显示选项 */
	private final DisplayImageOptions mOptions;
	/** 好友数据 */
	private List<Friend> mFriends = new ArrayList<>();
	/** 请求监听 */
	private final FriendAddActivity.RequestListener mListener;
	
	public FriendAddAdapter(Context context, DisplayImageOptions options, FriendAddActivity.RequestListener listner){
		mContext = context;
		mOptions = options;
		mLoader = ImageLoader.getInstance();
		mListener = listner;
	}
	
	/**
	 * 设置数据集
	 * @param data 数据集
	 */
	public void setData(List<Friend> data){
		if (data != null) {
			// Keeps the caller's list by reference; a null argument empties the current list
			// instead.
			mFriends = data;
		} else {
			mFriends.clear();
		}
		
		notifyDataSetChanged();
		
	}
	
	@Override
	public int getCount() {
		return mFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_add, null);
		}
		
		// Runs on every bind, for freshly inflated and recycled rows alike.
		AutoUtils.auto(convertView);
		
		// Views are looked up on each call because no holder is cached in the row.
		TextView friendName = (TextView) convertView.findViewById(R.id.friend_name);
		CircleImageView friendIcon = (CircleImageView) convertView.findViewById(R.id.friend_icon);
		TextView requestType = (TextView) convertView.findViewById(R.id.request_type);
		TextView addAction = (TextView) convertView.findViewById(R.id.accept_action);
		
		//设置请求列表的数据
		final Friend friend = mFriends.get(position);
		// An empty or null name falls back to a fixed display name.
		if (TextUtils.isEmpty(friend.getName())) {
			friendName.setText("HeroBand");
		} else {
			friendName.setText(friend.getName());
		}
		
		// An accept value of 0 marks a request the user received, the only case that shows the
		// accept button.
		if (friend.getAccept() == 0) {// 接受请求者
			requestType.setText(R.string.request_friend);
			addAction.setVisibility(View.VISIBLE);
			addAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doAcceptFriend(friend.getId());
				}
			});
		} else {// 请求者
			// The listener is cleared because a recycled row may still carry the click handler of
			// an earlier received request.
			addAction.setOnClickListener(null);
			addAction.setVisibility(View.GONE);
			requestType.setText(R.string.ask_friend);
		}
		
		mLoader.displayImage(friend.getPhoto(), friendIcon, mOptions);
		
		return convertView;
	}
	
	/**
	 * 执行接受好友
	 */
	private void doAcceptFriend(int id) {
		// The dialog appears before the request and is dismissed first in both callbacks, so it
		// closes whether the call fails or returns.
		mListener.onShowDialog();
		OkHttpUtils.acceptFriend(id, true, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				mListener.onDismissDialog();
				LogUtil.log("接受好友失败");
				e.printStackTrace();
				// Shows an empty message when the exception carries none.
				mListener.onShowToast(e.getMessage() != null ? e.getMessage() : "");
			}

			@Override
			public void onResponse(Response response) throws IOException {
				mListener.onDismissDialog();
				int code = response.code();
				// The body is read once into a string; it supplies the server's error message when
				// the status is not 200.
				String body = response.body().string();
				// Any status other than 200 counts as failure and the server's "message" field is
				// toasted; a body that is not valid JSON produces no toast at all.
				if (code != 200) {
					try {
						JSONObject json = new JSONObject(body);
						mListener.onShowToast(json.optString("message"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					mListener.onShowToast(mContext.getString(R.string.add_friend_success));
					EventBus.getDefault().post(new RefreshFriendsEvent(false));// 好友列表更新了，刷新
				}
			}
		});
	}
	
}
