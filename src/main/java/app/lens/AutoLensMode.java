/*
 * Immutable lens-selection mode whose manual-selection permission is a single flag given at
 * construction. Two instances are equal exactly when their flags match, and hashCode is derived
 * from the same flag, so it stays consistent with equals.
 */
package app.lens;

public final class AutoLensMode implements LensSelectMode {
  public final boolean canSelectLensManually;

  public AutoLensMode(boolean z) {
      this.canSelectLensManually = z;
  }

  @Override
  public final boolean canSelectManually() {
      return this.canSelectLensManually;
  }

  @Override
  public final boolean equals(Object other) {
      boolean result = true;
      if (this == other) {
          return true;
      } else if (!(other instanceof AutoLensMode)) {
          return false;
      } else {
          AutoLensMode that = (AutoLensMode) other;
          if (this.canSelectLensManually != that.canSelectLensManually) {
              result = false;
          }

          return result;
      }
  }

  @Override
  public final int hashCode() {
      return Boolean.hashCode(this.canSelectLensManually);
  }

  @Override
  public final String toString() {
      // Prints the flag, for example Auto(canSelectLensManually=true).
      return "Auto(canSelectLensManually=" + this.canSelectLensManually + ")";
  }
}
