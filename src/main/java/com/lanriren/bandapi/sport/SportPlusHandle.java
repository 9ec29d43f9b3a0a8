/*
 * Drives a two-stage sport+ download over the serial-port characteristics. cmdSummary sends the
 * summary request; onReceivedData joins the reply from notifications and checks its CRC; onMessage
 * parses it with parseRecords and apply. After the summaries arrive, requestNextDetails asks for
 * one record's details at a time, each details reply triggering the next request, until mDetails
 * is as long as mSummaries and the whole list goes to onDetails. Reassembly state and both lists
 * are shared by these steps, and init must run first: it sets the listener, without which incoming
 * data is ignored, and turns on notifications.
 */
package com.lanriren.bandapi.sport;

import android.util.Log;

import com.lanriren.bandapi.utils.CRC16;
import com.lanriren.nble.base.DataTransferUtils;
import com.lanriren.nble.base.IBleManagerSrv;
import com.lanriren.nble.base.OnGattEventCallback;
import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.EnableNotifyRequest;
import com.lanriren.nble.base.request.WriteRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Reads the band's sport+ records over the serial-port service (frames: 0xBC, command, payload
 * length u16, CRC16 of the payload u16, payload; replies may span several notifications).
 * <p>
 * 0x40 [from time s, u32] asks for the summaries of the records that started after that time;
 * then 0x41 [start time s, u32] asks for each record's details, its locations included. A reply
 * payload is [status][record count] then records of [sport type][length u16][TLVs], a TLV being
 * [SportPlusData key][length][value little-endian; longitude and latitude as float bits].
 */
public class SportPlusHandle {

    private static final String TAG = "SportPlusHandle";

    /**
     * Replies arrive as notifications on the notify characteristic; requests go out on the write
     * characteristic in 20-byte pieces.
     */
    private static final UUID SERIAL_PORT_SERVICE = UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHARACTER_NOTIFY = UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHARACTER_WRITE = UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");

    /**
     * Command byte at header offset 1; the receive path only starts a message whose header carries
     * one of these two.
     */
    private static final int CMD_SUMMARY = 0x40;
    private static final int CMD_DETAILS = 0x41;

    /**
     * onSummary gets the parsed summaries before any details are requested, onDetails gets the
     * complete details list, and onActionResult gets the command with a nonzero reply status or a
     * failed write's result.
     */
    public interface IOpResult {
        void onSummary(List<SportPlusEntity> list);

        void onDetails(List<SportPlusEntity> list);

        void onActionResult(int cmd, int status);
    }

    private final IBleManagerSrv mBleManager;
    private final EnableNotifyRequest enableNotifyRequest = new EnableNotifyRequest(SERIAL_PORT_SERVICE, SERIAL_PORT_CHARACTER_NOTIFY);
    private IOpResult mOpResult;
    /**
     * Bytes of the message being joined; mExpected is its full length including the 6-byte header,
     * or 0 while waiting for a header.
     */
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
    private int mExpected;
    /**
     * Command byte of the last request sent, used to label write failures reported through
     * onOpResult.
     */
    private int mWriteCmd;
    /**
     * Summaries and details in the same order, so mDetails.size() is the index of the summary
     * whose details are awaited.
     */
    private List<SportPlusEntity> mSummaries = new ArrayList<>();
    private List<SportPlusEntity> mDetails = new ArrayList<>();

    public SportPlusHandle(IBleManagerSrv bleManager) {
        mBleManager = bleManager;
    }

    /**
     * Stores the listener and asks for notifications on the notify characteristic, through which
     * every reply comes back.
     */
    public void init(IOpResult result) {
        mOpResult = result;
        enableNotifyRequest.setEnable(true);
        mBleManager.execute(enableNotifyRequest, localEventCallback);
    }

    /**
     * Starts a new download: drops any half-joined message and earlier results, then asks for the
     * summaries of records after fromTime, in seconds.
     */
    public void cmdSummary(int fromTime) {
        mReceived.reset();
        mExpected = 0;
        mSummaries = new ArrayList<>();
        mDetails = new ArrayList<>();
        sendPocketToBle(addHeader(CMD_SUMMARY, DataTransferUtils.intToBytes(fromTime)));
    }

    /**
     * Requests details for the next summary by its start time, or hands over the finished list;
     * with no summaries at all it goes straight to onDetails with an empty list.
     */
    private void requestNextDetails() {
        if (mDetails.size() < mSummaries.size()) {
            // The summary's start time is sent as it came from the band; the zone offset is only
            // taken off a record once its details arrive.
            long start = mSummaries.get(mDetails.size()).mStartTime;
            sendPocketToBle(addHeader(CMD_DETAILS, DataTransferUtils.intToBytes((int) start)));
        } else {
            mOpResult.onDetails(mDetails);
        }
    }

    /**
     * Handles a CRC-checked reply: a nonzero status, or an empty payload read as status 0xFF, goes
     * to onActionResult and no further request is sent. Otherwise a summary reply is stored and
     * starts the details loop, and each details reply is added before the next request.
     */
    private void onMessage(int cmd, byte[] payload) {
        int status = payload.length > 0 ? payload[0] & 0xFF : 0xFF;
        if (status != 0) {
            mOpResult.onActionResult(cmd, status);
            return;
        }
        List<SportPlusEntity> records = parseRecords(payload);
        if (cmd == CMD_SUMMARY) {
            mSummaries = records;
            mOpResult.onSummary(records);
            requestNextDetails();
        } else if (cmd == CMD_DETAILS) {
            // A details reply without a record falls back to the summary it asked about, so
            // mDetails still gains one entry and the loop keeps advancing.
            SportPlusEntity details = records.isEmpty() ? mSummaries.get(mDetails.size()) : records.get(0);
            // The band counts its local seconds and SportPlusCache reads UTC ones, so the zone offset
            // comes off, as SportPlusDetailsPresenter takes it off.
            details.mStartTime -= Calendar.getInstance().get(Calendar.ZONE_OFFSET) / 1000;
            mDetails.add(details);
            requestNextDetails();
        }
    }

    /**
     * Parses [status][count] then count records; each record's length field fixes its end, and the
     * TLV loop stays within it. E.g. a record at offset 2 whose length field is 12 ends at 2 + 3 +
     * 12 = 17, where the next record begins.
     */
    private static List<SportPlusEntity> parseRecords(byte[] p) {
        List<SportPlusEntity> list = new ArrayList<>();
        int count = p.length > 1 ? p[1] & 0xFF : 0;
        int off = 2;
        for (int i = 0; i < count; i++) {
            SportPlusEntity entity = new SportPlusEntity();
            entity.mSportType = p[off] & 0xFF;
            int end = off + 3 + (DataTransferUtils.bytesToShort(p, off + 1) & 0xFFFF);
            off += 3;
            SportLocation location = null;
            // Continues while a key byte and a length byte still fit before the record's end.
            while (off + 2 <= end) {
                int key = p[off] & 0xFF;
                int len = p[off + 1] & 0xFF;
                int value = 0;
                // Builds the value little-endian, last byte first: for len 2 with bytes 0x10 0x27,
                // b = 1 gives 0x27, then b = 0 gives 0x2710 = 10000.
                for (int b = len - 1; b >= 0; b--) {
                    value = (value << 8) | (p[off + 2 + b] & 0xFF);
                }
                off += 2 + len;
                // Keys at or above longitude belong to a location point: a longitude key always
                // opens a new SportLocation, as does any such key before the first point, and
                // later such keys fill the latest point.
                if (key >= SportPlusData.longitude && (location == null || key == SportPlusData.longitude)) {
                    location = new SportLocation();
                    if (entity.mLocations == null) {
                        entity.mLocations = new ArrayList<>();
                    }
                    entity.mLocations.add(location);
                }
                apply(entity, location, key, value);
            }
            // Jumps to the end given by the record's length field, whatever the TLVs consumed.
            off = end;
            list.add(entity);
        }
        return list;
    }

    /**
     * Stores one TLV value by key. Start time is widened unsigned, so 0xFFFFFFFF becomes
     * 4294967295 rather than -1. Longitude and latitude reinterpret the 32 bits as a float, and
     * unknown keys are dropped. l is used only by the last four cases.
     */
    private static void apply(SportPlusEntity e, SportLocation l, int key, int value) {
        switch (key) {
            case SportPlusData.start_time: e.mStartTime = value & 0xFFFFFFFFL; break;
            case SportPlusData.duration: e.mDuration = value; break;
            case SportPlusData.distance: e.mDistance = value; break;
            case SportPlusData.calories: e.mCalories = value; break;
            case SportPlusData.speed_avg: e.mSpeedAvg = value; break;
            case SportPlusData.speed_max: e.mSpeedMax = value; break;
            case SportPlusData.rate_avg: e.mRateAvg = value; break;
            case SportPlusData.rate_min: e.mRateMin = value; break;
            case SportPlusData.rate_max: e.mRateMax = value; break;
            case SportPlusData.elevation: e.mElevation = value; break;
            case SportPlusData.uphill: e.mUphill = value; break;
            case SportPlusData.downhill: e.mDownhill = value; break;
            case SportPlusData.step_rate: e.mStepRate = value; break;
            case SportPlusData.sport_count: e.mSportCount = value; break;
            case SportPlusData.longitude: l.mLongitude = Float.intBitsToFloat(value); break;
            case SportPlusData.latitude: l.mLatitude = Float.intBitsToFloat(value); break;
            case SportPlusData.rate_real: l.mRateReal = value; break;
            case SportPlusData.speed_real: l.mSpeedReal = value; break;
            default: break;
        }
    }

    /**
     * Shared by the notify request and every write: it joins replies as they arrive, and reports a
     * failed write against the last command sent.
     */
    private final OnGattEventCallback localEventCallback = new OnGattEventCallback() {
        @Override
        public void onReceivedData(UUID uuid, byte[] data) {
            // The log line shows every notification, including ones dropped below.
            Log.i(TAG, "onReceivedData: " + DataTransferUtils.getHexString(data));
            if (data == null || mOpResult == null) {
                return;
            }
            if (mExpected == 0) {
                // A message starts with its header; anything else here belongs to another transfer.
                if (data.length < 6 || (data[0] & 0xFF) != 0xBC || (data[1] != CMD_SUMMARY && data[1] != CMD_DETAILS)) {
                    return;
                }
                // Full length is the 6 header bytes plus the payload length in bytes 2-3; e.g. a
                // payload length of 16 makes 22.
                mExpected = 6 + (DataTransferUtils.bytesToShort(data, 2) & 0xFFFF);
            }
            // Takes only what is still missing, so bytes past the message end are dropped; e.g.
            // with 22 expected and 20 held, 2 bytes of the next notification are kept.
            mReceived.write(data, 0, Math.min(data.length, mExpected - mReceived.size()));
            if (mReceived.size() < mExpected) {
                return;
            }
            byte[] message = mReceived.toByteArray();
            // Reset before checking, so the next notification is read as a new header even when
            // this message fails its CRC.
            mReceived.reset();
            mExpected = 0;
            byte[] payload = Arrays.copyOfRange(message, 6, message.length);
            // The CRC covers the payload only and is compared with header bytes 4-5; on a mismatch
            // no callback is made and no next details request is sent.
            if ((DataTransferUtils.bytesToShort(message, 4) & 0xFFFF) != CRC16.calcCrc16(payload)) {
                Log.e(TAG, "onReceivedData: CRC error, message dropped");
                return;
            }
            onMessage(message[1], payload);
        }

        @Override
        public void onOpResult(BaseRequest request, int result) {
            // Only failed writes are reported, labeled with mWriteCmd; a failed notify request
            // gets no callback here.
            if (result != 0 && request instanceof WriteRequest && mOpResult != null) {
                mOpResult.onActionResult(mWriteCmd, result);
            }
        }
    };

    /**
     * Splits a framed packet into writes without response of at most 20 bytes, queued in order;
     * e.g. a 10-byte request is one write, and a 26-byte one is two writes of 20 and 6.
     */
    private void sendPocketToBle(byte[] pocket) {
        mWriteCmd = pocket[1] & 0xFF;
        for (int i = 0; i < pocket.length; i += 20) {
            WriteRequest writeRequest = WriteRequest.getNoRspInstance(SERIAL_PORT_SERVICE, SERIAL_PORT_CHARACTER_WRITE);
            writeRequest.setValue(Arrays.copyOfRange(pocket, i, Math.min(pocket.length, i + 20)));
            mBleManager.execute(writeRequest, localEventCallback);
        }
    }

    /**
     * Frames a payload as 0xBC, command, payload length, CRC16 of the payload, then the payload; a
     * 4-byte time gives a 10-byte packet.
     */
    private static byte[] addHeader(int command, byte[] payload) {
        byte[] data = new byte[6 + payload.length];
        data[0] = (byte) 0xBC;
        data[1] = (byte) command;
        System.arraycopy(DataTransferUtils.shortToBytes((short) payload.length), 0, data, 2, 2);
        System.arraycopy(DataTransferUtils.shortToBytes((short) CRC16.calcCrc16(payload)), 0, data, 4, 2);
        System.arraycopy(payload, 0, data, 6, payload.length);
        return data;
    }
}
