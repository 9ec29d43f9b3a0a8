/*
 * Holds hardware, firmware, software and latest version strings; clear resets all four to empty
 * strings, and a static helper tells whether one version string is older than another.
 */
package com.lanriren.band.cache;

import android.text.TextUtils;

public class VersionEntity{
    public String hwVersion;
    public String fwVersion;
    //系统统一的软件版本
    public String softInfo;
    public String latestVersion;

    public void clear(){
        this.latestVersion = "";
        this.softInfo = "";
        this.fwVersion = "";
        this.hwVersion = "";
    }

    @Override
    public String toString() {
        return "VersionEntity{" +
                "hwVersion='" + hwVersion + '\'' +
                ", fwVersion='" + fwVersion + '\'' +
                ", softInfo='" + softInfo + '\'' +
                ", latestVersion='" + latestVersion + '\'' +
                '}';
    }

    /**
     * 比较二个版本大小
     * @param oldVer
     * @param newVer
     * @return true: oldVer小于newVer  false:oldVer不小于newVer或无法比较
     */
    public static boolean compareVersion(String oldVer,String newVer){
        if(TextUtils.isEmpty(oldVer) || TextUtils.isEmpty(newVer)){
            return false;
        }
        // Only the text after the last underscore is compared, as an integer: "A_12" against
        // "B_15" gives true. A string with no underscore is parsed whole, and a non-numeric tail
        // returns false.
        String[] oldVersion = oldVer.split("_");
        String[] newVersion = newVer.split("_");
        try {
            int oldInt = Integer.parseInt(oldVersion[oldVersion.length - 1]);
            int newInt = Integer.parseInt(newVersion[newVersion.length - 1]);
            return oldInt < newInt;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
