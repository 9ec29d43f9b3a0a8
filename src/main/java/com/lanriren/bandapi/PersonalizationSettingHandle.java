/*
 * Streams a byte array to a BLE device over one notify and one write characteristic, framing every
 * packet as a 0xBC marker, an action byte, a two-byte payload length, a two-byte CRC16 of the
 * payload and then the payload. The caller sets the data with checkInputData, turns notifications
 * on with start, announces size, CRC16 and checksum with init (action 0x21), then calls
 * sendPacket. After that, each successful 0x22 reply makes localEventCallback send the next
 * 1024-byte block until none remain. check (0x23) and delete (0x24) send other framed commands,
 * and every validated reply or failed write reaches the caller through IOpResult.
 */
package com.lanriren.bandapi;

import android.util.Log;

import com.lanriren.bandapi.utils.CRC16;
import com.lanriren.nble.base.DataTransferUtils;
import com.lanriren.nble.base.IBleManagerSrv;
import com.lanriren.nble.base.OnGattEventCallback;
import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.EnableNotifyRequest;
import com.lanriren.nble.base.request.WriteRequest;

import java.util.Arrays;
import java.util.UUID;

/**
 * 个性化设置处理类
 */

public class PersonalizationSettingHandle {

    private static final String TAG = "Personalization";

    private static final UUID SERIAL_PORT_SERVICE = UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHAREACTER_NOTIRY = UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHAREACTER_WRITE = UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");

    private static final int RSP_OK = 0;
    /**
     * The same request object serves start and endAndRelease, which only flip its enable flag
     * before executing it.
     */
    private EnableNotifyRequest enableNotifyRequest = new EnableNotifyRequest(SERIAL_PORT_SERVICE, SERIAL_PORT_CHAREACTER_NOTIRY);

    /**
     * Receives upload progress as a percentage from 0 to 100, plus the action byte and status for
     * each validated reply or failed write.
     */
    public interface IOpResult {
        void onProgress(int progress);
        void onActionResult(int action, int code);
    }

    private IOpResult iOpResult;
    private IBleManagerSrv iBleManagerSrv;
    private byte[] dfuData;
    /**
     * Both values are computed by checkInputData and sent in the init payload; they stay zero
     * until checkInputData has run.
     */
    private short dfuFileChecksum = 0;
    private short dfuFileCrc16 = 0;

    /**
     * Number of 1024-byte blocks already queued; block n carries sequence number n+1, so the
     * device sees numbers starting at 1.
     */
    private short bigPocketIndex = 0;

    private boolean mNeedCompress = false; // 是否需要压缩

    /**
     * Action byte of the packet most recently built by addHeader.
     */
    private int lastAction = 0;

    public PersonalizationSettingHandle(IBleManagerSrv srv) {
        iBleManagerSrv = srv;
    }

    /**
     * Passed as the callback with every request except the notification disable in endAndRelease.
     */
    private OnGattEventCallback localEventCallback = new OnGattEventCallback() {

        @Override
        public void onReceivedData(UUID chara, byte[] data) {
            Log.i(TAG, "onReceivedData, uuid: " + chara + ", data: " + DataTransferUtils.getHexString(data));


            // Packets that fail checkTheData or carry no status byte are dropped without any
            // callback.
            if (data != null && data.length > 6 && checkTheData(data)) {
                // data[1] is a signed byte, but the actions compared here are below 0x80, so no
                // masking is needed; data[6] is the first payload byte.
                int rspOrReqAction = data[1];
                // If another block remains it is sent and only progress is reported; after the
                // last block, progress 100 is reported and the reply falls through to
                // onActionResult. With 2500 bytes, the reply to block 1 sends block 2 and gives
                // 2048*100/2500 = 81, while the reply to block 2 sends the final 452 bytes and
                // min(3072, 2500) yields 100.
                if (data[6] == RSP_OK && rspOrReqAction == 0x22) {
                    if (readNextBigPocket()) {
                        iOpResult.onProgress(0xFFFF & Math.min(bigPocketIndex * 1024, dfuData.length) * 100 / dfuData.length);
                        return;
                    } else {
                        iOpResult.onProgress(0xFFFF & 100);
                    }
                }
                iOpResult.onActionResult(data[1], data[6]);
            }

        }

        @Override
        public void onOpResult(BaseRequest request, int gattStatus) {
            // Only failed writes are reported. A block goes out as many 20-byte writes, so each
            // failing fragment reports action 0x22 separately.
            if (gattStatus != RSP_OK) {
                if (request instanceof WriteRequest) {
                    // The action passed on is that of the packet most recently built by addHeader.
                    iOpResult.onActionResult(lastAction, gattStatus);
                }
            }
        }
    };

    /**
     * 检查接收数据是否合法
     * */
    private boolean checkTheData(byte[] data) {
        Log.i(TAG, "checkTheData: data=" + DataTransferUtils.getHexString(data));
        if (data.length >= 6) { // 数据包校验
            // Mirrors addHeader's layout: the length field must equal the byte count after the
            // six-byte header, and bytes 4–5, masked to 0..65535, must match the CRC16 of that
            // payload. A 7-byte packet must carry length 1.
            if ((0xFF & data[0]) == 0xBC && DataTransferUtils.bytesToShort(data, 2) == data.length - 6) { // 长度匹配提醒
                int crc16 = CRC16.calcCrc16(Arrays.copyOfRange(data, 6, data.length));
                if ((0xFFFF & DataTransferUtils.bytesToShort(data, 4)) == crc16) { // CRC校验通过
                    return true;
                } else {
                    Log.e(TAG, "checkTheData: CRC 校验失败" );
                }
            } else {
                Log.e(TAG, "checkTheData: 数据长度不一致" );
            }
        } else {
            Log.e(TAG, "checkTheData: 协议长度有问题" );
        }
        return false;

    }

    /**
     * 传入待校验的文件数据
     * @return true 表示检查通过，可以进行升级和后面的流程
     * */
    public boolean checkInputData(byte[] data) {
        Log.i(TAG, "checkInputData... dataSize: " + data.length);
        try {
            // Keeps a reference to the caller's array, not a copy, so later changes to it change
            // what is uploaded.
            dfuData = data;
            dfuFileCrc16 = (short) CRC16.calcCrc16(dfuData);
            dfuFileChecksum = 0;
            // The checksum is the sum of unsigned byte values narrowed to 16 bits by the short
            // field; bytes 0xFF and 0x01 give 256, and totals past 32767 wrap.
            for (byte bt : dfuData) {
                dfuFileChecksum += (0xFF & bt);
            }
            Log.i(TAG, "dfuFileChecksum: " + dfuFileChecksum + ", dfuFileCrc16: " + dfuFileCrc16);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    public void start(IOpResult result) {
        Log.i(TAG, "start... ");
        iOpResult = result;
        enableNotifyRequest.setEnable(true);
        iBleManagerSrv.execute(enableNotifyRequest, localEventCallback);
    }

    /**
     * 是否压缩由此接口传入的参数决定
     * */
    public void init(int picturesOrWords, int powerOnOrOff, boolean needCompress) {
        Log.i(TAG, "init... picturesOrWords: " + picturesOrWords
                + ", powerOnOrOff: " + powerOnOrOff +  ", compress: " + needCompress);
        // Ten-byte payload: [0] picturesOrWords, [1] powerOnOrOff, [2..5] data length, [6..7]
        // CRC16, [8..9] checksum. checkInputData must run first, because dfuData.length is read
        // here.
        int bundleLen = 4 + 4 + 1 + 1;
        byte[] data = new byte[bundleLen];
        data[0] = (byte) (0xFF & picturesOrWords);
        data[1] = (byte) (0xFF & (powerOnOrOff));
        System.arraycopy(DataTransferUtils.intToBytes(dfuData.length), 0, data, 2, 4);
        System.arraycopy(DataTransferUtils.shortToBytes(dfuFileCrc16), 0, data, 6, 2);
        System.arraycopy(DataTransferUtils.shortToBytes(dfuFileChecksum), 0,
                data, 8, 2);
        mNeedCompress = needCompress;
        Log.i(TAG, "init... data: " + DataTransferUtils.getHexString(data));
        iBleManagerSrv.execute(getWriteRequest(addHeader(0x21, data)), localEventCallback);

    }

    public void sendPacket() {
        // Only the first block is sent here; the remaining blocks are sent from onReceivedData as
        // each 0x22 reply arrives.
        bigPocketIndex = 0;
        readNextBigPocket();
    }

    /**
     * 从文件内读取下一个大包数据并发送
     * @return 是否还有大包被发送
     * */
    private boolean readNextBigPocket() {
        if (dfuData == null || bigPocketIndex * 1024 >= dfuData.length) {
            Log.i(TAG, "升级包发送完毕");
            return false;
        }

        // 首先读取文件数据1024个字节
        byte[] bigData = new byte[Math.min(1024, dfuData.length - bigPocketIndex * 1024)];
        System.arraycopy(dfuData, bigPocketIndex * 1024, bigData, 0, bigData.length);
        // Compression is applied per block after slicing, so the header length and CRC describe
        // the compressed bytes, while the sequence number still counts uncompressed 1024-byte
        // slices.
        if (mNeedCompress) { // 根据需要看是否对 bigData 进行压缩
            bigData = CompressUtils.compress(bigData);
        }
        byte[] sendData = new byte[bigData.length + 2];
        // 复制序号
        System.arraycopy(DataTransferUtils.shortToBytes((short) (bigPocketIndex + 1)), 0, sendData, 0, 2);
        System.arraycopy(bigData, 0, sendData, 2, bigData.length);
        sendPocketToBle(addHeader(0x22, sendData));
        // Incremented after sending, so the progress calculation in onReceivedData already counts
        // the block just queued.
        bigPocketIndex++;
        return true;
    }

    // 按每20字节分包写入
    private void sendPocketToBle(byte[] bigPocket) {
        Log.i(TAG, "sendPocketToBle: bigPocket=" + DataTransferUtils.getHexString(bigPocket));
        // A full block framed as 6 + 2 + 1024 = 1032 bytes goes out as 51 writes of 20 bytes plus
        // one of 12, each as its own WriteRequest.
        for (int i = 0; i * 20 < bigPocket.length; ++i) {
            byte[] smallData = Arrays.copyOfRange(bigPocket, i * 20,
                    i * 20 + Math.min(20, bigPocket.length - i * 20));
            iBleManagerSrv.execute(getWriteRequest(smallData), localEventCallback);
        }
    }

    public void check() {
        // With no payload, addHeader yields the six bytes BC 23 00 00 FF FF.
        iBleManagerSrv.execute(getWriteRequest(addHeader(0x23, null)), localEventCallback);
    }

    /**
     * @param data 待删除的条目
     */
    public void delete(byte[] data) {
        Log.i(TAG, "delete.. data: " + DataTransferUtils.getHexString(data));

        iBleManagerSrv.execute(getWriteRequest(addHeader(0x24, data)), localEventCallback);
    }


    public void endAndRelease() {
        iOpResult = null;
        enableNotifyRequest.setEnable(false);
        // The request runs with a null callback, so its outcome never reaches localEventCallback.
        iBleManagerSrv.execute(enableNotifyRequest, null);
    }

    /**
     * Records the action in lastAction so onOpResult can attribute a later write failure to it. An
     * empty payload leaves the length bytes at zero and puts 0xFF 0xFF where the CRC would go.
     */
    private byte[] addHeader(int action, byte[] origin) {
        byte[] ret = new byte[6 +  (origin == null ? 0 : origin.length)];
        ret[0] = (byte) 0xBC;
        ret[1] = (byte) (action & 0xFF);
        lastAction = ret[1];
        if (origin == null || origin.length <= 0) { // 动作包，没有数据
            ret[4] = (byte) 0xFF;
            ret[5] = (byte) 0xFF;
            return ret;
        }
        System.arraycopy(DataTransferUtils.shortToBytes((short) origin.length), 0, ret, 2, 2);

        // 计算CRC值
        short crcValue = (short) CRC16.calcCrc16(origin);
        System.arraycopy(DataTransferUtils.shortToBytes(crcValue), 0, ret, 4, 2);
        System.arraycopy(origin, 0, ret, 6, origin.length);
        return ret;
    }

    private WriteRequest getWriteRequest(byte[] data) {
        Log.i(TAG, "getWriteRequest: data=" + DataTransferUtils.getHexString(data));
        WriteRequest writeRequest = WriteRequest.getNoRspInstance(SERIAL_PORT_SERVICE, SERIAL_PORT_CHAREACTER_WRITE);
        writeRequest.setValue(data);
        return writeRequest;
    }
}
