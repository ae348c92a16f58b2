/*
 * Common contract for lens modes: report whether manual lens selection is allowed.
 */
package app.lens;

public interface LensSelectMode {
  boolean canSelectManually();
}
