package cn.qz.furry.syvinex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lottery's progress bar: a track with a filled share of progress out of 100.
 */
public class ProgressImgView extends View {

    private int progress = 0;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.rgb(70, 50, 90));
        fillPaint.setColor(Color.rgb(255, 200, 40));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        // Values past 100 (the bonus spin is granted only after a result) show a full bar.
        float share = Math.max(0, Math.min(progress, 100)) / 100f;
        canvas.drawRoundRect(0, 0, getWidth() * share, getHeight(), radius, radius, fillPaint);
    }
}
