/*
 * Supplies Koin definition bodies as functions of (Scope, ParametersHolder), where an integer
 * selector fixed at construction decides which of ten classes is built. On each call it fetches
 * every constructor argument from the given scope with get() and returns a newly constructed
 * object. Each call to invoke constructs a new instance, and it relies on every argument type
 * being resolvable in that scope.
 */
package app.di2

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import If.g_2
import app.camera.connection.ConnectionStateSource
import app.camera.format.CameraFormatViewModel
import app.camera.settings2.CameraSettingsViewModel
import app.camera.settings3.CameraSettingsManager
import app.camera.settings3.SettingsMapper
import app.download.media.MediaDownloadManager
import app.lambdas.CameraStatePair
import app.lambdas.DownloadAssistantViewModel
import app.lambdas.DownloadPreferences
import app.lambdas.MediaCountLoader
import app.lambdas.MediaLoader
import app.lifecycle2.EventLog
import app.sdk.QualaraSettings
import app.wifi.WifiServices
import app.wifi2.WifiNetworkManager
import app.wifi2.WifiNetworkService
import analytics4.AnalyticsTracker
import auth.PrefsUserInfoStore
import camera.metadata.ContentAuthenticitySetter
import camera.metadata.ContentCredentialsViewModel
import camera.metadata.CopyrightInfoFetcher
import camera.metadata.SigningStatusFetcher
import com.evrerex.oneleicaapp.settings.camera.contentCredentials.SetContentCredentialsUsecase
import email.report.AppResources
import email.report.EmailReportBuilder
import lens.LensDataSource
import lens.LensRepository
import lens.LensSettingsHandler
import lens.LensViewModel
import net.grandcentrix.leicasdk.LeicaSdk
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import xg.c_2

/**
 * Koin definition bodies; [type] selects which object is built.
 */
class DefinitionFactory(private val type: Int)
    : (Scope, ParametersHolder) -> Any {

    /**
     * The casts name the type each get() fetches from the scope, and the redundant-cast and
     * unchecked-cast warnings they raise are silenced here.
     */
    @Suppress("USELESS_CAST", "UNCHECKED_CAST")
    override fun invoke(p1: Scope, p2: ParametersHolder): Any {
        // The ParametersHolder p2 is never read, so no call-site parameters reach these
        // constructors. Selectors 0 to 8 each pick one class, and every other value builds an
        // EmailReportBuilder: for example, type 9, type 42 and type -1 all fall to the else
        // branch.
        return when (type) {
            // Arguments are fetched in constructor order. If any of these five types cannot be
            // resolved from p1, get() fails and nothing is built.
            0 -> CameraSettingsViewModel(
                    p1.get() as ConnectionStateSource,
                    p1.get() as CameraSettingsManager,
                    p1.get() as AnalyticsTracker,
                    p1.get() as SettingsMapper,
                    p1.get() as EventLog)
            1 -> ContentCredentialsViewModel(
                    p1.get() as SigningStatusFetcher,
                    p1.get() as ContentAuthenticitySetter,
                    p1.get() as CopyrightInfoFetcher,
                    p1.get() as SetContentCredentialsUsecase,
                    p1.get() as AnalyticsTracker,
                    p1.get() as EventLog)
            2 -> CameraFormatViewModel(
                    p1.get() as ConnectionStateSource,
                    p1.get() as AnalyticsTracker,
                    p1.get() as EventLog)
            3 -> LensViewModel(
                    p1.get() as LensRepository,
                    p1.get() as LensDataSource,
                    p1.get() as LensSettingsHandler)
            // Types 4 and 7 each need only a Context from the scope.
            4 -> DownloadPreferences(
                    p1.get() as Context)
            // All nine dependencies come from the same scope p1, including DownloadPreferences and
            // g_2. A missing definition for any of them makes this branch fail.
            5 -> DownloadAssistantViewModel(
                    p1.get() as ConnectionStateSource,
                    p1.get() as CameraStatePair,
                    p1.get() as MediaCountLoader,
                    p1.get() as MediaLoader,
                    p1.get() as MediaDownloadManager,
                    p1.get() as AnalyticsTracker,
                    p1.get() as DownloadPreferences,
                    p1.get() as g_2,
                    p1.get() as EventLog)
            // Types 6 and 8 both take QualaraSettings. Type 6 pairs it with WifiManager and
            // WifiNetworkService, and type 8 pairs it with Context and LeicaSdk.
            6 -> WifiServices(
                    p1.get() as WifiManager,
                    p1.get() as QualaraSettings,
                    p1.get() as WifiNetworkService)
            7 -> PrefsUserInfoStore(
                p1.get() as Context
            )
            8 -> WifiNetworkManager(
                p1.get() as Context,
                p1.get() as QualaraSettings,
                p1.get() as LeicaSdk)
            else -> EmailReportBuilder(
                    p1.get() as AppResources,
                    p1.get() as c_2,
                    p1.get() as EventLog,
                    p1.get() as Application)
        }
    }

}
