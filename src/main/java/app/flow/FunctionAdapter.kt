/*
 * Routes one-argument calls to many unrelated handlers through a single Function1, choosing the
 * handler by the cases value fixed at construction. Each branch casts the receiver held by the j_2
 * base, and the argument, to the types that handler needs, so a mismatched receiver or argument
 * fails with ClassCastException. Most branches return Unit. Case 0 returns whatever q0 returns,
 * case 20 returns false or the result of M0.d_2.D, and case 28 returns a Boolean telling whether
 * the key was handled.
 */
package app.flow

import android.content.Intent
import android.view.FocusFinder
import android.view.KeyCharacterMap
import androidx.fragment.app.Fragment
import app.cache2.LocalMetaDataRepository
import qualara.remote.CameraViewModel
import qualara.remote.FlashOption
import qualara.remote.SelfTimerOption
import app.camera.sync.MediaContentViewHolder
import app.camera.sync.MediaDetailCallback
import app.compose2.CenteredTab
import app.control.FlashControl
import com.evrerex.feature.qualara.PrintPreviewDestination
import app.device.FlashMode
import app.exposure.ExposureOperator
import app.gallery2.FileFormatChoice
import app.gallery2.FileFormatConfirmed
import app.gallery2.FileFormatSelected
import app.gallery2.SelectionMarker
import app.gallery2.SharePresenter
import app.gallery4.GalleryBaseFragment
import app.gallery4.GalleryPresenter
import app.gallery5.CollectionGalleryPresenter
import app.gallery5.IndexedAction
import app.gallery6.GallerySelectionPresenter
import app.gallerygrid.GalleryGridFragment
import app.lists.ListConsumer
import app.media2.Thumbnail
import app.options.OptionAction
import app.pipeline.NativeConnector
import app.scan.ScanManager
import app.settings.SettingsPreferences
import app.tabs.TabAction
import com.evrerex.core.analytics.GallerySource
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.feature.qualara.QualaraEntryActivity
import com.evrerex.mediastore.Media
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.j_2

// Bound function references; [cases] selects the referenced function
class FunctionAdapter(
    arity: Int, receiver: Any?, owner: Class<*>, name: String,
    signature: String, flags: Int,
    val cases: Int
) : j_2(arity, flags, owner, receiver, name, signature), Function1<Any?, Any?> {


    /**
     * A null p1 fails the non-null cast in every branch except 14, which accepts a nullable
     * Throwable.
     */
    override operator fun invoke(p1: Any?): Any? {
        return when (cases) {
            // Case 0 is the one FlowProcessingContinuation builds: the argument is the coroutine's
            // continuation, and q0's result is returned unchanged rather than replaced by Unit.
            0 -> Wf.g_2.q0(
                receiver as Wf.g_2,
                p1 as Continuation<*>
            )

            // Cases 1 and 3 run identical code, as do 2, 4 and 5, 7 and 8, and 10 to 13.
            1 -> {
                (receiver as ListConsumer).accept(p1 as List<*>)
                Unit
            }

            2 -> {
                ScanManager.onScanError((receiver as ScanManager), p1 as Throwable)
                Unit
            }

            3 -> {
                (receiver as ListConsumer).accept(p1 as List<*>)
                Unit
            }

            4 -> {
                ScanManager.onScanError((receiver as ScanManager), p1 as Throwable)
                Unit
            }

            5 -> {
                ScanManager.onScanError((receiver as ScanManager), p1 as Throwable)
                Unit
            }

            6 -> {
                // The thumbnail is loaded by its file's absolute path, and the holder passes
                // itself both as the target and inside the MediaDetailCallback.
                val thumbnail = p1 as Thumbnail
                with(receiver as MediaContentViewHolder) {
                    MediaContentViewHolder.loadImage(
                        this,
                        ExposureOperator.fromPath(thumbnail.file.absolutePath),
                        currentUri,
                        null,
                        MediaDetailCallback(this, 2),
                        4
                    )
                }
                Unit
            }

            7 -> {
                (receiver as MediaContentViewHolder).showLoadError(p1 as Throwable)
                Unit
            }

            8 -> {
                (receiver as MediaContentViewHolder).showLoadError(p1 as Throwable)
                Unit
            }

            // Both marker kinds persist the format and then update state; the only difference is
            // the second FileFormatChoice argument, false for a selection and true for a
            // confirmation.
            9 -> {
                val event = p1 as SelectionMarker
                val presenter = receiver as SharePresenter
                val preferences = presenter.preferences
                if (event is FileFormatSelected) {
                    val editor = (preferences as SettingsPreferences).sharedPreferences.edit()
                    val format = event.format
                    if (format != null) {
                        // Saving the ordinal ties the stored value to enum declaration order: a
                        // format at ordinal 2 reads back as whichever entry is at index 2, so
                        // reordering the enum changes saved choices.
                        editor.putInt("last_selected_file_format", format.ordinal)
                    } else {
                        editor.remove("last_selected_file_format")
                    }
                    // apply updates the in-memory preferences at once and writes to disk
                    // asynchronously, so readers already see the new value when updateState runs.
                    editor.apply()
                    presenter.updateState(FileFormatChoice(format, false), false)
                } else {
                    // Any other SelectionMarker subtype throws, so adding a subtype needs a branch
                    // here.
                    if (event !is FileFormatConfirmed) {
                        throw NoWhenBranchMatchedException()
                    }
                    val editor = (preferences as SettingsPreferences).sharedPreferences.edit()
                    val format = event.format
                    if (format != null) {
                        editor.putInt("last_selected_file_format", format.ordinal)
                    } else {
                        editor.remove("last_selected_file_format")
                    }
                    editor.apply()
                    presenter.updateState(FileFormatChoice(format, true), false)
                }
                Unit
            }

            10 -> {
                SharePresenter.onDownloadError((receiver as SharePresenter), p1 as Throwable)
                Unit
            }

            11 -> {
                SharePresenter.onDownloadError((receiver as SharePresenter), p1 as Throwable)
                Unit
            }

            12 -> {
                SharePresenter.onDownloadError((receiver as SharePresenter), p1 as Throwable)
                Unit
            }

            13 -> {
                SharePresenter.onDownloadError((receiver as SharePresenter), p1 as Throwable)
                Unit
            }

            14 -> {
                (receiver as vh.b_2).d(p1 as Throwable?)
                Unit
            }

            15 -> {
                val error = p1 as Throwable
                val connector = receiver as NativeConnector
                // Logs each connect error, including those that arrive after the result is
                // settled.
                connector.logger().log(6, "CameraConnector", "onConnectError.", error)
                // Only the first failure settles connectionResult; later errors neither fail it
                // again nor repeat cleanUp.
                if (!connector.connectionResult.isDone()) {
                    connector.connectionResult.fail(error)
                    connector.cleanUp()
                }
                Unit
            }

            16 -> {
                // Any Number is widened to Long, so an Int 42 becomes 42L before it is passed with
                // its name string.
                val maxId = (p1 as Number).toLong()
                val storage = receiver as f5.e_2
                // Locking on the storage instance serialises this call with any other code that
                // synchronises on the same object.
                synchronized(storage) {
                    storage.j(maxId, "events")
                }
                Unit
            }

            17 -> {
                val maxId = (p1 as Number).toLong()
                val storage = receiver as f5.e_2
                synchronized(storage) {
                    storage.j(maxId, "identifys")
                }
                Unit
            }

            18 -> {
                val maxId = (p1 as Number).toLong()
                val storage = receiver as f5.e_2
                synchronized(storage) {
                    // Case 18 does nothing while storage.g is below 4; for example, g == 3 skips
                    // the call.
                    if (storage.g >= 4) {
                        storage.j(maxId, "identify_interceptor")
                    }
                }
                Unit
            }

            19 -> {
                // The listener is passed to listeners.b only when listeners.i returns false for
                // it.
                val listener = p1 as Function0<*>
                val listeners = (receiver as g1.u_2).o1_3
                if (!(listeners.i(listener))) {
                    listeners.b(listener)
                }
                Unit
            }

            20 -> {
                val direction = (p1 as M0.b_2).a
                val view = receiver as g1.u_2
                when (direction) {

                    // Directions 7 and 8 return false at once without a focus search.
                    7, 8 -> false
                    else -> {
                        // Any other direction is converted by M0.d_2.I; a null conversion throws
                        // IllegalStateException.
                        val i = (M0.d_2.I(direction)
                            ?: throw IllegalStateException("Invalid focus direction")).toInt()
                        val rectangle = view.s()?.let { O0.I_2.r(it) }
                        val focusFinder = FocusFinder.getInstance()
                        // With no rectangle, the search starts from the currently focused
                        // descendant; otherwise it starts from the rectangle obtained from
                        // view.s() through O0.I_2.r.
                        if (rectangle == null) {
                            focusFinder.findNextFocus(
                                view,
                                view.findFocus(),
                                i
                            )
                        } else {
                            // If FocusFinder finds no view, the whole branch yields false.
                            focusFinder.findNextFocusFromRect(
                                view,
                                rectangle,
                                i
                            )
                        }?.let {
                            M0.d_2.D(
                                it, i, rectangle
                            )
                        } ?: false
                    }
                }

            }

            21 -> {
                (receiver as GalleryPresenter).onItemClicked((p1 as String))
                Unit
            }

            22 -> {
                // A click already taken by consumeClick is ignored. In selection mode the click
                // toggles selection, so an id already in selectedIds is deselected. Otherwise an
                // item-opened event is posted and the details screen for the id is launched.
                val id = p1 as String
                val presenter = receiver as CollectionGalleryPresenter
                if (!presenter.consumeClick(id)) {
                    val state = presenter.state
                    if (state.selectionMode) {
                        presenter.setItemSelected(id, !state.selectedIds.contains(id))
                    } else {
                        presenter.itemOpenedEvents.post(Unit)
                        // view() must return a GalleryBaseFragment, or this cast throws.
                        val fragment = presenter.view() as GalleryBaseFragment
                        fragment.detailsScreenLauncher.a(fragment.detailsRequest(id))
                    }
                }
                Unit
            }

            23 -> {
                (receiver as GallerySelectionPresenter).onItemClicked(p1 as String)
                Unit
            }

            // Same flow as case 22, except that opening an item first replaces the metadata
            // repository's items with the state's current list instead of posting an event.
            24 -> {
                val id = p1 as String
                val presenter = receiver as GallerySelectionPresenter
                if (!presenter.consumeClick(id)) {
                    val state = presenter.state
                    if (state.selectionMode) {
                        presenter.setItemSelected(id, !state.selectedIds.contains(id))
                    } else {
                        val items = state.items
                        val repository: LocalMetaDataRepository = presenter.metaDataRepository
                        repository.items = items
                        val fragment = presenter.view() as GalleryBaseFragment
                        fragment.detailsScreenLauncher.a(fragment.detailsRequest(id))
                    }
                }
                Unit
            }

            25 -> {
                val label = (p1 as CenteredTab).label
                (receiver as CameraViewModel).dispatch(TabAction(label, 5))
                Unit
            }

            // Maps by ordinal: 0 to Auto, 1 to On and 2 to Off; any further ordinal throws
            // NoWhenBranchMatchedException.
            26 -> {
                val option = p1 as FlashOption
                val viewModel = receiver as CameraViewModel
                val mode = when (option.ordinal) {
                    0 -> FlashMode.Auto
                    1 -> FlashMode.On
                    2 -> FlashMode.Off
                    else -> throw NoWhenBranchMatchedException()
                }
                val session = viewModel.cameraConnection.session
                val result: Result<Unit> = try {
                    (session.controller as FlashControl).setFlashMode(mode)
                    Result.success(Unit)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Result.failure(e)
                }
                result.exceptionOrNull()?.let {
                    vh.d_2.a.e(it, "Setting flash option failed")
                }
                if (result.isSuccess) {
                    // IndexedAction(12) is dispatched only after setFlashMode returned without
                    // throwing.
                    viewModel.dispatch(IndexedAction(12))
                }
                Unit
            }

            27 -> {
                val option = p1 as SelfTimerOption
                (receiver as CameraViewModel).dispatch(OptionAction(26, option))
                Unit
            }

            28 -> {
                val keyEvent = (p1 as X0.b_2).a
                val input = receiver as o0.m0_2
                var handled = false
                // Only events with action 0 whose unicode character is not an ISO control
                // character can produce a text command; all others go to the key-command path.
                val command = if (keyEvent.action == 0 && !Character.isISOControl(keyEvent.unicodeChar)) {
                    val combiner = input.i
                    val unicodeChar = keyEvent.unicodeChar
                    // The high bit marks a dead key that combines with the next character
                    val codePoint: Int? = if ((Int.MIN_VALUE and unicodeChar) != 0) {
                        // The dead character is stored without its high bit and produces no text
                        // yet.
                        combiner.a = unicodeChar and 0x7fffffff
                        null
                    } else {
                        val deadChar = combiner.a
                        if (deadChar != null) {
                            combiner.a = null
                            // The stored dead character is cleared and combined with this key; for
                            // example, a dead acute accent followed by e yields é. If getDeadChar
                            // returns 0, the plain character is used.
                            KeyCharacterMap.getDeadChar(deadChar, unicodeChar).takeIf { it != 0 }
                                ?: unicodeChar
                        } else {
                            unicodeChar
                        }
                    }
                    codePoint?.let { u1.a_2(StringBuilder().appendCodePoint(it).toString(), 1) }
                } else {
                    null
                }
                val selectionState = input.f
                val editable = input.d
                // Text is inserted only when the input is editable; a command on a read-only input
                // leaves the event unhandled.
                if (command != null) {
                    if (editable) {
                        input.a(T6.K4_2.d(command))
                        selectionState.a = null
                        handled = true
                    }
                } else if (X0.c_2.b(keyEvent) == 2) {
                    val keyCommand = input.j.a(keyEvent)
                    // A command of 0 means no mapping, and the event stays unhandled.
                    if (keyCommand != 0) {
                        // Commands 18 to 25 and 44 to 48 edit text and run only when the input is
                        // editable. Commands 1 to 17 and 26 to 43 always run, and any other
                        // nonzero value throws NullPointerException.
                        val editsText = when (keyCommand) {
                            in 1..17, in 26..43 -> false
                            in 18..25, in 44..48 -> true
                            else -> throw NullPointerException()
                        }
                        if (!editsText || editable) {
                            // consumed starts true and is passed to the action, which may clear
                            // it; its final value becomes the result.
                            val consumed = kotlin.jvm.internal.t_2()
                            consumed.d = true
                            val action = c0.z0_2(keyCommand, input, consumed)
                            val layout = input.a.d()
                            val value = input.c
                            val selection = s0.H_2(value, input.g, layout, selectionState)
                            action.invoke(selection)
                            if (!o1.I_2.a(selection.f, value.b) || selection.g != value.a) {
                                // input.k receives a rebuilt value only when the o1.I_2.a check on
                                // selection.f fails or selection.g differs from value.a; otherwise
                                // no update is sent.
                                input.k.invoke(u1.x_2.a(value, selection.g, selection.f, 4))
                            }
                            input.h?.e = true
                            handled = consumed.d
                        }
                    }
                }
                // True only when typed text was inserted or a key command ran and left consumed
                // set.
                handled
            }

            else -> {
                // Any cases value not matched above, including a negative one, opens the media in
                // QualaraEntryActivity, with its destination passed under startDestination.
                val media = p1 as Media
                val fragment: Fragment = receiver as GalleryGridFragment
                // requireContext throws IllegalStateException if the fragment is not attached, so
                // this case must run while it is.
                val context = fragment.requireContext()
                // The destination carries the media with the DeviceGallery location and the Grid
                // gallery source.
                val destination = PrintPreviewDestination(media, LocationFrom.DeviceGallery, GallerySource.Grid)
                val intent = Intent(context, QualaraEntryActivity::class.java)
                intent.putExtra("startDestination", destination)
                fragment.startActivity(intent)
                Unit
            }
        }
    }

}
