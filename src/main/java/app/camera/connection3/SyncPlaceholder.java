/*
 * Empty final class with no fields or methods.
 */
package app.camera.connection3;

public final class SyncPlaceholder {
}
