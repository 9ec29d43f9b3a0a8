/*
 * Shows the title and digest of a JSShareEntity passed in the starting Intent and offers three
 * buttons. Share sends the entity's url through ShareUtil, favourite parses the entity id and
 * posts it with OkHttpUtils.favoriteHeadline, and report opens ReportListActivity with the same
 * entity. showShareActivity packs the entity as an extra, initData unpacks it into mEntity, and
 * every click handler reads mEntity.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.jscontrol.JSShareEntity;
import com.lanriren.band.third.ShareUtil;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;

/**
 * Actions on a headline the headline page asked to share: share its link, add it to the
 * favourites, or report it.
 */
public class SharedActivity extends HomeBaseActivity {
    /**
     * This is the extra key shared by showShareActivity and initData, so both must use the same
     * string.
     */
    private static final String SHARE_ENTITY = "share_entity";

    private JSShareEntity mEntity;

    public static void showShareActivity(Context context, JSShareEntity params) {
        Intent intent = new Intent(context, SharedActivity.class);
        intent.putExtra(SHARE_ENTITY, params);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_shared);
    }

    @Override
    public void initData() {
        Serializable entity = getIntent().getSerializableExtra(SHARE_ENTITY);
        // A missing or wrong-typed extra yields an empty JSShareEntity instead of null, so the
        // text views and click handlers never dereference a null mEntity.
        mEntity = entity instanceof JSShareEntity ? (JSShareEntity) entity : new JSShareEntity();
        ((TextView) findViewById(R.id.share_title)).setText(mEntity.title);
        ((TextView) findViewById(R.id.share_digest)).setText(mEntity.digest_content);
    }

    @Override
    public void initListener() {
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.favorite).setOnClickListener(this);
        findViewById(R.id.report).setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == R.id.share) {
            new ShareUtil(this).shareCode(mEntity.url);
        } else if (id == R.id.favorite) {
            favorite();
        } else if (id == R.id.report) {
            ReportListActivity.showReportListActivity(this, mEntity);
        }
    }

    private void favorite() {
        int headlineId;
        // The id arrives as a string. A non-numeric value such as "abc" shows the failure toast
        // and sends no request.
        try {
            headlineId = Integer.parseInt(mEntity.id);
        } catch (NumberFormatException e) {
            showToast(R.string.favorite_failure);
            return;
        }
        OkHttpUtils.favoriteHeadline(headlineId, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                showToast(R.string.net_failure_toast);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only the status code is used, so the body is closed at once to release the
                // connection. A 200 counts as success; any other code, such as 404, counts as
                // failure.
                response.body().close();
                showToast(response.code() == 200 ? R.string.favorite_success : R.string.favorite_failure);
            }
        });
    }
}
