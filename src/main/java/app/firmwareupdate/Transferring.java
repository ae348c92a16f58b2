/*
 * Firmware update state for the transfer step, holding integer progress and title values; two
 * states are equal only when both values match.
 */
package app.firmwareupdate;

import strings.StringFormatter;

public final class Transferring implements UpdateState {

  public final int progress;
  public final int title;

  public Transferring(int progress, int title) {
    super();
    this.progress = progress;
    this.title = title;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof Transferring)) {
      return false;
    } else {
      Transferring that = (Transferring) other;
      if (this.progress != that.progress) {
        return false;
      } else {
        return this.title == that.title;
      }
    }
  }

  public int hashCode() {
    // Combines both fields as 31 * progress + title; progress 2 with title 5 gives 67.
    int result = Integer.hashCode(this.progress) * 31;
    result += Integer.hashCode(this.title);
    return result;
  }

  public String toString() {
    return StringFormatter.build(
        new StringBuilder("Transferring(progress=").append(this.progress).append(", title="), this.title, ")");
  }
}
