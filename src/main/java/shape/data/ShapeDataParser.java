/*
 * Reads one shape object from a JSON stream into ShapeData: a start vertex, a closed flag and a
 * list of cubic curves. Field values fill three point lists and the flag; consecutive points are
 * then joined by curves, with one more closing curve when the shape is closed.
 */
package shape.data;

import android.graphics.PointF;

import app.camera.connection3.DispatchHolder;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shape.curve.CubicCurve;
import shape.model.ShapeData;
import shape.util.PointUtils;

public final class ShapeDataParser implements ValueParser {
  public static final ShapeDataParser instance = new ShapeDataParser();
  public static final DispatchHolder pointKeys = DispatchHolder.toJsonArray("c", "v", "i", "o");

  @Override public Object parse(JsonReader reader, float scale) {
    // token 1: begin array
    if (reader.z() == 1) {
      reader.a();
    }
    reader.b();
    List<PointF> points = null;
    List<PointF> inTangents = null;
    List<PointF> outTangents = null;

    boolean closed = false;
    // Repeated keys overwrite earlier values; the closed flag stays false when its key is absent.
    while (reader.h()) {
      switch (reader.G(pointKeys)) {
        case 0:
          closed = reader.i();
          break;
        case 1:
          points = PointListParser.parsePoints(reader, scale);
          break;
        case 2:
          inTangents = PointListParser.parsePoints(reader, scale);
          break;
        case 3:
          outTangents = PointListParser.parsePoints(reader, scale);
          break;
        default:
          reader.K();
          reader.L();
      }
    }
    reader.d();
    // token 2: end array
    if (reader.z() == 2) {
      reader.c();
    }
    // Missing any one of the three lists aborts the parse.
    if (points == null || inTangents == null || outTangents == null) {
      throw new IllegalArgumentException("Shape data was missing information.");
    }

    // An empty point list yields an origin vertex, an open shape and no curves, ignoring any
    // parsed closed flag.
    if (points.isEmpty()) {
      return new ShapeData(new PointF(), false, Collections.<CubicCurve>emptyList());
    }

    int length = points.size();
    PointF vertex = points.get(0);
    List<CubicCurve> pathPoints = new ArrayList<>(length);
    // Curve i runs from point i-1 to point i: with three points the loop makes curves ending at
    // points 1 and 2, and a closed shape adds a third from point 2 back to point 0. Both tangent
    // lists need at least as many entries as points, or get throws IndexOutOfBoundsException.
    for (int i = 1; i < length; i++) {
      PointF point = points.get(i);
      int previousIdx = i - 1;
      PointF previousPoint = points.get(previousIdx);
      PointF cp0 = outTangents.get(previousIdx);
      PointF cp1 = inTangents.get(i);
      // Each control point pairs a tangent with its own endpoint: the previous point's outgoing
      // tangent and the current point's incoming tangent.
      PointF shapeCp1 = PointUtils.add(previousPoint, cp0);
      PointF shapeCp2 = PointUtils.add(point, cp1);
      pathPoints.add(new CubicCurve(shapeCp1, shapeCp2, point));
    }
    if (closed) {
      PointF point = points.get(0);
      int previousIdx = length - 1;
      PointF previousPoint = points.get(previousIdx);
      PointF cp0 = outTangents.get(previousIdx);
      PointF cp1 = inTangents.get(0);
      PointF shapeCp1 = PointUtils.add(previousPoint, cp0);
      PointF shapeCp2 = PointUtils.add(point, cp1);
      pathPoints.add(new CubicCurve(shapeCp1, shapeCp2, point));
    }

    return new ShapeData(vertex, closed, pathPoints);
  }
}
