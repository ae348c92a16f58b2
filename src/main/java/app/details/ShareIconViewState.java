/*
 * Immutable value holding whether the share icon is enabled, equal and hashed by that one flag.
 */
package app.details;

public final class ShareIconViewState {

  public final boolean enabled;

  public ShareIconViewState(boolean enabled) {
    super();
    this.enabled = enabled;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof ShareIconViewState)) {
      return false;
    } else {
      ShareIconViewState p = (ShareIconViewState) other;
      return this.enabled == p.enabled;
    }
  }

  public int hashCode() {
    return Boolean.hashCode(this.enabled);
  }

  public String toString() {

    StringBuilder builder = new StringBuilder();
    // For an enabled icon the text is ShareIconViewState(isEnabled=true).
    builder.append("ShareIconViewState(isEnabled=");
    builder.append(this.enabled);
    builder.append(')');
    return builder.toString();
  }
}
