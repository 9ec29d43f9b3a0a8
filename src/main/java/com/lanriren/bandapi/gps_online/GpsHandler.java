/*
 * Calls must go in order: init turns notifications on and routes every reply to
 * localEventCallback, checkFile loads the whole file, and start sends the first chunk. After that,
 * each band reply drives the next step. mPocketIndex tracks the chunks sent, and mSendingCommand
 * holds the frame last queued.
 */
package com.lanriren.bandapi.gps_online;

import android.util.Log;

import com.lanriren.bandapi.CompressUtils;
import com.lanriren.bandapi.utils.CRC16;
import com.lanriren.nble.base.DataTransferUtils;
import com.lanriren.nble.base.IBleManagerSrv;
import com.lanriren.nble.base.OnGattEventCallback;
import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.EnableNotifyRequest;
import com.lanriren.nble.base.request.WriteRequest;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.UUID;

/**
 * AGPS data to the band over the serial-port service, the same exchange as FileHandle's AGPS
 * path: the band asks with an empty 0x54 frame ({@link HandlerCallback#onRequestAGPS}); the file
 * goes as 0x32 frames of [sequence u16 from 1][compressed chunk of up to 1024 bytes], the next on
 * each 0x54 frame with a payload; after the last one a 0x33 check, whose reply ends the transfer
 * (onActionResult(0x33, status)).
 */
public class GpsHandler {

    private static final String TAG = "GpsHandler";

    private static final UUID SERIAL_PORT_SERVICE = UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHARACTER_NOTIFY = UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHARACTER_WRITE = UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");

    public interface HandlerCallback {
        void onRequestAGPS();

        void onActionResult(int type, int errCode);
    }

    private final IBleManagerSrv mBleManager;
    private final EnableNotifyRequest enableNotifyRequest = new EnableNotifyRequest(SERIAL_PORT_SERVICE, SERIAL_PORT_CHARACTER_NOTIFY);
    private HandlerCallback mCallback;
    private byte[] mFileSend;
    private int mPocketIndex;
    /**
     * Command byte of the frame last handed to sendPocketToBle; a failed write is reported under
     * this value.
     */
    private int mSendingCommand;

    public GpsHandler(IBleManagerSrv bleManager) {
        mBleManager = bleManager;
    }

    public void init(HandlerCallback callback) {
        mCallback = callback;
        enableNotifyRequest.setEnable(true);
        mBleManager.execute(enableNotifyRequest, localEventCallback);
    }

    /**
     * Asks the band whether it wants AGPS data; it answers with an empty 0x54 frame if so.
     */
    public void testSend() {
        sendPocketToBle(addHeader(0x54, null));
    }

    public boolean checkFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            Log.i(TAG, "checkFile: no file at " + path);
            return false;
        }
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            // The whole file is held in memory as one array. An empty file still returns true, and
            // start then sends nothing because sendNextPocket finds no chunk.
            mFileSend = new byte[(int) f.length()];
            f.readFully(mFileSend);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "checkFile: " + e);
            return false;
        }
    }

    public void start() {
        // Needs a successful checkFile first; resetting the index makes a repeated start begin
        // again at sequence 1.
        mPocketIndex = 0;
        sendNextPocket();
    }

    public void endAndRelease() {
        enableNotifyRequest.setEnable(false);
        mBleManager.execute(enableNotifyRequest, null);
    }

    private boolean sendNextPocket() {
        // For a 2500-byte file, indexes 0, 1 and 2 send bytes 0–1023, 1024–2047 and 2048–2499 as
        // sequences 1 to 3. Index 3 gives offset 3072, past the end, so the method returns false.
        if (mFileSend == null || mPocketIndex * 1024 >= mFileSend.length) {
            return false;
        }
        int offset = mPocketIndex * 1024;
        // Each slice is compressed on its own, so every frame carries a complete zlib stream.
        byte[] chunk = CompressUtils.compress(Arrays.copyOfRange(mFileSend, offset, Math.min(mFileSend.length, offset + 1024)));
        byte[] payload = new byte[2 + chunk.length];
        System.arraycopy(DataTransferUtils.shortToBytes((short) (mPocketIndex + 1)), 0, payload, 0, 2);
        System.arraycopy(chunk, 0, payload, 2, chunk.length);
        sendPocketToBle(addHeader(0x32, payload));
        mPocketIndex++;
        return true;
    }

    private final OnGattEventCallback localEventCallback = new OnGattEventCallback() {
        @Override
        public void onReceivedData(UUID uuid, byte[] data) {
            Log.i(TAG, "onReceivedData: " + DataTransferUtils.getHexString(data));
            if (data == null || mCallback == null) {
                return;
            }
            if (isCommand(data, 0x54)) {
                // A 0x54 frame whose third byte, the first byte of its length field, is zero
                // counts as the band's request. Any other 0x54 frame, including one of two bytes,
                // acknowledges the last chunk and sends the next one, or the 0x33 check once none
                // is left.
                if (data.length > 2 && data[2] == 0) {
                    mCallback.onRequestAGPS();
                } else if (!sendNextPocket()) {
                    sendPocketToBle(addHeader(0x33, null));
                }
            } else if (isCommand(data, 0x33)) {
                // Status is the first payload byte, or 0 when the reply has no payload.
                mCallback.onActionResult(0x33, data.length > 6 ? data[6] & 0xFF : 0);
            }
        }

        @Override
        public void onOpResult(BaseRequest request, int result) {
            // Only failed results of WriteRequest instances are forwarded; successes and other
            // request results are ignored.
            if (result != 0 && request instanceof WriteRequest && mCallback != null) {
                mCallback.onActionResult(mSendingCommand, result);
            }
        }
    };

    private static boolean isCommand(byte[] data, int command) {
        return data.length >= 2 && (data[0] & 0xFF) == 0xBC && data[1] == (byte) command;
    }

    private void sendPocketToBle(byte[] pocket) {
        mSendingCommand = pocket[1] & 0xFF;
        // Frames go in 20-byte slices written without response: a 308-byte frame needs 16 writes,
        // fifteen full ones and a last one of 8 bytes.
        for (int i = 0; i < pocket.length; i += 20) {
            WriteRequest writeRequest = WriteRequest.getNoRspInstance(SERIAL_PORT_SERVICE, SERIAL_PORT_CHARACTER_WRITE);
            writeRequest.setValue(Arrays.copyOfRange(pocket, i, Math.min(pocket.length, i + 20)));
            mBleManager.execute(writeRequest, localEventCallback);
        }
    }

    private static byte[] addHeader(int command, byte[] payload) {
        byte[] data = new byte[6 + (payload == null ? 0 : payload.length)];
        data[0] = (byte) 0xBC;
        data[1] = (byte) command;
        // An empty payload leaves the length field 0 and puts 0xFF 0xFF where the CRC would go.
        if (payload == null || payload.length == 0) {
            data[4] = (byte) 0xFF;
            data[5] = (byte) 0xFF;
        } else {
            System.arraycopy(DataTransferUtils.shortToBytes((short) payload.length), 0, data, 2, 2);
            System.arraycopy(DataTransferUtils.shortToBytes((short) CRC16.calcCrc16(payload)), 0, data, 4, 2);
            System.arraycopy(payload, 0, data, 6, payload.length);
        }
        return data;
    }
}
