/*
 * Turns one capture into a polyline. Each value becomes a point spread evenly from the rect's left
 * edge to its right, and consecutive points are packed as segments into the base class's point
 * buffers, which one drawLines call then draws. Waveform bytes are placed around the vertical
 * centre and FFT magnitudes rise from the bottom. An optional colour cycle changes the line paint
 * once per render.
 */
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
        // A capture of one value, or none, gives no lines and draws nothing.
        int lines = data.bytes.length - 1;
        for (int i = 0; i <= lines; i++) {
            // Samples are unsigned with 128 as silence; silence lies on the rect's middle line.
            setPoint(audioPoints, i, lines, rect,
                    rect.exactCenterY() - (byte) (data.bytes[i] + 128) * rect.height() / 256f);
        }
        draw(canvas, audioPoints, lines);
    }

    @Override
    public void onRender(Canvas canvas, FFTData data, Rect rect) {
        int lines = data.bytes.length / 2 - 1;
        for (int i = 0; i <= lines; i++) {
            // Each magnitude comes from a real and an imaginary byte; the largest, about 181,
            // reaches the rect's top.
            double magnitude = Math.hypot(data.bytes[2 * i], data.bytes[2 * i + 1]);
            setPoint(fftPoints, i, lines, rect, (float) (rect.bottom - magnitude * rect.height() / 182));
        }
        draw(canvas, fftPoints, lines);
    }

    /** Value i is where line i starts and line i - 1 ends. */
    private void setPoint(float[] points, int i, int lines, Rect rect, float y) {
        float x = rect.left + rect.width() * i / (float) lines;
        if (i < lines) {
            points[i * 4] = x;
            points[i * 4 + 1] = y;
        }
        if (i > 0) {
            points[i * 4 - 2] = x;
            points[i * 4 - 1] = y;
        }
    }

    private void draw(Canvas canvas, float[] points, int lines) {
        if (mCycleColor) {
            cycleColor();
        }
        if (lines > 0) {
            canvas.drawLines(points, 0, lines * 4, mPaint);
            // The same floats drawn as points mark both ends of every segment.
            canvas.drawPoints(points, 0, lines * 4, mPointPaint);
        }
    }

    private void cycleColor() {
        // Three sines 2 radians apart; at counter 0 this gives r 127, g 243 and b 31, and the
        // current colour's alpha is kept.
        int r = (int) (127.5 * (Math.sin(colorCounter) + 1));
        int g = (int) (127.5 * (Math.sin(colorCounter + 2) + 1));
        int b = (int) (127.5 * (Math.sin(colorCounter + 4) + 1));
        mPaint.setColor(Color.argb(Color.alpha(mPaint.getColor()), r, g, b));
        colorCounter += 0.03f;
    }
}
