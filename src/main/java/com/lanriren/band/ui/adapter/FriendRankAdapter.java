/*
 * Ranks friends together with the current user by today's step count, highest first. setData
 * builds a Friend for the user from AppConfig, adds it to the given list and sorts; getView then
 * gives the top three rows medals, puts a first-place badge after the leader's name and flags the
 * row whose id matches the user.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.ui.view.CircleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 好友排序适配器
 *
 */
public class FriendRankAdapter extends BaseAdapter{

	private final Context mContext;
	/** 图像载入器 */
	private final ImageLoader mLoader;
	/** 图片的显示选项 */
	private final DisplayImageOptions mOptions;
	/** 好友数据 */
	private List<Friend> mFriends = new ArrayList<>();
	
	public FriendRankAdapter(Context context, DisplayImageOptions options){
		mContext = context;
		mOptions = options;
		mLoader = ImageLoader.getInstance();
	}
	
	/**
	 * 设置数据集
	 * @param data 数据集
	 */
	public void setData(List<Friend> data){
		// 设置自己的
		Friend myself = new Friend();
		// getView later recognises the user's own row only by this id matching
		// AppConfig.getUserId().
		myself.setId(AppConfig.getUserId());
		myself.setTodayStep(AppConfig.getTodayStep());
		myself.setName(TextUtils.isEmpty(AppConfig.getNickName()) ? "HeroBand" : AppConfig.getNickName());
		myself.setPhoto(AppConfig.getAvatar());
		myself.setSex(AppConfig.getGender());
		
		if (data != null) {
			// The user's entry is added to the caller's own list object, so passing the same list
			// again adds another entry each time.
			data.add(myself);
			mFriends = data;
			// 按照今日步数排序
			Collections.sort(mFriends, new Comparator<Friend>() {
				@Override
				public int compare(Friend o1, Friend o2) {
					// Descending by steps, so 8000 sorts before 5000; ties keep their existing
					// order because Collections.sort is stable.
					return o1.getTodayStep() > o2.getTodayStep() ? -1 : (o1.getTodayStep() < o2.getTodayStep() ? 1 : 0);
				}
			});
		} else {
			// With null input the list is emptied and the user's own entry is not added, so no
			// rows are shown.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_rank, null);
		}
		
		AutoUtils.auto(convertView);
		
		ImageView myselfFlag = (ImageView) convertView.findViewById(R.id.myself_logo);
		TextView friendName = (TextView) convertView.findViewById(R.id.friend_name);
		CircleImageView friendIcon = (CircleImageView) convertView.findViewById(R.id.friend_icon);
		TextView todayStep = (TextView) convertView.findViewById(R.id.step_count);
		ImageView medalView = (ImageView) convertView.findViewById(R.id.medal_icon);
		
		Friend friend = mFriends.get(position);
		if (!TextUtils.isEmpty(friend.getMarkName())) {
			friendName.setText(friend.getMarkName());
		} else if (!TextUtils.isEmpty(friend.getName())){
			friendName.setText(friend.getName());
		} else {
			friendName.setText("HeroBand");
		}
		
		// Position 0 holds the most steps because setData sorted the list, so it gets the badge at
		// the right of the name.
		if (position == 0) {// 第一名后缀标志
			Drawable flagDraw = mContext.getResources().getDrawable(R.drawable.ic_friend_rank_no1);
			// Bounds must be set by hand because setCompoundDrawables, unlike its
			// WithIntrinsicBounds variant, does not size the drawable.
			flagDraw.setBounds(0, 0, flagDraw.getMinimumWidth(), flagDraw.getMinimumHeight());
			friendName.setCompoundDrawables(null, null, flagDraw, null);
		} else {
			// Removes the badge from recycled rows that once showed the leader.
			friendName.setCompoundDrawables(null, null, null, null);
		}
		
		// The step count is inserted as a string into the friend_today_step format text.
		todayStep.setText(String.format(mContext.getString(R.string.friend_today_step), friend.getTodayStep() + ""));
		
		// 显示勋章
		medalView.setVisibility(View.VISIBLE);
		// Visibility was reset to visible above, so rows 0 to 2 show a medal even when reusing a
		// row where it had been hidden.
		if (position == 0) {// 第一名
			medalView.setImageResource(R.drawable.friend_ic_one);
		} else if (position == 1) {// 第二名
			medalView.setImageResource(R.drawable.friend_ic_two);
		} else if (position == 2) {// 第三名
			medalView.setImageResource(R.drawable.friend_ic_three);
		} else {
			medalView.setVisibility(View.GONE);
		}
		
		// 设置自己的标志
		if (!AppConfig.isChinese(mContext)) {
			// Outside Chinese, the English version of the "here" flag image is used.
			myselfFlag.setImageResource(R.drawable.friend_ic_here_en);
		}
		
		// Matching by id rather than position keeps the flag on the user's row wherever the sort
		// places it.
		if (friend.getId() == AppConfig.getUserId()) {
			myselfFlag.setVisibility(View.VISIBLE);
		} else {
			myselfFlag.setVisibility(View.GONE);
		}
		
		mLoader.displayImage(friend.getPhoto(), friendIcon, mOptions);
		
		return convertView;
	}
	
	
}
