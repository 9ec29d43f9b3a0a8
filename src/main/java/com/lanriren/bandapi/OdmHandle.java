/*
 * Sends command packets to a band over BLE and turns the fixed-length packets it sends back into
 * typed replies. Each incoming packet must pass a one-byte additive checksum. It is then routed
 * either to the oldest pending request with the same command byte or to the notification listener
 * for that command, and replies that span several packets are assembled first. A single handle is
 * kept per process until reset(). Its connection listener re-enables notifications and sends the
 * time on connect, and ends every pending request with -2 on disconnect. Some notifications become
 * explicit broadcasts to the host app or end a phone call.
 */
package com.lanriren.bandapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.util.Log;
import android.util.SparseArray;

import com.android.internal.telephony.ITelephony;
import com.lanriren.bandapi.req.BaseReqCmd;
import com.lanriren.bandapi.req.PushMsgUintReq;
import com.lanriren.bandapi.req.SetTimeReq;
import com.lanriren.bandapi.rsp.BaseRspCmd;
import com.lanriren.bandapi.rsp.CameraNotifyRsp;
import com.lanriren.bandapi.rsp.MusicCommandRsp;
import com.lanriren.bandapi.rsp.PhoneNotifyRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.DataTransferUtils;
import com.lanriren.nble.base.IBleManagerSrv;
import com.lanriren.nble.base.OnGattEventCallback;
import com.lanriren.nble.base.SimpleConnectionChangeListener;
import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.EnableNotifyRequest;
import com.lanriren.nble.base.request.WriteRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Band SDK模块
 */
public class OdmHandle {

    private static final String TAG = "OdmHandle";
    /**
     * The three ACTION strings go out only as explicit broadcasts to receiver classes in the host
     * app's own package; MUSIC_COMMAND is the extra key that carries the band's music action.
     */
    private static final String ACTION_REQ_MUSIC_COMMAND = "com.odm.band.music_command";
    private static final String ACTION_REQ_GPS_ONLINE = "com.odm.band.gps_online";
    private static final String ACTION_REQ_SHOW_CAMERA_VIEW = "com.odm.band.req_show_camera_view";
    public static final String MUSIC_COMMAND = "music_command";

    /**
     * Created on the first getInstance call and kept until reset() clears it.
     */
    private static OdmHandle odmHandle;

    private IBleManagerSrv iBleManagerSrv;

    /**
     * One request object is reused: openNotify sets it to enable and executes it again each time.
     */
    private EnableNotifyRequest enableNotifyRequest;
    /**
     * Shared callback for every request this class executes, so both write results and incoming
     * packets arrive here.
     */
    private OnGattEventCallback localEventCallback;
    //保存等待设备响应的写请求
    private ConcurrentLinkedQueue<LocalWriteRequest> localWriteRequestLinkedList;

    /**
     * Keyed by command byte with the error flags cleared, and holds listeners for packets the band
     * sends without a request; the constructor fills keys 2, 29, 84 and 17.
     */
    private SparseArray<IOdmOpResponse> notifySparseArray;
    /**
     * Replies still being assembled across packets, keyed by command; request replies and
     * notifications share it, so both use one slot for a given command.
     */
    private SparseArray<BaseRspCmd> tempRspDataSparseArray;

    private Context mContext;
    /**
     * Kept apart from the map so addNotifyListener can attach an outside camera listener without
     * replacing this map entry.
     */
    private InnerCameraNotifyListener innerCameraNotifyListener;
    // Set by reset(); the connection listener of a replaced handle then does nothing.
    private volatile boolean released;

    private OdmHandle(Context context) {
        enableNotifyRequest = new EnableNotifyRequest(Constants.UUID_SERVICE, Constants.UUID_READ);

        localEventCallback = new OnGattEventCallback() {
            @Override
            public void onReceivedData(UUID serviceId, byte[] data) {
                Log.i(TAG, "onReceivedData: data=" + DataTransferUtils.getHexString(data));

                // A packet of any other length makes this callback throw, and nothing is
                // dispatched.
                if (data == null || data.length != Constants.CMD_DATA_LENGTH) {
                    throw new IllegalArgumentException("协议格式错误");
                }
                if (!checkCrc(data)) {
                    Log.e(TAG, "onReceivedData: CRC 错误，丢弃 data=" + DataTransferUtils.getHexString(data));
                    return;
                }

                // A packet goes to a waiting request first; only when no request waits for its
                // command is it treated as a notification.
                if (!parserAndDispatchReqData(data)) {
                    parserAndDispatchNotifyData(notifySparseArray, data);
                }
            }

            @Override
            public void onOpResult(BaseRequest request, int result) {
                if (request instanceof LocalWriteRequest) {
                    LocalWriteRequest localWriteRequest = (LocalWriteRequest) request;
                    Log.i(TAG, "onOpResult: localWriteRequest=" + DataTransferUtils.getHexString(localWriteRequest.getValue()) + " errCode=" + result);
                    if (result != 0) {
                        // A command that was not written gets no reply, so it stops waiting for one.
                        localWriteRequestLinkedList.remove(localWriteRequest);
                    }
                    // The listener hears the write result whether it succeeded or not; commands
                    // sent without a listener, such as the time request on connect, only log here.
                    if (localWriteRequest.iOpResponse != null) {
                        localWriteRequest.iOpResponse.onActionResult(result);
                    }
                }
            }
        };
        mContext = context;
        iBleManagerSrv = BleOperateManager.getInstance(context);
        // Listeners and the language check get the application context, while mContext keeps the
        // given context for rejectCall.
        final Context applicationContext = context.getApplicationContext();
        // Registered once per handle and not removed here, which is why it checks released before
        // acting.
        iBleManagerSrv.addOnConnectionChangeListener(new SimpleConnectionChangeListener() {

            @Override
            public void onDisconnected() {
                Log.i(TAG, "onDisconnected..");
                if (released) {
                    return;
                }
                //断开连接时通知所有等待中的请求
                failWaitingRequests();
            }

            @Override
            public void onConnected() {
                Log.i(TAG, "onConnected..");
                if (released) {
                    return;
                }
                // Every new connection re-enables notifications and then sends the time and
                // language; a null listener means the command is never queued for a reply.
                openNotify();
                SetTimeReq reqCmd = new SetTimeReq();
                // Language byte is 0 for a Chinese locale and 1 otherwise.
                reqCmd.setLanguage((byte) (isChineseLanguage(applicationContext) ? 0 : 1));
                executeReqCmd(reqCmd, null);
            }

            @Override
            public void onConnectedFailed(int errCode) {
            }

            @Override
            public void onConnecting() {
            }
        });

        localWriteRequestLinkedList = new ConcurrentLinkedQueue<>();
        notifySparseArray = new SparseArray<>();
        tempRspDataSparseArray = new SparseArray<>();

        // Notifications are also enabled at construction, covering a link that is already up.
        openNotify();

        InnerCameraNotifyListener innerCameraNotifyListener = new InnerCameraNotifyListener(applicationContext);
        this.innerCameraNotifyListener = innerCameraNotifyListener;
        // Built-in routes: 2 goes to the camera listener, 29 to music, 84 to GPS and 17 to phone.
        notifySparseArray.put(2, innerCameraNotifyListener);
        notifySparseArray.put(29, new MusicCommandListener(applicationContext));
        notifySparseArray.put(84, new GpsOnlineListener(applicationContext));
        notifySparseArray.put(17, new PhoneNotifyListener());
    }

    /**
     * Not static, because rejecting the call uses the enclosing handle's mContext.
     */
    class PhoneNotifyListener implements IOdmOpResponse<PhoneNotifyRsp> {

        @Override
        public void onDataResponse(PhoneNotifyRsp resultEntity) {
            // Only the reject flag is acted on; other phone notifications are ignored.
            if (resultEntity.isReject()) {
                rejectCall();
            }
        }

        @Override
        public void onActionResult(int errCode) {

        }
    }

    static class MusicCommandListener implements IOdmOpResponse<MusicCommandRsp> {

        private Context mContext;

        private MusicCommandListener(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void onDataResponse(final MusicCommandRsp resultEntity) {
            Log.i(TAG, "MusicCommandListener.. onDataResponse.. entity: " + resultEntity);
            // Only status 0, meaning no error flag bits, is forwarded; the action goes along as
            // the MUSIC_COMMAND extra.
            if (resultEntity.getStatus() == 0) {
                // The explicit component makes the broadcast reach only that receiver class in
                // this package; double-brace setup creates an anonymous Intent subclass.
                Intent intent = new Intent(ACTION_REQ_MUSIC_COMMAND) {{
                    putExtra(MUSIC_COMMAND, resultEntity.getAction());
                    String pkgName = mContext.getPackageName();
                    Log.i(TAG, "pkgName: " + pkgName);
                    setComponent(new ComponentName(pkgName, "com.lanriren.band.receiver.MusicCommandReceiver"));
                }};
                mContext.sendBroadcast(intent);
            }
        }

        @Override
        public void onActionResult(int errCode) {

        }
    }

    static class GpsOnlineListener implements IOdmOpResponse<BaseRspCmd> {

        private Context mContext;

        private GpsOnlineListener(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void onDataResponse(final BaseRspCmd successEntity) {
            Log.i(TAG, "GpsOnlineListener.. onDataResponse.. status: " + successEntity.getStatus());
            // Same explicit-broadcast pattern as music, with no extras.
            if (successEntity.getStatus() == 0) {
                Intent intent = new Intent(ACTION_REQ_GPS_ONLINE) {{
                    String pkgName = mContext.getPackageName();
                    Log.i(TAG, "pkgName: " + pkgName);
                    setComponent(new ComponentName(pkgName, "com.lanriren.band.receiver.GpsOnlineReceiver"));
                }};
                mContext.sendBroadcast(intent);
            }
        }

        @Override
        public void onActionResult(int errCode) {

        }
    }

    static class InnerCameraNotifyListener implements IOdmOpResponse<CameraNotifyRsp> {

        /**
         * Set by addNotifyListener(2, …) and cleared by removeNotifyListener(2, …); while set, it
         * gets every camera notification and no default broadcast is sent.
         */
        private IOdmOpResponse<CameraNotifyRsp> outRspIOdmOpResponse;
        private Context mContext;

        InnerCameraNotifyListener(Context context) {
            mContext = context;
        }

        @Override
        public void onDataResponse(CameraNotifyRsp resultEntity) {

            if (outRspIOdmOpResponse != null) {
                outRspIOdmOpResponse.onDataResponse(resultEntity);
            } else {
                //未设置外部监听时，广播通知显示相机界面
                if (resultEntity.getStatus() == 0 && resultEntity.getAction() == 1) {
                    // Only status 0 with action 1 triggers the camera-view broadcast.
                    Intent intent = new Intent(ACTION_REQ_SHOW_CAMERA_VIEW) {{
                        String pkgName = mContext.getPackageName();
                        Log.i(TAG, "pkgName: " + pkgName);
                        setComponent(new ComponentName(pkgName, "com.lanriren.band.receiver.ShowCameraViewBroadcastReceiver"));
                    }};
                    mContext.sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onActionResult(int errCode) {

        }
    }

    /**
     * released is set before waiters are failed, so the old handle's connection listener stops
     * acting; the next getInstance builds a new handle with its own listener.
     */
    public static synchronized void reset() {
        if (odmHandle != null) {
            odmHandle.released = true;
            odmHandle.failWaitingRequests();
        }
        odmHandle = null;
    }

    /**
     * Drops partial replies and ends every waiting request with -2.
     */
    private void failWaitingRequests() {
        // Each waiting request gets -2 in queue order and the queue is then emptied. Only requests
        // that have a listener are ever queued, so iOpResponse is set here.
        tempRspDataSparseArray.clear();
        for (LocalWriteRequest localWriteRequest : localWriteRequestLinkedList) {
            localWriteRequest.iOpResponse.onActionResult(-2);
        }
        localWriteRequestLinkedList.clear();
    }

    /**
     * Create or get SDK Handler
     *
     * @param context context
     * @return {@link OdmHandle}
     */
    public static synchronized OdmHandle getInstance(Context context) {
        // The context passed to later calls is ignored once the handle exists.
        if (context == null) {
            throw new IllegalArgumentException("context 不能为null");
        }
        if (odmHandle == null) {
            odmHandle = new OdmHandle(context);
        }
        return odmHandle;
    }

    private boolean isChineseLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // For example, "zh" gives true and "en" gives false.
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks the queue oldest first, and the first request whose written first byte equals CMD
     * claims the packet. The reply type is found by reflection as the type argument of the
     * listener class's first generic interface. So the listener must directly implement
     * IOdmOpResponse<SomeRsp> with a concrete type, and that type needs a no-arg constructor.
     * Status is set only when the first packet creates the entity.
     */
    @SuppressWarnings("unchecked")
    private boolean parserAndDispatchReqData(byte[] data) {
        boolean handleOk = false;
        int CMD = data[0] & ~Constants.FLAG_MASK_ERROR;
        // status keeps only the flag bits; listeners treat 0 as success.
        int status = data[0] & Constants.FLAG_MASK_ERROR;
        for (Iterator<LocalWriteRequest> iterator = localWriteRequestLinkedList.iterator(); iterator.hasNext(); ) {
            LocalWriteRequest next = iterator.next();
            if ((next.getValue()[0] & 0xFF) == CMD) {
                IOdmOpResponse iOpResponse = next.iOpResponse;
                Log.i(TAG, "parserAndDispatchReqData: iOpResponse=" + iOpResponse);
                BaseRspCmd subResultEntity = tempRspDataSparseArray.get(CMD);
                if (subResultEntity == null) {
                    Class<BaseRspCmd> rspCmdClass =
                            (Class<BaseRspCmd>) (((ParameterizedType)
                                    (iOpResponse.getClass().getGenericInterfaces())[0])
                                    .getActualTypeArguments()[0]);
                    try {
                        subResultEntity = rspCmdClass.newInstance();
                        subResultEntity.setStatus(status);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        iterator.remove();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        iterator.remove();
                    }
                }
                //接收数据的时候 ，去头/0x?? 去尾/校验和
                if (subResultEntity.acceptData(Arrays.copyOfRange(data, 1, data.length - 1))) {
                    tempRspDataSparseArray.put(CMD, subResultEntity);
                } else {
                    iOpResponse.onDataResponse(subResultEntity);
                    //如果收取完一整条，就删掉，删除代表不需要再响应数据
                    tempRspDataSparseArray.delete(CMD);
                    //一次请求只会取出并处理第一个数据
                    localWriteRequestLinkedList.remove(next);
                }
                handleOk = true;
                // One packet serves at most one request, even when several wait for the same
                // command.
                break;
            }
        }
        //只要找到了一个匹配的请求,就直接返回
        return handleOk;
    }

    /**
     * Assembles packets the same way as the request path, but the listener stays registered, so
     * every notification for that key is delivered. The status comes from the packet that starts
     * the entity.
     */
    private boolean parserAndDispatchNotifyData(SparseArray<IOdmOpResponse> notifySparseArray, byte[] data) {

        Log.i(TAG, "parserAndDispatchNotifyData.. data: " + DataTransferUtils.getHexString(data));

        int notifyKey = data[0] & ~Constants.FLAG_MASK_ERROR;
        int status = data[0] & Constants.FLAG_MASK_ERROR;

        IOdmOpResponse iOpResponse = notifySparseArray.get(notifyKey);
        Log.i(TAG, "notifyKey: " + notifyKey + ", status: " + status + ", iOpResponse: " + iOpResponse);
        if (iOpResponse != null) {
            BaseRspCmd subResultEntity = tempRspDataSparseArray.get(notifyKey);
            if (subResultEntity == null) {
                Class<BaseRspCmd> rspCmdClass =
                        (Class<BaseRspCmd>) (((ParameterizedType)
                                (iOpResponse.getClass().getGenericInterfaces())[0])
                                .getActualTypeArguments()[0]);
                try {
                    subResultEntity = rspCmdClass.newInstance();
                    subResultEntity.setStatus(status);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    notifySparseArray.delete(notifyKey);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    notifySparseArray.delete(notifyKey);
                }
            }
            if (subResultEntity.acceptData(Arrays.copyOfRange(data, 1, data.length - 1))) {
                tempRspDataSparseArray.put(notifyKey, subResultEntity);
            } else {
                iOpResponse.onDataResponse(subResultEntity);
                tempRspDataSparseArray.delete(notifyKey);
            }
            return true;
        }
        return false;
    }

    /**
     * Sums the signed bytes before the last and compares the low 8 bits with the last byte. For
     * example, body bytes 0x80 and 0x90 sum to -240, and -240 & 0xFF is 0x10, so the checksum byte
     * must be 0x10.
     */
    private boolean checkCrc(byte[] data) {
        int crc = 0;
        int i = 0;
        for (i = 0; i < data.length - 1; ++i) {
            crc += data[i];
        }
        if (data[data.length - 1] == (byte) (crc & 0xFF)) {
            return true;
        }
        return false;
    }

    private void openNotify() {
        enableNotifyRequest.setEnable(true);
        iBleManagerSrv.execute(enableNotifyRequest, localEventCallback);
    }

    /**
     * 注册设备主动通知的监听；相机通知(2)会替代默认的相机界面广播
     */
    public boolean addNotifyListener(int cmd, IOdmOpResponse iOdmOpResponse) {
        if (iOdmOpResponse == null) {
            return false;
        } else {
            // For cmd 2 the built-in camera listener stays in the map, and the outside listener is
            // attached to it instead.
            if (cmd == 2) {
                innerCameraNotifyListener.outRspIOdmOpResponse = iOdmOpResponse;
            } else {
                notifySparseArray.put(cmd, iOdmOpResponse);
            }
            return true;
        }
    }

    /**
     * Removal goes by cmd alone. For any cmd other than 2 the map entry is deleted, including the
     * built-in 29, 84 and 17 listeners, which are then gone for this handle.
     */
    public void removeNotifyListener(int cmd, IOdmOpResponse iOdmOpResponse) {
        if (cmd == 2) {
            innerCameraNotifyListener.outRspIOdmOpResponse = null;
        } else {
            notifySparseArray.delete(cmd);
        }
    }

    /**
     * Carries the listener so onOpResult and reply matching can reach it; matching compares the
     * first byte of its value.
     */
    static class LocalWriteRequest extends WriteRequest {
        IOdmOpResponse iOpResponse;

        LocalWriteRequest(UUID serviceUUID, UUID characterUUID) {
            super(serviceUUID, characterUUID);
        }

    }

    private LocalWriteRequest getWriteRequest(byte[] requestData, IOdmOpResponse iOpResponse) {
        LocalWriteRequest localWriteRequest = new LocalWriteRequest(Constants.UUID_SERVICE, Constants.UUID_WRITE);
        localWriteRequest.iOpResponse = iOpResponse;
        localWriteRequest.setValue(requestData);
        return localWriteRequest;
    }

    public void executeReqCmd(BaseReqCmd reqCmd, IOdmOpResponse iOpResponse) {
        Log.i(TAG, "executeReqCmd: localWriteRequestLinkedList size=" + localWriteRequestLinkedList.size());
        LocalWriteRequest localWriteRequest = getWriteRequest(reqCmd.getData(), iOpResponse);
        Log.i(TAG, "executeReqCmd: reqCmd.getData: " + DataTransferUtils.getHexString(reqCmd.getData()));
        if (iOpResponse != null) {
            // Queued before execute so that a quick reply already finds its request waiting.
            localWriteRequestLinkedList.add(localWriteRequest);
        }
        iBleManagerSrv.execute(localWriteRequest, localEventCallback);
    }

    public void pushMsg(int type, String msg) {

        Log.i(TAG, "pushMsg.. type: " + type + ", message: " + msg);

        // Cuts to 64 UTF-16 chars before encoding, so the byte count can exceed 64 for multi-byte
        // characters.
        if (msg.length() > 64) {
            msg = msg.substring(0, 64);
        }

        byte[] sendData;
        try {
            sendData = msg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
            return;
        }

        // Splits the bytes into 11-byte packs; for example, 25 bytes gives 25/11 = 2 with
        // remainder 3, so totalPack is 3.
        int packageLen = 11;
        int totalPack;
        int currentPack;
        if (sendData.length / packageLen == 0) {
            totalPack = 1;
        } else if (sendData.length % packageLen > 0) {
            totalPack = sendData.length / packageLen + 1;
        } else {
            totalPack = sendData.length / packageLen;
        }

        for (currentPack = 1; currentPack <= totalPack; ++currentPack) {
            byte[] content;
            if (currentPack == totalPack) {
                // The last pack is zero-padded to 11 bytes; an empty message still sends one pack
                // of 11 zero bytes.
                int leftDataLen = sendData.length - packageLen * (currentPack - 1);
                content = new byte[packageLen];
                System.arraycopy(sendData, packageLen * (currentPack - 1), content, 0, leftDataLen);
            } else {
                content = Arrays.copyOfRange(sendData, (currentPack - 1) * packageLen, packageLen * currentPack);
            }
            // Each pack is its own request with its own listener; all packs share one command
            // byte, so replies go to the oldest waiting pack in order.
            PushMsgUintReq msgReq = new PushMsgUintReq((byte) type, totalPack, currentPack, content);
            executeReqCmd(msgReq, new IOdmOpResponse<SimpleStatusRsp>() {
                @Override
                public void onDataResponse(SimpleStatusRsp resultEntity) {
                    if (resultEntity.getStatus() == 0) {
                        Log.i(TAG, "send msg success");
                    }
                }

                @Override
                public void onActionResult(int errCode) {

                }
            });
        }
    }

    /**
     * 通过反射挂断电话
     */
    private void rejectCall() {
        Log.i(TAG, "rejectCall");
        try {

            // Gets the phone service binder through the hidden ServiceManager by reflection.
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getMethod = serviceManagerClass.getMethod("getService", String.class);
            IBinder ibinder = (IBinder) getMethod.invoke(null, Context.TELEPHONY_SERVICE);
            ITelephony itelephony = ITelephony.Stub.asInterface(ibinder);
            // endCall left ITelephony in API 29, so it is looked up at run time; without it the call
            // is ended through TelecomManager (API 28+, ANSWER_PHONE_CALLS).
            try {
                ITelephony.class.getMethod("endCall").invoke(itelephony);
            } catch (NoSuchMethodException e) {
                ((TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE)).endCall();
            }

        } catch (NoSuchMethodException e) {
            // If the lookup fails it is only logged and the call is not ended; any other exception
            // has its stack trace printed.
            Log.i(TAG, e.toString());
        } catch (ClassNotFoundException e) {
            Log.i(TAG, e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
