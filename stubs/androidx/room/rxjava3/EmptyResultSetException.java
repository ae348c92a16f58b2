// Stand-in for room-rxjava3's EmptyResultSetException (room-rxjava3 is not served).
package androidx.room.rxjava3;

/** Thrown when a query that must return a row finds none. */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
