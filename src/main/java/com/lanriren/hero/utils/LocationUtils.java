/*
 * Adds up straight-line distances between consecutive valid points of a run's location list, using
 * DistanceUtil. A point whose speed is -999 breaks the track, so no segment is measured across it.
 */
package com.lanriren.hero.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanriren.hero.db.bean.RunDisplay;
import com.lanriren.hero.db.bean.RunLocation;

import java.util.List;

public class LocationUtils {

    /**
     * 根据locationList计算出距离
     */
    public static double getDistance(RunDisplay playback) {
        List<RunLocation> locationList = playback.getLocationList();
        double distance = 0;
        if (locationList.size() > 0) {
            LatLng lastLatLng = null;
            for (int i = 0; i < locationList.size(); i++) {
                RunLocation playLocation = locationList.get(i);
                if (lastLatLng == null) {
                    // A skipped point leaves lastLatLng null, so measuring resumes only from the
                    // next valid point.
                    if (playLocation.getSpeed() != -999) {
                        lastLatLng = new LatLng(playLocation.getLatitude(), playLocation.getLongitude());
                    }
                } else {
                    if (playLocation.getSpeed() != -999) {
                        LatLng currentLatLng = new LatLng(playLocation.getLatitude(), playLocation.getLongitude());
                        double distanceDelete = DistanceUtil.getDistance(lastLatLng, currentLatLng);
                        distance = distance + distanceDelete;
                        lastLatLng = currentLatLng;
                    } else {
                        // Resetting here stops the next valid point from being joined to the point
                        // before the break. For points A, B, X (-999), C, D, the total is AB + CD.
                        lastLatLng = null;
                    }
                }
            }
        }

        return distance;
    }
}
