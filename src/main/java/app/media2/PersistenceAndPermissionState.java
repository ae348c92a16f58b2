/*
 * Immutable pair of flags, isPersisted and isDownloadAllowed, with value equality and a readable
 * toString.
 */
package app.media2;

import g1.Checks;

public final class PersistenceAndPermissionState {
    public final boolean isDownloadAllowed;
    public final boolean isPersisted;

    /**
     * The constructor takes isPersisted first, the opposite of the order the fields are declared
     * in.
     */
    public PersistenceAndPermissionState(boolean isPersisted, boolean isDownloadAllowed) {
        this.isPersisted = isPersisted;
        this.isDownloadAllowed = isDownloadAllowed;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PersistenceAndPermissionState)) {
            return false;
        }
        PersistenceAndPermissionState persistenceAndPermissionState =
                (PersistenceAndPermissionState) obj;
        if (this.isPersisted != persistenceAndPermissionState.isPersisted) {
            return false;
        }
        return this.isDownloadAllowed == persistenceAndPermissionState.isDownloadAllowed;
    }

    public final int hashCode() {
        // Multiplies the first flag's hash by 31 and adds the second. For example isPersisted true
        // and isDownloadAllowed false give 31 * 1231 + 1237 = 39398.
        return (Boolean.hashCode(this.isPersisted) * 31)
                + Boolean.hashCode(this.isDownloadAllowed);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder(
                "PersistenceAndPermissionState(isPersisted=");
        sb.append(this.isPersisted);
        sb.append(", isDownloadAllowed=");
        return Checks.appendAndFinish(sb, this.isDownloadAllowed, ")");
    }
}
