/*
 * Shows and edits three band display settings: home style, screen orientation and the clock
 * display switch. Each setting comes from DeviceCache or, on a miss, from a read request sent
 * through OdmHandle. mReadBackCount counts the reads still pending, so the waiting dialog closes
 * only after every read has answered or failed. Three response listeners split replies into reads
 * (action 1), which replace the cached entity and redraw, and writes, which store the locally
 * edited entity in the cache. Clicks edit the current entity, redraw at once and then send a
 * write.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.DisplayEntity;
import com.lanriren.band.cache.OrientationEntity;
import com.lanriren.band.cache.StyleEntity;
import com.lanriren.band.common.DeviceConfig;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.models.HomeStyleSwitchOption;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.BandUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.DisplayClockReq;
import com.lanriren.bandapi.req.DisplayOrientationReq;
import com.lanriren.bandapi.req.DisplayStyleReq;
import com.lanriren.bandapi.rsp.DisplayClockRsp;
import com.lanriren.bandapi.rsp.DisplayOrientationRsp;
import com.lanriren.bandapi.rsp.DisplayStyleRsp;
import com.lanriren.nble.base.BleOperateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own CheckChangeListener, so the display switch reports toggles to
 * onToggleCheckedChanged.
 */
public class DeviceDisplayActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener {

    /**
     * Markers that show which orientation and which flip side is chosen; exactly one of each pair
     * is visible after updateOrientationView.
     */
    private ImageView mVerticalSelect, mHorizonTalSelect, mLeftSelect, mRightSelect;
    /**
     * mFlipGroup holds the left and right choices and is visible only in horizontal mode.
     */
    private ViewGroup mVertical, mHorizontal, mLeft, mRight, mFlipGroup, mDisplayItem;
    private SettingItemView mDisplaySetting;
    private ViewGroup mOrientationGroup;
    /**
     * Reads still awaited out of three (style, orientation, clock). It counts down for an
     * unsupported feature, a cache hit and each reply or failure through tryDismissDialog.
     * Example: style unsupported and orientation cached gives 3 - 1 - 1 = 1, so the dialog shows
     * until the clock reply brings it to 0.
     */
    private int mReadBackCount = 3;
    private ViewGroup mStyleGroup;
    private ImageView mStyleOne;
    private ImageView mStyleTwo;
    private ImageView mStyleThree;
    /**
     * Starts as an empty StyleEntity so a style click has an object to edit before any read has
     * filled it.
     */
    private StyleEntity mStyleEntity = new StyleEntity();

    @Override
    public void initUI() {
        setContentView(R.layout.activity_device_display);
        mPageName = getClass().getSimpleName();
        mVerticalSelect = findViewById(R.id.vertical_select);
        mHorizonTalSelect = findViewById(R.id.horizontal_select);
        mLeftSelect = findViewById(R.id.left_select);
        mRightSelect = findViewById(R.id.right_select);
        mDisplayItem = findViewById(R.id.display_layout);
        mVertical = findViewById(R.id.vertical_layout);
        mHorizontal = findViewById(R.id.horizontal_layout);
        mLeft = findViewById(R.id.left_layout);
        mRight = findViewById(R.id.right_layout);
        mFlipGroup = findViewById(R.id.flip_layout);
        mDisplaySetting = findViewById(R.id.display_switch);
        mOrientationGroup = findViewById(R.id.orientation_layout);
        mStyleGroup = findViewById(R.id.style_layout);
        mStyleOne = findViewById(R.id.style_one);
        mStyleTwo = findViewById(R.id.style_two);
        mStyleThree = findViewById(R.id.style_three);

        // The clock display row is hidden when the device does not report display support.
        mDisplayItem.setVisibility(DeviceFeatures.isSupportDeviceDisplay() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {

    }

    /**
     * Detaching the listener lets code set the switch without that change being sent back to the
     * band as a write.
     */
    private void setCheckListener(boolean enable) {
        if (enable) {
            mDisplaySetting.setOnCheckChangeListener(this);
        } else {
            mDisplaySetting.setOnCheckChangeListener(null);
        }
    }

    /**
     * Reads the switch state from the cache entry rather than from mDisplayEntity, with the
     * listener detached while it sets the toggle.
     */
    private void updateDisplayByCache() {
        setCheckListener(false);
        // sDisplay holds the DisplayEntity; sOrientation holds orientation and sStyle style.
        Object object = DeviceCache.getInstanse().get(DeviceCache.sDisplay);
        if (object != null && object instanceof DisplayEntity) {
            DisplayEntity displayEntity = (DisplayEntity) object;
            mDisplaySetting.setToggleChecked(displayEntity.enable);
        }
        setCheckListener(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a BLE connection the page closes before any read is sent.
        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);
            finish();
        } else {
            //主页风格
            if (DeviceFeatures.isSupportHomeStyleSwitch()) {
                mStyleGroup.setVisibility(View.VISIBLE);
                obtainStyle();
            } else {
                // An unsupported feature needs no read, so it is counted as done.
                mReadBackCount--;
                mStyleGroup.setVisibility(View.GONE);
            }
            //屏幕方向
            if (DeviceFeatures.isSupportHorizontalVerticalScreenSwitch()) {
                mOrientationGroup.setVisibility(View.VISIBLE);
                obtainOrientation();
            } else {
                mReadBackCount--;
                mOrientationGroup.setVisibility(View.GONE);
            }
            //表盘显示
            obtainDisplayClock();

            // With all three settings cached the count reaches 0 and no dialog is shown.
            if (mReadBackCount > 0) {
                showMyDialog();
            }
        }
    }

    /**
     * The clock setting is read whatever the feature flags say. A cache hit counts as a finished
     * read, and a miss is counted down later by mClockRspIOdmOpResponse.
     */
    private void obtainDisplayClock() {
        Object object = DeviceCache.getInstanse().get(DeviceCache.sDisplay);
        if (object != null && object instanceof DisplayEntity) {
            mReadBackCount--;
            mDisplayEntity = (DisplayEntity) object;
            updateDisplayByCache();
        } else {
            OdmHandle.getInstance(this).executeReqCmd(DisplayClockReq.getReadInstance(), mClockRspIOdmOpResponse);
        }
    }

    private void obtainStyle() {
        Object object = DeviceCache.getInstanse().get(DeviceCache.sStyle);
        if (object != null && object instanceof StyleEntity) {
            mReadBackCount--;
            mStyleEntity = (StyleEntity) object;
            updateStyleView();
        } else {
            OdmHandle.getInstance(this).executeReqCmd(DisplayStyleReq.getReadInstance(), mStyleIOdmOpResponse);
        }
    }

    private void obtainOrientation() {
        Object object = DeviceCache.getInstanse().get(DeviceCache.sOrientation);
        if (object != null && object instanceof OrientationEntity) {
            mReadBackCount--;
            mOrientationEntity = (OrientationEntity) object;
            updateOrientationView();
        } else {
            OdmHandle.getInstance(this).executeReqCmd(DisplayOrientationReq.getReadInstance(), mOrientationRspIOdmOpResponse);

        }
    }

    /**
     * 主页风格
     */
    private void updateStyleView() {

        // Translates the image name each HomeStyleSwitchOption carries into a mipmap resource id
        // for the style icons.
        Map<String, Integer> maps = new HashMap<>();
        maps.put("ic_style_small", R.mipmap.ic_style_small);
        maps.put("ic_style_big", R.mipmap.ic_style_big);
        maps.put("ic_display_green", R.mipmap.ic_display_green);
        maps.put("ic_display_red", R.mipmap.ic_display_red);
        maps.put("ic_display_orange", R.mipmap.ic_display_orange);
        maps.put("ic_display_blue", R.mipmap.ic_display_blue);
        maps.put("ic_display_yellow", R.mipmap.ic_display_yellow);
        maps.put("ic_display_syte1", R.mipmap.ic_display_syte1);
        maps.put("ic_display_syte2", R.mipmap.ic_display_syte2);
        maps.put("ic_display_syte3", R.mipmap.ic_display_syte3);
        maps.put("ic_display_c80_styte1", R.mipmap.ic_display_c80_styte1);
        maps.put("ic_display_c80_styte2", R.mipmap.ic_display_c80_styte2);
        maps.put("ic_display_c80_styte3", R.mipmap.ic_display_c80_styte3);

        ImageView[] iconArray = new ImageView[]{mStyleOne, mStyleTwo, mStyleThree};
        // Icons beyond the number of device options are hidden. For example, two options leave the
        // third icon GONE.
        for (int i = 0; i < iconArray.length; i++) {
            if (i >= DeviceFeatures.getHomeStyleSwitchOptions().size()) {
                iconArray[i].setVisibility(View.GONE);
            } else {
                HomeStyleSwitchOption homeStyleSwitchOption = DeviceFeatures.getHomeStyleSwitchOptions().get(i);
                iconArray[i].setImageResource(maps.get(homeStyleSwitchOption.getImage()));
                iconArray[i].setVisibility(View.VISIBLE);
            }
        }

        // Some devices number styles from 1, so the index is shifted to a 0-based icon slot.
        // Example: styleIndex 2 with STYLE_INDEX_FROM_1 highlights the second icon.
        int index = mStyleEntity.styleIndex;
        if (BandUtils.support(DeviceConfig.STYLE_INDEX_FROM_1)) {
            index--;
        }
        // Only the slot equal to index gets the selected background; an index outside 0..2 leaves
        // every icon unselected.
        for (int i = 0; i < 3; i++) {
            if (index == i) {
                iconArray[i].setBackgroundResource(R.drawable.dr_style_select_on);
            } else {
                iconArray[i].setBackgroundResource(R.drawable.dr_style_select_off);
            }
        }
    }

    /**
     * 设置表盘方向
     */
    private void updateOrientationView() {

        // Vertical mode shows the style group only if the feature is supported. Horizontal mode
        // always hides it and shows the left or right choice instead.
        if (mOrientationEntity.vertical) {
            mStyleGroup.setVisibility(DeviceFeatures.isSupportHomeStyleSwitch() ? View.VISIBLE : View.GONE);
            mVerticalSelect.setVisibility(View.VISIBLE);
            mHorizonTalSelect.setVisibility(View.GONE);
            mFlipGroup.setVisibility(View.GONE);
        } else {
            mStyleGroup.setVisibility(View.GONE);
            mFlipGroup.setVisibility(View.VISIBLE);
            mVerticalSelect.setVisibility(View.GONE);
            mHorizonTalSelect.setVisibility(View.VISIBLE);

            if (mOrientationEntity.left) {
                mLeftSelect.setVisibility(View.VISIBLE);
                mRightSelect.setVisibility(View.GONE);
            } else {
                mLeftSelect.setVisibility(View.GONE);
                mRightSelect.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initListener() {
        // The activity is the click listener for these views; their ids are matched in
        // processClick.
        mVertical.setOnClickListener(this);
        mHorizontal.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);

        mStyleOne.setOnClickListener(this);  // 第一种风格
        mStyleTwo.setOnClickListener(this);  // 第二种风格
        mStyleThree.setOnClickListener(this);  // 第三种风格

        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                // The title bar back arrow just closes the page and sends nothing.
                finish();
            }

        });
    }

    @Override
    protected void processClick(View v) {
        // Each branch edits the entity, redraws before the band answers, then sends the write. The
        // cache changes only when the write reply reports success.
        try {
            int id = v.getId();
            if (id == R.id.vertical_layout) {
                mOrientationEntity.vertical = true;
                updateOrientationView();
                OdmHandle.getInstance(this).executeReqCmd(mOrientationEntity.getOrientationInput(), mOrientationRspIOdmOpResponse);
            } else if (id == R.id.horizontal_layout) {
                mOrientationEntity.vertical = false;
                // Switching to horizontal always starts on the left side.
                mOrientationEntity.left = true;
                updateOrientationView();
                OdmHandle.getInstance(this).executeReqCmd(mOrientationEntity.getOrientationInput(), mOrientationRspIOdmOpResponse);
            } else if (id == R.id.left_layout) {
                mOrientationEntity.left = true;
                updateOrientationView();
                OdmHandle.getInstance(this).executeReqCmd(mOrientationEntity.getOrientationInput(), mOrientationRspIOdmOpResponse);
            } else if (id == R.id.right_layout) {
                mOrientationEntity.left = false;
                updateOrientationView();
                OdmHandle.getInstance(this).executeReqCmd(mOrientationEntity.getOrientationInput(), mOrientationRspIOdmOpResponse);

            } else if (id == R.id.style_one) {
                // Maps the first icon to a style index: 1 when the device has sDISPLAY_STYLE_FOUR,
                // otherwise 0. The other two icons follow the same pattern, 2 or 1 and 3 or 2.
                if (BandUtils.support(DeviceConfig.sDISPLAY_STYLE_FOUR)) {
                    mStyleEntity.styleIndex = 1;
                } else {
                    mStyleEntity.styleIndex = 0;
                }
                updateStyleView();
                OdmHandle.getInstance(this).executeReqCmd(mStyleEntity.getDisplayInput(), mStyleIOdmOpResponse);
            } else if (id == R.id.style_two) {
                if (BandUtils.support(DeviceConfig.sDISPLAY_STYLE_FOUR)) {
                    mStyleEntity.styleIndex = 2;
                } else {
                    mStyleEntity.styleIndex = 1;
                }
                updateStyleView();
                OdmHandle.getInstance(this).executeReqCmd(mStyleEntity.getDisplayInput(), mStyleIOdmOpResponse);
            } else if (id == R.id.style_three) {
                if (BandUtils.support(DeviceConfig.sDISPLAY_STYLE_FOUR)) {
                    mStyleEntity.styleIndex = 3;
                } else {
                    mStyleEntity.styleIndex = 2;
                }
                updateStyleView();
                OdmHandle.getInstance(this).executeReqCmd(mStyleEntity.getDisplayInput(), mStyleIOdmOpResponse);
            }
            // The dialog is shown after any click; the listener's tryDismissDialog is what closes
            // it.
            showMyDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the cache or from a read reply; the toggle and orientation clicks edit these
     * objects in place.
     */
    private DisplayEntity mDisplayEntity;
    private OrientationEntity mOrientationEntity;
    /**
     * Status 0 marks success, and action 1 marks the reply to a read, while any other action is a
     * write reply. The countdown runs even on a non-zero status, so a failed reply still lets the
     * dialog close.
     */
    private IOdmOpResponse<DisplayStyleRsp> mStyleIOdmOpResponse = new IOdmOpResponse<DisplayStyleRsp>() {
        @Override
        public void onDataResponse(DisplayStyleRsp response) {
            if (response.getStatus() == 0) {
                if (response.getAction() == 1) {
                    onGetStyleSuccess(response);
                } else {
                    onSetStyleSuccess();
                }
            }
            tryDismissDialog();
        }

        @Override
        public void onActionResult(int result) {
            if (result != 0) {//响应失败
                tryDismissDialog();
            }
        }
    };

    /**
     * Same reply handling as the style listener, applied to orientation.
     */
    private IOdmOpResponse<DisplayOrientationRsp> mOrientationRspIOdmOpResponse = new IOdmOpResponse<DisplayOrientationRsp>() {
        @Override
        public void onDataResponse(DisplayOrientationRsp response) {
            if (response.getStatus() == 0) {
                if (response.getAction() == 1) {
                    onGetOrientationSuccess(response);
                } else {
                    onSetOrientationSuccess();
                }
            }
            tryDismissDialog();
        }

        @Override
        public void onActionResult(int result) {
            if (result != 0) {//响应失败
                tryDismissDialog();
            }
        }
    };

    /**
     * Same reply handling again, for the clock display read and the switch write.
     */
    private IOdmOpResponse<DisplayClockRsp> mClockRspIOdmOpResponse = new IOdmOpResponse<DisplayClockRsp>() {
        @Override
        public void onDataResponse(DisplayClockRsp response) {
            if (response.getStatus() == 0) {
                if (response.getAction() == 1) {
                    onGetClockSuccess(response);
                } else {
                    onSetDisplaySuccess();
                }
            }
            tryDismissDialog();
        }

        @Override
        public void onActionResult(int result) {
            if (result != 0) {//响应失败
                tryDismissDialog();
            }
        }
    };

    /**
     * Write replies also count down, so once the startup reads are done the count stays at or
     * below 0 and each later reply dismisses the dialog at once.
     */
    private void tryDismissDialog() {
        mReadBackCount--;
        if (mReadBackCount <= 0) {
            dismissMyDialog();
        }
    }


    /**
     * Stores the entity the click edited, because the write reply is taken as confirmation of it.
     */
    public void onSetStyleSuccess() {
        DeviceCache.getInstanse().put(DeviceCache.sStyle, mStyleEntity);
    }

    /**
     * The cache entry is read back so that mStyleEntity and the cache hold the same object, which
     * later clicks then edit.
     */
    public void onGetStyleSuccess(DisplayStyleRsp data) {
        DeviceCache.getInstanse().put(DeviceCache.sStyle, new StyleEntity(data));
        Object object = DeviceCache.getInstanse().get(DeviceCache.sStyle);
        if (object != null && object instanceof StyleEntity) {
            mStyleEntity = (StyleEntity) object;
            updateStyleView();
        }
    }

    public void onSetOrientationSuccess() {
        // Stores the locally edited orientation once the band confirms the write.
        DeviceCache.getInstanse().put(DeviceCache.sOrientation, mOrientationEntity);
    }

    /**
     * Replaces both cache entry and field with the orientation parsed from the band, then redraws.
     */
    public void onGetOrientationSuccess(DisplayOrientationRsp data) {
        DeviceCache.getInstanse().put(DeviceCache.sOrientation, new OrientationEntity(data));
        Object object = DeviceCache.getInstanse().get(DeviceCache.sOrientation);
        if (object != null && object instanceof OrientationEntity) {
            mOrientationEntity = (OrientationEntity) object;
            updateOrientationView();
        }
    }

    public void onSetDisplaySuccess() {
        // Stores the entity carrying the toggled enable flag once the write succeeds.
        DeviceCache.getInstanse().put(DeviceCache.sDisplay, mDisplayEntity);
    }

    /**
     * Builds the entity from the reply, shares it between cache and field, and resets the switch
     * without firing a write.
     */
    public void onGetClockSuccess(DisplayClockRsp data) {
        DeviceCache.getInstanse().put(DeviceCache.sDisplay, new DisplayEntity(data));
        Object object = DeviceCache.getInstanse().get(DeviceCache.sDisplay);
        if (object != null && object instanceof DisplayEntity) {
            mDisplayEntity = (DisplayEntity) object;
            updateDisplayByCache();
        }
    }


    @Override
    public void onDisconnectBle() {
        // Losing the BLE link closes the page.
        finish();
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Only the switch toggle is handled. It flips the enable flag and writes it at once, and
        // the cache is updated when the reply comes.
        if (id == R.id.display_switch_toggle) {
            mDisplayEntity.enable = isChecked;
            OdmHandle.getInstance(this).executeReqCmd(mDisplayEntity.getDisplayInput(), mClockRspIOdmOpResponse);
            showMyDialog();
        }
    }

}
