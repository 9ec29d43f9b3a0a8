/*
 * Decides whether to offer a firmware update by comparing the stored current ROM version with the
 * latest version looked up for the current hardware value; isNoticeNeedShow also requires a BLE
 * connection and two unclicked flags.
 */
package com.lanriren.band.dfu;

import android.text.TextUtils;

import com.lanriren.band.MyApplication;
import com.lanriren.band.common.AppConfig;
import com.lanriren.nble.base.BleOperateManager;

public class DeviceInfoHelper {
    /**
     * 比较两个版本号最后一个 '_' 之后的数字
     *
     * @param curr_version   : 当前版本号
     * @param recent_version ：服务器上的最新版本号
     * @return boolean： 服务器版本号更大时返回 true，为空或无法解析时返回 false
     */

    public static boolean compareVersion(String curr_version, String recent_version) {

        boolean result = false;
        if (TextUtils.isEmpty(curr_version) || TextUtils.isEmpty(recent_version)) {
            return result;
        }
        // 去除空格
        String version_curr = curr_version.trim();
        String version_recent = recent_version.trim();
        // Only the part after the last '_' is compared, e.g. "V1_23" against "V1_25" gives 23 <
        // 25, so true; a string without '_' is parsed whole.
        String[] tmpCurrInts = version_curr.split("_");
        String[] tmpRecentInts = version_recent.split("_");
        try {
            // Equal numbers give false; only a strictly greater server number counts.
            if(Integer.parseInt(tmpRecentInts[tmpRecentInts.length-1]) > Integer.parseInt(tmpCurrInts[tmpCurrInts.length-1])){
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String getCurrentVersion() {
        return AppConfig.getCurrentRomVersion();
    }

    public static String getLatestVersion() {
        return AppConfig.getLastVersion(AppConfig.getCurrentHVersion());
    }

    public static boolean isNeedUpdated() {
        return compareVersion(getCurrentVersion(), getLatestVersion());
    }

    public static boolean isNoticeNeedShow() {
        boolean isNoticeNeedShow = false;
        // Checked first, so isNeedUpdated and the clicked flags are not read while disconnected.
        if (!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            isNoticeNeedShow = false;
        } else if (isNeedUpdated() && !AppConfig.getLatestDescClicked() && !AppConfig.getUpgradeButtonClicked()) {
            isNoticeNeedShow = true;
        }
        return isNoticeNeedShow;
    }

}
