/*
 * Packs several screen-drawing actions and one sheet-position listener into a single two-argument
 * function object, chosen by the integer kind fixed at construction. For the Compose kinds, target
 * and arg are the two values the chosen composable needs, p1 is the Composer and p2 is ignored.
 * Kind 6 instead reads p1 and p2 as the old and new sheet positions.
 */
package app.camera.dispatch

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.camera.layout.CameraSettingsScreens
import app.camera.util.ComposableScreens
import app.camera.util.FormattingSheet
import app.instructions.ListItemHolder
import app.ui.compose.UiComponents
import app.util2.ComposeScreens
import app.util2.MemoryComposables
import app.util2.ReceivingScreens
import com.evrerex.feature.qualara.memories.MemoriesFragment
import com.evrerex.mediastore.Media
import content.ContentHolder
import content.DialogModel
import formatting.FormattingSheetArg
import location.LocationModeGroup
import model.ModelState
import app.base.BaseActivity
import scaffold.ScaffoldModel
import sheets.SheetController
import sheetui.SheetPosition
import sheetui.SheetView
import tasks.RunnableTask
import uikit.Modifier2

/**
 * The first constructor parameter is never stored or read. Target and arg are cast only inside
 * invoke, so a pair that does not suit the kind throws ClassCastException at call time, not at
 * construction.
 */
class ActionLambda(
    unused: Int,
    val kind: Int,
    val target: Any?,
    val arg: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds kind 5. The sheet argument goes into target and the modifier into arg, which is the
     * order the kind 5 branch casts them back in.
     */
    constructor(modifier: Modifier2, sheetArg: FormattingSheetArg, unused: Int) : this(0, 5, sheetArg, modifier)

    /**
     * Builds kind 6, with the controller as target and the sheet view as arg.
     */
    constructor(controller: SheetController, view: SheetView) : this(0, 6, controller, view)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any kind not matched by 0 to 10, including negative values, falls to the camera settings
        // list.
        when (kind) {
            0 -> UiComponents.showDialogContent(target as DialogModel, arg as Modifier2, p1 as Composer, updateChangedFlags(49))
            1 -> UiComponents.showScaffoldContent(target as ScaffoldModel, arg as () -> Unit, p1 as Composer, updateChangedFlags(1))
            2 -> UiComponents.showTitleText(target as ScaffoldModel, arg as Modifier2, p1 as Composer, updateChangedFlags(1))
            3 -> LocationModeGroup.show(target as AlbumListHolder, arg as (Any?) -> Unit, p1 as Composer, updateChangedFlags(1))
            4 -> ReceivingScreens.showOnboarding(target as BaseActivity, arg as Modifier2, p1 as Composer, updateChangedFlags(1))
            5 -> FormattingSheet.showFormattingSheet(arg as Modifier2, target as FormattingSheetArg, p1 as Composer, updateChangedFlags(49))
            6 -> {
                val oldPosition = p1 as SheetPosition
                val newPosition = p2 as SheetPosition
                val controller = target as SheetController
                // Every settled position, meaning anything but DRAGGING, posts a task for the
                // sheet view onto the root view's queue instead of running it inside this
                // callback.
                if (newPosition != SheetPosition.DRAGGING) {
                    controller.viewBinding().rootView().post(RunnableTask(12, arg as SheetView))
                }
                // Leaving the collapsed position refreshes the controller
                if (oldPosition == SheetPosition.COLLAPSED && newPosition != SheetPosition.COLLAPSED) {
                    controller.refresh(false, true)
                }
            }
            7 -> (target as MemoriesFragment).ShowDismissible(arg as (Any?) -> Unit, p1 as Composer, updateChangedFlags(1))
            8 -> MemoryComposables.showRowItem(target as Media, arg as Modifier2, p1 as Composer, updateChangedFlags(1))
            9 -> ComposeScreens.createErrorIntent(target as ModelState, arg as Modifier2, p1 as Composer, updateChangedFlags(1))
            10 -> ComposableScreens.showListItem(target as ListItemHolder, arg as Modifier2, p1 as Composer, updateChangedFlags(1))
            else -> CameraSettingsScreens.CameraSettingsList(target as ContentHolder, arg as Modifier2, p1 as Composer, updateChangedFlags(1))
        }
        // The result is always Unit, whichever branch ran.
        return Unit
    }
}
