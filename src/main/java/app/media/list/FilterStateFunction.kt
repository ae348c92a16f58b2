/*
 * Turns one upstream value into the next reactive step, chosen by variant, with target and flag
 * fixed at construction. Variant 0 turns a pair of a media list and a FilterAction into a
 * SuccessState. Variant 1 asks a MediaService for the info of the media id held in target. Any
 * other variant enables the camera live view, optionally with settings restored first, and then
 * streams images.
 */
package app.media.list

import actions.ActionCallable
import actions.ActionFunction
import com.evrerex.oneleicaapp.connection.NotConnectedException
import connection.ConnectionState
import extensions.readSettings
import filter.FilterAction
import filter.FilterActionChange
import loader.ConstraintTracker
import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.libleica.AutoFocusMode
import results.FilterResultFunction
import settings.LiveViewController
import settings.SettingActions
import settings.SettingSteps
import java.util.Objects

/**
 * Function shared by several steps; [variant] selects the step:
 * 0 filters or sorts a media list, 1 queries media object info, anything else starts the live view.
 */
@Suppress("UNCHECKED_CAST")
class FilterStateFunction(
    val target: Any,
    val flag: Boolean,
    val variant: Int,
) : Dd.g_2<Any, Any> {
    override fun apply(o: Any): Any = when (variant) {
        // An empty list never reaches the loader, so no filtering or id conversion runs and the
        // state reports no filter applied.
        0 -> {
            val pair = o as Pair<*, *>
            val mediaObjects = pair.first as List<*>
            val filterAction = pair.second as FilterAction
            if (mediaObjects.isEmpty()) {
                Ad.y_2.g(SuccessState(emptyList<Any>(), false))
            } else {
                val isFilterChange = filterAction is FilterActionChange
                val loader = target as ConstraintTracker
                // A FilterActionChange filters and sorts through the loader, then passes the
                // result with the original list and flag to FilterResultFunction, and
                // listToFilteredState marks it as filtered. Any other action only converts the
                // list to ids and is marked as unfiltered.
                if (isFilterChange) {
                    val filtered = loader.filterAndSort(filterAction.sortFilters, mediaObjects)
                    val result = FilterResultFunction(flag, loader, mediaObjects)
                    Nd.f_2(filtered, result, 2).h(listToFilteredState)
                } else {
                    loader.toMediaIds(mediaObjects).h(listToSortedState)
                }
            }
        }
        // Here target is the media id and the input must be a MediaService; flag is passed through
        // unchanged.
        1 -> (o as MediaService).getMediaObjectInfo(target as String, flag)
        else -> {
            o as ConnectionState
            val controller = target as LiveViewController
            // With flag set, the steps are joined in this order: enable live view, restore
            // settings, fetch camera state, then set autofocus to AUTO. Without flag, live view is
            // only enabled.
            val liveView = if (flag) {
                val enableLiveView = controller.cameraService().enableLiveView()
                val errorPredicate = Fd.g_2.g
                // When the controller is not connected, the settings step is built from a
                // NotConnectedException and no settings are read.
                val restoreSettings = if (!controller.isConnected) {
                    Ad.a_2.i(NotConnectedException())
                } else {
                    val settingTypes = ee.n_2.Z(ee.n_2.q0(controller.settingValues.keys), controller.extraSettingTypes)
                    val settings = controller.readSettings()
                    val applied = Nd.f_2(settings, ActionFunction(12, controller, settingTypes), 2)
                    val completable = Id.c_2(7, applied).h(SettingSteps.done)
                    Id.a_2(2, completable, errorPredicate)
                }
                val withSettings = enableLiveView.d(restoreSettings)
                val cameraState = controller.fetchCameraState()
                val withCameraState = withSettings.d(Id.a_2(5, cameraState, SettingActions(controller, 0)))
                val mode = AutoFocusMode.AUTO
                val setAutoFocus = Id.c_2(1, ActionCallable(9, controller, mode))
                withCameraState.d(Id.a_2(2, setAutoFocus, errorPredicate))
            } else {
                controller.cameraService().enableLiveView()
            }
            val streamImages = controller.streamService().observeStreamImages(true)
            Objects.requireNonNull(streamImages, "next is null")
            Jd.I0_2(1, liveView, streamImages)
        }
    }
}
