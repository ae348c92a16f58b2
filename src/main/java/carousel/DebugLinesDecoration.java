/*
 * Draws one debug segment for each entry in the lines list, using one shared paint that is reset
 * for every entry. The segment's ends come from the layout manager's t values. R0() chooses
 * between a vertical segment at x = 0 and a horizontal one at y = 0.
 */
package carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.google.android.material.carousel.CarouselLayoutManager;

import recycler.Decoration;
import recycler.ViewState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Draws lines on each carousel item edge for visualizing item edge boundaries. */
public final class DebugLinesDecoration extends Decoration {

  public final Paint paint = new Paint();
  public final List<DebugLine> lines = new ArrayList<>();

  public DebugLinesDecoration() {
        this.paint.setStrokeWidth(5f);
    this.paint.setColor(Color.MAGENTA);
  }

  @Override
  public final void drawOver(
      Canvas c,
      RecyclerView parent,
      ViewState state) {
    // Stroke width is read from the divider-width dimension on every draw, so the 5 set in the
    // constructor applies only until the first draw.
    paint.setStrokeWidth(parent.getResources().getDimension(R.dimen.m3_carousel_debug_divider_width));
    for (DebugLine line : lines) {
      int previewColor = Color.MAGENTA;
      int endColor = Color.BLUE;

      // Blends the line color from magenta towards blue with a fixed ratio of zero.
      float ratio = 0.0F;
      // With ratio 0 each channel equals the magenta channel: alpha 255, red 255, green 0, blue
      // 255, so the final color is opaque magenta.
      float inverseRatio = 1.0F - ratio;
      float alpha = Color.alpha(endColor) * ratio + Color.alpha(previewColor) * inverseRatio;
      float red = Color.red(endColor) * ratio + Color.red(previewColor) * inverseRatio;
      float green = Color.green(endColor) * ratio + Color.green(previewColor) * inverseRatio;
      float blue = Color.blue(endColor) * ratio + Color.blue(previewColor) * inverseRatio;
      int finalColor = Color.argb((int) alpha, (int) red, (int) green, (int) blue);
      paint.setColor(finalColor);
      // The layout manager is cast to CarouselLayoutManager on each use, so a parent with another
      // manager type throws ClassCastException here.
      if (((CarouselLayoutManager) parent.getLayoutManager()).R0()) {
        c.drawLine(
            /* startX= */ 0.0F,
            /* startY= */ ((CarouselLayoutManager) parent.getLayoutManager()).t.getParentTop(),
            /* stopX= */ 0.0F,
            /* stopY= */ ((CarouselLayoutManager) parent.getLayoutManager()).t.getParentBottom(),
            paint);
      } else {
        c.drawLine(
            /* startX= */ ((CarouselLayoutManager) parent.getLayoutManager()).t.getParentLeft(),
            /* startY= */ 0.0F,
            /* stopX= */ ((CarouselLayoutManager) parent.getLayoutManager()).t.getParentRight(),
            /* stopY= */ 0.0F,
            paint);
      }
    }
  }
}
