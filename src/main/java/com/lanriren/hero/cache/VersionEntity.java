/*
 * Holds version strings and decides whether an update exists by comparing their trailing numbers.
 */
package com.lanriren.hero.cache;

import android.text.TextUtils;

public class VersionEntity {

    public String fwVersion;
    public String hwVersion;
    public String softInfo;
    public String latestVersion;

    /**
     * True only when both strings are non-empty and the text after each one's last underscore
     * parses as an int, with current smaller; for example, "A_12" against "A_15" gives true.
     */
    public static boolean compareVersion(String current,String latest){
        boolean b = false;
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(latest)){
            return b;
        }

        String[] currentVersion = current.split("_");
        String[] latestVersion = latest.split("_");

        try{
            int cVersion = Integer.parseInt(currentVersion[currentVersion.length - 1]);
            int lVersion = Integer.parseInt(latestVersion[latestVersion.length - 1]);
            b = cVersion < lVersion;
        }catch (Exception e){

        }
        return b;
    }
}
