/*
 * Forwards new unread text messages to OdmHandle. On create it records the id of the newest unread
 * message and registers an observer on the SMS provider. Each change then queries unread inbox
 * rows. Each row with a higher id than seen so far is sent as "name:body", using the sender's
 * contact name when one matches. The observer tracks its own highest id, so a message is pushed
 * once even when one arrival fires several changes.
 */
package com.lanriren.band.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.lanriren.bandapi.OdmHandle;

public class WatchMmsService extends Service {

    private static final String TAG = "jxr111";

    private static final Uri MMS_URI = Uri.parse("content://sms");

    private SmsObserver mObserver;

    /**
     * Stays -1 when there is no unread message or the query fails, so every unread message counts
     * as new on the first change.
     */
    private long mLastMmsId = -1;

    /**
     * The field is set while the service is built on the main thread, so observer callbacks arrive
     * on the main looper.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        queryMmsLastId();
        // The observer takes a copy of the starting id and keeps its own progress; this field is
        // not updated afterwards.
        mObserver = new SmsObserver(this, mHandler, mLastMmsId);
        registerListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListener();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void registerListener() {
        try {
            Log.i(TAG, "registerListener.. mObserver: " + mObserver);
            if (mObserver != null && getContentResolver() != null) {
                // Setting notifyForDescendants to true makes changes under sub-paths such as the
                // inbox trigger onChange.
                getContentResolver().registerContentObserver(MMS_URI, true, mObserver);
            }
        } catch (SecurityException e) {
            // A failure is only logged, leaving the service running without an observer.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterListener() {
        try {
            Log.i(TAG, "unregisterListener.. mObserver: " + mObserver);
            if (mObserver != null && getContentResolver() != null) {
                getContentResolver().unregisterContentObserver(mObserver);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryMmsLastId() {
        Log.i(TAG, "queryMmsLastId");
        Cursor cursor = null;
        try {
            // Asks for unread rows ordered by date, newest first, limited to one; the loop keeps
            // the id of the last row read.
            cursor = getContentResolver().query(MMS_URI, new String[]{"_id"}, "read == ?", new String[]{"0"}, "date desc limit 1");
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                mLastMmsId = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static class SmsObserver extends ContentObserver {

        private Context mContext;

        public Handler mHandler;

        private long mLastMmsId = -1;

        public SmsObserver(Context context, Handler handler, long lastMmsId) {
            super(handler);
            mContext = context;
            mHandler = handler;
            mLastMmsId = lastMmsId;
        }

        @Override
        public void onChange(boolean selfChange) {
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(
                        Uri.parse("content://sms/inbox"),
                        new String[]{"_id", "address", "body", "date"},
                        "read = 0",
                        null,
                        "date desc"
                );

                Log.i(TAG, "SmsObserver -> onChange.. cursor: " + cursor);
                // Rows come newest first. Each row is compared with the id seen before this pass,
                // and mLastMmsId rises to the highest id pushed.
                long lastSeenId = mLastMmsId;
                while (cursor != null && cursor.moveToNext()) {
                    Log.i(TAG, "SmsObserver -> cursor.moveToNext(): true");
                    long currId = cursor.getLong(0);
                    Log.i(TAG, "currentId: " + currId + ", mLastMmsId: " + mLastMmsId);
                    if (currId > lastSeenId) {
                        String phone = cursor.getString(1);
                        String content = cursor.getString(2);
                        String id = cursor.getString(0);
                        String date = cursor.getString(3);
                        String displayName = queryDisplayName(mContext, phone);
                        Log.i(TAG, "id: " + id + ", date: " + date);
                        Log.i(TAG, "phone: " + phone + ", displayName: " + displayName);
                        // The body is prefixed with the sender's contact name, or with the number
                        // itself when no contact matches.
                        String msgContent = displayName + ":" + content;
                        OdmHandle.getInstance(mContext).pushMsg(1, msgContent);
                        // Example: with 100 seen and rows 103, 102 and 99, ids 103 and 102 are
                        // pushed and the mark becomes 103; a later pass over 104 and 103 pushes
                        // only 104.
                        mLastMmsId = Math.max(mLastMmsId, currId);
                    }
                }

                if (cursor != null) {
                    Log.i(TAG, "SmsObserver -> cursor.moveToNext(): false");
                }
            } catch (Exception e) {
                Log.i(TAG, "Exception.. e: " + e);
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Looks up a contact name for the number using the provider's PHONE_NUMBERS_EQUAL comparison
     * and returns the first non-empty name. With no match, a null cursor or an exception, it
     * returns the number unchanged.
     */
    private static String queryDisplayName(Context context, String phone) {

        Log.i(TAG, "queryDisplayName... phone: " + phone);

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        };

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(
                    uri,
                    projection,
                    "PHONE_NUMBERS_EQUAL(data1 ,?,0) ",
                    new String[]{phone},
                    null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(0);
                    phone = displayName;
                    if (!TextUtils.isEmpty(displayName)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return phone;
    }
}
