// Stands in for the fitness band, a device these machines lack. It is the GattLink the app's BLE layer
// uses where the radio would be, chosen by the system property band.gattLink=stubs.band.BandStandIn
// (read once, when BleOperateManager or BleScannerHelper is first built). It advertises as "O_Band" while
// the phone's Bluetooth is on, takes one connection and plays the band's side of every channel the app
// uses: the 16-byte command frames, the 0xBC serial-port messages (firmware, personalisation, file, AGPS,
// schedule and sport+ transfers), the Device Information strings and RSSI. It keeps what the app writes
// and reads it back; its history (steps, sleep, heart rate, blood pressure, workouts) is computed from
// its clock for today and the six days before. Band-side events are pushed by the public methods below.
package stubs.band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.lanriren.bandapi.Constants;
import com.lanriren.bandapi.utils.CRC16;
import com.lanriren.nble.base.GattLink;
import com.lanriren.nble.ble_base_srv.DeviceInfoHandle;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class BandStandIn implements GattLink {

    public static final String NAME = "O_Band";
    public static final String ADDRESS = "C4:7C:8D:6A:B5:01";

    private static final UUID SERIAL_SERVICE = UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_NOTIFY = UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_WRITE = UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");

    private static final long MINUTE = 60000L, SLOT = 15 * MINUTE, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    /** Today and the six days before it. */
    private static final int HELD_DAYS = 7;
    private static final String AGPS_OFFLINE = "AGPS.bin", AGPS_ONLINE = "mgaonline.ubx", BACKGROUND = "time2_bg_img.ui";
    /** Where the wearer's outdoor workouts go round (latitude, longitude). */
    private static final double HOME_LAT = 31.2304, HOME_LON = 121.4737;

    /** Setting key -> its fields as a new band reads them back. */
    private static final Map<Integer, byte[]> FACTORY = new HashMap<>();

    static {
        factory(0x12, 1, 0);                    // raise to wake: on, left hand
        factory(0x13, 0, 22, 0, 7, 0);          // do not disturb: off, 22:00-07:00
        factory(0x14, 0, 1);                    // anti-lost: off, level 1
        factory(0x15, 1, 0, 0, 0, 0, 0, 0, 0, 0); // 24 h, metric, no profile
        factory(0x16, 1, 8, 0, 22, 0, 1);       // blood-pressure timer: on, 08:00-22:00, hourly
        factory(0x17, 1);                       // heart-rate timer: on
        factory(0x18, 1);                       // clock face
        factory(0x19, 1, 0);                    // portrait, right
        factory(0x1A, 0);                       // face style 0
        factory(0x1B, 5, 0, 100, 0);            // screen on 5 s, type 0, alpha 100, no own background
        factory(0x1C, 3);                       // brightness 3
        factory(0x1E, 0);                       // AGPS off
        factory(0x1F, 0);                       // music keys off
        factory(0x21, 1, 1);                    // weather on, Celsius
        FACTORY.put(0x22, cat(le(8000, 4), le(300000, 4), le(5000, 4))); // steps, calories, metres
        factory(0x26, 9, 0, 18, 0, 0, 60);      // sedentary: 09:00-18:00, no days, 60 min
        factory(0x61, 0, 0);                    // notification mask
    }

    private static volatile BandStandIn sInstance;

    private interface Command {
        void run(int key, byte[] payload);
    }

    private interface SerialCommand {
        void run(int cmd, byte[] payload, boolean crcOk);
    }

    // What the band holds.
    private final Map<Integer, byte[]> mSettings = new HashMap<>();
    private final Map<String, byte[]> mFiles = new LinkedHashMap<>();
    /** Personalisation by target (1 clock, 2 power on, 3 power off): 0 default, 1 picture, 2 text. */
    private final int[] mLooks = new int[4];
    private final List<String> mMessages = new ArrayList<>();
    private byte[] mSchedule;
    private long mClockOffset;
    private long mHistoryFrom;
    private long mBpReadUntil, mBpSent;
    private long mAgpsTime;
    private String mFirmware = "BAND_FW_10";
    private boolean mDfuMode, mWorn = true, mLoose;
    private final long mChargedAt = System.currentTimeMillis();

    // The link.
    private final Map<Integer, Command> mCommands = new HashMap<>();
    private final Map<Integer, SerialCommand> mSerialCommands = new HashMap<>();
    private final Set<UUID> mNotifying = new HashSet<>();
    private final ByteArrayOutputStream mSerialIn = new ByteArrayOutputStream();
    private final ByteArrayOutputStream mMessageIn = new ByteArrayOutputStream();
    private final ByteArrayOutputStream mScheduleIn = new ByteArrayOutputStream();
    private Callback mCallback;
    private Transfer mTransfer;
    private boolean mAgpsWanted, mAgpsAsked;
    private int mMeasuring, mReadings;
    private Handler mHandler;

    public BandStandIn() {
        sInstance = this;
        on(0x01, (k, p) -> {
            Calendar c = Calendar.getInstance();
            c.set(2000 + u8(p, 0), u8(p, 1) - 1, u8(p, 2), u8(p, 3), u8(p, 4), u8(p, 5));
            c.set(Calendar.MILLISECOND, 0);
            mClockOffset = c.getTimeInMillis() - System.currentTimeMillis();
            reply(k);
        });
        on(0x02, (k, p) -> reply(k, p[0]));
        on(0x03, (k, p) -> reply(k, (byte) Math.max(5, 100 - (System.currentTimeMillis() - mChargedAt) / SLOT)));
        on(0x04, (k, p) -> {
            System.arraycopy(p, 0, held(0x05, p[0]), 0, 5);
            reply(k);
        });
        on(0x05, (k, p) -> reply(k, held(k, p[0])));
        on(0x06, (k, p) -> {
            System.arraycopy(p, 0, held(0x07, p[0]), 0, 5);
            reply(k);
        });
        on(0x07, (k, p) -> reply(k, held(k, p[0])));
        on(0x08, (k, p) -> clearHistory());
        on(0x09, (k, p) -> reply(k));
        on(0x0A, (k, p) -> reply(k));
        on(0x0B, (k, p) -> {
            messagePiece(p);
            reply(k);
        });
        on(0x0D, (k, p) -> sendBpRecord());
        on(0x0E, (k, p) -> {
            reply(k);
            if (p[0] == 1 && mBpSent > 0) {
                mBpReadUntil = mBpSent;
                sendBpRecord();
            }
        });
        on(0x0F, (k, p) -> mDfuMode = true);
        on(0x10, (k, p) -> { });
        for (int key : new int[]{0x12, 0x13, 0x14, 0x16, 0x17, 0x18, 0x19, 0x1A, 0x1C, 0x1E, 0x1F, 0x21, 0x22}) {
            on(key, this::setting);
        }
        on(0x15, (k, p) -> {
            byte[] v = held(k, 0);
            if (p[0] == 2) {
                // The frame pads the payload with zeros, so the last byte tells the length: a profile
                // write ends with the maximum heart rate, never 0; a short write (action, time format,
                // unit) ends at the unit and leaves the profile as it is.
                System.arraycopy(p, 1, v, 0, p[v.length] != 0 ? v.length : 2);
            }
            reply(k, cat(new byte[]{p[0]}, v));
        });
        on(0x1B, (k, p) -> {
            byte[] v = held(k, 0);
            if (p[0] == 2) {
                System.arraycopy(p, 1, v, 0, 3);
            } else if (p[0] == 3) {
                v[3] = 0;
                mFiles.remove(BACKGROUND);
            }
            reply(k, cat(new byte[]{p[0]}, v));
        });
        on(0x20, (k, p) -> { });
        on(0x23, (k, p) -> {
            mSettings.put((k << 8) | u8(p, 1), Arrays.copyOfRange(p, 2, 11));
            reply(k);
        });
        on(0x24, (k, p) -> reply(k, p[0], (byte) mLooks[1], (byte) mLooks[2], (byte) mLooks[3]));
        on(0x25, (k, p) -> {
            System.arraycopy(p, 0, held(0x26, 0), 0, 6);
            reply(k);
        });
        on(0x26, (k, p) -> reply(k, held(k, 0)));
        on(0x47, (k, p) -> reply(k));
        on(0x48, (k, p) -> reply(k, today()));
        on(0x49, (k, p) -> sendMessage(k, stepDetails(u8(p, 0), u8(p, 1), u8(p, 2))));
        on(0x4A, (k, p) -> sendMessage(k, sleepDetails(u8(p, 0), u8(p, 1), u8(p, 2))));
        on(0x4B, (k, p) -> sendMessage(k, heartRateDay(u32(p, 0))));
        on(0x4C, (k, p) -> sendMessage(k, workoutAfter(u32(p, 0))));
        on(0x4D, (k, p) -> sendMessage(k, pressuresAfter(u32(p, 0))));
        on(0x60, (k, p) -> {
            System.arraycopy(p, 0, held(0x61, 0), 0, 2);
            reply(k);
        });
        on(0x61, (k, p) -> reply(k, held(k, 0)));
        on(0x69, (k, p) -> {
            if (p[0] == 6) {
                // Real-time heart rate: 1 start, 2 pause, 3 continue, 4 finish.
                reply(k, p[0], p[1]);
                measure(p[1] == 1 || p[1] == 3 ? 6 : 0);
            } else {
                reply(k, p[0]);
                measure(u8(p, 0));
            }
        });
        on(0x6A, (k, p) -> {
            measure(0);
            reply(k);
        });
        on(0xFF, (k, p) -> {
            if (u8(p, 0) == 0x66 && u8(p, 1) == 0x66) {
                restore();
            }
        });

        onSerial(0x11, (c, p, ok) -> serialReply(c, begin(ok ? new Transfer(c, (int) u32(p, 0), u16(p, 4), u16(p, 6)) : null)));
        onSerial(0x12, (c, p, ok) -> serialReply(c, chunk(0x11, p, ok)));
        onSerial(0x13, (c, p, ok) -> serialReply(c, finish(0x11)));
        onSerial(0x21, (c, p, ok) -> {
            Transfer t = ok ? new Transfer(c, (int) u32(p, 2), u16(p, 6), u16(p, 8)) : null;
            if (t != null) {
                t.look = u8(p, 0);
                t.target = u8(p, 1);
            }
            serialReply(c, begin(t));
        });
        onSerial(0x22, (c, p, ok) -> serialReply(c, chunk(0x21, p, ok)));
        onSerial(0x23, (c, p, ok) -> serialReply(c, finish(0x21)));
        onSerial(0x24, (c, p, ok) -> {
            boolean known = ok && p.length == 2 && u8(p, 1) >= 1 && u8(p, 1) <= 3;
            if (known) {
                mLooks[u8(p, 1)] = 0;
            }
            serialReply(c, (byte) (known ? 0 : 1));
        });
        onSerial(0x30, (c, p, ok) -> serialReply(c, neededFiles()));
        onSerial(0x31, (c, p, ok) -> {
            Transfer t = ok && p.length >= 10 ? new Transfer(c, (int) u32(p, 1), -1, -1) : null;
            if (t != null) {
                t.name = new String(p, 10, Math.min(u8(p, 9), p.length - 10), StandardCharsets.UTF_8);
            }
            serialReply(c, begin(t));
        });
        onSerial(0x32, (c, p, ok) -> {
            if (mTransfer != null && mTransfer.kind == 0x31) {
                serialReply(c, chunk(0x31, p, ok));
            } else if (mAgpsAsked) {
                // AGPS data the band asked for: each chunk is answered by a 0x54 with a payload.
                if (mTransfer == null || mTransfer.kind != 0x54) {
                    mTransfer = new Transfer(0x54, -1, -1, -1);
                }
                serialReply(0x54, chunk(0x54, p, ok));
            } else {
                serialReply(c, (byte) 1);
            }
        });
        onSerial(0x33, (c, p, ok) -> serialReply(c, finish(mTransfer == null ? 0 : mTransfer.kind)));
        onSerial(0x40, (c, p, ok) -> serialReply(c, sportPlus(ok && p.length >= 4 ? u32(p, 0) : -1, false)));
        onSerial(0x41, (c, p, ok) -> serialReply(c, sportPlus(ok && p.length >= 4 ? u32(p, 0) : -1, true)));
        onSerial(0x53, (c, p, ok) -> serialReply(c, schedulePiece(p, ok)));
        onSerial(0x54, (c, p, ok) -> {
            if (needsAgps()) {
                askForAgps();
            }
        });
    }

    /** The band the app is using: the last one built. */
    public static BandStandIn instance() {
        return sInstance;
    }

    // ------------------------------------------------------------------ band-side events

    /** The band's camera key: 1 open the camera view, 2 take a picture, 3 close. */
    public synchronized void pushCamera(int action) {
        send(0x02, (byte) action);
    }

    /** A music key pressed on the band. */
    public synchronized void pushMusicKey(int command) {
        send(0x1D, (byte) command);
    }

    /** The call shown on the band was rejected there. */
    public synchronized void pushCallRejected() {
        send(0x11, (byte) 1);
    }

    /** The band wants online AGPS data; it asks again on the serial channel once that is open. */
    public synchronized void pushAgpsRequest() {
        mAgpsWanted = true;
        send(0x54);
        if (mNotifying.contains(SERIAL_NOTIFY)) {
            askForAgps();
        }
    }

    /** Off the wrist, a measurement reports "not worn". */
    public synchronized void setWorn(boolean worn) {
        mWorn = worn;
    }

    /** Worn loosely, a measurement finds no pulse: each reading is 0. */
    public synchronized void setLoose(boolean loose) {
        mLoose = loose;
    }

    /** The link drops, as when the band goes out of range. */
    public synchronized void drop() {
        Callback callback = mCallback;
        disconnect();
        if (callback != null) {
            callback.onConnectionStateChange(0, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    // ------------------------------------------------------------------ GattLink

    @Override
    public synchronized void connect(String address, Callback callback) {
        if (!adapterOn()) {
            callback.onConnectionStateChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        if (!ADDRESS.equalsIgnoreCase(address)) {
            // No such device answers; the attempt times out.
            return;
        }
        disconnect();
        mCallback = callback;
        callback.onConnectionStateChange(0, BluetoothProfile.STATE_CONNECTED);
    }

    @Override
    public synchronized void disconnect() {
        mCallback = null;
        mNotifying.clear();
        mSerialIn.reset();
        mMessageIn.reset();
        mScheduleIn.reset();
        mTransfer = null;
        mAgpsAsked = false;
        mMeasuring = 0;
    }

    @Override
    public synchronized boolean discoverServices() {
        if (mCallback == null) {
            return false;
        }
        mCallback.onServicesDiscovered(0);
        return true;
    }

    @Override
    public synchronized boolean write(UUID service, UUID characteristic, byte[] value, boolean withResponse) {
        boolean command = Constants.UUID_SERVICE.equals(service) && Constants.UUID_WRITE.equals(characteristic);
        boolean serial = SERIAL_SERVICE.equals(service) && SERIAL_WRITE.equals(characteristic);
        if (mCallback == null || value == null || !(command || serial)) {
            return false;
        }
        mCallback.onCharacteristicWrite(service, characteristic, 0);
        if (command) {
            onCommand(value);
        } else {
            onSerial(value);
        }
        return true;
    }

    @Override
    public synchronized boolean read(UUID service, UUID characteristic) {
        String value = DeviceInfoHandle.FIRMWARE_REVISION.equals(characteristic) ? mFirmware
                : DeviceInfoHandle.HARDWARE_REVISION.equals(characteristic) ? "BAND_HW_1"
                : DeviceInfoHandle.SOFTWARE_REVISION.equals(characteristic) ? (mDfuMode ? "DFU" : "APP") : null;
        if (mCallback == null || value == null || !DeviceInfoHandle.SERVICE.equals(service)) {
            return false;
        }
        mCallback.onCharacteristicRead(service, characteristic, value.getBytes(StandardCharsets.UTF_8), 0);
        return true;
    }

    @Override
    public synchronized boolean setNotify(UUID service, UUID characteristic, boolean enable) {
        boolean known = Constants.UUID_SERVICE.equals(service) && Constants.UUID_READ.equals(characteristic)
                || SERIAL_SERVICE.equals(service) && SERIAL_NOTIFY.equals(characteristic);
        if (mCallback == null || !known) {
            return false;
        }
        if (enable) {
            mNotifying.add(characteristic);
        } else {
            mNotifying.remove(characteristic);
        }
        mCallback.onDescriptorWrite(service, characteristic, 0);
        if (enable && mAgpsWanted && SERIAL_NOTIFY.equals(characteristic)) {
            askForAgps();
        }
        return true;
    }

    @Override
    public synchronized boolean readRssi() {
        if (mCallback == null) {
            return false;
        }
        mCallback.onReadRemoteRssi(rssi(), 0);
        return true;
    }

    @Override
    public synchronized void startScan(ScanListener listener) {
        // A connected band stops advertising.
        if (adapterOn() && mCallback == null) {
            listener.onScanResult(device(), rssi());
        }
    }

    @Override
    public void stopScan() {
    }

    private static boolean adapterOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private static BluetoothDevice device() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // On Robolectric, the host here, a device's name is what its shadow holds, so the band puts
        // the name it advertises there.
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, NAME);
        } catch (ReflectiveOperationException e) {
            // Not on Robolectric: the system knows the name.
        }
        return device;
    }

    private int rssi() {
        return -55 - (int) (now() / 1000 % 12);
    }

    // ------------------------------------------------------------------ command channel

    private void on(int key, Command command) {
        mCommands.put(key, command);
    }

    private void onCommand(byte[] frame) {
        if (frame.length != Constants.CMD_DATA_LENGTH || sum(frame, frame.length - 1) != frame[frame.length - 1]) {
            return;
        }
        int key = frame[0] & 0xFF;
        Command command = mCommands.get(key);
        if (command == null) {
            send(key | 0x80);
        } else {
            command.run(key, Arrays.copyOfRange(frame, 1, frame.length - 1));
        }
    }

    /** A setting: action 1 reads, 2 writes; the reply is the action and the fields now held. */
    private void setting(int key, byte[] p) {
        byte[] v = held(key, 0);
        if (p[0] == 2) {
            System.arraycopy(p, 1, v, 0, v.length);
        }
        reply(key, cat(new byte[]{p[0]}, v));
    }

    private byte[] held(int key, int index) {
        return mSettings.computeIfAbsent((key << 8) | (index & 0xFF), k -> {
            byte[] factory = FACTORY.get(key);
            return factory != null ? factory.clone() : new byte[]{(byte) index, 0, 0, 0, 0};
        });
    }

    private void reply(int key, byte... payload) {
        send(key, payload);
    }

    private void send(int key, byte... payload) {
        byte[] frame = new byte[Constants.CMD_DATA_LENGTH];
        frame[0] = (byte) key;
        System.arraycopy(payload, 0, frame, 1, Math.min(payload.length, frame.length - 2));
        frame[frame.length - 1] = sum(frame, frame.length - 1);
        notify(Constants.UUID_SERVICE, Constants.UUID_READ, frame);
    }

    /** Frames of [index][count][12 bytes of the message]; a count of 0 says there is no data. */
    private void sendMessage(int key, byte[] message) {
        if (message == null || message.length == 0) {
            send(key, (byte) 0, (byte) 0);
            return;
        }
        int count = Math.min(255, (message.length + 11) / 12);
        for (int i = 0; i < count; i++) {
            byte[] p = new byte[14];
            p[0] = (byte) i;
            p[1] = (byte) count;
            System.arraycopy(message, i * 12, p, 2, Math.min(12, message.length - i * 12));
            send(key, p);
        }
    }

    private void notify(UUID service, UUID characteristic, byte[] value) {
        if (mCallback != null && mNotifying.contains(characteristic)) {
            mCallback.onCharacteristicChanged(service, characteristic, value);
        }
    }

    private void messagePiece(byte[] p) {
        if (u8(p, 2) <= 1) {
            mMessageIn.reset();
        }
        mMessageIn.write(p, 3, 11);
        if (u8(p, 2) >= u8(p, 1)) {
            byte[] text = mMessageIn.toByteArray();
            int n = text.length;
            while (n > 0 && text[n - 1] == 0) {
                n--;
            }
            mMessages.add(u8(p, 0) + ": " + new String(text, 0, n, StandardCharsets.UTF_8));
            if (mMessages.size() > 20) {
                mMessages.remove(0);
            }
        }
    }

    private void clearHistory() {
        mHistoryFrom = now();
        mBpReadUntil = mHistoryFrom;
    }

    private void restore() {
        mSettings.clear();
        mFiles.clear();
        Arrays.fill(mLooks, 0);
        mMessages.clear();
        mSchedule = null;
        mAgpsTime = 0;
        clearHistory();
    }

    // ------------------------------------------------------------------ measuring

    /** Starts sending a reading every second for the type (0 stops), for at most two minutes. */
    private void measure(int type) {
        mMeasuring = type;
        mReadings = 0;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.removeCallbacks(mReading);
        if (type != 0) {
            mHandler.postDelayed(mReading, 1000);
        }
    }

    private final Runnable mReading = new Runnable() {
        @Override
        public void run() {
            synchronized (BandStandIn.this) {
                int type = mMeasuring;
                if (type == 0 || mCallback == null) {
                    return;
                }
                long t = now();
                int r = mix(t / 1000);
                if (!mWorn) {
                    send(0x69, (byte) type, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
                    mMeasuring = 0;
                    return;
                }
                int value = mLoose ? 0 : type == 3 ? 95 + r % 5 : type == 4 ? 20 + hourOf(t) * 2 + r % 10 : heartRate(t);
                int[] bp = bloodPressure(t);
                send(0x69, (byte) type, (byte) 0, (byte) value, (byte) bp[0], (byte) bp[1]);
                if (++mReadings < 120) {
                    mHandler.postDelayed(this, 1000);
                } else {
                    mMeasuring = 0;
                }
            }
        }
    };

    // ------------------------------------------------------------------ the wearer, from the clock

    private long now() {
        return System.currentTimeMillis() + mClockOffset;
    }

    private static long dayStartOf(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private long daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStartOf(now()));
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTimeInMillis();
    }

    private static int hourOf(long t) {
        return (int) ((t + TimeZone.getDefault().getOffset(t)) % DAY / HOUR);
    }

    private static long localSeconds(long t) {
        return (t + TimeZone.getDefault().getOffset(t)) / 1000;
    }

    private static byte[] date(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return new byte[]{(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH)};
    }

    private static int mix(long x) {
        x += 0x9E3779B97F4A7C15L;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        return (int) ((x ^ (x >>> 31)) >>> 33);
    }

    /** To bed between 22:00 and 23:30 on the evening of this day. */
    private static long bedTime(long day) {
        return day + 22 * HOUR + mix(day / HOUR) % 90 * MINUTE;
    }

    /** Up between 06:30 and 07:30 on the morning of this day. */
    private static long wakeTime(long day) {
        return day + 6 * HOUR + 30 * MINUTE + mix(day / HOUR + 1) % 60 * MINUTE;
    }

    private static boolean asleep(long t) {
        long day = dayStartOf(t);
        return t < wakeTime(day) || t >= bedTime(day);
    }

    /** None asleep; some at random while up, more on the way to and from work. */
    private int steps(long slot) {
        int hour = hourOf(slot);
        int r = mix(slot / SLOT) % 100;
        if (slot < mHistoryFrom || asleep(slot) || r < 25 || inWorkout(slot)) {
            return 0;
        }
        return r * (hour == 8 || hour == 18 ? 12 : 4);
    }

    private static int heartRate(long t) {
        int r = mix(t / MINUTE + 11) % 12;
        return inWorkout(t) ? 120 + workout(dayStartOf(t)).kind * 4 + r * 2 : asleep(t) ? 50 + r / 2 : 64 + r;
    }

    private static int[] bloodPressure(long t) {
        return new int[]{108 + mix(t / MINUTE + 5) % 18, 68 + mix(t / MINUTE + 6) % 12};
    }

    private static class Workout {
        int kind;
        long start;
        int seconds, meters, calories, steps;
    }

    /** Two days out of three an evening workout: 0 run, 1 ride, 2 gym, 3 walk. */
    private static Workout workout(long day) {
        int r = mix(day / HOUR + 17);
        if (r % 3 == 0) {
            return null;
        }
        Workout w = new Workout();
        w.kind = (r >>> 2) % 4;
        w.start = day + 17 * HOUR + 30 * MINUTE + (r >>> 4) % 90 * MINUTE;
        w.seconds = (20 + (r >>> 8) % 40) * 60;
        w.meters = new int[]{280, 550, 0, 130}[w.kind] * w.seconds / 100;
        w.steps = new int[]{160, 0, 40, 110}[w.kind] * w.seconds / 60;
        w.calories = new int[]{11000, 8000, 7000, 4500}[w.kind] * w.seconds / 60;
        return w;
    }

    private static boolean inWorkout(long t) {
        Workout w = workout(dayStartOf(t));
        return w != null && t >= w.start && t < w.start + w.seconds * 1000L;
    }

    /** The workouts done and still held, oldest first. */
    private List<Workout> workouts() {
        List<Workout> list = new ArrayList<>();
        for (int d = HELD_DAYS - 1; d >= 0; d--) {
            Workout w = workout(daysAgo(d));
            if (w != null && w.start >= mHistoryFrom && w.start + w.seconds * 1000L <= now()) {
                list.add(w);
            }
        }
        return list;
    }

    /** Blood pressure is taken hourly from 08:00 to 22:00. */
    private List<Long> pressureTimes(long day) {
        List<Long> times = new ArrayList<>();
        for (int h = 8; h <= 22; h++) {
            long t = day + h * HOUR;
            if (t >= mHistoryFrom && t <= now()) {
                times.add(t);
            }
        }
        return times;
    }

    // ------------------------------------------------------------------ history replies

    /** Steps u32, metres u32, calories u32, active seconds u16, summed over today's quarter hours. */
    private byte[] today() {
        long day = daysAgo(0);
        int steps = 0, active = 0;
        for (long t = day; t + SLOT <= now() && t < day + DAY; t += SLOT) {
            int n = steps(t);
            steps += n;
            active += n > 0 ? 900 : 0;
        }
        return cat(le(steps, 4), le(steps * 7L / 10, 4), le(steps * 40L, 4), le(active, 2));
    }

    /** [n u16] n x [yy mo dd slot steps u16 metres u16 calories u16], quarter hours with steps. */
    private byte[] stepDetails(int daysAgo, int from, int to) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = 0;
        long day = daysAgo(daysAgo);
        for (int s = from; daysAgo < HELD_DAYS && s <= Math.min(to, 95); s++) {
            long t = day + s * SLOT;
            int steps = t + SLOT <= now() ? steps(t) : 0;
            if (steps > 0) {
                out.write(date(t), 0, 3);
                out.write(s);
                out.write(le(steps, 2), 0, 2);
                out.write(le(steps * 7 / 10, 2), 0, 2);
                out.write(le(steps * 40, 2), 0, 2);
                n++;
            }
        }
        return n == 0 ? null : cat(le(n, 2), out.toByteArray());
    }

    /**
     * [n u16] n x [yy mo dd slot 0 mode minutes state]: mode 1 falls asleep in the quarter hour, 2
     * wakes, 3 sleeps through; minutes asleep in it; state 0-50 deep, above light.
     */
    private byte[] sleepDetails(int daysAgo, int from, int to) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = 0;
        long day = daysAgo(daysAgo);
        long wake = wakeTime(day), bed = bedTime(day), lastBed = bedTime(dayStartOf(day - 1));
        for (int s = from; daysAgo < HELD_DAYS && s <= Math.min(to, 95); s++) {
            long a = day + s * SLOT, b = Math.min(a + SLOT, now());
            if (a < mHistoryFrom || a >= b) {
                continue;
            }
            int mode = 0;
            long minutes = 0, since = 0;
            if (a < wake) {
                mode = wake <= b ? 2 : 3;
                minutes = (Math.min(b, wake) - a) / MINUTE;
                since = a - lastBed;
            } else if (b > bed) {
                mode = bed >= a ? 1 : 3;
                minutes = (b - Math.max(a, bed)) / MINUTE;
                since = Math.max(a, bed) - bed;
            }
            if (minutes > 0) {
                int r = mix(a / SLOT + 3);
                int state = since / MINUTE % 90 < 35 ? 15 + r % 30 : 60 + r % 60;
                out.write(date(a), 0, 3);
                out.write(new byte[]{(byte) s, 0, (byte) mode, (byte) minutes, (byte) state}, 0, 5);
                n++;
            }
        }
        return n == 0 ? null : cat(le(n, 2), out.toByteArray());
    }

    /** The day holding the time (UTC seconds): [midnight u32][n u16][a rate every five minutes]. */
    private byte[] heartRateDay(long seconds) {
        long day = dayStartOf(seconds * 1000);
        if (day < daysAgo(HELD_DAYS - 1) || day > now()) {
            return null;
        }
        int n = (int) Math.min(288, (now() - day) / (5 * MINUTE));
        byte[] rates = new byte[n];
        for (int i = 0; i < n; i++) {
            long t = day + i * 5 * MINUTE;
            rates[i] = (byte) (t < mHistoryFrom ? 0 : heartRate(t));
        }
        return n == 0 ? null : cat(le(day / 1000, 4), le(n, 2), rates);
    }

    /** The first workout started after the time (local seconds), with a rate a minute. */
    private byte[] workoutAfter(long seconds) {
        for (Workout w : workouts()) {
            if (localSeconds(w.start) > seconds) {
                int n = Math.min(255, w.seconds / 60);
                byte[] rates = new byte[n];
                for (int i = 0; i < n; i++) {
                    rates[i] = (byte) heartRate(w.start + i * MINUTE);
                }
                return cat(new byte[]{(byte) w.kind}, le(localSeconds(w.start), 4), le(w.seconds, 4), le(w.meters, 4),
                        le(w.calories, 4), le(w.steps, 4), new byte[]{(byte) n}, rates);
            }
        }
        return null;
    }

    /** [n u16] n x [time u32 (UTC seconds), sbp, dbp] for the readings after the time. */
    private byte[] pressuresAfter(long seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = 0;
        for (int d = HELD_DAYS - 1; d >= 0; d--) {
            for (long t : pressureTimes(daysAgo(d))) {
                if (t / 1000 > seconds) {
                    int[] bp = bloodPressure(t);
                    out.write(le(t / 1000, 4), 0, 4);
                    out.write(bp[0]);
                    out.write(bp[1]);
                    n++;
                }
            }
        }
        return n == 0 ? null : cat(le(n, 2), out.toByteArray());
    }

    /** The oldest day with readings not yet confirmed: [yy mo dd][n u16] n x [minute u16, pulse]. */
    private void sendBpRecord() {
        mBpSent = 0;
        for (int d = HELD_DAYS - 1; d >= 0; d--) {
            long day = daysAgo(d);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n = 0;
            for (long t : pressureTimes(day)) {
                if (t > mBpReadUntil) {
                    out.write(le((t - day) / MINUTE, 2), 0, 2);
                    out.write(heartRate(t));
                    mBpSent = t;
                    n++;
                }
            }
            if (n > 0) {
                sendMessage(0x0D, cat(date(day), le(n, 2), out.toByteArray()));
                return;
            }
        }
        sendMessage(0x0D, null);
    }

    // ------------------------------------------------------------------ serial channel

    private void onSerial(int cmd, SerialCommand command) {
        mSerialCommands.put(cmd, command);
    }

    /** Joins the 20-byte writes into 0xBC messages: BC cmd len16 crc16 payload. */
    private void onSerial(byte[] value) {
        if (mSerialIn.size() == 0 && (value.length < 6 || (value[0] & 0xFF) != 0xBC)) {
            return;
        }
        mSerialIn.write(value, 0, value.length);
        byte[] m = mSerialIn.toByteArray();
        int need = 6 + u16(m, 2);
        if (m.length < need) {
            return;
        }
        mSerialIn.reset();
        byte[] payload = Arrays.copyOfRange(m, 6, need);
        SerialCommand command = mSerialCommands.get(m[1] & 0xFF);
        if (command != null) {
            command.run(m[1] & 0xFF, payload, u16(m, 4) == CRC16.calcCrc16(payload));
        }
    }

    /** Sends a message in 20-byte notifications; an empty payload has length 0 and CRC FFFF. */
    private void serialReply(int cmd, byte... payload) {
        byte[] m = cat(new byte[]{(byte) 0xBC, (byte) cmd}, le(payload.length, 2), le(CRC16.calcCrc16(payload), 2), payload);
        for (int i = 0; i < m.length; i += 20) {
            notify(SERIAL_SERVICE, SERIAL_NOTIFY, Arrays.copyOfRange(m, i, Math.min(m.length, i + 20)));
        }
    }

    /** A file, image or firmware coming in as chunks of [sequence u16 from 1][data]. */
    private static class Transfer {
        final int kind, length, crc, sum;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        int next = 1, look, target;
        String name;

        Transfer(int kind, int length, int crc, int sum) {
            this.kind = kind;
            this.length = length;
            this.crc = crc;
            this.sum = sum;
        }

        /** Firmware chunks are raw, file and AGPS chunks zlib, personalisation chunks either. */
        int add(byte[] p, boolean crcOk) {
            if (!crcOk || p.length < 2 || u16(p, 0) != next) {
                return 1;
            }
            byte[] chunk = Arrays.copyOfRange(p, 2, p.length);
            if (kind != 0x11) {
                byte[] raw = inflate(chunk);
                if (raw == null && kind != 0x21) {
                    return 1;
                }
                chunk = raw != null ? raw : chunk;
            }
            if (length >= 0 && data.size() + chunk.length > length) {
                return 1;
            }
            data.write(chunk, 0, chunk.length);
            next++;
            return 0;
        }

        boolean complete() {
            byte[] d = data.toByteArray();
            return (length < 0 || d.length == length) && (crc < 0 || CRC16.calcCrc16(d) == crc)
                    && (sum < 0 || (sum(d) & 0xFFFF) == sum);
        }

        private static int sum(byte[] d) {
            int s = 0;
            for (byte b : d) {
                s += b & 0xFF;
            }
            return s;
        }

        private static byte[] inflate(byte[] chunk) {
            Inflater inflater = new Inflater();
            inflater.setInput(chunk);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } catch (DataFormatException e) {
                return null;
            } finally {
                inflater.end();
            }
        }
    }

    private byte begin(Transfer transfer) {
        mTransfer = transfer;
        return (byte) (transfer == null ? 1 : 0);
    }

    private byte chunk(int kind, byte[] p, boolean crcOk) {
        return (byte) (mTransfer != null && mTransfer.kind == kind ? mTransfer.add(p, crcOk) : 1);
    }

    /** Checks what came in against what the init announced and takes it: 0 taken, 2 refused. */
    private byte finish(int kind) {
        Transfer t = mTransfer;
        mTransfer = null;
        if (t == null || t.kind != kind || !t.complete()) {
            return 2;
        }
        byte[] data = t.data.toByteArray();
        if (kind == 0x11) {
            // The new firmware carries its version name.
            Matcher m = Pattern.compile("[A-Z]+(_[A-Z]+)*_\\d+").matcher(new String(data, StandardCharsets.ISO_8859_1));
            mFirmware = m.find() ? m.group() : mFirmware;
            mDfuMode = false;
        } else if (kind == 0x21) {
            if (t.target < 1 || t.target > 3) {
                return 2;
            }
            mLooks[t.target] = t.look;
        } else {
            String name = kind == 0x54 ? AGPS_ONLINE : t.name;
            mFiles.put(name, data);
            if (AGPS_OFFLINE.equals(name) || AGPS_ONLINE.equals(name)) {
                mAgpsTime = now();
                mAgpsAsked = false;
            } else if (BACKGROUND.equals(name)) {
                held(0x1B, 0)[3] = 1;
            }
        }
        return 0;
    }

    /** AGPS data is wanted while AGPS is on and what the band has is older than a day. */
    private boolean needsAgps() {
        return held(0x1E, 0)[0] != 0 && (mAgpsTime == 0 || now() - mAgpsTime > DAY);
    }

    private void askForAgps() {
        mAgpsWanted = false;
        mAgpsAsked = true;
        serialReply(0x54);
    }

    /** [count]([name length][name])* of the files the band wants. */
    private byte[] neededFiles() {
        if (!needsAgps()) {
            return new byte[]{0};
        }
        byte[] name = AGPS_OFFLINE.getBytes(StandardCharsets.UTF_8);
        return cat(new byte[]{1, (byte) name.length}, name);
    }

    /** Pieces of: count u32, n u8, n x [index, repeat, start u32, end u32, detail, title length, title]. */
    private byte schedulePiece(byte[] piece, boolean crcOk) {
        if (!crcOk) {
            mScheduleIn.reset();
            return 1;
        }
        mScheduleIn.write(piece, 0, piece.length);
        byte[] s = mScheduleIn.toByteArray();
        if (s.length >= 5) {
            int i = 0, off = 5;
            for (; i < u8(s, 4) && off + 12 <= s.length; i++) {
                off += 12 + u8(s, off + 11);
            }
            if (i == u8(s, 4) && off == s.length) {
                mSchedule = s;
                mScheduleIn.reset();
            }
        }
        return 0;
    }

    /**
     * [status][count] then per workout [type][length u16][TLVs of the SportPlusData keys]; with
     * details, the one workout that started at the time and its track.
     */
    private byte[] sportPlus(long seconds, boolean details) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = 0;
        for (Workout w : workouts()) {
            long start = localSeconds(w.start);
            if (seconds < 0 || n == 255 || (details ? start != seconds : start <= seconds)) {
                continue;
            }
            ByteArrayOutputStream tlv = new ByteArrayOutputStream();
            int speed = w.meters * 100 / w.seconds;
            int min = 255, max = 0, total = 0, count = w.seconds / 60;
            for (int i = 0; i < count; i++) {
                int rate = heartRate(w.start + i * MINUTE);
                min = Math.min(min, rate);
                max = Math.max(max, rate);
                total += rate;
            }
            int climb = w.kind == 2 ? 0 : mix(w.start) % 3000;
            tlv(tlv, 0x01, start, 4);
            tlv(tlv, 0x02, w.seconds, 4);
            tlv(tlv, 0x03, w.meters, 4);
            tlv(tlv, 0x04, w.calories, 4);
            tlv(tlv, 0x05, speed, 2);
            tlv(tlv, 0x06, speed * 5 / 4, 2);
            tlv(tlv, 0x07, total / count, 1);
            tlv(tlv, 0x08, min, 1);
            tlv(tlv, 0x09, max, 1);
            tlv(tlv, 0x0a, 1000 + climb / 2, 2);
            tlv(tlv, 0x0b, climb, 2);
            tlv(tlv, 0x0c, climb, 2);
            tlv(tlv, 0x0d, w.steps * 60 / w.seconds, 2);
            tlv(tlv, 0x0e, w.steps, 4);
            if (details && w.kind != 2) {
                // A loop of the workout's length round home, a point every ten seconds.
                double radius = w.meters / (2 * Math.PI) / 111320.0;
                int points = w.seconds / 10;
                for (int i = 0; i < points; i++) {
                    double angle = 2 * Math.PI * i / points;
                    tlv(tlv, 0x0f, Float.floatToIntBits((float) (HOME_LON + radius * Math.sin(angle)
                            / Math.cos(Math.toRadians(HOME_LAT)))), 4);
                    tlv(tlv, 0x10, Float.floatToIntBits((float) (HOME_LAT + radius * (1 - Math.cos(angle)))), 4);
                    tlv(tlv, 0x11, heartRate(w.start + i * 10000L), 1);
                    tlv(tlv, 0x12, speed, 2);
                }
            }
            byte[] fields = tlv.toByteArray();
            out.write(new byte[]{1, 2, 10, 3}[w.kind]);
            out.write(le(fields.length, 2), 0, 2);
            out.write(fields, 0, fields.length);
            n++;
        }
        return cat(new byte[]{(byte) (seconds < 0 ? 1 : 0), (byte) n}, out.toByteArray());
    }

    private static void tlv(ByteArrayOutputStream out, int key, long value, int length) {
        out.write(key);
        out.write(length);
        out.write(le(value, length), 0, length);
    }

    // ------------------------------------------------------------------ bytes

    private static void factory(int key, int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        FACTORY.put(key, b);
    }

    private static byte[] le(long value, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte sum(byte[] data, int n) {
        int s = 0;
        for (int i = 0; i < n; i++) {
            s += data[i];
        }
        return (byte) s;
    }

    private static int u8(byte[] d, int i) {
        return d[i] & 0xFF;
    }

    private static int u16(byte[] d, int i) {
        return (d[i] & 0xFF) | (d[i + 1] & 0xFF) << 8;
    }

    private static long u32(byte[] d, int i) {
        return (u16(d, i) | (long) u16(d, i + 2) << 16) & 0xFFFFFFFFL;
    }
}
