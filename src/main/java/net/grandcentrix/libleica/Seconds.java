/*
 * Wraps a count of seconds as a long; it has no equals or hashCode, so two instances with the same
 * count are not equal.
 */
package net.grandcentrix.libleica;

public final class Seconds {
    /*package*/ final long mCount;

    public Seconds(
            long mCount) {
        this.mCount = mCount;
    }

    public long getCount() {
        return mCount;
    }

    @Override
    public String toString() {
        return "Seconds{"
                + "mCount=" + mCount
        + "}";
    }
}
