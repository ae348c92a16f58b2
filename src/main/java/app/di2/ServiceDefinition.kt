/*
 * Builds the app's dependency objects for a scope-based container: each ServiceDefinition holds
 * one index, and invoke maps that index to a constructor or factory call. Arguments come from the
 * given Scope2 through scope.get, or by position from Params. Many branches rely on types that
 * other branches produce: the SDK built for index 2 supplies the tool service and PTP utilities,
 * and LocalMetaDataRepository needs the ToolService, FileOperations and CacheDirectory made by
 * indices 7, 10 and 11. Every requested type must therefore be resolvable in scope when invoke
 * runs. The SDK branch also builds sets of camera models for each feature flag from the toggles
 * held by SsoGate before it calls build.
 */
package app.di2

import analytics4.AnalyticsTracker
import android.app.Application
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import auth.AuthProvider
import app.bluetooth.BluetoothStateProvider
import browse.GalleryPresenter
import app.cache2.CacheDirectory
import app.cache2.LocalMetaDataRepository
import camera.CameraSession
import camera.FirebaseUserIdUpdater
import app.camera.settings3.CameraModelFilter
import app.camera.settings3.CameraSettingsManager
import resources.ConfigHolder
import config.ConfigSource
import app.camera.connection.ClassicBluetoothConnector
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import connection.ConnectionStatus
import core.AppPreferences
import defaults.ScopeDefaults
import app.details.DetailsStateHolder
import device.CameraModel2
import app.dialog.ChainedNotificationSink
import app.dialog.DialogNotificationSink
import app.dialog.NotificationDispatcher
import app.dialog.NotificationSink
import app.dialog.SystemNotificationSink
import app.download.media.DownloadController
import app.download.media.MediaDownloadManager
import app.lifecycle2.EventLog
import ext.androidContext
import features.ConfigFactory
import features.FeatureToggles
import filter.DarkFilterRepository
import filter.LightFilterRepository
import filterhandler.DarkFilterHandler
import filterhandler.LightFilterHandler
import firmware.update.FirmwareUpdater
import firmware.update.ReportLogger
import functions.Definition
import app.gallery3.MediaStoreSource
import app.util.media.BitmapUtils
import app.splash.IntroPresenter
import java.io.File
import app.liveview.LiveViewPresenter
import logging.AppLogger
import login.AuthSettings
import app.auth.LoginManager
import app.sync2.LeicaLookRepository
import mapping.CameraModelMapper
import app.media2.UniqueIdManager
import app.media.list.FilteredMediaLoader
import app.media.list.LocalMediaLoader
import model.CameraModelRegistry
import model.ShootingModeSource
import net.grandcentrix.leicasdk.LeicaSdk
import net.grandcentrix.leicasdk.LeicaSdkBuilder
import net.grandcentrix.leicasdk.tool.ToolService
import net.grandcentrix.libleica.CameraModel
import net.grandcentrix.libleica.FeatureFlag
import notification.NotificationChannels
import parameters.Params
import permission.PermissionRequester
import registry.ServiceRegistry
import rx.Schedulers
import scopes.Scope2
import app.sdk.QualaraSettings
import app.gallery6.GallerySelectionPresenter
import app.settings.FeatureSource
import settings.SettingsStore
import app.sso.RemoteConfigFetcher
import app.sso.SsoGate
import app.storage.ExternalStorage
import app.storage.FileOperations
import tasks.TaskRunner
import app.tracking2.TrackingSettings
import ui.SchedulersProvider
import util.createSynchronizedLazy
import util.toCameraModel

// index selects which dependency this definition creates
class ServiceDefinition(@JvmField val index: Int) : Definition<Any> {

    /**
     * Returns the object for this definition's index, typed as Any. Nothing is cached here, so
     * each call runs its branch again and builds a new object, except where a branch returns
     * something taken from scope or an existing object. Branches that read params.values expect
     * the caller to pass the values in exactly the order and types cast below. A missing entry
     * throws IndexOutOfBoundsException and a wrong type throws ClassCastException.
     */
    override fun invoke(
        scope: Scope2,
        params: Params
    ): Any {
        // Indices 0 through 28 each have their own branch. Any other value, whether negative or
        // above 28, falls through to else and builds a LiveViewPresenter.
        return when (index) {
            0 -> {
                CameraSettingsManager(
                    connectionStateSource = scope.get(ConnectionStateSource::class), 
                    analytics = scope.get(AnalyticsTracker::class), 
                    ssoGate = scope.get(SsoGate::class)
                )
            }
            1 -> {
                ConfigHolder(
                    connectionStateSource = scope.get(ConnectionStateSource::class), 
                    notificationSink = scope.get(NotificationSink::class)
                )
            }
            2 -> {
                val application = scope.get(Application::class)
                val configSource = scope.get(ConfigSource::class)
                val ssoGate = scope.get(SsoGate::class)
                val modelRegistry = scope.get(CameraModelRegistry::class)

                // noBackupFilesDir is excluded from Android's automatic backup, unlike the cache
                // directory passed next, which the system may clear when storage runs low.
                val builder = LeicaSdkBuilder.newBuilder(
                    application,
                    application.noBackupFilesDir.absolutePath,
                    application.cacheDir.absolutePath
                )

                AppLogger.i("LeicaSDK initialized with firmware check enabled")
                
                // Each flag maps to the set of camera models it applies to. A flag whose toggle is
                // off gets no map entry at all, not an empty set.
                val flags = HashMap<FeatureFlag, HashSet<CameraModel>>()
                // This covers every model known to the registry: the keys of buildMap with null
                // keys dropped, each converted through toCameraModel, and duplicates collapsed by
                // the HashSet.
                flags[FeatureFlag.EPPN_OPTIMISED_MEDIA_INDEXING] = modelRegistry.buildMap().keys
                    .filterNotNull()
                    .map { it.toCameraModel() }
                    .toHashSet()

                // Toggles are read only once, while the SDK is built, so a later change to a
                // toggle does not reach an SDK that already exists.
                val featureToggles = ssoGate.featureToggles
                // When this toggle is on, the flag covers five models.
                if (featureToggles.isEnabled("adaptive_live_view_quality_enabled")) {
                    flags[FeatureFlag.ADAPTIVE_LIVE_VIEW_QUALITY] = hashSetOf(
                        CameraModel2.LEICA_Q3.toCameraModel(),
                        CameraModel2.LEICA_Q343.toCameraModel(),
                        CameraModel2.LEICA_SL3.toCameraModel(),
                        CameraModel2.LEICA_SL3S.toCameraModel(),
                        CameraModel2.LEICA_HIMALIA.toCameraModel()
                    )
                }

                // When this toggle is on, the flag covers two models.
                if (featureToggles.isEnabled("q3_use_large_thumb_when_small_thumb_is_broken")) {
                    flags[FeatureFlag.EPPN_WILSON_USE_LARGE_THUMB_WHEN_SMALL_THUMB_IS_BROKEN] = hashSetOf(
                        CameraModel2.LEICA_Q3.toCameraModel(),
                        CameraModel2.LEICA_Q343.toCameraModel()
                    )
                }

                // The set always holds four base models. The first toggle adds one and the second
                // adds two, so the result has 4, 5, 6 or 7 entries. With both toggles off it has
                // 4; with only the second on it has 6. toHashSet is needed because the map's
                // values are typed HashSet.
                val ipptUcuSet = buildSet {
                    add(CameraModel2.LEICA_M11_P.toCameraModel())
                    add(CameraModel2.LEICA_M11_D.toCameraModel())
                    add(CameraModel2.LEICA_SL3S.toCameraModel())
                    add(CameraModel2.LEICA_HIMALIA.toCameraModel())

                    if (featureToggles.isEnabled("pandia_available")) {
                        add(CameraModel2.LEICA_PANDIA.toCameraModel())
                    }

                    if (featureToggles.isEnabled("ptp_use_camera_provided_unique_image_ids")) {
                        add(CameraModel2.LEICA_M11.toCameraModel())
                        add(CameraModel2.LEICA_M11_M.toCameraModel())
                    }
                }.toHashSet()

                // This flag is set on every path, whatever the toggles say.
                flags[FeatureFlag.IPPT_USE_CAMERA_PROVIDED_UNIQUE_IMAGE_IDS] = ipptUcuSet

                // The flags are set before build. setLogger is chained directly into build, and
                // the built SDK is what this branch returns.
                builder.setFeatureFlags(flags)
                builder.setLogger(ReportLogger()).build()
            }
            3 -> {
                // CameraModelMapper is constructed here instead of being resolved from scope, so
                // every TaskRunner gets a mapper of its own.
                TaskRunner(
                    analyticsTracker = scope.get(AnalyticsTracker::class),
                    cameraModelMapper = CameraModelMapper(0)
                )
            }
            4 -> {
                // The call to scope.get() has no class argument, so the requested type is inferred
                // from the parameter it fills.
                CameraModelFilter(
                    ssoGate = scope.get()
                )
            }
            5 -> {
                FirmwareUpdater(
                    connectionStateSource = scope.get(ConnectionStateSource::class), 
                    connector = scope.get(ClassicBluetoothConnector::class), 
                    analytics = scope.get(AnalyticsReporter::class)
                )
            }
            6 -> {
                val context = scope.get(Context::class)
                // UniqueIdManager does not get an instance resolved through scope.get. It gets the
                // holder that createSynchronizedLazy returns around ScopedProvider(scope, 3).
                val connectionProcessHelper = createSynchronizedLazy(ScopedProvider(scope, 3))
                UniqueIdManager(
                    context = context,
                    metaDataRepository = scope.get(LocalMetaDataRepository::class),
                    connectionProcessHelper = connectionProcessHelper
                )
            }
            7 -> {
                // The tool service is obtained from the LeicaSdk resolved from scope, not
                // constructed here. Index 8 does the same for the PTP utilities.
                scope.get<LeicaSdk>().getToolService()
            }
            8 -> {
                scope.get<LeicaSdk>().getPtpUtils()
            }
            9 -> {
                // This repository needs FileOperations, ToolService and CacheDirectory, so those
                // types must be resolvable first. CameraSession and UniqueIdManager in turn depend
                // on this repository.
                LocalMetaDataRepository(
                    context = scope.get(Context::class), 
                    fileSource = scope.get(MediaStoreSource::class), 
                    fileOperations = scope.get(FileOperations::class), 
                    toolService = scope.get(ToolService::class),
                    cacheDirectory = scope.get(CacheDirectory::class),
                    bitmapUtils = scope.get(BitmapUtils::class),
                    eventLog = scope.get(EventLog::class)
                )
            }
            10 -> {
                // The authority string is read from app resources once, when the object is
                // created, so it is fixed for the lifetime of this instance.
                FileOperations(
                    permissionRequester = scope.get(PermissionRequester::class),
                    qualaraSettings = scope.get(QualaraSettings::class),
                    externalStorage = scope.get(ExternalStorage::class),
                    authority = scope.get(Context::class).getString(R.string.file_provider_authority)
                )
            }
            11 -> {
                val context = scope.get(Context::class)
                // The extracted directory sits in app-private cache storage, which Android may
                // clear, so its contents may be gone on a later run.
                val baseDir = context.cacheDir
                CacheDirectory(File(baseDir, "extracted"))
            }
            // This branch passes its arguments by position, so their order must match
            // CameraSession's constructor.
            12 ->
                CameraSession(
                    scope.get(LocalMetaDataRepository::class),
                    scope.get(AnalyticsTracker::class),
                )
            13 -> {
                // ScopeDefaults is used as a value, so this returns that single existing object
                // rather than a new instance.
                ScopeDefaults
            }
            14 -> {
                // The dispatcher wraps whatever scope resolves for NotificationSink.
                NotificationDispatcher(scope.get(NotificationSink::class))
            }
            // Both sink interfaces resolve to the shared dispatcher instance
            15 -> {
                scope.get(NotificationDispatcher::class)
            }
            16 -> {
                scope.get(NotificationDispatcher::class)
            }
            17 -> {
                DialogNotificationSink(context = scope.get(Context::class))
            }
            18 -> {
                // The manager argument is the NotificationManagerCompat that index 20 provides.
                SystemNotificationSink(
                    context = scope.get(Context::class),
                    manager = scope.get(NotificationManagerCompat::class),
                    permissionRequester = scope.get(PermissionRequester::class),
                    cailmeroSettings = scope.get(QualaraSettings::class)
                )
            }
            19 -> {
                NotificationChannels(
                    context = scope.get(Context::class)
                )
            }
            20 -> {
                // This branch gets the Context through the androidContext extension instead of the
                // scope.get(Context::class) call used in the other branches.
                val context: Context = scope.androidContext()
                // NotificationManagerCompat.from wraps the platform notification service for this
                // context.
                NotificationManagerCompat.from(context)
            }
            21 -> {
                val appContext = scope.get(Context::class)
                // The !! throws NullPointerException if getInstance returns null. Otherwise the
                // registry's ConfigFactory is fetched and its build result is returned.
                ServiceRegistry.getInstance(appContext)!!.get(ConfigFactory::class.java).build()
            }
            22 -> {
                SsoGate(
                    featureToggles = scope.get(FeatureToggles::class),
                    configSource = scope.get(ConfigSource::class),
                    settingsStore = scope.get(SettingsStore::class)
                )
            }
            23 -> {
                RemoteConfigFetcher(
                    featureToggles = scope.get(FeatureToggles::class)
                )
            }
            24 -> {
                LoginManager(
                    context = scope.get(Context::class),
                    authProvider = scope.get(AuthProvider::class),
                    authSettings = scope.get(AuthSettings::class),
                    configSource = scope.get(ConfigSource::class)
                )
            }
            25 -> {
                // AuthSettings takes no dependencies and is constructed fresh on each call.
                AuthSettings()
            }
            26 -> {
                // This branch needs four positional params in this order: AppPreferences,
                // ConnectionStateSource, DownloadController and AppPreferences again. The two
                // schedulers come directly from Schedulers and SchedulersProvider, not from scope.
                GalleryPresenter(
                    detailsStateHolder = scope.get(DetailsStateHolder::class),
                    preferences = params.values[0] as AppPreferences,
                    connectionStateSource = params.values[1] as ConnectionStateSource,
                    connectionStatus = scope.get(ConnectionStatus::class),
                    downloadController = params.values[2] as DownloadController,
                    analytics = scope.get(AnalyticsTracker::class),
                    shootingModeSource = scope.get(ShootingModeSource::class),
                    darkFilterHandler = scope.get(DarkFilterHandler::class),
                    darkFilterRepository = scope.get(DarkFilterRepository::class),
                    localMediaLoader = scope.get(FilteredMediaLoader::class),
                    settingsStore = params.values[3] as AppPreferences,
                    ioScheduler = Schedulers.io(),
                    mainScheduler = SchedulersProvider.mainThread(),
                    eventLog = scope.get(EventLog::class),
                    connectionRepository = scope.get(ConnectionRepository::class),
                )
            }
            27 -> {
                // This branch expects exactly one positional param, cast to
                // LocalMetaDataRepository. Every other argument is resolved from scope.
                GallerySelectionPresenter(
                    appPreferences = params.values[0] as LocalMetaDataRepository,
                    directorySet = scope.get(ChainedNotificationSink::class),
                    downloadManager = scope.get(MediaDownloadManager::class),
                    permissionRequester = scope.get(PermissionRequester::class),
                    analyticsTrackingService = scope.get(AnalyticsTracker::class),
                    mediaFileCache = scope.get(MediaStoreSource::class),
                    lightFilterHandler = scope.get(LightFilterHandler::class),
                    lightFilterRepository = scope.get(LightFilterRepository::class),
                    localMediaDataLoader = scope.get(LocalMediaLoader::class),
                    cameraSession = scope.get(CameraSession::class),
                    qualaraSettings = scope.get(QualaraSettings::class),
                    eventLog = scope.get(EventLog::class)
                )

            }
            28 -> {
                // Every argument here is resolved from scope, so no params need to be passed for
                // this index.
                IntroPresenter(
                    featureSource = scope.get(FeatureSource::class),
                    analyticsTrackingService = scope.get(AnalyticsTracker::class),
                    firebaseUserIdUpdater = scope.get(FirebaseUserIdUpdater::class),
                    trackingSettings = scope.get(TrackingSettings::class),
                    ssoGate = scope.get(SsoGate::class),
                    loginManager = scope.get(LoginManager::class),
                    qualaraSettings = scope.get(QualaraSettings::class),
                    permissionRequester = scope.get(PermissionRequester::class),
                    bluetoothStateProvider = scope.get(BluetoothStateProvider::class),
                    eventLog = scope.get(EventLog::class)
                )
            }
            else -> {
                // This is the fallback for every index not matched above. It needs
                // CameraSettingsManager and LeicaSdk, which indices 0 and 2 build.
                LiveViewPresenter(
                    connectionStateSource = scope.get(ConnectionStateSource::class),
                    cameraSettingsManager = scope.get(CameraSettingsManager::class),
                    liveViewManager = scope.get(LeicaLookRepository::class),
                    analytics = scope.get(AnalyticsTracker::class),
                    leicaSdk = scope.get(LeicaSdk::class),
                    eventLog = scope.get(EventLog::class)
                )
            }
        }
    }
}
