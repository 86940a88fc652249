/*
 * Renders small captures into a 200 by 100 rect and compares the exact line coordinates and paints
 * that LineRenderer passes to the canvas.
 */
package dj.djnamemixer.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LineRendererTest {

    /** Keeps the lines drawn and the paint they were drawn with. */
    static class RecordingCanvas extends Canvas {
        float[] lines;
        Paint linePaint;
        Paint pointPaint;

        @Override
        public void drawLines(float[] pts, int offset, int count, Paint paint) {
            // Copied because the renderer reuses its point buffer between renders.
            lines = Arrays.copyOfRange(pts, offset, offset + count);
            linePaint = paint;
        }

        @Override
        public void drawPoints(float[] pts, int offset, int count, Paint paint) {
            pointPaint = paint;
        }
    }

    private final Paint paint = new Paint();
    private final Paint pointPaint = new Paint();
    private final Rect rect = new Rect(0, 0, 200, 100);

    @Test
    public void waveformIsOneLineFromEachSampleToTheNext() {
        // Colour cycling is off here, so the paint colour isn't touched.
        LineRenderer renderer = new LineRenderer(paint, pointPaint, false);
        RecordingCanvas canvas = new RecordingCanvas();
        // Unsigned samples: 128 is silence, 0 the lowest and 255 the highest.
        renderer.render(canvas, new AudioData(new byte[]{(byte) 128, (byte) 255, 0}), rect);

        // Byte 128 maps to y 50, 255 to 50 - 49.6, and 0 to the bottom at 100; the middle x is
        // 100.
        assertArrayEquals(new float[]{0, 50, 100, 50 - 127 * 100 / 256f, 100, 50 - 127 * 100 / 256f, 200, 100},
                canvas.lines, 1e-3f);
        // Lines use the line paint and the endpoints use the point paint.
        assertSame(paint, canvas.linePaint);
        assertSame(pointPaint, canvas.pointPaint);

        // A shorter capture reuses the larger buffer but draws only its own lines.
        renderer.render(canvas, new AudioData(new byte[]{(byte) 128, (byte) 128}), rect);
        // Two samples make one line, so only 4 floats are drawn.
        assertArrayEquals(new float[]{0, 50, 200, 50}, canvas.lines, 1e-3f);
    }

    @Test
    public void fftIsOneLineFromEachMagnitudeToTheNextAndCyclesTheColour() {
        int colour = paint.getColor();
        LineRenderer renderer = new LineRenderer(paint, pointPaint, true);
        RecordingCanvas canvas = new RecordingCanvas();
        // Magnitudes are hypot(0, 0) = 0, hypot(30, 40) = 50 and hypot(0, -91) = 91. These give y
        // 100, about 72.5, and 100 - 91 * 100 / 182 = 50.
        renderer.render(canvas, new FFTData(new byte[]{0, 0, 30, 40, 0, -91}), rect);

        assertArrayEquals(new float[]{0, 100, 100, 100 - 50 * 100 / 182f, 100, 100 - 50 * 100 / 182f, 200, 50},
                canvas.lines, 1e-3f);
        // Colour cycling is on, so every render changes the line paint's colour, the next one
        // included.
        assertNotEquals(colour, paint.getColor());
        int first = paint.getColor();
        renderer.render(canvas, new FFTData(new byte[]{0, 0, 30, 40}), rect);
        assertNotEquals(first, paint.getColor());
        assertEquals(4, canvas.lines.length);
    }
}
