/*
 * Idle bottom-sheet state with a shared instance built with false; all instances are equal and
 * share one fixed hash code.
 */
package qualara.remote;

public final class IdleState extends BottomSheetState {
    public static final IdleState instance = new IdleState(false);

    public IdleState(boolean sheetOpen) {
        super(sheetOpen);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IdleState)) {
            return false;
        }
        // The constructor flag is not compared, which matches the constant hashCode.
        return true;
    }

    @Override
    public final int hashCode() {
        return -277370688;
    }

    @Override
    public final String toString() {
        return "Idle";
    }
}
