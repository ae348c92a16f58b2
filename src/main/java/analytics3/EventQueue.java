/*
 * Holds a bounded queue of up to 512 items next to a separate lock object.
 */
package analytics3;

import java.util.concurrent.ArrayBlockingQueue;

public final class EventQueue {
    public final ArrayBlockingQueue queue = new ArrayBlockingQueue<>(512);
    public final Object lock = new Object();
}
