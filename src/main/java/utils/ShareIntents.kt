package utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.evrerex.core.utils.broadcast.ShareTargetAppInfoReceiver
import shareinfo.AppInfoCallback
import java.io.File

/**
 * A chooser that shares the files through the app's FileProvider and reports the chosen app to
 * [callback] through ShareTargetAppInfoReceiver.
 */
fun createShareChooserIntent(context: Context, files: List<File>, title: CharSequence, callback: AppInfoCallback): Intent =
    createUriShareChooserIntent(context, files.map { shareUri(context, it) }, title, callback)

/** A file's address that other apps may read, through the app's FileProvider. */
fun shareUri(context: Context, file: File): Uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

/** The same chooser for media that other apps can already read by their address (the phone's photos in MediaStore). */
fun createUriShareChooserIntent(context: Context, mediaUris: List<Uri>, title: CharSequence, callback: AppInfoCallback): Intent {
    val uris = ArrayList(mediaUris)
    val send = if (uris.size == 1) {
        Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
    } else {
        Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
    }
    // The share sheet offers the apps that take these files: images, videos, or any kind when mixed.
    send.type = mediaUris.map { context.contentResolver.getType(it)?.substringBefore('/') }.distinct().singleOrNull()?.let { "$it/*" } ?: "*/*"
    send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    ShareTargetAppInfoReceiver.callback = callback
    val chosen = PendingIntent.getBroadcast(
        context, 0, Intent(context, ShareTargetAppInfoReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )
    return Intent.createChooser(send, title, chosen.intentSender)
}
