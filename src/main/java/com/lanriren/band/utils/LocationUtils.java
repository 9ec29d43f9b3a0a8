/*
 * Adds up the distance that DistanceUtil from the Baidu map library gives between consecutive
 * recorded points of a run. A point whose speed is -999 is never used as an endpoint and clears
 * the remembered previous point, so the track splits into segments and the gap across such a point
 * is not counted.
 */
package com.lanriren.band.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunLocation;

import java.util.List;

public class LocationUtils {
    /**
     * Example: points A, B, a point with speed -999, C, D give d(A,B) + d(C,D), with no distance
     * from B to C; an empty list or a single valid point returns 0.
     */
    public static double getDistance(RunDisplay runDisplay) {
        List<RunLocation> locationList = runDisplay.getLocationList();
        double distance = 0;
        if (locationList.size() > 0) {// locationList必须有值
            LatLng prelatlng = null;
            for (int i = 0; i < locationList.size(); i++) {
                RunLocation runLocation = locationList.get(i);
                LatLng curLatLng;
                // With no previous point, a valid point only starts a new segment and adds nothing
                // to the total.
                if (prelatlng == null) {
                    // 如果上一位置为null，需要判断当前点是否是一个陷点
                    if (runLocation.getSpeed() != -999) {
                        curLatLng = new LatLng(runLocation.getLatitude(),
                                runLocation.getLongitude());
                        prelatlng = curLatLng;
                    }
                } else {
                    // 如果上一位置不为null，需要判断之前的进行保存
                    if (runLocation.getSpeed() != -999) {
                        curLatLng = new LatLng(runLocation.getLatitude(),
                                runLocation.getLongitude());
                        // 两点距离
                        distance += DistanceUtil.getDistance(prelatlng, curLatLng);
                        // The current point becomes the start of the next pair; only a -999 point
                        // resets it to null.
                        prelatlng = curLatLng;
                    } else {
                        // 经过陷点，                            还原LatLng为null。
                        prelatlng = null;
                    }
                }
            }
        }
        return distance;
    }

}
