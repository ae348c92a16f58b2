/*
 * Bundles many one-argument callbacks behind a single Function1 type. The callbacks include
 * predicates on FlowStep names, actions that open system screens or ask for permissions from
 * AddCameraActivity or RecentConnectionsFragment, error loggers, Koin module bodies that register
 * definitions, and string formatters for saved connections and discovery results. The kind value
 * passed to the constructor picks the branch, and the argument must have the type that branch
 * casts to. Branches that only cause side effects return Unit, so every path yields an Any? value.
 * Every kind outside 0 to 28 falls into the discovery-result formatter.
 */
package app.addcamera

import android.app.NotificationChannel
import android.content.Intent
import app.AppLogger
import app.analytics.AnalyticsTracker
import app.bluetooth.BluetoothConnector
import app.bluetooth.BluetoothScanner
import app.bluetooth.BluetoothStateMonitor
import app.camera.connection.SavedCameraConnection
import app.camera.connection.RecentConnectionsRepository
import app.camera.connection2.ConnectionError
import app.camera.connection2.RecentConnectionsFragment
import app.camera.dispatch.CameraCommandFactory
import app.camera.dispatch.CameraDispatcher
import app.camera.dispatch.ModuleDefinitions
import app.camera.state.CameraModel2
import app.camera.util.CameraExtensions
import app.connect.ConnectPresenter
import app.connection.ConnectionManager
import app.connect.ConnectionMonitor
import app.connect.ConnectionStatusPresenter
import app.connect.ConnectionStore
import app.connect.DevicePresenter
import app.connect.PairingPresenter
import app.core.CoreModule
import app.di.Definitions
import app.gallery.GalleryRepository
import app.injection.Providers
import app.location.LocationProvider
import app.navigation.Navigator
import app.notifications.NotificationHelper
import app.bluetooth.PairingPopupState
import app.permissions.PermissionChecker
import app.scaffold.SheetState
import app.scanner.QrCodeParser
import app.scanner.QrScanPresenter
import app.scanner.ScanResultMapper
import app.setup.SetupNavigator
import app.setup.SetupPresenter
import app.setup.SetupStateHolder
import app.storage.StorageProvider
import app.sync.SyncManager
import app.sync.SyncScheduler
import app.util2.CameraInfoMapper
import app.util2.ErrorIntents
import app.util2.SettingsIntents
import app.wifi.WifiPresenter
import app.wifi.WifiScanner
import bluetooth.advertising.BluetoothDiscoveryResult
import bluetooth.advertising.RetryPolicy
import bluetooth.advertising.WifiDiscoveryResult
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.registry.ScopeRegistry
import t0.L0_2

// Several small lambdas share this class; [kind] selects which one runs.
class BleLambdas(val kind: Int) : Function1<Any?, Any?> {
    /**
     * Opts in to Koin's internal API, which the module branches use to build and index bean
     * definitions directly.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(x: Any?): Any? {
        // Each branch casts x without checking it first, so pairing a kind with the wrong argument
        // type throws ClassCastException at call time.
        when (kind) {
            // True only when the step's name equals "ble instructions" exactly, since String
            // equality is case-sensitive.
            0 -> return (x as FlowStep).name == "ble instructions"
            1 -> {
                // Opens the system Bluetooth settings screen through Navigator and does not wait
                // for a result.
                Navigator.startActivity(x as AddCameraActivity, Intent("android.settings.BLUETOOTH_SETTINGS"), null)
                return Unit
            }
            // Same test as kind 0.
            2 -> return (x as FlowStep).name == "ble instructions"
            3 -> return (x as FlowStep).name == "ble instructions"
            4 -> {
                val activity = x as AddCameraActivity
                // ACTION_REQUEST_ENABLE asks the user to switch Bluetooth on. The outcome reaches
                // the callback registered with enableBluetoothLauncher, not this branch.
                val intent = Intent("android.bluetooth.adapter.action.REQUEST_ENABLE")
                activity.enableBluetoothLauncher.launch(intent)
                return Unit
            }
            5 -> {
                (x as AddCameraActivity).startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
                return Unit
            }
            6 -> {
                val activity = x as AddCameraActivity
                // Opens this app's settings page, built by SettingsIntents for the given activity.
                Navigator.startActivity(activity, SettingsIntents.appSettings(activity), null)
                return Unit
            }
            // Asks for both Bluetooth runtime permissions in one system dialog. Request code 1585
            // comes back in the activity's permission result callback, so it must match the code
            // checked there. BleStateAction uses the same code for the same request.
            7 -> {
                (x as AddCameraActivity).requestPermissions(
                    arrayOf("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"), 1585
                )
                return Unit
            }
            8 -> {
                val activity = x as AddCameraActivity
                Navigator.startActivity(activity, SettingsIntents.appSettings(activity), null)
                return Unit
            }
            // Requests the camera permission with request code 1019. Kind 10 is identical.
            9 -> {
                (x as AddCameraActivity).requestPermissions(arrayOf("android.permission.CAMERA"), 1019)
                return Unit
            }
            10 -> {
                (x as AddCameraActivity).requestPermissions(arrayOf("android.permission.CAMERA"), 1019)
                return Unit
            }
            11 -> {
                (x as Throwable)
                // The throwable is cast but never inspected, so any error ends the flow through
                // Navigator.finish.
                Navigator.finish()
                return Unit
            }
            12 -> {
                (x as FlowStep)
                // The step is only cast; the branch just logs that the Wi-Fi instructions became
                // active.
                AppLogger.logger2.info("WifiInstructions becomes active")
                return Unit
            }
            13 -> {
                // Passes the throwable straight to the error logger and swallows it.
                AppLogger.logger2.error(x as Throwable)
                return Unit
            }
            14 -> {
                // Body of a Koin module. Each definition lives in the root scope with no
                // qualifier, so it is resolved by class alone. A Factory kind builds a new
                // instance on every request, while a Singleton builds one instance and reuses it.
                val module = x as Module
                val root = ScopeRegistry.rootScopeQualifier
                // The Definitions and ModuleDefinitions arguments are the builders Koin calls to
                // create each instance.
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(root, GalleryRepository::class, null, Definitions(0), Kind.Factory)))
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(root, CameraCommandFactory::class, null, ModuleDefinitions(8), Kind.Factory)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, CameraDispatcher::class, null, ModuleDefinitions(9), Kind.Singleton)))
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(root, StorageProvider::class, null, ModuleDefinitions(10), Kind.Factory)))
                return Unit
            }
            15 -> {
                // Dependencies among these types are resolved when an instance is requested, so
                // the order of these lines does not decide construction order.
                val module = x as Module
                val root = ScopeRegistry.rootScopeQualifier
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(root, QrScanPresenter::class, null, ModuleDefinitions(21), Kind.Factory)))
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(root, QrCodeParser::class, null, ModuleDefinitions(13), Kind.Factory)))
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(root, ScanResultMapper::class, null, Definitions(2), Kind.Factory)))
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(root, ConnectPresenter::class, null, ModuleDefinitions(14), Kind.Factory)))
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(root, ConnectionStatusPresenter::class, null, ModuleDefinitions(15), Kind.Factory)))
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(root, DevicePresenter::class, null, ModuleDefinitions(16), Kind.Factory)))
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(root, PairingPresenter::class, null, ModuleDefinitions(17), Kind.Factory)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, ConnectionManager::class, null, ModuleDefinitions(18), Kind.Singleton)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, SetupStateHolder::class, null, ModuleDefinitions(19), Kind.Singleton)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, SetupNavigator::class, null, ModuleDefinitions(20), Kind.Singleton)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, ConnectionStore::class, null, ModuleDefinitions(22), Kind.Singleton)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, SetupPresenter::class, null, Definitions(3), Kind.Singleton)))
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(root, WifiPresenter::class, null, ModuleDefinitions(23), Kind.Factory)))
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(root, WifiScanner::class, null, ModuleDefinitions(24), Kind.Factory)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, LocationProvider::class, null, ModuleDefinitions(25), Kind.Singleton)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, BluetoothScanner::class, null, ModuleDefinitions(26), Kind.Singleton)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, BluetoothStateMonitor::class, null, ModuleDefinitions(27), Kind.Singleton)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, BluetoothConnector::class, null, ModuleDefinitions(28), Kind.Singleton)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, RecentConnectionsRepository::class, null, ModuleDefinitions(29), Kind.Singleton)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, AnalyticsTracker::class, null, Providers(0), Kind.Singleton)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, ConnectionMonitor::class, null, ModuleDefinitions(11), Kind.Singleton)))
                module.indexPrimaryType(FactoryInstanceFactory(BeanDefinition(root, PermissionChecker::class, null, ModuleDefinitions(12), Kind.Factory)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, NotificationHelper::class, null, Definitions(4), Kind.Singleton)))
                return Unit
            }
            // Returns the channel's user-visible name as a CharSequence.
            16 -> return (x as NotificationChannel).getName()
            // Returns an iterator; a lazy sequence does its work only as the iterator advances.
            17 -> return (x as kotlin.sequences.Sequence<*>).iterator()
            // Identity: returns the argument unchanged.
            18 -> return x
            // Boxed Boolean: true only for a null argument.
            19 -> return x == null
            20 -> {
                val module = x as Module
                val root = ScopeRegistry.rootScopeQualifier
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, SyncManager::class, null, Providers(1), Kind.Singleton)))
                module.indexPrimaryType(SingleInstanceFactory(BeanDefinition(root, SyncScheduler::class, null, Providers(2), Kind.Singleton)))
                // Including CoreModule.module makes loading this module also load that module's
                // definitions.
                module.includes(CoreModule.module)
                return Unit
            }
            // Returns the popup state's force-paused flag.
            21 -> return (x as PairingPopupState).isForcePaused()
            // True only when x equals L0_2.Hidden, compared by equals.
            22 -> return x == L0_2.Hidden
            23 -> {
                // The layout manager can be null if the recycler view has none yet. The safe call
                // then skips the call.
                val layoutManager = (x as RecentConnectionsFragment).binding.recyclerView.layoutManager
                layoutManager?.E0(0)
                return Unit
            }
            24 -> {
                // Logs and swallows the throwable, the same as kind 13.
                AppLogger.logger2.error(x as Throwable)
                return Unit
            }
            25 -> {
                (x as RecentConnectionsFragment).scaffoldViewModel.setSheetState(SheetState.COLLAPSED)
                return Unit
            }
            26 -> {
                val fragment = x as RecentConnectionsFragment
                // requireContext throws IllegalStateException if the fragment is not attached.
                val context = fragment.requireContext()
                // Opens the error screen for the BLUETOOTH_SILENTLY_DENIED case, with the camera
                // model passed as UNKNOWN.
                fragment.startActivity(
                    ErrorIntents.newIntent(context, ConnectionError.BLUETOOTH_SILENTLY_DENIED, CameraModel2.UNKNOWN, null)
                )
                return Unit
            }
            27 -> {
                val fragment = x as RecentConnectionsFragment
                // Collapses the sheet before the permission dialog appears. The grant result goes
                // to the callback registered with permissionLauncher.
                fragment.scaffoldViewModel.setSheetState(SheetState.COLLAPSED)
                fragment.permissionLauncher.launch(
                    arrayOf("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN")
                )
                return Unit
            }
            28 -> {
                val connection = x as SavedCameraConnection
                // A display name D with label L gives "D: L ". With a null label the Elvis
                // operator substitutes "", so the result is "D:  " with two trailing spaces.
                return (CameraInfoMapper.displayName(CameraExtensions.modelOf(connection.meta)) + ": " + ((connection.meta.label ?: "") + " "))
            }
            else -> {
                // An argument that is not a RetryPolicy throws ClassCastException before either
                // type test runs.
                val discovery = x as RetryPolicy
                if (discovery is BluetoothDiscoveryResult) {
                    val camera = discovery.camera
                    // A Bluetooth result for model M and uuid U with auto-connect allowed gives
                    // "(M, U, autoConnect=true)".
                    return ("(" + camera.model + ", " + camera.uuid + ", autoConnect=" + discovery.allowAutoConnect + ")")
                }
                if (discovery is WifiDiscoveryResult) {
                    val info = discovery.cameraInfo
                    // A Wi-Fi result gives "(model, serialNumber, ssid)" from its camera info.
                    return ("(" + info.model + ", " + info.serialNumber + ", " + info.ssid + ")")
                }
                // Any other RetryPolicy subtype reaches this line and throws.
                throw NoWhenBranchMatchedException()
            }
        }
    }
}
