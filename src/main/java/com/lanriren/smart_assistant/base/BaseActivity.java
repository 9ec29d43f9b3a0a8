package com.lanriren.smart_assistant.base;

import android.support.v4.app.FragmentActivity;

/**
 * Shared base type for the assistant's test screens; a support FragmentActivity, so the screens can
 * host support fragments. It adds no behaviour.
 */
public abstract class BaseActivity extends FragmentActivity {
}
