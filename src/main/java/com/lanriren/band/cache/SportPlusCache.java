/*
 * Holds one sport session for listing and sorting, built from a stored band record, a
 * phone-recorded run with a GPS track, a band API entity, or explicit values. Each constructor
 * fills the shared fields it has data for. Where heart-rate data exists, it keeps both the
 * comma-separated string mRateValue and its float form mRateArrays. getPointList turns the stored
 * track into map coordinates. Ordering puts later start times first, and equals and hashCode use
 * only mStartTime, so two sessions that start at the same moment count as one.
 */
package com.lanriren.band.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.BandSport;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunLocation;
import com.lanriren.bandapi.sport.SportPlusEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SportPlusCache implements Comparable<SportPlusCache>, Serializable {
    public final static String TAG = "Qtv35";

    /**
     * Boxed so that it can be null; the SportPlusEntity and no-arg constructors leave it unset.
     */
    public Long mId;
    public int mSportType;
    /**
     * In the SportPlusEntity path this is milliseconds, converted from seconds; compareTo, equals
     * and hashCode all key on this field.
     */
    public long mStartTime;
    public long mDuration;
    public double mDistance;
    public double mCalories;
    public double mSpeedAvg;
    public double mSpeedMax;
    public int mRateAvg;
    public int mRateMin;
    public int mRateMax;
    public double mElevation;
    public double mUphill;
    public double mDownhill;
    public int mStepRate;
    public int mSportCount;
    public String mDeviceId;
    public String mDeviceType;
    public boolean mIsSync;
    public boolean mHasGPS;
    /**
     * Track points, filled only by the RunDisplay and SportPlusEntity constructors; empty
     * otherwise.
     */
    public List<SportLocation> mSportLocations = new ArrayList<>();

    public int mStepCount;
    /**
     * Heart-rate samples joined by commas; mRateArrays holds the same values parsed, but the
     * explicit-values constructor sets only this string.
     */
    public String mRateValue;
    public int mLogo;
    public String mDate;
    public List<Float> mRateArrays = new ArrayList<>();
    public String mTitle;
    public boolean mTitleShow;
    //type有几个选项（0:不可展开、1:三条主要状态可以展开、2:三条都可以展开）
    public int mExpandType = 0;
    /**
     * Values for mExpandType.
     */
    public final static int EXPAND_NONE = 0;
    public final static int EXPAND_MAIN = 1;
    public final static int EXPAND_ALL = 2;

    public SportPlusCache() {
    }

    //bandsport to cache
    public SportPlusCache(final BandSport sport){
        mId = sport.getId();
        mStartTime = sport.getStartTime();
        mDuration = sport.getDuration();
        mCalories = sport.getCalories();
        mDistance = sport.getDistance();
        mSportType = sport.getSportType();
        mStepCount = sport.getStepCount();
        mDeviceId = sport.getDeviceId();
        mDeviceType = sport.getDeviceType();
        mIsSync = sport.getIsSync();
        mRateValue = sport.getRateValue();
        //initRate
        mRateArrays.clear();
        if(mRateValue != null){
            // Empty items are skipped and unparsable ones are printed and dropped, so "72,,75,x"
            // yields [72.0, 75.0].
            for(String item : mRateValue.split(",")){
                try {
                    if (!TextUtils.isEmpty(item)) {
                        mRateArrays.add(Float.valueOf(item));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        mHasGPS = false;
    }
    //rundisplay to cache
    public SportPlusCache(final RunDisplay display){
        mId = display.getId();
        mStartTime = display.getStartTime();
        mDuration = display.getDuration();
        mDistance = display.getDistance();
        // Calories come from distance × weight × 1.036 / 1000, e.g. distance 5000 and weight "60"
        // give about 310.8; the stored weight must parse as a float or this constructor throws.
        mCalories = (convert(mDistance, Float.parseFloat(AppConfig.getWeight())) / 1000.0);
        // Run display types 1, 2 and 3 become sport types 14, 12 and 13; any other type becomes 0.
        mSportType = this.changeRunDisplayType(display.getType());

        // Phone runs have no band device, so the id is empty and the type is the fixed "phone".
        mDeviceId = "";
        mDeviceType = "phone";
        mIsSync = display.getIsSync();
        mHasGPS = true;
        mRateValue = "";
        mRateArrays.clear();
        List<RunLocation> locations = display.getLocationList();
        // A null location list leaves the track empty.
        if(locations != null) {
            for (RunLocation location : locations) {
                mSportLocations.add(new SportLocation(location));
            }
        }
    }

    //sdkSportPlusEntity to cache
    public SportPlusCache(final SportPlusEntity entity){
        mSportType = entity.mSportType;
        // The entity gives seconds; the long literal keeps the multiplication in long arithmetic.
        mStartTime = entity.mStartTime * 1000L;
        mDuration = entity.mDuration;
        mDistance = entity.mDistance;
        mCalories = entity.mCalories;
        // The entity sends these values scaled by 100, so 1234 becomes 12.34.
        mSpeedAvg = entity.mSpeedAvg / 100.0;
        mSpeedMax = entity.mSpeedMax / 100.0;
        mRateAvg = entity.mRateAvg;
        mRateMin = entity.mRateMin;
        mRateMax = entity.mRateMax;
        mElevation = entity.mElevation / 100.0;
        mUphill = entity.mUphill / 100.0;
        mDownhill = entity.mDownhill / 100.0;
        mStepRate = entity.mStepRate;
        mSportCount = entity.mSportCount;
        // GPS is assumed for sport types 1, 2, 3, 12, 13 and 14; the last three match the types
        // mapped from phone runs.
        mHasGPS = ((mSportType == 1 || mSportType == 2 || mSportType == 3)
                || (mSportType == 12 || mSportType == 13 || mSportType == 14));
        mIsSync = false;
        if(entity.mLocations != null){
            for(com.lanriren.bandapi.sport.SportLocation location : entity.mLocations){
                // Point speed is scaled down by 100 like the session speeds; longitude comes
                // before latitude in this constructor.
                mSportLocations.add(new SportLocation(location.mLongitude,
                        location.mLatitude,location.mRateReal,location.mSpeedReal / 100.0));
            }
        }
        // The rate list and string are rebuilt from the per-point rates; the builder ends with a
        // comma, which the substring drops. With no points, mRateValue stays null and mRateArrays
        // empty.
        if(mSportLocations != null && mSportLocations.size() > 0){
            mRateArrays.clear();
            final StringBuilder builder = new StringBuilder();
            for(SportLocation sportLocation : mSportLocations){
                mRateArrays.add((float)sportLocation.mRateReal);
                builder.append(sportLocation.mRateReal).append(",");
            }
            if(builder.length() > 0){
                mRateValue = builder.substring(0,builder.length() - 1);
            }
        }
    }

    /**
     * Copies values as given; the track, mHasGPS, mStepCount and mRateArrays are left at their
     * defaults.
     */
    public SportPlusCache(Long id, int sportType, long startTime, long duration, double distance, double calories,
                          double speedAvg, double speedMax, int rateAvg, int rateMin, int rateMax,
                          double elevation, double uphill, double downhill, int stepRate, int sportCount,
                          String rateValue, boolean isSync, String deviceId, String deviceType) {
        mId = id;
        mSportType = sportType;
        mStartTime = startTime;
        mDuration = duration;
        mDistance = distance;
        mCalories = calories;
        mSpeedAvg = speedAvg;
        mSpeedMax = speedMax;
        mRateAvg = rateAvg;
        mRateMin = rateMin;
        mRateMax = rateMax;
        mElevation = elevation;
        mUphill = uphill;
        mDownhill = downhill;
        mStepRate = stepRate;
        mSportCount = sportCount;
        mRateValue = rateValue;
        mIsSync = isSync;
        mDeviceId = deviceId;
        mDeviceType = deviceType;
    }

    /**
     * Each point is converted from GPS coordinates with a fresh converter, and LatLng takes
     * latitude first. An empty track gives an empty list.
     */
    public List<LatLng> getPointList() {
        List<LatLng> list = new ArrayList<>();
        if(mSportLocations != null) {
            for (SportLocation location : mSportLocations) {
                LatLng srcLatLng = new LatLng(location.mLatitude, location.mLongitude);
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(srcLatLng);
                list.add(converter.convert());
            }
        }
        return list;
    }

    @Override
    public String toString() {
        // If building the string throws, the exception message is returned in its place.
        try {
            return "SportPlusCache{" +
                    "mId=" + mId +
                    ", mSportType=" + mSportType +
                    ", mStartTime=" + mStartTime +
                    ", mDuration=" + mDuration +
                    ", mDistance=" + mDistance +
                    ", mCalories=" + mCalories +
                    ", mSpeedAvg=" + mSpeedAvg +
                    ", mSpeedMax=" + mSpeedMax +
                    ", mRateAvg=" + mRateAvg +
                    ", mRateMin=" + mRateMin +
                    ", mRateMax=" + mRateMax +
                    ", mElevation=" + mElevation +
                    ", mUphill=" + mUphill +
                    ", mDownhill=" + mDownhill +
                    ", mStepRate=" + mStepRate +
                    ", mSportCount=" + mSportCount +
                    ", mDeviceId='" + mDeviceId + '\'' +
                    ", mDeviceType='" + mDeviceType + '\'' +
                    ", mIsSync=" + mIsSync +
                    ", mHasGPS=" + mHasGPS +
                    ", mSportLocations=" + mSportLocations +
                    ", mStepCount=" + mStepCount +
                    ", mRateValue='" + mRateValue + '\'' +
                    ", mLogo=" + mLogo +
                    ", mDate='" + mDate + '\'' +
                    ", mRateArrays=" + mRateArrays +
                    ", mTitle='" + mTitle + '\'' +
                    ", mTitleShow=" + mTitleShow +
                    ", mExpandType=" + mExpandType +
                    '}';
        }catch (Exception e){
            e.printStackTrace();
            return e.getMessage();
        }
    }

    @Override
    public int compareTo(@NonNull SportPlusCache o) {
        int timeCache = (int) (o.mStartTime / 1000);
        int timeThis = (int) (mStartTime / 1000);
        return timeCache - timeThis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SportPlusCache sport = (SportPlusCache) o;

        // Only the start time counts, so sessions with equal starts but different data are equal.
        return mStartTime == sport.mStartTime;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the start time, matching equals.
        return (int) (mStartTime ^ (mStartTime >>> 32));
    }

    private int changeRunDisplayType(int type){
        if(type == 1){
            return 14;
        }else if(type == 2){
            return 12;
        }else if(type == 3){
            return 13;
        }
        return 0;
    }

    /**
     * Multiplies distance by weight and 1.036; the float literal makes the factor slightly
     * inexact.
     */
    private double convert(double distance, float weight) {
        return distance * weight * 1.036f;
    }
}
