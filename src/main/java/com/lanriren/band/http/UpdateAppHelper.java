/*
 * Checks the server for a newer app build as soon as it is constructed. When the server's limit
 * exceeds the current version, it records the download address and offers the user an update
 * dialog. The constructor calls checkUpdateApp, which sends the request only if the network is
 * connected and external storage is present with room to spare. The response goes to the
 * mUpdateApp callback, which stores the outcome in AppConfig, posts a RedPointEvent either way,
 * and moves to the UI thread for toasts and for showUpdateDialog.
 */
package com.lanriren.band.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.event.RedPointEvent;
import com.lanriren.band.service.UpdateAppService;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.StorageUtil;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONObject;

public class UpdateAppHelper {

    private static final String TAG = "UpdateAppHelper";
    /**
     * This is the version number of the running build, compared against the server's limit field.
     */
    private final int mCurrentVersion;
    private final Activity mActivity;

    public UpdateAppHelper(Activity activity, int currentVersion) {
        mActivity = activity;
        mCurrentVersion = currentVersion;
        // This call must come after both fields are assigned, because the check reads mActivity.
        // mUpdateApp is already set at this point, since instance field initializers run before
        // the constructor body.
        checkUpdateApp();
    }



    /**
     * All UI work in this callback goes through runOnUiThread, so it still works when the callback
     * runs off the main thread, as it does for OkHttp's asynchronous calls.
     */
    private final Callback mUpdateApp = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int code = response.code();
            // A response body can be read only once, so it is kept as a string for both the error
            // branch and the success branch.
            String body = response.body().string();
            // Any status other than 200, including other 2xx codes, is treated as an error and
            // shows the server's message field. If the body is not JSON, the exception is only
            // printed.
            if (code != 200) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    final String message = jsonObject.optString("message");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            KLog.json("" + body);
            try {
                JSONObject jsonObject = new JSONObject(body);
                // optInt returns 0 when limit is missing or not a number, so in that case no
                // update is offered for any non-negative current version. For example, limit 12
                // with mCurrentVersion 10 triggers the update, but limit 10 with version 10 does
                // not, because the test is strictly greater.
                int versionLimit = jsonObject.optInt("limit");
                String downloadUrl = jsonObject.optString("download-url");
                Log.i(TAG, "versionLimit: " + versionLimit +
                        ", downloadUrl: " + downloadUrl);
                if (versionLimit > mCurrentVersion) {
                    // The URL and the flag are saved before the event is posted, so listeners
                    // handling RedPointEvent can already read the new state.
                    AppConfig.setAppDownloadUrl(downloadUrl);
                    AppConfig.setNeedUpdate(true);
                    EventBus.getDefault().post(new RedPointEvent(1));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog();
                        }
                    });
                } else {
                    // This clears any earlier true flag and still posts the same event, so
                    // listeners are told about both outcomes.
                    AppConfig.setNeedUpdate(false);
                    EventBus.getDefault().post(new RedPointEvent(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The guards run in order: network, then external storage, then 5 * 1024 * 1024 = 5,242,880
     * bytes of free space. The first guard that fails shows its toast, and no request is sent.
     * Toasts here are shown directly, so the helper has to be constructed on the main thread.
     */
    private JSONObject checkUpdateApp() {
        try {
            if (NetworkUtil.isNetworkConnected(mActivity)) {
                if (StorageUtil.isExternalStorageAvailable()) {
                    if (StorageUtil.isEnoughSDSpace(5 * 1024 * 1024)) {
                        OkHttpUtils.updateApp(mUpdateApp);
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.no_space),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.no_sdcard),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mActivity, mActivity.getString(R.string.no_network),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 显示应用更新对话框
     */
    public void showUpdateDialog() {
        // The callback can arrive after the user has left, and showing a dialog on a finishing
        // activity's window can throw, so the dialog is skipped in that case.
        if (mActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.update_title));
        builder.setMessage(mActivity.getString(R.string.update_message));
        builder.setPositiveButton(mActivity.getString(R.string.post_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This only starts the service; when reached from the callback, the download
                // address was stored through AppConfig before the dialog appeared.
                mActivity.startService(new Intent(mActivity, UpdateAppService.class));
            }
        });
        builder.setNegativeButton(mActivity.getString(R.string.next_say), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing leaves AppConfig's need-update flag set, so the pending update stays
                // recorded.
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
