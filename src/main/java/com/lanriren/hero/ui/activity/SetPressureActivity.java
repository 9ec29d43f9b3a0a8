/*
 * Lets the user pick systolic and diastolic blood-pressure ranges as 10 mmHg bands and upload
 * them. initData copies the four stored bounds from AppConfig into a local UserInfo, and
 * updateView renders them and enables the save button only when both ranges are set and the
 * systolic lower bound is not below the diastolic one. Tapping either range opens a dialog whose
 * PickerView lists the matching string array; confirming maps the picked label back to numeric
 * bounds in doPickRange and re-renders. Saving posts the four bounds and writes them to AppConfig
 * only after HTTP 200.
 */
package com.lanriren.hero.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.db.bean.UserInfo;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.PickerView;
import com.lanriren.hero.ui.view.TitleBar;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPressureActivity extends HomeBaseActivity {

    private TextView mSbpRange;
    private TextView mDbpRange;
    private TextView mSaveButton;

    /**
     * Labels from the resource arrays; doPickRange derives bounds from a label's position, so
     * entries must be consecutive 10 mmHg bands in ascending order.
     */
    private String[] mSbpValues;
    private String[] mDbpValues;

    private UserInfo mUserInfo;
    /**
     * The label picked in the open dialog, shared by showPickRangeDialog, its select listener and
     * doPickRange.
     */
    private String mCurrentString;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_set_pressure);

        mSbpRange = (TextView) findViewById(R.id.sbp_value);
        mDbpRange = (TextView) findViewById(R.id.dbp_value);
        mSaveButton = (TextView) findViewById(R.id.save_button);

        // The save button starts dimmed and, with no click listener, does nothing until updateView
        // enables it.
        mSaveButton.setAlpha(0.3f);

        mSbpValues = getResources().getStringArray(R.array.sbp_pressure_value);
        mDbpValues = getResources().getStringArray(R.array.dbp_pressure_value);
    }

    @Override
    public void initData() {
        mUserInfo = new UserInfo();
        mUserInfo.setSbpFrom(AppConfig.getSbpFrom());
        mUserInfo.setSbpTo(AppConfig.getSbpTo());
        mUserInfo.setDbpFrom(AppConfig.getDbpFrom());
        mUserInfo.setDbpTo(AppConfig.getDbpTo());
        updateView();
    }

    private void updateView(){
        boolean available = true;


        // A lower bound of 0 means unset, so only the unit is shown and save is not enabled.
        if (mUserInfo.getSbpFrom() != 0){
            mSbpRange.setText(mUserInfo.getSbpFrom( ) + "~" + mUserInfo.getSbpTo() + "mmHg");
        }else {
            available = false;
            mSbpRange.setText("mmHg");
        }


        if (mUserInfo.getDbpFrom() != 0){
            mDbpRange.setText(mUserInfo.getDbpFrom( ) + "~" + mUserInfo.getDbpTo() + "mmHg");
        }else {
            available = false;
            mDbpRange.setText("mmHg");
        }

        if (available){
            // Equal lower bounds are accepted; for example, systolic 100~109 with diastolic
            // 110~119 fails because 100 < 110, and save is dimmed and detached.
            if (mUserInfo.getSbpFrom( ) < mUserInfo.getDbpFrom( )){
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
        mSaveButton.setOnClickListener(null);
        mSbpRange.setOnClickListener(this);
        mDbpRange.setOnClickListener(this);
        // The value text and its enclosing layout open the same dialog.
        findViewById(R.id.sbp_layout).setOnClickListener(this);
        findViewById(R.id.dbp_layout).setOnClickListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }


    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.sbp_layout:
            case R.id.sbp_value:
                showPickRangeDialog(true);
                break;
            case R.id.dbp_layout:
            case R.id.dbp_value:
                showPickRangeDialog(false);
                break;

            case R.id.save_button:
                doUploadRange();
                break;

        }
    }

    private void doUploadRange() {
        showMyDialog();
        // The bounds come from the local copy, which has not yet been written to AppConfig.
        OkHttpUtils.upPressureRange(mUserInfo.getSbpFrom(), mUserInfo.getSbpTo(), mUserInfo.getDbpFrom(), mUserInfo.getDbpTo(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
                showToast(R.string.set_pressure_failure);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int code = response.code();
                String json = response.body().string();
                // A non-200 response shows the server's "message", and an unparseable body shows
                // the generic failure text.
                if ( code != 200){
                    try {
                        JSONObject object = new JSONObject(json);
                        showToast(object.optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(R.string.set_pressure_failure);
                    }
                }else {
                    // Stored bounds change only here, after a successful upload.
                    AppConfig.setDbpFrom(mUserInfo.getDbpFrom());
                    AppConfig.setDbpTo(mUserInfo.getDbpTo());
                    AppConfig.setSbpFrom(mUserInfo.getSbpFrom());
                    AppConfig.setSbpTo(mUserInfo.getSbpTo());
                    showToast(R.string.set_pressure_success);
                    finish();
                }


            }
        });
    }

    private void showPickRangeDialog(final boolean sbp) {
        // A new dialog is built for every tap, and mCurrentString is reset each time.
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_pressure_range_pick);

        List<String> values = new ArrayList<>();
        if(sbp) {
            for (String value : mSbpValues){
                values.add(value);
            }
            // Unset ranges preselect "100~109" for systolic and "70~79" for diastolic; set ranges
            // rebuild the "from~to" label to match an array entry.
            if (mUserInfo.getSbpFrom() == 0){
                mCurrentString = "100~109";
            } else {
                mCurrentString = mUserInfo.getSbpFrom() + "~" + mUserInfo.getSbpTo();
            }

        } else {
            for (String value : mDbpValues){
                values.add(value);
            }

            if (mUserInfo.getDbpFrom() == 0){
                mCurrentString = "70~79";
            }else {
                mCurrentString = mUserInfo.getDbpFrom() + "~" + mUserInfo.getDbpTo();
            }
        }

        PickerView range = (PickerView) dialog.findViewById(R.id.pick_range);
        TextView save = (TextView) dialog.findViewById(R.id.setting_confirm);

        range.setData(values);
        range.setSelected(mCurrentString);
        range.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Each scroll overwrites mCurrentString; nothing reaches mUserInfo until the
                // confirm button runs doPickRange.
                mCurrentString = text;
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPickRange(sbp);
                try {
                    dialog.dismiss();
                }catch (Exception e){}
            }
        });

        dialog.show();
    }

    // Each list entry is a 10 mmHg band; systolic bands start at 60, diastolic at 30.
    private void doPickRange(boolean sbp){
        // The index i of the matching label gives from = i*10 + base and to = from + 9, so
        // systolic index 4 gives 100~109 and diastolic index 4 gives 70~79; when no label matches,
        // the bounds are left unchanged.
        if (sbp){
            for (int i = 0; i < mSbpValues.length;i++){
                if (mCurrentString.equals(mSbpValues[i])){
                    mUserInfo.setSbpFrom(i*10 + 60);
                    mUserInfo.setSbpTo(i*10 + 60 + 9);
                }
            }

        }else {
            for (int i = 0; i < mDbpValues.length;i++){
                if (mCurrentString.equals(mDbpValues[i])){
                    mUserInfo.setDbpFrom(i*10 + 30);
                    mUserInfo.setDbpTo(i*10 + 30 + 9);
                }
            }
        }

        // Re-validates the pair after either range changes, which may enable or disable save.
        updateView();
    }
}
