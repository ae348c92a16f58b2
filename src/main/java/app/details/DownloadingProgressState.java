/*
 * Immutable download state carrying a float progress value, compared and hashed by that value
 * alone.
 */
package app.details;

public final class DownloadingProgressState implements DownloadState {

  public final float progress;

  public DownloadingProgressState(float progress) {
    super();
    this.progress = progress;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof DownloadingProgressState)) {
      return false;
    } else {
      DownloadingProgressState that = (DownloadingProgressState) other;
      // Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f, which matches
      // Float.hashCode, so equal states hash alike.
      return Float.compare(this.progress, that.progress) == 0;
    }
  }

  public int hashCode() {
    return Float.hashCode(this.progress);
  }

  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("Downloading(progress=");
    builder.append(this.progress);
    builder.append(')');
    return builder.toString();
  }
}
