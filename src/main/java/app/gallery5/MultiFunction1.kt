/*
 * Dispatches one function object over 29 numbered cases plus a fallback, chosen by id. The cases
 * log errors, test a connection state, register dependency definitions, reduce immutable UI state
 * and forward values to SDK helpers. Each case casts its input to the type it needs, so the wrong
 * input for an id throws ClassCastException. Module cases register under RootScope.qualifier,
 * using SingleProvider for singletons and FactoryProvider or registerFactory for factories, and
 * return Unit. State cases return copies and leave the input unchanged. Any id above 28 casts the
 * value to ImageLoadRequest and returns it.
 */
package app.gallery5

import app.bluetooth4.BluetoothConnector
import app.bluetooth.BluetoothScanner
import app.bluetooth4.DeviceFilter
import app.cache.PreviewCache
import app.cache.ThumbnailCache
import imaging.CameraInfoReader
import app.qualara.DeviceStateObserver
import app.qualara.DeviceStateRequest
import app.config.ConfigRepository
import app.config.ConfigService
import app.qualara.ConfigStore
import app.connection.ConnectedState
import app.connection.ConnectionState
import app.connections.CameraDao
import app.connections.ConnectionDao
import app.di.Definition
import app.di.DefinitionKind
import app.di.FactoryProvider
import app.di.ModuleBuilder
import app.di.RootScope
import app.di.SingleProvider
import app.di.registerFactory
import app.download.DownloadManager
import app.download.DownloadQueue
import app.filter.FilterDialogMode
import app.filter.FilterDialogState
import app.firmware.FirmwareUpdateDao
import app.gallery.GalleryItem
import app.gallery.GalleryRepository
import app.gallery.GallerySelectionState
import app.gallery.GalleryViewModel
import app.gallery.MediaDetailViewModel
import app.gallery.SelectionViewModel
import app.gallery.list.DateHeaderSection
import app.gallery.list.MediaGridSection
import app.geotag.GeotagViewModel
import app.image.ImageLoadRequest
import app.importer.ImportQueue
import app.importer.ImportViewModel
import app.importer.PhotoImporter
import app.logging.AppLog
import app.modules.ConfigCreators
import app.modules.FeatureCreators
import app.modules.ModuleCreators
import app.modules.SettingsCreators
import app.player.ControlsHidden
import app.player.ControlsPaused
import app.player.ControlsShown
import app.player.NoOverlay
import app.player.VideoPlayerState
import app.remote.RemoteControlViewModel
import app.remote.capture.CaptureViewModel
import app.remote.capture.LiveViewViewModel
import app.remote.capture.SelfTimerViewModel
import app.remote.liveview.LiveViewRenderer
import app.remote.liveview.LiveViewStateHolder
import app.remote.print.PrintPreviewViewModel
import app.remote.print.PrintViewModel
import app.remote.settings.DriveModeViewModel
import app.remote.settings.ExposureViewModel
import app.remote.settings.FocusViewModel
import app.remote.settings.IsoViewModel
import app.remote.settings.WhiteBalanceViewModel
import app.remote.sheet.SettingsSheetViewModel
import app.tracking2.TrackingSettings
import app.tracking.TrackingViewModel
import app.transfer.DeleteViewModel
import app.transfer.DownloadViewModel
import app.transfer.ShareViewModel
import com.evrerex.oneleicaapp.file.DirectoryNotInitializedError
import com.evrerex.oneleicaapp.file.MissingPermissionError
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
import net.grandcentrix.leicasdk.internal.connection.ConnectionServiceImpl
import net.grandcentrix.leicasdk.internal.control.ControlServiceImpl
import net.grandcentrix.leicasdk.internal.setting.SettingServiceImpl
import net.grandcentrix.leicasdk.internal.util.AsyncHelpersKt
import net.grandcentrix.libleica.Result
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.firmwareupdate.FirmwareUpdateDatabase

/**
 * As a (Any?) -> Any?, an instance can be passed wherever such a function is expected. Its id is
 * fixed at construction and picks the same branch on every invoke.
 */
class MultiFunction(@JvmField val id: Int) : (Any?) -> Any? {

    /**
     * The result type depends on the branch. Logging and registration cases return Unit, id 2
     * returns a Boolean, the reducers return new state objects, and ids 18 to 22 return whatever
     * the called helper returns.
     */
    override fun invoke(value: Any?): Any? = when (id) {
        // Ids 0 and 1 differ only in the tag passed to AppLog.e, which keeps camera-side and
        // phone-side subscription errors apart in the log. Both swallow the error.
        0 -> {
            val error = value as Throwable
            AppLog.e(error, "Camera:subscribeAndFilter#onError")
            Unit
        }
        1 -> {
            val error = value as Throwable
            AppLog.e(error, "Phone:subscribeAndFilter#onError")
            Unit
        }
        // True only for a ConnectedState instance; any other ConnectionState gives false.
        2 -> {
            val state = value as ConnectionState
            state is ConnectedState
        }
        // Ids 3 and 4 behave the same: both log at debug level and swallow the error.
        3 -> {
            val error = value as Throwable
            AppLog.d(error)
            Unit
        }
        4 -> {
            val error = value as Throwable
            AppLog.d(error)
            Unit
        }
        // All three config types are singletons, and their ConfigCreators indices 27, 28 and 29
        // follow the order in which they are registered.
        5 -> {
            val module = value as ModuleBuilder
            val configServiceCreator = ConfigCreators(27)
            val qualifier = RootScope.qualifier
            val kind = DefinitionKind.Singleton
            module.register(SingleProvider(Definition(qualifier, ConfigService::class, null, configServiceCreator, kind)))
            val configRepositoryCreator = ConfigCreators(28)
            module.register(SingleProvider(Definition(qualifier, ConfigRepository::class, null, configRepositoryCreator, kind)))
            val configStoreCreator = ConfigCreators(29)
            module.register(SingleProvider(Definition(qualifier, ConfigStore::class, null, configStoreCreator, kind)))
            Unit
        }
        // The connector and scanner are singletons, while DeviceFilter uses registerFactory with
        // DefinitionKind.Factory instead of module.register.
        6 -> {
            val module = value as ModuleBuilder
            val connectorCreator = ModuleCreators(0)
            val qualifier = RootScope.qualifier
            val kind = DefinitionKind.Singleton
            module.register(SingleProvider(Definition(qualifier, BluetoothConnector::class, null, connectorCreator, kind)))
            val scannerCreator = ModuleCreators(1)
            module.register(SingleProvider(Definition(qualifier, BluetoothScanner::class, null, scannerCreator, kind)))
            val filterCreator = ModuleCreators(2)
            val factoryKind = DefinitionKind.Factory
            registerFactory(Definition(qualifier, DeviceFilter::class, null, filterCreator, factoryKind), module)
            Unit
        }
        // Ids 7 and 8 are identical. Both copy the filter state with its dialog replaced by what
        // dialogFor returns for CLOSED.
        7 -> {
            val state = value as FilterDialogState
            state.copy(dialog = state.dialogFor(FilterDialogMode.CLOSED))
        }
        8 -> {
            val state = value as FilterDialogState
            state.copy(dialog = state.dialogFor(FilterDialogMode.CLOSED))
        }
        // The repository and view models are factories, while the download manager, download queue
        // and both caches are singletons. Creator indices do not follow registration order; for
        // example, DownloadViewModel takes ModuleCreators(3) after index 13. Keep each index
        // paired with its type when reordering.
        9 -> {
            val module = value as ModuleBuilder
            val repositoryCreator = ModuleCreators(5)
            val qualifier = RootScope.qualifier
            val kind = DefinitionKind.Factory
            module.register(FactoryProvider(Definition(qualifier, GalleryRepository::class, null, repositoryCreator, kind)))
            val galleryCreator = ModuleCreators(7)
            module.register(FactoryProvider(Definition(qualifier, GalleryViewModel::class, null, galleryCreator, kind)))
            val detailCreator = ModuleCreators(8)
            module.register(FactoryProvider(Definition(qualifier, MediaDetailViewModel::class, null, detailCreator, kind)))
            val selectionCreator = ModuleCreators(9)
            module.register(FactoryProvider(Definition(qualifier, SelectionViewModel::class, null, selectionCreator, kind)))
            val downloadManagerCreator = ModuleCreators(10)
            // This kind serves only the four singletons. The view models registered afterwards
            // still use the Factory kind.
            val singletonKind = DefinitionKind.Singleton
            module.register(SingleProvider(Definition(qualifier, DownloadManager::class, null, downloadManagerCreator, singletonKind)))
            val downloadQueueCreator = ModuleCreators(11)
            module.register(SingleProvider(Definition(qualifier, DownloadQueue::class, null, downloadQueueCreator, singletonKind)))
            val thumbnailCacheCreator = ModuleCreators(12)
            module.register(SingleProvider(Definition(qualifier, ThumbnailCache::class, null, thumbnailCacheCreator, singletonKind)))
            val previewCacheCreator = ModuleCreators(13)
            module.register(SingleProvider(Definition(qualifier, PreviewCache::class, null, previewCacheCreator, singletonKind)))
            val downloadCreator = ModuleCreators(3)
            module.register(FactoryProvider(Definition(qualifier, DownloadViewModel::class, null, downloadCreator, kind)))
            val deleteCreator = ModuleCreators(4)
            module.register(FactoryProvider(Definition(qualifier, DeleteViewModel::class, null, deleteCreator, kind)))
            val shareCreator = ModuleCreators(6)
            registerFactory(Definition(qualifier, ShareViewModel::class, null, shareCreator, kind), module)
            Unit
        }
        // Ids 10 and 12 are identical: both only set controls to ControlsShown and keep playback
        // and overlay.
        10 -> {
            val state = value as VideoPlayerState
            state.copy(controls = ControlsShown)
        }
        // Clears the overlay and leaves controls and playback untouched.
        11 -> {
            val state = value as VideoPlayerState
            state.copy(overlay = NoOverlay)
        }
        12 -> {
            val state = value as VideoPlayerState
            state.copy(controls = ControlsShown)
        }
        13 -> {
            val state = value as VideoPlayerState
            state.copy(controls = ControlsHidden)
        }
        // Pausing changes two fields at once: isPlaying becomes false and controls become
        // ControlsPaused. The overlay stays as it was.
        14 -> {
            val state = value as VideoPlayerState
            state.copy(playback = state.playback.copy(isPlaying = false), controls = ControlsPaused)
        }
        // Resuming sets isPlaying to true, removes any overlay and shows the controls, all in one
        // copy.
        15 -> {
            val state = value as VideoPlayerState
            state.copy(playback = state.playback.copy(isPlaying = true), overlay = NoOverlay, controls = ControlsShown)
        }
        // Sets position to 1.0f and clears isSeeking. Whether the player is playing is not
        // changed.
        16 -> {
            val state = value as VideoPlayerState
            state.copy(playback = state.playback.copy(position = 1.0f, isSeeking = false))
        }
        17 -> {
            // Enters selection mode with every item deselected
            val state = value as GallerySelectionState
            // Grid items keep their position and media and get false as the third GalleryItem
            // argument. Date headers keep their items and get null as the second argument. Any
            // other section type is passed through unchanged.
            val sections = state.sections.map { section ->
                when (section) {
                    is MediaGridSection -> MediaGridSection(section.items.map { item -> GalleryItem(item.position, item.media, false) })
                    is DateHeaderSection -> DateHeaderSection(section.items, null)
                    else -> section
                }
            }
            // selectedItems is emptied in the same copy as the rebuilt sections, so the set and
            // the per-item flags agree. A state that is already selecting is reset the same way.
            state.copy(isSelecting = true, sections = sections, selectedItems = emptySet())
        }
        // Ids 18 to 22 only cast and forward, returning the helper's result unchanged. A value of
        // another type throws ClassCastException before the helper runs.
        18 -> ConnectionServiceImpl.a(value as Throwable)
        19 -> ConnectionServiceImpl.b(value as Throwable)
        20 -> ControlServiceImpl.z(value as Result)
        21 -> SettingServiceImpl.a(value as Result)
        22 -> AsyncHelpersKt.a(value as Result)
        // All five entries are singletons. Each database is registered ahead of its DAOs, and the
        // ModuleCreators indices 14 to 18 follow that order.
        23 -> {
            val module = value as ModuleBuilder
            val connectionsDatabaseCreator = ModuleCreators(14)
            val qualifier = RootScope.qualifier
            val kind = DefinitionKind.Singleton
            module.register(SingleProvider(Definition(qualifier, ConnectionsDatabase::class, null, connectionsDatabaseCreator, kind)))
            val connectionDaoCreator = ModuleCreators(15)
            module.register(SingleProvider(Definition(qualifier, ConnectionDao::class, null, connectionDaoCreator, kind)))
            val cameraDaoCreator = ModuleCreators(16)
            module.register(SingleProvider(Definition(qualifier, CameraDao::class, null, cameraDaoCreator, kind)))
            val firmwareDatabaseCreator = ModuleCreators(17)
            module.register(SingleProvider(Definition(qualifier, FirmwareUpdateDatabase::class, null, firmwareDatabaseCreator, kind)))
            val firmwareDaoCreator = ModuleCreators(18)
            module.register(SingleProvider(Definition(qualifier, FirmwareUpdateDao::class, null, firmwareDaoCreator, kind)))
            Unit
        }
        // The importer and queue are singletons, and the view model is a factory registered
        // through registerFactory.
        24 -> {
            val module = value as ModuleBuilder
            val importerCreator = ModuleCreators(19)
            val qualifier = RootScope.qualifier
            val kind = DefinitionKind.Singleton
            module.register(SingleProvider(Definition(qualifier, PhotoImporter::class, null, importerCreator, kind)))
            val queueCreator = ModuleCreators(20)
            module.register(SingleProvider(Definition(qualifier, ImportQueue::class, null, queueCreator, kind)))
            val viewModelCreator = ModuleCreators(21)
            val factoryKind = DefinitionKind.Factory
            registerFactory(Definition(qualifier, ImportViewModel::class, null, viewModelCreator, factoryKind), module)
            Unit
        }
        // Every type here is a factory except LiveViewStateHolder. Creators come from both
        // ModuleCreators and FeatureCreators; for example, ExposureViewModel uses
        // FeatureCreators(4) while LiveViewViewModel uses ModuleCreators(22). A type's creator
        // class and index must move together.
        25 -> {
            val module = value as ModuleBuilder
            val remoteCreator = ModuleCreators(28)
            val qualifier = RootScope.qualifier
            val kind = DefinitionKind.Factory
            module.register(FactoryProvider(Definition(qualifier, RemoteControlViewModel::class, null, remoteCreator, kind)))
            val exposureCreator = FeatureCreators(4)
            module.register(FactoryProvider(Definition(qualifier, ExposureViewModel::class, null, exposureCreator, kind)))
            val focusCreator = FeatureCreators(5)
            module.register(FactoryProvider(Definition(qualifier, FocusViewModel::class, null, focusCreator, kind)))
            val captureCreator = FeatureCreators(6)
            module.register(FactoryProvider(Definition(qualifier, CaptureViewModel::class, null, captureCreator, kind)))
            val liveViewCreator = ModuleCreators(22)
            module.register(FactoryProvider(Definition(qualifier, LiveViewViewModel::class, null, liveViewCreator, kind)))
            val selfTimerCreator = ModuleCreators(23)
            module.register(FactoryProvider(Definition(qualifier, SelfTimerViewModel::class, null, selfTimerCreator, kind)))
            val whiteBalanceCreator = ModuleCreators(24)
            module.register(FactoryProvider(Definition(qualifier, WhiteBalanceViewModel::class, null, whiteBalanceCreator, kind)))
            val driveModeCreator = ModuleCreators(25)
            module.register(FactoryProvider(Definition(qualifier, DriveModeViewModel::class, null, driveModeCreator, kind)))
            val rendererCreator = ModuleCreators(26)
            module.register(FactoryProvider(Definition(qualifier, LiveViewRenderer::class, null, rendererCreator, kind)))
            val stateHolderCreator = ModuleCreators(27)
            // This singleton kind applies only to the state holder. The kind used for the
            // registrations after it is still Factory.
            val singletonKind = DefinitionKind.Singleton
            module.register(SingleProvider(Definition(qualifier, LiveViewStateHolder::class, null, stateHolderCreator, singletonKind)))
            val settingsSheetCreator = ModuleCreators(29)
            module.register(FactoryProvider(Definition(qualifier, SettingsSheetViewModel::class, null, settingsSheetCreator, kind)))
            val isoCreator = FeatureCreators(0)
            module.register(FactoryProvider(Definition(qualifier, IsoViewModel::class, null, isoCreator, kind)))
            val printCreator = FeatureCreators(1)
            module.register(FactoryProvider(Definition(qualifier, PrintViewModel::class, null, printCreator, kind)))
            val geotagCreator = FeatureCreators(2)
            module.register(FactoryProvider(Definition(qualifier, GeotagViewModel::class, null, geotagCreator, kind)))
            val printPreviewCreator = FeatureCreators(3)
            registerFactory(Definition(qualifier, PrintPreviewViewModel::class, null, printPreviewCreator, kind), module)
            Unit
        }
        // TrackingViewModel is a factory, and TrackingSettings is a singleton built by a
        // SettingsCreators instance rather than a FeatureCreators one.
        26 -> {
            val module = value as ModuleBuilder
            val trackingCreator = FeatureCreators(7)
            val qualifier = RootScope.qualifier
            val kind = DefinitionKind.Factory
            module.register(FactoryProvider(Definition(qualifier, TrackingViewModel::class, null, trackingCreator, kind)))
            val settingsCreator = SettingsCreators(9)
            val singletonKind = DefinitionKind.Singleton
            module.register(SingleProvider(Definition(qualifier, TrackingSettings::class, null, settingsCreator, singletonKind)))
            Unit
        }
        // CameraInfoReader and DeviceStateObserver are singletons and DeviceStateRequest is a
        // factory. FeatureCreators 8 to 10 follow registration order.
        27 -> {
            val module = value as ModuleBuilder
            val infoReaderCreator = FeatureCreators(8)
            val qualifier = RootScope.qualifier
            val kind = DefinitionKind.Singleton
            module.register(SingleProvider(Definition(qualifier, CameraInfoReader::class, null, infoReaderCreator, kind)))
            val observerCreator = FeatureCreators(9)
            module.register(SingleProvider(Definition(qualifier, DeviceStateObserver::class, null, observerCreator, kind)))
            val requestCreator = FeatureCreators(10)
            val factoryKind = DefinitionKind.Factory
            registerFactory(Definition(qualifier, DeviceStateRequest::class, null, requestCreator, factoryKind), module)
            Unit
        }
        // Only two causes are absorbed: MissingPermissionError is logged as a warning, and
        // DirectoryNotInitializedError is logged at info level. Any other Throwable is rethrown
        // wrapped in OnErrorNotImplementedException and leaves this function.
        28 -> {
            val cause = value as Throwable
            if (cause is MissingPermissionError) {
                AppLog.w(cause, "can't observe local file storage due to missing permission")
            } else {
                // MissingPermissionError is checked first, so only the remaining causes reach this
                // test; a DirectoryNotInitializedError falls through to the info log.
                if (cause !is DirectoryNotInitializedError) {
                    throw OnErrorNotImplementedException(cause)
                }
                AppLog.i("can't observe local file storage, not initialized")
            }
            Unit
        }
        else -> value as ImageLoadRequest
    }
}
