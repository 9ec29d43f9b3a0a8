/*
 * Sends a list of schedule entries to a band through a BLE serial-port service. checkData packs
 * the entries into mFileSend. start sends the first 1024-byte slice behind a 6-byte header,
 * written in 20-byte chunks. Each further slice goes out only when a band notification
 * acknowledges the previous one with a zero status. init must run first to set the callback and
 * enable notifications, and endAndRelease disables them again.
 */
package com.lanriren.bandapi.schedule;

import android.util.Log;

import com.lanriren.bandapi.utils.CRC16;
import com.lanriren.nble.base.DataTransferUtils;
import com.lanriren.nble.base.IBleManagerSrv;
import com.lanriren.nble.base.OnGattEventCallback;
import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.EnableNotifyRequest;
import com.lanriren.nble.base.request.WriteRequest;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ScheduleHandle {
    private static final String TAG = "ScheduleHandle";

    private static final UUID SERIAL_PORT_SERVICE = UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHARACTER_NOTIFY = UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHARACTER_WRITE = UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");
    /**
     * init and endAndRelease both reuse this request, flipping its enable flag before executing
     * it.
     */
    private EnableNotifyRequest enableNotifyRequest = new EnableNotifyRequest(SERIAL_PORT_SERVICE, SERIAL_PORT_CHARACTER_NOTIFY);

    private IBleManagerSrv mBleManager;

    private HandlerCallback mCallback;

    private byte[] mFileSend;

    /**
     * Index of the next slice to send; after each send it equals the number of slices sent, which
     * the progress formula relies on.
     */
    private short mPocketIndex = 0;

    private OnGattEventCallback mEventCallback = new OnGattEventCallback() {
        @Override
        public void onReceivedData(UUID dataCharUUID, byte[] data) {
            Log.i(TAG, "onReceivedData, uuid: " + dataCharUUID + ", data: " + (DataTransferUtils.getHexString(data)));
            if (data != null && data.length > 6){
                // Byte 1 carries the command type and byte 6 the status. A zero status on a 0x53
                // reply sends the next packet. A notification shorter than 7 bytes is dropped.
                if (data[6] == 0){
                    if (data[1] == 0x53){
                        if (sendNextBigPocket()) {
                            // mPocketIndex already counts the slice just sent. With 2100 bytes,
                            // sending the second slice gives 102400*2/2100 = 97, and sending the
                            // third gives 146, clamped to 100.
                            int progress = (1024 * 100 * mPocketIndex) / mFileSend.length;
                            Log.i(TAG, "向手环发送数据进度: " + progress + ", 包序: " + mPocketIndex);
                            mCallback.onProgress(progress > 100 ? 100 : progress);
                        }else{
                            mCallback.onComplete();
                        }
                    }
                }
                // Runs for every notification of 7 or more bytes, whatever its status, including
                // the one that just led to onComplete.
                mCallback.onActionResult(data[1], data[6]);
            }
        }

        @Override
        public void onOpResult(BaseRequest request, int result) {
            // Only failed write requests are reported; a failed notify request passes silently.
            if (result != 0){
                if (request instanceof WriteRequest){
                    // Every chunk written belongs to a 0x53 packet.
                    mCallback.onActionResult(0x53, result);
                }
            }
        }
    };

    public ScheduleHandle(IBleManagerSrv bleManager) {
        mBleManager = bleManager;
    }

    /**
     * Must run before start, since the notification handler calls mCallback and replies arrive
     * only once notifications are enabled.
     */
    public void init(HandlerCallback callback){
        Log.i(TAG, "init... ");
        mCallback = callback;

        enableNotifyRequest.setEnable(true);
        mBleManager.execute(enableNotifyRequest, mEventCallback);
    }

    /**
     * Returns false for a null or empty list or on any exception; otherwise mFileSend holds a
     * 5-byte header followed by one record per entry.
     */
    public boolean checkData(int count, List<ScheduleEntity> dataList){
        try {
            Log.i(TAG, "checkData... data: " + dataList);

            if (dataList == null || dataList.size() == 0){
                return false;
            }

            mFileSend = Arrays.copyOf(DataTransferUtils.intToBytes(count), 5);
            mFileSend[4] = (byte)dataList.size();

            for (int i=0; i<dataList.size(); i++){
                ScheduleEntity entity = dataList.get(i);
                byte[] title = entity.mTitle.getBytes("UTF-8");
                // Titles are cut to 90 UTF-8 bytes so their length fits the single length byte
                // written below.
                if (title.length > 90){
                    title = Arrays.copyOf(title, 90);
                }

                final int offset = mFileSend.length;
                // Each record is 12 fixed bytes plus the title: index, repeat type, 4-byte start,
                // 4-byte end, detail and title length. One 5-byte title turns the 5-byte header
                // into 22 bytes.
                mFileSend = Arrays.copyOf(mFileSend, 12 + offset + title.length);

                int writeOffset = offset;
                mFileSend[writeOffset++] = (byte)i;
                mFileSend[writeOffset++] = (byte)entity.mRepeatType;
                System.arraycopy(DataTransferUtils.intToBytes(entity.mStartTime), 0, mFileSend, writeOffset, 4);
                writeOffset = 4 + writeOffset;
                System.arraycopy(DataTransferUtils.intToBytes(entity.mEndTime), 0, mFileSend, writeOffset, 4);

                writeOffset = 4 + writeOffset;
                mFileSend[writeOffset++] = (byte)entity.mDetail;
                mFileSend[writeOffset++] = (byte)title.length;
                System.arraycopy(title, 0, mFileSend, writeOffset, title.length);
            }

            Log.i(TAG, "checkData... mFileSend: " + DataTransferUtils.getHexString(mFileSend));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * checkData must have succeeded first. No progress is reported for this first slice; later
     * slices follow from the band's replies.
     */
    public void start(){
        mPocketIndex = 0;
        sendNextBigPocket();
    }

    private boolean sendNextBigPocket(){
        final int BIGPOCKET_LENGTH = 1024;
        boolean canSendNext = true;
        try {
            // remain drops below one slice only at the tail, where a slice is sent only if bytes
            // are left. With 2048 bytes, index 2 gives 2048 < 2048, which is false, so no empty
            // slice goes out.
            int remain = mFileSend.length - mPocketIndex * BIGPOCKET_LENGTH;
            if (remain < BIGPOCKET_LENGTH){
                canSendNext = (mPocketIndex * BIGPOCKET_LENGTH) < mFileSend.length;
            }

            if (canSendNext){
                byte[] bigPocketBytes = new byte[Math.min(BIGPOCKET_LENGTH, mFileSend.length - mPocketIndex*BIGPOCKET_LENGTH)];
                System.arraycopy(mFileSend, mPocketIndex*BIGPOCKET_LENGTH, bigPocketBytes, 0, bigPocketBytes.length);
                bigPocketBytes = addHeader(0x53/*bigdata的类型*/, bigPocketBytes);
                sendPocketToBle(bigPocketBytes);

                mPocketIndex ++;
            }else{
                Log.i(TAG, "数据发送完毕");
            }

        } catch (Exception e) {
            // Returning false here is handled by the notification handler the same way as having
            // no slices left.
            canSendNext = false;
            e.printStackTrace();
            Log.i(TAG, "数据发送异常: " + e.getMessage());
        }

        return canSendNext;
    }

    /**
     * Writes the big pocket to the band in chunks of at most 20 bytes.
     */
    private void sendPocketToBle(byte[] bigPocket){
        Log.i(TAG, "sendPocketToBle: bigPocket=" + DataTransferUtils.getHexString(bigPocket));
        // A full slice plus its header is 1030 bytes, written as 51 chunks of 20 bytes and one of
        // 10.
        for (int i=0; i*20<bigPocket.length; i++){
            final int offset = i*20;
            mBleManager.execute(getWriteRequest(Arrays.copyOfRange(bigPocket, offset, offset + Math.min(20, bigPocket.length - offset))), mEventCallback);
        }
    }

    /**
     * Passes no callback, so replies after this no longer reach mCallback.
     */
    public void endAndRelease(){
        enableNotifyRequest.setEnable(false);
        mBleManager.execute(enableNotifyRequest, null);
    }

    /**
     * Header layout is 0xBC, the command type, the data length in two bytes and a CRC16 of the
     * data in two bytes. With no data, the length stays zero and the CRC bytes are 0xff.
     */
    private byte[] addHeader(int cmdType, byte[] rawData){
        byte[] hasHeadData = new byte[6 + (rawData==null?0:rawData.length)];
        hasHeadData[0] = (byte) 0xBC;
        hasHeadData[1] = (byte) cmdType;
        if(rawData != null && rawData.length > 0){
            System.arraycopy(DataTransferUtils.shortToBytes((short) rawData.length), 0, hasHeadData, 2, 2);
            System.arraycopy(DataTransferUtils.shortToBytes((short) CRC16.calcCrc16(rawData)), 0, hasHeadData, 4, 2);
            System.arraycopy(rawData, 0, hasHeadData, 6, rawData.length);
        }else{
            hasHeadData[4] = (byte) 0xff;
            hasHeadData[5] = (byte) 0xff;
        }

        return hasHeadData;
    }

    private WriteRequest getWriteRequest(byte[] data){
        WriteRequest writeRequest = WriteRequest.getNoRspInstance(SERIAL_PORT_SERVICE, SERIAL_PORT_CHARACTER_WRITE);
        writeRequest.setValue(data);
        return writeRequest;
    }

    /**
     * Every method is empty, so a subclass overrides only the events it needs.
     */
    public static class SimpleCallback implements HandlerCallback{
        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onActionResult(int cmdType, int subType) {

        }
    }

    /**
     * onProgress gets values from 0 to 100. onActionResult receives the reply's type and status
     * bytes, or 0x53 with a failed write's result code.
     */
    public interface HandlerCallback{
        void onProgress(int progress);

        void onComplete();

        void onActionResult(int cmdType, int subType);

    }
}
