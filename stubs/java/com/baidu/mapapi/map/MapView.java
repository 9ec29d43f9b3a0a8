// Stand-in for the Baidu map SDK's MapView: a plain map renderer with no tiles, drawing its BaiduMap's overlays on a flat ground; drag pans, tap reports the point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap mMap;
    private final MapSurface mSurface;
    private final LinearLayout mZoomControls;
    private boolean mPaused;
    private boolean mDestroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new BaiduMap(this);
        mSurface = new MapSurface(context);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mZoomControls = new LinearLayout(context);
        mZoomControls.setOrientation(LinearLayout.VERTICAL);
        mZoomControls.addView(zoomButton(context, "+", 1));
        mZoomControls.addView(zoomButton(context, "\u2212", -1));
        addView(mZoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    private Button zoomButton(Context context, String text, final int delta) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.zoomBy(delta);
            }
        });
        return button;
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** Nothing to restore: the map keeps no state outside this view's BaiduMap. */
    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    /** Starts drawing again after onPause. */
    public void onResume() {
        mPaused = false;
        invalidateMap();
    }

    /** Stops drawing until onResume. */
    public void onPause() {
        mPaused = true;
    }

    /** Drops the overlays and stops drawing for good. */
    public void onDestroy() {
        mDestroyed = true;
        mMap.mOverlays.clear();
    }

    public void showZoomControls(boolean show) {
        mZoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    mMap.onLoaded();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMap.fitPendingBounds(w, h);
    }

    void invalidateMap() {
        mSurface.invalidate();
    }

    void snapshot(final BaiduMap.SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        mSurface.drawMap(new Canvas(bitmap));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /** The view the map is drawn in and touched through. */
    private class MapSurface extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private float mLastY;
        private boolean mDragging;

        MapSurface(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!mPaused && !mDestroyed) {
                drawMap(canvas);
            }
        }

        void drawMap(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            boolean satellite = mMap.mMapType == BaiduMap.MAP_TYPE_SATELLITE;
            // The satellite type only darkens the ground and grid colours; no imagery is drawn,
            // unlike the Baidu SDK's satellite map.
            canvas.drawColor(satellite ? 0xFF33402F : 0xFFF3F1EC);
            drawGrid(canvas, width, height, satellite ? 0xFF3F4D3A : 0xFFE2DFD6);

            for (OverlayOptions overlay : mMap.mOverlays) {
                if (overlay instanceof PolylineOptions) {
                    PolylineOptions line = (PolylineOptions) overlay;
                    List<LatLng> points = line.mPoints;
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(line.mWidth);
                    mPaint.setStrokeCap(Paint.Cap.ROUND);
                    for (int i = 1; i < points.size(); i++) {
                        PointF a = mMap.toScreen(points.get(i - 1), width, height);
                        PointF b = mMap.toScreen(points.get(i), width, height);
                        mPaint.setColor(line.colorOfSegment(i - 1));
                        canvas.drawLine(a.x, a.y, b.x, b.y, mPaint);
                    }
                } else if (overlay instanceof MarkerOptions) {
                    MarkerOptions marker = (MarkerOptions) overlay;
                    if (marker.mPosition == null) {
                        continue;
                    }
                    PointF p = mMap.toScreen(marker.mPosition, width, height);
                    Bitmap icon = marker.mIcon == null ? null : marker.mIcon.getBitmap(getResources());
                    if (icon != null) {
                        canvas.drawBitmap(icon, p.x - marker.mAnchorX * icon.getWidth(),
                                p.y - marker.mAnchorY * icon.getHeight(), null);
                    } else {
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(Color.RED);
                        canvas.drawCircle(p.x, p.y, 10, mPaint);
                    }
                }
            }

            if (mMap.mMyLocationEnabled && mMap.mMyLocation != null) {
                PointF p = mMap.toScreen(new LatLng(mMap.mMyLocation.latitude,
                        mMap.mMyLocation.longitude), width, height);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y, 12, mPaint);
                mPaint.setColor(0xFF2F80ED);
                canvas.drawCircle(p.x, p.y, 8, mPaint);
            }

            if (mMap.isCompassEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(40, 40, 24, mPaint);
                mPaint.setColor(Color.RED);
                mPaint.setTextSize(24);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("N", 40, 48, mPaint);
            }
        }

        /** Lines every 256 map pixels, so panning and zooming can be seen on the empty ground. */
        private void drawGrid(Canvas canvas, int width, int height, int color) {
            double[] center = BaiduMap.world(mMap.mTarget, mMap.mZoom);
            float startX = (float) (((width / 2.0 - center[0]) % 256 + 256) % 256);
            float startY = (float) (((height / 2.0 - center[1]) % 256 + 256) % 256);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1);
            mPaint.setColor(color);
            int columns = (int) ((width - startX) / 256) + 1;
            int rows = (int) ((height - startY) / 256) + 1;
            float[] lines = new float[(columns + rows) * 4];
            int n = 0;
            for (int i = 0; i < columns; i++) {
                float x = startX + i * 256;
                lines[n++] = x;
                lines[n++] = 0;
                lines[n++] = x;
                lines[n++] = height;
            }
            for (int i = 0; i < rows; i++) {
                float y = startY + i * 256;
                lines[n++] = 0;
                lines[n++] = y;
                lines[n++] = width;
                lines[n++] = y;
            }
            canvas.drawLines(lines, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only a one-finger drag and a tap are handled; pinch and other multi-finger gestures
            // fall to the default branch and do nothing, whereas the Baidu SDK's MapView zooms and
            // rotates with them.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = event.getX();
                    mDownY = mLastY = event.getY();
                    mDragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        mMap.panBy(event.getX() - mLastX, event.getY() - mLastY);
                    }
                    mLastX = event.getX();
                    mLastY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!mDragging) {
                        performClick();
                        if (mMap.mClickListener != null) {
                            mMap.mClickListener.onMapClick(mMap.fromScreen(event.getX(), event.getY(), getWidth(), getHeight()));
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
