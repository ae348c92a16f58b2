/*
 * Marker interface for the progress value classes; it adds no members of its own beyond
 * PrintSession.
 */
package app.firmware;

public interface ProgressState extends PrintSession {
}
