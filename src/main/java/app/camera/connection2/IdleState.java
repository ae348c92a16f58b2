/*
 * Progress state for the idle case, carrying an icon asset id; equality and hash use that id
 * alone.
 */
package app.camera.connection2;

import text.StringFormatter;

public final class IdleState implements ProgressState {
    /**
     * Any int is accepted; the id is not validated here.
     */
    public final int iconAsset;

    public IdleState(int iconAsset) {
        this.iconAsset = iconAsset;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof IdleState)) {
            return false;
        }
        IdleState idle = (IdleState) object;
        return this.iconAsset == idle.iconAsset;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.iconAsset);
    }

    @Override
    public final String toString() {
        // Renders as Idle(iconAsset=N), with the stored id in place of N.
        return StringFormatter.concat(new StringBuilder("Idle(iconAsset="), this.iconAsset, ")");
    }
}
