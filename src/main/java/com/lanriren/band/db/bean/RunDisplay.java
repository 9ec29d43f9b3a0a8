/*
 * Holds one exercise session for display: its times, distance, state, type, sync flag and the
 * ordered list of recorded RunLocation fixes. It also keeps itemType, expand state and a remote id
 * for list rows. getPointList and getSpeedArray both walk the location list in order, turning it
 * into Baidu map points and into a speed array. cloneDeep makes a copy that gets its own list.
 */
package com.lanriren.band.db.bean;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class RunDisplay {

    /**
     * START to PAUSE are the values kept in state, and VIEW_SECTION and VIEW_ITEM those kept in
     * itemType.
     */
    public static int START = 0;
    public static int RUNNING = 1;
    public static int STOP = 2;
    public static int PAUSE = 3;

    public static int VIEW_SECTION = 0;
    public static int VIEW_ITEM = 1;


    private long id;//运动ID
    private long startTime;//开始时间 时间戳
    private long duration;//持续时间
    private double distance;//运动距离
    /**
     * Never null: it starts empty and setLocationList replaces it only with a non-null list.
     */
    private List<RunLocation> locationList = new ArrayList<>();
    private int state = START;//运动状态
    private int type;//运动类型
    private boolean isSync = false;//是否已经同步

    private int itemType = VIEW_SECTION;
    private boolean isExpand = true;
    private long remoteId;

    public RunDisplay() {

    }

    public RunDisplay(long id, long startTime, long duration, double distance, boolean isSync, int state, int type) {
        this.id = id;
        this.startTime = startTime;
        this.duration = duration;
        this.distance = distance;
        this.isSync = isSync;
        this.state = state;
        this.type = type;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    /**
     * A non-null list is kept by reference, so later addLocation calls append to the caller's
     * list. Null empties the list currently held, which may itself be a list a caller passed
     * before.
     */
    public void setLocationList(List<RunLocation> locationList) {
        if (locationList != null) {
            this.locationList = locationList;
        } else {
            this.locationList.clear();
        }
    }

    public List<RunLocation> getLocationList() {
        return locationList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Makes a new CoordinateConverter for each fix and converts its GPS latitude and longitude to
     * Baidu map coordinates, keeping the list order. An empty location list gives an empty point
     * list.
     */
    public List<LatLng> getPointList() {
        List<LatLng> points = new ArrayList<>();
        if (locationList != null) {
            for (RunLocation runLocation : locationList) {
                LatLng point = new LatLng(runLocation.getLatitude(), runLocation.getLongitude());
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(point);
                point = converter.convert();
                points.add(point);
            }
        }
        return points;
    }


    /**
     * Returns one boxed speed per fix at the same positions as the location list, so index i of
     * the speeds matches index i of getPointList. No fixes give an empty array.
     */
    public Double[] getSpeedArray() {
        if (locationList != null) {
            Double[] speedArray = new Double[locationList.size()];
            for (int i = 0; i < locationList.size(); i++) {
                RunLocation runLocation = locationList.get(i);
                speedArray[i] = runLocation.getSpeed();
            }
            return speedArray;
        }
        return null;
    }

    /**
     * Copies id, type, state, start time, duration and distance; isSync, remoteId, itemType and
     * the expand state are not copied and keep their defaults in the copy. The copy gets a new
     * list, but it holds the same RunLocation objects, so changing a fix through one affects both.
     */
    public static RunDisplay cloneDeep(RunDisplay runDisplay) {
        RunDisplay copy = new RunDisplay();
        copy.setId(runDisplay.getId());
        copy.setType(runDisplay.getType());
        copy.setState(runDisplay.getState());
        copy.setStartTime(runDisplay.getStartTime());
        copy.setDuration(runDisplay.getDuration());
        copy.setDistance(runDisplay.getDistance());
        try {
            List<RunLocation> locations = new ArrayList<>();
            locations.addAll(runDisplay.getLocationList());
            copy.setLocationList(locations);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copy;
    }

    public void addLocation(RunLocation mLocation) {
        locationList.add(mLocation);
    }

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean getExpandState() {
        return isExpand;
    }

    public void setExpandState(boolean expand) {
        isExpand = expand;
    }

    @Override
    public String toString() {
        return "RunDisplay{" +
                "id=" + id +
                ", startTime=" + startTime +
                ", duration=" + duration +
                ", distance=" + distance +
                ", locationList=" + locationList +
                ", state=" + state +
                ", type=" + type +
                ", isSync=" + isSync +
                ", itemType=" + itemType +
                ", isExpand=" + isExpand +
                ", remoteId=" + remoteId +
                '}';
    }
}
