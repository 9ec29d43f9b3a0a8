/*
 * Hosts the heart questionnaire and its result in one container and swaps between them. The
 * questionnaire reports a score through onHeartResult, which hands the score to the result page
 * and shows that page. The result page's again button calls onHeartRestart, which clears the
 * answers and shows the questionnaire again.
 */
package com.lanriren.smart_assistant.heart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jxr202.colorful_ui.TitleBar;
import com.lanriren.smart_assistant.R;
import com.lanriren.smart_assistant.base.BaseActivity;

public class ActivityHeart extends BaseActivity implements FragmentHeart.OnFragmentInteractionListener, FragmentHeartResult.OnFragmentInteractionListener {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    /**
     * Both fields point at the instances that initFragment keeps; each callback below swaps the
     * container to one of them.
     */
    private FragmentHeart mFragmentHeart;
    private FragmentHeartResult mFragmentHeartResult;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart);
        ButterKnife.bind(this);
        initTitleBar();
        initFragment();
    }

    private void initTitleBar() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    private void initFragment() {
        // Both fragments are created once and reused, so each page keeps a single instance across
        // restarts. A recreation keeps the page shown: the questionnaire is retained with its
        // answers, and the result keeps its score in the saved state.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        mFragmentHeart = shown instanceof FragmentHeart ? (FragmentHeart) shown : FragmentHeart.newInstance(this);
        mFragmentHeartResult = shown instanceof FragmentHeartResult ? (FragmentHeartResult) shown : FragmentHeartResult.newInstance(this);
        // After a recreation the fragment manager has already restored the shown page, so adding
        // the questionnaire here would replace it.
        if (shown != null) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, mFragmentHeart);
        fragmentTransaction.commit();
    }

    @Override
    public void onHeartResult(int score) {
        // The score is set before the swap so that the result view, built once the fragment is
        // attached, shows it; setScore draws nothing while the fragment is detached.
        mFragmentHeartResult.setScore(score);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, mFragmentHeartResult);
        fragmentTransaction.commit();
    }

    @Override
    public void onHeartRestart() {
        // The answers are cleared before the questionnaire returns, so it starts empty.
        mFragmentHeart.reStart();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, mFragmentHeart);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
