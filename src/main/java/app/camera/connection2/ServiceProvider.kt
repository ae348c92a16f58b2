/*
 * Resolves the fragment's dependencies on demand for its lazy properties. Index 0 returns the host
 * activity, 1 the presenter, 2 the firmware update launcher, and any other index the analytics
 * tracker, each looked up in the fragment's scope.
 */
package app.camera.connection2

import analytics4.AnalyticsTracker
import app.di.ScopeLookup
import app.firmware.FirmwareUpdateLauncher

/** Supplies the host activity (index 0) or a service looked up in the fragment's scope. */
class ServiceProvider(val fragment: RecentConnectionsFragment, val index: Int) :
    () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> fragment.requireActivity()
            1 -> ScopeLookup.scopeFor(fragment).get<RecentConnectionsPresenter>(RecentConnectionsPresenter::class, null, null)
            2 -> ScopeLookup.scopeFor(fragment).get<FirmwareUpdateLauncher>(FirmwareUpdateLauncher::class, null, null)
            else -> ScopeLookup.scopeFor(fragment).get<AnalyticsTracker>(AnalyticsTracker::class, null, null)
        }
    }

}
