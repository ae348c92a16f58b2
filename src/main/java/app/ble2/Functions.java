/*
 * Holds shared, eagerly created instances of the package's small function objects, plus a check
 * that an argument is positive.
 */
package app.ble2;

import app.callbacks.IndexedCallback;
import app.listeners.IndexedListener;
import app.operations.IndexedOperation;

public abstract class Functions
{
    public static final EmptyAction emptyAction = new EmptyAction();
    public static final ErrorConsumer emptyConsumerZero = new ErrorConsumer(0);
    public static final ErrorConsumer emptyConsumerOne = new ErrorConsumer(1);
    /**
     * Type 0 makes run do nothing and toString return EmptyRunnable.
     */
    public static final TaskRunnable emptyRunnable = new TaskRunnable(0);
    public static final MappingFunction singleArgFactory = new MappingFunction(1);
    public static final IndexedCallback indexedCallback = new IndexedCallback(6);
    public static final IndexedOperation indexedOperation = new IndexedOperation(6);
    public static final IndexedListener indexedListener = new IndexedListener(6);

    /**
     * Rejects zero and negatives with an IllegalArgumentException that names the argument, e.g.
     * value 0 with name "count" gives "count > 0 required but it was 0".
     */
    public static void checkPositive(final int value, final String name)
    {
        if (value <= 0)
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
    }
}
