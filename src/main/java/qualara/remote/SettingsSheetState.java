/*
 * Sheet state with a shared instance built with true; every instance equals every other instance
 * and returns one fixed hash code.
 */
package qualara.remote;

public final class SettingsSheetState extends Bf.g_2 {
    public static final SettingsSheetState instance = new SettingsSheetState(true);

    public SettingsSheetState(boolean sheetOpen) {
        super(sheetOpen);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SettingsSheetState)) {
            return false;
        }
        // The constructor flag is not compared, which matches the constant hashCode.
        return true;
    }

    @Override
    public final int hashCode() {
        return -188391711;
    }

    @Override
    public final String toString() {
        return "SettingsSheetState";
    }
}
