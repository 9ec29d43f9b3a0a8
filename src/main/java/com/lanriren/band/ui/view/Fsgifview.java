package com.lanriren.band.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

import com.lanriren.band.R;
import com.lanriren.band.utils.FileUtils;

/**
 * 使用Movie类播放GIF的ImageView，
 * 绘制时使用软件图层
 */
public class Fsgifview extends ImageView {
    //设置Gif默认动画时间为1s。
    private static final int DEFAULT_MOVIE_DURATION = 1000;
    //获取资源id。
    private int mMovieResourceId;
    private Movie mMovie;
    //设置view的起始启动时间
    private long mMovieStart;
    private int mCurrentAnimationTime = 0;
    //记录位置
    private float mLeft;
    private float mTop;
    private float mScale;
    //记录宽度.
    private int mMeasuredMovieWidth;
    private int mMeasuredMovieHeight;
    private boolean mVisible = true;

    public Fsgifview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setViewAttributes(context, attrs, defStyle);

    }

    /**
     * Constructor
     * */
    public Fsgifview(Context context) {
        this(context, null);
    }

    public Fsgifview(Context context, AttributeSet attrs) {
        this(context, attrs, R.styleable.FSGifViewStyle_drawablevalue);
    }

    @SuppressLint("NewApi")
    private void setViewAttributes(Context context, AttributeSet attrs, int defStyle) {
        //You must specify value > Build.VERSION_CODES.HONEYCOMB:3.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Movie frames are drawn through a software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //读取资源文件，构造movie;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FSGifViewStyle,defStyle,0);
        mMovieResourceId = typedArray.getResourceId(R.styleable.FSGifViewStyle_drawablevalue,-1);
        typedArray.recycle();
        // -1 means no drawable attribute was given. mMovie then stays null and onMeasure falls
        // back to the suggested minimum size.
        if(mMovieResourceId != -1){
            mMovie = decodeMovie(mMovieResourceId);
        }
    }


    /**
     * Set the view's drawable
     * @param resId
     */
    @Override
    public void setImageResource(int resId){
        // The resource is decoded as a Movie instead of being set as an ImageView drawable.
        mMovieResourceId = resId;
        mMovie = decodeMovie(mMovieResourceId);
        //资源改变后让系统重新测量view;
        requestLayout();
    }

    private Movie decodeMovie(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            FileUtils.closeQuietly(is);
        }
    }
    /**
     *  Does nothing.
     */
    public void setMovieResource(int resId){

    }
    public void setMovie(Movie movie){
        this.mMovie = movie;
        //访问这个View的绘图机制，在绘图的时候会触发onMesaurement，当前view会完成自动绘图操作，
        requestLayout();
    }
    /**
     * Returns the current movie
     */
    public Movie getMovie() {
        return mMovie;
    }

    /**
     * Sets the play time of GifMovieView's path to the defined time.
     * @param milis the time of gifmovieview to jump to at a specified time
     */
    public void setMovieTime(int milis){
        // While a movie is present, the next onDraw overwrites this value in updateAnimationTime.
        mCurrentAnimationTime = milis;
        invalidate();
    }
    /**
     * Called to determine the size requirements for this view and all of its children
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(mMovie != null){
            int movieWidth = mMovie.width();
            int movieHeight = mMovie.height();
            /*
            Scaling the movie view,
            according to your movie true width to
            calculate the display rate.
             */
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            // The movie is scaled to fill the offered width and the height follows its aspect
            // ratio, e.g. a 200x100 movie offered 600 px gives scale 3 and a 600x300 view. The
            // spec mode is not consulted.
            float scale = (float)movieWidth / (float)maxWidth;
            mScale = 1f / scale;
            //set the measurement width to the desired show width
            mMeasuredMovieWidth = maxWidth;
            //set the hight
            mMeasuredMovieHeight = (int)(movieHeight * mScale);
            //save the measurement results.
            setMeasuredDimension(mMeasuredMovieWidth,mMeasuredMovieHeight);
        }else{
            setMeasuredDimension(getSuggestedMinimumWidth(),getSuggestedMinimumHeight());
        }
    }

    /**
     * Centers the movie inside the view bounds
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed,left,top,right,bottom);
        // These offsets centre the frame when the view is larger than the measured movie. They are
        // in view pixels and are divided by mScale at draw time because the canvas is scaled.
        mLeft = (getWidth()-mMeasuredMovieWidth) / 2f;
        mTop = (getHeight()- mMeasuredMovieHeight) / 2f;
        mVisible = getVisibility() == View.VISIBLE;//界面是否可见
    }

    /**
     * Draws the current movie frame
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(mMovie!=null){
            updateAnimationTime();
            drawMovieFrame(canvas);
            // Each drawn frame requests the next one, so playback loops while mVisible is true.
            // Once hidden, no further frame is requested until a visibility callback calls
            // invalidateView.
            invalidateView();
        }
    }

    /**
     * Requests the next frame while the view is visible
     */
    @SuppressLint("NewApi")
    private void invalidateView() {
        if(mVisible){
            //If the sdk version >= 16,use postInvalidateOnAnimation() method
            //to update movie view.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                postInvalidateOnAnimation();
            }else{
                invalidate();
            }
        }
    }

    /**
     * Calculates the current just played when Move moment
     */
    private void updateAnimationTime(){
        // mMovieStart of 0 means not yet started, so the first drawn frame starts the clock.
        long now = SystemClock.uptimeMillis();
        //first play
        if(mMovieStart == 0){
            mMovieStart = now;
        }
        // A zero duration falls back to 1 s, which also keeps the modulo below from dividing by
        // zero.
        int duration = mMovie.duration();
        //If the mv duration is 0, customize a default duration.
        if(duration == 0){
            duration = DEFAULT_MOVIE_DURATION;
        }
        // Playback time is elapsed time modulo duration, e.g. 2500 ms into a 1000 ms GIF shows
        // frame time 500.
        mCurrentAnimationTime = (int)((now - mMovieStart) % duration);
    }

    //draw
    private void drawMovieFrame(Canvas canvas) {
        //键入目前获取的时间(setTime())
        mMovie.setTime(mCurrentAnimationTime);
        // Save and restore keep the scale from leaking into anything drawn after the movie.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(mScale, mScale);
        mMovie.draw(canvas, mLeft/mScale, mTop/mScale);
        canvas.restore();
        }

	/*
	Processing of a number of state，Such as hide shows,Screen on, off, etc
	*/

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen, view and window callbacks all overwrite mVisible, so the latest of them decides
        // whether frames keep coming.
        mVisible = screenState == View.SCREEN_STATE_ON;
        invalidateView();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVisible = visibility== View.VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == View.VISIBLE;
        invalidateView();
    }
}
