/*
 * Value type with no fields: equality, hash and text are all constants, so every HintData equals
 * every other.
 */
package app.instructions;

public final class HintData {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HintData)) {
            return false;
        }
        HintData hintData = (HintData) obj;
        hintData.getClass();
        return true;
    }

    @Override
    public final int hashCode() {
        // Every instance returns the same hash, which fits the rule that all instances are equal.
        return Integer.hashCode(2131231290) + (Integer.hashCode(2132017443) * 31);
    }

    @Override
    public final String toString() {
        return "HintData(text=2132017443, icon=2131231290)";
    }
}
