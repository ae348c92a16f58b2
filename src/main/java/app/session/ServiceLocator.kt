/*
 * Resolves one application dependency from the app's Koin scope each time it is invoked, with the
 * index given at construction picking the class. Indexes 0 to 10 map to fixed classes, and any
 * other index resolves LeicaSdk. The result is typed Any, so callers must cast it.
 */
package app.session

import analytics.AnalyticsService
import app.auth.LoginManager
import com.evrerex.oneleicaapp.OneLeicaApp
import app.sso.RemoteConfigFetcher
import crashes.CrashReporter
import app.settings.FeatureSource
import app.settings.InstallationIdProvider
import app.lifecycle2.EventLog
import installation.InstallationReporter
import marketing.MarketingCloudSetup
import net.grandcentrix.leicasdk.LeicaSdk
import review.ForegroundObserver
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import tracking.UsageTracker

/**
 * The opt-in permits calling getKoinScope, which Koin marks as internal API.
 */
@OptIn(KoinInternalApi::class)
// Resolves one of the application's dependencies from Koin, chosen by index.
class ServiceLocator(
    private val app: OneLeicaApp,
    private val index: Int
) : () -> Any {

    /**
     * Each call looks the class up again with no qualifier and no parameters, so whether it
     * returns the same instance depends on how Koin defines that class.
     */
    override fun invoke(): Any = when (index) {
        0 -> app.getKoinScope().get<Any>(UsageTracker::class, null, null)
        1 -> app.getKoinScope().get<Any>(LoginManager::class, null, null)
        2 -> app.getKoinScope().get<Any>(RemoteConfigFetcher::class, null, null)
        3 -> app.getKoinScope().get<Any>(ForegroundObserver::class, null, null)
        4 -> app.getKoinScope().get<Any>(EventLog::class, null, null)
        5 -> app.getKoinScope().get<Any>(FeatureSource::class, null, null)
        6 -> app.getKoinScope().get<Any>(InstallationIdProvider::class, null, null)
        7 -> app.getKoinScope().get<Any>(AnalyticsService::class, null, null)
        8 -> app.getKoinScope().get<Any>(InstallationReporter::class, null, null)
        9 -> app.getKoinScope().get<Any>(CrashReporter::class, null, null)
        10 -> app.getKoinScope().get<Any>(MarketingCloudSetup::class, null, null)
        else -> app.getKoinScope().get<Any>(LeicaSdk::class, null, null)
    }
}
