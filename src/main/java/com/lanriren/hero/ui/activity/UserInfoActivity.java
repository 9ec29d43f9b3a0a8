/*
 * Profile screen of the signed-in user: it shows the stored profile, edits the nickname in place,
 * changes the avatar and logs out. onResume refills every label from AppConfig each time the page
 * comes back, so values changed in SetInfoActivity or in UIHelper dialogs appear on return. An
 * avatar change is a chain of activity results: a camera shot or gallery pick, then a crop that
 * returns a bitmap, which is saved to a fixed file and uploaded. The camera path first passes a
 * runtime permission check whose dialogs can lead to the app's settings screen and back. Logout
 * disconnects the band, clears login data and cookies, and reopens login.
 */
package com.lanriren.hero.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.AppManager;
import com.lanriren.hero.common.Constants;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.db.bean.UserInfo;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.http.PersistentCookieStore;
import com.lanriren.hero.http.URLs;
import com.lanriren.hero.service.MyConnModel;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.ChildClickableLinearLayout;
import com.lanriren.hero.ui.view.CircleImageView;
import com.lanriren.hero.ui.view.ClearEditText;
import com.lanriren.hero.ui.view.SelectPicPopupWindow;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.FileUtils;
import com.lanriren.hero.utils.MetricChangeUtil;
import com.lanriren.nble.base.BleOperateManager;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料 设置页面
 */
public class UserInfoActivity extends HomeBaseActivity {

    /* 请求识别码 */
    private static final int REQUEST_RESULT  = 15;
    /**
     * Request codes are distinct, so onActivityResult can route each returning result.
     * REQUEST_PERMISSIONS is delivered to onRequestPermissionsResult instead of onActivityResult.
     */
    private static final int REQUEST_CAMERA = 16;
    private static final int REQUEST_CROP = 14;
    private static final int REQUEST_PERMISSIONS = 13;
    private static final int REQUEST_SETTING = 12;

    /**
     * Fixed file name under Constants.APP_PHOTO for the cropped avatar; each new avatar overwrites
     * the same file before upload.
     */
    private static final String HEAD_IMAGE_NAME = "lanriren_head.jpg";

    private RelativeLayout mRelGender;
    private RelativeLayout mRelBirthday;
    private RelativeLayout mRelHeight;
    private RelativeLayout mRelWeight;
    private RelativeLayout mRelPhone;
    private RelativeLayout mRelEmail;
    private RelativeLayout mSetPressure;
    private RelativeLayout mRlSetName;
    private ImageView mUserNameEdit;
    private ClearEditText mUserName;
    private CircleImageView mHeadImage;

    // 性别 生日等标签
    private TextView mUserNameTV;
    private TextView mGender;
    private TextView mBirthday;
    private TextView mHeight;
    private TextView mWeight;
    private TextView mPhone;
    private TextView mEmail;
    private TextView mUserId;
    private TextView mPressureValue;
    // 修改姓名
    private TextView mTvDialogNegative;
    private TextView mTvDialogPositive;

    private Context mContext;

    /**
     * 弹出框
     */
    private SelectPicPopupWindow mSelectPicPopupWindow;

    // 退出账户确认
    private Dialog dialog;

    // 退出账户
    private LinearLayout mLogout;

    // 拍照保存的图片文件
    private File vFile;

    /**
     * Set to not child-clickable while the nickname panel is open, so the profile rows underneath
     * ignore taps until a dialog button restores them.
     */
    private ChildClickableLinearLayout mLlSetnamePage;
    private LinearLayout mLlChangePage;

    /**
     * Holds a single entry; every permission check and request in this class reads permissions[0]
     * as the camera permission.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA};

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        // 设置布局
        setContentView(R.layout.activity_userinfo);

        // Kept as a field so the anonymous listeners, callbacks and UIHelper calls can reach this
        // activity as a Context.
        mContext = this;

        //头像
        mHeadImage = (CircleImageView) findViewById(R.id.iv_user_image);
        mUserId = (TextView) findViewById(R.id.tv_user_id);
        // 姓名
        mUserName = (ClearEditText) findViewById(R.id.tv_user_names);
        mUserNameTV = (TextView) findViewById(R.id.tv_user_name);
        mUserNameEdit = (ImageView) findViewById(R.id.iv_user_name_edit);
        mRlSetName = (RelativeLayout) findViewById(R.id.rl_setname);
        //性别
        mRelGender = (RelativeLayout) findViewById(R.id.rel_gender);
        //生日
        mRelBirthday = (RelativeLayout) findViewById(R.id.rel_birthday);
        //身高
        mRelHeight = (RelativeLayout) findViewById(R.id.rel_height);
        //体重
        mRelWeight = (RelativeLayout) findViewById(R.id.rel_weight);
        //电话
        mRelPhone = (RelativeLayout) findViewById(R.id.rlyt_phone);
        //邮箱
        mRelEmail = (RelativeLayout) findViewById(R.id.rel_email);
        //血压
        mSetPressure = (RelativeLayout) findViewById(R.id.pressure_layout);
        //退出账户
        mLogout = (LinearLayout) findViewById(R.id.ll_logout);
        //修改昵称
        mLlSetnamePage = (ChildClickableLinearLayout) findViewById(R.id.ll_setname_page);
        mLlChangePage = (LinearLayout) findViewById(R.id.ll_change_page);
        mTvDialogNegative = (TextView) findViewById(R.id.tv_dialog_negative);
        mTvDialogPositive = (TextView) findViewById(R.id.tv_dialog_positive);
        mGender = (TextView) findViewById(R.id.gender_tv);
        mBirthday = (TextView) findViewById(R.id.birthday_tv);
        mHeight = (TextView) findViewById(R.id.height_tv);
        mWeight = (TextView) findViewById(R.id.weight_tv);
        mPressureValue = (TextView) findViewById(R.id.pressure_range_value);
        mPhone = (TextView) findViewById(R.id.phone_tv);
        mEmail = (TextView) findViewById(R.id.email_tv);
    }

    /**
     * The popup is built with this activity as both arguments; its take-photo and pick-photo
     * buttons are handled by the btn_take_photo and btn_pick_photo cases of processClick.
     */
    @Override
    public void initData() {
        // 实例化SelectPicPopupWindow
        mSelectPicPopupWindow = new SelectPicPopupWindow(this, this);
    }

    @Override
    public void initListener() {
        // 设置OnClickListener
        mLogout.setOnClickListener(this);
        mHeadImage.setOnClickListener(this);
        mRelGender.setOnClickListener(this);
        mRelBirthday.setOnClickListener(this);
        mRelHeight.setOnClickListener(this);
        mRelWeight.setOnClickListener(this);
        mRelPhone.setOnClickListener(this);
        mRelEmail.setOnClickListener(this);
        mSetPressure.setOnClickListener(this);
        mUserNameEdit.setOnClickListener(this);
        mRlSetName.setOnClickListener(this);
        mTvDialogNegative.setOnClickListener(this);
        mTvDialogPositive.setOnClickListener(this);

        // The back arrow goes through onBackPressed rather than calling finish directly, so any
        // back handling of the activity also applies.
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
    }


    /**
     * 如果用户信息变化之后重新显示新的用户信息内容
     */
    @Override
    protected void onResume() {
        super.onResume();
        // AppConfig may have no user info. In that case only the blood pressure label below is
        // refreshed, and the other labels keep what they showed before.
        UserInfo userInfo = AppConfig.getUserInfo();
        if (userInfo != null) {
            mUserId.setText(mContext.getString(R.string.user) + "ID：" + String.valueOf(userInfo.getUserId()));

            // An empty nickname is shown as "HeroBand", the same fallback the nickname confirm
            // button uses.
            mUserNameTV.setText(userInfo.getNickname().equals("") ? "HeroBand" : userInfo.getNickname());
            // Gender 0 shows the man string; any other value shows the woman string.
            mGender.setText(userInfo.getGender() == 0 ? mContext.getString(R.string.man) : mContext.getString(R.string.woman));
            //生日的格式如 1998-1-12

            String [] mBirthdays = (TextUtils.isEmpty(userInfo.getBirthday()) ? "1990-1-1" : userInfo.getBirthday()).split("[-]");
            // The birthday is split on '-', and an empty value falls back to "1990-1-1". For
            // example, "1998-1-12" gives the parts 1998, 1 and 12 and shows "1998 <year> 1
            // <month>"; the day part is not displayed. The stored value needs at least two parts.
            mBirthday.setText(mBirthdays[0] + " " + mContext.getString(R.string.year) + " "
                    + mBirthdays[1] + " " + mContext.getString(R.string.month));

            //身高
            if(TextUtils.isEmpty(userInfo.getHeight())){
                // Height goes to MetricChangeUtil with type 1; an empty stored value is shown as
                // 170.0.
                mHeight.setText(MetricChangeUtil.getCurrentValueString(this,
                        1, 170.0
                ));
            }else{
                mHeight.setText(MetricChangeUtil.getCurrentValueString(this,
                        1, Double.parseDouble(userInfo.getHeight())
                ));
            }

            //体重，保存的值除以1000后显示
            if(TextUtils.isEmpty(userInfo.getWeight())){
                // Weight goes to MetricChangeUtil with type 0 after dividing the stored value by
                // 1000, so a stored "65000" is shown from 65.0. An empty value is shown from 60.0.
                mWeight.setText(MetricChangeUtil.getCurrentValueString(this,
                        0, 60.0
                ));
            }else{
                mWeight.setText(MetricChangeUtil.getCurrentValueString(this,
                        0, Double.parseDouble(userInfo.getWeight()) / 1000.0
                ));
            }

            // An empty mobile or email is shown as the p_null string; processClick later compares
            // the label against that string to choose between the add dialog and the show-current
            // screen.
            mPhone.setText(userInfo.getMobile().equals("")? getString(R.string.p_null) : userInfo.getMobile());
            mEmail.setText(userInfo.getEmail().equals("")? getString(R.string.p_null) : userInfo.getEmail());

            ImageLoader.getInstance().displayImage(AppConfig.getAvatar(), mHeadImage, mImageOptions);
        }

        // A systolic lower bound of 0 is treated as no range set, and the label is cleared.
        // Otherwise all four bounds are joined, for example 90, 140, 60 and 90 give
        // "90~140/60~90mmHg".
        if (AppConfig.getSbpFrom() == 0) {
            mPressureValue.setText(null);
        } else {
            String range = AppConfig.getSbpFrom() + "~"
                    + AppConfig.getSbpTo() + "/"
                    + AppConfig.getDbpFrom() + "~"
                    + AppConfig.getDbpTo() + "mmHg";
            mPressureValue.setText(range);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            // 头像
            case R.id.iv_user_image:
                // The picker popup is anchored to the root view R.id.main and slides in at the
                // bottom centre.
                mSelectPicPopupWindow.showAtLocation(findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // 血压范围
            case R.id.pressure_layout:
                UIHelper.showSetPressure(UserInfoActivity.this);
                break;
            //姓名编辑弹出项目确认
            case R.id.rl_setname:
                mLlChangePage.setVisibility(View.VISIBLE);
                // Blocks taps on the rows below while the nickname panel is open; the negative and
                // positive buttons turn them back on.
                mLlSetnamePage.setChildClickable(false);
                mUserName.requestFocus();
                mUserName.setCursorVisible(true);
                // Tapping the row starts from an empty field; tapping the pencil icon (next case)
                // keeps the current text and puts the cursor at its end.
                mUserName.getEditableText().clear();
                setCursorLocation(mUserName);
                showKeyInput();
                break;
            //姓名编辑图片
            case R.id.iv_user_name_edit:
                mLlChangePage.setVisibility(View.VISIBLE);
                mLlSetnamePage.setChildClickable(false);
                mUserName.requestFocus();
                mUserName.setCursorVisible(true);
                setCursorLocation(mUserName);
                showKeyInput();
                break;
            //性别、生日、身高等
            case R.id.rel_gender:
                // Index passed to SetInfoActivity per row: 0 gender, 3 birthday, 1 height, 2
                // weight.
                SetInfoActivity.showSetInfoActivity(mContext, 0);
                break;
            case R.id.rel_birthday:
                SetInfoActivity.showSetInfoActivity(mContext, 3);
                break;
            case R.id.rel_height:
                SetInfoActivity.showSetInfoActivity(mContext, 1);
                break;
            case R.id.rel_weight:
                SetInfoActivity.showSetInfoActivity(mContext, 2);
                break;
            case R.id.rlyt_phone:
                // The choice is driven by the displayed label. An empty label or the p_null
                // placeholder opens the dialog to add a phone; anything else shows the current
                // one. The email case follows the same rule.
                if(mPhone.getText().toString().equals("") || mPhone.getText().toString().equals(getString(R.string.p_null))) {
                    UIHelper.showUpdatePhoneDialog(mContext);
                } else {
                    UIHelper.showCurrentPhone(mContext);
                }
                break;
            case R.id.rel_email:
                if(TextUtils.isEmpty(mEmail.getText().toString()) || mEmail.getText().toString().equals(getString(R.string.p_null))) {
                    UIHelper.showUpdateEmailDialog(mContext);
                } else {
                    UIHelper.showCurrentEmail(mContext);
                }
                break;
            //退出账户
            case R.id.ll_logout:
                showLoginOutDialog();
                break;
            //修改昵称
            case R.id.tv_dialog_negative:
                mLlChangePage.setVisibility(View.GONE);
                mLlSetnamePage.setChildClickable(true);
                hideInput(mContext, mUserName);
                break;
            case R.id.tv_dialog_positive:
                hideInput(mContext, mUserName);
                mLlChangePage.setVisibility(View.GONE);
                mLlSetnamePage.setChildClickable(true);
                // updateInfo takes no name argument, so the trimmed name is stored in AppConfig
                // first. The label is updated at once from AppConfig, whatever the server later
                // answers; a failed request only hides the cursor and may show the server message.
                AppConfig.setNickName(mUserName.getText().toString().trim());
                OkHttpUtils.updateInfo(mUpdateInfoHandler);
                mUserNameTV.setText(AppConfig.getNickName().equals("")
                        ? "HeroBand" : AppConfig.getNickName());
                break;
            // 拍照
            case R.id.btn_take_photo:
                // From Android M on, the camera permission is checked at run time. When it is
                // missing, the request dialog is shown and the popup stays open. Below M, the
                // camera starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    int permissionResult = ContextCompat.checkSelfPermission(this, permissions[0]);
                    if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                        showRequestPermissionDialog();
                    }else{
                        mSelectPicPopupWindow.dismiss();
                        startCamera();
                    }
                } else {
                    mSelectPicPopupWindow.dismiss();
                    startCamera();
                }
                break;
            // 从相册中去获取
            case R.id.btn_pick_photo:
                mSelectPicPopupWindow.dismiss();
                // The gallery pick comes back under REQUEST_CROP, and onActivityResult then sends
                // the chosen image to the crop screen.
                Intent intent_photo = new Intent(Intent.ACTION_PICK, null);
                intent_photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent_photo, REQUEST_CROP);
                break;
            default:
                break;
        }
    }

    /**
     * 将光标设置到EditText中文字的后方
     *
     * @param mEditText    需要设置文字的EditText
     */
    public void setCursorLocation(EditText mEditText) {
        // Moves the cursor to the end of the text. Text that is not Spannable is left untouched,
        // with no selection change.
        CharSequence text = mEditText.getText();
        //保证text是Spannable的实例
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    public void showKeyInput() {// 显示输入法
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state: it shows the keyboard if hidden, but hides it
        // if it is already showing.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideInput(Context context, View view) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow is only called while the input method is active, using the
        // window token of the given view.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 修改用户信息
     */
    Callback mUpdateInfoHandler = new Callback() {

        @Override
        public void onResponse(final Response response) throws IOException {
            // OkHttp runs this callback on a background thread, so the cursor change below is
            // posted to the UI thread.
            dismissMyDialog();
            // 切换到主线程更新UI
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserName.setCursorVisible(false);
                }
            });

            final int response_code = response.code();
            // The body can be read only once, so it is stored before it is used in either branch.
            final String body = response.body().string();
            // On any non-200 code, the body is parsed as JSON and its "message" is toasted; if the
            // body is not JSON, the error is only printed. On 200, the body is just logged.
            if (response_code != 200) {
                try {
                    JSONObject jo = new JSONObject(body);
                    showToast(jo.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("" + body);
            }
        }

        @Override
        public void onFailure(Request request, IOException e) {
            dismissMyDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserName.setCursorVisible(false);
                }
            });
        }
    };

    //和服务器端时间同步
    Callback mHandler = new Callback() {

        @Override
        public void onResponse(Response response) throws IOException {
            final int response_code = response.code();
            final String body = response.body().string();
            if (response_code == 200) {
                try {
                    JSONObject jo = new JSONObject(body);
                    // The time difference is stored as server minus phone. For example, server
                    // 1000500 and phone 1000000 store 500. If they are equal, nothing is written
                    // and the previous difference stays. A reply with no "time" field gives 0.
                    long serviceTime = jo.optLong("time");
                    long myTime = System.currentTimeMillis();
                    if (myTime - serviceTime != 0) {
                        AppConfig.setTimeDiff(serviceTime - myTime);//服务器与手机的时间差
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Request request, IOException e) {
        }
    };

    public void showLoginOutDialog() {
        // Kept in the dialog field; returning from the settings screen with the permission granted
        // dismisses it if it is still showing.
        dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_login_out);
        dialog.show();
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disconnects only when the band is connected, then always replaces the connection
                // model with one built from nulls and false.
                if(BleOperateManager.getInstance(UserInfoActivity.this).isConnected()){
                    BleOperateManager.getInstance(UserInfoActivity.this).disconnect();
                }
                BleOperateManager.getInstance(UserInfoActivity.this).setConnModel(new MyConnModel(null, null, false));
                AppConfig.logout();
                // 清除PersistentCookieStore中保存的信息
                PersistentCookieStore cookie = new PersistentCookieStore(UserInfoActivity.this);
                cookie.removeAll();

                // All activities are finished before the login screen is opened through mContext.
                AppManager.getAppManager().finishAllActivity();
                // 获取时间差
                try {
                    // An empty-body post to the root URL is answered into mHandler, which
                    // refreshes the stored time difference. Any exception is swallowed, so logout
                    // still reaches the login screen.
                    OkHttpUtils.post(URLs.ROOT_URL, "", mHandler);
                } catch (Exception e) {

                }
                UIHelper.showLogin(mContext);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SETTING:
                // Runs when the settings screen returns. If the permission is still denied, the
                // settings dialog is shown again; if it is granted, the camera starts. Below M
                // this case does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionResult = ContextCompat.checkSelfPermission(this, permissions[0]);
                    if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                        showSettingPermissionDialog();
                    } else {

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        showToast(R.string.camera_available_success);
                        mSelectPicPopupWindow.dismiss();
                        startCamera();
                    }
                }
                break;
            case REQUEST_CROP:
                // data is null when the pick is cancelled, and nothing happens.
                if (data != null) {
                    Uri originalUri = data.getData();
                    startPhotoCrop(originalUri);
                }
                break;
            case REQUEST_RESULT:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // With return-data set, the crop returns a small bitmap in the "data"
                        // extra. It is saved to the fixed avatar path, shown at once, and then
                        // uploaded behind a progress dialog that the upload callback dismisses.
                        String photoPath = Constants.APP_PHOTO + HEAD_IMAGE_NAME;
                        Bitmap photo = extras.getParcelable("data");
                        FileUtils.saveBitmap(photo, photoPath);
                        mHeadImage.setImageBitmap(photo);
                        showMyDialog();
                        File file = new File(photoPath);
                        uploadImage(file);
                    }

                }
                break;
            case REQUEST_CAMERA:
                // The camera wrote into the MediaStore entry made for vFile. On success, that file
                // is cropped. On cancel, the inserted MediaStore row is deleted by its path, so no
                // empty entry remains.
                if (resultCode == RESULT_OK) {
                    startPhotoCrop(Uri.fromFile(vFile));
                } else if (vFile != null) {
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", new String[]{vFile.getAbsolutePath()});
                }
                break;
        }
        // super is called after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startPhotoCrop(Uri uri) {

        // The crop intent asks for a 1:1 aspect and a 200x200 output. The bitmap comes back in the
        // result extras instead of a file and arrives as REQUEST_RESULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_RESULT);
    }

    public void uploadImage(File file) {

        OkHttpUtils.uploadImage(file, new Callback() {

            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on an OkHttp background thread. The progress dialog is dismissed first in
                // both outcomes; a failure does nothing else, and the locally shown bitmap stays.
                dismissMyDialog();
                final int response_code = response.code();
                final String body = response.body().string();
                if (response_code != 200) {
                    try {
                        JSONObject jo = new JSONObject(body);
                        showToast(jo.optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // The new avatar URL is read from "head-pic-url" and stored in AppConfig,
                        // then loaded into the image on the UI thread. onResume reads the same
                        // value later.
                        AppConfig.setAvatar(jsonObject.optString("head-pic-url"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //更新UI必须在主线程更新
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage(AppConfig.getAvatar(), mHeadImage, mImageOptions);
                            showToast(R.string.unpload_succedd);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
            }

        });
    }

    private void showRequestPermissionDialog() {
        // The dialog cannot be cancelled. The positive button asks the system for the permission;
        // the negative button finishes the whole profile activity.
        new AlertDialog.Builder(this)
                .setTitle(R.string.camera_available_title)
                .setMessage(R.string.camera_available_message)
                .setPositiveButton(R.string.open_right_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                }).setNegativeButton(R.string.setting_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).show();
    }

    private void startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions,
                REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        if (requestCode == REQUEST_PERMISSIONS && Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.M) {
            // When denied and no rationale should be shown, such as after the user chose not to be
            // asked again, the dialog leading to the app settings appears. When denied but a
            // rationale is still possible, the activity finishes.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showSettingPermissionDialog();
                } else {
                    finish();
                }
            } else {
                showToast(R.string.camera_available_success);
                mSelectPicPopupWindow.dismiss();
                startCamera();
            }
        }
    }

    private  void startCamera () {
        // A new file named after the current time in milliseconds is made for each shot, and its
        // parent folders are created if needed.
        vFile = new File(Constants.APP_PHOTO + System.currentTimeMillis() + ".jpg");
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        }
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.DATA, vFile.getAbsolutePath());
        // A MediaStore row is inserted with the file path, and its URI is passed as EXTRA_OUTPUT,
        // so the camera writes the full image there. The result returns as REQUEST_CAMERA.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intentFromCapture, REQUEST_CAMERA);
    }

    private void showSettingPermissionDialog() {
        // Unlike the request dialog, the negative button here just closes the dialog and leaves
        // the page open.
        new AlertDialog.Builder(this).setTitle(R
                .string.camera_available_title)
                .setMessage(R.string.camera_available_message_tip)
                .setPositiveButton(R.string.open_right_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToSetting();
                    }
                }).setNegativeButton(R.string.setting_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(false).show();
    }

    private void goToSetting() {
        // Opens this app's system details page; returning from it arrives as REQUEST_SETTING,
        // where the camera permission is checked again.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_SETTING);
    }
}
