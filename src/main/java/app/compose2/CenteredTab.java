/*
 * Value holder for a tab identified by an int label. equals and hashCode use only label, so two
 * separately created instances with the same label compare equal and are interchangeable as state.
 */
package app.compose2;

import app.text.StringFormatter;

public final class CenteredTab {
    public final int label;

    public CenteredTab(int label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CenteredTab)) return false;
        int realOther = ((CenteredTab) other).label;
        return this.label == realOther;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.label);
    }

    @Override
    public String toString() {
        return StringFormatter.concat(new StringBuilder("LeicaCenteredTab(label="), this.label, ")");
    }
}
