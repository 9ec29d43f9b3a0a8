/*
 * Lets the user pick a systolic (SBP) and a diastolic (DBP) blood pressure range, each a 10 mmHg
 * band, and upload them. initUI binds the views and loads both option arrays; initData copies the
 * stored bounds from AppConfig into a local UserInfo and renders them. Tapping either row opens a
 * picker dialog, and its confirm button maps the chosen text to bounds by its index in the array.
 * updateView then enables saving only when both ranges are set and the SBP lower bound is not
 * below the DBP lower bound. Saving sends all four bounds, and AppConfig is updated only after a
 * 200 response.
 */
package com.lanriren.band.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.TitleBar;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压设置
 */
public class SetPressureActivity extends HomeBaseActivity {

    /**
     * Each shows "from~tommHg", or just "mmHg" while its lower bound is 0.
     */
    private TextView       mSbpRange, mDbpRange;      // pressure range
    private ImageView      mSaveButton;               // save

    /**
     * Option strings from resources; doPickRange treats entry i as the band starting at 60 + 10·i
     * for SBP and 30 + 10·i for DBP.
     */
    private String[]       mSbpValues, mDbpValues;    // pressure value list
    private UserInfo       mUserInfo;
    /**
     * Text selected in the open picker; the dialog's select listener writes it and doPickRange
     * reads it.
     */
    private String         mCurrentString;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_set_pressure);
        // init view
        mSbpRange = (TextView) findViewById(R.id.sbp_value);
        mDbpRange = (TextView) findViewById(R.id.dbp_value);
        mSaveButton = (ImageView) findViewById(R.id.save_button);
        // default type
        mSaveButton.setAlpha(0.3f);
        // init data
        mSbpValues = getResources().getStringArray(R.array.sbp_pressure_value);
        mDbpValues = getResources().getStringArray(R.array.dbp_pressure_value);
    }

    @Override
    public void initData() {
        // init user info
        mUserInfo = new UserInfo();
        mUserInfo.setSbpFrom(AppConfig.getSbpFrom());
        mUserInfo.setSbpTo(AppConfig.getSbpTo());
        mUserInfo.setDbpFrom(AppConfig.getDbpFrom());
        mUserInfo.setDbpTo(AppConfig.getDbpTo());
        // update view
        updateView();
    }

    private void updateView() {
        // Becomes true only when both lower bounds are non-zero; a lower bound of 0 means "not
        // set".
        boolean aviable = false;

        if (mUserInfo.getSbpFrom() != 0) {
            aviable = true;
            mSbpRange.setText(mUserInfo.getSbpFrom() + "~" + mUserInfo.getSbpTo() + "mmHg");
        } else {
            mSbpRange.setText("mmHg");
        }
        if (mUserInfo.getDbpFrom() != 0) {
            mDbpRange.setText(mUserInfo.getDbpFrom() + "~" + mUserInfo.getDbpTo() + "mmHg");
        } else {
            aviable = false;
            mDbpRange.setText("mmHg");
        }
        // button check
        if (aviable) {
            // Only the lower bounds are compared; for example, SBP 100~109 with DBP 110~119 shows
            // the toast and disables saving.
            if (mUserInfo.getSbpFrom() < mUserInfo.getDbpFrom()) {
                showToast(R.string.pressure_range_not_available);
                mSaveButton.setAlpha(0.3f);
                mSaveButton.setOnClickListener(null);
            } else {
                mSaveButton.setAlpha(1.0f);
                mSaveButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void initListener() {
        // default type
        mSaveButton.setOnClickListener(null);
        // set listenr
        mSbpRange.setOnClickListener(this);
        mDbpRange.setOnClickListener(this);
        findViewById(R.id.sbp_layout).setOnClickListener(this);
        findViewById(R.id.dbp_layout).setOnClickListener(this);

        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.sbp_layout:
            case R.id.sbp_value:
                showPickRangeDialog(true);// sbp
                break;
            case R.id.dbp_layout:
            case R.id.dbp_value:
                showPickRangeDialog(false);// dbp
                break;
            case R.id.save_button:
                doUploadRange();
                break;
        }
    }

    private void doUploadRange() {
        showMyDialog();
        OkHttpUtils.upPressureRange(mUserInfo.getSbpFrom(), mUserInfo.getSbpTo(),
                mUserInfo.getDbpFrom(), mUserInfo.getDbpTo(), new Callback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        dismissMyDialog();
                        showToast(R.string.set_pressure_failure);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        dismissMyDialog();
                        int rCode = response.code();
                        String result = response.body().string();
                        // On failure AppConfig keeps the old ranges, while mUserInfo keeps the new
                        // picks, so Save can be retried.
                        if (rCode == 200) {
                            AppConfig.setDbpFrom(mUserInfo.getDbpFrom());
                            AppConfig.setDbpTo(mUserInfo.getDbpTo());
                            AppConfig.setSbpFrom(mUserInfo.getSbpFrom());
                            AppConfig.setSbpTo(mUserInfo.getSbpTo());
                            showToast(R.string.set_pressure_success);
                            finish();
                        } else {
                            try {
                                // A non-200 body is parsed for its "message"; a body that is not
                                // JSON shows the failure toast.
                                JSONObject json = new JSONObject(result);
                                showToast(json.optString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast(R.string.set_pressure_failure);
                            }
                        }
                    }
                });
    }

    private void showPickRangeDialog(final boolean isSbp) {
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_pressure_range_pick);
        List<String> rangeList = new ArrayList<String>();
        if (isSbp) {
            for (String value : mSbpValues) {
                rangeList.add(value);
            }
            // Preselects "100~109" when SBP is unset and "70~79" when DBP is unset; otherwise it
            // preselects the stored band.
            if (mUserInfo.getSbpFrom() == 0) {
                mCurrentString = "100~109";
            } else {
                mCurrentString = mUserInfo.getSbpFrom() + "~" + mUserInfo.getSbpTo();
            }
        } else {
            for (String value : mDbpValues) {
                rangeList.add(value);
            }
            if (mUserInfo.getDbpFrom() == 0) {
                mCurrentString = "70~79";
            } else {
                mCurrentString = mUserInfo.getDbpFrom() + "~" + mUserInfo.getDbpTo();
            }
        }
        PickerView pickView = (PickerView) dialog.findViewById(R.id.pick_range);
        TextView confirmView = (TextView) dialog.findViewById(R.id.setting_confirm);
        pickView.setData(rangeList);
        pickView.setSelected(mCurrentString);
        // mCurrentString changes only on selection, so confirming without scrolling applies the
        // preselected text.
        pickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mCurrentString = text;
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPickRange(isSbp);
                // Any exception from dismissing the dialog is ignored.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        dialog.show();
    }

    private void doPickRange(boolean isSbp) {
        if (isSbp) {
            for (int i = 0; i < mSbpValues.length; i++) {
                // For example, a match at index 4 sets SBP to 100~109 (or DBP to 70~79). If no
                // entry matches, the bounds stay unchanged.
                if (mCurrentString.equals(mSbpValues[i])) {
                    mUserInfo.setSbpFrom(60 + i * 10);
                    mUserInfo.setSbpTo(60 + i * 10 + 9);
                }
            }
        } else {
            for (int i = 0; i < mDbpValues.length; i++) {
                if (mCurrentString.equals(mDbpValues[i])) {
                    mUserInfo.setDbpFrom(30 + i * 10);
                    mUserInfo.setDbpTo(30 + i * 10 + 9);
                }
            }
        }
        updateView();
    }
}
