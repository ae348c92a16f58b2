/*
 * Rebuilds bubble and media-id objects from a parcel, with one creator per kind code choosing
 * which type to read and which typed array to allocate.
 */
package zenrorex

import android.os.Parcel
import android.os.Parcelable
import com.evrerex.oneleicaapp.tetheredpreview.IconBubbleInfo
import com.evrerex.oneleicaapp.tetheredpreview.MediaBubbleInfo
import com.evrerex.oneleicaapp.tetheredpreview.MediaId
import com.evrerex.oneleicaapp.tetheredpreview.NoIconBubbleInfo

class BubbleInfoCreator(
    private val kind: Int
) : Parcelable.Creator<Any> {
    /**
     * Fields are read in the order they were written: an icon bubble takes three ints, and a media
     * bubble takes a nested media id then two ints. Any code other than 0, 1 or 2 falls back to a
     * no-icon bubble read from two ints.
     */
    override fun createFromParcel(parcel: Parcel): Any = when (kind) {
        ICON -> IconBubbleInfo(parcel.readInt(), parcel.readInt(), parcel.readInt())
        MEDIA -> MediaBubbleInfo(MediaId.CREATOR.createFromParcel(parcel), parcel.readInt(), parcel.readInt())
        MEDIA_ID -> mediaIdFromParcel(parcel)
        else -> NoIconBubbleInfo(parcel.readInt(), parcel.readInt())
    }

    private fun mediaIdFromParcel(parcel: Parcel): MediaId {
        val value = parcel.readString()
        return MediaId(value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        ICON -> arrayOfNulls<IconBubbleInfo>(size) as Array<Any?>
        MEDIA -> arrayOfNulls<MediaBubbleInfo>(size) as Array<Any?>
        MEDIA_ID -> arrayOfNulls<MediaId>(size) as Array<Any?>
        else -> arrayOfNulls<NoIconBubbleInfo>(size) as Array<Any?>
    }

    companion object {

        private const val ICON = 0
        private const val MEDIA = 1
        private const val MEDIA_ID = 2
    }
}
