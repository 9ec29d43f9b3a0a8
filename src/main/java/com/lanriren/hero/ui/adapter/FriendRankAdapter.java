/*
 * Ranks the user and friends by today's step count for a ListView. setData builds a Friend for the
 * signed-in user from AppConfig, appends it to the given list and sorts that list by steps,
 * highest first. getView then shows the name, step text and avatar for each row. It also adds
 * medals for the top three places, a badge beside the first-place name and a marker on the user's
 * own row.
 */
package com.lanriren.hero.ui.adapter;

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
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.db.bean.Friend;
import com.lanriren.hero.ui.view.CircleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendRankAdapter extends BaseAdapter {


    private final Context mContext;
    private List<Friend> mFriends = new ArrayList<>();
    private final DisplayImageOptions mOptions;
    private final ImageLoader mLoader;

    public FriendRankAdapter(Context context, DisplayImageOptions options) {
        this.mContext = context;
        this.mOptions = options;
        this.mLoader = ImageLoader.getInstance();
    }

    public void setData(List<Friend> list) {

        // The user's own entry is rebuilt on every call from AppConfig's id, step count, nickname
        // (or "HeroBand"), avatar and gender.
        Friend myself = new Friend();
        myself.setId(AppConfig.getUserId());
        myself.setTodayStep(AppConfig.getTodayStep());
        myself.setName(TextUtils.isEmpty(AppConfig.getNickName()) ? "HeroBand" : AppConfig.getNickName());
        myself.setPhoto(AppConfig.getAvatar());
        myself.setSex(AppConfig.getGender());

        if (list != null) {
            // Appended to the caller's own list, which is then sorted in place and kept by
            // reference.
            list.add(myself);
        }

        if (list != null) {
            this.mFriends = list;
            Collections.sort(mFriends, new Comparator<Friend>() {
                @Override
                public int compare(Friend lhs, Friend rhs) {

                    // Descending by todayStep: a friend with 8000 steps sorts above one with 5000.
                    // Equal counts compare as 0 and keep their relative order, because
                    // Collections.sort is stable.
                    if (lhs.getTodayStep() > rhs.getTodayStep()) {
                        return -1;
                    }
                    return lhs.getTodayStep() < rhs.getTodayStep() ? 1 : 0;
                }
            });

        } else {
            // With null input the user's entry is not added, and the list held now is emptied.
            this.mFriends.clear();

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

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_rank, null);
        }
        AutoUtils.auto(convertView);
        ImageView myself = (ImageView) convertView.findViewById(R.id.myself_logo);
        TextView name = (TextView) convertView.findViewById(R.id.friend_name);
        CircleImageView icon = (CircleImageView) convertView.findViewById(R.id.friend_icon);
        TextView count = (TextView) convertView.findViewById(R.id.step_count);
        ImageView medal = (ImageView) convertView.findViewById(R.id.medal_icon);

        Friend friend = mFriends.get(position);
        // The name falls back from remark name to name to "HeroBand".
        if (!TextUtils.isEmpty(friend.getMarkName())) {
            name.setText(friend.getMarkName());
        } else if (!TextUtils.isEmpty(friend.getName())) {
            name.setText(friend.getName());
        } else {
            name.setText("HeroBand");
        }

        if (position == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_friend_rank_no1);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            name.setCompoundDrawables(null,null,drawable,null);
        } else {
            // recycled rows must not keep the first-place badge
            name.setCompoundDrawables(null,null,null,null);
        }

        // The step count is passed as a string into the friend_today_step format resource.
        String stepString = String.format(mContext.getString(R.string.friend_today_step),""+friend.getTodayStep());
        count.setText(stepString);

        // Visibility is reset to VISIBLE first because rows from position 3 on hide the medal, and
        // such a row may be reused for a top-three place.
        medal.setVisibility(View.VISIBLE);
        if (position == 0) {
            medal.setImageResource(R.drawable.friend_ic_one);
        } else if (position == 1) {
            medal.setImageResource(R.drawable.friend_ic_two);
        } else if (position == 2) {
            medal.setImageResource(R.drawable.friend_ic_three);
        } else {
            medal.setVisibility(View.GONE);
        }

        // Outside a Chinese locale the own-row marker uses the English image.
        if(!AppConfig.isChinese(mContext)){
            myself.setImageResource(R.drawable.friend_ic_here_en);
        }

        // Matching the row's id against AppConfig's user id marks the user's own row.
        if (friend.getId() == AppConfig.getUserId()) {
            myself.setVisibility(View.VISIBLE);

        } else {
            myself.setVisibility(View.GONE);
        }


        mLoader.displayImage(friend.getPhoto(), icon, mOptions);

        return convertView;
    }

}
