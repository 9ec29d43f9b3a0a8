/*
 * Personal-center tab: shows the stored user's avatar, name, gender, height and weight, a badge
 * for newly accepted friends, and entry rows that open other screens through UIHelper. Views are
 * bound in initView, image options are built in initData, and onResume fills the header from
 * AppConfig.getUserInfo each time the tab returns. initListener registers the fragment as the
 * click listener for nine views, and processClick sends each tap to a UIHelper screen by view id.
 */
package com.lanriren.hero.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.db.bean.UserInfo;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.view.CircleImageView;
import com.lanriren.hero.utils.MetricChangeUtil;

import java.util.List;

/**
 * a subclass of {@link HomeBaseFragment}
 */
public class MainPersonalFragment extends HomeBaseFragment {

    /**
     * Kept so updateAddToast can post work to the view's message queue.
     */
    private View mParentView;

    private CircleImageView mUserIcon; //用户头像
    private TextView mUserName; //用户名称
    private TextView mUserHeight; //用户身高
    private TextView mUserWeight; //用户体重
    private ImageView mUserSex; //用户性别
    private ImageView mUpdateFriends;

    private ViewGroup mPersonalHeader; //个人中心头部
    private ViewGroup mFavoriteLayout;
    private ViewGroup mFriendsLayout;
    private ViewGroup mCodeLayout;

    private TextView mTarget; //目标
    private TextView mCamera; //相机
    private TextView mUnit; //控制单位切换

    private TextView mAbout; //关于
    private TextView mHelp; //帮助
    private TextView mCode;
    private TextView mFavorite;

    /**
     * Built in initData and used by onResume for the avatar; it needs initData to have run first.
     */
    private DisplayImageOptions mImageOptions; //图片加载选项

    public MainPersonalFragment() {
    }


    @Override
    protected View initView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        mParentView = inflater.inflate(R.layout.fragment_main_personal, null);
        initUIView(mParentView);
        return mParentView;
    }

    private void initUIView(View rootView) {

        /*获取用户头像， 性别， 姓名， 身高， 体重*/
        mUserIcon = (CircleImageView) rootView.findViewById(R.id.user_icon);
        mUserName = (TextView) rootView.findViewById(R.id.user_name);
        mUserHeight = (TextView) rootView.findViewById(R.id.user_height);
        mUserWeight = (TextView) rootView.findViewById(R.id.user_weight);
        mUserSex = (ImageView) rootView.findViewById(R.id.user_sex);
        mUpdateFriends = (ImageView) rootView.findViewById(R.id.update_toast);
        mPersonalHeader = (ViewGroup) rootView.findViewById(R.id.personal_header);

        mTarget = (TextView) rootView.findViewById(R.id.personal_target);
        mCamera = (TextView) rootView.findViewById(R.id.personal_camera);
        mUnit = (TextView) rootView.findViewById(R.id.personal_unit);

        mAbout = (TextView) rootView.findViewById(R.id.personal_about);
        mHelp = (TextView) rootView.findViewById(R.id.personal_help);
        mCode = (TextView) rootView.findViewById(R.id.personal_code);

        mFavoriteLayout = (ViewGroup) rootView.findViewById(R.id.favorite_layout);
        mFriendsLayout = (ViewGroup) rootView.findViewById(R.id.friends_layout);
        mCodeLayout = (ViewGroup) rootView.findViewById(R.id.code_layout);
        mFavorite = (TextView) rootView.findViewById(R.id.personal_favorite);

        // Equivalent to "not Chinese, or Taiwan Chinese": the favorite and code rows are hidden in
        // exactly the locales where MainInfoFragment loads no page.
        if (!AppConfig.isChinese(getContext()) || (AppConfig.isChinese(getContext()) && AppConfig.isChineseTw(getContext()))) {
            mFavoriteLayout.setVisibility(View.GONE);
            mCodeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {

        /*设置UIL参数*/
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_default_person) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_default_person)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.ic_default_person)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  // 设置下载的图片是否缓存在SD卡中
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so edits made on other screens show up. With no stored user the
        // header keeps its previous contents, but the friend badge is still refreshed.
        UserInfo info = AppConfig.getUserInfo();
        if (info != null) {
            ImageLoader.getInstance().displayImage(AppConfig.getAvatar(), mUserIcon, mImageOptions);
            // An empty nickname falls back to the fixed "HeroBand" label.
            mUserName.setText(TextUtils.isEmpty(info.getNickname()) ? "HeroBand" : info.getNickname());
            // Gender 0 shows the man indicator, and any other value shows the woman indicator.
            mUserSex.setImageResource(info.getGender() == 0 ? R.mipmap.ic_man_indicator : R.mipmap.ic_woman_indicator);
            // Height and weight strings are parsed as doubles, so a non-numeric value throws here.
            // Weight is divided by 1000 without truncation; for example "72500" becomes 72.5
            // before unit formatting.
            mUserHeight.setText(MetricChangeUtil.getCurrentValueString(getContext(), 1, Double.parseDouble(info.getHeight())));
            mUserWeight.setText(MetricChangeUtil.getCurrentValueString(getContext(), 0, Double.parseDouble(info.getWeight()) / 1000));
        }
        updateAddToast();
    }

    public void updateAddToast() {
        // Posted so it runs on the UI thread after pending view work. The badge shows if any name
        // in the new-accept list is missing from the cached list; for example new [a, b] and
        // cached [a] leave [b], so it is shown.
        mParentView.post(new Runnable() {
            @Override
            public void run() {
                List<String> list = AppConfig.getNewAcceptFriendList();
                List<String> cacheList = AppConfig.getAcceptFriendList();
                list.removeAll(cacheList);
                if (list.size() > 0) {
                    mUpdateFriends.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so the layout does not
                    // shift when it toggles.
                    mUpdateFriends.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        mPersonalHeader.setOnClickListener(this);
        mTarget.setOnClickListener(this);
        mCamera.setOnClickListener(this);
        mUnit.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mFavorite.setOnClickListener(this);
        mFriendsLayout.setOnClickListener(this);
        mCode.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // Ids not listed fall to default and are ignored.
        switch (v.getId()) {
            case R.id.personal_header: {
                //跳转个人信息页面
                UIHelper.showUserInfo(getContext());
                break;
            }
            case R.id.personal_code: {
                UIHelper.showMyCode(getContext());
                break;
            }
            case R.id.personal_target: {
                //跳转目标页面
                UIHelper.showTargetHome(getContext());
                break;
            }

            case R.id.friends_layout: {
                UIHelper.showFriends(getContext());
                break;
            }

            case R.id.personal_camera: {
                //跳转照相页面
                UIHelper.showCamera(getContext());
                break;
            }
            case R.id.personal_unit: {
                //跳转单位页面
                UIHelper.showMetric(getContext());
                break;
            }

            case R.id.personal_favorite: {
                //跳转档案管理
                UIHelper.showFavoriteInfo(getContext());
                break;
            }
            case R.id.personal_about: {
                //跳转到关于页
                UIHelper.showAbout(getContext());
                break;
            }
            case R.id.personal_help: {
                //跳转到帮助页
                UIHelper.showFAQHelp(getContext());
                break;
            }

            default:
                break;
        }
    }
}
