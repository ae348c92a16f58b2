/*
 * Builds the objects behind a set of dependency definitions and two composable contents, choosing
 * the work by a fixed index set at construction. Each call to invoke gets two untyped arguments
 * whose types depend on the index: a Composer and change flags for 0 and 1, two lists for 7, and a
 * Scope with a ParametersHolder for every other index. Dependency branches resolve their
 * collaborators from the scope by Kotlin class, so the objects form a chain: the coordinator type
 * built at 13 feeds the publisher at 21, which feeds the state collector at 24, which the view
 * model at 8 needs. Only branches 8 and 12 read the parameters, and the rest only check their
 * type.
 */
package app.camera.dispatch

import android.content.Context
import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.ble.BleDependencies
import app.ble.RangeRepository
import app.bluetooth2.BluetoothEnabledMonitor
import app.bluetooth3.ServiceLocator
import app.bluetooth4.BluetoothCameraRepository
import app.camera.connection.ActionDispatcher
import app.camera.connection.BluetoothConnector
import app.camera.connection.ClassicBluetoothConnector
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionSettings
import app.camera.connection.ConnectionStateSource
import app.camera.connection3.CameraConnector
import app.camera.connection3.CameraDisconnector
import app.camera.connection3.CameraWifiConnector
import app.camera.connection3.DispatchHolder
import app.camera.connection3.SyncDependencies
import app.camera.connection3.SyncPlaceholder
import app.camera.connection3.SyncServices
import app.camera.feature.LookDeleter
import app.camera.feature.LookSelector
import app.camera.feature.LeicaLookSelector
import app.camera.feature.LookTransferService
import app.camera.settings3.CameraModelFilter
import app.camera.settings3.CameraSettingsManager
import app.camera.util.AndroidAccess
import app.connection.CameraFeatureConnector
import app.connection.ConnectedCameraPublisher
import app.connection.ConnectionCoordinator
import app.geotagging.GeotaggingManager
import app.instructions.InstructionImageLoader
import app.instructions.InstructionType
import app.instructions.InstructionViewModel
import app.lifecycle2.EventLog
import app.net.tls.FlowCollectorHelper
import app.sdk.QualaraSettings
import app.sync2.LeicaLookRepository
import app.sync2.SafeStateCollector
import app.util.media.BitmapUtils
import app.wakelock.GpsAvailability
import app.wakelock.WakeLockHolder
import app.wifi2.WifiNetworkService
import composition.Composer
import composition.ComposerSetters
import model.CameraModel
import lut.LutClient
import parameters.ParametersHolder
import resources.AppResources
import scoping.Scope
import sdkapi.SdkApi
import session.SessionTracker
import status.StatusReporter
import support.ContextHelper
import time.Clock
import kotlin.jvm.internal.Reflection

// Shared body of several lambdas: two composable contents (0, 1), a list size comparison (7)
// and the dependency definitions (all other indices).
class DefinitionDispatcher(@JvmField val index: Int) : Function2<Any, Any, Any> {

    /**
     * Drops its first argument and keeps only the second as the index, so DefinitionDispatcher(5,
     * 3) behaves exactly like DefinitionDispatcher(3).
     */
    constructor(unused: Int, index: Int) : this(index)

    /**
     * Each branch first casts p1 and p2 to the types its index expects, so a mismatch raises
     * ClassCastException before any object is built or any scope lookup runs.
     */
    override fun invoke(p1: Any, p2: Any): Any {
        // Indices 0 through 28 pick explicit branches, and any other value, negatives included,
        // falls to the else branch that builds ClassicBluetoothConnector.
        return when (index) {
            // Renders content through FlowCollectorHelper.renderContent with flags from
            // ComposerSetters.updateChangedFlags(1), then returns Unit because the function type
            // demands an Any result.
            0 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                FlowCollectorHelper.renderContent(ComposerSetters.updateChangedFlags(1), composer)
                Unit
            }
            // Same shape as branch 0, but calls renderAlternateContent instead.
            1 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                FlowCollectorHelper.renderAlternateContent(ComposerSetters.updateChangedFlags(1), composer)
                Unit
            }
            2 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // Gets the Android Context straight from the scope by its Kotlin class, while
                // branches 4 and 10 go through AndroidAccess.androidContext instead.
                val androidContext = scope.get(Reflection.getOrCreateKotlinClass(Context::class.java), null, null) as Context
                ContextHelper(androidContext)
            }
            3 -> {
                p1 as Scope
                p2 as ParametersHolder
                // Takes no dependencies, but the parameter cast above still runs, so a wrong
                // argument type fails here too.
                QualaraSettings()
            }
            4 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val androidContext = AndroidAccess.androidContext(scope)
                GpsAvailability(androidContext)
            }
            // Looks up the settings from the scope before BitmapUtils is built with no arguments,
            // so a failing lookup ends the branch before construction.
            5 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val settings = scope.get(Reflection.getOrCreateKotlinClass(QualaraSettings::class.java), null, null) as QualaraSettings
                BitmapUtils()
            }
            6 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // WakeLockHolder gets its Context through a direct scope lookup, as in branch 2,
                // and not through the AndroidAccess helper.
                val context = scope.get(Reflection.getOrCreateKotlinClass(Context::class.java), null, null) as Context
                WakeLockHolder(context)
            }
            // Not a dependency definition. It returns a Boolean that compares the two lists by
            // size alone, so [a, b, c] against [x, y, z] gives true and [a, b] against [a, b, c]
            // gives false, and elements are never compared.
            7 -> {
                val initialValues = p1 as List<*>
                val currentValues = p2 as List<*>
                currentValues.size == initialValues.size
            }
            8 -> {
                val scope = p1 as Scope
                val params = p2 as ParametersHolder
                // The caller must pass the URL string at parameter position 0, and any non-string
                // there raises ClassCastException before the scope lookups below run.
                val deepLinkUrl = params.values.get(0) as String
                // Resolves seven collaborators in argument order, among them the types built by
                // branches 23 (repository), 24 (state collector), 26 (deleter) and 9
                // (authorization response), so a lookup failure shows up at the first unresolved
                // type in that order.
                LeicaLooksViewModel(deepLinkUrl,
                    scope.get(Reflection.getOrCreateKotlinClass(LeicaLookRepository::class.java), null, null) as LeicaLookRepository,
                    scope.get(Reflection.getOrCreateKotlinClass(SafeStateCollector::class.java), null, null) as SafeStateCollector,
                    scope.get(Reflection.getOrCreateKotlinClass(SessionTracker::class.java), null, null) as SessionTracker,
                    scope.get(Reflection.getOrCreateKotlinClass(LookDeleter::class.java), null, null) as LookDeleter,
                    scope.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker::class.java), null, null) as AnalyticsTracker,
                    scope.get(Reflection.getOrCreateKotlinClass(EventLog::class.java), null, null) as EventLog,
                    scope.get(Reflection.getOrCreateKotlinClass(AuthorizationResponse::class.java), null, null) as AuthorizationResponse)
            }
            9 -> {
                p1 as Scope
                p2 as ParametersHolder
                // Each call to this branch returns a new AuthorizationResponse whose
                // connectedFromDetails is set to false before it is handed out.
                val response = AuthorizationResponse()
                response.connectedFromDetails = false
                response
            }
            10 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val androidContext = AndroidAccess.androidContext(scope)
                // The LutClient type made here is the one branch 25 resolves for
                // LookTransferService.
                LutClient(androidContext)
            }
            11 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val connector = scope.get(Reflection.getOrCreateKotlinClass(ClassicBluetoothConnector::class.java), null, null) as ClassicBluetoothConnector
                // Wraps the ClassicBluetoothConnector type that the else branch builds.
                CameraDisconnector(connector)
            }
            12 -> {
                val scope = p1 as Scope
                val params = p2 as ParametersHolder
                // Reads three positional parameters: position 0 must be a CameraModel, 1 an
                // InstructionType and 2 an AnalyticsEvent. Passing them in another order fails
                // with ClassCastException, and fewer than three entries fail at get.
                val initialValues = params.values
                val cameraModel = initialValues.get(0) as CameraModel
                val type = initialValues.get(1) as InstructionType
                val analyticsEventName = initialValues.get(2) as AnalyticsEvent
                val analyticsTracker = scope.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker::class.java), null, null) as AnalyticsTracker
                val imageLoader = scope.get(Reflection.getOrCreateKotlinClass(InstructionImageLoader::class.java), null, null) as InstructionImageLoader
                val eventLog = scope.get(Reflection.getOrCreateKotlinClass(EventLog::class.java), null, null) as EventLog
                // Argument order differs from the lookup order above: imageLoader goes third and
                // the analytics event fourth. Any change here must follow the view model's
                // constructor signature, not the order of the local variables.
                InstructionViewModel(cameraModel, type, imageLoader, analyticsEventName, analyticsTracker, eventLog)
            }
            13 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val connectionStateSource = scope.get(Reflection.getOrCreateKotlinClass(ConnectionStateSource::class.java), null, null) as ConnectionStateSource
                val cameraWifiConnector = scope.get(Reflection.getOrCreateKotlinClass(CameraWifiConnector::class.java), null, null) as CameraWifiConnector
                val cameraConnector = scope.get(Reflection.getOrCreateKotlinClass(CameraConnector::class.java), null, null) as CameraConnector
                val bluetoothConnector = scope.get(Reflection.getOrCreateKotlinClass(BluetoothConnector::class.java), null, null) as BluetoothConnector
                // Combines the types built by branches 14 and 15 with connection state and
                // Bluetooth access. Its ActionDispatcher is created here with index 1 and not
                // taken from the scope, so each coordinator this branch creates gets its own
                // dispatcher.
                ConnectionCoordinator(connectionStateSource, cameraWifiConnector, cameraConnector, bluetoothConnector,
                    ActionDispatcher(1))
            }
            14 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val wifiNetworkService = scope.get(Reflection.getOrCreateKotlinClass(WifiNetworkService::class.java), null, null) as WifiNetworkService
                // Pairs the Wi-Fi network service with analytics and yields the
                // CameraWifiConnector type that branch 13 asks the scope for.
                CameraWifiConnector(wifiNetworkService,
                    scope.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker::class.java), null, null) as AnalyticsTracker)
            }
            15 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val connectionStateSource = scope.get(Reflection.getOrCreateKotlinClass(ConnectionStateSource::class.java), null, null) as ConnectionStateSource
                val analyticsTracker = scope.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker::class.java), null, null) as AnalyticsTracker
                // Yields the CameraConnector type branch 13 needs, built from connection state,
                // analytics and the Bluetooth connector, in that order.
                CameraConnector(connectionStateSource, analyticsTracker,
                    scope.get(Reflection.getOrCreateKotlinClass(BluetoothConnector::class.java), null, null) as BluetoothConnector)
            }
            16 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // DispatchHolder gets the literal 0 first, then the Bluetooth connector and
                // connection repository resolved in this branch.
                DispatchHolder(0, scope.get(Reflection.getOrCreateKotlinClass(BluetoothConnector::class.java), null, null) as BluetoothConnector,
                    scope.get(Reflection.getOrCreateKotlinClass(ConnectionRepository::class.java), null, null) as ConnectionRepository)
            }
            17 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val connectionStateSource = scope.get(Reflection.getOrCreateKotlinClass(ConnectionStateSource::class.java), null, null) as ConnectionStateSource
                // Builds SyncServices from the connection state source and the connection
                // settings, resolved in that order.
                SyncServices(connectionStateSource,
                    scope.get(Reflection.getOrCreateKotlinClass(ConnectionSettings::class.java), null, null) as ConnectionSettings)
            }
            18 -> {
                p1 as Scope
                p2 as ParametersHolder
                // Needs no collaborators, so only the argument casts can fail in this branch.
                SyncPlaceholder()
            }
            19 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // The four lookups follow the order of RangeRepository's constructor arguments, so
                // a missing registration shows up at the first of them.
                val bluetoothEnabledMonitor = scope.get(Reflection.getOrCreateKotlinClass(BluetoothEnabledMonitor::class.java), null, null) as BluetoothEnabledMonitor
                val serviceLocator = scope.get(Reflection.getOrCreateKotlinClass(ServiceLocator::class.java), null, null) as ServiceLocator
                // This branch uses BluetoothCameraRepository, a different class from the
                // BluetoothConnector resolved in branches 13, 15 and 16.
                RangeRepository(bluetoothEnabledMonitor, serviceLocator,
                    scope.get(Reflection.getOrCreateKotlinClass(BluetoothCameraRepository::class.java), null, null) as BluetoothCameraRepository,
                    scope.get(Reflection.getOrCreateKotlinClass(EventLog::class.java), null, null) as EventLog)
            }
            20 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val connectionSettings = scope.get(Reflection.getOrCreateKotlinClass(ConnectionSettings::class.java), null, null) as ConnectionSettings
                // Depends on the ClassicBluetoothConnector type from the else branch, as branch 11
                // does, together with connection settings and the event log.
                BleDependencies(connectionSettings,
                    scope.get(Reflection.getOrCreateKotlinClass(ClassicBluetoothConnector::class.java), null, null) as ClassicBluetoothConnector,
                    scope.get(Reflection.getOrCreateKotlinClass(EventLog::class.java), null, null) as EventLog)
            }
            21 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val connectionRepository = scope.get(Reflection.getOrCreateKotlinClass(ConnectionRepository::class.java), null, null) as ConnectionRepository
                val connectionCoordinator = scope.get(Reflection.getOrCreateKotlinClass(ConnectionCoordinator::class.java), null, null) as ConnectionCoordinator
                val cameraFeatureConnector = scope.get(Reflection.getOrCreateKotlinClass(CameraFeatureConnector::class.java), null, null) as CameraFeatureConnector
                val geotaggingManager = scope.get(Reflection.getOrCreateKotlinClass(GeotaggingManager::class.java), null, null) as GeotaggingManager
                val wifiNetworkService = scope.get(Reflection.getOrCreateKotlinClass(WifiNetworkService::class.java), null, null) as WifiNetworkService
                // Needs the coordinator type from branch 13, so creating this publisher resolves
                // the Wi-Fi, camera and Bluetooth connectors as well. Its ActionDispatcher is
                // created here with index 2 rather than resolved from the scope.
                ConnectedCameraPublisher(connectionRepository, connectionCoordinator, cameraFeatureConnector, geotaggingManager, wifiNetworkService,
                    ActionDispatcher(2),
                    scope.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker::class.java), null, null) as AnalyticsTracker)
            }
            22 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val cameraSettingsManager = scope.get(Reflection.getOrCreateKotlinClass(CameraSettingsManager::class.java), null, null) as CameraSettingsManager
                val localizable = scope.get(Reflection.getOrCreateKotlinClass(AppResources::class.java), null, null) as AppResources
                // The AppResources instance, held in the local named localizable, goes in as the
                // second argument, between the settings manager and analytics.
                SyncDependencies(cameraSettingsManager, localizable,
                    scope.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker::class.java), null, null) as AnalyticsTracker)
            }
            23 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val connectionStateSource2 = scope.get(Reflection.getOrCreateKotlinClass(ConnectionStateSource::class.java), null, null) as ConnectionStateSource
                val connectionRepository2 = scope.get(Reflection.getOrCreateKotlinClass(ConnectionRepository::class.java), null, null) as ConnectionRepository
                val cameraModelFilter = scope.get(Reflection.getOrCreateKotlinClass(CameraModelFilter::class.java), null, null) as CameraModelFilter
                // Yields the repository type branch 8 resolves for its view model, built from
                // connection state, the repository and the CameraModelFilter.
                LeicaLookRepository(connectionStateSource2, connectionRepository2, cameraModelFilter)
            }
            24 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val connectedCameraPublisher = scope.get(Reflection.getOrCreateKotlinClass(ConnectedCameraPublisher::class.java), null, null) as ConnectedCameraPublisher
                val connectionStateSource3 = scope.get(Reflection.getOrCreateKotlinClass(ConnectionStateSource::class.java), null, null) as ConnectionStateSource
                // Depends on the publisher type from branch 21, which needs the coordinator from
                // branch 13, so this one lookup resolves that whole chain before the collector
                // exists.
                SafeStateCollector(connectedCameraPublisher, connectionStateSource3)
            }
            25 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val connectionStateSource = scope.get(Reflection.getOrCreateKotlinClass(ConnectionStateSource::class.java), null, null) as ConnectionStateSource
                val connectionRepository = scope.get(Reflection.getOrCreateKotlinClass(ConnectionRepository::class.java), null, null) as ConnectionRepository
                val lutClient = scope.get(Reflection.getOrCreateKotlinClass(LutClient::class.java), null, null) as LutClient
                // Resolves connection state, the repository, the LutClient type from branch 10,
                // analytics, the event log and a Clock, and passes them in that same order.
                LookTransferService(connectionStateSource, connectionRepository, lutClient,
                    scope.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker::class.java), null, null) as AnalyticsTracker,
                    scope.get(Reflection.getOrCreateKotlinClass(EventLog::class.java), null, null) as EventLog,
                    scope.get(Reflection.getOrCreateKotlinClass(Clock::class.java), null, null) as Clock)
            }
            // Branches 26, 27 and 28 resolve the same three types in the same order and differ
            // only in the class they build. This one yields the deleter type that branch 8
            // resolves.
            26 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val connectionStateSource = scope.get(Reflection.getOrCreateKotlinClass(ConnectionStateSource::class.java), null, null) as ConnectionStateSource
                val connectionRepository = scope.get(Reflection.getOrCreateKotlinClass(ConnectionRepository::class.java), null, null) as ConnectionRepository
                val analyticsTracker = scope.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker::class.java), null, null) as AnalyticsTracker
                LookDeleter(connectionStateSource, connectionRepository, analyticsTracker)
            }
            27 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val connectionStateSource = scope.get(Reflection.getOrCreateKotlinClass(ConnectionStateSource::class.java), null, null) as ConnectionStateSource
                val connectionRepository3 = scope.get(Reflection.getOrCreateKotlinClass(ConnectionRepository::class.java), null, null) as ConnectionRepository
                val analyticsTracker = scope.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker::class.java), null, null) as AnalyticsTracker
                // Built from the same three collaborators as branch 26, with the repository held
                // in a local suffixed 3.
                LeicaLookSelector(connectionStateSource, connectionRepository3, analyticsTracker)
            }
            28 -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                val connectionStateSource = scope.get(Reflection.getOrCreateKotlinClass(ConnectionStateSource::class.java), null, null) as ConnectionStateSource
                val connectionRepository = scope.get(Reflection.getOrCreateKotlinClass(ConnectionRepository::class.java), null, null) as ConnectionRepository
                val analyticsTracker = scope.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker::class.java), null, null) as AnalyticsTracker
                // Same three collaborators again, for the plain LookSelector type.
                LookSelector(connectionStateSource, connectionRepository, analyticsTracker)
            }
            else -> {
                val scope = p1 as Scope
                p2 as ParametersHolder
                // Fallback for every index without a branch of its own. The local named
                // bluetoothConnector holds a BluetoothCameraRepository, the same type branch 19
                // resolves.
                val bluetoothConnector = scope.get(Reflection.getOrCreateKotlinClass(BluetoothCameraRepository::class.java), null, null) as BluetoothCameraRepository
                val sdkApi = scope.get(Reflection.getOrCreateKotlinClass(SdkApi::class.java), null, null) as SdkApi
                val connectionRepository = scope.get(Reflection.getOrCreateKotlinClass(ConnectionRepository::class.java), null, null) as ConnectionRepository
                val statusReporter = scope.get(Reflection.getOrCreateKotlinClass(StatusReporter::class.java), null, null) as StatusReporter
                val analyticsTracker = scope.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker::class.java), null, null) as AnalyticsTracker
                // The ClassicBluetoothConnector built here is the type that branches 11 and 20
                // resolve. It takes six collaborators, all resolved above in argument order.
                ClassicBluetoothConnector(bluetoothConnector, sdkApi, connectionRepository, statusReporter, analyticsTracker,
                    scope.get(Reflection.getOrCreateKotlinClass(EventLog::class.java), null, null) as EventLog)
            }
        }
    }
}
