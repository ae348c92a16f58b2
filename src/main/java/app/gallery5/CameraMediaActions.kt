/*
 * Supplies the gallery's bottom download, share and delete actions and also works as an RxJava
 * predicate whose test is picked by id. The companion's three shared instances fix ids 0, 1 and 2.
 * Every instance returns the same action list whatever its id.
 */
package app.gallery5

import com.evrerex.oneleicaapp.R
import io.reactivex.rxjava3.functions.Predicate
import app.gallery.GalleryAction
import app.gallery.GalleryBottomActionTag
import app.pool.ActionProvider
import app.transfer.TransferEvent
import app.transfer.TransferFinished
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType

class CameraMediaActions(@JvmField val id: Int) : Predicate<Any>, ActionProvider {

    override fun actions(): List<GalleryAction> = listOf(
        GalleryAction(R.drawable.ic_gallery_action_download, R.string.gallery_action_download, GalleryBottomActionTag.DOWNLOAD, true, true, false, null),
        GalleryAction(R.drawable.ic_gallery_action_share_dark, R.string.gallery_action_share, GalleryBottomActionTag.SHARE, false, true, false, null),
        GalleryAction(R.drawable.ic_gallery_action_delete_dark, R.string.gallery_action_delete, GalleryBottomActionTag.DELETE, false, true, false, null)
    )

    /**
     * Each branch casts before testing, so a value of the wrong type throws ClassCastException.
     * Any id other than 0 or 1 treats the value as an Int count: 3 passes, 0 fails.
     */
    override fun test(value: Any): Boolean = when (id) {
        0 -> {
            val event = value as Event
            event.type == EventType.BATTERY_LEVEL_CHANGED
        }
        1 -> {
            val event = value as TransferEvent
            event is TransferFinished
        }
        else -> {
            val ignoredMediaCount = value as Int
            ignoredMediaCount > 0
        }
    }

    companion object {
        @JvmField
        val BATTERY_LEVEL_CHANGED = CameraMediaActions(0)

        @JvmField
        val TRANSFER_FINISHED = CameraMediaActions(1)

        @JvmField
        val HAS_IGNORED_MEDIA = CameraMediaActions(2)
    }
}
