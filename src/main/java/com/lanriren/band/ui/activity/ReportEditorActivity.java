/*
 * Collects a written report about the entity passed in through the intent, with up to four
 * attached pictures, and submits it to the server. initUI, initData and initListener set up the
 * views and read the entity; the picker result goes through SaveBitmapTask into mAttachImages and
 * is shown as a row of thumbnails. On submit, each picture is uploaded first and its returned URL
 * is collected. The report itself is sent only after every image callback has been counted in
 * mFinishedCallbacks, and tryDismissDialog decides from that count when to send the report and
 * when to close the progress dialog. A successful report returns RESULT_OK and finishes.
 */
package com.lanriren.band.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.common.SaveBitmapTask;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.jscontrol.JSShareEntity;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportEditorActivity extends HomeBaseActivity {
    /**
     * Intent extra key under which showReportEditorActivity stores the entity and initData reads
     * it back.
     */
    private static final String HEADLINE_ENTITY = "headline_entity";

    /**
     * Request code that onActivityResult matches to pick up the image selector's result.
     */
    private static final int REQUEST_IMAGE = 18;

    private JSShareEntity mEntity;

    private TextView mTitle;

    private ImageView mAddView;

    private EditText mContent;

    private LinearLayout mImageViewContainer;

    /**
     * Local paths of the temp files made by SaveBitmapTask. Its size sets both the remaining
     * picker limit and the callback count that triggers the report upload.
     */
    private List<String> mAttachImages = new ArrayList<>();

    private int mMarginSize;
    private Point mImageViewSize;

    /**
     * URLs returned by successful image uploads. It is synchronized because every image request
     * adds to it from its own callback.
     */
    private List<String> mPhotoUrlList = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Number of finished network callbacks. Each image callback adds one and the report callback
     * adds one more, so with N images the report is sent at N and the dialog closes at N+1.
     */
    private AtomicInteger mFinishedCallbacks = new AtomicInteger(0);

    /**
     * Started for a result so the caller can react to RESULT_OK after a successful submit.
     */
    public static void showReportEditorActivity(Activity context, JSShareEntity params, int requsetCode) {
        Intent intent = new Intent(context, ReportEditorActivity.class);
        intent.putExtra(HEADLINE_ENTITY, params);
        context.startActivityForResult(intent, requsetCode);
    }


    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_report_editor);
        mTitle = (TextView) findViewById(R.id.report_title);
        mAddView = (ImageView) findViewById(R.id.add_photo);
        mContent = (EditText) findViewById(R.id.report_content);
        mImageViewContainer = (LinearLayout)findViewById(R.id.photo_container);
    }

    @Override
    public void initData() {
        Serializable jsonEntity = getIntent().getSerializableExtra(HEADLINE_ENTITY);
        // Only a JSShareEntity is accepted. Otherwise mEntity stays null and the title is left
        // unset.
        if(jsonEntity != null && jsonEntity instanceof JSShareEntity){
            mEntity = (JSShareEntity)jsonEntity;
            mTitle.setText(mEntity.title);
        }

        // Margin and square edge in pixels used for each thumbnail built in onActivityResult.
        mMarginSize = getResources().getDimensionPixelSize(R.dimen.select_image_margin);
        int imageSize = getResources().getDimensionPixelSize(R.dimen.select_image_size);
        mImageViewSize = new Point(imageSize, imageSize);
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
                doSubmit();
            }
        });

        mAddView.setOnClickListener(this);
        mContent.addTextChangedListener(mWatcher);
    }

    private void doSubmit() {
        // Reset on every submit so that a retry counts from zero and does not resend old URLs.
        mFinishedCallbacks.getAndSet(0);
        mPhotoUrlList.clear();
        String content = mContent.getText().toString().trim();
        // Content that is blank after trimming only shows a toast; no dialog is opened and nothing
        // is uploaded.
        if(TextUtils.isEmpty(content)){
            showToast(R.string.report_content_toast);
            return;
        }

        showMyDialog();
        // With attachments, the report waits until all image callbacks are counted; without them,
        // it goes out at once with an empty URL list.
        if(mAttachImages.size() > 0){
            upLoadImage();
        } else {
            upLoadReport(false);
        }
    }

    private void upLoadReport(final boolean attach){
        // The entity id is parsed with Integer.valueOf, so a non-numeric id throws
        // NumberFormatException before any request is made. The text is trimmed again here, as in
        // doSubmit.
        OkHttpUtils.upLoadReport(Integer.valueOf(mEntity.id), mEntity.title, mContent.getText().toString().trim(),
                attach? mPhotoUrlList : new ArrayList<String>(), new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // With no attachments the threshold in tryDismissDialog is 0 + 1 = 1, so
                        // setting the count to 5 always reaches the closing branch. With
                        // attachments it becomes N+1.
                        if(!attach) mFinishedCallbacks.getAndSet(5);
                        else
                            mFinishedCallbacks.incrementAndGet();
                        tryDismissDialog(false);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if(!attach)
                            mFinishedCallbacks.getAndSet(5);
                        else
                            mFinishedCallbacks.incrementAndGet();
                        int code = response.code();
                        // The body is read before the code check so that an error response can
                        // show the server's message.
                        String result = response.body().string();
                        if (code != 200) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // A non-200 reply shows the server's "message" field. An
                                // unparsable body only prints the stack trace; either way the
                                // dialog closes with the failure toast.
                                showToast(object.optString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            tryDismissDialog(false);
                        } else {
                            showToast(R.string.report_success);
                            // Only a 200 response passes true, which leads to RESULT_OK and finish
                            // in tryDismissDialog.
                            tryDismissDialog(true);
                        }
                    }
                });
    }

    private void upLoadImage() {
        // One request is started per file with no waiting between them, so their callbacks can
        // arrive in any order.
        for(String file : mAttachImages){
            OkHttpUtils.upLoadReportImage(new File(file), new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A failed image still counts, so the report is sent anyway with that
                    // picture's URL missing.
                    tryDismissDialog(true, mFinishedCallbacks.incrementAndGet());
                }

                @Override
                public void onResponse(Response response) throws IOException {

                    int code = response.code();
                    String result = response.body().string();
                    if (code != 200) {
                        try {
                            JSONObject object = new JSONObject(result);
                            showToast(object.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject object = new JSONObject(result);
                            mPhotoUrlList.add(object.optString("pic-url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Each response counts once, whatever its status code, so the total reaches
                    // mAttachImages.size() exactly once.
                    tryDismissDialog(true, mFinishedCallbacks.incrementAndGet());
                }
            });
        }
    }

    private void tryDismissDialog(boolean result){
        // Reads the count without incrementing it. The report callbacks have already updated the
        // counter before calling this.
        tryDismissDialog(result, mFinishedCallbacks.get());
    }

    private void tryDismissDialog(boolean result, int count){
        // Example with 3 images: image callbacks bring the count to 1, 2 and 3. At 3 the report is
        // uploaded, and its callback makes it 4, which is at least 3 + 1, so the dialog closes.
        // The count != 0 check keeps the no-image case from sending a second report.
        if(count == mAttachImages.size()  && count != 0){
            upLoadReport(true);
        } else if(count >= (mAttachImages.size() + 1)){
            dismissMyDialog();

            if(result) {
                Intent intent = new Intent();
                // ReportListActivity finishes too when it receives this result for its request
                // code.
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                showToast(R.string.report_failure);
            }
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.add_photo:
                openImageSelect();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK){
            // The chosen paths are handed to SaveBitmapTask, which reports the resulting temp
            // files asynchronously through onComplete.
            final List<String> pathList = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            SaveBitmapTask task = new SaveBitmapTask(pathList, new SaveBitmapTask.SaveCallback() {
                @Override
                public void onComplete(List<String> tempFiles) {
                    // New files are appended to the earlier picks, and the whole thumbnail row is
                    // rebuilt from the full list so nothing is shown twice.
                    mAttachImages.addAll(tempFiles);
                    mImageViewContainer.removeAllViews();
                    for(String path : mAttachImages) {
                        ImageView imageView = new ImageView(ReportEditorActivity.this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(mMarginSize, 0, mMarginSize, 0);
                        lp.width = mImageViewSize.x;
                        lp.height = mImageViewSize.y;
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(lp);
                        // Thumbnails load through ImageLoader from file URIs, using mImageOptions
                        // from the base class.
                        ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(), imageView, mImageOptions);
                        mImageViewContainer.addView(imageView);
                    }
                }
            });
            // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queueing on
            // AsyncTask's default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void openImageSelect() {
        Intent intent = new Intent(ReportEditorActivity.this, MultiImageSelectorActivity.class);
        // 是否显示拍照
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 4 - mAttachImages.size());
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Every callback is empty, so typing has no effect beyond the text itself.
     */
    private final TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
