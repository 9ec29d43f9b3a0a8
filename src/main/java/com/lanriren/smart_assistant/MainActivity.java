/*
 * Sets the menu layout, makes the title bar's left image close the screen, and registers itself as
 * click listener on every row listed in ROWS. onClick maps the tapped row's id to a test activity
 * and starts it, leaving the menu on the back stack beneath it.
 */
package com.lanriren.smart_assistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jxr202.colorful_ui.TitleBar;
import com.lanriren.smart_assistant.base.BaseActivity;
import com.lanriren.smart_assistant.breath.ActivityBreath;
import com.lanriren.smart_assistant.ear.ActivityEar;
import com.lanriren.smart_assistant.eye.ActivityEye;
import com.lanriren.smart_assistant.heart.ActivityHeart;
import com.lanriren.smart_assistant.lung.ActivityLung;

/**
 * The assistant's menu: one row per self-test, each opening that test's screen.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each id here also needs a case in onClick, or tapping that row does nothing.
     */
    private static final int[] ROWS = {
            R.id.layout_eye, R.id.layout_ear, R.id.layout_breath, R.id.layout_lung, R.id.layout_heart
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
        for (int id : ROWS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> test;
        switch (v.getId()) {
            case R.id.layout_eye:
                test = ActivityEye.class;
                break;
            case R.id.layout_ear:
                test = ActivityEar.class;
                break;
            case R.id.layout_breath:
                test = ActivityBreath.class;
                break;
            case R.id.layout_lung:
                test = ActivityLung.class;
                break;
            case R.id.layout_heart:
                test = ActivityHeart.class;
                break;
            default:
                // Only the ROWS views have this listener, so this is reached only for an id
                // without a case.
                return;
        }
        // The intent names the class directly, so each test activity must be declared in the
        // manifest.
        startActivity(new Intent(this, test));
    }
}
