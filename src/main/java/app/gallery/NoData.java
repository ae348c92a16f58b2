/*
 * Exposure editor state for when there is no data. The shared INSTANCE shows a "--" text label and
 * has no separator, is disabled and is not editable.
 */
package app.gallery;

public final class NoData extends ExposureEditorState {

    public static final NoData INSTANCE = new NoData(new TextStateLabel("--"), false, false, false);

    public NoData(StateLabel label, boolean showSeparator, boolean isEnabled, boolean isEditable) {
        super(label, showSeparator, isEnabled, isEditable);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // Any two NoData objects are equal, whatever constructor arguments they were built with.
        if (!(other instanceof NoData)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant hash keeps hashCode consistent with equals, which treats every NoData as
        // equal.
        return -1724387317;
    }

    @Override
    public final String toString() {
        return "NoData";
    }
}
