/*
 * Exchanges files with a BLE device over one GATT service, receiving on a notify characteristic
 * and sending on a write characteristic. Outgoing frames are built by addHeader (0xBC, command,
 * 2-byte length, 2-byte CRC16, payload) and written in pieces of at most 20 bytes by
 * sendPocketToBle. All replies arrive in localEventCallback, which drives three flows. In the send
 * flow, a 0x31 reply starts the block transfer, each 0x32 reply sends the next compressed
 * 1024-byte block, and the 0x33 check ends in onComplete. In the receive flow, 0x30 starts
 * reassembly of a file-name list, and the AGPS flow is paced by 0x54. init must run first so the
 * callback is set and notifications are on, and checkFile or checkData must fill mFileSend before
 * any send.
 */
package com.lanriren.bandapi.file;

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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class FileHandle {
    private static final String TAG = "FileHandle";

    /**
     * Service and its two characteristics: the ...29 one delivers device notifications, the ...2a
     * one takes the outgoing writes.
     */
    private static final UUID SERIAL_PORT_SERVICE = UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHARACTER_NOTIFY = UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHARACTER_WRITE = UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");

    private IBleManagerSrv mBleManager;

    /* <------------ 发送数据相关参数和方法 --------------> */
    private byte[] mFileSend;
    /**
     * Index of the next 1024-byte block to send; after each send it equals the number of blocks
     * already written. Shared by the file-send and AGPS paths.
     */
    private short mPocketIndex = 0;
    /**
     * Example: data {1, 3,'a','b','c', 2,'x','y'} gives "abc" (length at index 1, name at 2..4,
     * index becomes 4), then "xy" (length at 5, name at 6..7, index becomes 7), then the loop
     * ends.
     */
    private void parseFileInfo(byte[] data) {
        //利用data，将数据解析为文件名
        //data的格式，第一个字节为是否有文件，0表示无，大于0表示有；后面每个文件名前有一个字节表示其长度，后面为文件名的内容；
        Log.i(TAG,"===========================解析文件名开始============================");
        // The same list object is handed to onFileNames, so clearing it here also empties any list
        // a caller kept from an earlier call.
        mFileNames.clear();
        try {
            // data[0] is a signed byte, so flag values from 0x80 upward read as negative and yield
            // no names, like 0.
            if(data[0] > 0) {
                int index = 0;
                while (index < data.length - 1) {
                    // index points at the last byte of the previous name, so the next length byte
                    // sits at index + 1 and the name starts at index + 2.
                    int fileLength = data[index + 1] & 0xFF;
                    byte[] fileNameBytes = new byte[fileLength];
                    System.arraycopy(data, index + 1 + 1, fileNameBytes, 0, fileLength);
                    index += (1 + fileLength);

                    // Decodes with the platform default charset.
                    String fileName = new String(fileNameBytes);
                    mFileNames.add(fileName);

                    Log.i(TAG,"fileLength: " + fileLength + ", fileName: " + fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG,"===========================解析文件名结束============================");
    }

    /**
     * Announces an upcoming transfer with command 49 (0x31); the device's 0x31 reply triggers
     * cmdSendPacket. mFileSend must already be set, otherwise the NullPointerException is only
     * logged.
     */
    public void cmdFileInit(String fileName) {
        try {
            byte[] fileNameBytes = fileName.getBytes("UTF-8");
            // 0: 标志, 1-4: 文件长度, 9: 文件名长度, 10起: 文件名
            byte[] paramsDataBase = new byte[fileNameBytes.length + 10];
            paramsDataBase[0] = 0x01;
            System.arraycopy(DataTransferUtils.intToBytes(mFileSend.length), 0, paramsDataBase, 1, 4);
            paramsDataBase[9] = (byte) fileNameBytes.length;
            System.arraycopy(fileNameBytes, 0, paramsDataBase, 10, fileNameBytes.length);

            sendPocketToBle(addHeader(49, paramsDataBase));
            Log.i(TAG,"cmdFileInit.. 完成");
        } catch (Exception e) {
            Log.i(TAG,"cmdFileInit.. Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Starts the AGPS upload from block 0; later blocks are sent one per 0x54 reply.
     */
    public void startGpsOnline() {
        mPocketIndex = 0;
        sendNextBigPocket();
    }

    private boolean sendNextBigPocket() {
        try {
            // 每个大包最多1024字节，压缩后加上2字节包序发送
            int totalLength = mFileSend.length;
            // Example for 2500 bytes: blocks start at 0, 1024 and 2048 with lengths 1024, 1024 and
            // 452, and index 3 (3072 >= 2500) ends the transfer.
            if (mPocketIndex * 1024 >= totalLength) {
                Log.i(TAG,"文件发送完毕");
                return false;
            }
            int offset = mPocketIndex * 1024;
            byte[] bigPocket = new byte[Math.min(1024, totalLength - offset)];
            System.arraycopy(mFileSend, offset, bigPocket, 0, bigPocket.length);
            byte[] bigDatas = CompressUtils.compress(bigPocket);
            byte[] bigCmdDatas = new byte[2 + bigDatas.length];
            // The sequence number sent is the index plus one, so the blocks above are numbered 1,
            // 2 and 3.
            System.arraycopy(DataTransferUtils.shortToBytes((short) (mPocketIndex + 1)), 0, bigCmdDatas, 0, 2);                    //当前包序
            System.arraycopy(bigDatas, 0, bigCmdDatas, 2, bigDatas.length);                                  //数据内容
            // 50 is 0x32, the same command the device echoes to ask for the next block.
            byte[] bigFullPocket = addHeader(50, bigCmdDatas);
            sendPocketToBle(bigFullPocket);
            mPocketIndex++;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,"文件发送异常: "+e.getMessage());
            return false;
        }
    }

    /* <-------------- 接收数据相关参数和方法 -------------> */
    private boolean mReceiving;
    private int mTotalCount = 0;
    private int mReceivedCount = 0;
    private byte[] mFileNeed;
    private List<String> mFileNames = new ArrayList<>();

    public FileHandle(IBleManagerSrv bleManager) {
        this.mBleManager = bleManager;
    }

    // 启动接收数据通道
    private EnableNotifyRequest enableNotifyRequest = new EnableNotifyRequest(SERIAL_PORT_SERVICE, SERIAL_PORT_CHARACTER_NOTIFY);

    private HandlerCallback mCallback;

    public void init(HandlerCallback callback) {
        Log.i(TAG, "init... ");
        this.mCallback = callback;
        // open rx channel
        enableNotifyRequest.setEnable(true);
        mBleManager.execute(enableNotifyRequest, localEventCallback);
    }

    public void start() {
        Log.i(TAG, "start... ");
        // Asks the device for its file-name list; the reply arrives as a 0x30 frame in
        // localEventCallback.
        mBleManager.execute(getWriteRequest(addHeader(0x30, null)), localEventCallback);
    }

    @Deprecated
    public void testSend() {
        Log.i(TAG, "testSend... ");
        // Sends a bare 0x54 frame, which has empty length bytes and a CRC field of 0xFFFF.
        mBleManager.execute(getWriteRequest(addHeader(0x54, null)), localEventCallback);
    }

    public boolean checkFile(String path) {
        Log.i(TAG, "准备发送的文件路径：" + path);
        File file = new File(path);
        if(!file.exists()) {
            Log.i(TAG, "准备发送的文件不存在！");
            return false;
        }

        boolean ret = true;
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(path, "r");
            // A single read call fills the buffer; the returned count is only logged, and the
            // buffer keeps the full file length.
            mFileSend = new byte[(int) f.length()];
            int size = f.read(mFileSend, 0, mFileSend.length);
            Log.i(TAG, "准备发送的文件.. dataSize=" + mFileSend.length + "  readSize=" + size);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = false;
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public boolean checkData(byte[] data) {
        Log.i(TAG, "checkData... dataSize: " + data.length);
        // Keeps the caller's array itself, so changes the caller makes before or during sending
        // change what is sent.
        mFileSend = data;
        return true;
    }

    private void cmdCheck() {
        // Final check request; the device's 0x33 reply leads to onComplete.
        mBleManager.execute(getWriteRequest(addHeader(0x33, null)), localEventCallback);
    }

    public void endAndRelease() {
        // 关闭rx通道
        enableNotifyRequest.setEnable(false);
        // Reuses the notify request object from init, now disabled, with no event callback.
        mBleManager.execute(enableNotifyRequest, null);
    }

    /**
     * Sends block 0 after the device's 0x31 reply; each later block waits for a 0x32 reply.
     */
    public void cmdSendPacket() {
        mPocketIndex = 0;
        readNextBigPocket();
    }

    private boolean readNextBigPocket() {
        try {
            // 每个大包最多1024字节，压缩后加上2字节包序发送
            int totalLength = mFileSend.length;
            if (mPocketIndex * 1024 >= totalLength) {
                Log.i(TAG,"文件发送完毕");
                return false;
            }
            int offset = mPocketIndex * 1024;
            byte[] bigPocket = new byte[Math.min(1024, totalLength - offset)];
            System.arraycopy(mFileSend, offset, bigPocket, 0, bigPocket.length);
            byte[] bigDatas = CompressUtils.compress(bigPocket);
            byte[] bigCmdDatas = new byte[2 + bigDatas.length];
            System.arraycopy(DataTransferUtils.shortToBytes((short) (mPocketIndex + 1)), 0, bigCmdDatas, 0, 2);                    //当前包序
            System.arraycopy(bigDatas, 0, bigCmdDatas, 2, bigDatas.length);                                  //数据内容
            byte[] bigFullPocket = addHeader(50, bigCmdDatas);
            sendPocketToBle(bigFullPocket);
            mPocketIndex++;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,"文件发送异常: "+e.getMessage());
            return false;
        }
    }

    // 将大包按每段最多20字节分段写入
    private void sendPocketToBle(byte[] data) {
        Log.i(TAG, "sendPocketToBle: bigPocket=" + DataTransferUtils.getHexString(data));
        // Example: a 50-byte frame goes out as writes of bytes 0–19, 20–39 and 40–49, each as its
        // own no-response WriteRequest.
        for (int i = 0; i < data.length; i += 20) {
            byte[] smallCmdBytes = Arrays.copyOfRange(data, i, i + Math.min(20, data.length - i));
            mBleManager.execute(getWriteRequest(smallCmdBytes), localEventCallback);
        }
    }

    private byte[] addHeader(int command, byte[] datas) {
        // Frames always carry a 6-byte header. With no payload, the length bytes stay 0 and the
        // CRC field is set to 0xFF 0xFF.
        byte[] data = new byte[6 + (datas == null ? 0 : datas.length)];
        data[0] = (byte) 0xBC;
        data[1] = (byte) command;
        if (datas != null && datas.length > 0) {
            // The length and CRC are cast to short, so each fills exactly two bytes.
            System.arraycopy(DataTransferUtils.shortToBytes((short) datas.length), 0, data, 2, 2);
            System.arraycopy(DataTransferUtils.shortToBytes((short) CRC16.calcCrc16(datas)), 0, data, 4, 2);
            System.arraycopy(datas, 0, data, 6, datas.length);
        } else {
            data[4] = (byte) 0xFF;
            data[5] = (byte) 0xFF;
        }
        return data;
    }

    private OnGattEventCallback localEventCallback = new OnGattEventCallback() {
        @Override
        public void onReceivedData(UUID serviceId, byte[] data) {
            Log.i(TAG, "onReceivedData, uuid: " + serviceId + ", data: " + DataTransferUtils.getHexString(data));

            if (data != null) {

                // The branch order matters. 0x54 and 0x30 frames are recognised first, and while a
                // file-name list is being received, every other notification, including 0x31, 0x32
                // or 0x33 frames, is copied in as payload.
                if (isCommand(data, 0x54)) {
                    if (data.length > 2 && data[2] == (byte) 0x00) {
                        // AGPS onReceivedData...
                        mCallback.onRequestAGPS();
                    }else if (sendNextBigPocket()){
                        // Progress here is only logged and can exceed 100 on the last block.
                        Log.i(TAG, "向手环发送数据进度: " + mPocketIndex * 1024 * 100 / mFileSend.length + ", 包序: " + mPocketIndex);
                    }else{
                        Log.i(TAG, "向手环发送数据完毕, 包序: " + mPocketIndex);
                        cmdCheck();
                    }
                } else if (isCommand(data, 0x30)) {
                    if (data.length < 6) {
                        return;
                    }
                    // Bytes 2 and 3 give the total list length, and a negative short clamps to 0.
                    // Example: total 40 in a 20-byte notification copies 14 bytes, and the next
                    // two notifications add 20 and then 6.
                    mTotalCount = Math.max(0, DataTransferUtils.bytesToShort(data, 2));
                    mReceivedCount = Math.min(data.length - 6, mTotalCount);
                    mFileNeed = new byte[mTotalCount];
                    System.arraycopy(data, 6, mFileNeed, 0, mReceivedCount);
                    mReceiving = mReceivedCount < mTotalCount;
                    Log.i(TAG, "onReceivedData.. mTotalCount: " + mTotalCount + ", mReceivedCount: " + mReceivedCount + ", mReceiving: " + mReceiving);
                    if (!mReceiving) {
                        Log.i(TAG,"onReceiver All data: " + DataTransferUtils.getHexString(mFileNeed));
                        parseFileInfo(mFileNeed);
                        mCallback.onFileNames(mFileNames);
                    }
                } else if (mReceiving) {
                    // Bytes beyond the announced total are dropped, so the buffer never overflows.
                    int copyLength = Math.min(data.length, mTotalCount - mReceivedCount);
                    System.arraycopy(data, 0, mFileNeed, mReceivedCount, copyLength);
                    mReceivedCount += copyLength;
                    mReceiving = mReceivedCount < mTotalCount;
                    Log.i(TAG, "onReceivedData.. mTotalCount: " + mTotalCount + ", mReceivedCount: " + mReceivedCount + ", mReceiving: " + mReceiving);
                    if (!mReceiving){
                        Log.i(TAG,"onReceiver All data: " + DataTransferUtils.getHexString(mFileNeed));
                        parseFileInfo(mFileNeed);
                        mCallback.onFileNames(mFileNames);
                    }
                }else if (isCommand(data, 0x31)) {
                    Log.i(TAG,"初始化完成，开始向手环发送实际文件");
                    cmdSendPacket();
                }else if (isCommand(data, 0x32)) {
                    if (readNextBigPocket()){
                        // Example for 2500 bytes: after block 2 goes out, mPocketIndex is 2,
                        // giving 2*1024*100/2500 = 81. After the last block it gives 122, so the
                        // value is capped to 100 before the callback.
                        int progress = mPocketIndex * 1024 * 100 / mFileSend.length;
                        // 正常的发送
                        Log.i(TAG, "向手环发送数据进度: " + progress + ", 包序: " + mPocketIndex);
                        mCallback.onProgress(progress>100 ? 100 : progress);
                    }else{
                        // 发送完成
                        Log.i(TAG, "向手环发送数据完毕, 包序: " + mPocketIndex);
                        cmdCheck();
                    }
                }else if (isCommand(data, 0x33)){
                    Log.i(TAG, "===============回调 onComplete");
                    mCallback.onComplete();
                }
            }
        }

        @Override
        public void onOpResult(BaseRequest request, int result) {
            // Failures are reported only for writes. The first byte is that of the failed chunk,
            // which is 0xBC only for the first chunk of a frame.
            if (result != 0) {
                if (request instanceof WriteRequest) {
                    mCallback.onActionResult(((WriteRequest) request).getValue()[0], result);
                }
            }
        }

    };

    private static boolean isCommand(byte[] data, int command) {
        // A frame counts as a command only when it is at least 2 bytes long, starts with 0xBC and
        // has the command in byte 1.
        return data.length >= 2 && (data[0] & 0xFF) == 0xBC && data[1] == (byte) command;
    }

    private WriteRequest getWriteRequest(byte[] data) {
        WriteRequest writeRequest = WriteRequest.getNoRspInstance(SERIAL_PORT_SERVICE, SERIAL_PORT_CHARACTER_WRITE);
        writeRequest.setValue(data);
        return writeRequest;
    }

    /**
     * No-op implementation of HandlerCallback, so callers can override only the events they need.
     */
    public static class SimpleCallback implements HandlerCallback {

        /**
         * 写入失败时，回调命令的首字节和结果码
         *
         * @param data
         * @param result
         */
        @Override
        public void onActionResult(int data, int result) {

        }

        /**
         * 接收文件时，回调文件名清单
         *
         * @param fileNames
         */
        @Override
        public void onFileNames(List<String> fileNames) {

        }

        /**
         * Receives a percentage from 0 to 100 after each block sent in reply to 0x32.
         */
        @Override
        public void onProgress(int progress) {

        }

        /**
         * Called when the device answers the final 0x33 check.
         */
        @Override
        public void onComplete() {

        }

        /**
         * Called when a 0x54 reply has 0x00 in byte 2.
         */
        @Override
        public void onRequestAGPS() {

        }
    }

    /**
     * Events raised from localEventCallback: failed writes with their first byte and result code,
     * the parsed file-name list, send progress capped at 100, completion of the 0x33 check, and an
     * AGPS request from the device.
     */
    public interface HandlerCallback {
        void onActionResult(int data, int result);

        void onFileNames(List<String> fileNames);

        void onProgress(int progress);

        void onComplete();

        void onRequestAGPS();
    }

}
