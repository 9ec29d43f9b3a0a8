/*
 * Reports whether the cached device's hardware version starts with any given prefix, returning
 * false when no VersionEntity is cached.
 */
package com.lanriren.band.utils;

import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.VersionEntity;

public class BandUtils {

    /**是否支持当前功能**/
    public static boolean support(String[] hwStr) {
       boolean result = false;

        Object obj = DeviceCache.getInstanse().get(DeviceCache.sVersion);
        if(obj!=null && obj instanceof VersionEntity){
            VersionEntity versionEntity = (VersionEntity) obj;
            for (String hw :hwStr){
                String hwVersion = versionEntity.hwVersion;
                // Prefix match: "AB" matches hwVersion "AB2", and an empty prefix matches any
                // version.
                if(hwVersion.startsWith(hw)){
                    result = true;
                    break;
                }
            }

            return result;
        }

        return result;
    }

}
