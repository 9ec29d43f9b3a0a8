/*
 * Shows the list of report categories for the entity passed in through the intent. Tapping any
 * category opens ReportEditorActivity for result with the same entity. When the editor reports a
 * successful submit, this screen finishes as well, so the user goes straight back to where the
 * report started.
 */
package com.lanriren.band.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanriren.band.R;
import com.lanriren.band.jscontrol.JSShareEntity;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;

import java.io.Serializable;

public class ReportListActivity extends HomeBaseActivity{
    private static final String HEADLINE_ENTITY = "headline_entity";

    /**
     * Request code used to open the editor. onActivityResult only reacts to results carrying this
     * code.
     */
    public static int EDITOR_CODE = 12;
    private JSShareEntity mEntity;

    /**
     * Started without a result. The entity travels under the same "headline_entity" key that
     * initData reads.
     */
    public static void showReportListActivity(Context context, JSShareEntity params) {
        Intent intent = new Intent(context, ReportListActivity.class);
        intent.putExtra(HEADLINE_ENTITY, params);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_report_list);

    }

    @Override
    public void initData() {
        Serializable jsonEntity = getIntent().getSerializableExtra(HEADLINE_ENTITY);
        // A missing or foreign extra leaves mEntity null, and it is passed to the editor as is.
        if(jsonEntity != null && jsonEntity instanceof JSShareEntity){
            mEntity = (JSShareEntity)jsonEntity;
        }
    }

    @Override
    public void initListener() {
        // The nine category views all share one click listener and end in processClick.
        findViewById(R.id.authorized_type).setOnClickListener(this);
        findViewById(R.id.fraud_type).setOnClickListener(this);
        findViewById(R.id.pornography_type).setOnClickListener(this);
        findViewById(R.id.untrue_type).setOnClickListener(this);
        findViewById(R.id.illegal_type).setOnClickListener(this);
        findViewById(R.id.harassment_type).setOnClickListener(this);
        findViewById(R.id.violations_type).setOnClickListener(this);
        findViewById(R.id.tort_type).setOnClickListener(this);
        findViewById(R.id.other_type).setOnClickListener(this);

        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        // The clicked view is ignored, so every category opens the same editor and the chosen
        // category is not passed along.
        ReportEditorActivity.showReportEditorActivity(this, mEntity, EDITOR_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this list only after the editor returns RESULT_OK, meaning the report was
        // accepted.
        if(resultCode == Activity.RESULT_OK && requestCode == EDITOR_CODE){
            finish();
        }
    }
}
