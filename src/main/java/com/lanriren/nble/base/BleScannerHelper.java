/*
 * Runs one scan at a time on the link shared with BleOperateManager and passes matching devices to
 * a single ScanCallback on the main thread. scanDevice cancels any earlier scan, tags the new one
 * with an id, filters results by address and posts a timer for the end of the period. stop bumps
 * the id, so results or timers still queued from an older scan are dropped. BleOperateManager
 * treats the timer's onScanFailed(0) as "device not found".
 */
package com.lanriren.nble.base;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Collections;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * One scan at a time, for {@link #SCAN_PERIOD} ms. Each device seen is reported at once through
 * onBatchScanResults (a list of one); the end of the period is reported as onScanFailed(0).
 * stopScan ends a scan without any callback. Callbacks run on the main thread.
 */
public class BleScannerHelper {

    public static final long SCAN_PERIOD = 10000;

    private static BleScannerHelper instance;

    private final GattLink link;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanCallback callback;
    private String filterAddress;
    /**
     * Raised by every scanDevice and every stop; a posted result or timer acts only while the id
     * it captured still equals this value.
     */
    private int scanId;

    private BleScannerHelper(GattLink link) {
        this.link = link;
    }

    public static synchronized BleScannerHelper getScannerInstance() {
        if (instance == null) {
            instance = new BleScannerHelper(BleOperateManager.obtainLink(null));
        }
        return instance;
    }

    /**
     * @param address only this device is reported; null reports every device
     */
    public void scanDevice(final String address, final ScanCallback scanCallback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The earlier scan ends quietly: its callback gets no end-of-period report.
                stop();
                callback = scanCallback;
                filterAddress = address;
                final int id = ++scanId;
                link.startScan(new GattLink.ScanListener() {
                    @Override
                    public void onScanResult(final BluetoothDevice device, final int rssi) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Addresses are compared case-insensitively; a null device is
                                // dropped.
                                if (id != scanId || device == null
                                        || (filterAddress != null && !filterAddress.equalsIgnoreCase(device.getAddress()))) {
                                    return;
                                }
                                callback.onBatchScanResults(Collections.singletonList(
                                        new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos())));
                            }
                        });
                    }
                });
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (id == scanId) {
                            // Captured before stop nulls the field; the report comes after the
                            // link is stopped, so the callback may start a new scan.
                            ScanCallback cb = callback;
                            stop();
                            cb.onScanFailed(0);
                        }
                    }
                }, SCAN_PERIOD);
            }
        });
    }

    public void stopScan() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        });
    }

    private void stop() {
        if (callback != null) {
            callback = null;
            // When no scan is running, stop does nothing, so link.stopScan is called only for an
            // active scan.
            scanId++;
            link.stopScan();
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
