/*
 * Checks whether a newer app build is required and offers to download it. Constructing the helper
 * starts the check at once: network, external storage and free space are checked on the calling
 * thread, and a toast names the first condition that fails; otherwise the request goes out with
 * mUpdateApp as its callback. The callback compares the server's "limit" with the version passed
 * in, stores the download URL in AppConfig and, on the UI thread, shows a dialog whose confirm
 * button starts UpdateAppService.
 */
package com.lanriren.hero.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.service.UpdateAppService;
import com.lanriren.hero.utils.NetworkUtil;
import com.lanriren.hero.utils.StorageUtil;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppHelper {
    /**
     * Version code of the running app; an update is offered only when the server's "limit" is
     * strictly greater.
     */
    private final int mCurrentVersion;
    private final Activity mActivity;

    public UpdateAppHelper(Activity context, int current) {
        mActivity = context;
        mCurrentVersion = current;
        // The check runs inside the constructor and may show toasts directly, so the helper should
        // be created on the UI thread.
        checkUpdateApp();
    }

    /**
     * OkHttp delivers this callback off the main thread, so every toast and dialog below is posted
     * through runOnUiThread.
     */
    private final Callback mUpdateApp = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int response_code = response.code();
            // The body is read once, before branching, because an OkHttp response body can be
            // consumed only once; both branches parse this same string.
            String body = response.body().string();
            // On a non-200 status the body is expected to be JSON with a "message" field, which is
            // shown as a toast; a body that is not JSON is only printed.
            if (response_code != 200) {
                try {
                    JSONObject json = new JSONObject(body);
                    final String message = json.optString("message");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("" + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // optInt yields 0 when "limit" is missing or not a number, so such a reply
                    // never triggers an update for a non-negative version; e.g. limit 12 with
                    // current 10 shows the dialog, limit 10 does not.
                    final int versionLimit = jsonObject.optInt("limit");
                    final String downloadUrl = jsonObject.optString("download-url");
                    if (versionLimit > mCurrentVersion) {
                        // The URL is saved before the dialog is posted, so it is already stored
                        // when the user confirms.
                        AppConfig.setAppDownloadUrl(downloadUrl);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private JSONObject checkUpdateApp() {
        JSONObject json = null;
        try {
            if (NetworkUtil.isNetworkConnected(mActivity)) {
                if (StorageUtil.isExternalStorageAvailable()) {
                    // 5 * 1024 * 1024 = 5242880 is the free-space threshold passed to the storage
                    // check.
                    if (StorageUtil.isEnoughSDSpace(5 * 1024 * 1024)) {
                        OkHttpUtils.updateApp(mUpdateApp);
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.no_space), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mActivity, mActivity.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The confirm button starts UpdateAppService; the other button only dismisses, and nothing is
     * saved, so the next check asks again.
     */
    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.update_title));
        builder.setMessage(mActivity.getString(R.string.update_message));
        builder.setPositiveButton(mActivity.getString(R.string.post_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mActivity.startService(new Intent(mActivity, UpdateAppService.class));
                    }
                });
        builder.setNegativeButton(mActivity.getString(R.string.next_say),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
