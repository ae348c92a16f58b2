package updates

import usage.UsageReportsUiState

/**
 * Flips one switch of the usage reports state: 15 app usage, 14 camera usage.
 */
class StateUpdate(private val kind: Int) : (Any) -> Any
{
    override fun invoke(state: Any): Any
    {
        val usage = state as UsageReportsUiState
        return when (kind) {
            15 -> UsageReportsUiState(!usage.isAppTrackingEnabled, usage.isCameraTrackingEnabled)
            else -> UsageReportsUiState(usage.isAppTrackingEnabled, !usage.isCameraTrackingEnabled)
        }
    }
}
