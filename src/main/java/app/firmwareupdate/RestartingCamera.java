/*
 * State for the camera restart step in a firmware update, with no fields. Every instance equals
 * every other, and all share hash 98 and one fixed text.
 */
package app.firmwareupdate;

public final class RestartingCamera implements UpdateState {

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof RestartingCamera)) {
      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    return Integer.hashCode(98);
  }

  public String toString() {
    return "RestartingCamera(progress=98)";
  }
}
