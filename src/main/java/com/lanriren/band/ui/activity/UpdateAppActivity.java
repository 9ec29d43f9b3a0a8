/*
 * Shows an app-update prompt and, on confirmation, downloads an APK from the URL in the launching
 * intent's "downUrl" extra into the app's private files directory, then hands it to the system
 * package installer. initUI binds the views and reads the URL. initData shows a reminder icon and
 * message when the device is not on Wi‑Fi. processClick either starts the download or finishes.
 * The download runs on its own thread while a horizontal ProgressDialog tracks bytes written; any
 * exception dismisses the dialog, shows a failure toast and finishes on the UI thread.
 */
package com.lanriren.band.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.band.MyApplication;
import com.lanriren.band.R;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.utils.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateAppActivity extends HomeBaseActivity {

    private Button mBtnUpdate;
    private Button mBtnCanle;
    private Context mContext;
    private String dowmUrl;
    private RelativeLayout RelUpdate;
    private TextView mUpdateContent;
    private ImageView mRemind;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_update_app);

        Intent intent = getIntent();
        // A missing extra leaves this null; the URL constructor then throws inside the download
        // thread, so the run ends in the failure toast.
        dowmUrl = intent.getStringExtra("downUrl");
        mBtnUpdate = (Button) findViewById(R.id.btn_update);
        mBtnCanle = (Button) findViewById(R.id.btn_cancel);
        RelUpdate = (RelativeLayout) findViewById(R.id.rel_update);
        mUpdateContent = (TextView) findViewById(R.id.tv_update_content);
        mRemind = (ImageView) findViewById(R.id.iv_remind);

    }

    @Override
    public void initData() {

        mContext = this;
        final boolean netCheck = NetworkUtil.isWifiConnected(mContext);

        // Off Wi‑Fi the reminder icon appears and the content text is replaced by the
        // update_ver_message string; on Wi‑Fi the text stays as inflated.
        if(netCheck) {
            mRemind.setVisibility(View.GONE);
        } else {

            mRemind.setVisibility(View.VISIBLE);
            mUpdateContent.setText(R.string.update_ver_message);
        }


    }

    @Override
    public void initListener() {

        mBtnCanle.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
        RelUpdate.setOnClickListener(this);

    }

    @Override
    protected void processClick(View view) {

        switch (view.getId()) {
            case R.id.btn_update:
                downLoadApk(dowmUrl);
                break;

            case R.id.btn_cancel:
                finish();
                break;

            // Tapping the surrounding layout closes the prompt the same way the cancel button
            // does.
            case R.id.rel_update:
                finish();
                break;

        }


    }


    //下载apk
    public void downLoadApk(final String dowmUrl){

        final ProgressDialog pd;    //进度条对话框
        pd  = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getString(R.string.downloading));
        pd.show();
        new Thread(){
            @Override
            public void run() {
                try{
                    URL url = new URL(dowmUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    // The reported length becomes the progress maximum, and a server that sends no
                    // length yields -1 here. For a 2,048,000-byte response the bar fills as total
                    // climbs by at most 1024 bytes per read.
                    int max = conn.getContentLength();
                    pd.setMax(max);
                    InputStream is = conn.getInputStream();
                    // The name comes from the installed versionCode, so versionCode 12 gives
                    // lanriren_12.apk. FileOutputStream truncates any file of that name left by an
                    // earlier attempt.
                    File file = new File(getFilesDir(), "lanriren_"+MyApplication.getInstance().getPackageInfo().versionCode+".apk");
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    byte[] buffer = new byte[1024];
                    int len ;
                    int total=0;
                    while((len =bis.read(buffer))!=-1){
                        fos.write(buffer, 0, len);
                        total+= len;
                        pd.setProgress(total);
                    }
                    fos.close();
                    bis.close();
                    is.close();
                    // Waits three seconds after the last byte is written before the installer is
                    // started.
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(mContext, R.string.dfu_failed, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }

        }.start();
    }

    //安装apk
    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //私有目录的文件经FileProvider交给安装程序
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before API 24 the installer reads the file path directly, so the file, which sits in
            // the private files directory, is made readable by all users.
            file.setReadable(true, false);
        }
        intent.setDataAndType(uri,"application/vnd.android.package-archive");
        startActivity(intent);
    }


}
