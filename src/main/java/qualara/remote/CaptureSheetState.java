/*
 * Sheet state with a shared instance built with true; every instance equals every other instance
 * and returns one fixed hash code.
 */
package qualara.remote;

public final class CaptureSheetState extends Bf.g_2 {
    public static final CaptureSheetState instance = new CaptureSheetState(true);

    public CaptureSheetState(boolean sheetOpen) {
        super(sheetOpen);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CaptureSheetState)) {
            return false;
        }
        // The constructor flag is not compared, which matches the constant hashCode.
        return true;
    }

    @Override
    public final int hashCode() {
        return 2038904044;
    }

    @Override
    public final String toString() {
        return "CaptureSheetState";
    }
}
