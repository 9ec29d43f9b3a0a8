/*
 * Shows and edits three band display settings: a display-clock switch, the screen orientation with
 * a left/right flip for horizontal mode, and a display style chosen from three images. Each
 * setting lives in DeviceCache under its own integer key (19 orientation, 20 display clock, 21
 * style). onResume fills the page from the cache or, on a miss, sends a read request through
 * OdmHandle, whose answer arrives in one of three IOdmOpResponse callbacks that cache a new entity
 * and redraw the matching views. User changes update the entity and view first, then send a write
 * request through the same callback. mReadBackCount counts the initial reads still outstanding so
 * the progress dialog closes only after the last one answers.
 */
package com.lanriren.hero.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.DisplayClockReq;
import com.lanriren.bandapi.req.DisplayOrientationReq;
import com.lanriren.bandapi.req.DisplayStyleReq;
import com.lanriren.bandapi.rsp.DisplayClockRsp;
import com.lanriren.bandapi.rsp.DisplayOrientationRsp;
import com.lanriren.bandapi.rsp.DisplayStyleRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.cache.DisplayEntity;
import com.lanriren.hero.cache.OrientationEntity;
import com.lanriren.hero.cache.StyleEntity;
import com.lanriren.hero.common.Constants;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.SettingItemView;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.BandUtils;
import com.lanriren.nble.base.BleOperateManager;

public class DeviceDisplayActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener {

    private ImageView mVerticalSelect, mHorizonTalSelect, mLeftSelect, mRightSelect;
    private ViewGroup mVertical, mHorizontal;
    private ViewGroup mRight, mLeft, mFlipGroup;
    private SettingItemView mDisplaySetting;
    /**
     * Number of initial reads still awaited, one each for style, orientation and display clock.
     * onResume and the obtain methods subtract one for each setting that is unsupported or found
     * in the cache, and tryDismissDialog subtracts one per response. The field is never reset
     * here, so once it reaches zero every further response dismisses the dialog at once.
     */
    private int mReadBackCount = 3;
    private ViewGroup mOrientationGroup, mStyleGroup;
    private ImageView mStyleOne, mStyleTwo, mStyleThree;
    /**
     * Starts as an empty entity so style clicks have an object to change before any read returns;
     * obtainStyle or onGetStyleSuccess replace it.
     */
    private StyleEntity mStyleEntity = new StyleEntity();

    /**
     * Binds the view fields: the layouts receive clicks, while the *Select images are only
     * selection marks toggled by updateOrientationView.
     */
    @Override
    public void initUI() {
        setContentView(R.layout.activity_device_display);
        mPageName = getClass().getSimpleName();
        mVerticalSelect = (ImageView) findViewById(R.id.vertical_select);
        mHorizonTalSelect = (ImageView) findViewById(R.id.horizontal_select);
        mLeftSelect = (ImageView) findViewById(R.id.left_select);
        mRightSelect = (ImageView) findViewById(R.id.right_select);
        mVertical = (ViewGroup) findViewById(R.id.vertical_layout);
        mHorizontal = (ViewGroup) findViewById(R.id.horizontal_layout);
        mLeft = (ViewGroup) findViewById(R.id.left_layout);
        mRight = (ViewGroup) findViewById(R.id.right_layout);
        mFlipGroup = (ViewGroup) findViewById(R.id.flip_layout);
        mDisplaySetting = (SettingItemView) findViewById(R.id.display_switch);
        mOrientationGroup = (ViewGroup) findViewById(R.id.orientation_layout);
        mStyleGroup = (ViewGroup) findViewById(R.id.style_layout);
        mStyleOne = (ImageView) findViewById(R.id.style_one);
        mStyleTwo = (ImageView) findViewById(R.id.style_two);
        mStyleThree = (ImageView) findViewById(R.id.style_three);
    }

    /**
     * Detaching the listener lets code set the switch without that change being handled as a user
     * action.
     */
    private void setCheckListener(boolean set) {
        if (set) {
            mDisplaySetting.setOnCheckChangeListener(this);
        } else {
            mDisplaySetting.setOnCheckChangeListener(null);
        }
    }

    /**
     * Reads the switch state from the cached DisplayEntity under key 20, not from mDisplayEntity.
     * The listener is detached around setToggleChecked so onToggleCheckedChanged does not send a
     * write for a value that came from the band. With no DisplayEntity cached the switch keeps its
     * current state.
     */
    private void updateDisplayByCache() {
        setCheckListener(false);
        Object cacheData = DeviceCache.getInstanse().get(20);
        if (cacheData != null && cacheData instanceof DisplayEntity) {
            DisplayEntity data = (DisplayEntity) cacheData;
            mDisplaySetting.setToggleChecked(data.enable);
        }
        setCheckListener(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection no request could be answered, so the page closes straight away.
        if (BleOperateManager.getInstance(this).isConnected()) {
            if (BandUtils.support(Constants.sDISPLAY_STYLE_PREFIX)) {
                mStyleGroup.setVisibility(View.VISIBLE);
                obtainStyle();
            } else {
                // No style read will be sent, so one fewer response is awaited.
                mReadBackCount--;
                mStyleGroup.setVisibility(View.GONE);
            }
            if (BandUtils.support(Constants.sDISPLAY_ORIENTATION_PREFIX)) {
                mOrientationGroup.setVisibility(View.VISIBLE);
                obtainOrientation();
            } else {
                mReadBackCount--;
                mOrientationGroup.setVisibility(View.GONE);
            }
            // The display clock is read with no feature check.
            obtainDisplayClock();
            // Example: style supported and sent, orientation unsupported, display clock cached
            // gives 3 - 1 - 1 = 1, so the dialog opens and closes on the style response.
            if (mReadBackCount > 0) {
                showMyDialog();
            }
        } else {
            showToast(R.string.request_connect);
            finish();
        }
    }

    /**
     * A cache hit counts as an answered read and applies the value at once; a miss sends a read
     * whose answer reaches mClockRspIOdmOpResponse, which decrements the count there.
     */
    private void obtainDisplayClock() {
        Object styleData = DeviceCache.getInstanse().get(20);
        if (styleData != null && styleData instanceof DisplayEntity) {
            mReadBackCount--;
            mDisplayEntity = (DisplayEntity) styleData;
            updateDisplayByCache();
        } else {
            OdmHandle.getInstance(this).executeReqCmd(DisplayClockReq.getReadInstance(), mClockRspIOdmOpResponse);
        }
    }

    /**
     * Same pattern as obtainDisplayClock, for the style under key 21; a cache hit replaces the
     * default mStyleEntity.
     */
    private void obtainStyle() {
        Object styleData = DeviceCache.getInstanse().get(21);
        if (styleData != null && styleData instanceof StyleEntity) {
            mReadBackCount--;
            mStyleEntity = (StyleEntity) styleData;
            updateStyleView();
        } else {
            OdmHandle.getInstance(this).executeReqCmd(DisplayStyleReq.getReadInstance(), mStyleIOdmOpResponse);
        }
    }

    /**
     * Same pattern for the orientation under key 19; mOrientationEntity stays null until this
     * method or onGetOrientationSuccess sets it.
     */
    private void obtainOrientation() {
        Object cacheData = DeviceCache.getInstanse().get(19);
        if (cacheData != null && cacheData instanceof OrientationEntity) {
            mReadBackCount--;
            mOrientationEntity = (OrientationEntity) cacheData;
            updateOrientationView();
        } else {
            OdmHandle.getInstance(this).executeReqCmd(DisplayOrientationReq.getReadInstance(), mOrientationRspIOdmOpResponse);
        }
    }

    /**
     * The image set comes from the first supported constant, checked in the order ONE, TWO, THREE,
     * FOUR; with ONE the first image is hidden and only two remain. If none is supported, the
     * images keep their layout defaults.
     */
    private void updateStyleView() {
        if (BandUtils.support(Constants.sDISPLAY_STYLE_ONE)) {
            mStyleOne.setVisibility(View.GONE);

            mStyleTwo.setImageResource(R.mipmap.ic_style_small);
            mStyleThree.setImageResource(R.mipmap.ic_style_big);
        } else if (BandUtils.support(Constants.sDISPLAY_STYLE_TWO)) {
            mStyleOne.setImageResource(R.mipmap.ic_display_green);
            mStyleTwo.setImageResource(R.mipmap.ic_display_red);
            mStyleThree.setImageResource(R.mipmap.ic_display_orange);
        } else if (BandUtils.support(Constants.sDISPLAY_STYLE_THREE)) {
            mStyleOne.setImageResource(R.mipmap.ic_display_green);
            mStyleTwo.setImageResource(R.mipmap.ic_display_blue);
            mStyleThree.setImageResource(R.mipmap.ic_display_yellow);
        }  else if (BandUtils.support(Constants.sDISPLAY_STYLE_FOUR)) {
            mStyleOne.setImageResource(R.mipmap.ic_display_syte1);
            mStyleTwo.setImageResource(R.mipmap.ic_display_syte2);
            mStyleThree.setImageResource(R.mipmap.ic_display_syte3);
        }

        // Bands supporting sDISPLAY_STYLE_FOUR number styles from 1, the others from 0, so the
        // index is shifted to a 0-based view position. Example: FOUR supported and styleIndex 3
        // gives currentIndex 2, which marks the third image. An index outside 0..2 after the shift
        // leaves all backgrounds unchanged.
        int currentIndex=mStyleEntity.styleIndex;
        if(BandUtils.support(Constants.sDISPLAY_STYLE_FOUR)){
            currentIndex--;
        }
        if (currentIndex==0) {
            mStyleOne.setBackgroundResource(R.drawable.dr_style_select_on);
            mStyleTwo.setBackgroundResource(R.drawable.dr_style_select_off);
            mStyleThree.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (currentIndex==1) {
            mStyleOne.setBackgroundResource(R.drawable.dr_style_select_off);
            mStyleTwo.setBackgroundResource(R.drawable.dr_style_select_on);
            mStyleThree.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (currentIndex==2) {
            mStyleOne.setBackgroundResource(R.drawable.dr_style_select_off);
            mStyleTwo.setBackgroundResource(R.drawable.dr_style_select_off);
            mStyleThree.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    /**
     * Vertical mode shows the style group when the style feature exists and hides the flip choice.
     * Horizontal mode hides the styles and shows the flip choice, with the left or right mark
     * taken from the entity.
     */
    private void updateOrientationView() {
        if (mOrientationEntity.vertical) {
            if (BandUtils.support(Constants.sDISPLAY_STYLE_PREFIX)) {
                mStyleGroup.setVisibility(View.VISIBLE);
            }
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

    /**
     * Each view id registered here has a case in processClick.
     */
    @Override
    public void initListener() {
        mVertical.setOnClickListener(this);
        mHorizontal.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mStyleOne.setOnClickListener(this);
        mStyleTwo.setOnClickListener(this);
        mStyleThree.setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Each handled click changes the local entity, redraws from it before the band answers, and
     * sends a write through the callback that also serves reads; that callback's write branch then
     * caches the entity. The dialog is shown for every click. Once the initial reads have all
     * answered, the count is zero or below, so the write response closes it.
     */
    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.vertical_layout:
                mOrientationEntity.vertical = true;
                updateOrientationView();
                OdmHandle.getInstance(this).executeReqCmd(mOrientationEntity.getOrientationInput(), mOrientationRspIOdmOpResponse);
                break;

            case R.id.horizontal_layout:
                // Switching to horizontal always starts with the left flip selected.
                mOrientationEntity.vertical = false;
                mOrientationEntity.left = true;
                updateOrientationView();
                OdmHandle.getInstance(this).executeReqCmd(mOrientationEntity.getOrientationInput(), mOrientationRspIOdmOpResponse);
                break;

            case R.id.left_layout:
                mOrientationEntity.left = true;
                updateOrientationView();
                OdmHandle.getInstance(this).executeReqCmd(mOrientationEntity.getOrientationInput(), mOrientationRspIOdmOpResponse);
                break;

            case R.id.right_layout:
                mOrientationEntity.left = false;
                updateOrientationView();
                OdmHandle.getInstance(this).executeReqCmd(mOrientationEntity.getOrientationInput(), mOrientationRspIOdmOpResponse);
                break;

            case R.id.style_one:
                // The stored index follows the band's numbering, 1..3 with sDISPLAY_STYLE_FOUR and
                // 0..2 otherwise; updateStyleView undoes the shift when drawing.
                if(BandUtils.support(Constants.sDISPLAY_STYLE_FOUR)){
                    mStyleEntity.styleIndex=1;
                }else{
                    mStyleEntity.styleIndex=0;
                }
                updateStyleView();
                OdmHandle.getInstance(this).executeReqCmd(mStyleEntity.getDisplayInput(), mStyleIOdmOpResponse);
                break;

            case R.id.style_two:
                if(BandUtils.support(Constants.sDISPLAY_STYLE_FOUR)){
                    mStyleEntity.styleIndex=2;
                }else{
                    mStyleEntity.styleIndex=1;
                }
                updateStyleView();
                OdmHandle.getInstance(this).executeReqCmd(mStyleEntity.getDisplayInput(), mStyleIOdmOpResponse);
                break;

            case R.id.style_three:
                if(BandUtils.support(Constants.sDISPLAY_STYLE_FOUR)){
                    mStyleEntity.styleIndex=3;
                }else{
                    mStyleEntity.styleIndex=2;
                }
                updateStyleView();
                OdmHandle.getInstance(this).executeReqCmd(mStyleEntity.getDisplayInput(), mStyleIOdmOpResponse);
                break;

            default:
                break;
        }
        showMyDialog();
    }

    /**
     * Counts one response and closes the dialog only when no more are expected; values below zero
     * also close it.
     */
    private void tryDismissDialog() {
        mReadBackCount--;
        if (mReadBackCount <= 0) {
            dismissMyDialog();
        }
    }

    /**
     * Shared by the style read and write: status 0 with action 1 is a read answer, and status 0
     * with another action confirms a write. A non-zero status skips the update but still counts as
     * a response, so the dialog can close.
     */
    private IOdmOpResponse<DisplayStyleRsp> mStyleIOdmOpResponse = new IOdmOpResponse<DisplayStyleRsp>() {

        @Override
        public void onDataResponse(DisplayStyleRsp resultEntity) {
            if (resultEntity.getStatus() == 0) {
                if (resultEntity.getAction() == 1) {
                    onGetStyleSuccess(resultEntity);
                } else {
                    onSetStyleSuccess();
                }
            }
            tryDismissDialog();
        }

        // Only a failed action result counts here; a zero result waits for onDataResponse, so one
        // request is not counted twice.
        @Override
        public void onActionResult(int resultStatus) {
            if (resultStatus != 0) {
                tryDismissDialog();
            }
        }
    };

    /**
     * Same handling as the style callback, for orientation reads and writes.
     */
    private IOdmOpResponse<DisplayOrientationRsp> mOrientationRspIOdmOpResponse = new IOdmOpResponse<DisplayOrientationRsp>() {

        @Override
        public void onDataResponse(DisplayOrientationRsp resultEntity) {
            if (resultEntity.getStatus() == 0) {
                if (resultEntity.getAction() == 1) {
                    onGetOrientationSuccess(resultEntity);
                } else {
                    onSetOrientationSuccess();
                }
            }
            tryDismissDialog();
        }

        @Override
        public void onActionResult(int resultStatus) {
            if (resultStatus != 0) {
                tryDismissDialog();
            }
        }
    };

    /**
     * Same handling for display-clock reads and writes, including writes sent from the switch.
     */
    private IOdmOpResponse<DisplayClockRsp> mClockRspIOdmOpResponse = new IOdmOpResponse<DisplayClockRsp>() {
        @Override
        public void onDataResponse(DisplayClockRsp resultEntity) {
            if (resultEntity.getStatus() == 0) {
                if (resultEntity.getAction() == 1) {
                    onGetClockSuccess(resultEntity);
                } else {
                    onSetDisplaySuccess();
                }
            }
            tryDismissDialog();
        }

        @Override
        public void onActionResult(int resultStatus) {
            if (resultStatus != 0) {
                tryDismissDialog();
            }
        }
    };

    /**
     * Both stay null until a cache hit or a read answer assigns them.
     */
    private OrientationEntity mOrientationEntity;
    private DisplayEntity mDisplayEntity;

    /**
     * The write answer is not inspected; the entity that was sent becomes the cached value.
     */
    public void onSetStyleSuccess() {
        DeviceCache.getInstanse().put(21, mStyleEntity);
    }

    /**
     * Stores a StyleEntity built from the answer, then takes the field back from the cache before
     * redrawing.
     */
    public void onGetStyleSuccess(DisplayStyleRsp rsp) {
        DeviceCache.getInstanse().put(21, new StyleEntity(rsp));
        Object cacheData = DeviceCache.getInstanse().get(21);
        if (cacheData != null && cacheData instanceof StyleEntity) {
            mStyleEntity = (StyleEntity) cacheData;
            updateStyleView();
        }
    }

    public void onSetOrientationSuccess() {
        DeviceCache.getInstanse().put(19, mOrientationEntity);
    }

    /**
     * Same pattern for orientation: cache the entity built from the answer, then load and draw it.
     */
    public void onGetOrientationSuccess(DisplayOrientationRsp rsp) {
        DeviceCache.getInstanse().put(19, new OrientationEntity(rsp));
        Object cacheData = DeviceCache.getInstanse().get(19);
        if (cacheData != null && cacheData instanceof OrientationEntity) {
            mOrientationEntity = (OrientationEntity) cacheData;
            updateOrientationView();
        }
    }

    public void onSetDisplaySuccess() {
        DeviceCache.getInstanse().put(20, mDisplayEntity);
    }

    /**
     * Same pattern for the display clock; updateDisplayByCache then sets the switch without
     * triggering a write.
     */
    public void onGetClockSuccess(DisplayClockRsp rsp) {
        DeviceCache.getInstanse().put(20, new DisplayEntity(rsp));
        Object cacheData = DeviceCache.getInstanse().get(20);
        if (cacheData != null && cacheData instanceof DisplayEntity) {
            mDisplayEntity = (DisplayEntity) cacheData;
            updateDisplayByCache();
        }
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }

    /**
     * Only the switch's inner toggle id is handled. The new state is sent to the band at once, and
     * the dialog stays up until the answer.
     */
    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.display_switch_toggle:
                mDisplayEntity.enable = isChecked;
                OdmHandle.getInstance(this).executeReqCmd(mDisplayEntity.getDisplayInput(), mClockRspIOdmOpResponse);
                showMyDialog();
                break;
        }
    }

}
