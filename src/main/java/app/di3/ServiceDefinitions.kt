/*
 * Builds the app's services for the Koin container and also serves as a few small two-argument
 * callbacks, choosing the branch by an integer id. For most ids the first argument is a Koin Scope
 * and the second its ParametersHolder. Those branches resolve each dependency with scope.get and
 * construct one object, so asking for ScanManager also pulls in ScanComponents,
 * AdvertisementManager and EventLog, each with its own dependencies. The other ids take different
 * argument pairs: a file and an IOException, a fold accumulator and a coroutine context element,
 * or a Compose SaverScope and a ScrollState. Every argument is cast, so a mismatched pair fails
 * with ClassCastException.
 */
package app.di3

import android.content.Context
import android.os.Build
import androidx.compose.runtime.saveable.SaverScope
import app.analytics.Analytics
import app.ble.camera.CameraBleClient
import app.ble.camera.WifiController
import app.bluetooth2.BluetoothEnabledMonitor
import app.camera.state.CameraModelResolver
import app.camera.state.CameraStateRepository
import app.prileza.AdvertisementObserver
import app.prileza.ContextHolder
import app.prileza.DeviceNameProvider
import app.prileza.ServicePair
import app.config.ConfigStore
import app.firmwareupdate.FirmwareUpdateController
import app.firmwareupdate.FirmwareUpdateViewModel
import app.lifecycle2.EventLog
import app.location.LocationProvider
import logging.AppLogger
import app.pipeline.NativeConnector
import app.pipeline.ProprietaryConnector
import app.prefs.UserPreferences
import app.providers.ProviderRegistry
import app.scan.AdvertisementExpiry
import app.scan.AdvertisementManager
import app.scan.ScanCallbacks
import app.scan.ScanComponents
import app.scan.ScanManager
import app.scan.ServiceLocator
import app.settings.SettingsHolder
import app.startup.StartupTasks
import app.storage.KeyValueStore
import app.tracking.EventLogger
import app.tracking.EventTracker
import app.ui.toolbar.ScrollState
import app.util2.createSynchronizedLazy
import app.wifi.WifiServices
import ble2.LruCacheHolder
import ble2.PersistedCacheCoordinator
import ble2.TemporaryCacheCoordinator
import firmware2.AlbumHolder
import firmware2.DbRecordHolder
import firmware2.DetailHolder
import firmware2.FileHolder
import firmware2.FirmwareInstaller
import firmware2.PreviewHolder
import firmware2.RecordHolder
import firmware2.ShareHolder
import firmware2.TagHolder
import java.io.File
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.ThreadState
import com.polidea.rxandroidble3.scan.ScanSettings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The id is fixed when the object is created and picks the branch on every call. Any id not
 * matched explicitly, including negatives and values above 28, falls to the last branch, which
 * builds a CameraModelResolver.
 */
class ServiceDefinitions(@JvmField val id: Int) : (Any?, Any?) -> Any? {

    /**
     * The result is Any?, so callers must cast it to the type they registered. The casts of p2 to
     * ParametersHolder keep no result, but they still throw if the argument has another type.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (id) {
            0 -> {
                p1 as Scope
                p2 as ParametersHolder
                // Analytics.instance is read when this definition is resolved, so resolving it
                // before that instance exists throws IllegalStateException.
                val analytics = Analytics.instance
                    ?: throw IllegalStateException("No analytics instance found.")
                analytics.tracker as EventTracker
            }
            1 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // Each scope.get resolves through the container, so all four types must be defined
                // in this scope or a parent, or Koin throws when the controller is requested.
                val viewModel = scope.get<FirmwareUpdateViewModel>()
                val firmwareInstaller = scope.get<FirmwareInstaller>()
                val eventLogger = scope.get<EventLogger>()
                val eventTracker = scope.get<EventTracker>()
                FirmwareUpdateController(viewModel, firmwareInstaller, eventLogger, eventTracker)
            }
            2 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // Eleven dependencies are resolved in the constructor's parameter order.
                // EventLogger, EventTracker and UserPreferences are also used by other definitions
                // here.
                val fileHolder = scope.get<FileHolder>()
                val shareHolder = scope.get<ShareHolder>()
                val detailHolder = scope.get<DetailHolder>()
                val previewHolder = scope.get<PreviewHolder>()
                val tagHolder = scope.get<TagHolder>()
                val albumHolder = scope.get<AlbumHolder>()
                val dbRecordHolder = scope.get<DbRecordHolder>()
                val recordHolder = scope.get<RecordHolder>()
                val eventLogger = scope.get<EventLogger>()
                val eventTracker = scope.get<EventTracker>()
                val userPreferences = scope.get<UserPreferences>()
                FirmwareUpdateViewModel(
                    fileHolder,
                    shareHolder,
                    detailHolder,
                    previewHolder,
                    tagHolder,
                    albumHolder,
                    dbRecordHolder,
                    recordHolder,
                    eventLogger,
                    eventTracker,
                    userPreferences
                )
            }
            3 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                FileHolder(scope.get<ConfigStore>())
            }
            4 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                ShareHolder(scope.get<ConfigStore>())
            }
            5 -> {
                // This branch is an error handler for the kotlin.io recursive file operations. It
                // gets the file that failed and the IOException, checks only the file's type, logs
                // the exception and returns SKIP so the operation moves on past that file.
                p1 as File
                val ioException = p2 as IOException
                AppLogger.error(ioException, "Could not write file to the file system")
                OnErrorAction.SKIP
            }
            6 -> {
                // Counts the thread context elements of a coroutine context.
                val element = p2 as CoroutineContext.Element
                // p1 is the fold accumulator and p2 the next element. Elements that are not
                // ThreadContextElement pass the accumulator through unchanged. For example, an
                // accumulator of 2 and a thread context element give 3.
                if (element is ThreadContextElement<*>) {
                    val count = p1 as? Int ?: 1
                    if (count == 0) element else count + 1
                } else {
                    p1
                }
            }
            7 -> {
                // Keeps the first thread context element found.
                val found = p1 as ThreadContextElement<*>?
                val element = p2 as CoroutineContext.Element
                // Once an element has been found it is returned for every later element. The fold
                // therefore yields the first thread context element in context order, or null if
                // there is none.
                found ?: element as? ThreadContextElement<*>
            }
            8 -> {
                // Updates each thread context element and records its previous value.
                val state = p1 as ThreadState
                val element = p2 as CoroutineContext.Element
                if (element is ThreadContextElement<*>) {
                    val contextElement = element as ThreadContextElement<Any?>
                    // updateThreadContext installs the element's value for state.context and
                    // returns the previous value, which is stored so it can be restored later.
                    val oldValue = contextElement.updateThreadContext(state.context)
                    // The old value and the element are written at the same index before i
                    // advances, which keeps values and elements paired. Both arrays need one slot
                    // per thread context element in the context, or the write goes out of bounds.
                    val index = state.i
                    state.values[index] = oldValue
                    state.i = index + 1
                    state.elements[index] = contextElement
                }
                state
            }
            9 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                AdvertisementObserver(scope.get<ScanCallbacks>())
            }
            10 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // nd.n_2 is resolved from the container. Branch 17 is the definition that produces
                // it.
                val client = scope.get<nd.n_2>()
                val scanCallbacks = scope.get<ScanCallbacks>()
                ServicePair(client, scanCallbacks)
            }
            11 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                ContextHolder(scope.get<Context>())
            }
            12 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val contextHolder = scope.get<ContextHolder>()
                // The name is fixed when this definition runs. For example, manufacturer X and
                // model Y give "X Y".
                val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}"
                DeviceNameProvider(contextHolder, deviceName)
            }
            13 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val servicePair = scope.get<ServicePair>()
                val client = scope.get<nd.n_2>()
                // ServicePair and CameraBleClient both resolve nd.n_2 from the same scope.
                CameraBleClient(servicePair, client)
            }
            14 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                WifiController(scope.get<CameraBleClient>())
            }
            15 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val stateRepository = scope.get<CameraStateRepository>()
                val advertisementObserver = scope.get<AdvertisementObserver>()
                val wifiController = scope.get<WifiController>()
                // NativeConnector and ProprietaryConnector both depend on CameraStateRepository
                // and AdvertisementObserver, so changing either of those affects both connection
                // paths.
                NativeConnector(stateRepository, advertisementObserver, wifiController)
            }
            16 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val cameraBleClient = scope.get<CameraBleClient>()
                val locationProvider = scope.get<LocationProvider>()
                val wifiServices = scope.get<WifiServices>()
                val stateRepository = scope.get<CameraStateRepository>()
                val advertisementObserver = scope.get<AdvertisementObserver>()
                // The order of the constructor arguments differs from the order in which they are
                // resolved. The parameter positions come from this call, not from the resolution
                // order.
                ProprietaryConnector(
                    cameraBleClient,
                    stateRepository,
                    locationProvider,
                    wifiServices,
                    advertisementObserver
                )
            }
            17 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // The application context is used rather than the resolved Context itself, so the
                // created object does not hold on to a shorter-lived context such as an Activity.
                val applicationContext = scope.get<Context>().applicationContext
                // The value is cast to nd.n_2, so this definition fails with ClassCastException if
                // it has another type.
                nd.g_2(applicationContext).F.get() as nd.n_2
            }
            18 -> {
                p1 as Scope
                p2 as ParametersHolder
                // Returns the shared default provider rather than building a new instance.
                ProviderRegistry.defaultProvider
            }
            19 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                BluetoothEnabledMonitor(scope.get<Context>())
            }
            20 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val context = scope.get<Context>()
                val settingsHolder = SettingsHolder()
                createSynchronizedLazy(StartupTasks(context, 2))
                settingsHolder
            }
            21 -> {
                // This branch is a Compose Saver save function. It stores the ScrollState as a map
                // under three fixed keys, and the restore side must read the same keys.
                p1 as SaverScope
                val state = p2 as ScrollState
                mapOf(
                    "MinHeight" to state.minHeight,
                    "MaxHeight" to state.maxHeight,
                    "ScrollOffset" to state.scrollOffset.value
                )
            }
            22 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val client = scope.get<nd.n_2>()
                // The service holder is read but its value is not used.
                ServiceLocator.service
                // These values are passed positionally, so their order must match the ScanSettings
                // constructor.
                val retryConfig = ScanSettings(1, 0L, 1, 3, true, true)
                // CameraModelResolver comes from the default branch, which builds it with no
                // dependencies.
                val cameraModelResolver = scope.get<CameraModelResolver>()
                ScanComponents(client, retryConfig, cameraModelResolver)
            }
            23 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val advertisementExpiry = scope.get<AdvertisementExpiry>()
                val persistedCache = scope.get<PersistedCacheCoordinator>()
                val temporaryCache = scope.get<TemporaryCacheCoordinator>()
                val userPreferences = scope.get<UserPreferences>()
                // AdvertisementManager joins the expiry policy with both cache coordinators. Those
                // in turn draw on UserPreferences, KeyValueStore, LruCacheHolder or EventLog from
                // the same scope.
                AdvertisementManager(advertisementExpiry, persistedCache, temporaryCache, userPreferences)
            }
            24 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val scanComponents = scope.get<ScanComponents>()
                val advertisementManager = scope.get<AdvertisementManager>()
                val eventLog = scope.get<EventLog>()
                // Resolving ScanManager pulls in ScanComponents and AdvertisementManager. Through
                // their own dependencies it also pulls in the expiry, cache and resolver types
                // built by other branches of this class.
                ScanManager(scanComponents, advertisementManager, eventLog)
            }
            25 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // The expiry policy reads UserPreferences, which AdvertisementManager and the
                // firmware view model also resolve.
                AdvertisementExpiry(scope.get<UserPreferences>())
            }
            26 -> {
                p1 as Scope
                p2 as ParametersHolder
                // LruCacheHolder has no dependencies. TemporaryCacheCoordinator receives it from
                // the container rather than creating its own.
                LruCacheHolder()
            }
            27 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val store = scope.get<KeyValueStore>()
                val eventLog = scope.get<EventLog>()
                // Both cache coordinators take EventLog, but only this one is built on
                // KeyValueStore.
                PersistedCacheCoordinator(store, eventLog)
            }
            28 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val lruCacheHolder = scope.get<LruCacheHolder>()
                val eventLog = scope.get<EventLog>()
                TemporaryCacheCoordinator(lruCacheHolder, eventLog)
            }
            else -> {
                p1 as Scope
                p2 as ParametersHolder
                CameraModelResolver()
            }
        }
    }
}
