/*
 * Base for height gauges that validates and stores a height range and measures how far the current
 * height is from the top of that range.
 */
package gauge;

import app.camera.util.ClampUtil;
import bounds.HeightBounds;
import meter.HeightMeter;

public abstract class HeightRange {

  public final int minHeight;
  public final int maxHeight;

  public boolean initialized;
  public float height;
  public final int span;

  public HeightRange(HeightBounds bounds) {
    // Rejects a negative lowest value or a highest value below the lowest, so span is never
    // negative; equal bounds give span 0.
    if (bounds.minHeight < 0 || bounds.maxHeight < bounds.minHeight) {
      throw new IllegalArgumentException("The lowest height value must be >= 0 and "
        + "the highest height value must be >= the lowest value.");
    }

    this.minHeight = bounds.minHeight;
    this.maxHeight = bounds.maxHeight;
    this.span = maxHeight - minHeight;
    this.initialized = true;
  }


  /**
   * Clamps the distance from the highest value down to the current height into the height range.
   */
  public final float fraction() {
    float max = maxHeight;
    // Works only when this object is a HeightMeter, else the cast throws ClassCastException. With
    // highest 100 and current height 30, the value before clamping is 70.
    return ClampUtil.clamp(max - ((HeightMeter) this).sensor.currentHeight(), minHeight, max);
  }
}
