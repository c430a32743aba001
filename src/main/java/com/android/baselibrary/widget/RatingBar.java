/*
 * Draws a row of stars in which the first mStar are filled and the rest empty. Each star comes
 * from the matching drawable or, when that drawable is absent, from a drawn star path in a
 * built-in colour. The measured size follows from the star count, size and spacing. When the bar
 * is clickable, releasing a touch sets the rating from the horizontal position through setStar.
 */
package com.android.baselibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.baselibrary.R;

/**
 * 星级评分：一排starCount颗星，前star颗为实心。
 * 没有给starEmpty/starFill图片时画灰色/橙色的五角星；可点击时点第几颗就评几星。
 */
public class RatingBar extends View {
    private int mStarCount;
    private float mStarSize;
    private float mStarSpacing;
    /**
     * Either drawable may be null; onDraw then falls back to the drawn star for that state only.
     */
    private Drawable mStarEmpty;
    private Drawable mStarFill;
    private boolean mClickable;
    /**
     * The number of filled stars; it starts at 0.
     */
    private int mStar;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        mStarSize = a.getDimension(R.styleable.RatingBar_starImageSize, 20 * density);
        mStarCount = a.getInteger(R.styleable.RatingBar_starCount, 5);
        mStarEmpty = a.getDrawable(R.styleable.RatingBar_starEmpty);
        mStarFill = a.getDrawable(R.styleable.RatingBar_starFill);
        mClickable = a.getBoolean(R.styleable.RatingBar_clickable, false);
        a.recycle();
        mStarSpacing = 4 * density;
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    /**
     * 设置实心星的数量（0~starCount）
     */
    public void setStar(int star) {
        mStar = Math.max(0, Math.min(mStarCount, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is every star plus one gap between neighbours, plus padding. Five 40px stars with
        // 8px gaps give 5*40 + 4*8 = 232. The max keeps a zero count from producing a negative gap
        // total.
        int width = (int) Math.ceil(mStarCount * mStarSize + Math.max(0, mStarCount - 1) * mStarSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(mStarSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable) {
            return super.onTouchEvent(event);
        }
        // Only ACTION_UP changes the rating. Returning true for every event keeps the gesture
        // coming, so the UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // Each star plus its gap is one slot, so x = 100 with 48px slots gives 100/48 = 2,
            // which rates 3 stars. The int cast truncates toward zero, so x between -48 and 0
            // still rates 1, and setStar clamps positions past the last star.
            setStar((int) (x / (mStarSize + mStarSpacing)) + 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = (int) mStarSize;
        for (int i = 0; i < mStarCount; i++) {
            int left = (int) (getPaddingLeft() + i * (mStarSize + mStarSpacing));
            int top = getPaddingTop();
            boolean fill = i < mStar;
            Drawable d = fill ? mStarFill : mStarEmpty;
            if (d != null) {
                d.setBounds(left, top, left + size, top + size);
                d.draw(canvas);
            } else {
                mPaint.setColor(fill ? 0xFFFF9800 : 0xFFCCCCCC);
                drawStar(canvas, left + mStarSize / 2, top + mStarSize / 2, mStarSize / 2);
            }
        }
    }

    private void drawStar(Canvas canvas, float cx, float cy, float r) {
        mStarPath.reset();
        for (int i = 0; i < 10; i++) {
            // Ten vertices, 36 degrees apart and starting straight up at -90 degrees, alternate
            // between radius r and 0.4r, giving a five-pointed star.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
        canvas.drawPath(mStarPath, mPaint);
    }
}
