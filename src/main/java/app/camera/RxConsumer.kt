package app.camera

import app.gallery5.CameraGalleryFragment
import app.scaffold.SheetState
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * Kind 22: counts a cancelled thumbnail load in the shared counter. Kind 26: the scaffold's sheet
 * state; an expanded sheet collapses the gallery's app bar.
 */
class RxConsumer(private val kind: Int, private val target: Any) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            22 -> (target as Ref.IntRef).element++
            else -> if (value == SheetState.EXPANDED) (target as CameraGalleryFragment).collapseAppBar()
        }
    }
}
