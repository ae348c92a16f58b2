/*
 * Base class whose isEnabled returns true unless a subclass overrides it.
 */
package bluetooth.advertising;

public abstract class RetryPolicy {

    public boolean isEnabled() {
        return true;
    }
}
