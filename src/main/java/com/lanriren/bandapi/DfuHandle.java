package com.lanriren.bandapi;

import android.util.Log;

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
 * Firmware update over the serial-port service, framed as the other transfers (0xBC, command,
 * payload length u16, CRC16 of the payload u16, payload) and written in 20-byte slices without
 * response. Each step reports through {@link IOpResult#onActionResult} and the caller starts the
 * next one:
 * <ul>
 * <li>1: notifications are on ({@link #start}); then {@link #init}, command 0x11 with the file's
 * length u32, CRC16 and 16-bit byte sum;</li>
 * <li>2: the band accepted 0x11; then {@link #sendPacket}, commands 0x12 of [sequence u16 from 1]
 * [up to 1024 bytes], the next one on each OK reply, with progress;</li>
 * <li>3: the last packet was accepted; then {@link #check}, command 0x13 without payload;</li>
 * <li>4: the band checked the image; then {@link #endAndRelease}.</li>
 * </ul>
 * A band reply carries its status in the first payload byte; a non-zero status or write failure
 * is reported with the step it ends.
 */
public class DfuHandle {

    private static final String TAG = "DfuHandle";

    private static final UUID SERIAL_PORT_SERVICE = UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHARACTER_NOTIFY = UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHARACTER_WRITE = UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");

    private static final int CMD_INIT = 0x11;
    private static final int CMD_PACKET = 0x12;
    private static final int CMD_CHECK = 0x13;

    public interface IOpResult {
        void onProgress(int progress);

        void onActionResult(int action, int code);
    }

    private final IBleManagerSrv iBleManagerSrv;
    private final EnableNotifyRequest enableNotifyRequest = new EnableNotifyRequest(SERIAL_PORT_SERVICE, SERIAL_PORT_CHARACTER_NOTIFY);
    private IOpResult iOpResult;
    private byte[] dfuData;
    private short dfuFileCrc16;
    private short dfuFileChecksum;
    private int pocketIndex;
    /** The step the command in flight ends, for reporting a failed write. */
    private int step;

    public DfuHandle(IBleManagerSrv srv) {
        iBleManagerSrv = srv;
    }

    /**
     * Reads the whole image; false when it is missing, empty or unreadable.
     */
    public boolean checkFile(String path) {
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            Log.i(TAG, "checkFile: no image at " + path);
            return false;
        }
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            dfuData = new byte[(int) f.length()];
            f.readFully(dfuData);
        } catch (IOException e) {
            Log.e(TAG, "checkFile: " + e);
            return false;
        }
        dfuFileCrc16 = (short) CRC16.calcCrc16(dfuData);
        dfuFileChecksum = 0;
        for (byte b : dfuData) {
            dfuFileChecksum += (b & 0xFF);
        }
        return true;
    }

    public void start(IOpResult result) {
        iOpResult = result;
        step = 1;
        enableNotifyRequest.setEnable(true);
        iBleManagerSrv.execute(enableNotifyRequest, localEventCallback);
    }

    public void init() {
        byte[] data = new byte[8];
        System.arraycopy(DataTransferUtils.intToBytes(dfuData.length), 0, data, 0, 4);
        System.arraycopy(DataTransferUtils.shortToBytes(dfuFileCrc16), 0, data, 4, 2);
        System.arraycopy(DataTransferUtils.shortToBytes(dfuFileChecksum), 0, data, 6, 2);
        step = 2;
        sendPocketToBle(addHeader(CMD_INIT, data));
    }

    public void sendPacket() {
        pocketIndex = 0;
        step = 3;
        sendNextPocket();
    }

    public void check() {
        step = 4;
        sendPocketToBle(addHeader(CMD_CHECK, null));
    }

    public void endAndRelease() {
        iOpResult = null;
        enableNotifyRequest.setEnable(false);
        iBleManagerSrv.execute(enableNotifyRequest, null);
    }

    private boolean sendNextPocket() {
        if (dfuData == null || pocketIndex * 1024 >= dfuData.length) {
            return false;
        }
        int offset = pocketIndex * 1024;
        byte[] packet = new byte[2 + Math.min(1024, dfuData.length - offset)];
        System.arraycopy(DataTransferUtils.shortToBytes((short) (pocketIndex + 1)), 0, packet, 0, 2);
        System.arraycopy(dfuData, offset, packet, 2, packet.length - 2);
        sendPocketToBle(addHeader(CMD_PACKET, packet));
        pocketIndex++;
        return true;
    }

    private void report(int action, int code) {
        if (iOpResult != null) {
            iOpResult.onActionResult(action, code);
        }
    }

    private final OnGattEventCallback localEventCallback = new OnGattEventCallback() {
        @Override
        public void onReceivedData(UUID uuid, byte[] data) {
            Log.i(TAG, "onReceivedData: " + DataTransferUtils.getHexString(data));
            if (data == null || !checkTheData(data) || data.length < 7 || iOpResult == null) {
                return;
            }
            int status = data[6] & 0xFF;
            switch (data[1]) {
                case CMD_INIT:
                    report(2, status);
                    break;
                case CMD_PACKET:
                    if (status != 0) {
                        report(3, status);
                    } else if (sendNextPocket()) {
                        iOpResult.onProgress(Math.min(100, pocketIndex * 1024 * 100 / dfuData.length));
                    } else {
                        iOpResult.onProgress(100);
                        report(3, 0);
                    }
                    break;
                case CMD_CHECK:
                    report(4, status);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onOpResult(BaseRequest request, int result) {
            if (request == enableNotifyRequest) {
                report(1, result);
            } else if (result != 0 && request instanceof WriteRequest) {
                report(step, result);
            }
        }
    };

    private static boolean checkTheData(byte[] data) {
        return data.length >= 6 && (data[0] & 0xFF) == 0xBC
                && DataTransferUtils.bytesToShort(data, 2) == data.length - 6
                && (DataTransferUtils.bytesToShort(data, 4) & 0xFFFF) == CRC16.calcCrc16(Arrays.copyOfRange(data, 6, data.length));
    }

    private void sendPocketToBle(byte[] pocket) {
        for (int i = 0; i < pocket.length; i += 20) {
            WriteRequest writeRequest = WriteRequest.getNoRspInstance(SERIAL_PORT_SERVICE, SERIAL_PORT_CHARACTER_WRITE);
            writeRequest.setValue(Arrays.copyOfRange(pocket, i, Math.min(pocket.length, i + 20)));
            iBleManagerSrv.execute(writeRequest, localEventCallback);
        }
    }

    private static byte[] addHeader(int command, byte[] payload) {
        byte[] data = new byte[6 + (payload == null ? 0 : payload.length)];
        data[0] = (byte) 0xBC;
        data[1] = (byte) command;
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
