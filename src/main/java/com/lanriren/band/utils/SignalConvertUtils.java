/*
 * Maps raw signal readings to SignalView.SignalType levels, a received signal strength in dBm by
 * fixed thresholds and a GPS status by how many satellites were used in the position fix. Both
 * methods are static and share no state.
 */
package com.lanriren.band.utils;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import com.lanriren.band.ui.view.run.SignalView;

import java.util.Iterator;

public class SignalConvertUtils {
    public static SignalView.SignalType getRssiSignalType(int rssi) {
        SignalView.SignalType signalType = SignalView.SignalType.STRONG;
        // The bounds are strict, so -55 itself falls to NORMAL, -70 is NORMAL, -90 is WEEK and
        // -100 or lower is NONE.
        if (rssi > -55) {
            //强
        } else if (rssi > -80) {
            //普通
            signalType = SignalView.SignalType.NORMAL;
        } else if (rssi > -100) {
            //弱
            signalType = SignalView.SignalType.WEEK;
        } else {
            signalType = SignalView.SignalType.NONE;
        }
        return signalType;
    }

    public static SignalView.SignalType getGspSignalType(GpsStatus gpsStatus) {
        SignalView.SignalType signalType = SignalView.SignalType.NONE;
        if(gpsStatus == null){
            signalType = SignalView.SignalType.NONE;
        } else {
            int maxSatellites = gpsStatus.getMaxSatellites();
            Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
            //卫星颗数
            int count = 0;
            //可用卫星颗数
            int usedCount = 0;
            // Iteration is capped by maxSatellites as well as by the iterator, so a long satellite
            // list stops early.
            while (iters.hasNext() && count <= maxSatellites) {
                count++;
                GpsSatellite satellite = iters.next();
                if(satellite.usedInFix()){
                    usedCount++;
                }
            }
            // Zero used satellites keeps the initial NONE; for example 3 gives WEEK, 5 gives
            // NORMAL and 11 gives STRONG.
            if (usedCount > 0 && usedCount <= 3) {
                signalType = SignalView.SignalType.WEEK;
            } else if (usedCount > 3 && usedCount <= 10) {
                signalType = SignalView.SignalType.NORMAL;
            } else if (usedCount > 10) {
                signalType = SignalView.SignalType.STRONG;
            }
        }
        return signalType;
    }
}
