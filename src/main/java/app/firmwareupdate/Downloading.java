/*
 * Firmware update state for the download step, holding an integer progress. Equality and hashCode
 * go by that value alone, and Integer.hashCode returns the value itself, so progress 40 hashes to
 * 40.
 */
package app.firmwareupdate;

import strings.StringFormatter;

public final class Downloading implements UpdateState {

  public final int progress;

  public Downloading(int progress) {
    super();
    this.progress = progress;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof Downloading)) {
      return false;
    } else {
      Downloading that = (Downloading) other;
      return this.progress == that.progress;
    }
  }

  public int hashCode() {
    return Integer.hashCode(this.progress);
  }

  public String toString() {
    return StringFormatter.build(new StringBuilder("Downloading(progress="), this.progress, ")");
  }
}
