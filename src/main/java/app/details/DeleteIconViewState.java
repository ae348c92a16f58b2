/*
 * Immutable value holding whether the delete icon is enabled; two instances are equal exactly when
 * their flags match, and Boolean.hashCode keeps equal states hashing alike.
 */
package app.details;

import helpers.Checks;

public final class DeleteIconViewState {

  public final boolean enabled;

  public DeleteIconViewState(boolean enabled) {
    super();
    this.enabled = enabled;
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof DeleteIconViewState) {
        DeleteIconViewState p = (DeleteIconViewState) other;
        return this.enabled == p.enabled;
      }

      return false;
    }
    return true;
  }

  public int hashCode() {
    return Boolean.hashCode(this.enabled);
  }

  public String toString() {
    return Checks.build(new StringBuilder("DeleteIconViewState(isEnabled="), this.enabled, ")");
  }
}
