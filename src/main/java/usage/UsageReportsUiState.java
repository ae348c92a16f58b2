/*
 * Immutable UI state holding the app and camera usage-tracking flags, with equals, hashCode and
 * toString over both.
 */
package usage;

public final class UsageReportsUiState {
    public final boolean isAppTrackingEnabled;
    public final boolean isCameraTrackingEnabled;

    public UsageReportsUiState(boolean isAppTrackingEnabled, boolean isCameraTrackingEnabled) {
        this.isAppTrackingEnabled = isAppTrackingEnabled;
        this.isCameraTrackingEnabled = isCameraTrackingEnabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsageReportsUiState)) {
            return false;
        }
        UsageReportsUiState other = (UsageReportsUiState) obj;
        // Two states are equal only when both flags match. Null or another type gives false
        // through the instanceof check.
        if (this.isAppTrackingEnabled != other.isAppTrackingEnabled) {
            return false;
        }
        return this.isCameraTrackingEnabled == other.isCameraTrackingEnabled;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so app true and camera false
        // hash to 1237 + 1231 * 31 = 39398.
        return Boolean.hashCode(this.isCameraTrackingEnabled) + (Boolean.hashCode(this.isAppTrackingEnabled) * 31);
    }

    @Override
    public final String toString() {
        return "UsageReportsUiState(isAppTackingEnabled=" + this.isAppTrackingEnabled + ", isCameraTrackingEnabled=" + this.isCameraTrackingEnabled + ")";
    }
}
