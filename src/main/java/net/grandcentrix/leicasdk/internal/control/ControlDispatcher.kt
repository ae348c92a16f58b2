/*
 * Runs one of thirteen small behaviours, picked by `index`, against the object bound in `captured`
 * and the single argument of `invoke`. Each branch casts both values to the types it needs, so
 * pairing an index with the wrong captured object or argument fails with a ClassCastException.
 * Some branches only cause side effects and return Unit: they feed emitters, log, prune capture
 * files, re-read image files, request permissions or navigate. Others return a value computed from
 * the argument, such as a Boolean match or an updated UI-state copy. `index` and `captured` are
 * fixed at construction, so one instance always runs the same branch.
 */
package net.grandcentrix.leicasdk.internal.control

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.FlowableEmitter

import androidx.navigation.fragment.NavHostFragment
import kotlinx.collections.immutable.toPersistentList

import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.viewModelScope

import capture.CaptureController
import app.media2.UniqueIdManager
import app.camera.layout.LeicaLooksCatalogViewModel
import app.camera.layout.LooksCatalogUiState
import com.evrerex.feature.leicalooks.catalog.LeicaLooksCatalogFragment
import gallery.filter.SortOption
import app.cache2.LocalMetaDataRepository
import app.cache2.Success
import app.instructions.InstructionScreenBase
import instructions.InstructionSource
import app.instructions.InstructionUiState
import kotlinx.coroutines.launch
import app.camera2.LookBase
import app.wakelock.ImageQuality
import app.camera.metadata.LocalMetaData
import app.lifecycle2.UuidHolder
import net.grandcentrix.leicasdk.internal.setting.SettingServiceImpl
import net.grandcentrix.leicasdk.internal.util.ResultCallbackWrapper
import net.grandcentrix.libleica.CameraState
import net.grandcentrix.libleica.Result
import net.grandcentrix.libleica.ResultCallback
import app.splash.IntroPresenter
import app.splash.SplashFragment
import app.splash.SplashView
import app.storage.DirCreatedEvent
import app.storage.FileCreatedEvent
import app.storage.FileDeletedEvent
import storage.FileEvent
import app.storage.FileMovedToTrashEvent
import app.storage.FileRestoredEvent
import util.hasFlag
import util.listImageFiles
import w4.e_2
import java.io.File

class ControlDispatcher(@JvmField val index: Int, @JvmField val captured: Any?) :
    (Any?) -> Any? {
    override fun invoke(param: Any?): Any? {
        // Indices 0 to 11 have their own branch, and any other value falls through to the UUID
        // comparison at the end.
        when (index) {
            0 -> {
                (captured as FlowableEmitter<CameraState>).onNext(param as CameraState)
                return Unit
            }
            // Returns whatever requestCopyrightInfo returns, with the argument passed in as its
            // callback.
            1 ->
                return (captured as SettingServiceImpl).requestCopyrightInfo(param as ResultCallback)
            2 -> {
                ResultCallbackWrapper.emitCompletable(captured as CompletableEmitter).onResult(param as Result)
                return Unit
            }
            3 -> {
                val error = param as e_2
                // The message names the image by the URI's last path segment, so a URI ending in
                // "/photo.jpg" is logged as "photo.jpg".
                vh.d_2.a.p(
                    error.b.c,
                    "Failed to load image (${(captured as Uri).lastPathSegment})",
                )

                return Unit
            }
            4 ->
                with(captured as SortOption) {
                    // Each clause is false only when its type is enabled and the item has that
                    // flag. With showRaw on and a DNG item, the second clause is false, so the
                    // whole conjunction is false and the negation returns true. An item whose
                    // types are all disabled keeps every clause true and returns false.
                    val metaData = param as LocalMetaData
                    // true when the item has one of the enabled file types
                    return !((!showPhotos || !metaData.fileType.hasFlag(ImageQuality.JPG)) &&
                        (!showRaw || !metaData.fileType.hasFlag(ImageQuality.DNG)) &&
                        (!showLightThumbnails ||
                            !metaData.fileType.hasFlag(ImageQuality.LTHUMB)) &&
                        (!showVideos || !metaData.fileType.hasFlag(ImageQuality.VIDEO)))
                }
            5 -> {
                val uniqueIds = param as List<*>
                val manager = captured as UniqueIdManager
                // Collects the capture entries whose uniqueId is absent from the incoming list.
                // For entries a, b and c and uniqueIds [a, c], only b is removed.
                val removed = CaptureController.listFiles()
                    .filter { entry -> entry.uniqueId !in uniqueIds }
                    .toSet()
                // The removal from the shared file list is done while holding
                // CaptureController.lock.
                synchronized(CaptureController.lock) {
                    CaptureController.files.removeAll(removed)
                }
                manager.observable.f(uniqueIds)
                return Unit
            }
            6 -> {
                val state = param as InstructionUiState
                // Only the instructions field is replaced: the entry for the captured screen is
                // toggled and every other field is kept.
                return state.copy(
                    instructions = state.toggle(captured as InstructionScreenBase))
            }
            7 -> {
                // Replaces the instructions with the result of setAll for the captured source.
                val state = param as InstructionUiState
                return state.copy(
                    instructions = state.setAll(captured as InstructionSource))
            }
            8 -> {
                val lastImageFiles: List<FileEvent> = param as List<FileEvent>
                // Storage is listed once per batch, and every event in the batch updates this same
                // list.
                val imageFiles: List<File> =
                    listImageFiles((captured as LocalMetaDataRepository).storagePermission)
                val currentResult = Success(imageFiles)
                (captured as LocalMetaDataRepository).observerSubject.C(currentResult)
                // Events are handled in list order. Trashed and restored paths go through
                // unwrapTrashedFile first, a created directory is only logged, and an event of any
                // other FileEvent type throws.
                lastImageFiles.forEach { fileEvent: FileEvent ->
                    val filePath = (fileEvent as FileEvent).path
                    when (fileEvent) {
                        is DirCreatedEvent -> vh.d_2.a.m("Directory created: $filePath")
                        is FileCreatedEvent -> (captured as LocalMetaDataRepository).addFile(filePath, imageFiles)
                        is FileDeletedEvent -> (captured as LocalMetaDataRepository).removeFile(filePath, imageFiles)
                        is FileMovedToTrashEvent -> (captured as LocalMetaDataRepository).removeFile(
                            (captured as LocalMetaDataRepository).unwrapTrashedFile(filePath), imageFiles)
                        is FileRestoredEvent -> {
                            val restoredFile =
                                (captured as LocalMetaDataRepository).unwrapTrashedFile(filePath)
                            // A restored file is added only if it exists on disk when the event is
                            // handled.
                            if (restoredFile.exists()) {
                                (captured as LocalMetaDataRepository).addFile(restoredFile, imageFiles)
                            }
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }

                return Unit
            }
            9 -> {
                val view = param as SplashView
                val permissions =
                    (captured as IntroPresenter).permissionProvider.requiredPermissions()
                // Each required permission is mapped to its manifest string and launched in one
                // request, so the view must be a SplashFragment.
                val permission = permissions.copyOf()
                (view as SplashFragment).permissionLauncher.launch(
                    permission.map { it.manifestPermission }.toTypedArray())
                return Unit
            }
            10 -> {
                val look = param as LookBase
                val fragment = captured as LeicaLooksCatalogFragment
                val viewModel = fragment.viewModel
                val lookId = look.id
                val seenLookIds = viewModel.looksRepository.seenLookIds
                // Writes the seen-ids value back with this look's id added.
                seenLookIds.set(seenLookIds.get() + lookId)
                // The refresh runs on the IO dispatcher in the view model's scope, and navigation
                // below goes ahead without waiting for it.
                viewModel.viewModelScope.launch(viewModel.dispatchers.io) {
                    viewModel.refreshLooks()
                }
                val navController = NavHostFragment.findNavController(fragment)
                val bundle = Bundle()
                // The destination reads the look's id from the bundle under this key.
                bundle.putString("leica_look_id", look.id)
                // navigation id
                navController.navigate(2131361854, bundle)
                return Unit
            }
            // Returns a copy in which supportedCameras holds the settings' feature set as a
            // persistent list.
            11 ->
                return (param as LooksCatalogUiState).copy(
                    supportedCameras =
                        (captured as LeicaLooksCatalogViewModel).settings.featureSet().toPersistentList())
            else -> {
                // Matches by uuid, not by identity, so two distinct holders with equal uuids
                // return true.
                val item = param as UuidHolder
                return item.uuid == (captured as UuidHolder).uuid
            }
        }
    }
}
