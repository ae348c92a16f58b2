/*
 * Checks that every QualaraStartDestination survives a trip through an Intent extra written to a
 * Parcel and read back. The sent helper writes the intent into a parcel, rewinds it, recreates the
 * intent and reads the extra with IntentCompat, so equality shows the parcelable form keeps every
 * field. A second test feeds the received print-preview destination into the print preview's
 * navigation arguments and round-trips them through a Bundle.
 */
package com.evrerex.feature.qualara

import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.util.Size
import androidx.core.content.IntentCompat
import com.evrerex.core.analytics.GallerySource
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.mediastore.Media
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preview.PrintPreviewFragmentArgs

@RunWith(RobolectricTestRunner::class)
class QualaraStartDestinationTest {
    /**
     * Fixed values, so equality after the round trip compares known fields.
     */
    private val media = Media(
        7L, "photo.jpg", Instant.ofEpochSecond(100), Instant.ofEpochSecond(90), false,
        "Camera", "DCIM/Camera/", 90, Size(640, 480), Uri.parse("content://media/7"),
    )

    /** Sends the destination as the home screen and the photo details do, across a parcel. */
    private fun sent(destination: QualaraStartDestination): QualaraStartDestination? {
        val parcel = Parcel.obtain()
        Intent().putExtra("startDestination", destination).writeToParcel(parcel, 0)
        // Rewinding is needed; without it createFromParcel would start reading at the end of the
        // written data.
        parcel.setDataPosition(0)
        val intent = Intent.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        // Reading with the destination's class gives null when the extra is missing, so a lost
        // extra fails the equality check instead of throwing.
        return IntentCompat.getParcelableExtra(intent, "startDestination", QualaraStartDestination::class.java)
    }

    @Test
    fun eachStartDestinationReachesTheEntryActivity() {
        assertEquals(RemoteDestination, sent(RemoteDestination))
        assertEquals(MemoriesDestination, sent(MemoriesDestination))
        val print = PrintPreviewDestination(media, LocationFrom.DeviceGallery, GallerySource.Grid)
        assertEquals(print, sent(print))
    }

    @Test
    fun printPreviewArgumentsKeepThePhotoAndANullSource() {
        // A null gallery source must survive both the parcel and the arguments bundle.
        val destination = sent(PrintPreviewDestination(media, LocationFrom.Remote, null)) as PrintPreviewDestination
        val args = PrintPreviewFragmentArgs(destination.media, destination.locationFrom, destination.gallerySource)
        assertEquals(args, PrintPreviewFragmentArgs.fromBundle(args.toBundle()))
    }
}
