/*
 * Shared table of three JSON key names, built once via DispatchHolder.toJsonArray.
 */
package shape.data;

import app.camera.connection3.DispatchHolder;

public abstract class ShapeGroupKeys {

  public static final DispatchHolder keys = DispatchHolder.toJsonArray("nm", "hd", "it");
}
