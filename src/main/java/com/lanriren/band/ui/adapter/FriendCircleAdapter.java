/*
 * Lists the user's friends in alphabetical order of their spelled names, showing a remark name as
 * the main label with the account name in brackets beneath, or the account name alone. setData
 * sorts the given list in place before redrawing; getView picks the labels for each row.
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
import com.lanriren.band.ui.view.CircleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 好友圈适配器类
 *
 */
public class FriendCircleAdapter extends BaseAdapter{

	private final Context mContext;
	/** 图像载入器 */
	private final ImageLoader mLoader;
	/** 图片的显示选项 */
	private final DisplayImageOptions mOptions;
	/** 好友数据 */
	private List<Friend> mFriends = new ArrayList<>();
	
	public FriendCircleAdapter(Context context, DisplayImageOptions options){
		mContext = context;
		mOptions = options;
		mLoader = ImageLoader.getInstance();
	}
	
	/**
	 * 设置数据集
	 * @param data 数据集
	 */
	public void setData(List<Friend> data){
		if (data != null) {
			// The caller's list is kept and sorted in place, so the caller sees the new order too.
			mFriends = data;
			Collections.sort(mFriends, new Comparator<Friend>() {
				@Override
				public int compare(Friend o1, Friend o2) {
					// compareToIgnoreCase ignores letter case, so "bob" sorts before "Carol";
					// every friend needs a non-null spelled name here.
					return o1.getSpellName().compareToIgnoreCase(o2.getSpellName());
				}
			});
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_circle, null);
		}
		
		// Rescales on every bind, for fresh and recycled rows alike.
		AutoUtils.auto(convertView);
		
		TextView mainName = (TextView) convertView.findViewById(R.id.friend_remark);
		TextView subName = (TextView) convertView.findViewById(R.id.friend_name);
		CircleImageView friendIcon = (CircleImageView) convertView.findViewById(R.id.friend_icon);
		
		Friend friend = mFriends.get(position);
		// A friend with remark R and name N shows R with "(N)" below it; with no remark, N alone
		// is the main label and the bracketed label is hidden.
		if (!TextUtils.isEmpty(friend.getMarkName())) {
			mainName.setText(friend.getMarkName());
			if (!TextUtils.isEmpty(friend.getName())) {
				subName.setText("(" + friend.getName() + ")");
				subName.setVisibility(View.VISIBLE);
			} else {
				// Every branch sets the bracketed label's visibility, so a recycled row never
				// keeps a stale name from an earlier friend.
				subName.setVisibility(View.GONE);
			}
		} else {// 无备注，用户名作为主名称
			subName.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(friend.getName())) {
				mainName.setText(friend.getName());
			} else {
				// Fallback display name when neither a remark nor an account name is set.
				mainName.setText("HeroBand");
			}
		}
		
		mLoader.displayImage(friend.getPhoto(), friendIcon, mOptions);
		
		return convertView;
	}
	
}
