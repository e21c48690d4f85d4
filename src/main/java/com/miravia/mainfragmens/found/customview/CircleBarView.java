/*
 * Draws a circular progress ring as a full background arc with a progress arc over it, both
 * stroked with round caps. setProgressNum stores a target and starts ProgressAnimation, whose
 * applyTransformation grows currentSweep from 0 to progress/maxNum of sweepAngle over duration
 * milliseconds. Each frame also updates an optional TextView with the running value, picks the arc
 * color by threshold and requests a redraw. onMeasure keeps the view square and fits the arc
 * rectangle inside it, so onDraw paints both arcs from the shared fields.
 */
package com.miravia.mainfragmens.found.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import app.text.StringHelper;
import com.miravia.phonespace.R;
import app.util.ClassifyUtils;

public class CircleBarView extends View {

    /**
     * Arc bounds, set in onMeasure and inset by half the stroke so the stroke is not clipped at
     * the view's edges.
     */
    public RectF rect;

    /**
     * Angles are in degrees, as Canvas.drawArc takes them, measured clockwise from 3 o'clock, so
     * the default start of 90 is at the bottom.
     */
    public float startAngle;
    public float sweepAngle;
    /**
     * Sweep of the progress arc, written on each animation frame and read by onDraw; it starts at
     * 0, so only the background shows before any animation.
     */
    public float currentSweep;

    public float strokeWidth;
    /**
     * Preferred diameter in pixels (100 dp), used unless the parent fixes the size.
     */
    public int size;
    public Paint progressPaint;
    public Paint backgroundPaint;

    public ProgressAnimation animator;
    public float progress;
    /**
     * progress is measured against maxNum, so 30 of 60 fills half of sweepAngle.
     */
    public float maxNum;

    public TextView textView;

    /**
     * Color bands: below lowThreshold gives colorLow, below midThreshold gives colorMid, otherwise
     * colorHigh.
     */
    public float midThreshold;
    public float lowThreshold;

    public int colorLow;
    public int colorMid;
    public int colorHigh;

    public float duration;
    public int backgroundColor;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleBarView);

        colorLow = a.getColor(R.styleable.CircleBarView_cbv_low_color, Color.GREEN);
        colorMid = a.getColor(R.styleable.CircleBarView_cbv_mid_color, Color.GREEN);
        colorHigh = a.getColor(R.styleable.CircleBarView_cbv_high_color, Color.GREEN);
        lowThreshold = a.getFloat(R.styleable.CircleBarView_cbv_low_threshold, 50f);
        midThreshold = a.getFloat(R.styleable.CircleBarView_cbv_mid_threshold, 70f);
        duration = a.getFloat(R.styleable.CircleBarView_cbv_anim_duration, 4000f);

        backgroundColor = a.getColor(R.styleable.CircleBarView_cbv_bg_color, Color.GRAY);
        startAngle = a.getFloat(R.styleable.CircleBarView_cbv_start_angle, 90f);
        sweepAngle = a.getFloat(R.styleable.CircleBarView_cbv_sweep_angle, 360f);

        strokeWidth = a.getDimension(R.styleable.CircleBarView_cbv_stroke_width, ClassifyUtils.dp2px(context, 5f));
        a.recycle();

        progress = 0;
        maxNum = 100;
        size = ClassifyUtils.dp2px(context, 100f);

        rect = new RectF();

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(colorLow);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        animator = new ProgressAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(rect, startAngle, sweepAngle, false, backgroundPaint);
        canvas.drawArc(rect, startAngle, currentSweep, false, progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = measureSize(size, heightMeasureSpec);
        int width = measureSize(size, widthMeasureSpec);
        // The smaller side wins, so the view is square; for example 300 by 200 gives 200 by 200.
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);
        // With stroke 15 and min 200 the rect spans 7.5 to 192.5; a view narrower than two strokes
        // keeps its previous rect.
        if (min >= strokeWidth * 2) {
            rect.set(strokeWidth / 2, strokeWidth / 2, min - strokeWidth / 2, min - strokeWidth / 2);
        }
    }

    public final int measureSize(int defaultSize, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {//match_parent , accurate
            defaultSize = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {//wrap_content
            defaultSize = Math.min(defaultSize, specSize);
        }
        // UNSPECIFIED keeps defaultSize; for example AT_MOST 80 with a default of 300 returns 80.
        return defaultSize;
    }

    /**
     * This does not restart the animation; the new maximum applies from the next frame.
     */
    public void setMaxNum(float max) {
        this.maxNum = max;
    }

    /**
     * Each call restarts the animation from an empty arc, even while an earlier run is still
     * going.
     */
    public void setProgressNum(float progress) {
        this.progress = progress;
        Log.i("Fragment", StringHelper.newBuilder("aniDuration aniDuration ").append(duration).toString());
        animator.setDuration((long) duration);
        startAnimation(animator);
    }

    public void setTextView(TextView tv) {
        this.textView = tv;
    }

    private int pickColor(float progress) {
        if (progress < lowThreshold)
            return colorLow;
        else if (progress < midThreshold)
            return colorMid;
        else
            return colorHigh;
    }

    /**
     * Runs on this view with interpolatedTime going from 0 to 1. With sweepAngle 360, progress 75
     * and maxNum 100, at 0.5 the sweep is 180 × 0.75 = 135 degrees and the text shows 37, which
     * picks colorLow under the default threshold of 50.
     */
    public class ProgressAnimation extends Animation {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            currentSweep = sweepAngle * interpolatedTime;
            currentSweep = currentSweep * progress / maxNum;

            // The text and the color follow the raw progress value, not its share of maxNum.
            int currentProgress = (int) (progress * interpolatedTime);
            if (textView != null)
                textView.setText(currentProgress + "");
            progressPaint.setColor(pickColor(currentProgress));
            // postInvalidate schedules onDraw with the new sweep and color.
            postInvalidate();
        }
    }
}
