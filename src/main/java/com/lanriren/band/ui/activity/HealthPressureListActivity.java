/*
 * Shows one day's blood-pressure readings from the local database as a list, newest first, with
 * arrows to step between days and a shortcut back to today. When the band's pressure setting is
 * known and enabled, each full hour from its start hour to its end hour that has already passed
 * and has no reading within a minute of it gets a placeholder row. onResume, the date arrows and
 * onGetPressureSuccess all call prepareData for the day held in calendar, and prepareData passes
 * the built list to updateListView and then to the adapter. The adapter renders each row and lets
 * the user edit a reading, which writes the change back through the same BloodPressureDAL.
 */
package com.lanriren.band.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.BpSettingReq;
import com.lanriren.bandapi.rsp.BpSettingRsp;
import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.PressureEntity;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.DateUtils;
import com.socks.library.KLog;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HealthPressureListActivity extends HomeBaseActivity {

    private ListView                mLvBlood;
    private RelativeLayout          mRlytToastNull;
    private BloodPressureAdapter    mBloodPressureAdapter;
    private Context                 mContext;
    /**
     * Pressure setting from the band (enable flag plus start and end hour); stays null until it is
     * found in the cache or read from the band, and prepareData then lists readings without
     * placeholders.
     */
    private PressureEntity          mEntity;
    private BloodPressureDAL        mBloodPressureDAL;
    private TextView                dateTv,todayTv;
    private ImageView               previousDateIv,nextDateIv;
    /**
     * Day currently shown, shared by onResume, prepareData and the date arrows; prepareData also
     * overwrites its time of day but leaves the date, which is all the other callers format.
     */
    private Calendar                calendar= Calendar.getInstance();
    /**
     * 86,400,000 ms; callers add it minus one to a day's start to get that day's last millisecond
     * as an inclusive end.
     */
    private static final long       DAY_DURATION=24*60*60*1000;
    private static final String     DATE_FORMAT="yyyy-MM-dd";
    /**
     * Assigned in initData and used in onResume to send the settings read request.
     */
    private OdmHandle odmHandle;
    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_health_blood_pressure_list);
        mLvBlood = (ListView)findViewById(R.id.lv_blood_list);
        mRlytToastNull = (RelativeLayout)findViewById(R.id.rel_toast_null);
        previousDateIv=(ImageView)findViewById(R.id.iv_date_left);
        nextDateIv=(ImageView)findViewById(R.id.iv_date_right);
        dateTv=(TextView)findViewById(R.id.tv_date);
        todayTv=(TextView)findViewById(R.id.tv_today);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While connected, the pressure setting is taken from DeviceCache.sPressure. If it is not
        // cached yet, it is read from the band first.
        if (isBluetoothConnected()){
            // sPressure is where onGetPressureSuccess stores the PressureEntity.
            Object  obj = DeviceCache.getInstanse().get(DeviceCache.sPressure);
            if (obj!=null&&obj instanceof PressureEntity){
                mEntity = (PressureEntity)obj;
                // Formats the shown day as yyyy-MM-dd and parses it back, which gives the day's
                // start time with the clock part dropped.
                String date=DateUtils.dateToString(calendar.getTime(),DATE_FORMAT);
                long startTime = DateUtils.getLongFromTimeString(date);
                long endTime = DateUtils.getLongFromTimeString(date)+DAY_DURATION-1;
                prepareData(startTime,endTime);
            }else {
                // Asks the band for its pressure setting; only onDataResponse acts on the answer.
                odmHandle.executeReqCmd(BpSettingReq.getReadInstance(), new IOdmOpResponse<BpSettingRsp>() {
                    @Override
                    public void onDataResponse(BpSettingRsp resultEntity) {
                        // Status 0 counts as success; any other status goes to
                        // onGetPressureFailed.
                        if (resultEntity.getStatus() == 0) {
                            onGetPressureSuccess(resultEntity);
                        } else {
                            onGetPressureFailed();
                        }
                    }

                    @Override
                    public void onActionResult(int action) {

                    }
                });
                // The waiting dialog is shown right after the request is sent and is dismissed in
                // onGetPressureSuccess.
                showMyDialog();
            }
        }else {
            // Without a connection the list is built with whatever mEntity already holds, so on a
            // first visit it has no placeholder rows.
            String date=DateUtils.dateToString(calendar.getTime(),DATE_FORMAT);
            long startTime = DateUtils.getLongFromTimeString(date);
            long endTime = DateUtils.getLongFromTimeString(date)+DAY_DURATION-1;
            prepareData(startTime,endTime);
        }
    }

    @Override
    public void initData() {
        mContext = this;
        // mLvBlood must already be bound by initUI, because the adapter is attached to it here.
        mBloodPressureDAL = new BloodPressureDAL();
        mBloodPressureAdapter = new BloodPressureAdapter(mContext,mBloodPressureDAL);
        mLvBlood.setAdapter(mBloodPressureAdapter);
        odmHandle = OdmHandle.getInstance(this);
        dateTv.setText(DateUtils.getTodayDate());
    }
    /**
     * Builds the list for [startTime, endTime], adding a placeholder for each past hour slot with
     * no reading. Example: setting 8 to 10, readings at 08:00:20 and 14:30, now 09:30 gives
     * 08:00:20 (matches 08:00), 14:30, a placeholder at 09:00 and nothing for 10:00, which is
     * still ahead.
     */
    private void prepareData(long startTime,long endTime){
        List<BloodPressure> pressures = mBloodPressureDAL.query(startTime,endTime);
        List<BloodPressure> newPressures = new ArrayList<>();
        // No readings, no setting, a disabled setting or an end hour before the start hour: the
        // raw query result is shown as is, so an empty day never gets placeholder rows.
        if (pressures==null||pressures.size()<=0||mEntity==null||!mEntity.enable||!mEntity.enable||mEntity.endH<mEntity.startH){
            updateListView(pressures);
        }else {
            // Inclusive on both ends, so hours 8 to 10 give three slots.
            for (int h=mEntity.startH;h<=mEntity.endH;h++){
                boolean hasReading = false;
                // Moves the shared calendar to the whole hour h on the shown day, which gives the
                // slot's time in milliseconds.
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.SECOND,0);
                calendar.set(Calendar.MILLISECOND,0);
                calendar.set(Calendar.HOUR_OF_DAY,h);
                long time = calendar.getTimeInMillis();
                for (BloodPressure entity:pressures){
                    // A reading fills the slot if it lies strictly less than one minute either
                    // side of it: for the 08:00 slot, 08:00:59 matches but 08:01:00 does not.
                    if (time==entity.getTime()||(time+60000>entity.getTime()&&time-60000<entity.getTime())){
                        // A slot in the future is never marked as filled. The check below also
                        // keeps future slots from getting a placeholder.
                        if (time<=System.currentTimeMillis()) {
                            hasReading = true;
                        }
                    }
                    // Every reading of the day is copied over, whether or not it falls on a slot;
                    // the check keeps the copies from repeating on each later hour pass.
                    if (!newPressures.contains(entity)){
                        newPressures.add(entity);
                    }
                }
                if (!hasReading) {
                    if (time<=System.currentTimeMillis()) {
                        // Id -1L marks a row that has no measurement; the adapter checks for this
                        // id to draw the empty layout.
                        BloodPressure entity = new BloodPressure(-1L);
                        entity.setTime(time);
                        newPressures.add(entity);
                    }
                }
            }
            updateListView(newPressures);
        }

    }
    /**
     * An empty or null list shows the no-data view and gives the adapter an empty list; otherwise
     * the list is sorted in place and handed over.
     */
    private void updateListView(List<BloodPressure> pressures){
        if ( pressures==null||pressures.size()==0 ) {
            mRlytToastNull.setVisibility(View.VISIBLE);
            mLvBlood.setVisibility(View.GONE);
            mBloodPressureAdapter.setData(new ArrayList<BloodPressure>());
        } else {
            Collections.sort(pressures, new Comparator<BloodPressure>() {
                @Override
                public int compare(BloodPressure o1, BloodPressure o2) {
                    // Sorts in descending time order: the item with the earlier time goes after
                    // the later one.
                    return o1.getTime() < o2.getTime() ? 1 : (o1.getTime() == o2.getTime() ? 0 : -1);
                }
            });
            mRlytToastNull.setVisibility(View.GONE);
            mLvBlood.setVisibility(View.VISIBLE);
            mBloodPressureAdapter.setData(pressures);
        }
    }

    @Override
    public void initListener() {
        previousDateIv.setOnClickListener(this);
        nextDateIv.setOnClickListener(this);
        todayTv.setOnClickListener(this);
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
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
            case R.id.iv_date_left:
                // Steps back one day with no lower limit and reloads the list for that day.
                calendar=DateUtils.getBeforeDay(calendar);
                String date=DateUtils.dateToString(calendar.getTime(),"yyyy-MM-dd");
                dateTv.setText(date);
                long startTime = DateUtils.getLongFromTimeString(date);
                long endTime = DateUtils.getLongFromTimeString(date)+DAY_DURATION-1;
                prepareData(startTime,endTime);
                break;
            case R.id.iv_date_right:
                String shownDate=DateUtils.dateToString(calendar.getTime(),"yyyy-MM-dd");
                String today= DateUtils.dateToString(Calendar.getInstance().getTime(),"yyyy-MM-dd");
                // Moving forward is allowed only while the shown day is not today, so the list
                // never goes past the current date.
                if (!shownDate.equals(today)){
                    calendar=DateUtils.getAfterDay(calendar);
                    String date2=DateUtils.dateToString(calendar.getTime(),"yyyy-MM-dd");
                    dateTv.setText(date2);
                    long startTime2 = DateUtils.getLongFromTimeString(date2);
                    long endTime2 = DateUtils.getLongFromTimeString(date2)+DAY_DURATION-1;
                    prepareData(startTime2,endTime2);
                }
                break;
            case R.id.tv_today:
                // Resets calendar to the current time, which also drops any time of day that
                // prepareData left in it.
                calendar= Calendar.getInstance();
                String date3=DateUtils.dateToString(calendar.getTime(),"yyyy-MM-dd");
                dateTv.setText(date3);
                long startTime3 = DateUtils.getLongFromTimeString(date3);
                long endTime3 = DateUtils.getLongFromTimeString(date3)+DAY_DURATION-1;
                prepareData(startTime3,endTime3);
                break;
            default:
                break;
        }

    }
    /**
     * Caches the setting under sPressure so later onResume calls skip the band request, then reads
     * it back and builds the list for the shown day.
     */
    private void onGetPressureSuccess(BpSettingRsp bpSettingRsp) {
        dismissMyDialog();
        PressureEntity entity = new PressureEntity(bpSettingRsp);
        DeviceCache.getInstanse().put(DeviceCache.sPressure,entity);
        Object  obj = DeviceCache.getInstanse().get(DeviceCache.sPressure);
        if (obj!=null&&obj instanceof PressureEntity){
            mEntity = (PressureEntity)obj;
            String date=DateUtils.dateToString(calendar.getTime(),DATE_FORMAT);
            long startTime = DateUtils.getLongFromTimeString(date);
            long endTime = DateUtils.getLongFromTimeString(date)+DAY_DURATION-1;
            prepareData(startTime,endTime);
        }
    }


    private void onGetPressureFailed() {

    }



    /**
     * Renders readings and placeholders; edits change the BloodPressure object in the list, write
     * it through mBloodPressureDAL and update the row's views directly.
     */
    private static class BloodPressureAdapter extends BaseAdapter {

        private List<BloodPressure>     mListBloodPressure;
        private LayoutInflater          mInflater;
        private Context                 mContext;
        private SimpleDateFormat        smf;
        private BloodPressureDAL        mBloodPressureDAL;

        public BloodPressureAdapter(Context context,BloodPressureDAL bloodPressureDAL){
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            smf = new SimpleDateFormat("HH:mm");
            mBloodPressureDAL = bloodPressureDAL;
        }

        /**
         * Keeps the caller's list itself, so the sort done in updateListView sets the row order.
         */
        public void setData(List<BloodPressure> listSegment){
            mListBloodPressure = listSegment;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Zero until the first setData call, when the list is still null.
            return mListBloodPressure==null?0:mListBloodPressure.size();
        }

        @Override
        public Object getItem(int position) {
            return mListBloodPressure.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across setData calls.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows are inflated and their views are cached in a ViewHolder tag; recycled rows
            // reuse that holder.
            if ( convertView == null ) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_blood_pressure,null);
                viewHolder.mPressureValue = (TextView) convertView.findViewById(R.id.measure_value);
                viewHolder.mPressureDescription = (TextView)convertView.findViewById(R.id.result_description);
                viewHolder.mMeasureTime = (TextView)convertView.findViewById(R.id.measure_time);
                viewHolder.mEmpty = (TextView)convertView.findViewById(R.id.measure_empty);
                viewHolder.mUnit = (TextView)convertView.findViewById(R.id.measure_unit);
                viewHolder.mViewMore = (ImageView)convertView.findViewById(R.id.view_more);
                viewHolder.mResultModify = (TextView)convertView.findViewById(R.id.result_modify);
                convertView.setTag(viewHolder);
                AutoUtils.autoSize(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final BloodPressure pressure = mListBloodPressure.get(position);
            viewHolder.mMeasureTime.setText(smf.format(pressure.getTime()));
            // Placeholder row: it hides the value, unit and edit control and shows the empty text
            // and an info icon that opens an explanation dialog.
            if (pressure.getId()==-1L){
                viewHolder.mPressureValue.setVisibility(View.GONE);
                viewHolder.mUnit.setVisibility(View.GONE);
                viewHolder.mResultModify.setVisibility(View.INVISIBLE);
                viewHolder.mEmpty.setVisibility(View.VISIBLE);
                viewHolder.mViewMore.setVisibility(View.VISIBLE);
                viewHolder.mPressureDescription.setText("- -");
                viewHolder.mViewMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(mContext,R.style.TransparenceTheme);
                        dialog.setContentView(R.layout.dialog_toast_lack_pressure);
                        TextView confirm = (TextView) dialog.findViewById(R.id.setting_confirm);
                        confirm.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            }else{
                // Each visibility is set in both branches because a recycled row may come from the
                // other kind.
                viewHolder.mPressureValue.setVisibility(View.VISIBLE);
                viewHolder.mUnit.setVisibility(View.VISIBLE);
                viewHolder.mResultModify.setVisibility(View.VISIBLE);
                viewHolder.mEmpty.setVisibility(View.GONE);
                viewHolder.mViewMore.setVisibility(View.GONE);
                // The values are cast to int for display, so any fraction is cut off, for example
                // 119.7 shows as 119.
                int sbp=(int) pressure.getSbp();
                int dbp= (int) pressure.getDbp();
                viewHolder.mPressureValue.setText(sbp+"/"+dbp);
                // Low if sbp < 90 or dbp < 60. Otherwise normal if both values are in their ranges
                // (dbp 60..90 and sbp 90..120), else high. For example, 120/80 is normal and 130/85
                // is high. The same rule is repeated in processClick and must be kept in step.
                if (sbp<90.0||dbp<60){
                    viewHolder.mPressureDescription.setText(mContext.getString(R.string.result_low));
                }
                else if ((dbp>=60&&dbp<=90)&&(sbp>=90&&sbp<=120)){
                    viewHolder.mPressureDescription.setText(mContext.getString(R.string.result_normal));
                }else {
                    viewHolder.mPressureDescription.setText(mContext.getString(R.string.result_high));
                }
                // Captured so the confirm handler can rewrite this row's views without a full
                // refresh.
                final ViewHolder finalViewHolder = viewHolder;
                viewHolder.mResultModify.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(mContext,R.style.TransparenceTheme);
                        dialog.setContentView(R.layout.dialog_modify_bp);
                        TextView timeTv = (TextView) dialog.findViewById(R.id.tv_time);
                        TextView bpTv = (TextView) dialog.findViewById(R.id.tv_bp);
                        // Shows the entry's current values.
                        bpTv.setText((int) pressure.getSbp()+"/"+(int) pressure.getDbp());
                        // Reads the time through position at click time, while the value above
                        // comes from the captured pressure object.
                        timeTv.setText(smf.format(mListBloodPressure.get(position).getTime()));
                        dialog.show();
                        // The buttons are looked up after show, once the content view is set and
                        // the dialog exists.
                        Button sureBtn =(Button) dialog.findViewById(R.id.btn_true);
                        sureBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                processClick(dialog,finalViewHolder,pressure);
                            }
                        });
                        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
            return convertView;
        }
        /**
         * Checks the two inputs, stores them on the entity and in the database, then updates the
         * row's text with the rule from getView. Example: 135 and 88 are saved and shown as 135/88
         * with the high label, because 135 is above 120.
         */
        private void processClick(Dialog dialog,final ViewHolder finalViewHolder,BloodPressure pressure) {
            EditText hEt=(EditText)dialog.findViewById(R.id.et_high_bp);
            EditText lEt=(EditText)dialog.findViewById(R.id.et_low_bp);
            // Either field left empty shows a toast and keeps the dialog open with nothing saved.
            if (hEt.getText().length()==0||lEt.getText().length()==0){
                Toast.makeText(mContext,mContext.getString(R.string.bp_should_not_be_null),Toast.LENGTH_SHORT).show();
                return;
            }
            int sbp=Integer.parseInt(hEt.getText().toString());
            int dbp=Integer.parseInt(lEt.getText().toString());
            // Values over 300 are refused in the same way; there is no lower bound here.
            if (sbp>300||dbp>300){
                Toast.makeText(mContext,mContext.getString(R.string.bp_over_value),Toast.LENGTH_SHORT).show();
                return;
            }
            // Changes the object held in the adapter's list, so the next getView draws the new
            // values too.
            pressure.setDbp(dbp);
            pressure.setSbp(sbp);
            mBloodPressureDAL.update(pressure);

            if (sbp<90||dbp<60){
                finalViewHolder.mPressureDescription.setText(mContext.getString(R.string.result_low));
            }
            else if ((dbp>=60&&dbp<=90)&&(sbp>=90&&sbp<=120)){
                finalViewHolder.mPressureDescription.setText(mContext.getString(R.string.result_normal));
            }else {
                finalViewHolder.mPressureDescription.setText(mContext.getString(R.string.result_high));
            }
            KLog.e(hEt.getText().toString()+lEt.getText().toString());
            // Shows the text exactly as typed, so an entry such as 0120 appears as typed while the
            // stored and classified value is 120.
            finalViewHolder.mPressureValue.setText(hEt.getText().toString()+"/"+lEt.getText().toString());
            dialog.dismiss();

        }
        /**
         * Caches the row's subviews so a recycled row skips the findViewById calls.
         */
        class ViewHolder{
            TextView mPressureValue;//blood-pressure value, systolic/diastolic
            TextView mPressureDescription;//blood-pressure description,might be:normal/low/high
            TextView mMeasureTime;//the time when measured
            TextView mUnit;//unit of the blood-pressure value
            /**
             * mEmpty and mViewMore show only on placeholder rows; mResultModify is the edit
             * trigger on real readings.
             */
            TextView mEmpty;
            ImageView mViewMore;
            TextView mResultModify;
        }
    }
}
