/*
 * Draws a circular progress indicator sized to the smaller side of the view: a gray ring, a
 * main-color arc for the progress, and the percentage text centred inside. setProgress may run on
 * any thread. It stores the value under the view's lock and posts a redraw, and onDraw reads the
 * value under the same lock.
 */
package com.h2y.android.delivery2.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.h2y.android.delivery2.R;

/**
 * 圆环进度条：灰色圆环上用主色画出进度弧，中间显示百分比
 */
public class RoundProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private static final int MAX = 100;
    /**
     * Counts out of MAX and is not clamped, so 150 draws a full ring and shows 150%.
     */
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float roundWidth = size / 10f;
        // Inset by half the stroke so the ring stays inside the view: size 200 gives a stroke of
        // 20 and a radius of 90, so the outer edge is 100 from the centre.
        float radius = size / 2f - roundWidth / 2f;

        // 底部圆环
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(getResources().getColor(R.color.gray));
        canvas.drawCircle(centerX, centerY, radius, paint);

        // 进度弧，从顶部顺时针画
        int current;
        synchronized (this) {
            current = progress;
        }
        paint.setColor(getResources().getColor(R.color.mainColor));
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // -90 degrees starts at 12 o'clock; progress 25 gives a 90-degree sweep.
        canvas.drawArc(oval, -90, 360f * current / MAX, false, paint);

        // 百分比文字
        int percent = (int) (100f * current / MAX);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(size / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the text is centred vertically.
        canvas.drawText(percent + "%", centerX, centerY - (fm.ascent + fm.descent) / 2f, paint);
    }

    /**
     * 可在子线程中调用，用postInvalidate刷新
     */
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
