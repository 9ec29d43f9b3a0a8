/*
 * Holds one schedule reminder, with a title, creation, start and end times, a repeat type and
 * detail, a sync flag and a local id. Gson fills the annotated fields from keys such as
 * "notice-time", while the local id, detail value, sync flag, subtitle and next time are set
 * through constructors or directly. It is Serializable, so whole instances can be written out and
 * read back.
 */
package com.lanriren.band.cache;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//日程
public class ScheduleCache implements Serializable {
    /**
     * Local id, kept apart from the server id in mServerId.
     */
    public Long mId;
    @SerializedName("id")
    public String mServerId;

    @SerializedName("activity")
    public String mTitle;

    @SerializedName("create-time")
    public long mCreateTime;

    @SerializedName("notice-time")
    public long mStartTime; //提醒时间

    @SerializedName("end-time")
    public long mEndTime;

    @SerializedName("repeat-type")
    public int mRepeatType;

    @SerializedName("type-detail")
    public int mDetail;

    /**
     * These fields have no SerializedName, so Gson matches them by their own field names.
     */
    public String mDetailValue;
    public boolean mIsSync;


    /**
     * The main constructor does not set mSubTitle or mNextTime; they stay null and 0 unless
     * assigned.
     */
    public String mSubTitle;
    public long mNextTime;

    public ScheduleCache(Long id, String serverId, String title, long create, long start, long end, int repeatType, int detail, String detailValue, boolean isSync) {
        this.mId = id;
        this.mServerId = serverId;
        this.mTitle = title;
        this.mCreateTime = create;
        this.mStartTime = start;
        this.mEndTime = end;
        this.mRepeatType = repeatType;
        this.mDetail = detail;
        this.mDetailValue = detailValue;
        this.mIsSync =isSync;
    }

    @Deprecated
    public ScheduleCache(String mTitle, String mSubTitle) {
        this.mTitle = mTitle;
        this.mSubTitle = mSubTitle;
    }

    public ScheduleCache() {
    }



    /**
     * The long argument is boxed into the Long field, so an object built here always has a
     * non-null mId.
     */
    public ScheduleCache(long id) {
        this.mId = id;
    }

    @Override
    public String toString() {
        return "ScheduleCache{" +
                "mId=" + mId +
                ", mServerId='" + mServerId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mRepeatType=" + mRepeatType +
                ", mDetail=" + mDetail +
                ", mDetailValue='" + mDetailValue + '\'' +
                ", mIsSync=" + mIsSync +
                ", mSubTitle='" + mSubTitle + '\'' +
                ", mNextTime=" + mNextTime +
                '}';
    }
}
