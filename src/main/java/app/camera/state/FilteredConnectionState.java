/*
 * Wraps a raw connection-state int as a final InputState subclass. Equality, hashing and text
 * depend only on that value, so instances with equal ints can be used interchangeably as keys.
 */
package app.camera.state;

import strings.StringFormatter;

import input.InputState;

public final class FilteredConnectionState extends InputState {
    public final int connectionState;

    public FilteredConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null argument fails this instanceof check, so equals(null) returns false.
        if (!(obj instanceof FilteredConnectionState)) {
            return false;
        }
        return this.connectionState == ((FilteredConnectionState) obj).connectionState;
    }

    @Override
    public final int hashCode() {
        // The hash comes from the same field that equals compares, keeping the two consistent.
        return Integer.hashCode(this.connectionState);
    }

    @Override
    public final String toString() {
        // The prefix seeds the builder; StringFormatter then gets the state value and the closing
        // parenthesis.
        return StringFormatter.appendAndBuild(new StringBuilder("UNKNOWN(filteredConnectionState="), this.connectionState, ")");
    }
}
