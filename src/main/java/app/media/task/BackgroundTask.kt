/*
 * Runs one of four jobs, chosen by kind, casting receiver, argument and argument2 to whatever that
 * job needs. Kind 0 submits a TaskRunnable to an executor. Kind 1 appends what database.x().u
 * returns for a work spec id to the given list, then calls database.w().j with the same id. Kind 2
 * migrates files through MediaService and MediaMigration, counting the successes. Any other kind
 * returns a cached media file path or throws NotFoundException. A wrong argument type for the kind
 * fails with ClassCastException.
 */
package app.media.task

import android.content.res.Resources
import androidx.work.impl.WorkDatabase
import callbacks.TaskCallback
import mediacache.MediaObjectCache
import migration.MediaMigration
import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.libleica.FileFormat
import tasks.TaskRunnable
import java.io.File
import java.util.ArrayList
import java.util.concurrent.Callable

class BackgroundTask(private val receiver: Any?,
                     private val argument: Any?,
                     private val argument2: Any?,
                     private val kind: Int) : Callable<Any?> {

    override fun call(): Any? {

        return when (kind) {
            0 -> {
                val executorHolder = receiver as AuthorizationResponse
                val callback = argument2 as TaskCallback
                val callable = argument as Callable<*>
                // Returns the Future from submit; the task itself is not awaited here.
                executorHolder.executorService.submit(TaskRunnable(15, callable, callback))
            }
            1 -> {
                val database: WorkDatabase = (receiver as g4.d_2).e
                val dao: o4.x_2 = database.x()
                val workSpecId = argument2 as String
                val recipients = argument as ArrayList<Any?>
                val transport = dao.u(workSpecId)
                // The caller's list is changed in place, so the caller reads the results from
                // argument, not from call's return value.
                recipients.addAll(transport)
                database.w().j(workSpecId)
            }
            2 -> {
                val logger = vh.d_2.a
                val files = receiver as List<File>
                logger.m("Attempting migration of ${files.size} files ...")
                // count rises only for files whose migrateUniqueId gives a non-null id. For
                // example, 3 hits out of 5 files logs Migrated 3/5.
                var count = 0
                files.forEach { file ->
                    (argument as MediaService)
                            .migrateUniqueId(file.name, file.length())
                            ?.let { uniqueImageId ->
                                val store = (argument2 as MediaMigration).store
                                val absolutePath = file.absolutePath
                                val length = file.length()
                                // If mediaService holds no value, setUniqueImageId is skipped, but
                                // record still runs and the file still counts.
                                store.mediaService.value?.setUniqueImageId(absolutePath, uniqueImageId)
                                store.record(length, uniqueImageId, absolutePath)
                                count++
                            }
                }
                vh.d_2.a.m("Migrated ${count}/${files.size} files successfully")
                // Makes call return Unit for kind 2 rather than the value of the log call.
                Unit
            }
            else -> (receiver as MediaObjectCache)
                    .mediaService()
                    .getMediaObjectFileCachePath(argument as String, argument2 as FileFormat)
                    ?: throw Resources.NotFoundException()
        }
    }
}
