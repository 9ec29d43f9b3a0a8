/*
 * Stores one day of sleep data for a device as two parallel strings built and read back with
 * StringUtils: ascending time indexes, and the quality value at the same position. One constructor
 * builds this from raw band records, and merge combines two records into a new one. isDataEqual
 * compares only those two strings.
 */
package com.lanriren.band.db.bean;

import android.util.SparseIntArray;

import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.bandapi.entity.BleSleepDetails;

import java.util.Arrays;
import java.util.List;

public class SleepDetails {
    /**
     * ID
     **/
    private Long id;
    /**
     * 设备类型
     **/
    private String deviceType;
    /**
     * 设备ID
     **/
    private String deviceId;
    /**
     * 日期
     **/
    private String date;
    /**
     * 时间采样单元
     **/
    private int interval;
    /**
     * 数据下标
     **/
    private String indexs;
    /**
     * 睡眠数据
     **/
    private String qualitys;
    /**
     * 同步
     **/
    private boolean isSync;

    public SleepDetails() {
    }

    @Override
    public String toString() {
        return "SleepDetails{" +
                "id=" + id +
                ", deviceType='" + deviceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", date='" + date + '\'' +
                ", interval=" + interval +
                ", indexs='" + indexs + '\'' +
                ", qualitys='" + qualitys + '\'' +
                ", isSync=" + isSync +
                '}';
    }

    public SleepDetails(Long id) {
        this.id = id;
    }

    public SleepDetails(Long id, String deviceType, String deviceId, String date, int interval, String indexs, String qualitys, boolean isSync) {
        this.id = id;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.date = date;
        this.interval = interval;
        this.indexs = indexs;
        this.qualitys = qualitys;
        this.isSync = isSync;
    }

    /**
     * list must be non-empty, and its date is taken from the first record alone, so all records
     * are expected to belong to that same day.
     */
    public SleepDetails(String deviceType, String deviceId, int interval, List<BleSleepDetails> list, boolean isSync) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.interval = interval;
        this.date = DateUtils.getDateTime(list.get(0).getYear(), list.get(0).getMonth(), list.get(0).getDay());

        SparseIntArray sparseIntArray = new SparseIntArray();
        for (BleSleepDetails details : list) {
            int[] sleepQualitie = details.getSleepQualities();
            int quality;
            // A second value from 1 to 9 selects the packed form, with position 0 left out and at
            // least four values needed. For example, values 3, 45 and 120 at positions 1 to 3 give
            // 3*100000 + 45*1000 + 120 = 345120.
            if (sleepQualitie[1] < 10 && sleepQualitie[1] > 0) {
                LogUtil.log("updateSleepDetail（）新数据");
                quality = sleepQualitie[1] * 100000 + sleepQualitie[2] * 1000 + sleepQualitie[3];//新协议数据，三个值合并编码
            } else {
                LogUtil.log("updateSleepDetail（）老数据");
                //老数据取平均值
                int sum = 0;
                // Any other second value takes the integer average of all values; for example 10,
                // 0, 20, 30 gives 60 / 4 = 15.
                for (int i = 0; i < sleepQualitie.length; i++) {
                    sum += sleepQualitie[i];
                }
                quality = sum / sleepQualitie.length;
            }

            // Records with the same time index overwrite each other, so the last one in the list
            // wins.
            sparseIntArray.put(details.getTimeIndex(), quality);
        }

        int[] indexs = new int[sparseIntArray.size()];
        for (int i = 0; i < sparseIntArray.size(); i++) {
            indexs[i] = sparseIntArray.keyAt(i);
        }
        //数据索引值排序
        Arrays.sort(indexs);
        this.indexs = StringUtils.intArrayToString(indexs);

        // Values are looked up in the sorted index order, which keeps position i of qualitys
        // matched to position i of indexs.
        int[] values = new int[sparseIntArray.size()];
        for (int i = 0; i < indexs.length; i++) {
            values[i] = sparseIntArray.get(indexs[i]);
        }
        this.qualitys = StringUtils.intArrayToString(values);

        this.isSync = isSync;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getInterval() {
        return this.interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getIndex() {
        return this.indexs;
    }

    public void setIndex(String indexs) {
        this.indexs = indexs;
    }

    public String getQualitys() {
        return this.qualitys;
    }

    public void setQuality(String qualitys) {
        this.qualitys = qualitys;
    }

    public boolean getIsSync() {
        return this.isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }


    /**
     * Builds a new record with this one's device, interval and date and the union of both sets of
     * samples; the argument's value wins at any shared index. For example, indexes 1, 2 with
     * values 10, 20 merged with indexes 2, 3 with values 25, 30 give indexes 1, 2, 3 and values
     * 10, 25, 30. The result has no id and isSync false. Both records' index and quality strings
     * must parse to arrays of equal length.
     */
    public SleepDetails merge(SleepDetails sleepDetails) {
        SleepDetails newData = new SleepDetails();
        newData.deviceType = this.deviceType;
        newData.deviceId = this.deviceId;
        newData.interval = this.interval;
        newData.date = this.date;
        int[] oldIndexs = StringUtils.stringToIntArray(this.indexs);
        int[] oldQualitys = StringUtils.stringToIntArray(this.qualitys);
        int[] indexs = StringUtils.stringToIntArray(sleepDetails.getIndex());
        int[] qualitys = StringUtils.stringToIntArray(sleepDetails.getQualitys());

        SparseIntArray sparseQualitys = new SparseIntArray();
        for (int i = 0; i < oldIndexs.length; i++) {
            sparseQualitys.put(oldIndexs[i], oldQualitys[i]);
        }

        for (int i = 0; i < indexs.length; i++) {
            sparseQualitys.put(indexs[i], qualitys[i]);
        }

        int[] mergeIndexs = new int[sparseQualitys.size()];
        for (int i = 0; i < mergeIndexs.length; i++) {
            mergeIndexs[i] = sparseQualitys.keyAt(i);
        }
        Arrays.sort(mergeIndexs);
        int[] mergeQualitys = new int[sparseQualitys.size()];
        for (int i = 0; i < mergeIndexs.length; i++) {
            mergeQualitys[i] = sparseQualitys.get(mergeIndexs[i]);
        }

        newData.indexs = StringUtils.intArrayToString(mergeIndexs);
        newData.qualitys = StringUtils.intArrayToString(mergeQualitys);

        return newData;
    }

    /**
     * Compares only the stored strings, ignoring id, device, date and sync, so the same samples
     * written in a different string form count as different. This record's index and quality
     * strings must be non-null.
     */
    public boolean isDataEqual(SleepDetails sleepDetails){
        if(sleepDetails == null){
            return false;
        }
        return this.indexs.equals(sleepDetails.getIndex()) && this.qualitys.equals(sleepDetails.getQualitys());
    }
}
