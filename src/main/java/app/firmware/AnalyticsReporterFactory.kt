/*
 * Resolves an AnalyticsReporter from the global Koin container on each call, so Koin must already
 * be started.
 */
package app.firmware

import org.koin.core.context.GlobalContext

class AnalyticsReporterFactory() : Function0<AnalyticsReporter> {
        override operator fun invoke(): AnalyticsReporter {
            val koin = GlobalContext.get()
            return koin.get()
        }
    }
