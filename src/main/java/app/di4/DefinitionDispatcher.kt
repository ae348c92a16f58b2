/*
 * Builds objects and evaluates small two-argument functions, choosing the behaviour by a fixed
 * integer id so that one class can stand in for many distinct lambdas. For most ids the receiver
 * is a Koin Scope, and each constructor argument is resolved with scope.get, with the target type
 * inferred from the constructor parameter. Id 7 also reads positional parameters from the second
 * argument. Ids 21 and 22 render composables, and ids 23 and 24 are folds over coroutine-context
 * elements. Because id is a val, an instance always takes the same branch, and the file-level
 * suppression lets it reach internal declarations such as CombinedContext and updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di4

import app.core.MultiTargetAdapter
import app.firmware.AnalyticsReporter
import android.content.Context
import android.net.wifi.WifiManager
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.evrerex.core.analytics.GallerySource
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.mediastore.Media
import app.qualara.DeviceStateObserver
import devicestate.DeviceStateRepository
import app.state.mapper.DownloadDependencies
import app.state.mapper.FirmwareDownloader
import app.state.mapper.FirmwareFileRepository
import app.firmware2.FirmwareSearchPresenter
import app.concurrency.FirmwareCache
import app.concurrency.ServiceHolder
import app.gallery3.GalleryContext
import app.gallery3.MediaStoreSource
import app.importer.PhotoImporter
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import app.lambdas.CameraStatePair
import app.lambdas.MediaCountLoader
import app.lambdas.MediaLoader
import app.lifecycle2.EventLog
import media.share.ShareImageHelper
import media.share.ThumbnailRepository
import app.media.list.MediaObjectFilter
import memories.CameraMainViewModel
import network.NetworkFetchParams
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import permissions.LocationPermissionChecker
import permissions.PermissionChecker
import permissions.PermissionRequester
import preview.PrintViewModel
import printing.PrintAvailability
import app.connection.ConnectedCameraPublisher
import remote.CameraViewModel
import app.search.SearchStateLoader
import app.search.StateWrapper
import app.albums.SettingsViewModel
import store.SettingsStore
import store.StatusHolder
import analytics4.AnalyticsTracker
import app.util2.IconActions
import app.util2.PermissionScreens

/**
 * Dispatches Koin definitions and a few small two-argument lambdas by [id].
 */
class DefinitionDispatcher(val id: Int) : (Any?, Any?) -> Any? {

    // The first argument is ignored; only the id selects the behaviour.
    constructor(ignored: Int, id: Int) : this(id)

    /**
     * Receiver and argument are cast inside each branch, so passing the wrong kind of object for
     * an id throws ClassCastException at that cast. Most branches ignore argument, and every
     * branch that reaches a constructor builds a new instance on each call.
     */
    override fun invoke(receiver: Any?, argument: Any?): Any? {
        return when (id) {
            0 -> {
                val scope = receiver as Scope
                // Passing a null qualifier and null parameters asks Koin for the default binding
                // of each inferred type, so two arguments of the same type would receive the same
                // binding.
                CameraStatePair(
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
            1 -> {
                val scope = receiver as Scope
                MediaLoader(scope.get(null, null))
            }
            2 -> {
                val scope = receiver as Scope
                MediaCountLoader(
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
            3 -> {
                val scope = receiver as Scope
                // The ConnectedCameraPublisher is constructed here from the literal 11 and a
                // resolved dependency instead of being taken from the scope, so each
                // SearchStateLoader gets its own publisher.
                SearchStateLoader(
                    ConnectedCameraPublisher(11, scope.get(null, null)),
                    scope.get(null, null)
                )
            }
            4 -> {
                val scope = receiver as Scope
                // As in id 3, the adapter is built inline from the literal 9 and one resolved
                // dependency, and it is not looked up in the scope.
                StateWrapper(MultiTargetAdapter(9, scope.get(null, null)))
            }
            5 -> {
                val scope = receiver as Scope
                // The six dependencies resolve in parameter order, and a missing binding for any
                // one of them makes Koin throw before the view model is created.
                SettingsViewModel(
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
            6 -> {
                val scope = receiver as Scope
                CameraViewModel(
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
            7 -> {
                val scope = receiver as Scope
                // Caller-supplied values are read by position and cast to the requested type, so
                // callers must pass media, origin and gallery source in exactly this order or the
                // cast fails.
                val params = argument as ParametersHolder
                val media = params.get<Media>(0)
                val from = params.get<LocationFrom>(1)
                val source = params.get<GallerySource>(2)
                val deviceStateObserver: DeviceStateObserver = scope.get(null, null)
                val eventLog: EventLog = scope.get(null, null)
                val statusHolder: StatusHolder = scope.get(null, null)
                val printAvailability: PrintAvailability = scope.get(null, null)
                val settingsStore: SettingsStore = scope.get(null, null)
                val thumbnailRepository: ThumbnailRepository = scope.get(null, null)
                val shareImageHelper: ShareImageHelper = scope.get(null, null)
                val analyticsTracker: AnalyticsTracker = scope.get(null, null)
                // The locals are fetched in one order and passed in another, with eventLog last.
                // Their explicit types fix which binding each get resolves, so only the
                // constructor order matters here.
                PrintViewModel(
                    media,
                    from,
                    source,
                    deviceStateObserver,
                    statusHolder,
                    printAvailability,
                    settingsStore,
                    thumbnailRepository,
                    shareImageHelper,
                    analyticsTracker,
                    eventLog
                )
            }
            8 -> {
                val scope = receiver as Scope
                val deviceStateRepository: DeviceStateRepository = scope.get(null, null)
                val photoImporter: PhotoImporter = scope.get(null, null)
                val mediaObjectFilter: MediaObjectFilter = scope.get(null, null)
                val permissionRequester: PermissionRequester = scope.get(null, null)
                val analyticsTracker: AnalyticsTracker = scope.get(null, null)
                val eventLog: EventLog = scope.get(null, null)
                val thumbnailRepository: ThumbnailRepository = scope.get(null, null)
                val shareImageHelper: ShareImageHelper = scope.get(null, null)
                // mediaObjectFilter is fetched after photoImporter but passed before it, and the
                // typed locals keep each binding attached to its own parameter.
                CameraMainViewModel(
                    deviceStateRepository,
                    mediaObjectFilter,
                    photoImporter,
                    permissionRequester,
                    thumbnailRepository,
                    shareImageHelper,
                    analyticsTracker,
                    eventLog
                )
            }
            9 -> {
                val scope = receiver as Scope
                ThumbnailRepository(
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
            10 -> {
                // androidContext() returns the Context registered with Koin at start-up and throws
                // if none was registered.
                val scope = receiver as Scope
                ShareImageHelper(
                    scope.androidContext(),
                    scope.get(null, null)
                )
            }
            11 -> {
                val scope = receiver as Scope
                FirmwareSearchPresenter(
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
            // Needs no dependencies, so the scope is never read and each call yields an empty new
            // cache.
            12 -> FirmwareCache()
            13 -> {
                val scope = receiver as Scope
                FirmwareDownloader(
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
            14 -> {
                val scope = receiver as Scope
                // Instead of constructing anything, this hands back whatever the scope resolves
                // for FirmwareDownloader, so this definition yields the same object Koin gives for
                // that type.
                scope.get<FirmwareDownloader>(null, null)
            }
            15 -> {
                val scope = receiver as Scope
                DownloadDependencies(
                    scope.get(null, null),
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
            16 -> {
                val scope = receiver as Scope
                FirmwareFileRepository(
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
            17 -> {
                val scope = receiver as Scope
                ServiceHolder(scope.get(null, null))
            }
            18 -> {
                val scope = receiver as Scope
                AnalyticsReporter(
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
            19 -> {
                val scope = receiver as Scope
                MediaStoreSource(
                    scope.androidContext(),
                    scope.get(null, null)
                )
            }
            20 -> {
                val scope = receiver as Scope
                GalleryContext(
                    scope.androidContext(),
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
            21 -> {
                val composer = receiver as Composer
                IconActions.Icon(updateChangedFlags(1), composer)
                // The composable call's own result is unused, and Unit is returned explicitly so
                // the branch still produces a value for the function type.
                Unit
            }
            22 -> {
                val composer = receiver as Composer
                // Same pattern as id 21: the composer is the receiver, argument is ignored, and
                // the branch yields Unit.
                PermissionScreens.ProgressIndicator(updateChangedFlags(1), composer)
                Unit
            }
            23 -> {
                // Fold step that joins elements into text. With acc "" and element A it yields
                // "A", and then acc "A" with element B yields "A, B"; the empty check keeps a
                // leading comma out.
                val acc = receiver as String
                val element = argument as CoroutineContext.Element
                if (acc.length == 0) element.toString()
                else "$acc, $element"
            }
            24 -> {
                val acc = receiver as CoroutineContext
                val element = argument as CoroutineContext.Element
                // Dropping the new element's key first means an existing element with the same key
                // is replaced rather than kept twice.
                val removed = acc.minusKey(element.key)
                // If nothing else remains, for example when acc held only an element with this
                // key, the result is the new element by itself.
                if (removed === EmptyCoroutineContext) {
                    element
                } else {
                    // Keep the interceptor last so it is found quickly.
                    val interceptor = removed[ContinuationInterceptor]
                    if (interceptor == null) {
                        CombinedContext(removed, element)
                    } else {
                        // Example: acc = Job + Dispatchers.IO and element = CoroutineName. Then
                        // removed still holds both, interceptor is IO and left is Job, which gives
                        // CombinedContext(CombinedContext(Job, Name), IO).
                        val left = removed.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) {
                            // Reached when the interceptor was the only other element, so the
                            // result is just the new element followed by the interceptor.
                            CombinedContext(element, interceptor)
                        } else {
                            CombinedContext(CombinedContext(left, element), interceptor)
                        }
                    }
                }
            }
            25 -> {
                val scope = receiver as Scope
                // Context is resolved from the scope, and its applicationContext is used for the
                // system-service lookup.
                val wifiManager: WifiManager = scope.get<Context>(null, null).applicationContext
                    .getSystemService(WifiManager::class.java)
                wifiManager
            }
            // Has no dependencies, so the scope is not read and a fresh instance is returned.
            26 -> NetworkFetchParams()
            27 -> {
                val scope = receiver as Scope
                // Two resolved dependencies are passed in the order of the constructor parameters.
                LocationPermissionChecker(
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
            28 -> {
                val scope = receiver as Scope
                // Built the same way as id 27: two dependencies, each resolved by its inferred
                // type.
                PermissionChecker(
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
            else -> {
                // Every id outside 0–28, including negative values, falls through to this branch
                // and builds a PermissionRequester.
                val scope = receiver as Scope
                PermissionRequester(
                    scope.get(null, null),
                    scope.get(null, null)
                )
            }
        }
    }
}
