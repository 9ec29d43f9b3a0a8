/*
 * Lets the user choose an activity type from a horizontal carousel of three RunningSetting items,
 * then set its goal and start countdown before starting it. The labels under the carousel always
 * describe the centered item: updateSettingList refreshes them on start, whenever scrolling stops,
 * and after each picker choice. Two OptionsPickerView dialogs edit the centered setting's target
 * and countdown. Each choice is written to the setting and saved through AppConfig under the
 * type's label. Opening the screen also starts UpLoadRunService when a network is connected.
 */
package com.lanriren.hero.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.db.bean.RunningSetting;
import com.lanriren.hero.service.UpLoadRunService;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.adapter.RunningSettingAdapter;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.ui.view.caroursel.CarouselLayoutManager;
import com.lanriren.hero.ui.view.caroursel.CarouselZoomPostLayoutListener;
import com.lanriren.hero.ui.view.caroursel.CenterScrollListener;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.MetricChangeUtil;
import com.lanriren.hero.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RunSettingsActivity extends HomeBaseActivity {

    private TitleBar mTitleBar;

    private RecyclerView mRecyclerView;

    private RunningSettingAdapter mAdapter;

    private CarouselLayoutManager mManager;

    /**
     * When a scroll settles, the centered item is read again and the labels are redrawn, keeping
     * them in step with the carousel.
     */
    private final RecyclerView.OnScrollListener mMyScrollListener = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RunningSetting runningSetting = getCurrentSetting();
                updateSettingList(runningSetting);
            }
        }
    };

    private TextView mTargetValue, mCountdownValue, mTargetLabel, mStartTitle;
    private OptionsPickerView mCountdownPickView;
    private OptionsPickerView mTargetPickView;

    /**
     * First-level labels of the target picker. Their index is stored directly as targetType.
     */
    private String[] mTargetLabelArray;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_run_settings);
        mRecyclerView = (RecyclerView) findViewById(R.id.running_list);
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
        mTargetLabel = (TextView) findViewById(R.id.target_label);
        mTargetValue = (TextView) findViewById(R.id.target_value);
        mCountdownValue = (TextView) findViewById(R.id.countdown_value);
        mStartTitle = (TextView) findViewById(R.id.start_title);
        initDialogView();
    }

    private void initDialogView() {

    }

    @Override
    public void initData() {
        initAdapter();
        prepareData();
        // Index 0 is the running setting, because of the order used in prepareData.
        updateSettingList(mAdapter.getItemByIndex(0));
        startUploadService();
    }

    private void startUploadService() {
        // The upload service is started only with a connection; otherwise nothing is retried here.
        if (NetworkUtil.isNetworkConnected(this)) {
            Intent upload = new Intent(this, UpLoadRunService.class);
            startService(upload);
        }
    }

    private void initAdapter() {
        mAdapter = new RunningSettingAdapter(this);
        // 0 = horizontal orientation
        mManager = new CarouselLayoutManager(0, true);
        mManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new CenterScrollListener());
        mRecyclerView.addOnScrollListener(mMyScrollListener);
    }

    private void updateSettingList(RunningSetting setting){
        // type: 1 = walking, 2 = running, 3 = riding
        switch (setting.type){
            case 1:
                mStartTitle.setText(R.string.walking_start); break;
            case 2:
                mStartTitle.setText(R.string.running_start); break;
            case 3:
                mStartTitle.setText(R.string.riding_start); break;
        }

        // The countdown is shown as whole seconds with an "s" suffix, for example "3s".
        mCountdownValue.setText(setting.countDown + "s");
        // targetType: 0 = none, 1 = distance, 2 = time
        switch (setting.targetType){
            case 0:
                mTargetLabel.setText(R.string.sport_target_label);
                switch (setting.type){
                    case 1:
                        mTargetValue.setText(R.string.walking_type); break;
                    case 2:
                        mTargetValue.setText(R.string.running_type); break;
                    case 3:
                        mTargetValue.setText(R.string.riding_type); break;
                }
                break;
            case 1:
                mTargetLabel.setText(R.string.distance_target_label);
                // The distance number is followed by the unit string from MetricChangeUtil.
                mTargetValue.setText(setting.targetDistance + MetricChangeUtil.getCurrentUnit(this, 2));
                break;
            case 2:
                mTargetLabel.setText(R.string.time_target_label);
                mTargetValue.setText(setting.targetTime + getString(R.string.common_minute));
                break;
        }
    }

    private void prepareData() {
        List<RunningSetting> list = new ArrayList<>();
        // The list order is running, walking, riding, so carousel index and type differ; for
        // example, index 1 is type 1, walking.
        RunningSetting running = new RunningSetting(2);
        RunningSetting walking = new RunningSetting(1);
        RunningSetting riding = new RunningSetting(3);
        list.add(running);
        list.add(walking);
        list.add(riding);
        mAdapter.setData(list);

        mTargetLabelArray = getResources().getStringArray(R.array.target_label_value);

    }

    @Override
    public void initListener() {
        findViewById(R.id.target_layout).setOnClickListener(this);
        findViewById(R.id.countdown_layout).setOnClickListener(this);
        findViewById(R.id.start_action).setOnClickListener(this);

        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }

            @Override
            public void onRightImageClick() {
                UIHelper.showRunListActivity(RunSettingsActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open picker first and only leaves the screen when neither picker is
        // showing.
        if(mCountdownPickView != null && mCountdownPickView.isShowing()){
            mCountdownPickView.dismiss();
        } else if(mTargetPickView != null && mTargetPickView.isShowing()){
            mTargetPickView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.target_layout:
                showTargetDialog();
                break;
            case R.id.countdown_layout:
                showCountdownDialog();
                break;
            case R.id.start_action:
                // Starts the activity for the type of the item currently centered in the carousel.
                RunningActivity.showRunningActivity(RunSettingsActivity.this, getCurrentSetting().type);
                break;
        }
    }

    //当前列表选中的设置列表
    private RunningSetting getCurrentSetting(){
        // The item under the carousel center is treated as the selected setting.
        int position = mManager.getCenterItemPosition();
        return mAdapter.getItemByIndex(position);
    }

    private void showTargetDialog() {
        final RunningSetting setting = getCurrentSetting();
        List<String> typeLabelList = Arrays.asList(mTargetLabelArray);

        List<String> noneList = new ArrayList<>();
        List<String> distanceList = new ArrayList<>();
        List<String> timeList = new ArrayList<>();
        List<List<String>> detailList = new ArrayList<>();
        // The "none" column has a single entry naming the current activity.
        if(setting.type == 2){
            noneList.add(getString(R.string.running_type));
        } else if(setting.type == 1) {
            noneList.add(getString(R.string.walking_type));
        } else if(setting.type == 3){
            noneList.add(getString(R.string.riding_type));
        }

        // 200 entries from 0.25 to 50.00 in steps of 0.25, so entry i stands for (i + 1) × 0.25.
        // Steps of 0.25 add up exactly in float, so 50 is included.
        for (float i = 0.25f; i <= 50; i += 0.25f){
            String format = String.format(Locale.getDefault(), "%.2f", i) + MetricChangeUtil.getCurrentUnit(this, 2);
            distanceList.add(format);
        }

        // 24 entries from 5 to 120 minutes, so entry i stands for (i + 1) × 5.
        for (int i = 5; i <= 120; i += 5) {
            timeList.add(String.format(Locale.getDefault(), "%d", i) + getString(R.string.common_minute));
        }

        detailList.add(noneList);
        detailList.add(distanceList);
        // The order none, distance, time must match mTargetLabelArray, because the first wheel's
        // index becomes targetType.
        detailList.add(timeList);

        mTargetPickView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                LogUtil.log("onOptionsSelect() ......");
                setting.targetType = options1;
                if(setting.targetType == 2){
                    // For example, options2 = 3 gives (3 + 1) × 5 = 20 minutes.
                    setting.targetTime = (options2 + 1) * 5;
                    AppConfig.setTimeTarget(RunningSetting.getTypeLabel(setting.type), setting.targetTime);
                } else if(setting.targetType == 1){
                    // For example, options2 = 7 gives (7 + 1) × 0.25 = 2.0.
                    setting.targetDistance = (options2 + 1) * 0.25f;
                    AppConfig.setDistanceTarget(RunningSetting.getTypeLabel(setting.type), setting.targetDistance);
                }
                // The target type is saved even for "none", keyed by the activity's type label.
                AppConfig.setTargetState(RunningSetting.getTypeLabel(setting.type), setting.targetType);
                updateSettingList(setting);
            }
        })
                .setTitleText(getString(R.string.sport_target_label))
                .setContentTextSize(25)
                .setDividerColor(getResources().getColor(R.color.picker_wheel_text_divider))
                .setBgColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.window_bg))
                .setCancelColor(getResources().getColor(R.color.picker_button_normal))
                .setSubmitColor(getResources().getColor(R.color.picker_button_normal))
                .setTextColorCenter(getResources().getColor(R.color.picker_wheel_text_center))
                .isCenterLabel(true)
                .setLabels("", "", "" )
                .setBackgroundId(0x60000000) //设置外部遮罩颜色
                .build();

        mTargetPickView.setPicker(typeLabelList,detailList);//二级选择器

        // The wheels are preset from the stored target before the dialog is shown.
        updateSelect(setting);
        mTargetPickView.show();
    }

    /**
     * Turns the stored target back into wheel indices, the inverse of the mapping in
     * onOptionsSelect.
     */
    private void updateSelect(RunningSetting setting) {
        if(setting.targetType == 0) {
            mTargetPickView.setSelectOptions(setting.targetType);
        } else if(setting.targetType == 1){
            LogUtil.log("distance = " + setting.targetDistance);
            // For example, 2.0 / 0.25 = 8 gives index 7. A value of 0.25 gives 1, which maps to
            // index 0, and 0 also maps to index 0.
            int select = (int) (setting.targetDistance / 0.25f);
            if(setting.targetDistance / 0.25f == 0){
                select = 0;
            } else {
                select = select > 1 ? select - 1 : 0;
            }
            mTargetPickView.setSelectOptions(setting.targetType, select);
        } else if(setting.targetType == 2){
            // For example, 20 minutes gives 4, so index 3. Five minutes gives 1, so index 0.
            int select = (int) (setting.targetTime / 5);
            if(setting.targetTime / 5 == 0){
                select = 0;
            } else {
                select = select > 1 ? select - 1 : 0;
            }
            mTargetPickView.setSelectOptions(setting.targetType, select);
        }
    }

    private void showCountdownDialog() {
        final RunningSetting setting = getCurrentSetting();
        final List<String> countList = new ArrayList<>();
        // 11 entries, 0 to 10 seconds, so each wheel index equals its value in seconds and
        // setSelectOptions(setting.countDown) lands on the stored value.
        for (int i = 0; i <= 10; i++) {
            countList.add(String.format(Locale.getDefault(), "%d", i) + getString(R.string.common_second));
        }

        mCountdownPickView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The first wheel's index is the chosen number of seconds.
                doSetCountdown(options1);
            }
        })
                .setTitleText(null)
                .setContentTextSize(30)
                .setDividerColor(getResources().getColor(R.color.picker_wheel_text_divider))
                .setSelectOptions(setting.countDown)
                .setBgColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.window_bg))
                .setCancelColor(getResources().getColor(R.color.picker_button_normal))
                .setSubmitColor(getResources().getColor(R.color.picker_button_normal))
                .setTextColorCenter(getResources().getColor(R.color.picker_wheel_text_center))
                .setTextColorOut(getResources().getColor(R.color.picker_wheel_text_out))
                .isCenterLabel(true)
                .setLabels("", "", "" )
                .setBackgroundId(0x60000000) //设置外部遮罩颜色
                .build();
        mCountdownPickView.setPicker(countList);//单级选择器

        mCountdownPickView.show();
    }

    private void doSetCountdown(int countDown) {
        // The centered setting is read again here rather than the one captured when the dialog
        // opened.
        RunningSetting setting = getCurrentSetting();
        setting.countDown = countDown;
        // Saved under the activity's type label, so each type keeps its own countdown.
        AppConfig.setCountdown(RunningSetting.getTypeLabel(setting.type), countDown);
        updateSettingList(getCurrentSetting());
    }

}
