/*
 * Supplies the AnalyticsTracker from Koin's global container each time it is invoked, as a
 * no-argument function.
 */
package app.camera.sync

import analytics4.AnalyticsTracker
import org.koin.core.context.GlobalContext

object DependencyResolver :
    Function0<AnalyticsTracker> {
    override fun invoke(): AnalyticsTracker {
        return GlobalContext.get().get<AnalyticsTracker>()
    }
}
