package app.gallery5

import io.reactivex.rxjava3.functions.Predicate
import app.gallery.GalleryAction
import app.gallery.GalleryBottomActionTag
import app.pool.ActionProvider
import app.transfer.TransferEvent
import app.transfer.TransferFinished
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType

class CameraMediaActions(@JvmField val id: Int) : Predicate<Any>, ActionProvider {

    /**
     * Every instance returns the same three actions, whatever its id. Only the DOWNLOAD entry has
     * true as its first Boolean.
     */
    override fun actions(): List<GalleryAction> = listOf(
        GalleryAction(2131231064, 2132017942, GalleryBottomActionTag.DOWNLOAD, true, true, false, null),
        GalleryAction(2131231254, 2132017976, GalleryBottomActionTag.SHARE, false, true, false, null),
        GalleryAction(2131231038, 2132017936, GalleryBottomActionTag.DELETE, false, true, false, null)
    )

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

    /**
     * The three shared instances use ids 0, 1 and 2, matching the branches of test.
     */
    companion object {
        @JvmField
        val BATTERY_LEVEL_CHANGED = CameraMediaActions(0)

        @JvmField
        val TRANSFER_FINISHED = CameraMediaActions(1)

        @JvmField
        val HAS_IGNORED_MEDIA = CameraMediaActions(2)
    }
}
