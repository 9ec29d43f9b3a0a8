/*
 * Shows and edits the signed-in user's profile: onResume fills the labels from AppConfig, and taps
 * open editor screens, an inline nickname panel, a logout dialog or the avatar flow. In the avatar
 * flow, a camera shot or gallery pick goes to the system crop screen, which writes a fixed cache
 * file. That file is decoded, shown, saved and uploaded through OkHttpUtils, and the returned URL
 * is stored in AppConfig. Camera and storage permissions are checked before the picture popup is
 * used, and request codes tie each startActivityForResult call to its branch in onActivityResult.
 * Network callbacks move view changes onto the main thread with runOnUiThread.
 */
package com.lanriren.band.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jxr202.colorful_ui.ItemView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.PersistentCookieStore;
import com.lanriren.band.http.URLs;
import com.lanriren.band.mvp.presenter.UserInfoPresenter;
import com.lanriren.band.service.MyConnModel;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.ChildClickableLinearLayout;
import com.lanriren.band.ui.view.CircleImageView;
import com.lanriren.band.ui.view.ClearEditText;
import com.lanriren.band.ui.view.SelectPicPopupWindow;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.FileUtils;
import com.lanriren.band.utils.LanguageUtils;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.common.Constant;
import com.lanriren.nble.base.BleOperateManager;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view: the presenter is built with this activity in initData, and
 * getContext returns the activity itself.
 */
public class UserInfoActivity extends HomeBaseActivity implements UserInfoPresenter.UserInfoView {
    /**
     * Request codes that route results back into onActivityResult and onRequestPermissionsResult;
     * each constant must stay distinct so the switch there picks the right branch.
     */
    private static final int REQUEST_PERMISSIONS = 13;
    private static final int REQUEST_CROP = 14;
    private static final int REQUEST_RESULT = 15;
    private static final int REQUEST_CAMERA = 16;
    private static final int REQUEST_SETTING = 12;


    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.user_id)
    TextView mUserId;
    @BindView(R.id.user_image)
    CircleImageView mHeadImage;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.name_page)
    ChildClickableLinearLayout mSetNamePage;
    @BindView(R.id.logout)
    TextView mLogout;
    @BindView(R.id.et_fragment_trends_tag)
    ClearEditText mUserNameInput;
    @BindView(R.id.layout_dialog)
    ViewGroup mLayoutDialog;
    @BindView(R.id.sex_value)
    TextView mSexValue;
    @BindView(R.id.birthday_value)
    TextView mBirthdayValue;
    @BindView(R.id.height_value)
    TextView mHeightValue;
    @BindView(R.id.weight_value)
    TextView mWeightValue;
    @BindView(R.id.phone_value)
    TextView mPhoneValue;
    @BindView(R.id.email_value)
    TextView mEmailValue;
    @BindView(R.id.pressure_value)
    TextView mPressureValue;
    @BindView(R.id.layout)
    ViewGroup mLayout;
    @BindView(R.id.phone)
    ItemView mPhone;


    /**
     * Popup with the take-photo and pick-photo buttons; it is built in initData with this activity
     * as its second argument, and those buttons are handled in processClick.
     */
    private SelectPicPopupWindow mSelectPicPopupWindow;
    /**
     * Target of the camera capture; it is set only by startCamera and read when the REQUEST_CAMERA
     * result comes back.
     */
    private File mHeadFile;
    /**
     * Crop output file, set by createHeadCache; the REQUEST_RESULT branch reads the cropped image
     * from it instead of from the result intent.
     */
    private File mHeadCacheFile;
    private Dialog dialog;
    private UserInfoPresenter mPresenter;
    /**
     * The three permissions the picture flow needs; the same array is checked on the avatar tap
     * and again after returning from the settings screen.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Scratch list of the permissions still missing, cleared before each avatar tap so only
     * ungranted ones are requested.
     */
    private List<String> mPermissionArray = new ArrayList<>();


    /**
     * Reply handler for the nickname update sent from the positive button; on success or failure
     * it ends the progress dialog and hides the input cursor.
     */
    Callback mUpdateInfoHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            dismissMyDialog();
            // View changes are posted with runOnUiThread so the cursor is touched on the main
            // thread whichever thread delivers the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserNameInput.setCursorVisible(false);
                }
            });
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserNameInput.setCursorVisible(false);
                }
            });
            int code = response.code();
            // The body is read into a string once, because the response body can only be consumed
            // one time.
            String body = response.body().string();
            // Any non-200 reply is expected to carry a JSON "message" that is shown as a toast; a
            // body that is not JSON is only logged.
            if (code != 200) {
                try {
                    JSONObject object = new JSONObject(body);
                    showToast(object.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("" + body);
            }
        }
    };


    @Override
    public void initUI() {
        // mPageName is a field inherited from HomeBaseActivity; it is set to the class's simple
        // name.
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_userinfo);
        // Binding must follow setContentView, because the @BindView fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        boolean simplifiedChinese = LanguageUtils.isSimplifiedChinese();
        Log.i("Jxr35", "===============简体中文: " + simplifiedChinese);
        // The phone row is shown only when LanguageUtils reports simplified Chinese; otherwise it
        // is removed from the layout with GONE.
        mPhone.setVisibility(simplifiedChinese ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        mSelectPicPopupWindow = new SelectPicPopupWindow(this, this);
        mPresenter = new UserInfoPresenter(this);
        // The presenter is created after the popup so both exist before the first onResume uses
        // mPresenter.
        mPresenter.start();
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        // Labels are refilled on every resume, so values changed in SetInfoActivity or the
        // UIHelper dialogs show up on return.
        super.onResume();
        UserInfo userInfo = AppConfig.getUserInfo();
        if (userInfo != null) {
            mPresenter.writeUserInfo();
            // An empty nickname falls back to a fixed default name.
            mUserName.setText(userInfo.getNickname().equals("") ?
                    "HeroBand" : userInfo.getNickname());
            mUserId.setText(String.valueOf(getString(R.string.user) + "ID：" + userInfo.getUserId()));
            // 性别
            mSexValue.setText(getString(userInfo.getGender() == 0 ? R.string.man : R.string.woman));

            // 生日
            String[] birthday = (TextUtils.isEmpty(userInfo.getBirthday()) ? "1990-1-1" : userInfo.getBirthday()).split("[-]");
            mBirthdayValue.setText(String.valueOf(birthday[0] + " - " + birthday[1]));

            // 身高
            if (TextUtils.isEmpty(userInfo.getHeight())) {
                // With no stored height, 170.0 is passed to MetricChangeUtil, which formats it for
                // the current unit setting.
                mHeightValue.setText(MetricChangeUtil.getCurrentValueString(this, Constant.HEIGHT_TYPE, 170.0));
            } else {
                mHeightValue.setText(MetricChangeUtil.getCurrentValueString(this, Constant.HEIGHT_TYPE, Double.parseDouble(userInfo.getHeight())));

            }
            // 体重
            if (TextUtils.isEmpty(userInfo.getWeight())) {
                mWeightValue.setText(MetricChangeUtil.getCurrentValueString(this, Constant.WEIGHT_TYPE, 60.0));
            } else {
                // A stored weight is divided by 1000 before formatting, so "65000" is passed as
                // 65.0; the empty-case default of 60.0 is passed as is.
                mWeightValue.setText(MetricChangeUtil.getCurrentValueString(this, Constant.WEIGHT_TYPE, (Double.parseDouble(userInfo.getWeight()) / 1000)));
            }

            // 手机号
            mPhoneValue.setText(userInfo.getMobile().equals("") ?
                    getString(R.string.p_null) : userInfo.getMobile());
            // 邮箱
            mEmailValue.setText(userInfo.getEmail().equals("") ?
                    getString(R.string.p_null) : userInfo.getEmail());

            // 头像
            ImageLoader.getInstance().displayImage(AppConfig.getAvatar(),
                    mHeadImage, mImageOptions);
        }

        // 血压
        if (AppConfig.getSbpFrom() == 0) {
            mPressureValue.setText(null);
        } else {
            mPressureValue.setText(
                    String.valueOf(AppConfig.getSbpFrom() + "~" + AppConfig.getSbpTo() + "/" +
                            AppConfig.getDbpFrom() + "~" + AppConfig.getDbpTo() + "mmHg"));
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // 拍照
                mSelectPicPopupWindow.dismiss();
                startCamera();
                break;
            case R.id.btn_pick_photo:
                // 相册选择照片
                mSelectPicPopupWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // The gallery pick uses REQUEST_CROP, so the picked image's URI goes straight to
                // startPhotoCrop in onActivityResult.
                startActivityForResult(intent, REQUEST_CROP);
                break;
        }
    }

    @OnClick({R.id.user_image, R.id.user_name, R.id.sex, R.id.email, R.id.birthday, R.id.height,
            R.id.pressure, R.id.logout, R.id.negative, R.id.positive, R.id.weight, R.id.phone})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.user_image:
                // With the camera already granted, the popup is shown at once, and on API 23 or
                // higher any of the three permissions still missing are then requested together.
                // Without the camera permission, the explanation dialog is shown instead.
                if (checkCameraPermission()) {
                    mSelectPicPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    if (Build.VERSION.SDK_INT >= 23) {
                        mPermissionArray.clear();
                        for (String permission : permissions) {
                            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                                mPermissionArray.add(permission);
                            }
                        }
                        if (mPermissionArray.size() > 0) {
                            startRequestPermission(mPermissionArray.toArray(new String[mPermissionArray.size()]));
                        }
                    }
                } else {
                    showCameraDialog();
                }
                break;
            case R.id.user_name:
                // Opens the inline nickname panel, blocks taps on the page beneath it, puts the
                // cursor at the end of the text and raises the keyboard.
                mLayoutDialog.setVisibility(View.VISIBLE);
                mSetNamePage.setChildClickable(false);
                mUserNameInput.requestFocus();
                mUserNameInput.setCursorVisible(true);
                setCursorLocation(mUserNameInput);
                showKeyInput();
                break;
            case R.id.sex:
                SetInfoActivity.showSetInfoActivity(this, SetInfoActivity.SET_SEX);
                break;
            case R.id.birthday:
                SetInfoActivity.showSetInfoActivity(this, SetInfoActivity.SET_BIRTHDAY);
                break;
            case R.id.height:
                SetInfoActivity.showSetInfoActivity(this, SetInfoActivity.SET_HEIGHT);
                break;
            case R.id.weight:
                SetInfoActivity.showSetInfoActivity(this, SetInfoActivity.SET_WEIGHT);
                break;
            case R.id.phone:
                // The phone row opens the update dialog when no number is shown (an empty label or
                // the p_null placeholder); otherwise it shows the current number. The email row
                // below follows the same rule.
                if (mPhoneValue.getText().toString().equals("") ||
                        mPhoneValue.getText().toString().equals(getString(R.string.p_null))) {
                    UIHelper.showUpdatePhoneDialog(this);
                } else {
                    UIHelper.showCurrentPhone(this);
                }
                break;
            case R.id.email:
                if (TextUtils.isEmpty(mEmailValue.getText().toString()) ||
                        mEmailValue.getText().toString().equals(getString(R.string.p_null))) {
                    UIHelper.showUpdateEmailDialog(this);
                } else {
                    UIHelper.showCurrentEmail(this);
                }
                break;
            case R.id.pressure:
                UIHelper.showSetPressure(this);
                break;
            case R.id.logout:
                showLoginOutDialog();
                break;
            case R.id.negative:
                // Cancel closes the panel and re-enables the page without saving anything typed.
                mLayoutDialog.setVisibility(View.GONE);
                mSetNamePage.setChildClickable(true);
                hideInput(this, mUserNameInput);
                break;
            case R.id.positive:
                hideInput(this, mUserNameInput);
                mLayoutDialog.setVisibility(View.GONE);
                mSetNamePage.setChildClickable(true);
                // The trimmed nickname is stored before updateInfo is sent. The label is then
                // refreshed from AppConfig without waiting for the server reply, using the same
                // empty-name default as onResume.
                AppConfig.setNickName(mUserNameInput.getText().toString().trim());
                OkHttpUtils.updateInfo(mUpdateInfoHandler);
                mUserName.setText(AppConfig.getNickName().equals("") ?
                        "HeroBand" : AppConfig.getNickName());
                break;
        }
    }

    /**
     * Checks only the camera permission; the storage permissions are checked separately on API 23
     * or higher after the popup opens.
     */
    private boolean checkCameraPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Camera explanation dialog; it is created on the first call to showCameraDialog and reused on
     * later calls.
     */
    private Dialog mDialog;

    private void showCameraDialog() {
        Log.i("Jxr35", "showCameraDialog..");
        // An anonymous Builder subclass with an initializer block sets up the custom tip view. The
        // builder is rebuilt on every call, but it is used only the first time, while mDialog is
        // still null.
        AlertDialog.Builder builder = new AlertDialog.Builder(this) {
            {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, mLayout, false);
                ((TextView) view.findViewById(R.id.tip)).setText(R.string.permission_camera);
                view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            // Cancelling, rather than dismissing, is what fires the
                            // OnCancelListener that goes on to request the permission.
                            mDialog.cancel();
                        }
                    }
                });
                setView(view);
                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // This request uses code 99, not REQUEST_PERMISSIONS, so its result skips
                        // the denial handling in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 99);
                    }
                });
            }
        };
        // Showing a dialog for a finishing or destroyed activity would fail, so the dialog is
        // created and shown only while the activity is alive.
        if (!isFinishing() && !isDestroyed()) {
            if (mDialog == null) {
                mDialog = builder.create();
            }
            mDialog.show();
        }
    }

    /**
     * 设置光标放在末尾
     */
    public void setCursorLocation(EditText editText) {
        CharSequence text = editText.getText();
        if (text != null) {
            // The text of an EditText is Editable, which is a Spannable, so the cast holds.
            // Putting the selection at the text length places the cursor after the last character.
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    public void showKeyInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard state, so the keyboard shows here only when it is
            // currently hidden.
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void hideInput(Context context, View view) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // If the input method manager is not active, nothing is done; otherwise the keyboard
            // tied to the view's window is hidden.
            if (!inputManager.isActive()) {
                return;
            }
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    public void showLoginOutDialog() {
        // A new dialog is built on each call and replaces the dialog field, which the button
        // listeners below refer to.
        dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_login_out);
        dialog.show();
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout order: drop the band connection and reset its connection model, clear the
                // stored login and cookies, and finish all activities. It then posts to the root
                // URL, whose reply mHandler uses to update the time offset, opens the login screen
                // and closes the dialog.
                if (BleOperateManager.getInstance(UserInfoActivity.this).isConnected()) {
                    BleOperateManager.getInstance(UserInfoActivity.this).disconnect();
                }
                BleOperateManager.getInstance(UserInfoActivity.this).setConnModel(new MyConnModel(null, null, false));
                AppConfig.logout();
                new PersistentCookieStore(UserInfoActivity.this).removeAll();
                AppManager.getAppManager().finishAllActivity();
                try {
                    OkHttpUtils.post(URLs.ROOT_URL, "", mHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                UIHelper.showLogin(UserInfoActivity.this);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the server's "time" field from a 200 reply and stores the server-minus-local
     * difference. For example, server 1000 and local 1500 store -500; an exact match stores
     * nothing and keeps the earlier value.
     */
    Callback mHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int code = response.code();
            String body = response.body().string();
            if (code == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    long serverTimeMillis = jsonObject.optLong("time");
                    long systemCurrentTimeMillis = System.currentTimeMillis();
                    long integerTime = systemCurrentTimeMillis - serverTimeMillis;
                    if (integerTime != 0) {
                        AppConfig.setTimeDiff(serverTimeMillis - systemCurrentTimeMillis);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Jxr35", "getPhoneInfo.. MODEL: " + Build.MODEL + ", BRAND: " + android.os.Build.BRAND);
        // Only the request code is checked before the branches run. The REQUEST_SETTING branch can
        // return before super.onActivityResult is reached.
        Log.i("Jxr35", "onActivityResult.. data: " + data + ", dataExtras: " + (data == null ? null : data.getExtras()) + ", dataSize: " + (data != null && data.getExtras() != null ? data.getExtras().size() : 0));
        // resultCode is checked only for the camera. The other cases decide from the request code
        // and the returned data alone.
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // A successful shot is cropped from the capture file. A cancelled or failed
                    // shot deletes the MediaStore row that startCamera inserted for that path.
                    startPhotoCrop(Uri.fromFile(mHeadFile));
                } else if (mHeadFile != null) {
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.ImageColumns.DATA + "=?", new String[]{mHeadFile.getAbsolutePath()});
                }
                break;
            case REQUEST_CROP:
                if (data != null) {
                    // The gallery result carries the picked image's URI in getData; a null intent
                    // means nothing was picked, so no crop starts.
                    startPhotoCrop(data.getData());
                }
                break;
            case REQUEST_RESULT:
                // The test for a finished crop depends on the device. For one brand, the result
                // must be an intent that prints as "Intent {  }". For one model, its extras must
                // hold more than one entry. Elsewhere, any non-null extras will do. In all cases
                // the image itself is read from mHeadCacheFile.
                if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                    if (data != null && "Intent {  }".equals(data.toString())) {
                        Log.i("Jxr35", "mHeadCacheFile: " + mHeadCacheFile);
                        if (mHeadCacheFile != null) {
                            String path = mHeadCacheFile.getAbsolutePath();
                            // The cropped file is decoded, shown, written back to the same path
                            // through FileUtils, and then uploaded while the progress dialog is
                            // shown.
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            mHeadImage.setImageBitmap(bitmap);
                            FileUtils.saveBitmap(bitmap, path);
                            showMyDialog();
                            uploadImage(new File(path));
                        }
                    }
                } else if (Build.MODEL.equals("vivo X7")) {
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().size() > 1) {
                            Log.i("Jxr35", "mHeadCacheFile: " + mHeadCacheFile);
                            if (mHeadCacheFile != null) {
                                String path = mHeadCacheFile.getAbsolutePath();
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                mHeadImage.setImageBitmap(bitmap);
                                FileUtils.saveBitmap(bitmap, path);
                                showMyDialog();
                                uploadImage(new File(path));
                            }
                        }
                    }
                } else {
                    if (data != null && data.getExtras() != null) {
                        Log.i("Jxr35", "mHeadCacheFile: " + mHeadCacheFile);
                        if (mHeadCacheFile != null) {
                            String path = mHeadCacheFile.getAbsolutePath();
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            mHeadImage.setImageBitmap(bitmap);
                            FileUtils.saveBitmap(bitmap, path);
                            showMyDialog();
                            uploadImage(new File(path));
                        }
                    }
                }
                break;
            case REQUEST_SETTING:
                // After returning from the settings screen, if any of the three permissions is
                // still missing, the popup is dismissed and the method returns before calling
                // super.
                if (Build.VERSION.SDK_INT >= 23) {
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                            if (mSelectPicPopupWindow != null) {
                                mSelectPicPopupWindow.dismiss();
                            }
                            return;
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void startPhotoCrop(Uri uri) {
        // Asks the system crop screen for a square 1:1 crop scaled to 200 by 200. With return-data
        // false, the result is written to the output file rather than returned in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);

        // createHeadCache must run first, because the next lines read mHeadCacheFile to build the
        // output URI.
        createHeadCache();
        Log.i("Jxr35", "createHeadCache: " + mHeadCacheFile.getAbsolutePath());
        intent.putExtra("output", Uri.parse("file://" + mHeadCacheFile.getAbsolutePath()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);

        startActivityForResult(intent, REQUEST_RESULT);
    }

    private void createHeadCache() {
        // Crops always go to headCache.png in a HeadCache folder under external storage, so each
        // crop reuses the same path.
        String path = Environment.getExternalStorageDirectory().getPath() + "/HeadCache";
        File file = new File(path);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            Log.i("Jxr35", "makeParent: " + mkdirs);
        }
        mHeadCacheFile = new File(file, "headCache.png");
        // The file is created in advance only when it is missing; a failure to create it is logged
        // and the crop still starts.
        if (!mHeadCacheFile.exists()) {
            try {
                boolean newFile = mHeadCacheFile.createNewFile();
                Log.i("Jxr35", "makeHeadCache: " + newFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void uploadImage(File file) {
        // On a 200 reply, the "head-pic-url" field becomes the stored avatar and the image is
        // reloaded from it on the main thread. Any other code shows the server's message. The
        // progress dialog is ended in every case.
        OkHttpUtils.uploadImage(file, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int code = response.code();
                String body = response.body().string();
                if (code != 200) {
                    try {
                        JSONObject object = new JSONObject(body);
                        showToast(object.optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject object = new JSONObject(body);
                        AppConfig.setAvatar(object.optString("head-pic-url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage(AppConfig.getAvatar(),
                                    mHeadImage, mImageOptions);
                            showToast(R.string.unpload_succedd);
                        }
                    });
                }
            }
        });
    }

    private void startRequestPermission(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for REQUEST_PERMISSIONS are handled, and the loop stops at the first denied
        // permission.
        if (requestCode == REQUEST_PERMISSIONS) {
            if (Build.VERSION.SDK_INT >= 23) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // If no rationale should be shown for that permission, the user is sent
                        // towards the settings dialog; otherwise the popup is just closed.
                        if (!shouldShowRequestPermissionRationale(permissions[i])) {
                            showSettingPermissionDialog();
                        } else {
                            if (mSelectPicPopupWindow != null) {
                                mSelectPicPopupWindow.dismiss();
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    private void startCamera() {
        // Each shot gets a unique name from the current time in milliseconds, for example
        // APP_PHOTO followed by "1700000000000.jpg". The parent folders are created when that file
        // does not exist yet.
        mHeadFile = new File(Constant.APP_PHOTO + System.currentTimeMillis() + ".jpg");
        if (!mHeadFile.exists()) {
            boolean mkdirs = mHeadFile.getParentFile().mkdirs();
            Log.i("Jxr35", "makeParent: " + mkdirs);
        }

        // The path is registered in MediaStore and the returned content URI is given to the camera
        // as EXTRA_OUTPUT, so the capture is saved at mHeadFile.
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.ImageColumns.DATA, mHeadFile.getAbsolutePath());
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 显示需要相机权限提示
     */
    private void showSettingPermissionDialog() {
        // Cannot be dismissed by tapping outside it: the positive button opens the app settings
        // page, and the negative button closes the picture popup.
        new AlertDialog.Builder(this)
                .setTitle(R.string.camera_available_title)
                .setMessage(R.string.camera_available_message_tip)
                .setPositiveButton(R.string.open_right_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToSetting();
                    }
                })
                .setNegativeButton(R.string.setting_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mSelectPicPopupWindow != null) {
                            mSelectPicPopupWindow.dismiss();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    // 跳转到权限设置界面
    private void goToSetting() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        //注意就是"package",不用改成自己的包名
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Started for a result with REQUEST_SETTING, so the permissions are checked again in
        // onActivityResult when the user comes back.
        startActivityForResult(intent, REQUEST_SETTING);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
