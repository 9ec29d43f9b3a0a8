/*
 * Forwards new unread SMS messages to the band through OdmHandle.pushMsg, with the sender shown by
 * contact name when one matches. On create the service records the id of the newest unread
 * message, so messages already present are not sent, and then registers an SmsObserver on the SMS
 * provider. Each change notification rescans unread inbox messages and pushes only those with ids
 * above the highest id already seen.
 */
package com.lanriren.hero.service;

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

import com.lanriren.bandapi.OdmHandle;

public class WatchMmsService extends Service {

    private static final Uri MMS_URI = Uri.parse("content://sms");

    private long mLastMmsId = -1;
    private SmsObserver mObserver;
    /**
     * Services are created on the main thread, so this handler and the observer callbacks use the
     * main looper.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        queryMmsLastId();
        mObserver = new SmsObserver(this, mHandler, mLastMmsId);
        registerListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListener();
    }

    private void registerListener() {
        if (mObserver != null)
            getContentResolver().registerContentObserver(MMS_URI, true, mObserver);
    }

    private void unregisterListener() {
        if (mObserver != null)
            getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     * The "limit 1" in the sort order returns only the newest unread row. With no unread messages,
     * or on any exception, the id stays -1 and every later unread message counts as new.
     */
    private void queryMmsLastId() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MMS_URI, new String[]{"_id"},
                    "read == ?", new String[]{"0"}, "date desc limit 1");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mLastMmsId = cursor.getLong(0);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * PHONE_NUMBERS_EQUAL compares numbers despite format differences; the first non-empty display
     * name wins, and the number itself is returned when no contact row exists.
     */
    private static String queryDisplayName(Context context, String phoneNumber) {
        String displayName = phoneNumber;
        Cursor cursor = null;
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        String selection = "PHONE_NUMBERS_EQUAL(data1 ,?,0) ";
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, new String[]{phoneNumber}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    displayName = cursor.getString(0);
                    if (!TextUtils.isEmpty(displayName)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }

    /**
     * Static, so it keeps its own copy of the last id; the service field is not updated after
     * construction.
     */
    public static class SmsObserver extends ContentObserver {

        public Handler mHandler;
        private Context mContext;
        private long mLastMmsId;

        public SmsObserver(Context context, Handler handler, long lastMmsId) {
            super(handler);
            this.mContext = context;
            this.mHandler = handler;
            this.mLastMmsId = lastMmsId;
        }

        @Override
        public void onChange(boolean selfChange) {
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{
                                "_id", "address", "body"}, "read=?",
                        new String[]{"0"}, "date desc");
                if (cursor != null) {
                    // Rows come newest first, so each is compared with the id seen before this pass.
                    long lastSeenId = mLastMmsId;
                    while (cursor.moveToNext()) {
                        long mmsId = cursor.getLong(0);
                        // Each change rescans every unread inbox row, and only rows above the id
                        // seen before this pass are sent, e.g. with 40 seen and rows 43, 42, 41,
                        // all three are pushed.
                        if (mmsId > lastSeenId) {
                            String address = cursor.getString(1);
                            String body = cursor.getString(2);
                            String displayNumber = queryDisplayName(mContext, address);
                            OdmHandle.getInstance(mContext).pushMsg(1, displayNumber + ":" + body);
                            // The first and newest row sets the maximum, e.g. 43, so edits such as
                            // marking a message read trigger a rescan but send nothing again.
                            mLastMmsId = Math.max(mLastMmsId, mmsId);
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
