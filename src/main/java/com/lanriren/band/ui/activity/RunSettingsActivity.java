/*
 * Screen for choosing a sport (running, walking or riding) from a horizontal zooming carousel,
 * setting a target and a start countdown for it, and launching the running screen. initData fills
 * the adapter with three RunningSetting items and shows the first one's values. After that, the
 * panel is refreshed from whichever item sits in the carousel centre when scrolling stops. Each
 * picker writes its choice into that centred item and into AppConfig, then redraws the panel.
 * Starting needs both the GPS provider and fine-location permission; otherwise a dialog offers the
 * system location settings.
 */
package com.lanriren.band.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.Constants;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.db.bean.RunningSetting;
import com.lanriren.band.service.UpLoadRunService;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.RunningSettingAdapter;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.ui.view.caroursel.CarouselLayoutManager;
import com.lanriren.band.ui.view.caroursel.CarouselZoomPostLayoutListener;
import com.lanriren.band.ui.view.caroursel.CenterScrollListener;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RunSettingsActivity extends HomeBaseActivity {

    private RecyclerView mRecyclerView;
    private TitleBar mTitleBar;
    private RunningSettingAdapter mAdapter;
    /**
     * Used to find the centred carousel position, which is the only way the screen decides which
     * setting is "current".
     */
    private CarouselLayoutManager mManager;

    /**
     * First-column labels of the target picker. Their index order must match the RunningSetting
     * target constants, because the selected index is stored directly as targetType.
     */
    private String[] mTargetLabelArray;
    private TextView mTargetLabel;
    private TextView mTargetValue;
    private TextView mCountdownValue;
    private TextView mStartTitle;

    /**
     * Kept as fields so onBackPressed can dismiss them and the custom finish/cancel buttons can
     * reach them; each dialog call builds a new instance.
     */
    private OptionsPickerView mTargetPickView;
    private OptionsPickerView mCountdownPickView;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_run_settings);
        mRecyclerView = findViewById(R.id.running_list);
        mTitleBar = findViewById(R.id.title_bar);
        mTargetLabel = findViewById(R.id.target_label);
        mTargetValue = findViewById(R.id.target_value);
        mCountdownValue = findViewById(R.id.countdown_value);
        mStartTitle = findViewById(R.id.start_title);

        initDialogView();
    }

    @Override
    public void initData() {
        // initAdapter must come before prepareData, which calls mAdapter.setData on the adapter
        // created here.
        initAdapter();
        prepareData();
        // Fills the panel before any scroll event arrives; index 0 is the running item, the first
        // one added by prepareData.
        updateSettingList(mAdapter.getItemByIndex(0));
        startUploadService();
    }

    private void startUploadService() {
        // The upload service is started only when a network connection is reported.
        if (NetworkUtil.isNetworkConnected(this)) {
            startService(new Intent(this, UpLoadRunService.class));
        }
    }

    private void initAdapter() {
        mAdapter = new RunningSettingAdapter(this);
        mManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
        mManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        // CenterScrollListener is added before mMyScrollListener; the second one syncs the text
        // panel with the carousel.
        mRecyclerView.addOnScrollListener(new CenterScrollListener());
        mRecyclerView.addOnScrollListener(mMyScrollListener);
    }

    private final RecyclerView.OnScrollListener mMyScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Refreshes only once scrolling settles, not on every frame of a fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateSettingList(getCurrentSetting());
            }
        }
    };


    /**
     * Rewrites the start title, countdown and target texts from one setting. A type or targetType
     * matching no case leaves that text unchanged.
     */
    private void updateSettingList(RunningSetting item) {
        switch (item.type) {
            case RunningSetting.WALKING:
                mStartTitle.setText(R.string.walking_start);
                break;
            case RunningSetting.RUNNING:
                mStartTitle.setText(R.string.running_start);
                break;
            case RunningSetting.RIDING:
                mStartTitle.setText(R.string.riding_start);
                break;
        }

        // For example, countDown 3 shows as "3s".
        mCountdownValue.setText(item.countDown + "s");

        switch (item.targetType) {
            case RunningSetting.NONE:
                mTargetLabel.setText(R.string.sport_target_label);
                switch (item.type) {
                    case RunningSetting.WALKING:
                        mTargetValue.setText(R.string.sport_walking_title);
                        break;
                    case RunningSetting.RUNNING:
                        mTargetValue.setText(R.string.sport_running_title);
                        break;
                    case RunningSetting.RIDING:
                        mTargetValue.setText(R.string.sport_riding_title);
                        break;
                }
                break;
            case RunningSetting.DISTANCE:
                mTargetLabel.setText(R.string.distance_target_label);
                // Uses Java float-to-string concatenation, so 2.5f shows as "2.5" followed by the
                // unit, unlike the picker's two-decimal "2.50".
                mTargetValue.setText((item.targetDistance + MetricChangeUtil.getCurrentUnit(this, Constants.DISTANCE_TYPE)));
                break;
            case RunningSetting.TIME:
                mTargetLabel.setText(R.string.time_target_label);
                // For example, targetTime 30 shows as "30" followed by the minute string.
                mTargetValue.setText((item.targetTime + getString(R.string.common_minute)));
                break;
        }
    }

    private void prepareData() {
        // List order fixes carousel positions: 0 running, 1 walking, 2 riding.
        List<RunningSetting> itemList = new ArrayList<>();
        RunningSetting itemOne = new RunningSetting(RunningSetting.RUNNING);
        RunningSetting itemTwo = new RunningSetting(RunningSetting.WALKING);
        RunningSetting itemThree = new RunningSetting(RunningSetting.RIDING);
        itemList.add(itemOne);
        itemList.add(itemTwo);
        itemList.add(itemThree);
        mAdapter.setData(itemList);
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
        // Back closes an open countdown picker first, then an open target picker, and only leaves
        // the screen when neither is showing.
        if (mCountdownPickView != null && mCountdownPickView.isShowing()) {
            mCountdownPickView.dismiss();
        } else if (mTargetPickView != null && mTargetPickView.isShowing()) {
            mTargetPickView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void processClick(View view) {
        int id = view.getId();
        if (id == R.id.target_layout) {
            showTargetDialog();
        } else if (id == R.id.countdown_layout) {
            showCountdownDialog();
        } else if (id == R.id.start_action) {
            // Both checks must pass. If either fails, the dialog is shown and RunningActivity is
            // not opened.
            if (!isGPSEnable() || !isGPSPermissionOpen()) {
                showGpsDialog();
            } else {
                // Only the sport type is passed on; the target and countdown values are not handed
                // over here.
                RunningActivity.showRunningActivity(this, getCurrentSetting().type);
            }
        }
    }

    public void showGpsDialog() {
        // A new dialog is built on each click; both buttons dismiss it.
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_gps);
        dialog.show();

        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 转到手机设置界面，用户设置GPS
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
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

    private boolean isGPSEnable() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Reports whether the GPS provider is switched on; it says nothing about permission.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private boolean isGPSPermissionOpen() {
        // Only ACCESS_FINE_LOCATION is checked; no request is made here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    private RunningSetting getCurrentSetting() {
        // The returned position is used directly as the adapter index.
        int centerItemPosition = mManager.getCenterItemPosition();
        return mAdapter.getItemByIndex(centerItemPosition);
    }

    private void showTargetDialog() {
        // Captured once, so the selection listener edits the item that was centred when the dialog
        // opened.
        final RunningSetting item = getCurrentSetting();

        List<String> targetLabelList = Arrays.asList(mTargetLabelArray);
        List<String> noTargetList = new ArrayList<>();
        List<String> distanceList = new ArrayList<>();
        List<String> timeList = new ArrayList<>();
        List<List<String>> options = new ArrayList<>();

        // The no-target column holds a single entry naming the current sport.
        if (item.type == RunningSetting.RUNNING) {
            noTargetList.add(getString(R.string.sport_running_title));
        } else if (item.type == RunningSetting.WALKING) {
            noTargetList.add(getString(R.string.sport_walking_title));
        } else if (item.type == RunningSetting.RIDING) {
            noTargetList.add(getString(R.string.sport_riding_title));
        }

        // 0.25 is exact in binary, so the steps add without drift and 50 is reached: 200 entries,
        // where index k means (k+1)*0.25. For example, index 7 is 2.00.
        for (float f = 0.25f; f <= 50; f = f + 0.25f) {
            distanceList.add(String.format(Locale.getDefault(), "%.2f", f) + MetricChangeUtil.getCurrentUnit(this, Constants.DISTANCE_TYPE));
        }

        // 24 entries, from 5 to 120, where index k means (k+1)*5 minutes.
        for (int i = 5; i <= 120; i = i + 5) {
            timeList.add(String.format(Locale.getDefault(), "%d", i) + getString(R.string.common_minute));
        }

        // Sub-list order must match the label array and the target constants: none, distance,
        // time.
        options.add(noTargetList);
        options.add(distanceList); //目标距离数据
        options.add(timeList); //目标时间数据

        mTargetPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Log.i("Jxr35", "onOptionsSelect() ......");
                // The first-column index becomes the target type without conversion.
                item.targetType = options1;
                if (item.targetType == RunningSetting.TIME) {
                    // For example, options2 5 gives 30 minutes.
                    item.targetTime = (options2 + 1) * 5;
                    AppConfig.setTimeTarget(RunningSetting.getTypeLabel(item.type), item.targetTime);
                } else if (item.targetType == RunningSetting.DISTANCE) {
                    // For example, options2 7 gives 2.0.
                    item.targetDistance = (options2 + 1) * 0.25f;
                    AppConfig.setDistanceTarget(RunningSetting.getTypeLabel(item.type), item.targetDistance);
                }
                // Saved on every selection, including "none", for which only the target type
                // changes.
                AppConfig.setTargetState(RunningSetting.getTypeLabel(item.type), item.targetType);
                updateSettingList(item);
            }
        }).setContentTextSize(25).setLayoutRes(R.layout.dialog_options_picker_view, new CustomListener() {
            @Override
            public void customLayout(View v) {
                ImageView ivFinish = (ImageView) v.findViewById(R.id.iv_finish);
                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                ivFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData pushes the wheel positions to the select listener, so the
                        // choice is saved before dismissing. Cancel only dismisses, so nothing is
                        // saved.
                        mTargetPickView.returnData();
                        mTargetPickView.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTargetPickView.dismiss();
                    }
                });
            }
        }).build();

        mTargetPickView.setPicker(targetLabelList, options);
        // Run after setPicker so the preselected positions refer to the loaded lists.
        updateSelect(item);
        mTargetPickView.show();
    }

    private void updateSelect(RunningSetting item) {
        // For none, only the first column is positioned.
        if (item.targetType == RunningSetting.NONE) {
            mTargetPickView.setSelectOptions(item.targetType);
        } else if (item.targetType == RunningSetting.DISTANCE) {
            LogUtil.log("distance = " + item.targetDistance);
            // Inverse of the list mapping: 2.0/0.25 = 8 gives index 7. A value under 0.25
            // truncates to 0 and is clamped to index 0.
            int i = (int) (item.targetDistance / 0.25f);
            mTargetPickView.setSelectOptions(item.targetType, i > 0 ? i - 1 : 0);
        } else if (item.targetType == RunningSetting.TIME) {
            // For example, 30/5 = 6 gives index 5; 0 is clamped to index 0.
            int i = item.targetTime / 5;
            mTargetPickView.setSelectOptions(item.targetType, i > 0 ? i - 1 : 0);
        }
    }

    private void showCountdownDialog() {
        final RunningSetting item = getCurrentSetting();

        List<String> countDownList = new ArrayList<>();

        // Eleven entries, 0 to 10 seconds, so a wheel index equals its number of seconds.
        for (int i = 0; i <= 10; i++) {
            countDownList.add(String.format(Locale.getDefault(), "%d", i) + getString(R.string.common_second));
        }

        mCountdownPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The index is the number of seconds, per the list built above.
                doSetCountdown(options1);
            }
        }).setContentTextSize(30)
                .setSelectOptions(item.countDown)
                .setLayoutRes(R.layout.dialog_options_picker_view, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        ImageView ivFinish = (ImageView) v.findViewById(R.id.iv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        ivFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCountdownPickView.returnData();
                                mCountdownPickView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCountdownPickView.dismiss();
                            }
                        });
                    }
                }).build();

        mCountdownPickView.setPicker(countDownList);
        mCountdownPickView.show();
    }

    private void doSetCountdown(int countdown) {
        // Looks up the centred item again at selection time rather than using the one captured
        // when the dialog opened.
        RunningSetting item = getCurrentSetting();
        item.countDown = countdown;
        // Stored per sport type label, so each sport keeps its own countdown.
        AppConfig.setCountdown(RunningSetting.getTypeLabel(item.type), countdown);
        updateSettingList(getCurrentSetting());
    }

    private void initDialogView() {


    }
}
