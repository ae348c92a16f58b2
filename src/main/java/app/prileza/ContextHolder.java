/*
 * Immutable wrapper holding one Android Context passed in at construction.
 */
package app.prileza;

import android.content.Context;

public final class ContextHolder {

  public final Context context;

  public ContextHolder(Context context) {
      this.context = context;
  }
}
