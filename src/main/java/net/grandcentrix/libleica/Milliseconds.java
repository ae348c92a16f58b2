package net.grandcentrix.libleica;

/**
 * No equals or hashCode, so two instances with the same count are not equal.
 */
public final class Milliseconds {

    /** `mCount` Amount of milliseconds.*/
    final /*package*/ long mCount;

    public Milliseconds(
            /*package*/ long count) {
        mCount = count;
    }

    /** `mCount` Amount of milliseconds.*/
    public long getCount() {
        return mCount;
    }

    @Override
    public String toString() {
        return "Milliseconds{" +
                "mCount=" + mCount +
                "}";
    }

}
