/*
 * Performs permission-checked moves, recursive copies and deletes under the ExternalStorage root,
 * then asks MediaScannerConnection to rescan each touched path. store sends camera FileReady
 * results through moveFile and hands every other value back unchanged. Each write first needs
 * QualaraSettings.canWriteWithoutPermission or the WriteExternalStorage permission, then a mounted
 * volume. rootDir must be set before moveFile runs, or it throws.
 */
package app.storage

import android.media.MediaScannerConnection
import app.sdk.QualaraSettings
import com.evrerex.oneleicaapp.file.DirectoryNotInitializedError
import com.evrerex.oneleicaapp.file.MissingPermissionError
import app.permissions.LocationPermission
import app.permissions.PermissionRequester
import hd.FileReady
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import kotlin.io.FileAlreadyExistsException
import kotlin.io.NoSuchFileException

class FileOperations(
    val permissions: PermissionRequester,
    qualaraSettings: QualaraSettings,
    val storage: ExternalStorage,
    val label: String,
) {

    /** Moves a photo the camera sent ([FileReady]) into [folderName]; other transfer events pass on. */
    fun store(photo: Any?, folderName: String): Any? =
        if (photo is FileReady) FileReady(moveFile(photo.file, folderName, photo.file.name, true)) else photo

    /**
     * Passes every permission from requiredPermissions() to hasPermissions in a single call.
     */
    fun hasAllPermissions(): Boolean {
        return permissions.hasPermissions(*permissions.requiredPermissions())
    }

    fun deleteFile(file: File): Boolean {
        val canAccess = QualaraSettings.canWriteWithoutPermission() ||
            permissions.hasPermissions(LocationPermission.WriteExternalStorage)
        if (!canAccess) throw MissingPermissionError()

        // Runs after the permission check, so a missing permission is reported before an unmounted
        // volume.
        ExternalStorage.assertMounted()
        val result = file.delete()
        MediaScannerConnection.scanFile(
            storage.context, arrayOf(file.path),
            null, null
        )
        // Returns File.delete's result, yet the path was rescanned even when that result is false.
        return result
    }


    /**
     * With move true, relocates file to rootDir/folderName/fileName; with move false, copies file
     * or a whole directory tree there and leaves the source. Either branch returns the destination
     * File, even when nothing arrived.
     */
    fun moveFile(file: File, folderName: String, fileName: String, move: Boolean): File {
        val canAccess = QualaraSettings.canWriteWithoutPermission() ||
            permissions.hasPermissions(LocationPermission.WriteExternalStorage)
        if (!canAccess) throw MissingPermissionError()

        val destinationFile = if (move) {
            ExternalStorage.assertMounted()
            val destDir = storage.rootDir?.resolve(folderName)
                ?: throw DirectoryNotInitializedError()

            val destPathObj = File(destDir, fileName).toPath()
            try {
                if (!destDir.exists()) {
                    Files.createDirectories(
                        destPathObj
                    )
                }
                // REPLACE_EXISTING lets the move overwrite an entry already at the target name
                // instead of failing.
                val resultPath = Files.move(
                    file.toPath(),
                    destPathObj,
                    StandardCopyOption.REPLACE_EXISTING
                )
                MediaScannerConnection.scanFile(storage.context, arrayOf(resultPath.toFile().path), null, null)
                resultPath.toFile()
            } catch (e: Exception) {
                Timber.e(e, "Could not move file")
                destPathObj.toFile()
            }
        } else {
            ExternalStorage.assertMounted()
            val destDir = storage.rootDir?.resolve(folderName)
                ?: throw DirectoryNotInitializedError()

            // Root of the copy: a single file is copied to it, and a directory's contents land
            // beneath it.
            val toFile = File(destDir, fileName)

            // failed entries are logged and skipped, and the copy goes on
            fun onError(path: File, exception: IOException): OnErrorAction {
                Timber.e(exception, "Could not write file to the file system")
                return OnErrorAction.SKIP
            }

            // A missing source is logged and copies nothing, yet the destination is still scanned
            // and returned.
            if (!file.exists()) {
                onError(file, NoSuchFileException(file))
            } else {
                // walkTopDown visits a directory before its children, so each parent is created
                // before anything is copied into it.
                file.walkTopDown()
                    .onFail { failed, exception -> onError(failed, exception) }
                    .forEach { src ->
                        if (!src.exists()) {
                            onError(src, NoSuchFileException(src))
                            return@forEach
                        }

                        // Mirrors the source's relative path, e.g. copying /a whose child is
                        // /a/b/c.jpg writes toFile/b/c.jpg.
                        val dstFile = File(toFile, src.toRelativeString(file))
                        // An existing target is cleared unless both sides are directories, which
                        // are merged; a directory target is deleted bottom-up, and an entry counts
                        // as gone once it no longer exists.
                        if (dstFile.exists() && !(src.isDirectory && dstFile.isDirectory)) {
                            val isDeleted = if (dstFile.isDirectory)
                                dstFile.walkBottomUp().fold(true) { res, it -> (it.delete() || !it.exists()) && res }
                            else
                                dstFile.delete()
                            // If anything survives the deletion, only this entry is skipped and
                            // the walk goes on.
                            if (!isDeleted) {
                                onError(
                                    dstFile, FileAlreadyExistsException(
                                        file = src, other = dstFile,
                                        reason = "The destination file already exists."
                                    )
                                )
                                return@forEach
                            }
                        }

                        if (src.isDirectory) {
                            dstFile.mkdirs()
                        } else {
                            // Overwrites the target, then compares lengths to catch a short copy;
                            // a mismatch is only logged.
                            src.copyTo(dstFile, true)
                            if (dstFile.length() != src.length()) {
                                onError(
                                    src, IOException("Source file wasn't copied completely, length of destination file differs.")
                                )
                                return@forEach
                            }
                        }
                    }
            }
            // Only the top-level destination is scanned, also when the source was missing or
            // entries were skipped.
            MediaScannerConnection.scanFile(storage.context, arrayOf(toFile.path), null, null)
            toFile
        }
        return destinationFile
    }

}
