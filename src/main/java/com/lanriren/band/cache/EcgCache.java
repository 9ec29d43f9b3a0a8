/*
 * Holds one ECG measurement result, with blood pressure, heart rate summary, oxygen, fatigue, BMI,
 * four heart-rate variability values, a type, a heart rate string and a sync flag. It is
 * Serializable, so a whole instance, lists included, can be written out and read back. The full
 * constructor and the getMX/setMX pairs cover the stored scalar fields, while the two lists are
 * filled separately.
 */
package com.lanriren.band.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EcgCache implements Serializable {

    /**
     * Boxed Long, so it stays null until set; the no-argument constructor leaves it null.
     */
    public Long mId;
    public long mStartTime; //开始时间
    public int mSbp; //收缩压
    public int mDbp; //舒张压
    public int mRateAvg; //平均心率
    public int mRateMin; //最小心率
    public int mRateMax; //最大心率
    public int mOxygen; //血氧
    public int mFatigue; //疲劳度
    public float mBmi;

    /**
     * These four heart-rate variability values have no getter or setter pair beyond the ones below
     * and are set only through the constructor or the setters.
     */
    public int mSdnn;
    public int mRmssd;
    public int mSdann;
    public int mPnn50;

    public int mType; //检测类型
    /**
     * Heart rates held as one string, next to the separate mRateArray list; the code here never
     * converts between the two.
     */
    public String mRates; //心率数组
    public boolean mIsSync; //是否同步
    /**
     * Starts as an empty list in every constructor; neither constructor fills it, so callers add
     * values after building the object.
     */
    public List<Integer> mRateArray = new ArrayList<>();
    /**
     * Also starts empty and is never set by a constructor, and no getter or setter is given for
     * either list.
     */
    public List<Integer> mEcgArray = new ArrayList<>(); //ECG 波形数据

    public EcgCache() { }

    /**
     * Sets every scalar field but leaves both lists empty.
     */
    public EcgCache(Long id, long mStartTime, int mSbp, int mDbp, int mRateAvg, int mRateMin, int mRateMax, int mOxygen, int mFatigue, float mBmi, int mSdnn, int mRmssd, int mSdann, int mPnn50, int mType, String mRates, boolean mIsSync) {
        this.mId = id;
        this.mStartTime = mStartTime;
        this.mSbp = mSbp;
        this.mDbp = mDbp;
        this.mRateAvg = mRateAvg;
        this.mRateMin = mRateMin;
        this.mRateMax = mRateMax;
        this.mOxygen = mOxygen;
        this.mFatigue = mFatigue;
        this.mBmi = mBmi;
        this.mSdnn = mSdnn;
        this.mRmssd = mRmssd;
        this.mSdann = mSdann;
        this.mPnn50 = mPnn50;
        this.mType = mType;
        this.mRates = mRates;
        this.mIsSync = mIsSync;
    }

    /**
     * Accessors follow a getMX/setMX naming pattern that matches the field names with the m prefix
     * kept.
     */
    public boolean getMIsSync() {
        return this.mIsSync;
    }

    public void setMIsSync(boolean mIsSync) {
        this.mIsSync = mIsSync;
    }

    public String getMRates() {
        return this.mRates;
    }

    public void setMRates(String mRates) {
        this.mRates = mRates;
    }

    public int getMType() {
        return this.mType;
    }

    public void setMType(int mType) {
        this.mType = mType;
    }

    public int getMPnn50() {
        return this.mPnn50;
    }

    public void setMPnn50(int mPnn50) {
        this.mPnn50 = mPnn50;
    }

    public int getMSdann() {
        return this.mSdann;
    }

    public void setMSdann(int mSdann) {
        this.mSdann = mSdann;
    }

    public int getMRmssd() {
        return this.mRmssd;
    }

    public void setMRmssd(int mRmssd) {
        this.mRmssd = mRmssd;
    }

    public int getMSdnn() {
        return this.mSdnn;
    }

    public void setMSdnn(int mSdnn) {
        this.mSdnn = mSdnn;
    }

    public float getMBmi() {
        return this.mBmi;
    }

    public void setMBmi(float mBmi) {
        this.mBmi = mBmi;
    }

    public int getMFatigue() {
        return this.mFatigue;
    }

    public void setMFatigue(int mFatigue) {
        this.mFatigue = mFatigue;
    }

    public int getMOxygen() {
        return this.mOxygen;
    }

    public void setMOxygen(int mOxygen) {
        this.mOxygen = mOxygen;
    }

    public int getMRateMax() {
        return this.mRateMax;
    }

    public void setMRateMax(int mRateMax) {
        this.mRateMax = mRateMax;
    }

    public int getMRateMin() {
        return this.mRateMin;
    }

    public void setMRateMin(int mRateMin) {
        this.mRateMin = mRateMin;
    }

    public int getMRateAvg() {
        return this.mRateAvg;
    }

    public void setMRateAvg(int mRateAvg) {
        this.mRateAvg = mRateAvg;
    }

    public int getMDbp() {
        return this.mDbp;
    }

    public void setMDbp(int mDbp) {
        this.mDbp = mDbp;
    }

    public int getMSbp() {
        return this.mSbp;
    }

    public void setMSbp(int mSbp) {
        this.mSbp = mSbp;
    }

    public long getMStartTime() {
        return this.mStartTime;
    }

    public void setMStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    /**
     * Returns null for an object built without an id.
     */
    public Long getMId() {
        return this.mId;
    }

    public void setMId(Long id) {
        this.mId = id;
    }

    /**
     * Prints every field, including the full contents of both lists, so a long ECG array gives a
     * long string.
     */
    @Override
    public String toString() {
        return "EcgCache{" +
                "mId=" + mId +
                ", mStartTime=" + mStartTime +
                ", mSbp=" + mSbp +
                ", mDbp=" + mDbp +
                ", mRateAvg=" + mRateAvg +
                ", mRateMin=" + mRateMin +
                ", mRateMax=" + mRateMax +
                ", mOxygen=" + mOxygen +
                ", mFatigue=" + mFatigue +
                ", mBmi=" + mBmi +
                ", mSdnn=" + mSdnn +
                ", mRmssd=" + mRmssd +
                ", mSdann=" + mSdann +
                ", mPnn50=" + mPnn50 +
                ", mType=" + mType +
                ", mRates='" + mRates + '\'' +
                ", mIsSync=" + mIsSync +
                ", mRateArray=" + mRateArray +
                ", mEcgArray=" + mEcgArray +
                '}';
    }
}
