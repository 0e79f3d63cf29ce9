/*
 * Draws a crop frame with a corner icon at each corner over a given rectangle. One finger can
 * resize the frame by a corner or drag the whole frame. Touch down picks a mode from where the
 * finger lands. Each single-finger move then updates the shared startX/startY/endX/endY edges
 * through moveByPoint or moveByTouch, clamped to the screen width and to the span set by
 * setViewPoint. Every redraw reports those edges to the location listener.
 */
package com.zalsalia.qianzhou.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ViewUtil;

public class MyRectView extends View {


    //这么多个距离是用来设置四个角的裁剪宽高
    private static final float EDGE_WIDTH = 1.8f;
    /**
     * checkLegalRect compares width with minHeight and height with minWidth, so a resized frame
     * must stay wider than 200 px and taller than 100 px.
     */
    private static final float minWidth = 100f;
    private static final float minHeight = 200f;
    //手指离起始点多远就视作接触到了，单位：px
    private static final int ACCURACY = 100;

    //模式：非法、点、内、外
    private static final int MODE_ILLEGAL = 0xDD;
    private static final int MODE_POINT = 0xCC;
    private static final int MODE_INSIDE = 0xBB;
    private static final int MODE_OUTSIDE = 0xAA;

    Bitmap mBitmap;



    /**
     * Current touch mode. It starts at 0, which matches no MODE_ constant, so onTouchEvent handles
     * it in the default (corner resize) branch.
     */
    private int MODE;

    //初始移动点
    private float memoryX;
    private float memoryY;

    /**
     * Frame edges in view pixels. They are seeded from mRectF on the first draw and after that are
     * changed only by touch handling.
     */
    public float startX;
    public float startY;
    public float endX;
    public float endY;

    /**
     * Frame size kept alongside the edges; moveByTouch relies on it to keep the size fixed while
     * the frame is dragged.
     */
    private float mCoverWidth;
    private float mCoverHeight;

    //手指现在的位置
    private float currentX;
    private float currentY;

    //手指接触的是四个点的哪一个
    private int pointPosition;

    private Paint clipRectCornerPaint;

    private RectF mRectF;
    private Paint mPaint;
    private onLocationListener mLocationListener;
    private float mConfidence;

    private int mCornerAngle;

    private String mTitle;
    public static final int RIGHT_CORNER = 0;
    public static final int ROUND_CORNER = 1;
    /**
     * Vertical pixel shifts chosen in initDatas by screen width (48/50 at 1080 px, 83/85 at 1600
     * px, otherwise 0). Drawing raises the frame by them, and moveByTouch shifts its vertical
     * limits by size85.
     */
    public int size83=0;

    public int size85=0;
    int SCREEN_WIDTH = 1080;
    int SCREEN_HEIGHT = 1920;
    /**
     * Set by setViewPoint. Their difference minus 5 is the lowest endY that refreshLocation
     * allows.
     */
    float viewStartY;
    float viewEndY;

    public MyRectView(Context context) {
        this(context, null);
    }

    public MyRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MyRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDatas(context);
    }


    private void initDatas(Context context) {
        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.screen_icon);
        mPaint = new Paint();
        mRectF = new RectF();
        // Overwrites the 1080x1920 defaults with the real display size, whose width is the
        // right-hand limit for the frame.
        SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
        SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.main_color));
        mPaint.setStrokeWidth(4);
        mPaint.setAntiAlias(true);
        clipRectCornerPaint = new Paint();
        clipRectCornerPaint.setColor(getResources().getColor(R.color.main_color));
        currentX = 0;
        currentY = 0;

        int screenWidth = ViewUtil.getScreenWidth();
        LogUtils.log("MyRectView Width:" + screenWidth);
        if (screenWidth == 1080){
            size83=48;
            size85=50;
        }else if(screenWidth ==1600){
            size83=83;
            size85=85;
        }
    }

    private boolean firstDraw =true;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the first draw after construction or setRectF2 copies mRectF into the edges. Later
        // draws keep the touched values.
        if(firstDraw){
            firstDraw=false;
            startX = mRectF.left;
            startY = mRectF.top;
            endX = mRectF.right;
            endY = mRectF.bottom;
            mCoverWidth = mRectF.width();    //包围圈宽
            mCoverHeight = mRectF.height();  //包围圈高
        }
        // The listener gets the edges on every draw, not only when a touch ends.
        if (mLocationListener != null) {
            mLocationListener.locationRect(startX, startY, endX, endY);//回调位置
        }
        //画包围圈
        canvas.drawLine(startX - EDGE_WIDTH, startY - EDGE_WIDTH - size83, endX + EDGE_WIDTH, startY - EDGE_WIDTH - size83, mPaint);
        canvas.drawLine(startX - EDGE_WIDTH, endY + EDGE_WIDTH - size85, endX + EDGE_WIDTH, endY + EDGE_WIDTH - size85, mPaint);
        // The side lines start at startY - EDGE_WIDTH - size85, while the top line uses size83, so
        // with 48/50 the top line sits 2 px below the upper ends of the sides.
        canvas.drawLine(startX - EDGE_WIDTH, startY - EDGE_WIDTH - size85, startX - EDGE_WIDTH, endY + EDGE_WIDTH - size85, mPaint);
        canvas.drawLine(endX + EDGE_WIDTH, startY - EDGE_WIDTH - size85, endX + EDGE_WIDTH, endY + EDGE_WIDTH - size85, mPaint);

        // The same bitmap is drawn at all four corners, each time shifted left and up from the
        // corner point.
        canvas.drawBitmap(mBitmap, startX - EDGE_WIDTH - 27, startY - EDGE_WIDTH - 27 - size85, clipRectCornerPaint);
        canvas.drawBitmap(mBitmap, startX - EDGE_WIDTH - 25, endY + EDGE_WIDTH - 25 - size85, clipRectCornerPaint);
        canvas.drawBitmap(mBitmap, endX + EDGE_WIDTH - 27, startY - EDGE_WIDTH - 27 - size85, clipRectCornerPaint);
        canvas.drawBitmap(mBitmap, endX + EDGE_WIDTH - 25, endY + EDGE_WIDTH - 25 - size85, clipRectCornerPaint);

    }

    //触摸的时候模式
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so a second finger's down or up arrives as a value that falls
        // to default and is ignored.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:     //点、内、外
                memoryX = event.getX();             //第一个点xy值
                memoryY = event.getY();
                // Decided once per gesture: later moves either resize a corner, drag the frame or
                // do nothing.
                checkMode(memoryX, memoryY);
                break;
            case MotionEvent.ACTION_MOVE:
                //防止多点触控(多指缩放)
                if (event.getPointerCount() == 1) {
                    currentX = event.getX();        //第二个点xy值
                    currentY = event.getY();
                    // MODE_POINT shares the default branch, so an unset MODE resizes using
                    // whatever pointPosition was found last.
                    switch (MODE) {
                        case MODE_POINT:
                        default:
                            moveByPoint(currentX, currentY);
                            postInvalidate();
                            break;
                        case MODE_INSIDE:
                            moveByTouch(currentX, currentY);
                            postInvalidate();
                            break;
                        case MODE_OUTSIDE:
                            break;
                        case MODE_ILLEGAL:
                            // After a move made the frame too small, moves are ignored until the
                            // finger leaves the frame's interior. Resizing then resumes with the
                            // same corner.
                            recoverFromIllegal(currentX, currentY);
                            postInvalidate();
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                postInvalidate();//更新
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the
        // following moves and the up.
        return true;
    }

    //根据手指坐标从非法状态恢复
    private void recoverFromIllegal(float currentX, float currentY) {
        // A finger exactly on an edge also counts as outside, because the comparisons include
        // equality.
        if (currentX <= startX || currentY <= startY
                || currentX >= endX || currentY >= endY) {
            MODE = MODE_POINT;
        } else {
            MODE = MODE_ILLEGAL;
        }
    }

    //根据接触点触摸点改变矩形
    private void moveByPoint(float currentX, float currentY) {
        // Each case keeps the corner opposite pointPosition fixed (0 top-left, 1 top-right, 2
        // bottom-left, 3 bottom-right) and moves the touched corner to the finger. Example for
        // case 3 with start at (100,100): a finger at (350,250) gives 250x150, which passes and
        // becomes the new bottom-right. At (250,250) the width 150 fails, MODE turns illegal and
        // the edges stay unchanged.
        switch (pointPosition) {
            case 0:
                mCoverWidth = Math.abs(endX - currentX);
                mCoverHeight = Math.abs(endY - currentY);
                if (!checkLegalRect(mCoverWidth, mCoverHeight)) {
                    MODE = MODE_ILLEGAL;
                    return;
                }
                refreshLocation(currentX, currentY, endX, endY); //刷新坐标
                break;
            case 1:
                mCoverWidth = Math.abs(currentX - startX);
                mCoverHeight = Math.abs(endY - currentY);
                if (!checkLegalRect(mCoverWidth, mCoverHeight)) {
                    MODE = MODE_ILLEGAL;
                    return;
                }
                refreshLocation(startX, currentY, currentX, endY);
                break;
            case 2:
                mCoverWidth = Math.abs(endX - currentX);
                mCoverHeight = Math.abs(currentY - startY);
                if (!checkLegalRect(mCoverWidth, mCoverHeight)) {
                    MODE = MODE_ILLEGAL;
                    return;
                }
                refreshLocation(currentX, startY, endX, currentY);
                break;
            case 3:
                mCoverWidth = Math.abs(currentX - startX);
                mCoverHeight = Math.abs(currentY - startY);
                if (!checkLegalRect(mCoverWidth, mCoverHeight)) {
                    MODE = MODE_ILLEGAL;
                    return;
                }
                refreshLocation(startX, startY, currentX, currentY);
                break;
            default:
                break;
        }

    }

    //刷新位置
    private void refreshLocation(float start_x, float start_y, float end_x, float end_y) {
        //屏幕限制
        if (start_x < 5) {
            // Keeps a 5 px margin from the left and top of the view.
            start_x = 5;
        }
        if (start_y < 5) {
            start_y = 5;
        }
        if (end_x >= SCREEN_WIDTH - 5) {
            end_x = SCREEN_WIDTH - 5;
        }
        // The bottom limit comes from the span passed to setViewPoint; for example, 200 and 1700
        // allow endY up to 1495.
        float v = viewEndY - viewStartY - 5;
        if (end_y >= v) {
            end_y = v;
        }
        //赋新的值
        startX = start_x;
        startY = start_y;
        endX = end_x;
        endY = end_y;

        //视图尺寸限制
        mCoverWidth = endX - startX;            //包围圈宽
        mCoverHeight = endY - startY;
    }

    private void checkMode(float eventX, float eventY) {
        // Being strictly inside the frame wins over corner proximity, so a press within ACCURACY
        // of a corner but inside the frame drags the frame instead of resizing it.
        if (eventX > startX && eventX < endX && eventY > startY && eventY < endY)
            MODE = MODE_INSIDE;//落在矩形内
        else if (nearbyPoint(eventX, eventY) < 4) MODE = MODE_POINT;//落在精度附近
        else MODE = MODE_OUTSIDE;//落在矩形外
    }

    //判断是否合法矩形
    private boolean checkLegalRect(float coverWidth, float coverHeight) {
        return coverWidth > minHeight && coverHeight > minWidth;
    }

    //移动整个矩形框
    private void moveByTouch(float lastX, float lastY) {
        // Offsets are measured from the previous move, since memoryX/memoryY are updated at the
        // end, so each call applies only the latest step.
        float offsetX = lastX - memoryX;
        float offsetY = lastY - memoryY;
        startX += offsetX;
        startY += offsetY;
        if (startX <= 0) startX = 0;
        if (startY <= 0) startY = 0;
        // The end edges follow the start plus the stored size, so here the frame is moved but
        // never resized.
        endX = startX + mCoverWidth;
        endY = startY + mCoverHeight;
        //边界限制
        if (startX < 5) {
            startX = 5;
            endX = startX + mCoverWidth;
        }
        // Unlike in refreshLocation, the vertical limits here are shifted down by size85; with
        // size85 = 50 the top cannot go above 55.
        if (startY < 5 + size85) {
            startY = 5 + size85;
            endY = startY + mCoverHeight;
        }
        if (endX >= SCREEN_WIDTH - 5) {
            endX = SCREEN_WIDTH - 5;
            startX = endX - mCoverWidth;
        }
        float v = viewEndY - viewStartY - 5 + size85;
        if (endY >= v) {
            endY = v;
            startY = endY - mCoverHeight;
        }
        //更新初始点为现在的点
        memoryX = lastX;
        memoryY = lastY;
    }

    //判断累触摸点在哪个点的精度范围内
    private int nearbyPoint(float currentX, float currentY) {
        // Corners are tested in the order top-left, top-right, bottom-left, bottom-right, so a
        // finger within 100 px of two corners of a small frame picks the earlier one. A result of
        // 100 means no corner.
        if (Math.abs(startX - currentX) <= ACCURACY && Math.abs(currentY - startY) <= ACCURACY) {
            pointPosition = 0;
        } else if (Math.abs(endX - currentX) <= ACCURACY && Math.abs(currentY - startY) <= ACCURACY) {
            pointPosition = 1;
        } else if (Math.abs(startX - currentX) <= ACCURACY && Math.abs(currentY - endY) <= ACCURACY) {
            pointPosition = 2;
        } else if (Math.abs(endX - currentX) <= ACCURACY && Math.abs(currentY - endY) <= ACCURACY) {
            pointPosition = 3;
        } else {
            pointPosition = 100;
        }
        return pointPosition;
    }


    /**
     * Only takes effect if called before the first draw, because it does not reset firstDraw.
     */
    public void setRectF(RectF rectF) {
        mRectF = rectF;
    }

    /**
     * Resets firstDraw, so the draw requested here reseeds the edges from the new rectangle.
     */
    public void setRectF2(RectF rectF) {
        mRectF = rectF;
        firstDraw=true;
        postInvalidate();
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setConfidence(float confidence) {
        this.mConfidence = confidence;
    }

    public void setCornerAngle(int cornerAngle) {
        this.mCornerAngle = cornerAngle;
    }

    //画矩形框
    private void drawRect(Canvas canvas) {
        canvas.drawRect(mRectF, mPaint);
    }

    //画圆角矩形框
    private void drawRoundRect(Canvas canvas) {
        // The corner radius is one eighth of the shorter side; for example, a 400x240 rectangle
        // gives 30.
        float radius = Math.min(mRectF.width(), mRectF.height()) / 8;
        canvas.drawRoundRect(mRectF, radius, radius, mPaint);
    }

    public void setLocationListener(onLocationListener locationListener) {
        this.mLocationListener = locationListener;
    }

    /**
     * Supplies the vertical span that sets the bottom limits in refreshLocation and moveByTouch.
     */
    public void setViewPoint( float startY,  float endY){
        viewStartY=startY;
        viewEndY=endY;
    }

    /**
     * 定位矩形框回调
     */
    public interface onLocationListener {
        void locationRect(float left, float top, float right, float bottom);
    }

}
