/*
 * Lists friend entries with name, avatar and request type, and lets the user accept entries whose
 * accept flag is 0. getView shows each Friend's name, or "HeroBand" when it is blank, loads the
 * avatar through the shared ImageLoader and shows an accept button only for pending entries.
 * Tapping that button runs doAcceptFriend, which uses the host screen's RequestListener: it shows
 * a dialog, sends the request through OkHttpUtils, then dismisses the dialog and shows a toast. On
 * success it also posts RefreshFriendsEvent(false) on the default EventBus.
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
import com.lanriren.hero.event.RefreshFriendsEvent;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.FriendAddActivity;
import com.lanriren.hero.ui.view.CircleImageView;
import com.lanriren.hero.utils.LogUtil;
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

public class FriendAddAdapter extends BaseAdapter {


    private final Context mContext;
    /**
     * Starts empty so getCount works before setData; setData(null) empties it.
     */
    private List<Friend> mFriends = new ArrayList<>();
    private final DisplayImageOptions mOptions;
    private final ImageLoader mLoader;
    /**
     * Host-screen callbacks for the progress dialog and toast messages.
     */
    private final FriendAddActivity.RequestListener mListener;

    public FriendAddAdapter(Context context, DisplayImageOptions options,FriendAddActivity.RequestListener listener) {
        this.mContext = context;
        this.mOptions = options;
        this.mLoader = ImageLoader.getInstance();
        this.mListener = listener;
    }

    public void setData(List<Friend> list) {

        if (list != null) {
            this.mFriends = list;

        } else {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_add, null);
        }
        // Rows are rescaled with AutoUtils on every bind, whether reused or new.
        AutoUtils.auto(convertView);
        TextView name = (TextView) convertView.findViewById(R.id.friend_name);
        CircleImageView icon = (CircleImageView) convertView.findViewById(R.id.friend_icon);
        TextView type = (TextView) convertView.findViewById(R.id.request_type);
        TextView accept = (TextView) convertView.findViewById(R.id.accept_action);

        final Friend friend = mFriends.get(position);
        name.setText(TextUtils.isEmpty(friend.getName()) ? "HeroBand" : friend.getName());
        // Accept flag 0 shows the accept button with a listener bound to this friend's id. Any
        // other value hides the button and drops the listener, so a reused row cannot fire for a
        // different friend.
        if (friend.getAccept() == 0) {
            type.setText(R.string.request_friend);
            accept.setVisibility(View.VISIBLE);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    doAcceptFriend(friend.getId());
                }
            });
        } else {

            accept.setOnClickListener(null);
            accept.setVisibility(View.GONE);
            type.setText(R.string.ask_friend);
        }

        // The avatar is loaded through the shared ImageLoader with the display options passed to
        // the constructor.
        mLoader.displayImage(friend.getPhoto(), icon, mOptions);

        return convertView;
    }

    private void doAcceptFriend(int id) {
        mListener.onShowDialog();
        // Both callbacks dismiss the dialog opened above before reporting a result.
        OkHttpUtils.acceptFriend(id, true, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                mListener.onDismissDialog();

                LogUtil.log("接受好友失败");
                // On a network failure the toast shows the exception's own message.
                String failure = e.getMessage();
                mListener.onShowToast(failure);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                mListener.onDismissDialog();
                int response_code = response.code();
                String body = response.body().string();
                // Any status other than 200 shows the "message" field of the JSON body, or an
                // empty string when the field is absent; a body that is not JSON only prints a
                // stack trace.
                if (response_code != 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        mListener.onShowToast(json.optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On 200 the success string is shown and RefreshFriendsEvent(false) is posted
                    // on the default EventBus.
                    mListener.onShowToast(mContext.getString(R.string.add_friend_success));
                    EventBus.getDefault().post(new RefreshFriendsEvent(false));
                }
            }
        });
    }

}
