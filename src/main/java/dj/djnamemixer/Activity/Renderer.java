/*
 * Base for drawers of AudioData and FFTData. Each render call first makes sure that kind's float
 * buffer holds at least four floats per data byte, then hands off to the subclass's matching
 * onRender to draw into the canvas.
 */
package dj.djnamemixer.Activity;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class Renderer {

    protected float[] audioPoints;
    protected float[] fftPoints;

    public abstract void onRender(Canvas canvas, AudioData data, Rect rect);

    public abstract void onRender(Canvas canvas, FFTData data, Rect rect);

    public final void render(Canvas canvas, AudioData data, Rect rect) {

        // The buffer only grows: 256 bytes gives 1024 floats, and that buffer is reused while
        // later data is no larger.
        if (audioPoints == null || audioPoints.length < data.bytes.length * 4) {
            audioPoints = new float[data.bytes.length * 4];
        }
        onRender(canvas, data, rect);

    }

    public final void render(Canvas canvas, FFTData data, Rect rect) {

        if (fftPoints == null || fftPoints.length < data.bytes.length * 4) {
            fftPoints = new float[data.bytes.length * 4];
        }
        onRender(canvas, data, rect);

    }
}
