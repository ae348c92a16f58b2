/*
 * Shared table of six JSON key names, built once via DispatchHolder.toJsonArray.
 */
package shape.data;

import app.camera.connection3.DispatchHolder;

public abstract class ShapeFillKeys {

  public static final DispatchHolder keys =
      DispatchHolder.toJsonArray("nm", "c", "o", "fillEnabled", "r", "hd");
}
