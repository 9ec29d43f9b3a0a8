/*
 * Handles SMS broadcasts and tracks phone calls, pushing both to the band through
 * OdmHandle.pushMsg. The first onReceive on an instance registers a PhoneStateListener that uses a
 * static isCalling flag, guarded by a static lock, to send code 0 with the caller's name when
 * ringing starts and code 4 once the call is picked up or ends. Each broadcast's "pdus" extra is
 * then parsed into SMS messages, and each one becomes a code 1 push of "name:body".
 * getDisplayNameByPhone maps a number to a contact name for both paths.
 */
package com.lanriren.hero.service;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanriren.bandapi.OdmHandle;
import com.socks.library.KLog;

public class IncomingBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set on the first onReceive and reused later; the SMS loop below reads it, so it must be set
     * before that loop runs.
     */
    private TelephonyManager tm;
    /**
     * Static, so every receiver instance shares one call-in-progress state; every read and write
     * happens under Lock.
     */
    private static boolean isCalling = false;
    private static Object Lock = new Object();

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The listener is registered only once per receiver instance, while tm is still null.
        if (tm == null) {
            tm = (TelephonyManager) context.getApplicationContext().getSystemService(context.getApplicationContext().TELEPHONY_SERVICE);
            tm.listen(new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);

                    KLog.e(incomingNumber);
                    switch (state) {
                        case TelephonyManager.CALL_STATE_RINGING:
                            synchronized (Lock) {
                                // Only the first RINGING callback with a number sends code 0,
                                // because isCalling blocks repeats until OFFHOOK or IDLE clears
                                // it.
                                if (!TextUtils.isEmpty(incomingNumber) && !isCalling) {
                                    String ContactName = getDisplayNameByPhone(context.getApplicationContext(), incomingNumber);
                                    isCalling = true;
                                    OdmHandle.getInstance(context).pushMsg(0, ContactName);
                                }
                            }
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            synchronized (Lock) {
                                // Answering an incoming call clears isCalling and sends code 4.
                                // The IDLE callback that follows then sends nothing, because the
                                // flag is already false.
                                if (isCalling) {
                                    isCalling = false;
                                    if (!TextUtils.isEmpty(incomingNumber)) {
                                        OdmHandle.getInstance(context).pushMsg(4, incomingNumber);
                                    }else {
                                        OdmHandle.getInstance(context).pushMsg(4, "Dialout");
                                    }
                                }
                            }
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            synchronized (Lock) {
                                // A ring that ends without OFFHOOK, such as a missed or rejected
                                // call, is reported here with code 4. The extra getCallState check
                                // requires the device to be idle right now.
                                if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE && isCalling) {
                                    isCalling = false;
                                    if (!TextUtils.isEmpty(incomingNumber)) {
                                        OdmHandle.getInstance(context).pushMsg(4, incomingNumber);
                                    }else {
                                        OdmHandle.getInstance(context).pushMsg(4, "Dialout");
                                    }
                                }
                            }
                            break;
                    }
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        }


        /** 1:获取短信内容* */
        Bundle bundle = intent.getExtras();


        Object[] pdusObjects = null;
        if (null != bundle) {
            pdusObjects = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = null;

            if (null != pdusObjects) {
                messages = new SmsMessage[pdusObjects.length];
                // Each PDU is turned into a message and pushed on its own, so an SMS carried in
                // several PDUs gives one push per PDU.
                for (int i = 0; i < pdusObjects.length; i++) {
                    messages[i] = SmsMessage
                            .createFromPdu((byte[]) pdusObjects[i]);
                    String SMSContent = messages[i].getMessageBody();
                    String SMSAddress = messages[i].getOriginatingAddress();

                    if (SMSAddress != null && SMSContent != null) {
                        // On SIM cards with country "cn", the "+86" prefix is removed before
                        // lookup. For example, "+8613800138000" becomes "13800138000".
                        if (tm.getSimCountryIso().contentEquals("cn")) {
                            SMSAddress = SMSAddress.replace("+86", "");
                        }
                        String ContactName = getDisplayNameByPhone(context.getApplicationContext(), SMSAddress);
                        OdmHandle.getInstance(context).pushMsg(1, ContactName + ":" + SMSContent);
                    }

                }
            }
        }
    }


    /**
     * 根据电话号码取得联系人姓名
     */
    public static synchronized String getDisplayNameByPhone(Context context, String phoneNum) {

        String ContactName = phoneNum;
        String phoneNum3 = phoneNum;
        String phoneNum4 = phoneNum;
        // A length above 10 ensures substring(7, 11) stays in range; characters after the 11th are
        // left out of the formatted forms.
        if (phoneNum3.length() > 10) {
            phoneNum3 = new StringBuffer(phoneNum.subSequence(0, 3)).append(" ")
                    .append(phoneNum.substring(3, 7))
                    .append(" ")
                    .append(phoneNum.substring(7, 11)).toString();
        }
        if (phoneNum4.length() > 10) {
            phoneNum4 = new StringBuffer(phoneNum.subSequence(0, 3)).append("-")
                    .append(phoneNum.substring(3, 7))
                    .append("-")
                    .append(phoneNum.substring(7, 11)).toString();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The data1 column of the phone data table holds the number, and it is matched against
            // all three forms in one IN query.
            cursor = resolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    "data1" + " in(?," + "?," + "?)",
                    new String[]{phoneNum, phoneNum3,
                            phoneNum4}, null);
        } catch (Exception e) {
            return ContactName;
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

                if (!TextUtils.isEmpty(name)) {
                    ContactName = name;
                    break;
                }
            }
            cursor.close();
        }
        return ContactName;
    }

}
