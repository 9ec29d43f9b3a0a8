/*
 * Builds the user profile and writes it to the band with the 12/24-hour flag in one TimeFormatReq.
 * The profile holds units, sex, age, height, weight, blood pressure and the heart rate limit.
 * start() loads the time format from DeviceCache, then sets up the calendar, then fills the fields
 * from AppConfig. This order matters because age is computed from mCalendar. The write result is
 * only logged.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.TimeFormatReq;
import com.lanriren.bandapi.rsp.TimeFormatRsp;

import java.util.Calendar;

public class UserInfoPresenter implements BasePresenter {

    private OdmHandle odmHandle;
    private Calendar mCalendar;

    /**
     * Stays true unless DeviceCache holds a Boolean time-format entry.
     */
    private boolean m12Format = true;

    /**
     * These defaults are sent if no user info is stored. If parsing fails partway, the fields set
     * before the failure keep their new values.
     */
    private int mMetric = 0;
    private int mSex = 0;
    private int mAge = 30;
    private int mHeight = 170;
    private int mWeight = 65;
    private int mSbp = 115;
    private int mDbp = 75;
    private int mRate = 160;

    public UserInfoPresenter(UserInfoView view) {
        odmHandle = OdmHandle.getInstance(view.getContext());
    }

    @Override
    public void start() {
        fetchTimeFormat();
        // Must run before initUserInfo, which reads the current year from mCalendar.
        initCalendar();
        initUserInfo();//初始化用户信息
    }

    public void writeUserInfo() {
        // Sends whatever the fields hold right now, so it should follow start(); otherwise the
        // defaults are written.
        odmHandle.executeReqCmd(TimeFormatReq.getWriteInstance(m12Format, mMetric, mSex, mAge, mHeight, mWeight, mSbp, mDbp, mRate), new IOdmOpResponse<TimeFormatRsp>() {
            @Override
            public void onDataResponse(TimeFormatRsp timeFormatRsp) {
                int status = timeFormatRsp.getStatus();
                if (status == 0) {
                    int action = timeFormatRsp.getAction();
                    if (action == 2) {
                        //写入
                        Log.i("Jxr35", "==========================[写入用户信息成功!]");
                    }
                } else {
                    Log.i("Jxr35", "==========================[写入用户信息失败!]");
                }
            }

            @Override
            public void onActionResult(int resultCode) {

            }
        });
    }

    private void fetchTimeFormat() {
        // 5: 设备缓存中的时间格式项
        Object object = DeviceCache.getInstanse().get(DeviceCache.sTimeformat);
        if (object != null) {
            // Values that are not Boolean are ignored, and the default is kept.
            if (object instanceof Boolean) m12Format = (boolean) object;
        }
    }

    private void initCalendar() {
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        try {
            UserInfo userInfo = AppConfig.getUserInfo();
            if (userInfo != null) {
                mMetric = AppConfig.getSystemUnit();
                mSex = userInfo.getGender();//性别
                mHeight = Integer.parseInt(userInfo.getHeight());
                // The cast applies before the division, so "65000.7" becomes 65000 and then 65.
                mWeight = (int) Double.parseDouble(userInfo.getWeight()) / 1000;
                // Uses the midpoint of the configured range; for example, 100 and 130 give 115.
                mSbp = (AppConfig.getSbpFrom() + AppConfig.getSbpTo()) / 2;
                mDbp = (AppConfig.getDbpFrom() + AppConfig.getDbpTo()) / 2;

                String birthday = userInfo.getBirthday();
                // An empty birthday falls back to year 1990. Only the part before the first dash
                // is parsed.
                if (TextUtils.isEmpty(birthday)) birthday = "1990-1-1";
                String[] split = birthday.split("-");
                int birthYear = Integer.parseInt(split[0]);
                // Age counts only the difference in years, ignoring month and day.
                mAge = mCalendar.get(Calendar.YEAR) - birthYear;
                // Max heart rate estimate as 220 minus age; for example, age 30 gives 190.
                mRate = 220 - mAge;

                Log.i("Jxr35", "initUserInfo... mMetric: " + mMetric + ", mSex: " + mSex + ", mAge: " + mAge + ", mHeight: " + mHeight + ", mWeight: " + mWeight + ", mSbp: " + mSbp + ", mDbp: " + mDbp + ", mRate: " + mRate);

            }
        } catch (Exception e) {
            Log.i("Jxr35", "initUserInfo... exception: " + e);
            e.printStackTrace();
        }
    }

    public interface UserInfoView {
        Context getContext();
    }
}
