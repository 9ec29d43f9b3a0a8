/*
 * Lets the user choose a daily step target from 1,000 to 98,000 and save it. Three suggested
 * levels are worked out from the user's height and weight, and an indicator line slides to one of
 * four slots by which level band the choice falls in. initData needs initMoveObj to set the levels
 * before initPickView and updateFlyView use them. Saving writes the target locally, then sends it
 * to the server and closes the screen on HTTP 200.
 */
package com.lanriren.hero.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.PickerView;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.DimenUtil;
import com.lanriren.hero.utils.MovdesUtils;
import com.lanriren.hero.utils.NetworkUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetSportActivity extends HomeBaseActivity {

    private PickerView mSportPick;
    private TextView mTargetOne;
    private TextView mTargetTwo;
    private TextView mTargetThree;
    private ImageView mTargetLine;
    private ImageView mTargetBg;
    private TranslateAnimation mAnimation;
    private TextView mSuggest;

    /**
     * Starts as the stored target and is replaced by each picker selection, already multiplied to
     * steps.
     */
    private int mSelectSport = AppConfig.getSportTarget();
    private int mTargetLevel1;
    private int mTargetLevel2;
    private int mTargetLevel3;
    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_sport_target);
        mSportPick = (PickerView)this.findViewById(R.id.sport_pick);
        mTargetLine = (ImageView)this.findViewById(R.id.target_line);
        mTargetBg = (ImageView)this.findViewById(R.id.target_bg);

        mTargetOne = (TextView) this.findViewById(R.id.target_one);
        mTargetTwo = (TextView)this.findViewById(R.id.target_two);
        mTargetThree = (TextView)this.findViewById(R.id.target_three);

        mSuggest = (TextView)this.findViewById(R.id.suggest_tip);
        if(!AppConfig.isChinese(this)){
            mTargetBg.setBackgroundResource(R.drawable.ic_sport_target_bg_en);
        }
    }

    /**
     * With a height, the middle level comes from the BMI factor and the outer levels sit 2000
     * steps either side. A threshold of 8000 gives 6000, 8000 and 10000. Without one, fixed labels
     * are shown and the three level fields keep their default 0, so updateFlyView treats every
     * choice as above the third level.
     */
    private void initMoveObj(){
        if(TextUtils.isEmpty(AppConfig.getUserInfo().getHeight())){
            mTargetOne.setText("3000");
            mTargetTwo.setText("6000");
            mTargetThree.setText("15000");
        }else{
            // Height is divided by 100 and weight by 1000 before the BMI call, so "175" and
            // "70000" become 1.75 and 70.0.
            double hei = Double.parseDouble(AppConfig.getUserInfo().getHeight()) / 100;
            double wei = Double.parseDouble(AppConfig.getUserInfo().getWeight()) / 1000;
            double bmi = MovdesUtils.getBMI(wei,hei);
            int fac = MovdesUtils.getFactorBybmi(bmi);
            mTargetLevel2 = MovdesUtils.getThresholdValue(fac);
            mTargetLevel1 = mTargetLevel2 - 2000;
            mTargetLevel3 = mTargetLevel2 + 2000;
            mTargetOne.setText(mTargetLevel1 + getString(R.string.step_unit));
            mTargetTwo.setText(mTargetLevel2 + getString(R.string.step_unit));
            mTargetThree.setText(mTargetLevel3 + getString(R.string.step_unit));
        }

        // The suggestion text is built from the first two labels as shown, unit included.
        String toast = String.format(getString(R.string.setting_goal_message_step),
                mTargetOne.getText().toString().trim(), mTargetTwo.getText().toString().trim());
        mSuggest.setText(toast);
    }

    @Override
    public void initData() {
        initMoveObj();
        initPickView();
        updateFlyView();
    }

    private void initPickView(){
        List<String> stepList = new ArrayList<>();
        // The picker holds thousands of steps, "1" to "98".
        for(int i = 1;i<=98;i++){
            stepList.add("" + i );
        }
        mSportPick.setData(stepList);
        // Integer division drops any remainder, so a stored 8500 preselects "8".
        String step = "" + AppConfig.getSportTarget()/1000;
        mSportPick.setSelected(step);
        mSportPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // A selection of "12" becomes 12000 steps.
                mSelectSport = Integer.parseInt(text) * 1000;
                updateFlyView();
            }
        });
    }

    /**
     * Picks the slot from the band: below level 1 goes to 70, level 1 through level 2 to 210,
     * above level 2 through level 3 to 350, above level 3 to 490. Each int falls into exactly one
     * branch, so mAnimation is always set.
     */
    private void updateFlyView() {
        if(mSelectSport < mTargetLevel1){
            mAnimation = new TranslateAnimation(DimenUtil.getRealWidth(0),DimenUtil.getRealWidth(70),0,0);
        }else if(mSelectSport >= mTargetLevel1 && mSelectSport <= mTargetLevel2){
            mAnimation = new TranslateAnimation(DimenUtil.getRealWidth(0),DimenUtil.getRealWidth(210),0,0);
        }else if(mSelectSport > mTargetLevel2 && mSelectSport <= mTargetLevel3){
            mAnimation = new TranslateAnimation(DimenUtil.getRealWidth(0),DimenUtil.getRealWidth(350),0,0);
        }else if(mSelectSport > mTargetLevel3){
            mAnimation = new TranslateAnimation(DimenUtil.getRealWidth(0),DimenUtil.getRealWidth(490),0,0);
        }
        // Fill-after keeps the line at its end slot after the one-second slide.
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(1000);
        mTargetLine.startAnimation(mAnimation);
    }


    @Override
    public void initListener() {
        this.findViewById(R.id.reset_action).setOnClickListener(this);
        this.findViewById(R.id.setting_action).setOnClickListener(this);
        TitleBar mTitle = (TitleBar)this.findViewById(R.id.title_bar);
        mTitle.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                TargetSportActivity.this.finish();
            }
        });
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.reset_action:
                // Restarts with the same intent, so the activity is rebuilt from stored values and
                // an unsaved choice is dropped.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                break;
            case R.id.setting_action:
                // Saved locally before the network check, so the choice is kept even offline or
                // when the request fails.
                AppConfig.setSportTarget(mSelectSport);
                if(NetworkUtil.isNetworkConnected(TargetSportActivity.this)){
                    showMyDialog();
                    OkHttpUtils.updateGoals(new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            dismissMyDialog();
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            dismissMyDialog();
                            final int response_code = response.code();
                            // The body is read once and reused for the error message.
                            final String body = response.body().string();
                            if(response_code != HttpURLConnection.HTTP_OK){
                                try {
                                    JSONObject json = new JSONObject(body);
                                    // On any status other than 200, the server's "message" field
                                    // is shown; an unparsable body shows nothing.
                                    showToast(json.optString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                finish();
                            }
                        }
                    });
                }else{
                    showToast(getString(R.string.network_not_connected));
                }
                break;
        }
    }
}
