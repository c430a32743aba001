/*
 * Shows an image fitted and centred under a square crop frame that the user can move or resize,
 * and cuts the framed area out of the source bitmap. The frame is kept in view coordinates and
 * built lazily by ensureFrame as the largest centred square inside the displayed image. Changing
 * the drawable, the view size or the crop mode discards the frame, so the next touch, draw or crop
 * rebuilds it. Touch handling keeps the frame within the image rect, and onDraw paints the dimmed
 * surround, the guides, the border and the handles.
 */
package com.android.baselibrary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 带裁剪框的ImageView：图片完整居中显示，裁剪框开始时是图片内最大的居中正方形，
 * 拖动框内移动，拖动四角的手柄缩放（不小于最小尺寸，不超出图片）。
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        RATIO_1_1
    }

    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH
    }

    private static final int OVERLAY_COLOR = 0xAA000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int GUIDE_COLOR = 0xAAFFFFFF;

    /**
     * Every pixel size below is a dp value multiplied by this density, both in the constructor and
     * in the InDp setters.
     */
    private final float mDensity;
    private CropMode mCropMode = CropMode.RATIO_1_1;
    private ShowMode mGuideShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode mHandleShowMode = ShowMode.SHOW_ALWAYS;
    private float mMinFrameSize;
    private float mFrameStrokeWeight;
    private float mGuideStrokeWeight;
    private float mHandleSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Stays null until an image is displayed and the view has a width; see ensureFrame.
     */
    private RectF mFrame;
    /**
     * True only between an accepted ACTION_DOWN and the following ACTION_UP or ACTION_CANCEL. The
     * SHOW_ON_TOUCH modes draw guides and handles only while it is set.
     */
    private boolean mTouching;
    /** 正在拖动的角：0左上 1右上 2左下 3右下，-1为移动整个框 */
    private int mCorner;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
        mMinFrameSize = 50 * mDensity;
        mFrameStrokeWeight = mDensity;
        mGuideStrokeWeight = mDensity;
        mHandleSize = 6 * mDensity;
        // Set after the super constructor has read the attributes, so a scaleType from XML does
        // not take effect and the whole image is visible for the frame to sit in.
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        mFrame = null;
        invalidate();
    }

    public void setMinFrameSizeInDp(int dp) {
        mMinFrameSize = dp * mDensity;
    }

    public void setFrameStrokeWeightInDp(int dp) {
        mFrameStrokeWeight = dp * mDensity;
        invalidate();
    }

    public void setGuideStrokeWeightInDp(int dp) {
        mGuideStrokeWeight = dp * mDensity;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        mHandleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        mGuideShowMode = mode;
        invalidate();
    }

    public void setHandleSizeInDp(int dp) {
        mHandleSize = dp * mDensity;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The old frame was sized for the old image, so it is dropped and rebuilt on demand.
        mFrame = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mFrame = null;
    }

    /**
     * 裁剪框内的图片（原图像素），没有图片时返回null
     */
    public Bitmap getCroppedBitmap() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || !ensureFrame()) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The frame goes back through the steps getImageRect applies forward: the padding is
        // removed, then the inverted image matrix gives drawable intrinsic units.
        RectF rect = new RectF(mFrame);
        rect.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(rect);
        // The intrinsic size can differ from the bitmap's pixel size, so coordinates are rescaled.
        // A 400px bitmap with intrinsic width 200 gives ratio 2, so a frame 50 units wide becomes
        // 100px.
        float ratio = (float) bitmap.getWidth() / drawable.getIntrinsicWidth();
        int x = Math.max(0, Math.round(rect.left * ratio));
        int y = Math.max(0, Math.round(rect.top * ratio));
        int side = Math.round(rect.width() * ratio);
        // Rounding can push the square past the bitmap's right or bottom edge, so the side is cut
        // to the room left from x and y. A side of zero or less returns null instead of reaching
        // createBitmap.
        side = Math.min(side, Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
        if (side <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, x, y, side, side);
    }

    /** 图片在View中显示的范围 */
    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        // Returns null for no drawable, or for one without a positive intrinsic size, so no frame
        // can be placed.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The image matrix works inside the content area, so adding the padding gives view
        // coordinates that match touch events.
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    private boolean ensureFrame() {
        if (mFrame != null) {
            return true;
        }
        RectF image = getImageRect();
        // Without an image rect or a laid-out width, no frame is fixed and false is returned, so a
        // later call tries again.
        if (image == null || getWidth() == 0) {
            return false;
        }
        // Example: an image rect from 0,100 to 300,500 gives side 300 and a frame from 0,150 to
        // 300,450.
        float side = Math.min(image.width(), image.height());
        mFrame = new RectF(image.centerX() - side / 2, image.centerY() - side / 2,
                image.centerX() + side / 2, image.centerY() + side / 2);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ensureFrame()) {
            return super.onTouchEvent(event);
        }
        RectF image = getImageRect();
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCorner = findCorner(x, y);
                // A down outside the frame and every handle zone returns false, so this view gets
                // no further events of that gesture.
                if (mCorner < 0 && !mFrame.contains(x, y)) {
                    return false;
                }
                mTouching = true;
                mLastX = x;
                mLastY = y;
                // Once the frame is grabbed, the parent is asked not to intercept, so a scrolling
                // container cannot take over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // mCorner was fixed at ACTION_DOWN, so a gesture that starts on a handle keeps
                // resizing even after the finger leaves the handle zone.
                if (mCorner < 0) {
                    moveFrame(x - mLastX, y - mLastY, image);
                } else {
                    resizeFrame(x, y, image);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                break;
        }
        invalidate();
        return true;
    }

    private int findCorner(float x, float y) {
        // The hit zone is a square reaching handle size plus 16dp from each corner. Corners are
        // tested in order 0 to 3 and the first match wins, which decides the result when a small
        // frame makes the zones overlap.
        float touch = mHandleSize + 16 * mDensity;
        float[][] corners = {{mFrame.left, mFrame.top}, {mFrame.right, mFrame.top},
                {mFrame.left, mFrame.bottom}, {mFrame.right, mFrame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= touch && Math.abs(y - corners[i][1]) <= touch) {
                return i;
            }
        }
        return -1;
    }

    private void moveFrame(float dx, float dy, RectF image) {
        // Each delta is clamped so no frame edge passes the matching image edge. With frame left
        // 10, image left 0 and dx -30, the result is max(-10, ...) = -10, leaving the frame flush
        // with the image.
        dx = Math.max(image.left - mFrame.left, Math.min(image.right - mFrame.right, dx));
        dy = Math.max(image.top - mFrame.top, Math.min(image.bottom - mFrame.bottom, dy));
        mFrame.offset(dx, dy);
    }

    /** 以对角为定点按1:1缩放 */
    private void resizeFrame(float x, float y, RectF image) {
        boolean left = mCorner == 0 || mCorner == 2;
        boolean top = mCorner == 0 || mCorner == 1;
        // The anchor is the corner opposite the dragged one, and it stays put while the side
        // changes.
        float ax = left ? mFrame.right : mFrame.left;
        float ay = top ? mFrame.bottom : mFrame.top;
        // The larger of the horizontal and vertical finger distances from the anchor sets the
        // side, so the frame stays square. A finger past the anchor gives a negative value, which
        // the clamp below raises to the minimum.
        float side = Math.max(left ? ax - x : x - ax, top ? ay - y : y - ay);
        float maxSide = Math.min(left ? ax - image.left : image.right - ax, top ? ay - image.top : image.bottom - ay);
        // If the image leaves less room than the minimum size, the room wins, so the frame never
        // extends past the image. Example: anchor at 300,450, image left 0 and top 100, finger at
        // 50,200 gives maxSide min(300,350) = 300 and side 250, so the frame becomes 50,200 to
        // 300,450.
        float minSide = Math.min(mMinFrameSize, maxSide);
        side = Math.max(minSide, Math.min(maxSide, side));
        float l = left ? ax - side : ax;
        float t = top ? ay - side : ay;
        mFrame.set(l, t, l + side, t + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ensureFrame()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        RectF f = mFrame;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(OVERLAY_COLOR);
        // Four rectangles cover everything outside the frame: full-width bands above and below it,
        // and side pieces between its top and bottom.
        canvas.drawRect(0, 0, w, f.top, mPaint);
        canvas.drawRect(0, f.bottom, w, h, mPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, mPaint);
        canvas.drawRect(f.right, f.top, w, f.bottom, mPaint);

        if (mGuideShowMode == ShowMode.SHOW_ALWAYS || mTouching) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mGuideStrokeWeight);
            mPaint.setColor(GUIDE_COLOR);
            // Lines at one and two thirds of the width and height split the frame into a
            // three-by-three grid.
            for (int i = 1; i < 3; i++) {
                float gx = f.left + f.width() * i / 3;
                float gy = f.top + f.height() * i / 3;
                canvas.drawLine(gx, f.top, gx, f.bottom, mPaint);
                canvas.drawLine(f.left, gy, f.right, gy, mPaint);
            }
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mFrameStrokeWeight);
        mPaint.setColor(FRAME_COLOR);
        canvas.drawRect(f, mPaint);

        if (mHandleShowMode == ShowMode.SHOW_ALWAYS || mTouching) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(f.left, f.top, mHandleSize, mPaint);
            canvas.drawCircle(f.right, f.top, mHandleSize, mPaint);
            canvas.drawCircle(f.left, f.bottom, mHandleSize, mPaint);
            canvas.drawCircle(f.right, f.bottom, mHandleSize, mPaint);
        }
    }
}
