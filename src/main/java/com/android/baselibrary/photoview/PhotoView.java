/*
 * Adds user zoom on top of whatever the scale type already shows, using a separate zoom matrix
 * that is concatenated onto the canvas before the normal image drawing. Touches go to a pinch
 * detector and, while no pinch is running, to a tap and scroll detector. Both detectors edit the
 * same matrix, call fixTranslation so the zoomed content keeps covering the view, and then redraw.
 * Zoom stays between 1x and 3x, and getScale reads the current level back from the matrix.
 */
package com.android.baselibrary.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：双指缩放，双击在原大和2倍之间切换，放大后可拖动。
 * 缩放叠加在scaleType显示的结果之上，范围1~3倍。
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mZoomMatrix = new Matrix();
    /**
     * Scratch array reused by getScale so that touch events do not allocate.
     */
    private final float[] mValues = new float[9];
    private boolean mZoomable = true;
    /**
     * Decided per gesture: it resets on each ACTION_DOWN and, once true, stays true until the next
     * down.
     */
    private boolean mBlockParent;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The target scale is clamped, not the factor. A current scale of 2.5 with factor
                // 1.5 gives 3.75, which is clamped to 3, so the matrix is post-scaled by 3/2.5 =
                // 1.2 around the pinch focus.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                mZoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                invalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x, including a partial pinch, goes back to 1x. Otherwise
                // setScale replaces the matrix with exactly 2x around the tap point.
                if (getScale() > 1f) {
                    mZoomMatrix.reset();
                } else {
                    mZoomMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    fixTranslation();
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // The detector reports distance as previous minus current position, so it is
                    // negated to make the content follow the finger. At 1x a scroll changes
                    // nothing.
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    fixTranslation();
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
        if (!zoomable) {
            // Turning zoom off also drops any current zoom, so the image returns to its plain
            // scale-type layout.
            mZoomMatrix.reset();
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomable) {
            return super.onTouchEvent(event);
        }
        // 放大时或双指操作过的整个手势都不让外层（如ViewPager）拦截，免得它中途接手时找不到按下的手指
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mBlockParent = false;
        }
        mBlockParent |= getScale() > 1f || event.getPointerCount() > 1;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mBlockParent);
        }
        mScaleDetector.onTouchEvent(event);
        // While a pinch is in progress the gesture detector gets no events, so two-finger movement
        // is not also read as a scroll.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Returning true claims every gesture, even at 1x, so this view keeps receiving moves and
        // taps.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(mZoomMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }

    private float getScale() {
        mZoomMatrix.getValues(mValues);
        // Every change to the matrix scales both axes equally, so the X scale entry stands for the
        // whole zoom level.
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * 放大后的画面始终盖满整个View，不露出边外
     */
    private void fixTranslation() {
        // The view bounds are mapped through the zoom matrix. Because the scale is at least 1, the
        // mapped rect is at least as large as the view, and each axis is shifted back by the gap
        // on one edge. Example: a view 100 wide at 2x maps to 0..200; dragging right by 30 gives
        // left 30, so dx is -30.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        mZoomMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mZoomMatrix.postTranslate(dx, dy);
    }
}
