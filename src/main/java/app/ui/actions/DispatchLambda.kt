/*
 * A single Function1 whose caseIndex, fixed at construction, picks one of many small, unrelated
 * operations on its untyped argument. These operations include copying UI state objects with
 * changed fields, registering dependency definitions into a ModuleBuilder, filtering files and zip
 * entries, and toggling the toolbar or showing messages on a media activity. Others build
 * collapsing-header state from a map, log a throwable, or format a byte as hex. Each branch first
 * casts the argument to the type it expects, so callers must pair the index with a matching
 * argument. Branches that act by side effect return Unit, and the rest return the new value.
 */
package app.ui.actions

import android.accessibilityservice.AccessibilityServiceInfo
import android.widget.Toast
import androidx.fragment.app.Fragment
import ble.RxBleClientCore
import app.ble.camera.CameraBleClient
import app.ble.camera.CameraConnectionManager
import app.ble.camera.RequestFactory
import app.ble.camera.WifiController
import ble2.LruCacheHolder
import ble2.PersistedCacheCoordinator
import ble2.TemporaryCacheCoordinator
import ble2.ScanSource
import app.bluetooth2.BluetoothEnabledMonitor
import app.camera.state.CameraModelResolver
import app.camera.state.CameraStateMonitor
import app.prileza.PrileZaModule
import app.connectivity.ConnectivityModule
import app.devices.DevicesModule
import app.di.definition.BeanDefinition
import app.di.definition.DefinitionKind
import app.di.dsl.DefinitionRegistration
import app.di.instance.FactoryAdapter
import app.di.instance.SingletonAdapter
import app.di.module.ModuleBuilder
import app.di.registry.Qualifiers
import app.di2.FactoryDefinitions
import app.di3.ServiceDefinitions
import app.lambdas.DownloadAssistantUiState
import app.firmware.CameraEventTracker
import app.firmware.CameraLogger
import firmware2.AlbumHolder
import firmware2.DbRecordHolder
import firmware2.DetailHolder
import firmware2.FileHolder
import firmware2.FirmwareInstaller
import firmware2.PreviewHolder
import firmware2.RaRecordHolder
import firmware2.ShareHolder
import firmware2.TagHolder
import app.firmwareui.FirmwareDetailViewModel
import app.firmwareui.FirmwareListViewModel
import app.firmwareupdate.FirmwareUpdateController
import app.gallery2.DownloadDialogFragment
import app.io.PathFilters
import app.log.LogWriter
import app.logging.AppLogger
import app.pipeline.ProprietaryConnector
import app.pipeline.TransferConnector
import app.scan.AdvertisementExpiry
import app.scan.AdvertisementManager
import app.scan.ScanCallbacks
import app.scan.ScanComponents
import app.ui.collapsing.CollapsingHeaderState
import app.ui.main.BaseMediaActivity
import app.ui.main.ViewTarget
import app.ui.overlay.OverlayState
import app.ui.range.HeightRange
import app.util.StringUtils
import zip.ZipEntryInfo
import java.io.File

/**
 * caseIndex stays the same for the lifetime of the instance; values 0 to 28 have their own
 * branches, and any other value, negative ones included, reaches the final
 * AccessibilityServiceInfo branch.
 */
class DispatchLambda(@JvmField val caseIndex: Int) : Function1<Any, Any> {
    /**
     * Every branch casts value before doing anything else, so a mismatched argument fails with
     * ClassCastException before any side effect takes place.
     */
    override fun invoke(value: Any): Any {
        return when (caseIndex) {
            0 -> {
                val state = value as LooksSettingsUiState
                // The positional copy sets the first two constructor parameters of
                // LooksSettingsUiState to false and keeps the rest; these are the same two slots
                // that StateUpdateLambda fills with false and hasLooks.
                state.copy(false, false)
            }
            1 -> {
                val state = value as LooksSettingsUiState
                state.copy(isActionEnabled = true, viewMode = ViewMode.Overview)
            }
            // NoSelection is also the value StateUpdateLambda uses when it is given no selected
            // item.
            2 -> (value as LooksSettingsUiState).copy(selection = NoSelection)
            3 -> {
                val module = value as ModuleBuilder
                val rootQualifier = Qualifiers.rootQualifier
                // FirmwareUpdateController is the only definition here registered with
                // DefinitionKind.Singleton through a SingletonAdapter; all the others use
                // DefinitionKind.Factory with a FactoryAdapter.
                module.register(SingletonAdapter(BeanDefinition(rootQualifier, FirmwareUpdateController::class, null, ServiceDefinitions(26), DefinitionKind.Singleton)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, CameraEventTracker::class, null, FactoryDefinitions(1), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, CameraLogger::class, null, FactoryDefinitions(2), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, FirmwareInstaller::class, null, FactoryDefinitions(3), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, DetailHolder::class, null, FactoryDefinitions(4), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, FileHolder::class, null, ServiceDefinitions(21), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, RaRecordHolder::class, null, ServiceDefinitions(22), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, DbRecordHolder::class, null, ServiceDefinitions(23), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, ShareHolder::class, null, ServiceDefinitions(24), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, TagHolder::class, null, ServiceDefinitions(25), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, PreviewHolder::class, null, ServiceDefinitions(27), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, AlbumHolder::class, null, ServiceDefinitions(28), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, FirmwareListViewModel::class, null, ServiceDefinitions(29), DefinitionKind.Factory)))
                // The last definition goes through DefinitionRegistration.registerFactory with the
                // module passed in, rather than module.register; cases 5 and 16 also end this way.
                DefinitionRegistration.registerFactory(BeanDefinition(rootQualifier, FirmwareDetailViewModel::class, null, FactoryDefinitions(0), DefinitionKind.Factory), module)
                Unit
            }
            4 -> {
                val file = (value as File)
                // Acts as a file filter: a visible file yields true and a hidden one yields false.
                !file.isHidden
            }
            5 -> {
                val module = value as ModuleBuilder
                val rootQualifier = Qualifiers.rootQualifier
                // Registers eight camera connection and state definitions, all of them Factory
                // kind, with FactoryDefinitions indices 9 to 16.
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, CameraBleClient::class, null, FactoryDefinitions(9), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, WifiController::class, null, FactoryDefinitions(10), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, RequestFactory::class, null, FactoryDefinitions(11), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, CameraConnectionManager::class, null, FactoryDefinitions(12), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, ProprietaryConnector::class, null, FactoryDefinitions(13), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, TransferConnector::class, null, FactoryDefinitions(14), DefinitionKind.Factory)))
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, CameraModelResolver::class, null, FactoryDefinitions(15), DefinitionKind.Factory)))
                DefinitionRegistration.registerFactory(BeanDefinition(rootQualifier, CameraStateMonitor::class, null, FactoryDefinitions(16), DefinitionKind.Factory), module)
                Unit
            }
            6 -> {
                // The ViewTarget must really be a BaseMediaActivity, because the second cast
                // throws otherwise; the same holds for every ViewTarget branch below.
                val target = value as ViewTarget
                (target as BaseMediaActivity).setToolbarVisible(false)
                Unit
            }
            7 -> {
                val target = value as ViewTarget
                (target as BaseMediaActivity).resetSheetState()
                Unit
            }
            8 -> {
                val target = value as ViewTarget
                (target as BaseMediaActivity).resetSheetState()
                Unit
            }
            9 -> {
                val target = value as ViewTarget
                (target as BaseMediaActivity).setToolbarVisible(true)
                Unit
            }
            10 -> {
                val entry = value as ZipEntryInfo
                // The decision depends only on the entry's canonicalPath as judged by
                // PathFilters.isIncluded.
                PathFilters.isIncluded(entry.canonicalPath)
            }
            11 -> {
                // Accepts every entry, although the cast still rejects an argument that is not a
                // ZipEntryInfo.
                value as ZipEntryInfo
                true
            }
            12 -> {
                val module = value as ModuleBuilder
                val rootQualifier = Qualifiers.rootQualifier
                // Three Singleton definitions come first: RxBleClientCore, BluetoothEnabledMonitor
                // and LogWriter.
                module.register(SingletonAdapter(BeanDefinition(rootQualifier, RxBleClientCore::class, null, FactoryDefinitions(17), DefinitionKind.Singleton)))
                module.register(SingletonAdapter(BeanDefinition(rootQualifier, BluetoothEnabledMonitor::class, null, FactoryDefinitions(18), DefinitionKind.Singleton)))
                module.register(SingletonAdapter(BeanDefinition(rootQualifier, LogWriter::class, null, FactoryDefinitions(19), DefinitionKind.Singleton)))
                val included = arrayOf(DevicesModule.module, PrileZaModule.module, ConnectivityModule.module)
                // The three modules are appended to includedModules in array order, so their
                // definitions arrive through inclusion rather than being registered here.
                module.includedModules.addAll(included)
                Unit
            }
            13 -> {
                // A missing key gives null, and the cast to Int or Float then throws, as it does
                // for a value of another numeric type. For example, MinHeight 56, MaxHeight 200
                // and ScrollOffset 0.5f give HeightRange(56, 200, 1) with offset 0.5f.
                val map = value as Map<*, *>
                val minHeight = map["MinHeight"] as Int
                val maxHeight = map["MaxHeight"] as Int
                val range = HeightRange(minHeight, maxHeight, 1)
                val scrollOffset = map["ScrollOffset"] as Float
                CollapsingHeaderState(range, scrollOffset)
            }
            14 -> {
                val state = value as OverlayState
                // Flips only isExpanded and keeps isShown, so (shown true, expanded false) becomes
                // (true, true).
                OverlayState(state.isShown, !state.isExpanded)
            }
            15 -> {
                // Flips isShown. Traced: (true, true) becomes (false, false), while (false, true)
                // becomes (true, true), so showing the overlay again keeps its earlier expansion.
                val state = value as OverlayState
                // Hiding the overlay also collapses it
                OverlayState(!state.isShown, !state.isShown && state.isExpanded)
            }
            16 -> {
                val module = value as ModuleBuilder
                val rootQualifier = Qualifiers.rootQualifier
                // The scan module has one Factory definition (ScanComponents), six Singleton
                // definitions for callbacks, advertisement handling and cache coordination, and
                // ScanSource registered last through registerFactory.
                module.register(FactoryAdapter(BeanDefinition(rootQualifier, ScanComponents::class, null, FactoryDefinitions(22), DefinitionKind.Factory)))
                module.register(SingletonAdapter(BeanDefinition(rootQualifier, ScanCallbacks::class, null, FactoryDefinitions(23), DefinitionKind.Singleton)))
                module.register(SingletonAdapter(BeanDefinition(rootQualifier, AdvertisementManager::class, null, FactoryDefinitions(24), DefinitionKind.Singleton)))
                module.register(SingletonAdapter(BeanDefinition(rootQualifier, AdvertisementExpiry::class, null, FactoryDefinitions(25), DefinitionKind.Singleton)))
                module.register(SingletonAdapter(BeanDefinition(rootQualifier, LruCacheHolder::class, null, FactoryDefinitions(26), DefinitionKind.Singleton)))
                module.register(SingletonAdapter(BeanDefinition(rootQualifier, PersistedCacheCoordinator::class, null, FactoryDefinitions(27), DefinitionKind.Singleton)))
                module.register(SingletonAdapter(BeanDefinition(rootQualifier, TemporaryCacheCoordinator::class, null, FactoryDefinitions(28), DefinitionKind.Singleton)))
                DefinitionRegistration.registerFactory(BeanDefinition(rootQualifier, ScanSource::class, null, FactoryDefinitions(29), DefinitionKind.Factory), module)
                Unit
            }
            17 -> {
                val error = value as Throwable
                // Logs through the shared AppLogger with the throwable passed first and a fixed
                // message; nothing is rethrown.
                AppLogger.logger.e(error, "Failed getting file when attempting to share")
                Unit
            }
            18 -> {
                // Shows a fixed message through the activity; cases 19 and 22 do the same with
                // other text.
                val target = value as ViewTarget
                (target as BaseMediaActivity).showToast("Can't find requested camera model")
                Unit
            }
            19 -> {
                val target = value as ViewTarget
                (target as BaseMediaActivity).showToast("Can't delete media")
                Unit
            }
            20 -> {
                val target = value as ViewTarget
                (target as BaseMediaActivity).setToolbarVisible(false)
                Unit
            }
            21 -> {
                val target = value as ViewTarget
                (target as BaseMediaActivity).setToolbarVisible(true)
                Unit
            }
            22 -> {
                val target = value as ViewTarget
                (target as BaseMediaActivity).showToast("Can't get current media URI")
                Unit
            }
            23 -> {
                val fragment = value as DownloadDialogFragment
                // Only hides the progress display; nothing else in the dialog changes.
                fragment.hideProgress()
                Unit
            }
            24 -> {
                val fragment = value as DownloadDialogFragment
                fragment.hideProgress()
                Unit
            }
            25 -> {
                // The Fragment type lets context be read through the Fragment API; the Int
                // argument goes to the Toast overload that takes a string resource id, shown for
                // LENGTH_LONG.
                val fragment: Fragment = value as DownloadDialogFragment
                Toast.makeText(fragment.context, 2132018291, Toast.LENGTH_LONG).show()
                Unit
            }
            26 -> {
                val fragment = value as DownloadDialogFragment
                fragment.showDownloadError()
                Unit
            }
            // Masking with 0xff removes sign extension, so byte -1 gives "FF" instead of
            // "FFFFFFFF", and byte 10 gives "0A" because of the two-digit zero padding.
            27 -> String.format("%02X", (value as Byte).toInt() and 0xff)
            // The positional copy sets only the first constructor parameter of
            // DownloadAssistantUiState to true.
            28 -> (value as DownloadAssistantUiState).copy(true)
            else -> {
                val serviceInfo = value as AccessibilityServiceInfo
                // Returns the service id after it passes through StringUtils.normalize.
                StringUtils.normalize(serviceInfo.id)
            }
        }
    }
}
