/*
 * Shows a floating circle over other apps whose color follows the band's connection state, and
 * starts a reconnect on tap while disconnected or failed. The singleton is set up by init, which
 * keeps the application context and registers on EventBus. Each ConnectStateEvent updates mState
 * and redraws the ball, and BallView reads mState in onDraw. show adds the view once and only with
 * overlay permission, hide removes it, and release also unregisters from EventBus.
 */
package com.lanriren.floatwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.event.ConnectStateEvent;

import de.greenrobot.event.EventBus;

/**
 * 悬浮连接球：在其他应用之上显示手环的连接状态（绿色已连接，橙色连接中，灰色未连接），
 * 未连接时点击立即重连。开关保存在 AppConfig.getFloatBallSwitch()。
 */
public class FloatWindowManager {

    private static final String TAG = "FloatWindowManager";

    /** 小球直径，dp */
    private static final int BALL_SIZE = 48;

    private static FloatWindowManager sInstance;

    /**
     * 连接状态，取自 ConnectStateEvent：1 已连接，0 连接中，-1 连接失败，-2 已断开
     */
    public int mState = -2;

    /**
     * Set by init; show does nothing while it is null.
     */
    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * Set when show adds the ball and cleared by hide; show returns early while it is set, so the
     * ball is not added twice.
     */
    private BallView mBallView;

    private FloatWindowManager() {
    }

    public static synchronized FloatWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatWindowManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Checked so that calling init again does not register this object twice on EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 应用启动时调用：开关打开时显示小球
     */
    public void showWindow() {
        if (AppConfig.getFloatBallSwitch()) {
            show();
        }
    }

    /**
     * 显示小球。没有悬浮窗权限时不显示。
     */
    public void show() {
        if (mBallView != null || mContext == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
            Log.i(TAG, "show.. no overlay permission");
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O apps must use TYPE_APPLICATION_OVERLAY for overlays; older versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the app underneath while the ball still gets
        // touches.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // Converts dp to pixels and rounds: at density 1.33, 48 × 1.33 = 63.84, plus 0.5 gives 64.
        int size = (int) (BALL_SIZE * mContext.getResources().getDisplayMetrics().density + 0.5f);
        params.width = size;
        params.height = size;

        mBallView = new BallView(mContext);
        mBallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reconnects only when disconnected (-2) or failed (-1); taps while connecting or
                // connected do nothing.
                if (mState == -2 || mState == -1) {
                    FloatUtils.connect(mContext);
                }
            }
        });
        mWindowManager.addView(mBallView, params);
    }

    /**
     * 移除小球
     */
    public void hide() {
        if (mBallView != null) {
            mWindowManager.removeView(mBallView);
            mBallView = null;
        }
    }

    /**
     * Removes the ball and stops listening; init must be called again before state events are
     * received.
     */
    public void release() {
        hide();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this by its name on the main thread; the state is kept even while the ball is
     * hidden, so a later show draws the current color.
     */
    public void onEventMainThread(ConnectStateEvent event) {
        mState = event.mConnectState;
        if (mBallView != null) {
            mBallView.invalidate();
        }
    }

    /**
     * 按连接状态着色的圆
     */
    private class BallView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BallView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Green when connected, orange while connecting, gray for every other value, failed
            // and disconnected included.
            if (mState == 1) {
                mPaint.setColor(0xFF2CBD99);
            } else if (mState == 0) {
                mPaint.setColor(0xFFE59247);
            } else {
                mPaint.setColor(Color.GRAY);
            }
            // Radius is half the shorter side, so the circle fills the square view.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
    }
}
