package attachment

import android.content.Context
import java.io.File

/**
 * Writes the app's recent log to a file in the cache, to be attached to a feedback e-mail.
 */
class AttachmentFileProvider(private val context: Context)
{
    fun createAttachment(): Result<File> = runCatching {
        val log = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-t", "2000")).inputStream.use { it.readBytes() }
        File(File(context.cacheDir, "reports").apply { mkdirs() }, "log.txt").apply { writeBytes(log) }
    }
}
