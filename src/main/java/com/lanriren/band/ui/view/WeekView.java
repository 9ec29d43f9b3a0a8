/*
 * Builds a vertical panel of seven toggle-style check boxes for the days of the week, all created
 * in code: Monday to Friday in the first row, and Saturday, Sunday and three blank placeholder
 * views in the second. The constructor reads the dimension resources first, because initChildViews
 * uses them for heights, padding, margins and text size. It registers itself as each box's
 * listener only after every box is built and styled. Each check change, whether from a tap or from
 * one of the setXxxChecked methods, recolors that box's text and, if an OnWeekListener is set,
 * reports a day number derived from the box's resource id.
 */
package com.lanriren.band.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lanriren.band.R;
import com.lanriren.band.utils.CommonUtils;

public class WeekView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Callback that receives one day number from 0 to 6 and the box's new checked state for each
     * change.
     */
    public static interface OnWeekListener {
         void onWeekCheckedChanged(int week, boolean isChecked);
    }

    private LinearLayout mLlRowOne;
    private LinearLayout mLlRowTwo;
    private CheckBox mChkMon;
    private CheckBox mChkTue;
    private CheckBox mChkWed;
    private CheckBox mChkThu;
    private CheckBox mChkFri;
    private CheckBox mChkSat;
    private CheckBox mChkSun;

    private LinearLayout.LayoutParams mLlRowOneParams;
    private LinearLayout.LayoutParams mLlRowTwoParams;
    private LinearLayout.LayoutParams mChkMonParams;
    private LinearLayout.LayoutParams mChkTueParams;
    private LinearLayout.LayoutParams mChkWedParams;
    private LinearLayout.LayoutParams mChkThuParams;
    private LinearLayout.LayoutParams mChkSatParams;
    private LinearLayout.LayoutParams mChkFriParams;
    private LinearLayout.LayoutParams mChkSunParams;

    /**
     * Empty views that fill the three unused cells of row two, so Saturday and Sunday keep the
     * same width as the weekday cells above them.
     */
    private View mReserve1;
    private View mReserve2;
    private View mReserve3;

    private LinearLayout.LayoutParams mReserveParams1;
    private LinearLayout.LayoutParams mReserveParams2;
    private LinearLayout.LayoutParams mReserveParams3;

    private Context mContext;
    /**
     * spacing10px holds the spacing_10px dimension and halfSpacing10px half of it, truncated:
     * 10.0 px gives 10 and 5, 15.0 px gives 15 and 7.
     */
    private int spacing10px = 0;
    private int halfSpacing10px = 0;
    /**
     * chkTextSize is the value handed to setTextSize, which CheckBox reads as scaled pixels;
     * chkHeigh is the fixed height of every cell.
     */
    private int chkTextSize = 0;
    private int chkHeigh = 0;

    /** 外部监听器 */
    private OnWeekListener mOnWeekListener;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        Log.i("WeekView", "-->  text size : "+chkTextSize);
        Log.i("WeekView", "-->  text size : "+CommonUtils.px2dip(mContext, chkTextSize));
        // These values must be computed before initChildViews runs, since the layout params and
        // setStyles read them; the int casts truncate fractional pixels.
        spacing10px = (int) getResources().getDimension(R.dimen.spacing_10px);
        halfSpacing10px = (int) (getResources().getDimension(R.dimen.spacing_10px)/2);
        chkHeigh = (int) getResources().getDimension(R.dimen.height_54px);
        // The font_20px dimension in pixels is passed through CommonUtils.px2dip, and the result
        // is used as the text size.
        chkTextSize = CommonUtils.px2dip(mContext, getResources().getDimension(R.dimen.font_20px));

        initChildViews();
        initListeners();
    }

    private void initChildViews() {
        mLlRowOne = new LinearLayout(mContext);
        mLlRowTwo = new LinearLayout(mContext);
        mChkMon = new CheckBox(mContext);
        mChkTue = new CheckBox(mContext);
        mChkWed = new CheckBox(mContext);
        mChkThu = new CheckBox(mContext);
        mChkFri = new CheckBox(mContext);
        mChkSat = new CheckBox(mContext);
        mChkSun = new CheckBox(mContext);
        mReserve1 = new View(mContext);
        mReserve2 = new View(mContext);
        mReserve3 = new View(mContext);

        mLlRowOneParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLlRowTwoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Width 0 with weight 1 gives each cell an equal share of the space the row has left after
        // margins, while chkHeigh fixes the height.
        mChkMonParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mChkTueParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mChkWedParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mChkThuParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mChkFriParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mChkSatParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mChkSunParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);

        mReserveParams1 = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mReserveParams2 = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mReserveParams3 = new LinearLayout.LayoutParams(0, chkHeigh, 1);

        mLlRowOne.setOrientation(LinearLayout.HORIZONTAL);
        mLlRowOne.setPadding(0, spacing10px,0, 0);
        mLlRowTwo.setOrientation(LinearLayout.HORIZONTAL);
        mLlRowTwo.setPadding(0, spacing10px,0, spacing10px);

        // Ids must be set before any check event, because onCheckedChanged maps a box to its day
        // only through its id.
        setCheckBoxesId();

        // Every cell except the last in each row gets a right margin of halfSpacing10px, and
        // Friday and mReserve3 get none, so both rows share one margin pattern and their columns
        // line up. For a 500 px row with a 5 px half spacing, the margins take 20 px and each of
        // the five cells gets 96 px.
        mChkMonParams.setMargins(0, 0, halfSpacing10px, 0);
        mChkTueParams.setMargins(0, 0, halfSpacing10px, 0);
        mChkWedParams.setMargins(0, 0, halfSpacing10px, 0);
        mChkThuParams.setMargins(0, 0, halfSpacing10px, 0);
        mChkSatParams.setMargins(0, 0, halfSpacing10px, 0);
        mChkSunParams.setMargins(0, 0, halfSpacing10px, 0);
        mReserveParams1.setMargins(0, 0, halfSpacing10px, 0);
        mReserveParams2.setMargins(0, 0, halfSpacing10px, 0);

        setStyles(mChkMon);
        setStyles(mChkTue);
        setStyles(mChkWed);
        setStyles(mChkThu);
        setStyles(mChkFri);
        setStyles(mChkSat);
        setStyles(mChkSun);


        mChkMon.setText(getResources().getString(R.string.monday));
        mChkTue.setText(getResources().getString(R.string.tuesday));
        mChkWed.setText(getResources().getString(R.string.wednesday));
        mChkThu.setText(getResources().getString(R.string.thursday));
        mChkFri.setText(getResources().getString(R.string.friday));
        mChkSat.setText(getResources().getString(R.string.saturday));
        mChkSun.setText(getResources().getString(R.string.sunday));


        mLlRowOne.addView(mChkMon,mChkMonParams);
        mLlRowOne.addView(mChkTue,mChkTueParams);
        mLlRowOne.addView(mChkWed,mChkWedParams);
        mLlRowOne.addView(mChkThu,mChkThuParams);
        mLlRowOne.addView(mChkFri,mChkFriParams);

        mLlRowTwo.addView(mChkSat,mChkSatParams);
        mLlRowTwo.addView(mChkSun,mChkSunParams);
        // The placeholders pad row two to five weighted cells, matching row one's column count.
        mLlRowTwo.addView(mReserve1,mReserveParams1);
        mLlRowTwo.addView(mReserve2,mReserveParams2);
        mLlRowTwo.addView(mReserve3,mReserveParams3);

        setOrientation(LinearLayout.VERTICAL);
        addView(mLlRowOne,mLlRowOneParams);
        addView(mLlRowTwo,mLlRowTwoParams);
    }

    /**
     * Runs after initChildViews, so the setChecked(false) inside setStyles fires no callback
     * during construction.
     */
    private void initListeners() {
        mChkMon.setOnCheckedChangeListener(this);
        mChkTue.setOnCheckedChangeListener(this);
        mChkWed.setOnCheckedChangeListener(this);
        mChkThu.setOnCheckedChangeListener(this);
        mChkFri.setOnCheckedChangeListener(this);
        mChkSat.setOnCheckedChangeListener(this);
        mChkSun.setOnCheckedChangeListener(this);
    }

    /**
     * Replaces any earlier listener; passing null stops the day reports, but onCheckedChanged
     * still recolors the text.
     */
    public void setOnWeekListener(OnWeekListener listener) {
        mOnWeekListener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Checked boxes get white text and unchecked ones app_accent, a different color resource
        // from the font_grey set in setStyles, so a box that is checked and then unchecked shows
        // app_accent rather than its starting color.
        int textColorID = buttonView.isChecked() ?  R.color.white : R.color.app_accent;
        buttonView.setTextColor(getResources().getColor(textColorID));
        if(mOnWeekListener == null){
            return;
        }

        // Day numbers: Sunday = 0, Monday = 1 ... Saturday = 6
        switch (buttonView.getId()){
            case R.id.chk_mon:
                mOnWeekListener.onWeekCheckedChanged(1,isChecked);
                break;
            case R.id.chk_tue:
                mOnWeekListener.onWeekCheckedChanged(2,isChecked);
                break;
            case R.id.chk_wed:
                mOnWeekListener.onWeekCheckedChanged(3,isChecked);
                break;
            case R.id.chk_thu:
                mOnWeekListener.onWeekCheckedChanged(4,isChecked);
                break;
            case R.id.chk_fri:
                mOnWeekListener.onWeekCheckedChanged(5,isChecked);
                break;
            case R.id.chk_sat:
                mOnWeekListener.onWeekCheckedChanged(6,isChecked);
                break;
            case R.id.chk_sun:
                mOnWeekListener.onWeekCheckedChanged(0,isChecked);
                break;
        }
    }

    /**
     * Replaces the box's button graphic with a transparent one, so the sl_common_chk background
     * alone shows the state. isChecked is false after the preceding setChecked, so the text always
     * starts as font_grey.
     */
    private void setStyles(CheckBox chk) {
        chk.setBackground(getResources().getDrawable(R.drawable.sl_common_chk));
        chk.setButtonDrawable(android.R.color.transparent);
        chk.setChecked(false);
        chk.setGravity(Gravity.CENTER);
        chk.setTextSize(chkTextSize);
        int color = chk.isChecked() ? R.color.white : R.color.font_grey;

        chk.setTextColor(getResources().getColor(color));
    }

    private void setCheckBoxesId(){
        mChkMon.setId(R.id.chk_mon);
        mChkTue.setId(R.id.chk_tue);
        mChkWed.setId(R.id.chk_wed);
        mChkThu.setId(R.id.chk_thu);
        mChkFri.setId(R.id.chk_fri);
        mChkSat.setId(R.id.chk_sat);
        mChkSun.setId(R.id.chk_sun);
    }

    /**
     * Each getter reads its box directly. Each setter goes through CheckBox.setChecked, which
     * calls onCheckedChanged only when the state actually changes, so programmatic changes recolor
     * the text and notify the listener just as taps do.
     */
    public boolean isSunChecked(){
         return mChkSun.isChecked();
    }
    public void setSunChecked(boolean isChecked){
         mChkSun.setChecked(isChecked);
    }
    public boolean isMonChecked(){
        return mChkMon.isChecked();
    }
    public void setMonChecked(boolean isChecked){
        mChkMon.setChecked(isChecked);
    }
    public boolean isTueChecked(){
        return mChkTue.isChecked();
    }
    public void setTueChecked(boolean isChecked){
        mChkTue.setChecked(isChecked);
    }
    public boolean isWedChecked(){
        return mChkWed.isChecked();
    }
    public void setWedChecked(boolean isChecked){
        mChkWed.setChecked(isChecked);
    }
    public boolean isThuChecked(){
        return mChkThu.isChecked();
    }
    public void setThuChecked(boolean isChecked){
        mChkThu.setChecked(isChecked);
    }
    public boolean isFriChecked(){
        return mChkFri.isChecked();
    }
    public void setFriChecked(boolean isChecked){
        mChkFri.setChecked(isChecked);
    }
    public boolean isSatChecked(){
        return mChkSat.isChecked();
    }
    /**
     * Saturday is reported to the listener as day 6 whenever this call changes its state.
     */
    public void setSatChecked(boolean isChecked){
        mChkSat.setChecked(isChecked);
    }

}
