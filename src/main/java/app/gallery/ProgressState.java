/*
 * Empty marker interface for progress states, such as DeterminateProgress.
 */
package app.gallery;

public interface ProgressState {
}
