/*
 * States of a camera connection attempt, comparable with each other through compareState.
 */
package app.camera.connection2;

public interface ConnectionState extends Comparable {
    public abstract int compareState(ConnectionState other);
}
