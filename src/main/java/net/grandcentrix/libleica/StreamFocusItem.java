package net.grandcentrix.libleica;

/**
 * StreamFocusItem.  This class is used for bundling focus items of
 * a stream. This is used for the form and exact location of a
 * focus item.
 *
 */
public final class StreamFocusItem {
    /*package*/ final StreamFocusItemType mType;

    /*package*/ final Rect mRect;

    /*package*/ final AutoFocusState mAutoFocusState;

    /**
     * Fields are stored as given without null checks; with no equals or hashCode, two items with
     * the same contents are not equal.
     */
    public StreamFocusItem(
            StreamFocusItemType mType,
            Rect mRect,
            AutoFocusState mAutoFocusState) {
        this.mType = mType;
        this.mRect = mRect;
        this.mAutoFocusState = mAutoFocusState;
    }

    public AutoFocusState getAutoFocusState() {
        return mAutoFocusState;
    }

    public Rect getRect() {
        return mRect;
    }

    public StreamFocusItemType getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "StreamFocusItem{"
                + "mType=" + mType + ","
                + "mRect=" + mRect + ","
                + "mAutoFocusState=" + mAutoFocusState
        + "}";
    }
}
