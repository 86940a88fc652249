package dj.djnamemixer.Activity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the waveform, or the FFT magnitudes, as one line from each value to the next across the
 * rect's width, and marks the ends of the lines with the point paint.
 */
public class LineRenderer extends Renderer {

    private final Paint mPaint;
    private final Paint mPointPaint;
    private final boolean mCycleColor;
    private float colorCounter = 0;

    public LineRenderer(Paint paint, Paint pointPaint, boolean cycleColor) {
        mPaint = paint;
        mPointPaint = pointPaint;
        mCycleColor = cycleColor;
    }

    @Override
    public void onRender(Canvas canvas, AudioData data, Rect rect) {
        // Samples are unsigned with 128 as silence; silence lies on the rect's middle line.
        float[] values = new float[data.bytes.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = rect.exactCenterY() - (byte) (data.bytes[i] + 128) * rect.height() / 256f;
        }
        draw(canvas, audioPoints, values, rect);
    }

    @Override
    public void onRender(Canvas canvas, FFTData data, Rect rect) {
        // Each magnitude comes from a real and an imaginary byte; the largest, about 181, reaches
        // the rect's top.
        float[] values = new float[data.bytes.length / 2];
        for (int i = 0; i < values.length; i++) {
            double magnitude = Math.hypot(data.bytes[2 * i], data.bytes[2 * i + 1]);
            values[i] = (float) (rect.bottom - magnitude * rect.height() / 182);
        }
        draw(canvas, fftPoints, values, rect);
    }

    private void draw(Canvas canvas, float[] points, float[] values, Rect rect) {
        if (mCycleColor) {
            cycleColor();
        }
        int lines = values.length - 1;
        for (int i = 0; i < lines; i++) {
            points[i * 4] = rect.left + rect.width() * i / (float) lines;
            points[i * 4 + 1] = values[i];
            points[i * 4 + 2] = rect.left + rect.width() * (i + 1) / (float) lines;
            points[i * 4 + 3] = values[i + 1];
        }
        if (lines > 0) {
            canvas.drawLines(points, 0, lines * 4, mPaint);
            canvas.drawPoints(points, 0, lines * 4, mPointPaint);
        }
    }

    private void cycleColor() {
        int r = (int) (127.5 * (Math.sin(colorCounter) + 1));
        int g = (int) (127.5 * (Math.sin(colorCounter + 2) + 1));
        int b = (int) (127.5 * (Math.sin(colorCounter + 4) + 1));
        mPaint.setColor(Color.argb(Color.alpha(mPaint.getColor()), r, g, b));
        colorCounter += 0.03f;
    }
}
