/*
 * Label that holds a string resource id as an int, with equality and hash based on that id.
 */
package app.gallery;

import A2.StringFormatter;

public final class StringResLabel implements StateLabel {

    public StringResLabel(int text) {
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof StringResLabel)) {
            return false;
        }

        StringResLabel that = (StringResLabel) other;
        return this.text == that.text;
    }

    @Override
    public final int hashCode() {
        // The hash is the id itself.
        return Integer.hashCode(this.text);
    }

    @Override
    public final String toString() {
        // The text prefix is LabelStringRes, not the class name.
        return StringFormatter.appendAndFinish(new StringBuilder("LabelStringRes(text="), this.text, ")");
    }

    public final int text;
}
