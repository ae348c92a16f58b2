/*
 * Acts as one two-argument function whose job is fixed by the index chosen at construction.
 * Indexes 0 to 12 and 21 to 28 build presenters, view models and holders from a Koin Scope and
 * ParametersHolder; 13 to 15 and 20 combine a value with a CoroutineContext.Element; 16 to 18 draw
 * selection-list composables; 19 compares its arguments; every other index fetches a CameraLogger
 * from Dispatcher. Each branch casts its two arguments first, so wrong argument types fail with
 * ClassCastException before anything is built. Scope lookups pass no qualifier and no parameters,
 * so they resolve each class's default definition, while positional parameter lookups rely on the
 * order the caller passed them in.
 */
package app.di2

import analytics4.AnalyticsTracker
import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.ble.AddCameraFlowPresenter
import app.ble.AdvertisementMapper
import app.ble.BleDependencies
import app.ble.NotificationManagerHolder
import app.bluetooth.BluetoothStateProvider
import app.bluetooth2.BluetoothEnabledMonitor
import app.cache2.LocalMetaDataRepository
import app.camera.connection.ClassicBluetoothConnector
import app.camera.connection.ConnectionHolder
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionState
import app.camera.connection.ConnectionStateSource
import app.camera.connection.PendingActions
import app.camera.connection2.CameraSessionPair
import app.camera.connection2.RecentConnectionsPresenter
import app.camera.connection3.SyncDependencies
import app.camera.connection3.SyncPlaceholder
import app.camera.connection3.SyncServices
import app.camera.feature.LookDeleter
import app.camera.feature.LookSelector
import app.camera.feature.LeicaLookSelector
import app.camera.settings.SettingsPresenter
import app.camera.settings3.CameraModelFilter
import app.camera.settings3.CameraSettingsManager
import app.camera.settings3.SettingsMapper
import app.camera.util.SelectionListUi
import app.connection.ConnectedCameraPublisher
import app.details.DetailsStateHolder
import app.details.PhotoDetailsPresenter
import app.download.media.MediaDownloadManager
import app.firmware.CameraLogger
import app.firmware.FirmwareRepository
import app.gallery2.DownloadShareMediaState
import app.gallery2.SharePresenter
import app.gallery3.MediaStoreSource
import app.instructions.InstructionImageLoader
import app.lifecycle2.EventLog
import app.location.Dispatcher
import app.locationsettings.LocationSettingsViewModel
import app.main.header.MainHeaderPresenter
import app.network.ConnectivityHelper
import app.valletix.ValleTixPresenter
import app.player.PlayerController
import app.scaffold.ScaffoldPresenter
import app.sdk.QualaraSettings
import app.search.SearchStateLoader
import app.search.StateWrapper
import app.settings.FeatureSource
import app.sso.SsoGate
import app.storage.FileOperations
import app.sync2.LeicaLookRepository
import app.ui.actions.ActionViewModel
import app.wakelock.GpsAvailability
import app.wakelock.WakeLockHolder
import app.wifi2.WifiNetworkService
import camera.CameraContext
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.settings.camera.obvaRen.data.ManualSelectionType
import config.ConfigStore
import darkfilter.DarkFilterRepository
import darkfilter.handler.DarkFilterHandler
import firmware2.AlbumHolder
import firmware2.ConfigRecordHolder
import firmware2.DbRecordHolder
import firmware2.DetailHolder
import firmware2.FirmwareInstaller
import firmware2.PreviewHolder
import firmware2.TagHolder
import geolocation.LocationProvider
import kotlin.coroutines.CoroutineContext
import lens.LensModeSetter
import lens.LensSelectionReader
import lens.LensSettingsHandler
import obvaren.ui.ObvaRenManualSelectionViewModel
import net.grandcentrix.leicasdk.LeicaSdk
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import permissions.PermissionChecker
import permissions.PermissionRequester
import preferences.AppPreferences
import records.FirmwareRecordStore
import records.RecordStore
import resources.ConfigHolder
import resources.ResourceProvider
import review.ForegroundObserver
import ui.pairing.PairingViewModel

/** Koin definitions and a few other two-argument functions, selected by [index]. */
class FactoryDefinitions(
    val index: Int,
) : Function2<Any?, Any?, Any?> {
    // The first argument is not used.
    @Suppress("UNUSED_PARAMETER")
    constructor(variant: Int, index: Int) : this(index)

    /**
     * The result is typed Any?, so the caller must cast it to whatever the selected branch
     * returns. A bare `x as T` statement both checks the type and smart-casts the name for the
     * rest of its branch.
     */
    override fun invoke(
        scope: Any?,
        parameterHolder: Any?,
    ): Any? =
        when (index) {
            // Builds the settings presenter from seven scope lookups, and reads no parameters.
            0 -> {
                scope as Scope
                // Cast even though it is unused here, so a caller passing anything but a
                // ParametersHolder still fails, as in every Koin branch.
                parameterHolder as ParametersHolder

                // Koin throws when any of these classes has no definition, so the presenter is
                // built only when all seven resolve.
                SettingsPresenter(
                    cameraSettingsManager = scope.get<CameraSettingsManager>(CameraSettingsManager::class, null, null),
                    leicaLookRepository = scope.get<LeicaLookRepository>(LeicaLookRepository::class, null, null),
                    lookSelector2 = scope.get<LeicaLookSelector>(LeicaLookSelector::class, null, null),
                    lookSelector = scope.get<LookSelector>(LookSelector::class, null, null),
                    settingsMapper = scope.get<SettingsMapper>(SettingsMapper::class, null, null),
                    analyticsTracker = scope.get<AnalyticsTracker>(AnalyticsTracker::class, null, null),
                    eventLog = scope.get<EventLog>(EventLog::class, null, null),
                )
            }

            // All fifteen dependencies of the scaffold presenter come from the scope.
            1 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                ScaffoldPresenter(
                    resourceProvider = scope.get<ResourceProvider>(ResourceProvider::class, null, null),
                    connectionStateSource = scope.get<ConnectionStateSource>(ConnectionStateSource::class, null, null),
                    connectionHolder = scope.get<ConnectionHolder>(ConnectionHolder::class, null, null),
                    classicBluetoothConnector = scope.get<ClassicBluetoothConnector>(ClassicBluetoothConnector::class, null, null),
                    wifiNetworkService = scope.get<WifiNetworkService>(WifiNetworkService::class, null, null),
                    connectionRepository = scope.get<ConnectionRepository>(ConnectionRepository::class, null, null),
                    darkFilterRepository = scope.get<DarkFilterRepository>(DarkFilterRepository::class, null, null),
                    darkFilterHandler = scope.get<DarkFilterHandler>(DarkFilterHandler::class, null, null),
                    pendingActions = scope.get<PendingActions>(PendingActions::class, null, null),
                    featureSource = scope.get<FeatureSource>(FeatureSource::class, null, null),
                    leicaSdk = scope.get<LeicaSdk>(LeicaSdk::class, null, null),
                    foregroundObserver = scope.get<ForegroundObserver>(ForegroundObserver::class, null, null),
                    firmwareRepository = scope.get<FirmwareRepository>(FirmwareRepository::class, null, null),
                    analyticsTracker = scope.get<AnalyticsTracker>(AnalyticsTracker::class, null, null),
                    configHolder = scope.get<ConfigHolder>(ConfigHolder::class, null, null),
                )
            }

            // Positional parameters, if the caller passes any, are ignored.
            2 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // Only MediaDownloadManager is needed, and it comes from the scope rather than from
                // the parameters.
                PairingViewModel(
                    downloadManager2 = scope.get<MediaDownloadManager>(MediaDownloadManager::class, null, null),
                )
            }

            // The header presenter needs only the connection state source, the classic Bluetooth
            // connector and a location source.
            3 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // LocationProvider here is the geolocation type from the imports, not the
                // app.location one that DependencyModule builds inline.
                MainHeaderPresenter(
                    connectionStateSource = scope.get<ConnectionStateSource>(ConnectionStateSource::class, null, null),
                    classicBluetoothConnector = scope.get<ClassicBluetoothConnector>(ClassicBluetoothConnector::class, null, null),
                    locationProvider = scope.get<LocationProvider>(LocationProvider::class, null, null),
                )
            }

            // Uses seventeen scope lookups and no parameters, so every listed type needs a
            // definition in the scope.
            4 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // The appSettings argument is the registered QualaraSettings, not AppPreferences.
                AddCameraFlowPresenter(
                    cameraModelFilter = scope.get<CameraModelFilter>(CameraModelFilter::class, null, null),
                    analyticsTracker = scope.get<AnalyticsTracker>(AnalyticsTracker::class, null, null),
                    permissionRequester = scope.get<PermissionRequester>(PermissionRequester::class, null, null),
                    gpsAvailability = scope.get<GpsAvailability>(GpsAvailability::class, null, null),
                    permissionChecker = scope.get<PermissionChecker>(PermissionChecker::class, null, null),
                    wifiNetworkService = scope.get<WifiNetworkService>(WifiNetworkService::class, null, null),
                    pendingActions = scope.get<PendingActions>(PendingActions::class, null, null),
                    bluetoothEnabledMonitor = scope.get<BluetoothEnabledMonitor>(BluetoothEnabledMonitor::class, null, null),
                    connectedCameraPublisher = scope.get<ConnectedCameraPublisher>(ConnectedCameraPublisher::class, null, null),
                    connectionRepository = scope.get<ConnectionRepository>(ConnectionRepository::class, null, null),
                    connectionStateSource = scope.get<ConnectionStateSource>(ConnectionStateSource::class, null, null),
                    appSettings = scope.get<QualaraSettings>(QualaraSettings::class, null, null),
                    instructionImageLoader = scope.get<InstructionImageLoader>(InstructionImageLoader::class, null, null),
                    advertisementMapper = scope.get<AdvertisementMapper>(AdvertisementMapper::class, null, null),
                    bleDependencies = scope.get<BleDependencies>(BleDependencies::class, null, null),
                    notificationManagerHolder = scope.get<NotificationManagerHolder>(NotificationManagerHolder::class, null, null),
                    syncDependencies = scope.get<SyncDependencies>(SyncDependencies::class, null, null),
                )
            }

            5 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // Reads three values from the caller. album is the first String parameter found by
                // type, or null if none was passed. appPreferences must sit at position 1 and from
                // at position 2. For example, parametersOf(x, prefs, from) works whatever x is,
                // but swapping the last two makes the typed lookups fail.
                PhotoDetailsPresenter(
                    album = parameterHolder.getOrNull<String>(String::class),
                    from = parameterHolder.get<LocationFrom>(2),
                    detailsStateHolder = scope.get<DetailsStateHolder>(DetailsStateHolder::class, null, null),
                    connectionStateSource = scope.get<ConnectionStateSource>(ConnectionStateSource::class, null, null),
                    analyticsTracker = scope.get<AnalyticsTracker>(AnalyticsTracker::class, null, null),
                    searchStateLoader = scope.get<SearchStateLoader>(SearchStateLoader::class, null, null),
                    appPreferences = parameterHolder.get<AppPreferences>(1),
                    playerController = scope.get<PlayerController>(PlayerController::class, null, null),
                    eventLog = scope.get<EventLog>(EventLog::class, null, null),
                    appSettings = scope.get<QualaraSettings>(QualaraSettings::class, null, null),
                )
            }

            // The recent-connections presenter takes seventeen scope lookups and no caller
            // parameters.
            6 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // connectionState and classicBluetoothConnector are both typed ConnectionState,
                // but they come from the ConnectionStateSource and ClassicBluetoothConnector
                // definitions respectively.
                RecentConnectionsPresenter(
                    connectionRepository = scope.get<ConnectionRepository>(ConnectionRepository::class, null, null),
                    connectionState = scope.get<ConnectionState>(ConnectionStateSource::class, null, null),
                    classicBluetoothConnector = scope.get<ConnectionState>(ClassicBluetoothConnector::class, null, null),
                    connectedCameraPublisher = scope.get<ConnectedCameraPublisher>(ConnectedCameraPublisher::class, null, null),
                    connectionHolder = scope.get<ConnectionHolder>(ConnectionHolder::class, null, null),
                    cameraSessionPair = scope.get<CameraSessionPair>(CameraSessionPair::class, null, null),
                    pendingActions = scope.get<PendingActions>(PendingActions::class, null, null),
                    featureSource = scope.get<FeatureSource>(FeatureSource::class, null, null),
                    analyticsTracker = scope.get<AnalyticsTracker>(AnalyticsTracker::class, null, null),
                    foregroundObserver = scope.get<ForegroundObserver>(ForegroundObserver::class, null, null),
                    firmwareRepository = scope.get<FirmwareRepository>(FirmwareRepository::class, null, null),
                    syncPlaceholder = scope.get<SyncPlaceholder>(SyncPlaceholder::class, null, null),
                    syncServices = scope.get<SyncServices>(SyncServices::class, null, null),
                    permissionChecker = scope.get<PermissionChecker>(PermissionChecker::class, null, null),
                    appSettings = scope.get<QualaraSettings>(QualaraSettings::class, null, null),
                    locationProvider = scope.get<LocationProvider>(LocationProvider::class, null, null),
                    bluetoothStateProvider = scope.get<BluetoothStateProvider>(BluetoothStateProvider::class, null, null),
                )
            }

            // Builds CameraContext from only the connection state source and the analytics
            // tracker.
            7 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                CameraContext(
                    connectionStateSource = scope.get<ConnectionStateSource>(ConnectionStateSource::class, null, null),
                    analyticsTracker = scope.get<AnalyticsTracker>(AnalyticsTracker::class, null, null),
                )
            }

            8 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // Two values come from the caller, DownloadShareMediaState at position 0 and
                // AppPreferences at position 1, and the other nine come from the scope.
                SharePresenter(
                    wakeLockHolder = scope.get<WakeLockHolder>(WakeLockHolder::class, null, null),
                    sharedDownloadState = parameterHolder.get<DownloadShareMediaState>(0),
                    appPreferences = parameterHolder.get<AppPreferences>(1),
                    localMetaDataRepository = scope.get<LocalMetaDataRepository>(LocalMetaDataRepository::class, null, null),
                    downloadManager2 = scope.get<MediaDownloadManager>(MediaDownloadManager::class, null, null),
                    fileOperations = scope.get<FileOperations>(FileOperations::class, null, null),
                    permissionRequester = scope.get<PermissionRequester>(PermissionRequester::class, null, null),
                    connectionStateSource = scope.get<ConnectionStateSource>(ConnectionStateSource::class, null, null),
                    appSettings = scope.get<QualaraSettings>(QualaraSettings::class, null, null),
                    analyticsTracker = scope.get<AnalyticsTracker>(AnalyticsTracker::class, null, null),
                    featureSource = scope.get<FeatureSource>(FeatureSource::class, null, null),
                )
            }

            9 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // deviceId is the caller's first parameter, so parametersOf(id) is enough, while
                // passing no parameters makes the lookup at position 0 fail.
                LocationSettingsViewModel(
                    deviceId = parameterHolder.get<String>(0),
                    analyticsTracker = scope.get<AnalyticsTracker>(AnalyticsTracker::class, null, null),
                    connectionRepository = scope.get<ConnectionRepository>(ConnectionRepository::class, null, null),
                    permissionRequester = scope.get<PermissionRequester>(PermissionRequester::class, null, null),
                    permissionChecker = scope.get<PermissionChecker>(PermissionChecker::class, null, null),
                )
            }

            10 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // The first four arguments are positional, in the order parametersOf(searchEntry,
                // selectedMediaId, appPreferences, localMetaDataRepository), with selectedMediaId
                // read as a LocationFrom; the remaining eleven come from the scope.
                ValleTixPresenter(
                    searchEntry = parameterHolder.get<String>(0),
                    selectedMediaId = parameterHolder.get<LocationFrom>(1),
                    appPreferences = parameterHolder.get<AppPreferences>(2),
                    localMetaDataRepository = parameterHolder.get<LocalMetaDataRepository>(3),
                    mediaStoreSource = scope.get<MediaStoreSource>(MediaStoreSource::class, null, null),
                    connectionStateSource = scope.get<ConnectionStateSource>(ConnectionStateSource::class, null, null),
                    analyticsTracker = scope.get<AnalyticsTracker>(AnalyticsTracker::class, null, null),
                    permissionRequester = scope.get<PermissionRequester>(PermissionRequester::class, null, null),
                    ssoGate = scope.get<SsoGate>(SsoGate::class, null, null),
                    stateWrapper = scope.get<StateWrapper>(StateWrapper::class, null, null),
                    playerController = scope.get<PlayerController>(PlayerController::class, null, null),
                    appSettings = scope.get<QualaraSettings>(QualaraSettings::class, null, null),
                    eventLog = scope.get<EventLog>(EventLog::class, null, null),
                    connectionRepository = scope.get<ConnectionRepository>(ConnectionRepository::class, null, null),
                    classicBluetoothConnector = scope.get<ClassicBluetoothConnector>(ClassicBluetoothConnector::class, null, null),
                )
            }

            // Builds the action view model from the look repository, both look selectors and the
            // look deleter.
            11 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // LeicaLookSelector and LookSelector are separate definitions, so both must be
                // registered.
                ActionViewModel(
                    leicaLookRepository = scope.get<LeicaLookRepository>(LeicaLookRepository::class, null, null),
                    lookSelector2 = scope.get<LeicaLookSelector>(LeicaLookSelector::class, null, null),
                    lookSelector = scope.get<LookSelector>(LookSelector::class, null, null),
                    lookDeleter = scope.get<LookDeleter>(LookDeleter::class, null, null),
                )
            }

            12 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // Only the selection type comes from the caller, at position 0; the three lens
                // helpers come from the scope.
                ObvaRenManualSelectionViewModel(
                    manualSelectionType = parameterHolder.get<ManualSelectionType>(0),
                    lensSelectionReader = scope.get<LensSelectionReader>(LensSelectionReader::class, null, null),
                    lensSettingsHandler = scope.get<LensSettingsHandler>(LensSettingsHandler::class, null, null),
                    lensModeSetter = scope.get<LensModeSetter>(LensModeSetter::class, null, null),
                )
            }

            // Returns its Boolean first argument unchanged, and the second argument only has to be
            // a CoroutineContext.Element. This (R, Element) -> R shape is the one
            // CoroutineContext.fold takes.
            13 -> {
                scope as Boolean
                parameterHolder as CoroutineContext.Element
                scope
            }

            // Adds the element to the context. Under CoroutineContext.plus, an element whose key
            // is already present replaces the old one, so adding a second Job yields a context
            // holding only the new Job.
            14 -> {
                scope as CoroutineContext
                parameterHolder as CoroutineContext.Element

                scope + parameterHolder
            }

            // Gives the same result as index 14, written with an explicit plus call.
            15 -> {
                scope as CoroutineContext
                parameterHolder as CoroutineContext.Element

                scope.plus(parameterHolder)
            }

            // Draws the placeholder icon through the given Composer. The Int argument is cast but
            // never read, because the changed flags come from updateChangedFlags(1). Returning
            // Unit lets the call fit the Any? result.
            16 -> {
                val composer = scope as Composer
                // Cast only to check the type, so passing anything but an Int throws.
                parameterHolder as Int
                SelectionListUi.showPlaceholderIcon(updateChangedFlags(1), composer)
                Unit
            }

            // Follows the same pattern as index 16, drawing the tinted icon.
            17 -> {
                val composer = scope as Composer
                parameterHolder as Int
                SelectionListUi.showTintedIcon(updateChangedFlags(1), composer)
                Unit
            }

            // Follows the same pattern as index 16, drawing the label text.
            18 -> {
                val composer = scope as Composer
                parameterHolder as Int
                SelectionListUi.showLabelText(updateChangedFlags(1), composer)
                Unit
            }

            // Uses ==, so it calls equals on the first argument, and it is true when both
            // arguments are null.
            19 -> scope == parameterHolder

            // Adds one to the Int and ignores the element. As a fold operation started at 0 over a
            // context of three elements, it would give 1, 2, then 3.
            20 -> {
                scope as Int
                parameterHolder as CoroutineContext.Element

                scope + 1
            }

            // Indexes 21 to 28 each build one holder or helper from one or two scope lookups,
            // again ignoring parameters.
            21 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                DetailHolder(
                    scope.get<ConfigStore>(ConfigStore::class, null, null),
                    scope.get<ConnectivityHelper>(ConnectivityHelper::class, null, null),
                )
            }

            22 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // TagHolder shares the RecordStore definition with AlbumHolder and DbRecordHolder;
                // whether they get one instance depends on how RecordStore is registered.
                TagHolder(scope.get<RecordStore>(RecordStore::class, null, null))
            }

            23 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // FirmwareInstaller takes FirmwareRecordStore, not the RecordStore used by the
                // other holders.
                FirmwareInstaller(
                    scope.get<ConfigStore>(ConfigStore::class, null, null),
                    scope.get<FirmwareRecordStore>(FirmwareRecordStore::class, null, null),
                )
            }

            24 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                AlbumHolder(scope.get<RecordStore>(RecordStore::class, null, null))
            }

            25 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // ConfigRecordHolder reads the same ConfigStore definition that DetailHolder,
                // FirmwareInstaller and PreviewHolder use.
                ConfigRecordHolder(scope.get<ConfigStore>(ConfigStore::class, null, null))
            }

            26 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                // ConnectivityHelper takes the Context registered in the scope, which Koin's
                // Android setup supplies when started with androidContext.
                ConnectivityHelper(scope.get<Context>(Context::class, null, null))
            }

            27 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                PreviewHolder(scope.get<ConfigStore>(ConfigStore::class, null, null))
            }

            28 -> {
                scope as Scope
                parameterHolder as ParametersHolder

                DbRecordHolder(scope.get<RecordStore>(RecordStore::class, null, null))
            }

            else -> {
                // Any index outside 0 to 28, negatives included, lands here. The arguments must
                // still be a Scope and a ParametersHolder, even though neither is read.
                scope as Scope
                parameterHolder as ParametersHolder

                // Fails with IllegalStateException when no Dispatcher instance has been set.
                val dispatcher = Dispatcher.instance ?: throw IllegalStateException("No logger instance found.")
                // Throws ClassCastException if the stored payload is not a CameraLogger.
                dispatcher.payload as CameraLogger
            }
        }
}
