/*
 * Shows the user's friend list in a ListView, sorted alphabetically by spelled name, with each
 * avatar loaded by the shared ImageLoader. setData sorts the given list in place before asking for
 * a redraw. getView picks the display texts from the remark name and the name, falling back to
 * "HeroBand".
 */
package com.lanriren.hero.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.hero.R;
import com.lanriren.hero.db.bean.Friend;
import com.lanriren.hero.ui.view.CircleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendCircleAdapter extends BaseAdapter {


    private final Context mContext;
    private List<Friend> mFriends = new ArrayList<>();
    private final DisplayImageOptions mOptions;
    private final ImageLoader mLoader;

    public FriendCircleAdapter(Context context, DisplayImageOptions options) {
        this.mContext = context;
        this.mOptions = options;
        this.mLoader = ImageLoader.getInstance();
    }

    public void setData(List<Friend> list) {

        if (list != null) {
            this.mFriends = list;

            // The sort works on the caller's own list, case-insensitively by getSpellName, so
            // "anna" comes before "Ben"; each friend needs a non-null spell name.
            Collections.sort(mFriends, new Comparator<Friend>() {
                @Override
                public int compare(Friend lhs, Friend rhs) {
                    return lhs.getSpellName().compareToIgnoreCase(rhs.getSpellName());
                }
            });

        } else {
            // Null input empties the list held now instead of replacing it.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_circle, null);
        }
        AutoUtils.auto(convertView);
        TextView markName = (TextView) convertView.findViewById(R.id.friend_remark);
        TextView name = (TextView) convertView.findViewById(R.id.friend_name);
        CircleImageView icon = (CircleImageView) convertView.findViewById(R.id.friend_icon);

        Friend friend = mFriends.get(position);
        // With a remark name set, it goes on the first line and the real name, if any, appears in
        // parentheses on the second; remark "A" with name "B" shows "A" and "(B)".
        if (!TextUtils.isEmpty(friend.getMarkName())) {
            markName.setText(friend.getMarkName());

            if (!TextUtils.isEmpty(friend.getName())) {
                name.setText("(" + friend.getName() + ")");
                name.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.GONE);
            }


        } else {
            // Without a remark the second line is hidden and the first shows the name, or
            // "HeroBand" when that is blank too.
            name.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(friend.getName())) {
                markName.setText(friend.getName());
            }else{
                markName.setText("HeroBand");
            }

        }

        mLoader.displayImage(friend.getPhoto(), icon, mOptions);

        return convertView;
    }

}
