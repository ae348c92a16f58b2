package app.di

import android.view.View
import android.widget.VideoView
import about.AboutViewModel
import account.AccountModule
import analytics.AnalyticsTracker
import bluetooth.BluetoothConnector
import bluetooth.BluetoothManager
import bluetooth.BluetoothScanner
import camera.CameraController
import camera.CameraViewModel
import cameras.CameraInfoProvider
import capture.CaptureViewModel
import com.evrerex.oneleicaapp.download.DeleteAfterDownloadMediaWorker
import com.evrerex.oneleicaapp.download.DownloadMediaWorker
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import camera.metadata.ContentCredentialsViewModel
import connect.ConnectViewModel
import connection.ConnectionModule
import contracts.MediaScheduler
import contracts.MediaSource
import contracts.MediaSync
import copyright.CopyrightInput
import copyright.CopyrightUiState
import copyright.CopyrightViewModel
import core.CoreDefinitions
import core.CoreModule
import devices.DeviceRegistry
import devices.DeviceRepository
import devices.DeviceStore
import display.DisplayRepository
import display.DisplayViewModel
import exposure.ExposureMapper
import exposure.ExposureReader
import exposure.ExposureUiState
import exposure.ExposureViewModel
import exposure.ExposureWriter
import feature.FeatureDefinitions
import feature.FeatureModule
import firmware.FirmwareModule
import format.FormatViewModel
import gallery.GalleryModule
import geotag.GeotagRepository
import geotag.GeotagService
import hardware.HardwareModule
import history.HistoryModule
import home.HomeViewModel
import imaging.ImageCache
import imaging.ImageDecoder
import info.InfoViewModel
import injection.AnalyticsModule
import injection.AppCoroutineScope
import injection.AppDefinitions
import injection.AppDispatchers
import injection.AppPreferences
import injection.NetworkModule
import injection.NotificationModule
import injection.ScreenDefinitions
import injection.ScreenModule
import injection.SdkModule
import injection.ServiceDefinitions
import injection.SettingsDefinitions
import injection.SettingsModule
import injection.StorageModule
import injection.ToolsModule
import lens.LensManager
import lens.LensRepository
import lens.LensStore
import library.LibraryViewModel
import live.LiveViewModel
import live.LiveViewService
import location.LocationModule
import media.MediaLoader
import metering.MeteringViewModel
import net.grandcentrix.leicasdk.LeicaSdk
import net.grandcentrix.leicasdk.tool.ToolService
import net.grandcentrix.leicasdk.util.PtpUtils
import network.NetworkSettingsViewModel
import news.NewsRepository
import news.NewsViewModel
import notifications.NotificationBuilder
import notifications.NotificationCenter
import notifications.NotificationChannels
import notifications.NotificationFactory
import notifier.Notifier
import onboarding.OnboardingModule
import overview.OverviewViewModel
import pager.Page
import pager.PagerRepository
import pager.PagerState
import pager.PagerViewModel
import preferences.PreferenceObserver
import preferences.Preferences
import preferences.PreferencesViewModel
import preferences.SharedPreferencesStore
import presets.PresetItem
import presets.PresetsUiState
import presets.PresetsViewModel
import profiles.DefaultProfileDeleter
import profiles.DefaultProfileLoader
import profiles.DefaultProfileSaver
import profiles.ProfileDeleter
import profiles.ProfileLoader
import profiles.ProfileSaver
import profiles.ProfilesViewModel
import ptp.PtpConnection
import ptp.PtpSession
import remote.RemoteModule
import remotecontrol.RemoteControlService
import remotecontrol.RemoteControlViewModel
import scan.ScanViewModel
import sdk.SdkConfig
import sdk.SdkConnection
import sdk.SdkEventBus
import sdk.SdkInitializer
import sdkclient.SdkClient
import session.SessionManager
import session.SessionTracker
import session.SessionViewModel
import sheet.SheetContentViewModel
import app.scaffold.SheetState
import app.scaffold.ScaffoldView
import sheet.SheetViewModel
import storage.FileStore
import storage.StorageManager
import storage.StorageObserver
import support.SupportRepository
import support.SupportViewModel
import sync.MediaSchedulerImpl
import sync.MediaSourceImpl
import sync.MediaSyncImpl
import timer.TimerViewModel
import tracking.TrackingModule
import transfer.TransferModule
import updates.UpdateChecker
import user.UserManager
import user.UserRepository
import user.UserRepositoryImpl
import user.UserStore
import user.UserValidator
import welcome.WelcomeViewModel
import wifi.WifiConnector
import wifi.WifiManager
import browser.BrowserRepository
import browser.BrowserViewModel

/**
 * Each instance is one function object whose only field is id, so two instances with the same id
 * behave identically. Every branch except 2 and 18 casts its argument with a plain as, so a wrong
 * argument type throws ClassCastException and null fails a non-nullable cast. Any id outside 0 to
 * 28 reaches the else branch.
 */
class DependencyModules(val id: Int) : (Any?) -> Any? {

    /**
     * Fills the settings module for id 17. It registers screen view models, exposure helpers and
     * three Singleton types, then four implementation types that are also indexed under an
     * interface. It changes the module passed in and returns Unit, which matches the (Any?) ->
     * Any? signature of invoke.
     */
    private fun settingsModule(o: Any?): Any {
        // The argument must be the hh.a_2 module, and every registration below changes it in
        // place.
        val module = o as hh.a_2
        // Every definition in this class passes this same kh.a_2.c value as the first argument of
        // eh.a_2.
        val rootQualifier = kh.a_2.c
        val factoryKind = eh.b_2.Factory
        // In every branch of this class, definitions built with eh.b_2.Factory are wrapped with
        // fh.a_2 and those built with eh.b_2.Singleton with fh.d_2, so a new entry must keep the
        // wrapper and the kind in step. The number passed to CoreDefinitions, SettingsDefinitions
        // or ScreenDefinitions is the only thing that tells these definition objects apart.
        // Changing it ties the type to a different definitions object.
        module.b(fh.a_2(eh.a_2(rootQualifier, PreferencesViewModel::class, null, CoreDefinitions(26), factoryKind)))
        module.b(fh.a_2(eh.a_2(rootQualifier, DisplayViewModel::class, null, CoreDefinitions(27), factoryKind)))
        module.b(fh.a_2(eh.a_2(rootQualifier, TimerViewModel::class, null, CoreDefinitions(28), factoryKind)))
        module.b(fh.a_2(eh.a_2(rootQualifier, FormatViewModel::class, null, CoreDefinitions(29), factoryKind)))
        module.b(fh.a_2(eh.a_2(rootQualifier, PresetsViewModel::class, null, SettingsDefinitions(0), factoryKind)))
        module.b(fh.a_2(eh.a_2(rootQualifier, MeteringViewModel::class, null, ScreenDefinitions(11), factoryKind)))
        module.b(fh.a_2(eh.a_2(rootQualifier, ExposureViewModel::class, null, SettingsDefinitions(1), factoryKind)))
        module.b(fh.a_2(eh.a_2(rootQualifier, CopyrightViewModel::class, null, SettingsDefinitions(2), factoryKind)))
        module.b(fh.a_2(eh.a_2(rootQualifier, ProfilesViewModel::class, null, SettingsDefinitions(3), factoryKind)))
        module.b(fh.a_2(eh.a_2(rootQualifier, NetworkSettingsViewModel::class, null, ScreenDefinitions(12), factoryKind)))
        // DisplayRepository, xg.c_2 and DeviceRegistry are the only Singleton kinds in this
        // function; every other registration here uses factoryKind.
        val singletonKind = eh.b_2.Singleton
        module.b(fh.d_2(eh.a_2(rootQualifier, DisplayRepository::class, null, CoreDefinitions(23), singletonKind)))
        module.b(fh.d_2(eh.a_2(rootQualifier, xg.c_2::class, null, CoreDefinitions(24), singletonKind)))
        module.b(fh.d_2(eh.a_2(rootQualifier, DeviceRegistry::class, null, CoreDefinitions(25), singletonKind)))
        module.b(fh.a_2(eh.a_2(rootQualifier, ExposureReader::class, null, CoreDefinitions(15), factoryKind)))
        module.b(fh.a_2(eh.a_2(rootQualifier, ExposureWriter::class, null, CoreDefinitions(16), factoryKind)))
        module.b(fh.a_2(eh.a_2(rootQualifier, ExposureMapper::class, null, CoreDefinitions(17), factoryKind)))
        module.b(fh.a_2(eh.a_2(rootQualifier, ContentCredentialsViewModel::class, null, CoreDefinitions(18), factoryKind)))

        // Each bound definition is also indexed under its secondary type
        val userFactory: fh.b_2 = fh.a_2(eh.a_2(rootQualifier, UserRepositoryImpl::class, null, CoreDefinitions(19), factoryKind))
        // The factory is first passed to module.b under its implementation type. The lines after
        // it extend that same definition object rather than building a second one.
        module.b(userFactory)
        val userType = UserRepository::class
        val userDefinition = userFactory.a
        // f holds the definition's extra types. Here UserRepository is added with + and the result
        // is assigned back onto the same definition that module.b has already received.
        userDefinition.f = userDefinition.f + userType
        // The key has three colon-separated parts: nh.a_2.a applied to UserRepository::class, then
        // the a of the definition's c (or an empty middle part when c is null), then the
        // definition's a. All ten indexed bindings in this class build their keys with this same
        // template, so a change to the format must be repeated in each of them.
        val userKey = "${nh.a_2.a(userType)}:${userDefinition.c?.a ?: ""}:${userDefinition.a}"
        // module.c is read once here and reused by the three later puts in this function.
        val mappings = module.c
        // The same userFactory object that module.b received is stored under this second key as
        // well.
        mappings.put(userKey, userFactory)

        // The profile loader repeats the user pattern. DefaultProfileLoader, DefaultProfileSaver
        // and DefaultProfileDeleter are each registered as Factories and also indexed under
        // ProfileLoader, ProfileSaver and ProfileDeleter.
        val loaderFactory: fh.b_2 = fh.a_2(eh.a_2(rootQualifier, DefaultProfileLoader::class, null, CoreDefinitions(20), factoryKind))
        module.b(loaderFactory)
        val loaderType = ProfileLoader::class
        val loaderDefinition = loaderFactory.a
        loaderDefinition.f = loaderDefinition.f + loaderType
        val loaderKey = "${nh.a_2.a(loaderType)}:${loaderDefinition.c?.a ?: ""}:${loaderDefinition.a}"
        mappings.put(loaderKey, loaderFactory)

        // Only the implementation class, the interface and the CoreDefinitions number change from
        // the loader block above.
        val saverFactory: fh.b_2 = fh.a_2(eh.a_2(rootQualifier, DefaultProfileSaver::class, null, CoreDefinitions(21), factoryKind))
        module.b(saverFactory)
        val saverType = ProfileSaver::class
        val saverDefinition = saverFactory.a
        saverDefinition.f = saverDefinition.f + saverType
        val saverKey = "${nh.a_2.a(saverType)}:${saverDefinition.c?.a ?: ""}:${saverDefinition.a}"
        mappings.put(saverKey, saverFactory)

        // This is the last indexed binding in settingsModule, and it reuses the mappings value
        // read earlier.
        val deleterFactory: fh.b_2 = fh.a_2(eh.a_2(rootQualifier, DefaultProfileDeleter::class, null, CoreDefinitions(22), factoryKind))
        module.b(deleterFactory)
        val deleterType = ProfileDeleter::class
        val deleterDefinition = deleterFactory.a
        deleterDefinition.f = deleterDefinition.f + deleterType
        val deleterKey = "${nh.a_2.a(deleterType)}:${deleterDefinition.c?.a ?: ""}:${deleterDefinition.a}"
        mappings.put(deleterKey, deleterFactory)
        // Returning Unit lets invoke pass this result straight back for id 17.
        return Unit
    }

    /**
     * Dispatches on the id fixed at construction. Module branches return Unit after filling the
     * module, while the callback branches return a Boolean, an updated state copy, a key, a class
     * name or the cast argument.
     */
    override fun invoke(o: Any?): Any? {
        when (id) {
            0 -> {
                // Branch 0 registers the pager types: PagerRepository as a Singleton and
                // PagerViewModel as a Factory.
                val module = o as hh.a_2
                val rootQualifier = kh.a_2.c
                module.b(fh.d_2(eh.a_2(rootQualifier, PagerRepository::class, null, FeatureDefinitions(3, 0.toByte()), eh.b_2.Singleton)))
                module.b(fh.a_2(eh.a_2(rootQualifier, PagerViewModel::class, null, FeatureDefinitions(4, 0.toByte()), eh.b_2.Factory)))
                return Unit
            }
            1 -> {
                (o as VideoView).stopPlayback()
                return Unit
            }
            2 -> {
                // The argument is never read here, so any value, including null, is accepted
                // without a cast.
                return a0.z_2(a0.J_2.a(null, 3), a0.J_2.b(null, 3))
            }
            3 -> {
                // Returns true only for View.VISIBLE; both INVISIBLE and GONE give false.
                return (o as View).visibility == View.VISIBLE
            }
            4 -> {
                // Same test as id 3: a view that is INVISIBLE or GONE yields false.
                return (o as View).visibility == View.VISIBLE
            }
            5 -> {
                // Advances a PagerState by one page. state is a var so that it can be replaced by
                // the copy, and the input is returned unchanged when there is no next page.
                var state = o as PagerState
                val currentPage = state.currentPage
                val pages = state.pages
                // indexOf returns -1 when currentPage is not in pages, so nextIndex becomes 0 and
                // a non-empty list moves to its first page instead of failing.
                val nextIndex = pages.indexOf(currentPage) + 1
                val lastIndex = pages.lastIndex
                // Worked example: with pages A, B, C and current B, nextIndex is 2, which is not
                // above lastIndex 2, so the current page becomes C. With current C, nextIndex 3
                // exceeds 2 and the else branch runs. An empty list has lastIndex -1, so nextIndex
                // 0 also goes to the else branch.
                if (nextIndex <= lastIndex) {
                    // copy changes only currentPage and carries every other field over, so a new
                    // object is returned and the input object is left as it was.
                    state = state.copy(currentPage = pages[nextIndex] as Page)
                } else {
                    // Passes a message containing both indices to vh.d_2.a.q and leaves state
                    // unchanged; nothing is thrown.
                    vh.d_2.a.q("Not moving to next page -- index out of bounds! ($nextIndex > $lastIndex)")
                }
                return state
            }
            6 -> {
                // The cast to ScaffoldActivity throws ClassCastException for any other ScaffoldView.
                // This branch only anchors the sheet.
                val view = o as ScaffoldView
                (view as ScaffoldActivity).requestSheetState(SheetState.ANCHORED)
                return Unit
            }
            7 -> {
                // Hands the Throwable alone to vh.d_2.a.d and returns Unit; unlike ids 9 and 10,
                // no message text is added.
                vh.d_2.a.d(o as Throwable)
                return Unit
            }
            8 -> {
                // This uses the same cast as id 6, with the same failure for other ScaffoldView
                // types. This branch collapses the sheet.
                val view = o as ScaffoldView
                (view as ScaffoldActivity).requestSheetState(SheetState.COLLAPSED)
                return Unit
            }
            9 -> {
                // Passes the Throwable together with a fixed message to vh.d_2.a.e; the error is
                // not rethrown.
                vh.d_2.a.e(o as Throwable, "Error fetching available firmwares")
                return Unit
            }
            10 -> {
                // Makes the same call as id 9, but with a fixed message about disconnecting.
                vh.d_2.a.e(o as Throwable, "Failed to disconnect")
                return Unit
            }
            11 -> {
                val module = o as hh.a_2
                // Branch 11 fills the root module, and these 21 module objects are appended to
                // module.e before any definition is added.
                val includedModules = arrayOf(
                    SdkModule.module, ToolsModule.module, NotificationModule.module, StorageModule.module,
                    ScreenModule.module, OnboardingModule.module, FeatureModule.module, GalleryModule.module,
                    SettingsModule.module, FirmwareModule.module, ConnectionModule.module, NetworkModule.module,
                    AnalyticsModule.module, RemoteModule.module, HistoryModule.module, CoreModule.module,
                    TrackingModule.module, LocationModule.module, TransferModule.module, HardwareModule.module,
                    AccountModule.module
                )
                module.e.addAll(includedModules)
                // rootQualifier and the two kinds are read once and reused for every registration
                // in this branch.
                val rootQualifier = kh.a_2.c
                val factoryKind = eh.b_2.Factory
                module.b(fh.a_2(eh.a_2(rootQualifier, SheetViewModel::class, null, CoreDefinitions(11), factoryKind)))
                val singletonKind = eh.b_2.Singleton
                // CameraController, AppCoroutineScope, AppDispatchers and AppPreferences are
                // Singletons, while MediaLoader and BrowserRepository just below are Factories.
                module.b(fh.d_2(eh.a_2(rootQualifier, CameraController::class, null, AppDefinitions(5), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, AppCoroutineScope::class, null, FeatureDefinitions(27, 0.toByte()), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, AppDispatchers::class, null, AppDefinitions(9), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, AppPreferences::class, null, AppDefinitions(11), singletonKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, MediaLoader::class, null, AppDefinitions(12), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, BrowserRepository::class, null, AppDefinitions(13), factoryKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, UserStore::class, null, AppDefinitions(14), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, UserRepository::class, null, AppDefinitions(15), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, LensRepository::class, null, AppDefinitions(17), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, LensStore::class, null, AppDefinitions(18), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, BluetoothScanner::class, null, AppDefinitions(16), singletonKind)))

                // Workers are qualified by their own type and bound to the worker base type
                val downloadQualifier = jh.c_2(DownloadMediaWorker::class)
                // Each worker gets its own qualifier, built by jh.c_2 from its class, as the third
                // argument of eh.a_2. Every other definition in this class passes null there.
                val downloadFactory: fh.b_2 = fh.a_2(eh.a_2(rootQualifier, DownloadMediaWorker::class, downloadQualifier, CoreDefinitions(12), factoryKind))
                module.b(downloadFactory)
                // Both worker blocks add the same f4.w_2 type, so their keys start with the same
                // first part and differ only if the two definitions' c or a differ.
                val downloadType = f4.w_2::class
                val downloadDefinition = downloadFactory.a
                downloadDefinition.f = downloadDefinition.f + downloadType
                val downloadKey = "${nh.a_2.a(downloadType)}:${downloadDefinition.c?.a ?: ""}:${downloadDefinition.a}"
                val mappings = module.c
                // mappings is read from module.c here and reused for the five indexed bindings
                // that follow in this branch.
                mappings.put(downloadKey, downloadFactory)

                val deleteQualifier = jh.c_2(DeleteAfterDownloadMediaWorker::class)
                val deleteFactory: fh.b_2 = fh.a_2(eh.a_2(rootQualifier, DeleteAfterDownloadMediaWorker::class, deleteQualifier, CoreDefinitions(13), factoryKind))
                module.b(deleteFactory)
                val deleteType = f4.w_2::class
                val deleteDefinition = deleteFactory.a
                deleteDefinition.f = deleteDefinition.f + deleteType
                val deleteKey = "${nh.a_2.a(deleteType)}:${deleteDefinition.c?.a ?: ""}:${deleteDefinition.a}"
                // If deleteKey came out equal to downloadKey, this put would use a key already
                // stored for downloadFactory.
                mappings.put(deleteKey, deleteFactory)

                module.b(fh.d_2(eh.a_2(rootQualifier, BluetoothManager::class, null, AppDefinitions(19), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, BluetoothConnector::class, null, AppDefinitions(20), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, WifiManager::class, null, AppDefinitions(21), singletonKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, UpdateChecker::class, null, AppDefinitions(22), factoryKind)))

                // SharedPreferencesStore is a Singleton wrapped with fh.d_2 and is also indexed
                // under Preferences, so the indexed pattern is applied to both kinds, not only to
                // Factories.
                val preferencesFactory: fh.b_2 = fh.d_2(eh.a_2(rootQualifier, SharedPreferencesStore::class, null, CoreDefinitions(6), singletonKind))
                module.b(preferencesFactory)
                val preferencesType = Preferences::class
                val preferencesDefinition = preferencesFactory.a
                preferencesDefinition.f = preferencesDefinition.f + preferencesType
                val preferencesKey = "${nh.a_2.a(preferencesType)}:${preferencesDefinition.c?.a ?: ""}:${preferencesDefinition.a}"
                mappings.put(preferencesKey, preferencesFactory)

                module.b(fh.d_2(eh.a_2(rootQualifier, PreferenceObserver::class, null, CoreDefinitions(7), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, SessionManager::class, null, AppDefinitions(23), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, SdkConnection::class, null, AppDefinitions(24), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, jg.g_2::class, null, AppDefinitions(25), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, ImageCache::class, null, FeatureDefinitions(25, 0.toByte()), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, SdkEventBus::class, null, FeatureDefinitions(26, 0.toByte()), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, StorageManager::class, null, FeatureDefinitions(28, 0.toByte()), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, AnalyticsTracker::class, null, FeatureDefinitions(29, 0.toByte()), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, FileStore::class, null, AppDefinitions(0), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, StorageObserver::class, null, AppDefinitions(1), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, LiveViewService::class, null, AppDefinitions(2), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, LensManager::class, null, AppDefinitions(3), singletonKind)))
                // UserValidator and H7.d_2 are the only Factory entries in this run of Singletons.
                module.b(fh.a_2(eh.a_2(rootQualifier, UserValidator::class, null, AppDefinitions(4), factoryKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, GeotagService::class, null, AppDefinitions(6), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, GeotagRepository::class, null, AppDefinitions(7), singletonKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, H7.d_2::class, null, AppDefinitions(8), factoryKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, y9.a_2::class, null, AppDefinitions(10), singletonKind)))

                // The three media types form the last indexed group: MediaSourceImpl,
                // MediaSchedulerImpl and MediaSyncImpl are Singletons that are also exposed under
                // MediaSource, MediaScheduler and MediaSync.
                val sourceFactory: fh.b_2 = fh.d_2(eh.a_2(rootQualifier, MediaSourceImpl::class, null, CoreDefinitions(8), singletonKind))
                module.b(sourceFactory)
                val sourceType = MediaSource::class
                val sourceDefinition = sourceFactory.a
                sourceDefinition.f = sourceDefinition.f + sourceType
                val sourceKey = "${nh.a_2.a(sourceType)}:${sourceDefinition.c?.a ?: ""}:${sourceDefinition.a}"
                mappings.put(sourceKey, sourceFactory)

                val schedulerFactory: fh.b_2 = fh.d_2(eh.a_2(rootQualifier, MediaSchedulerImpl::class, null, CoreDefinitions(9), singletonKind))
                module.b(schedulerFactory)
                val schedulerType = MediaScheduler::class
                val schedulerDefinition = schedulerFactory.a
                schedulerDefinition.f = schedulerDefinition.f + schedulerType
                val schedulerKey = "${nh.a_2.a(schedulerType)}:${schedulerDefinition.c?.a ?: ""}:${schedulerDefinition.a}"
                mappings.put(schedulerKey, schedulerFactory)

                val syncFactory: fh.b_2 = fh.d_2(eh.a_2(rootQualifier, MediaSyncImpl::class, null, CoreDefinitions(10), singletonKind))
                module.b(syncFactory)
                val syncType = MediaSync::class
                val syncDefinition = syncFactory.a
                syncDefinition.f = syncDefinition.f + syncType
                val syncKey = "${nh.a_2.a(syncType)}:${syncDefinition.c?.a ?: ""}:${syncDefinition.a}"
                mappings.put(syncKey, syncFactory)
                // The module argument is the only output of this branch; the Unit return carries
                // nothing.
                return Unit
            }
            12 -> {
                val module = o as hh.a_2
                val rootQualifier = kh.a_2.c
                val singletonKind = eh.b_2.Singleton
                // Branch 12 registers SDK and device-level types. SdkClient, CameraInfoProvider
                // and WifiConnector are Factories, and the other seven are Singletons.
                module.b(fh.d_2(eh.a_2(rootQualifier, SdkInitializer::class, null, AppDefinitions(28), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, SdkConfig::class, null, AppDefinitions(29), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, DeviceRepository::class, null, ServiceDefinitions(0), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, UserManager::class, null, ServiceDefinitions(1), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, LeicaSdk::class, null, ServiceDefinitions(2), singletonKind)))
                val factoryKind = eh.b_2.Factory
                module.b(fh.a_2(eh.a_2(rootQualifier, SdkClient::class, null, ServiceDefinitions(3), factoryKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, DeviceStore::class, null, ServiceDefinitions(4), singletonKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, CameraInfoProvider::class, null, ServiceDefinitions(5), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, WifiConnector::class, null, ServiceDefinitions(6), factoryKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, RemoteControlService::class, null, CoreDefinitions(14), singletonKind)))
                return Unit
            }
            13 -> {
                val module = o as hh.a_2
                val rootQualifier = kh.a_2.c
                val factoryKind = eh.b_2.Factory
                // Branch 13 makes ToolService, PtpUtils, ImageDecoder and If.g_2 Factories, and
                // PtpSession, PtpConnection and SessionTracker Singletons.
                module.b(fh.a_2(eh.a_2(rootQualifier, ToolService::class, null, ServiceDefinitions(7), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, PtpUtils::class, null, ServiceDefinitions(8), factoryKind)))
                val singletonKind = eh.b_2.Singleton
                module.b(fh.d_2(eh.a_2(rootQualifier, PtpSession::class, null, ServiceDefinitions(9), singletonKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, ImageDecoder::class, null, ServiceDefinitions(10), factoryKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, PtpConnection::class, null, ServiceDefinitions(11), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, SessionTracker::class, null, ServiceDefinitions(12), singletonKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, If.g_2::class, null, ServiceDefinitions(13), factoryKind)))
                return Unit
            }
            14 -> {
                val module = o as hh.a_2
                val rootQualifier = kh.a_2.c
                val singletonKind = eh.b_2.Singleton
                // Branch 14 makes NotificationCenter, SystemNotificationSink, Notifier and
                // androidx.core.app.C_2 Singletons; the factory, builder and channels types are
                // Factories.
                module.b(fh.d_2(eh.a_2(rootQualifier, NotificationCenter::class, null, ServiceDefinitions(14), singletonKind)))
                val factoryKind = eh.b_2.Factory
                module.b(fh.a_2(eh.a_2(rootQualifier, NotificationFactory::class, null, ServiceDefinitions(15), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, NotificationBuilder::class, null, ServiceDefinitions(16), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, NotificationChannels::class, null, ServiceDefinitions(17), factoryKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, app.dialog.SystemNotificationSink::class, null, ServiceDefinitions(18), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, Notifier::class, null, ServiceDefinitions(19), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, androidx.core.app.C_2::class, null, ServiceDefinitions(20), singletonKind)))
                return Unit
            }
            15 -> {
                val module = o as hh.a_2
                val rootQualifier = kh.a_2.c
                val singletonKind = eh.b_2.Singleton
                // Branch 15 makes q8.a_2, SupportRepository and NewsRepository Singletons, and
                // SupportViewModel and NewsViewModel Factories.
                module.b(fh.d_2(eh.a_2(rootQualifier, q8.a_2::class, null, ServiceDefinitions(21), singletonKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, SupportRepository::class, null, ServiceDefinitions(22), singletonKind)))
                val factoryKind = eh.b_2.Factory
                module.b(fh.a_2(eh.a_2(rootQualifier, SupportViewModel::class, null, ServiceDefinitions(23), factoryKind)))
                module.b(fh.d_2(eh.a_2(rootQualifier, NewsRepository::class, null, ServiceDefinitions(24), singletonKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, NewsViewModel::class, null, ServiceDefinitions(25), factoryKind)))
                return Unit
            }
            16 -> {
                val module = o as hh.a_2
                val rootQualifier = kh.a_2.c
                val factoryKind = eh.b_2.Factory
                // Branch 16 registers 15 screen view models, all as Factories; their definitions
                // objects mix ScreenDefinitions and ServiceDefinitions numbers.
                module.b(fh.a_2(eh.a_2(rootQualifier, HomeViewModel::class, null, ScreenDefinitions(2), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, CaptureViewModel::class, null, ScreenDefinitions(8), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, InfoViewModel::class, null, ScreenDefinitions(9), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, AboutViewModel::class, null, ScreenDefinitions(10), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, RemoteControlViewModel::class, null, ServiceDefinitions(26), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, LibraryViewModel::class, null, ServiceDefinitions(27), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, WelcomeViewModel::class, null, ServiceDefinitions(28), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, ScanViewModel::class, null, ServiceDefinitions(29), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, ConnectViewModel::class, null, ScreenDefinitions(0), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, SheetContentViewModel::class, null, ScreenDefinitions(1), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, OverviewViewModel::class, null, ScreenDefinitions(3), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, CameraViewModel::class, null, ScreenDefinitions(4), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, BrowserViewModel::class, null, ScreenDefinitions(5), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, LiveViewModel::class, null, ScreenDefinitions(6), factoryKind)))
                module.b(fh.a_2(eh.a_2(rootQualifier, SessionViewModel::class, null, ScreenDefinitions(7), factoryKind)))
                return Unit
            }
            // Id 17 is handled by settingsModule, whose Unit result is returned as is.
            17 -> return settingsModule(o)
            18 -> {
                // Safe cast: returns the argument when it is a Pf.v_2 and null otherwise,
                // including for a null argument. It is the only cast in this class that yields
                // null instead of throwing.
                return o as? Pf.v_2
            }
            19 -> {
                // Returns the item's key property unchanged; a null argument fails the non-null
                // cast.
                return (o as PresetItem).key
            }
            20 -> {
                // Gives the runtime class's simple name, so two items of the same class give equal
                // results whatever their data, and each subclass gives its own name.
                return (o as PresetItem).javaClass.simpleName
            }
            21 -> {
                // Returns a copy with dialog cleared to null; every other field is carried over.
                return (o as PresetsUiState).copy(dialog = null)
            }
            22 -> {
                val state = o as PresetsUiState
                // Confirms the current value: confirmedValue takes currentValue, pendingValue is
                // cleared and messageRes is set to a fixed resource id. For example, currentValue
                // X with pendingValue Y gives confirmedValue X and pendingValue null.
                return state.copy(messageRes = 2132018976, pendingValue = null, confirmedValue = state.currentValue)
            }
            // Only isSaving changes in the returned copy; the other fields are carried over.
            23 -> return (o as PresetsUiState).copy(isSaving = true)
            // An Int's hashCode equals the value itself, so 42 returns 42; the result goes back
            // boxed as Any?.
            24 -> return (o as Int).hashCode()
            // Only showConfirmation is set to false; showDetails and the rest keep their values.
            25 -> return (o as ExposureUiState).copy(showConfirmation = false)
            // Only showDetails is set to false, which mirrors id 25.
            26 -> return (o as ExposureUiState).copy(showDetails = false)
            27 -> {
                // Returns the argument cast to Int, so for any Int the result equals that of id
                // 24.
                return o as Int
            }
            28 -> {
                val state = o as CopyrightUiState
                return state.copy(input = CopyrightInput(state.input.value, false))
            }
            else -> {
                // Every id not matched above lands here, including 29 and negative ids. Lf.h_2.f
                // is read once, so suggestions and recentEntries receive the same object.
                val empty = Lf.h_2.f
                // Sets isReset to true along with the two emptied lists; all other fields are
                // carried over from the input state.
                return (o as CopyrightUiState).copy(suggestions = empty, recentEntries = empty, isReset = true)
            }
        }
    }
}
