/*
 * Abstract base that only forwards its completion object to the superclass.
 */
package listing;

public abstract class BaseSuspendContinuation extends ValueWrapper {
    public BaseSuspendContinuation(Object completion) {
        super(completion);
    }
}
