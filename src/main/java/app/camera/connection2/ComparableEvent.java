/*
 * Marker type for orderable events; it extends raw Comparable and adds no methods.
 */
package app.camera.connection2;

public interface ComparableEvent extends Comparable {
}
