/*
 * Bluetooth helpers for the floating ball: one checks whether the phone's adapter exists and is
 * on, the other starts a scan-then-connect to the saved band address.
 */
package com.lanriren.floatwindow;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.service.MyConnModel;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.BleScannerHelper;

/**
 * 悬浮球使用的蓝牙工具
 */
public class FloatUtils {

    /**
     * 手机蓝牙是否打开
     */
    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 立即扫描并连接已绑定的手环，与 BleConnectService 的自动重连方式相同。没有绑定手环时不做任何事。
     */
    public static void connect(Context context) {
        String mac = AppConfig.getDeviceMacAddress();
        // Without a saved band address there is nothing to connect to.
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        // Any running scan is stopped and a fresh MyConnModel is set before connectWithScan starts
        // on the saved address.
        BleScannerHelper.getScannerInstance().stopScan();
        BleOperateManager manager = BleOperateManager.getInstance(context);
        manager.setConnModel(new MyConnModel(null, null, false));
        manager.connectWithScan(mac);
    }
}
