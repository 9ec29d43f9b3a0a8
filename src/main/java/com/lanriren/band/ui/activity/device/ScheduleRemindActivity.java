/*
 * Lists schedule reminders in three groups and sends two of them to the band on request. initData
 * asks the presenter for network data, and each onResume reloads the local data. That data arrives
 * in onLoadLocalScheduleSuccess, which fills both the adapter and the list to send.
 * AppConfig.getScheduleChanged drives the title bar's saved or unsaved icon and decides whether
 * leaving needs a prompt. The save icon and the prompt's confirm button both pass mValidCaches to
 * sendScheduleReminds.
 */
package com.lanriren.band.ui.activity.device;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.cache.ScheduleCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.mvp.presenter.ScheduleRemindPresenter;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.adapter.ScheduleRemindAdapter;
import com.lanriren.band.ui.view.SportLayoutManager;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.nble.base.BleOperateManager;

import java.util.ArrayList;
import java.util.List;

public class ScheduleRemindActivity extends DeviceBaseActivity implements ScheduleRemindPresenter.ScheduleRemindView {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.confirm)
    ImageView mConfirm;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private ScheduleRemindPresenter mPresenter;
    private ScheduleRemindAdapter mAdapter;
    /**
     * Holds only the gym and office entries from the last local load. Tips are shown but are never
     * part of what this class sends.
     */
    private List<ScheduleCache> mValidCaches = new ArrayList<>();
    @BindView(R.id.layout)
    ViewGroup mLayout;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_schedule_remind);
        ButterKnife.bind(this);
        mAdapter = new ScheduleRemindAdapter(this);
        mRecyclerView.setLayoutManager(new SportLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void initData() {
        mPresenter = new ScheduleRemindPresenter(this);
        mPresenter.loadNetworkScheduleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the reload while initData has not yet created mPresenter.
        if(mPresenter != null) {
            mPresenter.loadLocalScheduleData();
        }
        // Refreshed on each resume, so the icon matches AppConfig's changed flag after returning
        // from another screen.
        mTitleBar.setRightDrawable(getResources().getDrawable(AppConfig.getScheduleChanged() ? R.mipmap.schedule_unsaved : R.mipmap.schedule_saved));

    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                // Sending the back icon through onBackPressed gives it the same unsaved-changes
                // prompt as the system back key.
                onBackPressed();
            }

            @Override
            public void onRightImageClick() {
                // Sends only when the band is connected and something changed; a connected tap
                // with nothing changed does nothing. The icon switches to saved before sending,
                // without waiting for a result.
                if(BleOperateManager.getInstance(ScheduleRemindActivity.this).isConnected()) {
                    if(AppConfig.getScheduleChanged()) {
                        mTitleBar.setRightDrawable(getResources().getDrawable(R.mipmap.schedule_saved));
                        mPresenter.sendScheduleReminds(mValidCaches);
                    }
                }else {
                    showToast(R.string.device_connect_false);
                }

            }
        });
    }

    @OnClick(R.id.add)
    public void onViewClicked() {
        // Opens the detail screen, passing null as its second argument.
        ScheduleRemindDetailActivity.start(this, null);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onLoadLocalScheduleSuccess(List<ScheduleCache> gymList, List<ScheduleCache> officeList, List<ScheduleCache> tips) {
        // Example: 2 gym, 1 office and 0 tips give mValidCaches 3 entries and an adapter list of
        // 6. That list is ScheduleCache(-1), gym, gym, ScheduleCache(-2), office,
        // ScheduleCache(-3), so the -1, -2 and -3 entries sit ahead of each group.
        mValidCaches.clear();
        mValidCaches.addAll(gymList);
        mValidCaches.addAll(officeList);

        List<ScheduleCache> total = new ArrayList<>();
        total.add(new ScheduleCache(-1));
        total.addAll(gymList);
        total.add(new ScheduleCache(-2));
        total.addAll(officeList);
        total.add(new ScheduleCache(-3));
        total.addAll(tips);
        mAdapter.setData(total);
    }

    @Override
    public void onBackPressed() {
        Log.i("Jxr35", "onBackPressed..");
        // With unsaved changes, back opens the prompt instead of leaving.
        if(AppConfig.getScheduleChanged()) {
            showDialog();
        }else {
            super.onBackPressed();
        }

    }


    private void showDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common, mLayout, false);
        final Dialog dialog = new Dialog(getContext(), R.style.TransparenceTheme);
        dialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.setText(R.string.schedule_remind_tip_8);
        View cancel = view.findViewById(R.id.cancel);
        // Cancel closes the screen without sending anything.
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        View confirm = view.findViewById(R.id.confirm);
        // Confirm sends the current gym and office entries and keeps the activity open.
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            mTitleBar.setRightDrawable(getResources().getDrawable(R.mipmap.schedule_saved));
            mPresenter.sendScheduleReminds(mValidCaches);
        });
        // Taps outside do not close the prompt, so it ends through cancel, confirm or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    @Override
    public Context getContext() {
        // Returns the activity itself, because showDialog builds its Dialog from this context and
        // a Dialog needs an activity context to show its window.
        return this;
    }
}
