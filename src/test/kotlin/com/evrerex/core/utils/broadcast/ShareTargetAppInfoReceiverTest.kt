/*
 * Drives the share flow end to end under Robolectric. createShareChooserIntent wraps cached files
 * in a chooser, and the test plays the system's part by firing the chooser's result IntentSender
 * with a picked component. The AppInfoCallback then records what is reported back. results keeps
 * the outcomes in arrival order, so one test can check a chosen package and then a cancellation.
 * The same test then checks the MIME type offered for images, for videos and for a mix.
 */
package com.evrerex.core.utils.broadcast

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shareerror.ShareError
import shareinfo.AppInfoCallback
import utils.createShareChooserIntent
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareTargetAppInfoReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both share passes in the test append here, so later assertions list the earlier entries as
     * well.
     */
    private val results = mutableListOf<Any>()
    private val callback = object : AppInfoCallback {
        override fun onAppChosen(packageName: String) { results += packageName }
        override fun onError(error: ShareError) { results += error }
    }

    /** The chooser that the app builds, and the system's answer through its sender. */
    private fun shareAndChoose(resultCode: Int): Intent {
        // Three bytes are written so that the read through the content URI can be checked by its
        // length.
        val photo = File(app.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val chooser = createShareChooserIntent(app, listOf(photo), "Share", callback)
        // Android 15 hands the sender under its newer key.
        @Suppress("DEPRECATION")
        val sender = (chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER)
            ?: chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER"))!!
        // This is the component the system would report as picked; only its package name reaches
        // onAppChosen.
        val chosen = Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.mail", "Compose"))
        // Delivers the result code together with the picked component. The callback runs only
        // after the main looper is idled on the next line.
        sender.sendIntent(app, resultCode, chosen, null, null)
        shadowOf(Looper.getMainLooper()).idle()
        return chooser
    }

    @Test
    fun sharedFileGoesThroughProviderWithItsKindAndChosenAppOrCancelIsReported() {
        val chooser = shareAndChoose(Activity.RESULT_OK)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is shared through the app's FileProvider authority, not as a plain file path.
        assertEquals("com.evrerex.oneleicaapp.fileprovider", uri.authority)
        // Reading back through the content resolver yields the 3 bytes written above.
        assertEquals(listOf(3), app.contentResolver.openInputStream(uri)!!.use { listOf(it.readBytes().size) })
        assertEquals(listOf<Any>("com.example.mail"), results)

        // A cancelled choice reaches onError as OperationCancelled and is appended after the
        // earlier package name.
        shareAndChoose(Activity.RESULT_CANCELED)
        assertEquals(listOf<Any>("com.example.mail", ShareError.OperationCancelled), results)

        // The share sheet is offered the files' kind: images, videos, or any kind when mixed.
        // (One test: FileProvider keeps its first test's folders for the whole run.)
        assertEquals("image/*", send.type)
        // Writes one-byte files under the given names, builds a chooser for them and returns the
        // type of its inner send intent. The names' extensions decide that type.
        fun typeOf(vararg names: String): String? {
            val files = names.map { File(app.cacheDir, it).apply { writeBytes(byteArrayOf(1)) } }
            @Suppress("DEPRECATION")
            return createShareChooserIntent(app, files, "Share", callback).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type
        }
        assertEquals("video/*", typeOf("L1000004.MP4"))
        assertEquals("*/*", typeOf("L1000001.JPG", "L1000004.MP4"))
    }
}
