/*
 * Shows the signed-in user's profile summary and a menu of entries, each opening a screen through
 * UIHelper. onResume refreshes the avatar, name, sex, height and weight from AppConfig. It also
 * refreshes the unread-friends badge and the assistant status text, which comes from the system's
 * enabled accessibility services. The camera entry checks the runtime permission and, if it is
 * missing, shows an explanation dialog whose dismissal requests it. The update dot follows
 * AppConfig.getNeedUpdate at layout time and again on each RedPointEvent of type 1.
 */
package com.lanriren.band.ui.fragment;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.common.Constants;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.event.RedPointEvent;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.view.CircleImageView;
import com.lanriren.band.utils.MetricChangeUtil;

import java.util.List;

public class MainPersonalFragment extends HomeBaseFragment {
    private static final String TAG = "jxr35";
    /**
     * Kept so updateAddToast can post work onto this view's message queue.
     */
    private View mParentView;
    private CircleImageView mUserIcon;
    private TextView mUserName;
    private TextView mUserHeight;
    private TextView mUserWeight;
    private ImageView mUserSex;
    private ImageView mUpdateFriends;
    private ViewGroup mPersonalHeader, mFriendsLayout, mAssistantLayout;
    private TextView mTarget, mCamera, mUnit, mHelp, mCode;
    private View mUpdatePoint;
    private ViewGroup mLayoutAbout;
    private DisplayImageOptions mImageOptions;

    private TextView mFavorite, mAssistantInfo;

    /**
     * Camera permission explanation dialog, built on first need and reused after that.
     */
    private Dialog mDialog;
    
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        mParentView = inflater.inflate(R.layout.fragment_main_personal, null);
        initUIView(mParentView);
        return mParentView;
    }

    private void initUIView(View parentView) {
        mUserIcon = (CircleImageView) parentView.findViewById(R.id.user_icon);
        mUserName = (TextView) parentView.findViewById(R.id.user_name);
        mUserHeight = (TextView) parentView.findViewById(R.id.user_height);
        mUserWeight = (TextView) parentView.findViewById(R.id.user_weight);
        mUserSex = (ImageView) parentView.findViewById(R.id.user_sex);
        mUpdateFriends = (ImageView) parentView.findViewById(R.id.update_toast);
        mPersonalHeader = (ViewGroup) parentView.findViewById(R.id.personal_header);
        mAssistantLayout = (ViewGroup) parentView.findViewById(R.id.assistant_layout);
        mAssistantInfo = (TextView) parentView.findViewById(R.id.assistant_info);
        
        mTarget = (TextView) parentView.findViewById(R.id.personal_target);
        mCamera = (TextView) parentView.findViewById(R.id.personal_camera);
        mUnit = (TextView) parentView.findViewById(R.id.personal_unit);
        mHelp = (TextView) parentView.findViewById(R.id.personal_help);

        mCode = (TextView) parentView.findViewById(R.id.personal_code);
        mUpdatePoint = parentView.findViewById(R.id.update_point);
        mUpdatePoint.setVisibility(AppConfig.getNeedUpdate() ? View.VISIBLE : View.GONE);
        mFriendsLayout = (ViewGroup) parentView.findViewById(R.id.friends_layout);
        mLayoutAbout = (ViewGroup) parentView.findViewById(R.id.layout_about);
        mFavorite = (TextView) parentView.findViewById(R.id.personal_favorite);
        
        
        // The condition reduces to "not Chinese, or Chinese-Taiwan", the opposite of the locale
        // check in MainInfoFragment. The favorite, code and assistant rows therefore appear only
        // where the headline WebView is loaded.
        if (!AppConfig.isChinese(getContext())
                || (AppConfig.isChinese(getContext()) && AppConfig.isChineseTw(getContext()))) {
            parentView.findViewById(R.id.favorite_layout).setVisibility(View.GONE);
            parentView.findViewById(R.id.code_layout).setVisibility(View.GONE);
            parentView.findViewById(R.id.assistant_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Uses the same default avatar while loading, for an empty URI and on failure; images are
        // cached in memory and on disk.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_default_person)
                .showImageForEmptyUri(R.mipmap.ic_default_person)
                .showImageOnFail(R.mipmap.ic_default_person)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfo userInfo = AppConfig.getUserInfo();
        // Without a stored UserInfo the header keeps whatever it showed before.
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(AppConfig.getAvatar(), mUserIcon, mImageOptions);
            // A blank nickname falls back to the fixed name "HeroBand".
            mUserName.setText(TextUtils.isEmpty(userInfo.getNickname()) ? "HeroBand" : userInfo.getNickname());
            // Gender 0 shows the male indicator; any other value shows the female one.
            mUserSex.setImageResource(userInfo.getGender() == 0 ? R.mipmap.ic_man_indicator : R.mipmap.ic_woman_indicator);
            mUserHeight.setText(MetricChangeUtil.getCurrentValueString(getContext(), Constants.HEIGHT_TYPE, Double.parseDouble(userInfo.getHeight())));
            // Height is passed as stored, but weight is divided by 1000 before unit conversion, so
            // "70000" becomes 70.0.
            mUserWeight.setText(MetricChangeUtil.getCurrentValueString(getContext(), Constants.WEIGHT_TYPE, Double.parseDouble(userInfo.getWeight()) / 1000));
        }
        updateAddToast();
        if (isStartAccessibilityService()) {
            mAssistantInfo.setText(R.string.wechat_assistant_open);
        } else {
            mAssistantInfo.setText(R.string.wechat_assistant);
        }
    }

    /**
     * The check is posted to the view's queue, so it runs on the UI thread after pending layout
     * work.
     */
    public void updateAddToast() {
        mParentView.post(new Runnable() {
            @Override
            public void run() {
                List<String> newAddFriendList = AppConfig.getNewAcceptFriendList();
                List<String> readFriendList = AppConfig.getAcceptFriendList();
                // Keeps only accepted friends not yet seen: new [a, b, c] minus read [b] leaves
                // [a, c], so the badge shows.
                newAddFriendList.removeAll(readFriendList);
                if (newAddFriendList.size() > 0) {
                    mUpdateFriends.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space in the layout.
                    mUpdateFriends.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Checks the enabled accessibility services with generic feedback and returns true as soon as
     * one id contains the assistant service name. If no such service is enabled, it returns false.
     */
    public boolean isStartAccessibilityService() {
        AccessibilityManager manager = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null) {
            List<AccessibilityServiceInfo> serviceInfos = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
            for (AccessibilityServiceInfo info : serviceInfos) {
                String id = info.getId();
                Log.i(TAG, "all -->" + id);
                if (id.contains("com.lanriren.part_hero.AssistantService")) {
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    protected void initListener() {
        mPersonalHeader.setOnClickListener(this);
        mTarget.setOnClickListener(this);
        mCamera.setOnClickListener(this);
        mUnit.setOnClickListener(this);
        mLayoutAbout.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mFavorite.setOnClickListener(this);
        mFriendsLayout.setOnClickListener(this);
        mAssistantLayout.setOnClickListener(this);
        mCode.setOnClickListener(this);
    }

    /**
     * Rows are matched by view id; ids not listed here do nothing.
     */
    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == R.id.personal_header) {
            UIHelper.showUserInfo(getContext());

        } else if (id == R.id.personal_target) {
            UIHelper.showTargetHome(getContext());

        } else if (id == R.id.friends_layout) {
            UIHelper.showFriends(getContext());

        } else if (id == R.id.assistant_layout) {
            // Opens the system accessibility settings so the user can turn on the assistant;
            // onResume updates its status text on return.
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));

        } else if (id == R.id.personal_camera) {
            if (checkCameraPermission()) {
                UIHelper.showCamera(getContext());
            } else {
                showCameraDialog();
            }

        } else if (id == R.id.personal_unit) {
            UIHelper.showMetric(getContext());

        } else if (id == R.id.layout_about) {
            UIHelper.showAbout(getContext());

        } else if (id == R.id.personal_help) {
            UIHelper.showFAQHelp(getContext());

        } else if (id == R.id.personal_favorite) {
            UIHelper.showFavoriteInfo(getContext());
        } else if (id == R.id.personal_code) {
            UIHelper.showMyCode(getContext());

        }
    }
    
    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
    
    private void showCameraDialog() {
        Log.i("jxr35", "showCameraDialog..");
        // The anonymous Builder subclass sets itself up in an instance initializer: the tip view,
        // the OK button and the cancel listener.
        AlertDialog.Builder dialogBuild = new AlertDialog.Builder(getContext()) {
            {
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, null);
                TextView tvMessage = (TextView)contentView.findViewById(R.id.tip);
                tvMessage.setText(R.string.permission_camera);
                contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            // cancel() rather than dismiss() so the cancel listener below runs and
                            // the permission request follows.
                            mDialog.cancel();
                        }
                    }
                });
                setView(contentView);
                // Any cancel, whether from the OK button, back or an outside touch, requests
                // CAMERA with code 99; the result goes to the activity's
                // onRequestPermissionsResult.
                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 99);
                    }
                });
            }
        };
        if (getContext() == null) {
            return;
        }
        // Only the first call builds the dialog; later calls show the cached one, and the builder
        // made in those calls is not used.
        if (mDialog == null) {
            mDialog = dialogBuild.create();
        }
        mDialog.show();
    }
    
    /**
     * Only type 1 concerns this screen; other red point types are ignored here.
     */
    public void onEventMainThread(RedPointEvent event) {
        if (event.mPointType == 1) {
            mUpdatePoint.setVisibility(AppConfig.getNeedUpdate() ? View.VISIBLE : View.GONE);
        }
    }
}
