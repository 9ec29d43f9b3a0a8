/*
 * Runs one BLE connection at a time and a serial queue of GATT requests over the shared GattLink.
 * connect hands the link a fresh LinkCallback and arms a 20 s timer. Once the link is up it asks
 * for service discovery, and only a successful discovery sets STATE_CONNECTED and tells listeners.
 * execute puts requests on the queue, and runNext starts them one at a time; each ends when the
 * matching callback arrives or after 5 s. close fails everything pending and, if the BleConnModel
 * asks, reconnects after 1 s. All shared fields are touched on the main thread through runOnMain
 * or handler posts.
 */
package com.lanriren.nble.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.EnableNotifyRequest;
import com.lanriren.nble.base.request.ReadRequest;
import com.lanriren.nble.base.request.ReadRssiRequest;
import com.lanriren.nble.base.request.WriteRequest;
import com.lanriren.nble.ble_base_srv.IDataParser;
import com.lanriren.nble.ble_base_srv.IOpResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * The app's single BLE connection. GATT operations run one at a time from a queue on the main
 * thread; every callback and listener is called on the main thread. The radio is reached only
 * through {@link GattLink}.
 */
public class BleOperateManager implements IBleManagerSrv {

    private static final String TAG = "BleOperateManager";

    /**
     * System property naming a {@link GattLink} class to use instead of the radio.
     */
    public static final String PROP_GATT_LINK = "band.gattLink";

    /** The request was made while no device was connected. */
    public static final int ERR_NOT_CONNECTED = -1;
    /** The connection was lost, or closed, before the request ended. */
    public static final int ERR_DISCONNECTED = -2;
    /** The radio could not start the request (no such characteristic, busy stack). */
    public static final int ERR_START_FAILED = -3;
    /** The request, or a connection attempt, got no answer in time. */
    public static final int ERR_TIMEOUT = -4;
    /** connectWithScan did not see the device. */
    public static final int ERR_NOT_FOUND = -5;

    /**
     * Per-request limit, counted from the moment runNext starts the request on the link.
     */
    private static final long OP_TIMEOUT_MS = 5000;
    /**
     * Limit from link.connect until services are discovered, not only until the link comes up.
     */
    private static final long CONNECT_TIMEOUT_MS = 20000;
    /**
     * Wait after an unrequested drop before the reconnect set up in close runs.
     */
    private static final long RECONNECT_DELAY_MS = 1000;

    /**
     * Only STATE_CONNECTED accepts requests, and it is set only after discovery succeeds, so
     * isConnected stays false while services are still being discovered.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private static BleOperateManager instance;
    /**
     * Built once by obtainLink and shared with BleScannerHelper, so scans and GATT calls go to the
     * same object.
     */
    private static GattLink sLink;

    private final GattLink link;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SimpleConnectionChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by characteristic UUID alone, so a second enable on the same characteristic replaces
     * the earlier callback whatever its service.
     */
    private final Map<UUID, OnGattEventCallback> notifyCallbacks = new HashMap<>();
    /**
     * Requests waiting their turn; current is the one request started on the link, and it is null
     * when none is running.
     */
    private final LinkedList<Op> queue = new LinkedList<>();
    private Op current;

    /**
     * Volatile because isConnected reads it on the caller's thread, while every write happens on
     * the main thread.
     */
    private volatile int state = STATE_DISCONNECTED;
    private BleConnModel connModel = new DefaultConnModel();
    private String address;
    /**
     * Set while connectWithScan waits for its device; connect, disconnect, a match or the end of
     * the scan clear it.
     */
    private String scanTarget;
    /**
     * Identifies the current connection attempt; it is nulled on failure or close, so late events
     * from a dropped link fail active() and are ignored.
     */
    private LinkCallback activeCallback;
    /**
     * Set by disconnect and cleared by connect; it blocks the delayed reconnect in close.
     */
    private boolean closedByUser;

    private BleOperateManager(Context context) {
        link = obtainLink(context);
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized BleOperateManager getInstance(Context context) {
        if (instance == null) {
            instance = new BleOperateManager(context);
        }
        return instance;
    }

    /**
     * The link shared by the manager and the scanner: the class named by {@link #PROP_GATT_LINK}
     * if set, the radio otherwise.
     */
    static synchronized GattLink obtainLink(Context context) {
        if (sLink == null) {
            String name = System.getProperty(PROP_GATT_LINK);
            if (name != null && name.trim().length() > 0) {
                try {
                    // The named class needs a public no-arg constructor and must implement
                    // GattLink; otherwise the failure, including the failed cast, becomes an
                    // IllegalStateException.
                    sLink = (GattLink) Class.forName(name.trim()).getConstructor().newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException(PROP_GATT_LINK + "=" + name + " cannot be used", e);
                }
                Log.i(TAG, "GattLink: " + name);
            } else {
                sLink = new AndroidGattLink(context == null ? null : context.getApplicationContext());
            }
        }
        // The scanner calls with a null context, so an AndroidGattLink made first by the scanner
        // gets its context filled in by a later call that has one.
        if (sLink instanceof AndroidGattLink && ((AndroidGattLink) sLink).context == null && context != null) {
            ((AndroidGattLink) sLink).context = context.getApplicationContext();
        }
        return sLink;
    }

    public boolean isBleEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    @Override
    public void setConnModel(final BleConnModel model) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, in order with close, so a reconnect decision sees
                // either the old model or the new one, never a null.
                connModel = model == null ? new DefaultConnModel() : model;
            }
        });
    }

    @Override
    public void addOnConnectionChangeListener(SimpleConnectionChangeListener listener) {
        // Duplicates are ignored. The copy-on-write list lets a listener remove itself while the
        // loops below are calling it.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnConnectionChangeListener(SimpleConnectionChangeListener listener) {
        listeners.remove(listener);
    }

    // ------------------------------------------------------------------ connection

    public void connectDirectly(final String mac) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                connect(mac);
            }
        });
    }

    /**
     * Scans for the device first and connects when it is seen; reports onConnectedFailed when the
     * scan ends without it.
     */
    public void connectWithScan(final String mac) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A null address, or an attempt while connecting or connected, is dropped without
                // any listener call.
                if (mac == null || state != STATE_DISCONNECTED) {
                    return;
                }
                scanTarget = mac;
                BleScannerHelper.getScannerInstance().scanDevice(mac, scanForConnect);
            }
        });
    }

    /**
     * Receives one device per onBatchScanResults from BleScannerHelper. onScanFailed(0) there
     * means the scan period ran out, which is reported as ERR_NOT_FOUND.
     */
    private final ScanCallback scanForConnect = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                if (scanTarget != null && scanTarget.equalsIgnoreCase(result.getDevice().getAddress())) {
                    String mac = scanTarget;
                    scanTarget = null;
                    BleScannerHelper.getScannerInstance().stopScan();
                    connect(mac);
                    return;
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            if (scanTarget != null) {
                scanTarget = null;
                notifyFailed(ERR_NOT_FOUND);
            }
        }
    };

    private void connect(String mac) {
        if (mac == null) {
            return;
        }
        // Asking again for the address already in use is a no-op (case-insensitive); a different
        // address first ends the current link.
        if (state != STATE_DISCONNECTED) {
            if (mac.equalsIgnoreCase(address)) {
                return;
            }
            close(ERR_DISCONNECTED);
        }
        address = mac;
        scanTarget = null;
        // A new attempt re-enables automatic reconnect after a drop.
        closedByUser = false;
        state = STATE_CONNECTING;
        // A fresh callback object makes active() reject anything still queued from the previous
        // attempt.
        activeCallback = new LinkCallback();
        for (SimpleConnectionChangeListener l : listeners) {
            l.onConnecting();
        }
        // The timer is armed before link.connect, so a connect that fails at once still reaches
        // connectFailed, which removes it.
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
        link.connect(mac, activeCallback);
    }

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_CONNECTING) {
                connectFailed(ERR_TIMEOUT);
            }
        }
    };

    /**
     * Used only before the connection is established. It gives onConnectedFailed and no
     * onDisconnected, and it has no queue to fail because enqueue rejects requests until
     * STATE_CONNECTED.
     */
    private void connectFailed(int code) {
        handler.removeCallbacks(connectTimeout);
        activeCallback = null;
        state = STATE_DISCONNECTED;
        // Releases the half-open link so the next connect starts clean.
        link.disconnect();
        notifyFailed(code);
    }

    private void notifyFailed(int code) {
        for (SimpleConnectionChangeListener l : listeners) {
            l.onConnectedFailed(code);
        }
    }

    @Override
    public void disconnect() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Set before closing, so close schedules no reconnect, and a reconnect already
                // posted finds it true and does nothing.
                closedByUser = true;
                if (scanTarget != null) {
                    scanTarget = null;
                    BleScannerHelper.getScannerInstance().stopScan();
                }
                if (state == STATE_CONNECTING) {
                    connectFailed(ERR_DISCONNECTED);
                } else if (state == STATE_CONNECTED) {
                    close(ERR_DISCONNECTED);
                }
            }
        });
    }

    /**
     * Ends an established connection: fails what is queued, tells the listeners, and reconnects if
     * the model asks for it and the user did not close it.
     */
    private void close(int code) {
        handler.removeCallbacks(connectTimeout);
        // False when connect replaces an attempt still in progress; then there is no
        // onDisconnected and no reconnect.
        boolean wasConnected = state == STATE_CONNECTED;
        activeCallback = null;
        state = STATE_DISCONNECTED;
        link.disconnect();
        // Runs after state is set to disconnected, so a request a callback enqueues here is
        // refused with ERR_NOT_CONNECTED.
        failAll(code);
        if (wasConnected) {
            for (SimpleConnectionChangeListener l : listeners) {
                l.onDisconnected();
            }
        }
        // The model is captured now, so a setConnModel during the delay does not change this
        // reconnect. The address is the model's, or else the one last used.
        final BleConnModel model = connModel;
        if (wasConnected && !closedByUser && model.needConnect()) {
            final String mac = model.getTheDeviceAddress() != null ? model.getTheDeviceAddress() : address;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked when the timer fires: a user disconnect or a new connection during
                    // the second cancels this reconnect.
                    if (state == STATE_DISCONNECTED && !closedByUser) {
                        if (model.needScanBefore()) {
                            connectWithScan(mac);
                        } else {
                            connect(mac);
                        }
                    }
                }
            }, RECONNECT_DELAY_MS);
        }
    }

    /**
     * Events from the link for one connection attempt; events of an older attempt are ignored.
     */
    private class LinkCallback implements GattLink.Callback {

        private void post(Runnable r) {
            handler.post(r);
        }

        private boolean active() {
            return activeCallback == this;
        }

        @Override
        public void onConnectionStateChange(final int status, final int newState) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!active()) {
                        return;
                    }
                    // Discovery starts only from STATE_CONNECTING, so a repeated "connected" event
                    // on a live link is ignored.
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == 0) {
                        if (state == STATE_CONNECTING && !link.discoverServices()) {
                            connectFailed(ERR_START_FAILED);
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != 0) {
                        if (state == STATE_CONNECTING) {
                            // A nonzero GATT status is passed on as the failure code, so listeners
                            // can get positive GATT statuses as well as the negative ERR_ codes.
                            connectFailed(status != 0 ? status : ERR_DISCONNECTED);
                        } else if (state == STATE_CONNECTED) {
                            close(ERR_DISCONNECTED);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    // A discovery result counts only during an attempt; a failed one ends the
                    // attempt with its GATT status.
                    if (!active() || state != STATE_CONNECTING) {
                        return;
                    }
                    if (status != 0) {
                        connectFailed(status);
                        return;
                    }
                    handler.removeCallbacks(connectTimeout);
                    state = STATE_CONNECTED;
                    Log.i(TAG, "connected: " + address);
                    for (SimpleConnectionChangeListener l : listeners) {
                        l.onConnected();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(UUID service, final UUID characteristic, final byte[] value) {
            post(new Runnable() {
                @Override
                public void run() {
                    OnGattEventCallback cb = notifyCallbacks.get(characteristic);
                    // A notification reaches a callback only if an enable request registered one.
                    // Exceptions are logged with the payload in hex, so they do not escape into
                    // the handler.
                    if (active() && cb != null) {
                        try {
                            cb.onReceivedData(characteristic, value);
                        } catch (RuntimeException e) {
                            Log.e(TAG, "onReceivedData: " + DataTransferUtils.getHexString(value), e);
                        }
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(UUID service, final UUID characteristic, final byte[] value, final int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    // A result finishes the current request only if the type and characteristic
                    // match; anything else is dropped, and the request waits on until its timeout.
                    if (active() && current != null && current.request instanceof ReadRequest
                            && characteristic.equals(current.request.getCharacterUUID())) {
                        complete(status, value);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(UUID service, final UUID characteristic, final int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (active() && current != null && current.request instanceof WriteRequest
                            && characteristic.equals(current.request.getCharacterUUID())) {
                        complete(status, null);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(UUID service, final UUID characteristic, final int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (active() && current != null && current.request instanceof EnableNotifyRequest
                            && characteristic.equals(current.request.getCharacterUUID())) {
                        complete(status, null);
                    }
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final int rssi, final int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (active() && current != null && current.request instanceof ReadRssiRequest) {
                        // The RSSI is packed into one signed byte, for example -60 becomes 0xC4,
                        // and goes through finish like read data.
                        complete(status, new byte[]{(byte) rssi});
                    }
                }
            });
        }
    }

    // ------------------------------------------------------------------ requests

    private static class Op {
        final BaseRequest request;
        final OnGattEventCallback callback;
        final IOpResponse response;

        Op(BaseRequest request, OnGattEventCallback callback, IOpResponse response) {
            this.request = request;
            this.callback = callback;
            this.response = response;
        }
    }

    @Override
    public void execute(final BaseRequest request, final OnGattEventCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Disabling drops the registration at once. Enabling registers before the request
                // is queued, so notifications that follow the descriptor write already find their
                // callback.
                if (request instanceof EnableNotifyRequest) {
                    UUID chr = request.getCharacterUUID();
                    if (!((EnableNotifyRequest) request).isEnable()) {
                        notifyCallbacks.remove(chr);
                    } else if (callback != null) {
                        notifyCallbacks.put(chr, callback);
                    }
                }
                enqueue(new Op(request, callback, null));
            }
        });
    }

    @Override
    public <P extends IDataParser<T>, T> void execute(final ReadRequest<P> request, final IOpResponse<P, T> response) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                enqueue(new Op(request, null, response));
            }
        });
    }

    private void enqueue(Op op) {
        // Refused without being queued. When the caller is on the main thread, its callback runs
        // before execute returns.
        if (state != STATE_CONNECTED) {
            finish(op, ERR_NOT_CONNECTED, null);
            return;
        }
        queue.add(op);
        runNext();
    }

    private void runNext() {
        // A request that fails to start is finished at once and the next is tried, so the loop
        // stops only when one is running or the queue is empty.
        while (current == null && !queue.isEmpty()) {
            Op op = queue.poll();
            if (start(op.request)) {
                current = op;
                handler.postDelayed(opTimeout, OP_TIMEOUT_MS);
            } else {
                finish(op, ERR_START_FAILED, null);
            }
        }
    }

    private boolean start(BaseRequest r) {
        UUID svc = r.getServiceUUID();
        UUID chr = r.getCharacterUUID();
        if (r instanceof WriteRequest) {
            WriteRequest w = (WriteRequest) r;
            // A null value counts as a failure to start; isNoResponse chooses the link's write
            // type.
            return w.getValue() != null && link.write(svc, chr, w.getValue(), !w.isNoResponse());
        } else if (r instanceof EnableNotifyRequest) {
            return link.setNotify(svc, chr, ((EnableNotifyRequest) r).isEnable());
        } else if (r instanceof ReadRssiRequest) {
            // ReadRssiRequest is checked before ReadRequest, so a request that is both goes to
            // readRssi.
            return link.readRssi();
        } else if (r instanceof ReadRequest) {
            return link.read(svc, chr);
        }
        // Any other request type fails to start and is reported as ERR_START_FAILED.
        return false;
    }

    private final Runnable opTimeout = new Runnable() {
        @Override
        public void run() {
            if (current != null) {
                // Ends the stuck request with ERR_TIMEOUT and lets the queue move on; a late
                // answer then finds current changed and is ignored.
                complete(ERR_TIMEOUT, null);
            }
        }
    };

    private void complete(int status, byte[] value) {
        handler.removeCallbacks(opTimeout);
        Op op = current;
        // current is cleared before finish, so a request enqueued from the callback starts at
        // once; the runNext after it then finds it running and does nothing.
        current = null;
        finish(op, status, value);
        runNext();
    }

    @SuppressWarnings("unchecked")
    private void finish(Op op, int status, byte[] value) {
        try {
            if (op.response != null) {
                // Data is delivered only on status 0 with a value, through the request's parser
                // for responses. onOpResult follows in every case, so writes get only the status.
                if (status == 0 && value != null) {
                    op.response.onReceivedData(((ReadRequest<?>) op.request).getParser().parse(value));
                }
                op.response.onOpResult(status);
            } else if (op.callback != null) {
                if (status == 0 && value != null) {
                    op.callback.onReceivedData(op.request.getCharacterUUID(), value);
                }
                op.callback.onOpResult(op.request, status);
            }
        } catch (RuntimeException e) {
            // A throwing callback is logged, so the queue still advances.
            Log.e(TAG, "request callback failed", e);
        }
    }

    private void failAll(int code) {
        handler.removeCallbacks(opTimeout);
        // The running request is failed first, then the waiting ones in order. Both are cleared
        // before any callback runs.
        LinkedList<Op> ops = new LinkedList<>(queue);
        if (current != null) {
            ops.addFirst(current);
        }
        current = null;
        queue.clear();
        for (Op op : ops) {
            finish(op, code, null);
        }
    }

    private void runOnMain(Runnable r) {
        // On the main thread the work runs at once; from any other thread it is posted and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
