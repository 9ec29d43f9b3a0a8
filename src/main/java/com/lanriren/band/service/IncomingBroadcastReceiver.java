/*
 * Turns incoming calls and SMS into messages for the band through OdmHandle.pushMsg. The first
 * broadcast an instance gets registers a PhoneStateListener. Its callbacks use the static
 * isCalling flag, guarded by Lock, to pair a ringing event with the following off-hook or idle
 * event. Any broadcast with a "pdus" extra is parsed into SMS messages. Each sender is resolved to
 * a contact name by getDisplayNameByPhone and pushed with the message body.
 */
package com.lanriren.band.service;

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
    private TelephonyManager tm;
    /**
     * Set when a ringing call is pushed and cleared when that call goes off-hook or idle, so each
     * ringing call yields one type 0 push and one type 4 push. Static so every instance shares it.
     */
    private static boolean isCalling = false;
    private static Object Lock = new Object();
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The listener is registered only while tm is null on this instance. tm is reused below
        // for the SIM country check.
        if(tm == null) {
            tm=(TelephonyManager) context.getApplicationContext().getSystemService(context.getApplicationContext().TELEPHONY_SERVICE);
            tm.listen(new PhoneStateListener(){
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    super.onCallStateChanged(state, phoneNumber);
                    KLog.e(phoneNumber);
                    switch (state){
                        case TelephonyManager.CALL_STATE_IDLE:

                            synchronized (Lock){
                                // Rechecks the live call state before clearing the flag. A ringing
                                // call that goes straight to idle is reported here.
                                if(tm.getCallState() == TelephonyManager.CALL_STATE_IDLE && isCalling){
                                    isCalling = false;
                                    if(!TextUtils.isEmpty(phoneNumber)){
                                        OdmHandle.getInstance(context).pushMsg(4,phoneNumber);
                                    }else{
                                        // Without a number from the callback, the literal
                                        // "Dialout" is sent instead.
                                        OdmHandle.getInstance(context).pushMsg(4,"Dialout");
                                    }
                                }
                            }
                            break;

                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            synchronized (Lock) {
                                // Going off-hook clears the flag, so the later idle event pushes
                                // nothing more.
                                if (isCalling) {
                                    isCalling = false;
                                    if (!TextUtils.isEmpty(phoneNumber)) {
                                        OdmHandle.getInstance(context).pushMsg(4, phoneNumber);
                                    }else {
                                        OdmHandle.getInstance(context).pushMsg(4, "Dialout");
                                    }
                                }
                            }
                            break;

                        case TelephonyManager.CALL_STATE_RINGING:
                            synchronized (Lock) {
                                // Only the first ringing callback with a non-empty number is
                                // pushed. Repeats while isCalling is true are ignored.
                                if (!TextUtils.isEmpty(phoneNumber) && !isCalling) {
                                    String name = getDisplayNameByPhone(context.getApplicationContext(), phoneNumber);
                                    isCalling = true;
                                    OdmHandle.getInstance(context).pushMsg(0, name);
                                }
                            }
                            break;
                    }
                }
            },PhoneStateListener.LISTEN_CALL_STATE);
        }
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            // Each PDU is pushed on its own, so a message spread over several PDUs becomes several
            // pushes.
            Object [] smsObj = (Object [])bundle.get("pdus");
            if(smsObj != null) {
                SmsMessage[] messages = new SmsMessage[smsObj.length];
                for (int i = 0; i < smsObj.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) smsObj[i]);
                    String content = messages[i].getMessageBody();
                    String phone = messages[i].getOriginatingAddress();
                    if(phone!=null && content!=null){

                        // Removes "+86" from the sender when the SIM country is "cn", before the
                        // contact lookup.
                        if(tm.getSimCountryIso().contentEquals("cn"))
                            phone = phone.replace("+86","");
                        String name = getDisplayNameByPhone(context.getApplicationContext(),phone);
                        // Type 1 carries "name:body", where name falls back to the sender number.
                        OdmHandle.getInstance(context).pushMsg(1,name+":"+content);
                    }
                }
            }

        }

    }

    /**
     * Tries phone as given plus spaced and dashed forms of its first 11 characters, e.g.
     * "13812345678" also as "138 1234 5678" and "138-1234-5678". Returns the first non-empty
     * display name, otherwise phone, also when the query throws.
     */
    public synchronized static String getDisplayNameByPhone(Context context, String phone) {

        String spacedPhone = phone;
        String dashedPhone = phone;
        // For 10 characters or fewer, all three query arguments stay equal to phone.
        if(phone.length()>10){
            StringBuffer sb = new StringBuffer(phone.subSequence(0,3));
            sb.append(" ").append(phone.substring(3,7)).append(" ").append(phone.substring(7,11));
            spacedPhone = sb.toString();
        }
        if(phone.length()>10){
            StringBuffer sb = new StringBuffer(phone.subSequence(0,3));
            sb.append("-").append(phone.substring(3,7)).append("-").append(phone.substring(7,11));
            dashedPhone = sb.toString();
        }
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;

        try {
            // The three placeholders of the IN clause take the three forms in one query.
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.NUMBER + " in(?,?,?)", new String[]{phone, spacedPhone,dashedPhone}, null);
        }catch (Exception e){
            return phone;
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows with an empty name are skipped and the search goes on.
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                if (!TextUtils.isEmpty(name))
                    return name;
            }
            cursor.close();
            return phone;
        } else {
            return phone;
        }
    }
}
