/*
 * Location checks done before scanning for the band: whether the GPS provider is on, and whether
 * fine or coarse location permission is granted.
 */
package com.lanriren.floatwindow;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * 扫描手环前检查定位开关和定位权限
 */
public class LocationUtils {

    /**
     * 系统 GPS 定位是否打开
     */
    public static boolean isGPSEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 是否已授予精确或粗略定位权限
     */
    public static boolean isPermissionEnable(Context context) {
        // Either permission is enough, so coarse-only grants also pass.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
