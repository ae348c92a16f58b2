/*
 * Holds one animation segment: start and end values, a frame range, and either one interpolator or
 * separate x and y interpolators. It converts frames into progress fractions of the composition's
 * range, which runs from a.l to a.m. Progress is computed lazily and cached, with Float.MIN_VALUE
 * meaning not yet computed. Keyframes built from a plain value or from two c_2 values have no
 * composition, so they report progress 0 to 1 and span every frame.
 */
package app.keyframe;

import K4.k;

import S4.c_2;

import android.graphics.PointF;
import android.view.animation.BaseInterpolator;

public class Keyframe {
    final public float startFrame;
    public final k a;

    public Object endValue;
    public final Object startValue;
    final public BaseInterpolator interpolator;
    public final BaseInterpolator e;
    public final BaseInterpolator f;

    public Float endFrame;
    /**
     * A progress that really equals Float.MIN_VALUE is indistinguishable from the unset marker and
     * is recomputed on each call.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;

    public float i = -3.9876458E6f;
    public float j = -3.9876458E6f;
    public int k = 784923401;
    public int l = 784923401;
    public PointF o = null;
    public PointF p = null;

    public Keyframe(k composition, Object startValue, Object endValue, BaseInterpolator interpolator, BaseInterpolator xInterpolator, BaseInterpolator yInterpolator, float startFrame, Float endFrame) {
        a = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        e = xInterpolator;
        f = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * endFrame is null here, so getEndProgress reports 1 for this keyframe.
     */
    public Keyframe(k composition, Object startValue, Object endValue, BaseInterpolator xInterpolator, BaseInterpolator yInterpolator, float startFrame) {
        a = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        interpolator = null;
        e = xInterpolator;
        f = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = null;
    }

    public Keyframe(k composition, Object startValue, Object endValue, BaseInterpolator interpolator, float startFrame, Float endFrame) {
        a = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        e = null;
        f = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * A constant keyframe: start and end share one value, and the frame range is as wide as a
     * float allows.
     */
    public Keyframe(Object value) {
        a = null;
        startValue = value;
        endValue = value;
        interpolator = null;
        e = null;
        f = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    public Keyframe(c_2 startValue, c_2 endValue) {
        a = null;
        this.startValue = startValue;
        this.endValue = endValue;
        interpolator = null;
        e = null;
        f = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    /**
     * Example: a composition with l = 0 and m = 100, startFrame 20 and endFrame 50 gives start
     * progress 0.2 and end progress 0.2 + 30 / 100 = 0.5.
     */
    public final float getEndProgress() {
        if (a == null) {
            return 1f;
        } else if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                final float startProgress = getStartProgress();
                final float frameRange = (endFrame - startFrame);
                // If a.m equals a.l, this float division yields infinity or NaN rather than
                // throwing.
                final float compositionFrameDuration = (a.m - a.l);
                final double frameRangeToCompositionDurationRatio = (double) frameRange / compositionFrameDuration;
                endProgress = (float) (startProgress + frameRangeToCompositionDurationRatio);
            }
        }
        return endProgress;
    }

    public final float getStartProgress() {
        if (a == null) {
            return 0f;
        } else if (startProgress == Float.MIN_VALUE) {
            final float frameRange = (startFrame - a.l);
            final float compositionFrameDuration = (a.m - a.l);
            startProgress = frameRange / compositionFrameDuration;
        }
        return startProgress;
    }

    /**
     * This is true for keyframes from the value constructors, and for any others whose three
     * interpolators are all null.
     */
    public final boolean hasNoInterpolators() {
        return interpolator == null && e == null && f == null;
    }

    @Override
    public final String toString() {
        return "Keyframe{"
                        + "startValue=" + startValue
                        + ", endValue=" + endValue
                        + ", startFrame=" + startFrame
                        + ", endFrame=" + endFrame
                        + ", interpolator=" + interpolator
                        + '}'
                ;

    }
}
